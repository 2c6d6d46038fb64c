/*
 * Android Activity that hosts the midlet. It creates an AppCtrl in onCreate and passes every
 * lifecycle callback, activity result and back press to it, skipping this while no controller
 * exists. Before that, the assets iFr and oGu act as switches that turn on SMS processing and
 * Presage ads. Saved instance state is copied into static fields, so the HibernateListener
 * registered through hibernateListenerSet can take it back later with hibernateRestore.
 * onSaveInstanceState gives the outgoing bundle to that same listener.
 */
package javax.microedition.midlet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ifree.vendors.smsprocessor.SmsProcessor;

import io.presage.a_2;

public class Application extends Activity {
    private AppCtrl controller;
    /**
     * Static, so the saved bundle is kept until hibernateRestore uses it; it is cleared after a
     * single restore.
     */
    private static boolean hasSavedState = false;
    private static Bundle savedState = null;
    public static boolean _iFreeSMSrestore = false;
    private static HibernateListener hibernateListener = null;

    public Application() {
        this.controller = null;
        this.controller = null;
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            hasSavedState = true;
            // Kept as a separate Bundle for hibernateRestore.
            savedState = new Bundle(savedInstanceState);
        }
        // True when the activity is recreated from saved state; onResume passes it to
        // SmsProcessor.activate.
        _iFreeSMSrestore = savedInstanceState != null;
        try {
            // Opening the asset only checks that it exists. A missing file throws and leaves the
            // feature off.
            getAssets().open("iFr").close();
            AppCtrl.smsEnabled = true;
        } catch (Exception ignore) {
        }
        try {
            getAssets().open("oGu").close();
            AppCtrl.presageEnabled = true;
            AppCtrl.presageAdPending = true;
            // Runs only when the oGu asset exists. If this setup throws, the exception is ignored,
            // but the two flags above stay set.
            a_2.a().a(getBaseContext());
            a_2.a().h();
        } catch (Exception ignore2) {
        }
        // The controller is created after the feature flags, so they are already set when its
        // onCreate runs.
        this.controller = new AppCtrl(this);
        this.controller.onCreate();
    }

    @Override // android.app.Activity
    protected void onSaveInstanceState(Bundle outState) {
        // Only the hibernate listener writes to the bundle here; super is not called.
        if (hibernateListener != null) {
            hibernateListener.save(outState);
        }
    }

    @Override // android.app.Activity
    protected void onDestroy() {
        super.onDestroy();
        if (this.controller != null) {
            this.controller.onDestroy();
        }
    }

    @Override // android.app.Activity
    protected void onStart() {
        super.onStart();
        if (this.controller != null) {
            this.controller.onStart();
        }
    }

    @Override // android.app.Activity
    protected void onResume() {
        super.onResume();
        if (AppCtrl.smsEnabled) {
            try {
                SmsProcessor.activate(AppCtrl.activity, _iFreeSMSrestore);
            } catch (Exception ignore) {
            }
        }
        if (this.controller != null) {
            this.controller.onResume();
        }
    }

    @Override // android.app.Activity
    protected void onStop() {
        super.onStop();
        if (this.controller != null) {
            this.controller.onStop();
        }
    }

    @Override // android.app.Activity
    protected void onPause() {
        super.onPause();
        // SMS processing stops on every pause and is started again in onResume.
        if (AppCtrl.smsEnabled) {
            try {
                SmsProcessor.stop();
            } catch (Exception ignore) {
            }
        }
        if (this.controller != null) {
            this.controller.onPause();
        }
    }

    @Override // android.app.Activity
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.controller != null) {
            this.controller.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override // android.app.Activity
    public void onBackPressed() {
        // The controller handles the back press first. The default behaviour runs only when it
        // returns false or no controller exists.
        if (this.controller == null || !this.controller.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    public static void hibernateListenerSet(HibernateListener l) {
        // Only the first registered listener is kept; later calls have no effect.
        if (hibernateListener == null) {
            hibernateListener = l;
        }
    }

    public static void hibernateRestore() {
        // Restores at most once per saved state. A listener must be registered first, because with
        // state pending a null listener throws here.
        if (hasSavedState) {
            hibernateListener.restore(savedState);
            hasSavedState = false;
            savedState = null;
        }
    }
}
