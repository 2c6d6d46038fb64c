/*
 * Midlet with empty lifecycle methods, used as BaseMidlet's placeholder. Its equals passes the
 * object to ScreenItem.EMPTY_SPEC.matches, which is how getAppProperty tests whether a key names
 * the package.
 */
package javax.microedition.midlet;

import javax.microedition.lcdui.ScreenItem;

public class _EMPTY_MIDLET_ extends BaseMidlet {
    @Override // javax.microedition.midlet.BaseMidlet
    protected void startApp() {
    }

    @Override // javax.microedition.midlet.BaseMidlet
    protected void destroyApp(boolean unconditional) {
    }

    @Override // javax.microedition.midlet.BaseMidlet
    protected void pauseApp() {
    }

    @Override
    public boolean equals(Object other) {
        return ScreenItem.EMPTY_SPEC.matches(other);
    }
}
