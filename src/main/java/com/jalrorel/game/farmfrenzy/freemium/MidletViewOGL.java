/*
 * OpenGL game view that hands each frame to a dedicated render thread. render publishes the
 * display in the runnable's task field, sets pending, clears finished and notifies the runnable's
 * monitor. It then waits on the runnable's lock object until finished is set. The thread is
 * started on the first surfaceCreated after construction or after disableRendering. A later
 * surfaceCreated and every surfaceChanged only set the static GlRenderer.contextLost flag.
 * disableRendering signals the thread through its pending and running fields and joins it.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.view.SurfaceHolder;

import javax.microedition.lcdui.GameScreen;
import javax.microedition.lcdui.ThreadUtils;
import javax.microedition.midlet.AppCtrl;

public class MidletViewOGL extends MidletView
{
    // render runnable instance
    private final RenderThread renderRunnable = new RenderThread(this);
    
    // render thread
    private Thread renderThread = null;      
    
    //render instance
    public GlRenderer glRenderer = null;
    
    public MidletViewOGL(Context context)
    {
        super(context);
        holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
        glRenderer = new GlRenderer();
    }
    
    @Override
    protected void onCanvasChanged()
    {
    }    
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
    		int height) {
    	// Each size or format change marks the GL context as lost through the static
    	// GlRenderer.contextLost flag.
    	onCanvasChanged();
    	
    	// lost context
        GlRenderer.contextLost = true;        
    }    
    
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        super.surfaceCreated(holder);
        
        onCanvasChanged();
        
        // create and start render thread
        if (renderThread == null)
        {
            // A thread is started only when none exists. disableRendering nulls renderThread, so
            // the next surfaceCreated starts a new one.
            renderThread = new Thread(renderRunnable);
            // Runs at maximum priority because the game thread blocks in render until each frame
            // is marked finished.
            renderThread.setPriority(Thread.MAX_PRIORITY);
            renderThread.start();
        }
        else
        {
            // lost context
            GlRenderer.contextLost = true;
        }
    }    

    /**
     * Renders given display
     * @param d display to render
     */
    @Override
    public void render(GameScreen d)
    {
        // if it is ready to render
        if (isReady() && (d != null) && !AppCtrl.paused)
        {
            // synchronize using holder's lock
            synchronized (holder)
            {
                // synchronize render thread
                synchronized (renderRunnable.lock)
                {
                    // we still did not wake up render thread, wait for it
                    if (renderRunnable.pending)
                    {
                        // First wait: if the previous request is still pending, block on lock
                        // before task is overwritten. This is a single wait, not a loop.
                        try
                        {
                            renderRunnable.lock.wait();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
                // The new frame is published under the runnable's own monitor, the one that
                // receives notify. Resetting finished keeps the wait below from passing on the
                // previous frame's flag.
                synchronized (renderRunnable)
                {

                    // set renderer information
                    renderRunnable.task = d;

                    // wake up thread
                    renderRunnable.pending = true;
                    renderRunnable.finished = false;
                    renderRunnable.notify();
                }

                // suspend current thread until the rendering is done
                synchronized (renderRunnable.lock)
                {
                    // Second wait: the caller blocks until finished is set. If it is already set,
                    // the wait is skipped, so a notify that came before this point is not waited
                    // for.
                    if (!renderRunnable.finished)
                    {
                        try
                        {
                            renderRunnable.lock.wait();
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }
            }
        }
        else
        {
            // ease cpu
            ThreadUtils.sleep(30L);
        }
    }
    
    /**
     * Disables rendering
     */
    @Override
    public void disableRendering()
    {
        if (renderRunnable != null)
        {
            // suspend runnable
            synchronized (renderRunnable)
            {
                // Clearing running and pending, then notifying, wakes the render thread. join
                // below then waits for that thread to end.
                renderRunnable.pending = false;
                renderRunnable.running = false;
                renderRunnable.notify();
            }

            // join thread
            try
            {
                // join has no timeout, so this blocks until the thread ends. If the surface was
                // never created, renderThread is null and the resulting exception is swallowed.
                renderThread.join();
            }
            catch (Exception e)
            {
            }
            renderThread = null;
        }
    }    
}
