package javax.microedition.lcdui;

import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.BaseMidlet;

/**
 * MIDP Display: one per application. It keeps the current displayable, which AppCtrl's
 * getDisplay hands to the game view and the frame loop.
 */
public class ScreenManager {
    private static ScreenManager instance = null;
    private volatile Displayable current = null;

    private ScreenManager() {
    }

    public static synchronized ScreenManager forMidlet(BaseMidlet midlet) {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public Displayable getCurrent() {
        return current;
    }

    /** Makes d current: the old one is hidden, d takes the view's size and is shown. */
    public void setCurrent(Displayable d) {
        Displayable old = current;
        if (d == old) {
            return;
        }
        if (old != null) {
            old.hideNotify();
        }
        current = d;
        if (d instanceof GameScreen && AppCtrl.gameView != null) {
            GameScreen g = (GameScreen) d;
            int[] size = AppCtrl.gameView.getCanvasSize();
            if (size[0] > 0 && size[1] > 0) {
                g.width = size[0];
                g.height = size[1];
                g.sizeChanged(size[0], size[1]);
            }
        }
        if (d != null) {
            d.showNotify();
        }
    }
}
