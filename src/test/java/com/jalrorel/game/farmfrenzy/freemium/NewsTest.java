/*
 * Opens the game's news list through AudioController.openNews on top of a running Application
 * activity, then inspects NewsTabsScreen by reflection and through pointer events sent to
 * AudioController.manager. start resets shared statics and records the screen shown before the
 * news; stop restores the language and tears the activity down. The statics are global to the
 * process, so every test relies on this before/after pairing. open polls until the rows have
 * height, and paint renders the manager into an off-screen bitmap to check that drawing runs.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;

import java.lang.reflect.Field;
import java.util.Vector;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.ScreenManager;
import javax.microedition.midlet.AppCtrl;
import javax.microedition.midlet.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import host.AppRunner;

/** The news list the game opens: local items in rows, scrolling, a row's page and link, BACK, the language fallback. */
@RunWith(AppRunner.class)
@Config(qualifiers = "w640dp-h360dp")
public class NewsTest {
    private ActivityController<Application> app;
    private Displayable before;

    @Before
    public void start() {
        // Static flag reset before each test, as its value would otherwise carry over from the
        // previous one.
        ImageConfig.localOnly = false;
        app = Robolectric.buildActivity(Application.class).setup();
        // Kept so backClosesTheNews can check that closing the news returns to this same screen.
        before = ScreenManager.forMidlet(AppCtrl.midlet).getCurrent();
        // Selects the English news file; aLanguageWithoutItsFileGetsTheEnglishNews overrides it.
        AudioController.language = "en";
    }

    @After
    public void stop() {
        AudioController.language = null;
        // Drives the activity through its remaining lifecycle so the next test's setup builds a
        // fresh one.
        app.pause().stop().destroy();
    }

    private NewsTabsScreen open() throws Exception {
        assertTrue(AudioController.openNews());
        NewsTabsScreen s = AudioController.screen;
        // Polls at most 100 times at 50 ms, about 5 s; if rows never get height it returns anyway
        // and the test's own assertions fail.
        for (int i = 0; i < 100 && s.totalTabHeight() == 0; i++) Thread.sleep(50);
        return s;
    }

    @SuppressWarnings("unchecked")
    private static Vector<NewsTab> tabs(NewsTabsScreen s) throws Exception {
        // tabs is not public, so it is read by reflection with access forced open.
        Field f = NewsTabsScreen.class.getDeclaredField("tabs");
        f.setAccessible(true);
        return (Vector<NewsTab>) f.get(s);
    }

    private static void paint(Constants m) {
        // Renders into a bitmap the size of the screen; the test only needs the call to finish
        // without throwing.
        m.render(new Graphics(Bitmap.createBitmap(m.getScreenWidth(), m.getScreenHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void newsOpensWithTheLocalItemsInRows() throws Exception {
        NewsTabsScreen s = open();
        assertSame(AudioController.manager, ScreenManager.forMidlet(AppCtrl.midlet).getCurrent());
        Vector<NewsTab> tabs = tabs(s);
        assertEquals(9, tabs.size());
        // All 9 rows start collapsed, each exactly rowHeight tall.
        assertEquals(9 * AudioController.rowHeight, s.totalTabHeight());
        // the last item of the file is the top row
        assertEquals("Planes", tabs.elementAt(0).item.title);
        // Rows run in reverse file order, so the file's first item ends up in the bottom row.
        assertEquals("Welcome to the farm!", tabs.elementAt(8).item.title);
        paint(AudioController.manager);
    }

    @Test
    public void dragScrollsTheListWithinItsContent() throws Exception {
        NewsTabsScreen s = open();
        Constants m = AudioController.manager;
        // Largest scroll the list allows, content height minus view height minus 18; it must
        // exceed 50 so the 50 px drag below is not clamped.
        int max = s.totalTabHeight() - s.listHeight - 18;
        assertTrue("list taller than its view", max > 50);
        m.pointerPressed(10, 200);
        m.pointerDragged(10, 190);
        m.pointerDragged(10, 150);
        m.pointerReleased(10, 150);
        // Drags from 200 to 190 to 150 move the content up by 10 + 40 = 50, giving scrollY 50.
        assertEquals(50, s.scrollY);
        m.pointerPressed(10, 100);
        m.pointerDragged(10, 400);
        m.pointerReleased(10, 400);
        // A 300 px downward drag from 50 would reach -250, so it is clamped at the top, 0.
        assertEquals(0, s.scrollY);
    }

    @Test
    public void tapOpensARowAndItsLinkOpensTheUrl() throws Exception {
        NewsTabsScreen s = open();
        Constants m = AudioController.manager;
        NewsTab row = tabs(s).lastElement();
        // Row 8's top in content coordinates; scrollBy may be clamped, so subtracting the real
        // scrollY gives its on-screen y (with rowHeight 40 and a clamp at 200, 320 becomes 120).
        int top = 8 * AudioController.rowHeight;
        s.scrollBy(0, top);
        top -= s.scrollY;
        // Taps 10 px inside the top of the last row.
        m.pointerPressed(10, top + 10);
        m.pointerReleased(10, top + 10);
        assertTrue(row.expanded);
        assertTrue(row.item.read);
        // Opening the row also sets the logo window's logo field to 1.
        assertEquals(1, ((LogoWindow) m.findWindow("ID_WINDOW_LOGO")).logo);
        paint(m);
        // The link tap comes after paint and lands 5 px from the right edge and 40 px below the
        // row top.
        m.pointerPressed(s.getWidth() - 5, top + 40);
        m.pointerReleased(s.getWidth() - 5, top + 40);
        Intent link = shadowOf(AppCtrl.activity).getNextStartedActivity();
        assertNotNull(link);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("market://details?id=com.jalrorel.game.farmfrenzy.freemium", link.getDataString());
        // Following the link leaves the row open.
        assertTrue(row.expanded);
    }

    @Test
    public void aRowWithoutAnImageOpensToAllItsText() throws Exception {
        NewsTabsScreen s = open();
        Constants m = AudioController.manager;
        NewsTab row = tabs(s).elementAt(0);
        // The top row has no animation, which is the case this test covers.
        assertEquals(null, row.animation);
        // At scroll 0 the point (10, 10) lies in row 0.
        m.pointerPressed(10, 10);
        m.pointerReleased(10, 10);
        // Waits before painting so the opening row's height has settled by the time it is
        // measured.
        Thread.sleep(800);
        paint(m);
        assertTrue(row.bodyLabel.getHeight() > 0);
        // An open row without an image is its title row, plus the body text height, plus 4.
        assertEquals(AudioController.rowHeight + row.bodyLabel.getHeight() + 4, row.getHeight());
    }

    @Test
    public void backClosesTheNews() throws Exception {
        open();
        AudioController.manager.keyPressed(1048560);
        assertFalse(AudioController.active);
        assertSame(before, ScreenManager.forMidlet(AppCtrl.midlet).getCurrent());
    }

    @Test
    public void aLanguageWithoutItsFileGetsTheEnglishNews() throws Exception {
        // No German file exists, so the English list is loaded; Russian has its own.
        AudioController.language = "de";
        assertEquals("Welcome to the farm!", tabs(open()).lastElement().item.title);
        AudioController.language = "ru";
        assertEquals("Добро пожаловать на ферму!", tabs(open()).lastElement().item.title);
    }
}
