package host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.jalrorel.game.farmfrenzy.freemium.ImageConfig;

import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.microedition.midlet.AppCtrl;

/** The manifest's launcher activity starts as a device starts it, and what it starts comes on top. */
@RunWith(AppRunner.class)
public class LaunchTest {
    @Test
    public void launcherActivityStartsAndAnActivityItStartsAnswersIt() throws Exception {
        ImageConfig.localOnly = false;
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals("javax.microedition.midlet.Application", launch.getComponent().getClassName());
        Start start = new Start();
        start.open(launch.getComponent().getClassName(), launch, -1);
        Activity game = start.activity;
        assertTrue(game.getWindow().getDecorView().isShown());
        assertTrue(!game.isFinishing());
        // the game asks the payments SDK's menu of methods for a result; without the SDK's own
        // method the menu answers Google's at once, and finishes
        Intent methods = new Intent(game, com.zaltator.ProxyActivity.class).setAction("com.zaltator.intent.ACTION.METHODS")
                .putExtra("com.zaltator.intent.EXTRAS.SKU", "coins");
        FutureTask<Intent> ask = new FutureTask<>(() -> AppCtrl.startActivityForResultSync(methods));
        new Thread(ask).start();
        start.play(new String[] {"wait", "500"});
        Intent answer = ask.get(5, TimeUnit.SECONDS);
        assertEquals("coins", answer.getStringExtra("com.zaltator.intent.EXTRAS.SKU"));
        assertEquals(1, answer.getIntExtra("com.zaltator.intent.EXTRAS.CHOSEN_METHOD", 0));
        // the game is on top again and has resumed
        assertSame(game, start.activity);
        assertTrue(!AppCtrl.paused);
        start.close();
    }
}
