package javax.microedition.lcdui;

import android.content.Intent;

/**
 * Receives the activity results that AppCtrl dispatches to the handlers registered through
 * ThreadUtils.addListener.
 */
public interface ActivityResultHandler {
    void onActivityResult(int requestCode, int resultCode, Intent data);
}
