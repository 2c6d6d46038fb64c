package com.jalrorel.game.farmfrenzy.freemium;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.Vector;
import javax.microedition.midlet.AppCtrl;

/**
 * The news service the toolkit's classes share (news, newsCache, browser, the logs and the read
 * queue are this one object): the news language, the merged items, the read items' queue, the
 * browser, and openNews, the entry that shows the news list over the game.
 */
public class AudioController {
    public static final AudioController news = new AudioController();
    public static final AudioController newsCache = news, browser = news, queue = news;
    public static final AudioController debugLog = news, logger = news, errorLog = news;
    /** Height of a collapsed news row. */
    public static int rowHeight = 48;
    /** True while the news is open. */
    public static boolean active = false;
    /** The news language; null: the device's. */
    public static String language = null;
    /** The window manager and news list that openNews shows. */
    public static Constants manager = null;
    public static NewsTabsScreen screen = null;

    /** Labels: the footer button, the row hint. */
    public final String[] labels = {"OK", "Tap to read"};
    private final Vector<Hud> items = new Vector<Hud>();
    private final Vector<Integer> pending = new Vector<Integer>();

    /** Shows the news list over the current canvas and loads the news; false when the app has not started. */
    public static boolean openNews() {
        if (AppCtrl.activity == null) return false;
        manager = new Constants();
        manager.addWindow("ID_WINDOW_LOGO", new LogoWindow(), manager.getScreenWidth() - 44, 4);
        screen = new NewsTabsScreen("News", manager);
        active = true;
        manager.setCurrentScreen(screen);
        NewsFeed.create("local", false, true);
        return true;
    }

    public String getLanguage() {
        return language != null ? language : Locale.getDefault().getLanguage();
    }

    public void log(String s) {
        Log.d("news", s);
    }

    public void print(String s) {
        log(s);
    }

    public void write(String s) {
        log(s);
    }

    /** Merges a feed's items: a cached feed adds those with new guids, any other replaces them. */
    public void merge(Vector<Hud> add, boolean cached) {
        synchronized (items) {
            if (!cached) items.removeAllElements();
            outer:
            for (Hud h : add) {
                for (Hud old : items) {
                    if (((NewsItem) old).guid == ((NewsItem) h).guid) continue outer;
                }
                items.addElement(h);
            }
        }
    }

    public Vector<Hud> getItems() {
        synchronized (items) {
            return new Vector<Hud>(items);
        }
    }

    /** A feed's new items reach the news list, which shows them at once when it is on show. */
    public void update(Vector<Hud> all, Vector<Hud> added, boolean cached) {
        NewsTabsScreen s = screen;
        if (s == null) return;
        s.setTabs(added, cached);
        if (manager != null && manager.getCurrentScreen() == s) s.onShow(false);
    }

    public void openUrl(String url) {
        AppCtrl.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Queues the guid of an item read for the first time. */
    public void enqueue(int guid) {
        pending.addElement(guid);
    }

    /** The guid last queued (the logo to show); -1 when none. */
    public int currentLogoId() {
        return pending.isEmpty() ? -1 : pending.lastElement();
    }

    public int pendingCount() {
        return pending.size();
    }

    public void flush() {
        pending.removeAllElements();
    }

    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
