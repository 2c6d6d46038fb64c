package com.telbevio.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Sends requests to the server,
 * adds required device data to them
 */
public final class RequestManager implements
        LocationCallback {

    /**
     * Read on every async send, so a URL set from a response applies to later requests.
     */
    private static String baseUrl = SdkConstants.BASE_URL;
    private static RequestManager instance = null;
    /**
     * lastSendTime, points and accumulatedTime are static and shared by all callers. IgpCallback
     * resets them.
     */
    static Time lastSendTime = new Time();
    // pointsSendTimeout in sec
    static int pointsSendTimeout = 0;
    static int points = 0;
    static int accumulatedTime = 0;
    private ScheduledExecutorService executor;

    /**
     * User's display metrics
     */
    private DisplayMetrics displayMetrics;
    /**
     * User's device configuration
     */
    private Configuration configuration;
    /**
     * The WifiManager that provides a high level interface to getting some
     * related information about the state of the wifi
     */
    private WifiManager wifiManager;
    /**
     * This class provides access to information about the telephony services on
     * the device. Applications can use the methods in this class to determine
     * telephony services and states, as well as to access some types of
     * subscriber information. Applications can also register a listener to
     * receive notification of telephony state changes.
     */
    private TelephonyManager telephonyManager;
    /**
     * Interface that answers queries about, and allows changing the state of
     * network connectivity. It also answers queries about the coarse-grained
     * state of the device and provides notification when that state changes.
     */
    private ConnectivityManager connectivityManager;
    /**
     * reference to the class that collects the location of device
     */
    private LocationGetter dataCollector;
    /**
     * User's location
     */
    private Location location;

    // Disable direct access
    private RequestManager() {
    }

    /**
     * Get the class instance
     */
    public final static synchronized RequestManager getInstance() {
        if (instance == null) {
            instance = new RequestManager();
        }
        return instance;
    }

    /**
     * Inits context and other system services which are used in building meta
     *
     * @param context Current Context
     */
    public final RequestManager init(Context context) {
        // Must run before sendRequest or isNetworkAvailable. Those use the managers and executor
        // set here.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.configuration = context.getResources().getConfiguration();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.dataCollector = new LocationGetter(context, this);
        this.dataCollector.requestLocation();
        executor = Executors.newScheduledThreadPool(2);
        return this;
    }

    /**
     * Registers a callback for a given request class
     *
     * @param clazz Request class to attach callback to
     * @param cb    Callback implementation
     */
    public static void registerCallback(Class<? extends ApiRequest2> clazz, ApiCallback cb) {
        // Check that callback is not null
        if (cb == null) {
            throw new IllegalArgumentException("Callback can't be null");
        }

        // Get corresponding list from the registry
        List<ApiCallback> callbacks = CallbackRegistry.callbacksByType.get(clazz);

        // Check that registeration of this callbacks is supported
        if (!CallbackRegistry.callbacksByType.containsKey(clazz)) {
            throw new IllegalArgumentException("Callbacks registration is not supported for class " + clazz.getName());
        }

        // Check that this callback is not yet registered
        if (callbacks.contains(cb)) {
            throw new IllegalArgumentException(cb + " was registered");
        }

        // Register
        callbacks.add(cb);
    }

    /**
     * Unregisters a callback for a given request class
     *
     * @param clazz Request class to detach
     * @param cb    Callback to unregister
     */
    public static void unregisterCallback(Class<? extends ApiRequest2> clazz, ApiCallback cb) {
        // Get corresponding list from the registry
        List<ApiCallback> callbacks = CallbackRegistry.callbacksByType.get(clazz);

        // Check that this callback is registered
        if (!callbacks.contains(cb)) {
            throw new IllegalArgumentException(cb + " wasn't registered");
        }

        callbacks.remove(cb);
    }

    /**
     * Returns a list of registered callbacks for this request object
     *
     * @param req Request object
     * @return List of registered callbacks for this request object
     */
    public static List<ApiCallback> getCallbacks(ApiRequest2 req) {
        // A new list is returned, so callers can iterate while registrations change.
        List<ApiCallback> result = new ArrayList<ApiCallback>();

        // Add callbacks registered for the type of this request
        final Class<? extends ApiRequest2> reqClass = req.getClass();
        // Lookup uses the exact runtime class, so subclasses of registered types get no callbacks.
        List<ApiCallback> registeredCallbacks = CallbackRegistry.callbacksByType.get(reqClass);
        if (registeredCallbacks != null) {
            result.addAll(registeredCallbacks);
        }

        return result;
    }

    public final String getDeviceId() {
        // Null until init has run.
        return (telephonyManager != null) ? telephonyManager.getDeviceId() : null;
    }

    /**
     * Send a request to the server
     *
     * @param request Request to send
     */
    public final boolean sendRequest(ApiRequest2 request) {
        boolean result = true;

        // No network connection, so trigger error event
        if (!isNetworkAvailable()) {
            // -260 is the error reported when there is no connected network.
            request.sendError(-260);
            result = false;
        }
        // Do send if there is a network connection
        else {
            if (request.isMetaEnabled()) {
                WifiInfo wifiInfo = (wifiManager != null) ? wifiManager.getConnectionInfo() : null;
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                // Null when there is no active network. location stays null until a fix arrives.
                Integer activeNetwork = (networkInfo != null) ? networkInfo.getType() : null;

                RequestMetaData meta = new RequestMetaData(displayMetrics, configuration, wifiInfo,
                        telephonyManager, activeNetwork, location);

                request.setMeta(meta);
            }

            // Attach handler for setting fields from the response
            request.addListener(new ResponseSettingsCallback(this, request));

            if (request.isSyncDispatch()) {
                // Submit a request handling to the thread pool
                executor.submit(new SyncRequestTask(request));
            } else {
                // Make async request to the server to retrieve the data
                AsyncRequestTask task = new AsyncRequestTask();

                // Pre-sending request initialization
                if (request.doSend()) {
                    // Attach the request to the task
                    task.setRequest(request);

                    // Start sending data in async thread
                    task.execute(baseUrl);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * Points and time are added before any check. Rejected calls still count and go out with the
     * next send.
     */
    public final boolean sendPoints(int points, int time, ApiCallback callback) {
        boolean fire = false;

        // check if we need to send points
        Time timeNow = new Time();
        timeNow.setToNow();

        RequestManager.points += points;
        RequestManager.accumulatedTime += time;
        Log.e("ZRRequestManager", "igp try: points="+RequestManager.points+",time="+RequestManager.accumulatedTime);
        // A negative timeout stops all sends. Counters keep growing.
        if (pointsSendTimeout < 0) {
            Log.e("ZRRequestManager", "igp fail: pointsSendTimeout < 0");
        } else if (pointsSendTimeout * 1000 > timeNow.toMillis(true) - RequestManager.lastSendTime.toMillis(true)) {
            Log.e("ZRRequestManager", "igp fail: timeout is not yet triggered");
        } else if (!TelbeVio.isAuthorized()) {
            Log.e("ZRRequestManager", "igp fail: user is not authorized");
        } else if (RequestManager.points == 0 || accumulatedTime == 0) {
            Log.e("ZRRequestManager", "igp fail: points or time are 0");
        } else {
            // send request
            PointsRequest r = new PointsRequest(RequestManager.points, RequestManager.accumulatedTime);
            // The counters reset only on success. After an error they keep accumulating.
            r.addListener(new IgpCallback(callback));
            fire = this.sendRequest(r);
        }
		
		return fire;
	}

    public final static int getCurrentLevel() {
        PointsResponse r = ZeeSdk.getInstance().getUserInfo();
        // -1 means no cached user info.
        return (r != null) ? r.getLevel() : -1;
    }

    public final boolean sendConfigRequest(ApiCallback cb) {
        ConfigRequest request = new ConfigRequest();
        if (cb != null) {
            request.addListener(cb);
        }
        return sendRequest(request);
    }

    /**
     * Not throttled or accumulated, unlike sendPoints.
     */
    public final boolean sendAmsRequest(String type, double value, ApiCallback callback) {
        boolean fire = false;

        Log.e("ZRRequestManager", "ams try");
        if (!TelbeVio.isAuthorized()) {
            Log.e("ZRRequestManager", "ams fail: user is not authorized");
        } else {
            // send request
            ApiRequest2 r = new PointsRequest(type, value);
            r.addListener(new AmsCallback(callback));
            fire = this.sendRequest(r);
        }

        return fire;
    }

	/**
	 * Check for connection
	 *
	 * @return true if there is a connected network
	 */
	public final boolean isNetworkAvailable() {
		// Any exception from the query is logged and treated as offline.
		try {
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            if (net != null && net.isConnected()) {
                return true;
            }
		} catch (Exception ex) {
			Log.e("ZRRequestManager",
					"Невозможно определить состояние сети. Проверьте наличие разрешения ACCESS_NETWORK_STATE");
        }
        Log.v("ZRRequestManager", "Network status: OFFLINE");
        return false;
    }

    @Override
    public final void onLocationReceived(Location location) {
        this.location = location;
    }

    public final static synchronized void setBaseUrl(String url) {
        baseUrl = url;
    }

    public final static String getBaseUrl() {
        return baseUrl;
    }
}
