/*
 * Software-drawn game view. Each render call locks the surface canvas, clips and translates it to
 * the offset game area, points the shared Graphics at it, lets the display draw, and posts the
 * frame. Rendering happens only when ready is set, a display is given and AppCtrl.paused is false;
 * the surface flag that isReady also checks is not consulted.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Region;
import android.view.SurfaceHolder;

import javax.microedition.lcdui.GameScreen;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.AppCtrl;

/** Canvas based implementation */
public class MidletViewCanvas extends MidletView
{
    /** Graphics context */
    private Graphics graphics = null;
    
    /** Canvas */
    private Canvas canvas = null;
    
    /** Bitmap */
    private Bitmap bitmap = null;
    
    // creation time
    long startTime = System.currentTimeMillis();
    
    public MidletViewCanvas(Context context)
    {
        super(context);
        holder.setType(SurfaceHolder.SURFACE_TYPE_HARDWARE);
        // One Graphics is created here and reused for every frame, and render swaps in the freshly
        // locked canvas each time.
        graphics = new Graphics();
    }

    @Override
    protected void onCanvasChanged()
    {
    }

    @Override
    public void render(GameScreen d)
    {
        // if it is ready to render
        if (ready && (d != null) && !AppCtrl.paused)
        {            
            Canvas c = null;
        
            try
            {    
                // lock screen
                c = holder.lockCanvas();
                
                // synchronize using lock
                if (c != null)
                {
                    // Locking on the holder serialises drawing with any other code that
                    // synchronises on the same holder.
                    synchronized (holder)
                    {
                        c.save(Canvas.ALL_SAVE_FLAG);
                        // REPLACE discards any earlier clip. For example, offset (10,20) with a
                        // 240x320 canvas clips to x 10..250 and y 20..340.
                        c.clipRect(offsetX, offsetY, canvasWidth + offsetX, canvasHeight + offsetY, Region.Op.REPLACE);
                        // The Graphics translation is added to the screen offset, so the display's
                        // origin lands at the clipped corner plus the Graphics translation.
                        c.translate(graphics.translateX + offsetX, graphics.translateY + offsetY);
                        // The display draws through the Graphics, which now holds this
                        // locked canvas.
                        graphics.canvas = c;
        
                        // render display
                        d.render(graphics);
        
                        // restore state
                        c.restore();
                    }
                }
            }
            catch (Exception e)
            {                
            }
            finally
            {
                // unlock with result
                if (c != null)
                {
                    // This sits in finally so that a locked canvas is posted even when drawing
                    // throws; the exception itself is dropped by the empty catch.
                    holder.unlockCanvasAndPost(c);
                }
            }
        }
    }
}
