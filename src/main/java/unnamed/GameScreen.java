package unnamed;

public class GameScreen extends javax.microedition.lcdui.d {

    public static int touchX,touchY;
    public static int lastKey;
    public static int keyState;

    public GameScreen() {
        c(true);
    }

    public static boolean enabled=true;
    public void tick()
    {
    }

    public static int mode = 2;

    public static int screenWidth = 640;
    public static int screenHeight= 360;

    @Override
    public void a(javax.microedition.lcdui.r g) {
        if(javax.microedition.c.m.c()==false) {
            renderOverlay(g);
        }

        // While the online menu is open, the m.a(g) draw is skipped.
        if(GameBridge.isOnlineMenuOpen()==false) {
            javax.microedition.c.m.a(g);
        }

        if(GameScreen2.connected) {
            GameScreen2.drawDebugInfo(g);
        }
    }

    public void renderOverlay(javax.microedition.lcdui.r g) {

    }

    public void setupGame()
    {
        B();
        C();
    }

    public int playerId=0;

    /**
     * Any exception, including a missing instance, gives false.
     */
    public static boolean hasFlag(String s) {
        boolean has = false;
        try {
            has = gameMIDlet.instance.hasFlag(s);
        } catch (Exception e) {

        }
        return has;
    }

    @Override
    public void a(int x, int y) {
        // Pointer moves are ignored while GameScreen2.tick is 0.
        if(GameScreen2.tick!=0) {
            ResourceTable.applyScrollPosition(x, y);
        }
    }

    @Override
    public void a(int key) {
        // && binds tighter than ||. Keys are always recorded while the online menu is open.
        // Otherwise they are recorded only when m.a(0, playerId) is false and adOverride is off.
        if (GameBridge.isOnlineMenuOpen() || !javax.microedition.c.m.a(0, playerId) && !GameBridge.adOverride) {
            GameBridge.setLastKey(key);
        }
    }

    @Override
    public void b(int key) {
        if(GameBridge.isOnlineMenuOpen()) {

        } else {
            if(!javax.microedition.c.m.a(1, playerId)){
                if (GameBridge.adOverride) {
                }
            }
        }
    }

    @Override
    protected void c() {
        // Skipped when no game exists yet. Otherwise the game is paused and marked dirty.
        if(gameMIDlet.game!=null) {
            gameMIDlet.game.pauseGame();
            gameMIDlet.game.dirty=true;
        }
    }

    @Override
    protected void d() {
        gameMIDlet.game.startLoading();
    }

    public static void showScreen(javax.microedition.lcdui.k s) {
        javax.microedition.lcdui.j.a(gameMIDlet.instance).a(s);
    }
}
