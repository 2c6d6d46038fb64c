/*
 * Logs the three events this listener receives under the PRESAGE tag. On the closed event it also
 * clears AppCtrl.presageAdPending. PresageLoadTask creates a new one for each request.
 */
package javax.microedition.midlet;

import android.util.Log;

import io.presage.f.a_2;

class PresageAdListener implements a_2 {
    final PresageLoadTask task;

    PresageAdListener(PresageLoadTask _task) {
        this.task = _task;
    }

    @Override // io.presage.f.a_2
    public void a() {
        Log.i("PRESAGE", "!!! ad not found");
    }

    @Override // io.presage.f.a_2
    public void b() {
        Log.i("PRESAGE", "!!! ad found");
    }

    @Override // io.presage.f.a_2
    public void c() {
        Log.i("PRESAGE", "!!! ad closed");
        AppCtrl.presageAdPending = false;
    }
}
