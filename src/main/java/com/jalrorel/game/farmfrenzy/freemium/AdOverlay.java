/*
 * Runs the banner's show and hide cycle on a background thread and hands each view change to the
 * UI thread as a numbered command. start2 records the settings and starts a thread with command
 * -1, which enters mainLoop; mainLoop then posts commands (4 create, 1 show, 2 hide, 3 load, 5
 * remove, 6 reload) through dispatchCommand, which runs this same object on the UI thread and
 * waits until run resets command to 0. Callers only set the volatile visibility flags, and the
 * loop polls them while in landscape, optionally flipping them on timers. While the banner is
 * shown without animation, the game view's base Y is moved up by the banner height under the
 * holder lock.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import javax.microedition.midlet.AppCtrl;

public abstract class AdOverlay
implements Animation.AnimationListener,
Runnable {
    private static RelativeLayout layout = null;
    /**
     * Read once when the class loads, so AppCtrl.activity must already be set before this class is
     * first used.
     */
    protected static float density = AppCtrl.activity.getResources().getDisplayMetrics().density;
    protected static int autoHideSeconds = 0;
    protected static int autoShowSeconds = 0;
    protected static int bottomOffset = 180;
    protected static boolean animate = true;
    protected static boolean useAnimation = true;
    private static int orientation = 0;
    private static Animation fadeInAnimation = null;
    private static Animation fadeOutAnimation = null;
    private static AdView adView = null;
    /**
     * When auto-hide is on this is what isVisible reports, and the loop only flips the state on
     * its timer while it is true.
     */
    private static volatile boolean visibleRequested = false;
    /**
     * The state the loop should reach; the loop compares it with lastVisible and attaches or
     * detaches when they differ.
     */
    public static volatile boolean visibleState = false;
    /**
     * The state the loop last applied to the view.
     */
    private static volatile boolean lastVisible = false;
    private static volatile boolean stopRequested = false;
    private static volatile int viewHeight = 0;
    private static volatile boolean running = false;
    /**
     * 0 means idle; any other value is the step run will perform next, and dispatchCommand waits
     * for it to return to 0.
     */
    private volatile int command = 0;

    // spin-wait for the ad view to shut down
    public static final void waitUntilRemoved() {
        // Clearing running ends mainLoop, which posts command 5 to remove the view and null
        // adView; the poll gives up after 90 tries of 30 ms.
        int tries = 0;
        running = false;
        Thread.yield();
        while (adView != null && tries++ < 90) {
            SystemClock.sleep(30L);
        }
    }

    public static final void requestShow() {
        // Flags change only when the effective state differs, so repeated calls do nothing.
        if (!AdOverlay.isVisible()) {
            visibleRequested = true;
            visibleState = true;
        }
    }

    public static final void requestHide() {
        if (AdOverlay.isVisible()) {
            visibleRequested = false;
            visibleState = false;
        }
    }

    public static final boolean isVisible() {
        // With auto-hide on, the loop flips visibleState itself, so the caller's wish is read from
        // visibleRequested instead.
        return autoHideSeconds > 0 ? visibleRequested : visibleState;
    }

    protected static final void start2(AdOverlay instance, int seconds, int seconds2, int bottom, boolean animated, boolean animate2) {
        // A call while a view exists or the loop runs is ignored, together with its new settings.
        if (adView == null && !running) {
            autoHideSeconds = seconds;
            autoShowSeconds = seconds2;
            bottomOffset = bottom;
            animate = animated;
            useAnimation = animate2;
            layout = ((RelativeLayout) AppCtrl.getOverlay());
            if (autoHideSeconds < 1) {
                visibleRequested = true;
            }
            // -1 makes run enter mainLoop on the new thread rather than on the UI thread; running
            // is set before the thread starts, so a second start2 that comes in meanwhile is
            // refused.
            instance.command = -1;
            running = true;
            new Thread(instance).start();
            Thread.yield();
        }
    }

    public static void setLandscape(boolean state) {
        orientation = state ? 2 : 1;
    }

    private boolean isLandscape() {
        // Blocks the loop thread until setLandscape reports an orientation; mainLoop resets
        // orientation to 0 before each check, so a fresh report is always awaited.
        while (orientation == 0) {
            SystemClock.sleep(40L);
        }
        return orientation == 2;
    }

    public void setVisibility(int visibility) {
        if (layout != null) {
            layout.setVisibility(visibility);
        }
        if (adView != null) {
            adView.setVisibility(visibility);
        }
    }

    /**
     * Synchronized so that only one command is in flight: it first waits for any earlier command
     * to finish, then posts this object to the UI thread.
     */
    private final synchronized void dispatchCommand(int command) {
        this.waitForCommand();
        this.command = command;
        try {
            AppCtrl.activity.runOnUiThread(this);
            Thread.yield();
            // Recomputes the banner's right-aligned x offset after each post; with the alternate
            // layout it is converted by scaleX, e.g. 1280 - 640 = 640 px becomes 320 at scale 2.
            AdBanner2.offsetX = AppCtrl.deviceWidth - AdBanner2.getAdWidth();
            if (GameConfig.useAlternateLayout) {
                AdBanner2.scaledOffsetX = (int)((float)AdBanner2.offsetX / AppCtrl.scaleX);
            } else {
                AdBanner2.scaledOffsetX = AdBanner2.offsetX;
            }
        }
        catch (Exception exception) {
        }
        // Command 4 is not awaited here; the next dispatchCommand waits for it before posting its
        // own command.
        if (command != 4) {
            this.waitForCommand();
        }
    }

    private final void waitForCommand() {
        while (this.command != 0) {
            SystemClock.sleep(10L);
        }
    }

    @Override
    public void run() {
        try {
            // The finally block resets command even if a step throws, so a waiting dispatchCommand
            // always returns.
            switch (this.command) {
                case -1: {
                    this.command = 0;
                    this.mainLoop();
                    break;
                }
                case 1: {
                    // When the game is aborted the banner is pinned to the top (48 is Gravity.TOP)
                    // at offsetX; otherwise it is centred at the bottom (80) by equal side padding
                    // of half the spare width, e.g. (1280 - 640) >> 1 = 320 px on each side.
                    if (GameState.aborted) {
                        layout.setGravity(48);
                        layout.setPadding(AdBanner2.offsetX, 0, 0, AppCtrl.deviceHeight - AdBanner2.getAdHeight());
                    } else {
                        layout.setPadding(AppCtrl.deviceWidth - AdBanner2.getAdWidth() >> 1, AppCtrl.deviceHeight - AdBanner2.getAdHeight(), AppCtrl.deviceWidth - AdBanner2.getAdWidth() >> 1, 0);
                        layout.setGravity(80);
                    }
                    // 0 is View.VISIBLE; with animation, the fade-in then plays from fully
                    // transparent.
                    this.setVisibility(0);
                    if (useAnimation) {
                        adView.startAnimation(fadeInAnimation);
                    }
                    break;
                }
                case 2: {
                    if (useAnimation) {
                        // With animation, onAnimationEnd sets the view GONE after the fade, so the
                        // fade stays visible.
                        adView.startAnimation(fadeOutAnimation);
                        break;
                    }
                    this.setVisibility(8);
                    break;
                }
                case 3: {
                    this.loadAdInto(adView);
                    break;
                }
                case 4: {
                    if (adView == null) {
                        // The view is created only once per loop, and a second 4 does nothing; it
                        // starts GONE (8) and is added with full width and wrapped height (-1, -2)
                        // at the top of the overlay.
                        adView = this.createAdView();
                        if (useAnimation) {
                            fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
                            fadeInAnimation.setDuration(800L);
                            fadeInAnimation.setAnimationListener(this);
                            fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
                            fadeOutAnimation.setDuration(800L);
                            fadeOutAnimation.setAnimationListener(this);
                        } else {
                            // Without animation the ad gets an opaque black background.
                            adView.setBackgroundColor(-16777216);
                        }
                        this.setVisibility(8);
                        layout.setGravity(48);
                        layout.setVisibility(8);
                        layout.addView(adView, new RelativeLayout.LayoutParams(-1, -2));
                        break;
                    }
                    break;
                }
                case 5: {
                    // Removal also clears running, so the loop stays stopped and waitUntilRemoved
                    // sees adView become null.
                    this.setVisibility(8);
                    if (adView == null) break;
                    if (layout == null) break;
                    layout.removeView(adView);
                    this.destroyView(adView);
                    adView = null;
                    running = false;
                    break;
                }
                case 6: {
                    // Reload is skipped until a view exists.
                    if (adView == null) break;
                    this.reloadAd();
                }
            }
        }
        finally {
            this.command = 0;
        }
    }

    private void mainLoop() {
        orientation = 0;
        this.dispatchCommand(4);
        // Outside landscape the loop pauses 3 s before its first pass.
        if (!this.isLandscape()) {
            SystemClock.sleep(3000L);
        }
        // Next time for the timed flip; e.g. with autoHideSeconds 10 a shown banner is hidden 10 s
        // after it is attached, then shown again autoShowSeconds after it is detached.
        long until = 0L;
        while (running) {
            // Every pass outside landscape reloads the ad and asks for orientation again. If it is
            // still not landscape, the banner is detached if it was shown, both visibility flags
            // are cleared and the loop sleeps 3 s.
            if (orientation != 2) {
                orientation = 0;
                this.dispatchCommand(6);
                if (!this.isLandscape()) {
                    if (lastVisible) {
                        this.detachView();
                    }
                    visibleState = false;
                    visibleRequested = false;
                    lastVisible = visibleState;
                    SystemClock.sleep(3000L);
                    continue;
                }
            }
            // A change in visibleState is applied once, by attaching or detaching, and then
            // recorded in lastVisible.
            if (orientation == 2 && lastVisible != visibleState) {
                if (visibleState) {
                    this.attachView();
                    if (autoHideSeconds > 0) {
                        until = System.currentTimeMillis() + (long)(autoHideSeconds * 1000);
                    }
                } else {
                    this.detachView();
                    if (autoHideSeconds > 0) {
                        until = System.currentTimeMillis() + (long)(autoShowSeconds * 1000);
                    }
                }
                lastVisible = visibleState;
            }
            // Polls every 100 ms until the wanted state changes, orientation leaves landscape or
            // running drops; the timed flip only happens while visibleRequested is true.
            while (orientation == 2 && lastVisible == visibleState && running && !stopRequested) {
                if (autoHideSeconds > 0 && lastVisible == visibleState && visibleRequested && System.currentTimeMillis() >= until) {
                    visibleState = !visibleState;
                    break;
                }
                SystemClock.sleep(100L);
            }
        }
        this.dispatchCommand(5);
        adView = null;
    }

    private void attachView() {
        if (AppCtrl.gameView != null) {
            // The holder lock is held while the banner is shown and the offsets change, so code
            // locking the same holder sees both changes together.
            synchronized (AppCtrl.gameView.holder) {
                this.dispatchCommand(1);
                if (!useAnimation) {
                    if (viewHeight == 0) {
                        // The banner height is measured once, after the UI thread has laid the
                        // view out, and is then cached in viewHeight for every later attach and
                        // detach.
                        while (adView.getHeight() < 1) {
                            SystemClock.sleep(40L);
                        }
                        viewHeight = adView.getHeight();
                        Log.i("Activity", "ViewCode: " + viewHeight);
                    }
                    // baseY moves up by the banner height, and offsetY moves down by it when
                    // animate is set; detachView undoes exactly these steps, so the two methods
                    // must stay paired.
                    if (animate) {
                        MidletView.offsetY += viewHeight;
                    }
                    MidletView.baseY -= viewHeight;
                    AppCtrl.gameView.setCanvasSize(-1, -1);
                }
            }
        }
    }

    private void detachView() {
        if (AppCtrl.gameView != null) {
            synchronized (AppCtrl.gameView.holder) {
                if (!useAnimation) {
                    if (animate) {
                        MidletView.offsetY -= viewHeight;
                    }
                    MidletView.baseY += viewHeight;
                    AppCtrl.gameView.setCanvasSize(-1, -1);
                }
                // The hide command is posted only after the offsets have been restored.
                this.dispatchCommand(2);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the fade-out ends by setting the view GONE; the fade-in leaves it visible.
        if (useAnimation && animation == fadeOutAnimation) {
            this.setVisibility(8);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Subclass hooks, each called on the UI thread from run: create for command 4, load into a
     * given view for 3, reload for 6 and destroy for 5.
     */
    protected abstract AdView createAdView();

    protected abstract void destroyView(View view);

    protected abstract void reloadAd();

    protected abstract void loadAdInto(View view);
}
