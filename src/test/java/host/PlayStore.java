/*
 * Registers a billing service under the com.android.vending package, so that resolving or binding
 * Play's billing intent finds InAppBillingService.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.android.vending.billing.InAppBillingService;

import org.robolectric.RuntimeEnvironment;

/**
 * The Play Store app as a device has it installed: its in-app billing service (the stand-in
 * InAppBillingService, stubs/java) answers Play's billing intent.
 */
public final class PlayStore {
    private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";

    private PlayStore() {
    }

    public static void install() throws PackageManager.NameNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName service = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        // The filter lets queries for the BIND action resolve to this service.
        shadowOf(app.getPackageManager()).addIntentFilterForService(service, new IntentFilter(BIND));
        // Binding an intent with that action and package now connects to a new InAppBillingService
        // instance, and each install call creates a fresh one.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND).setPackage("com.android.vending"), service, new InAppBillingService());
    }
}
