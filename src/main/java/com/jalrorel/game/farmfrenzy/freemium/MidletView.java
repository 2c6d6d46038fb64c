package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Context;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.lcdui.GameScreen;
import javax.microedition.midlet.AppCtrl;

/**
 * Maps key and touch events to the current AppCtrl display and tracks canvas size. It draws only
 * after a size has arrived and the surface exists.
 */
abstract public class MidletView extends SurfaceView implements SurfaceHolder.Callback
{  
    // ready to render flag
    public boolean ready = false;
    
    // surface is ready flag
    private boolean surfaceReady = false;
    
    // size not yet received
    protected boolean sizePending = true;
    
    // dynamic key overrides
    protected static volatile int[][] keyOverrides = null;
    
    // size lock
    protected final Object sizeLock = new Object();    
    
    /** Canvas visible width */
    public int canvasWidth = 0;

    /** Canvas visible height */
    public int canvasHeight = 0;    
            
    /** Screen offset */
    public static int offsetX = 0;
    
    /** Screen offset */
    public static int offsetY = 0;
    
    /** Screen base */
    public static int baseX = 0;
    
    /** Screen base */
    public static int baseY = 0;

    /** Surface holder */
    public SurfaceHolder holder;
    
    /** Paint object */
    protected Paint paint = new Paint();    
    
    // keypad to key code mapping
    private final int keyMapBase = 0;
    /**
     * Pairs of {Android key code, game key code}; the first match wins. With keyMapBase 0,
     * KEYCODE_5 maps to 53. Keys not listed map to 0, meaning unhandled.
     */
    private final int[][] keyMap =
    {
        {KeyEvent.KEYCODE_0, 48 - keyMapBase}, 
        {KeyEvent.KEYCODE_1, 49 - keyMapBase}, 
        {KeyEvent.KEYCODE_2, 50 - keyMapBase}, 
        {KeyEvent.KEYCODE_3, 51 - keyMapBase}, 
        {KeyEvent.KEYCODE_4, 52 - keyMapBase}, 
        {KeyEvent.KEYCODE_5, 53 - keyMapBase}, 
        {KeyEvent.KEYCODE_6, 54 - keyMapBase}, 
        {KeyEvent.KEYCODE_7, 55 - keyMapBase}, 
        {KeyEvent.KEYCODE_8, 56 - keyMapBase}, 
        {KeyEvent.KEYCODE_9, 57 - keyMapBase}, 
        {KeyEvent.KEYCODE_STAR, 42 - keyMapBase}, 
        {KeyEvent.KEYCODE_POUND, 35 - keyMapBase}, 
        {KeyEvent.KEYCODE_DPAD_UP, 19 - keyMapBase}, 
        {KeyEvent.KEYCODE_DPAD_DOWN, 20 - keyMapBase}, 
        {KeyEvent.KEYCODE_DPAD_LEFT, 21 - keyMapBase}, 
        {KeyEvent.KEYCODE_DPAD_RIGHT, 22 - keyMapBase}, 
        {KeyEvent.KEYCODE_DPAD_CENTER, 23 - keyMapBase},
        {KeyEvent.KEYCODE_BACK, 1048560},
        {KeyEvent.KEYCODE_MENU, 1048561},
        {KeyEvent.KEYCODE_A, 1048562},
        {KeyEvent.KEYCODE_B, 1048563},
        {KeyEvent.KEYCODE_X, 1048564},
        {KeyEvent.KEYCODE_Y, 1048565}
    };    
    
    // mapped key code
    private int mappedKey = 0;
    
    // override key
    private int overrideKey = 0;  
    
    // key code
    private int keyCode = 0;

    // key action
    private int keyAction = 0;

    // display receiving key events
    private GameScreen keyGame = null;

    // mapped key code of the current event
    private int mappedCode = 0;    

    // motion event action variable
    private int touchAction = 0;
    
    // touch handled flag
    private boolean touchHandled = false;
    
    // touch game
    private GameScreen touchGame = null;

    // touch event variables
    private int touchX = 0, touchY = 0, lastX, lastY;    
    
