package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;

/** The manifest's launcher activity starts as a device starts it. */
@RunWith(AppRunner.class)
public class LaunchTest {
    @Test
    public void launcherActivityStarts() throws Exception {
        ImageConfig.localOnly = false;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals("javax.microedition.midlet.Application", launch.getComponent().getClassName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, launch).setup();
        assertTrue(controller.get().getWindow().getDecorView().isShown());
        assertTrue(!controller.get().isFinishing());
        controller.pause().stop().destroy();
    }
}
