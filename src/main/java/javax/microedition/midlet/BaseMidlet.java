/*
 * Base class for a midlet run on Android through AppCtrl. Subclasses supply startApp, pauseApp and
 * destroyApp, and transitionTo calls the first two when the state changes to 1 or 2.
 * getAppProperty answers keys from the installed package info first. It falls back to a
 * colon-separated properties resource, read once into a static cache. Other helpers open a URL in
 * a browser, map key codes to game directions, and pass exit and destroy events on to AppCtrl.
 */
package javax.microedition.midlet;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.SystemClock;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Hashtable;

import javax.microedition.lcdui.ConfigStore;
import javax.microedition.lcdui.FontDescriptor;
import javax.microedition.lcdui.GameScreen;
import javax.microedition.lcdui.ResourceLoader;
import javax.microedition.lcdui.ResourceSet;
import javax.microedition.lcdui.ScreenManager;
import javax.microedition.lcdui.ValueResolver;

public abstract class BaseMidlet {
    /**
     * Filled on the first getAppProperty call and shared by all instances. If reading fails, the
     * cache keeps whatever lines were read before the failure.
     */
    private static Hashtable propertyCache;
    private String vendorName;
    protected int state;
    /**
     * The static initializer sets this to 128, replacing the 0 here, before getPackageInfo ever
     * uses it.
     */
    public static int metaDataFlags = 0;
    /** Length in hex characters of the package hash (ConfigStore.store). */
    public static int hashSize = 32;
    /**
     * Resource path held as raw bytes and turned into a String when the property file is opened.
     */
    private static final byte[] encodedPath = {47, 114, 115, 117};

    protected abstract void destroyApp(boolean unconditional);

    protected abstract void pauseApp();

    protected abstract void startApp();

    static {
        propertyCache = null;
        // Placeholder whose equals decides which key makes getAppProperty return the package name.
        GameScreen.placeholderMidlet = new _EMPTY_MIDLET_();
        metaDataFlags = 128;
    }

    protected BaseMidlet() {
        this.vendorName = "Sample Studio";
        this.state = 0;
        ConfigStore.defaultInstance = new FontDescriptor(new String(new byte[]{0, 6, -48, -67, -48, -80, -47, -123}), false, 2, 1);
        // Needs AppCtrl.activity to be set before any midlet is constructed, because the package
        // name comes from it.
        ResourceLoader.register(new ResourceSet(AppCtrl.activity.getPackageName(), null, 0, AppCtrl.activity.getPackageName()));
    }

    protected void transitionTo(int newState) {
        // Moving to the same state does nothing. The state is set in finally, so it changes even
        // if startApp or pauseApp throws. Values other than 1 or 2 record the state without any
        // callback.
        if (newState != this.state) {
            try {
                switch (newState) {
                    case 1:
                        startApp();
                        break;
                    case 2:
                        pauseApp();
                        break;
                }
            } finally {
                this.state = newState;
            }
        }
    }

    /**
     * Any exception thrown by the listener is swallowed.
     */
    public final void notifyCallback() {
        try {
            if (AppCtrl.lifecycleListener != null) {
                AppCtrl.lifecycleListener.onDestroyed();
            }
        } catch (Exception e) {
        }
    }

    public final void noop() {
    }

    /** Ends the midlet and closes the app (the game's quit). */
    public void exit(boolean unconditional) {
        AppCtrl.exit();
    }

    public final String getAppProperty(String key) {
        boolean isKeySet;
        String value = null;
        if (propertyCache == null) {
            propertyCache = new Hashtable();
            try {
                BufferedReader br = new BufferedReader(new InputStreamReader(AppCtrl.openResource(new String(encodedPath))), 8192);
                while (true) {
                    String val = br.readLine();
                    if (val == null) {
                        break;
                    }
                    // Each line is split at its first colon, and the value starts two characters
                    // after it, skipping the colon and the next character. For example,
                    // "MIDlet-Name: Game" gives key MIDlet-Name and value Game. Lines with no key,
                    // or nothing after that point, are skipped.
                    int idx = val.indexOf(58);
                    if (idx > 0 && val.length() > idx + 2) {
                        propertyCache.put(val.substring(0, idx), val.substring(idx + 2, val.length()));
                    }
                }
                br.close();
            } catch (Exception e) {
            }
        }
        try {
            // Package info comes first: known keys are answered from it, and the cache is used
            // only when this gives null. A null key throws here, the exception is caught, and the
            // method returns null.
            PackageInfo pi = AppCtrl.activity.getPackageManager().getPackageInfo(AppCtrl.activity.getPackageName(), metaDataFlags);
            if (key.equals("MIDlet-Version") || key.equals("versionName")) {
                value = pi.versionName;
            } else if (key.equals("versionCode")) {
                value = String.valueOf(pi.versionCode);
            } else if (GameScreen.placeholderMidlet.equals(key)) {
                value = String.valueOf(pi.packageName);
            } else if (key.equals("MIDlet-Vendor")) {
                value = this.vendorName;
            } else if (ConfigStore.current.getKey().equals(key)) {
                value = new ValueResolver(key, 4, 2).describe(pi, key);
            }
        } catch (PackageManager.NameNotFoundException e2) {
        } catch (Exception e3) {
        }
        // The cache is consulted only when no value came from the package.
        if (value == null && key != null && propertyCache.containsKey(key)) {
            isKeySet = true;
        } else {
            isKeySet = false;
        }
        if (isKeySet) {
            return (String) propertyCache.get(key);
        }
        return value;
    }

    /**
     * Returns false both after starting the browser activity and after a failure. The 10 ms sleep
     * runs only after a successful launch.
     */
    public final boolean openUrl(String url) {
        try {
            Intent i = new Intent();
            i.setAction("android.intent.action.VIEW");
            i.addCategory("android.intent.category.BROWSABLE");
            i.setData(Uri.parse(url));
            AppCtrl.activity.startActivity(i);
            SystemClock.sleep(10L);
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public int mapKeyCode(int keyCode) {
        // Codes 50, 56, 52, 54 and 53 map directly to 0, 1, 2, 3 and 4, and 1048560 maps to 7. Any
        // other code becomes 2013265919, the no-mapping value, and is then looked up through the
        // current GameScreen.
        int result = 0;
        if (keyCode != 50) {
            if (keyCode != 56) {
                result = keyCode == 52 ? 2 : keyCode == 54 ? 3 : keyCode == 53 ? 4 : keyCode != 1048560 ? 2013265919 : 7;
            } else {
                result = 1;
            }
        }
        if (result != 2013265919) {
            return result;
        }
        try {
            // If the current displayable is not a GameScreen, the cast throws and the
            // no-mapping value is returned.
            int value = ((GameScreen) ScreenManager.forMidlet(this).getCurrent()).getGameAction(keyCode);
            // Game actions 1, 2, 5, 6 and 8 become 0, 2, 3, 1 and 4, the same results as the
            // direct codes; for example, action 6 gives 1. Any other action keeps the no-mapping
            // value.
            switch (value) {
                case 1:
                    result = 0;
                    break;
                case 2:
                    result = 2;
                    break;
                case 5:
                    result = 3;
                    break;
                case 6:
                    result = 1;
                    break;
                case 8:
                    result = 4;
                    break;
                default:
                    result = 2013265919;
                    break;
            }
        } catch (Exception ignore) {
        }
        return result;
    }
}
