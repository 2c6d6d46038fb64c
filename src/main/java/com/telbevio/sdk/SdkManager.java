/*
 * Initializes the SDK through a lazily created singleton. initialize copies bundled fonts to files
 * and caches the version name, Android id and WebView user agent in static fields. It then
 * prepares the request manager, requires an application id, sends an init request, sets the locale
 * loader's storage path and version, and asks UdidManager to load ids with this object as
 * listener. When ids are ready, onUdidReady posts a tick to a main-looper handler; that tick
 * checks the locale and schedules an id refresh, which then reschedules itself daily.
 */
package com.telbevio.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.webkit.WebView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDK Initializer.
 */
public final class SdkManager implements Handler.Callback, TelbeVio.SdkInitializer, UdidListener {

    /**
     * Message that starts the locale check and schedules the id refresh
     */
    private static final int MSG_TIME_TICK = 18900;

    /**
     * Message that refreshes the ids
     */
    private static final int MSG_TIME_TICK_SOCIAL = 18901;

    /**
     * Delay between id refreshes: one day
     */
    private static final long DELAY_TIME_TICK_SOCIAL = 86400000L;

    /**
     * Instance
     */
    private static SdkManager instance;

    /**
     * Android id
     */
    private static String androidId;

    /**
     * App versionName
     */
    private static String versionName;

    /**
     * User agent
     */
    private static String userAgent;

    /**
     * Local store
     */
    private static LocalStore config;

    /**
     * Is initialized
     */
    private boolean initialized = false;

    /**
     * Handler
     */
    private Handler handler = new Handler(Looper.getMainLooper(), this);

    /**
     * Context
     */
    private Context context;

    /**
     * Constructor
     */
    private SdkManager() {
    }