    /**
     * Focusable in touch mode so key events still reach this view after touches.
     */
    public MidletView(Context context)
    {
        super(context);
        ready = false;
        setFocusable(true);
        setFocusableInTouchMode(true);

        // These callbacks drive surfaceReady, which isReady() combines with ready.
        holder = getHolder(); 
        holder.addCallback(this);
    }
    
    
    /**
     * Returns if both surface view is ready to work and logical state of a view 
     * @return true if ready to draw otherwise false
     */
    public boolean isReady()
    {
        return ready && surfaceReady;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // no need to do anything here
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        surfaceReady = false;
    }      

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        
        setCanvasSize(w, h);
        
        // Only the first size change sets ready. Once disableRendering clears it, later resizes do
        // not set it again.
        if (sizePending)
        {
            sizePending = false;
            ready = true;
        }
    }    

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
        super.onWindowFocusChanged(hasWindowFocus);
        
        // pass to game when possible
        GameScreen g = AppCtrl.getDisplay();
        // The display may not exist yet. focusChanged goes only to an existing display, and
        // notifyFocus checks again.
        if (g != null)
        {
            g.focusChanged(hasWindowFocus);
        }
        
        notifyFocus();        
    }
    
    /**
     * Tries to call game display onFocus() method.
     */
    protected void notifyFocus()
    {
        // Exceptions from the display's onFocus are swallowed so focus and resize handling always
        // finish.
        try
        {
            GameScreen g = AppCtrl.getDisplay();
            if (g != null)
            {
                g.onFocus();
            }                            
        }
        catch (Exception e)
        {
            // do nothing
        }        
    }
    
    /**
     * Disables rendering
     */
    public void disableRendering()
    {
        // disable rendering
        ready = false;
    }    
        
    /**
     * Sets canvas size to specified size
     * The device dimensions are updated to the given width and height
     * only if the provided dimensions are smaller than the current ones.
     * A value of -1 or less uses the view's own dimension.
     * 
     * @param width
     *            width of canvas
     * @param height
     *            height of canvas
     */
    public void setCanvasSize(int width, int height)
    {
        // check if real resolution provided
        if ((width > 0) && (height > 0))
        {
            // compare with current device dimensions
            if ((AppCtrl.deviceHeight > height) || (AppCtrl.deviceWidth > width))
            {                    
                // save dimension
                AppCtrl.deviceWidth = width;
                // Both dimensions are replaced when either one is smaller. For example, a device
                // at 800x480 given 900x400 becomes 900x400.
                AppCtrl.deviceHeight = height;
            }
        }

        // Canvas size is the base plus the requested size, and -1 or less takes the view's size.
        // Width -1 with getWidth() 720 and baseX 0 gives 720. Zero is used as is.
        synchronized (sizeLock)
        {
            // use device dimensions
            if (width <= -1)
            {
                width = getWidth();
            }
            canvasWidth = width + baseX;

            // use device dimensions
            if (height <= -1)
            {
                height = getHeight();
            }
            canvasHeight = height + baseY;
        }

        // pass to game when possible
        GameScreen g = AppCtrl.getDisplay();
        // The fields are set before sizeChanged so the display already reads the new size during
        // the call.
        if (g != null)
        {
            g.width = canvasWidth;
            g.height = canvasHeight;
            g.sizeChanged(canvasWidth, canvasHeight);
        }

        // call overridable method
        onCanvasChanged();
        
        // notify focus change
        notifyFocus();
    }    
    
    /**
     * Gets canvas size
     * 
     * @return canvas size
     */
    public int[] getCanvasSize()
    {
        synchronized (sizeLock)
        {
            // A new array each call gives callers a width and height pair taken together under the
            // lock.
            return new int[]
            { canvasWidth, canvasHeight };
        }
    }      
    
    /**
     * Maps key code to game key code
     * @param keyCode android system key code
     * @return game specific key code
     */
    private final int mapKey(int keyCode)
    {
        // reset mapped key code
        mappedKey = 0;

        // traverse the key map
        for (int j = 0; j < keyMap.length; j++)
        {
            // exact match found
            if (keyMap[j][0] == keyCode)
            {
                // save the result
                mappedKey = keyMap[j][1];
                // Stops at the first match, so a later duplicate code in keyMap is never used.
                break;
            }
        }

        // if dynamic key overrides provided
        if (keyOverrides != null)
        {
            // key to override is game mapped key if exists or actual android key code
            overrideKey = (mappedKey != 0) ? (mappedKey) : (keyCode);
            
            // traverse all available key overrides
            for (int j = 0; j < keyOverrides.length; j++)
            {
                // exact match found
                if (keyOverrides[j][0] == overrideKey)
                {
                    // save the result
                    mappedKey = keyOverrides[j][1];
                    // Overrides match the game code when the key is in keyMap, otherwise the raw
                    // Android code. For KEYCODE_A they match 1048562. An override to 0 makes the
                    // key unhandled.
                    break;
                }
            }            
        }
        
        // return result
        return mappedKey;
    }    
    
    /**
     * Pass key events to game
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event)
    {
        // get key code
        keyCode = event.getKeyCode();

        // skip volume keys
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN))
        {
            // Volume keys are not consumed, so the default handling still receives them.
            return false;
        }

        // do not pass duplicated events
        if (event.getRepeatCount() > 0)
        {
            // Auto-repeats are consumed, so a held key gives the game one press and one release.
            return true;
        }

        // return action code for the keycode passed
        keyAction = event.getAction();

        // if game is providing custom key handling process events locally
        if (((keyAction == KeyEvent.ACTION_DOWN) || (keyAction == KeyEvent.ACTION_UP)) && ((keyGame = AppCtrl.getDisplay()) != null) && ((mappedCode = mapKey(keyCode)) != 0))
        {
            // pass key event to DISPLAY
            if (keyAction == KeyEvent.ACTION_DOWN)
            {
                // Only down or up events with a display and a nonzero mapped code get here.
                // Everything else goes to the default handler.
                keyGame.keyPressed(mappedCode);
            }
            else
            {
                keyGame.keyReleased(mappedCode);
            }

            // ease cpu
            SystemClock.sleep(10);

            // event handled
            return true;
        }
        else
        {
            // ease cpu
            SystemClock.sleep(20);

            // pass key to default handler
            return super.dispatchKeyEvent(event);      
        }            
    }    
    
    /**
     * Processes touch events coming from pointing device (finger movement)
     * NOTE: Do not modify this unless you know exactly what you are doing
     * 
     * @param event
     *            the motion event
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent event)
    {
        // get action code
        touchAction = event.getAction();

        // if game is available
        if ((touchGame = AppCtrl.getDisplay()) != null)        
        {
            // reset event flag
            touchHandled = false;

            // handle action
            switch (touchAction)
            {
                // press
                case MotionEvent.ACTION_DOWN:
                    // get position
                    lastX = (int)event.getX() - offsetX;
                    lastY = (int)event.getY() - offsetY;
                    // Coordinates are shifted by the static screen offset before the game sees
                    // them.
                    touchGame.pointerPressed(lastX, lastY);
                    touchHandled = true;
                    break;
    
                // release
                case MotionEvent.ACTION_UP:
                    // reset last position
                    lastX = 0;
                    // Cleared on release; the next press sets the last position again before any
                    // move is compared.
                    lastY = 0;
                    touchGame.pointerReleased((int)event.getX() - offsetX, (int)event.getY() - offsetY);
                    touchHandled = true;
                    break;
    
                // move
                case MotionEvent.ACTION_MOVE:
                    // get current touch coords
                    touchX = (int)event.getX() - offsetX;
                    touchY = (int)event.getY() - offsetY;
    
                    // if we moved somewhere
                    if ((Math.abs(touchX - lastX) > 0) || (Math.abs(touchY - lastY) > 0))
                    {
                        // transmit local event
                        lastX = touchX;
                        lastY = touchY;
                        // A drag is sent only when the integer position changed. Same-pixel moves
                        // are dropped but still reported as handled.
                        touchGame.pointerDragged(lastX, lastY);
                    }
                    
                    // mark as handled
                    touchHandled = true;
                    
                    // ease CPU
                    SystemClock.sleep(10);
                    break;
            }
            
            // Actions other than down, up and move arrive here unhandled and return false. Moves
            // sleep 20 ms in total.
            SystemClock.sleep(10);
            
            // return whether the event was handled or not
            return touchHandled;            
        }
        else
        {
            // ease cpu
            SystemClock.sleep(10);
            
            // call supers implementation
            return super.dispatchTouchEvent(event);
        }
    }      

    /**
     * Method that is called when canvas is changed or increased
     */
    protected abstract void onCanvasChanged();
    
    /**
     * Renders given display
     * @param d display to render
     */
    public abstract void render(GameScreen d);
}
