/*
 * Runs GL rendering on its own thread. It waits for the view, initialises the renderer, then
 * renders one queued GameScreen task per wake-up. Callers hand over work through task and pending,
 * then wait on lock for finished. The thread sets finished and notifies lock after each frame,
 * while paused, and when it wakes with nothing to draw.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.DebugLog;
import javax.microedition.lcdui.GameScreen;
import javax.microedition.midlet.AppCtrl;

class RenderThread implements Runnable {
    public boolean running;
    public boolean pending;
    public boolean finished;
    public Object lock;
    public GameScreen task;
    private long timestamp;

    final MidletViewOGL view;
    
    RenderThread(MidletViewOGL view) {
        this.view = view;
        running = true;
        pending = false;
        finished = false;
        lock = new Object();
        task = null;
        timestamp = 0;
    }

    public void run() {

        // After a 500 ms delay, polls every 50 ms until the view reports ready.
        DebugLog.sleep(500L);
        while (!view.isReady()) {
            DebugLog.sleep(50L);
        }

        GlRenderer.contextLost = false;
        int size[] = view.getCanvasSize();

        try {
            GlRenderer.init(view.getHolder(), size[0], size[1]);
        }
        catch (Throwable e) { 
            System.out.println("!!!!! V O T");
            // If the first init fails, the thread exits at once and leaves contextLost set.
            GlRenderer.contextLost = true; 
            return; 
        }

        while (running) {

            // While paused nothing renders, but waiters on lock are still released every 100 ms so
            // they do not stay blocked.
            if (AppCtrl.paused) {
                try { Thread.sleep(100); } catch (Exception e) {}
                synchronized (lock) { 
                    task = null; pending = false; 
                    finished = true;
                    lock.notify();
                }
                continue;
            }

            /* If the context was lost, recreate it. */
            if (GlRenderer.contextLost) {
                DebugLog.sleep(500L);
                GlRenderer.shutdown();
                GlRenderer.contextLost = false;
                size = view.getCanvasSize();
                GlRenderer.init(view.getHolder(), size[0], size[1]);
            }
            
            synchronized (this) { 
                // Waits on this object, not on lock, until notified; pending already true skips
                // the wait.
                if (!pending) {
                    try { wait(); } 
                    catch (InterruptedException e) { }
                }
            }

            try {
                // This continue still runs the finally block, so a wake-up with no task also
                // signals finished.
                if (!running || task == null) continue;

                GlRenderer.beginFrame();
                task.render(view.glRenderer);
                // The waiter is released before endFrame runs.
                synchronized (lock) {
                    finished = true;
                    lock.notify();
                }
                GlRenderer.endFrame();

            }
            finally {
                synchronized (lock) { 
                    task = null; pending = false; 
                    finished = true;
                    lock.notify();
                }
            }
        }

        GlRenderer.shutdown();
    }
}