    /**
     * Gets the instance
     *
     * @return the SdkManager instance
     */
    public static synchronized SdkManager getInstance() {
        // Because the method is synchronized, concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    
    /**
     * Must run before the static getters are used; until then they return null. A missing
     * application id throws IllegalStateException after the fonts, cached ids and request manager
     * are already set up, and wasInitialized stays false.
     */
    public TelbeVio.SdkInitializer initialize(Context c,
                                                      TelbeVio.OnSdkInitializerListener
                                                              listener) {
        context = c;
        String[] fonts = new String[] {
                "plumbc__", "plumbc_b", "texgyreadventor_bold" };
        Resources resources = context.getResources();
        // A failed copy is only logged, and the loop goes on to the next font name.
        for (String str : fonts) {
            InputStream stream = resources
                    .openRawResource(ResourceHelper.getIdentifier(context,
                                                      "raw", str));
            try {
                ResourceHelper.copyStream(stream,
                                 new FileOutputStream(ResourceHelper.getRawResourceFile(context, str)));
            } catch (IOException e) {
                Log.e("RawResourcesManager",
                      "Unable to copy resource: " + str + ", exception: "
                      + e.toString());
            }
        }

        versionName = readVersionName(context);
        androidId = Settings.Secure.
                getString(context.getContentResolver(),
                                      Settings.Secure.ANDROID_ID);
        userAgent = new WebView(context).getSettings().getUserAgentString();

        config = ZeeDatabase.getStore(context);

        RequestManager.getInstance().init(context);

        String applicationId = ConfigManager.getInstance().load
                (context).getApplicationId();
        if (applicationId == null) {
            throw new IllegalStateException("Please be sure you have specified application id got " +
                    "from Example Corp. as android:name=\"com.telbevio.sdk.applicationId\" in " +
                    "AndroidManifest.xml");
        }
        // The init request is sent only after the application id check has passed.
        RequestManager.getInstance().sendRequest(new InitRequest());

        LocaleLoader localeLoader = LocaleLoader.getInstance();
        String base = SdCardStorage.getBaseDirectory();
        // Example: a base of /mnt/sdcard/app becomes the prefix /mnt/sdcard/app/, while
        // /mnt/sdcard/app/ is kept as is.
        Character lastChar = Character.valueOf(base.charAt(base
                                                                   .length() - 1));
        // The lock keeps the prefix, version and revision updates together for other code that
        // synchronizes on LocaleLoader.instance.
        synchronized (LocaleLoader.instance) {
            localeLoader.storagePrefix = base;
            if (lastChar.charValue() != '/') {
                localeLoader.storagePrefix = (localeLoader.storagePrefix + '/');
            }
            // The loaded array is read with the version at index 0 and the revision at index 1.
            int[] versionInfo = localeLoader.loadVersion();
            localeLoader.version = versionInfo[0];
            localeLoader.revision = versionInfo[1];
        }

        int densityDpi = context.getResources().
                getDisplayMetrics().densityDpi;
        // Passing this as the listener leads to onUdidReady, which starts the message chain in
        // handleMessage.
        UdidManager.getInstance().load(context, this);
        initialized = true;
        // Success is reported synchronously, even though load may still be fetching ids on a
        // separate thread.
        if (listener != null) {
            listener.onSdkInitCompleted(true);
        }
        return this;
    }

    @Override
    public boolean wasInitialized() {
        return initialized;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // MSG_TIME_TICK runs once for each onUdidReady call. MSG_TIME_TICK_SOCIAL posts itself
        // again after DELAY_TIME_TICK_SOCIAL, so once it is first scheduled the refresh repeats
        // every day.
        switch (msg.what) {
            case MSG_TIME_TICK:
                checkLocaleUpdate(context);
                checkSocialContentUpdateTime();
                break;
            case MSG_TIME_TICK_SOCIAL:
                // The null listener keeps the refresh from calling onUdidReady and starting
                // another MSG_TIME_TICK.
                UdidManager.getInstance().fetchIds(context, null);
                handler.sendEmptyMessageDelayed(MSG_TIME_TICK_SOCIAL,
                        DELAY_TIME_TICK_SOCIAL);
                break;
            default:
                break;
        }
        // Returning true marks every message as handled, including unknown ones.
        return true;
    }

    /**
     * Schedules the next id refresh for one day after the last update time,
     * or at once if that time has already passed.
     */
    private void checkSocialContentUpdateTime() {
        LocalStore config = SdkManager.getConfig();
        // Get last update time
        long updateTime = config.openUdidStore(RequestManager.getBaseUrl())
                .getSocialUpdateTime();
        // Example: last update 20 hours ago gives 86,400,000 - 72,000,000 = 14,400,000 ms, so the
        // refresh runs in 4 hours. Last update 30 hours ago gives a negative delay, which is
        // clamped to 0 so the refresh runs at once.
        long delay = DELAY_TIME_TICK_SOCIAL - (System.currentTimeMillis() - updateTime);
        if (delay < 0) {
            delay = 0;
        }
        handler.sendEmptyMessageDelayed(MSG_TIME_TICK_SOCIAL,
                delay);
    }

    /**
     * Reloads the locale when authorized, otherwise starts language selection.
     *
     * @param context Context
     */
    private void checkLocaleUpdate(Context context) {
        final LocaleLoader localeLoader = LocaleLoader.getInstance();
        // Only an authorized user gets a reload of the current locale version; otherwise language
        // selection is started.
        if (TelbeVio.isAuthorized()) {
            localeLoader.loadLocale(context, localeLoader.version, null);
        } else {
            new LanguageSelector(context, null).start();
        }
    }

    @Override
    public final void onUdidReady() {
        // Posting to the main-looper handler runs the tick on the main thread, whichever thread
        // reports the udid.
        handler.sendEmptyMessage(MSG_TIME_TICK);
    }

    /**
     * Returns the local store
     *
     * @return local store
     */
    public static LocalStore getConfig() {
        return config;
    }

    /**
     * Returns the versionName value specified in package
     *
     * @return the versionName
     */
    public static String getVersionName() {
        return versionName;
    }

    /**
     * Returns android id
     *
     * @return android id
     */
    public static String getAndroidId() {
        return androidId;
    }

    /**
     * Returns user agent
     *
     * @return user agent
     */
    public static String getUserAgent() {
        return userAgent;
    }

    /**
     * On low memory handlers in case of low memory.
     */
    @Override
    public void onLowMemory() {
        Log.e("ZeeApplication", "onLowMemory has occured");
        if (!initialized) {
        }
    }

    /**
     * Reads versionName value specified in package
     *
     * @param context Context
     * @return the versionName <code>null</code> if versionName can't be read
     */
    private static String readVersionName(Context context) {
        String result = null;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            result = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Returns null when the package manager cannot find this app's own package.
        return result;
    }
}
