/*
 * Scrollable screen that stacks NewsTab rows above a tiled strip and a footer button. setTabs
 * builds tabs from NewsItem vectors and puts new ones at the top. Paint, hit testing and scrolling
 * all walk the same vector, locking it and summing tab heights from -scrollY. Footer clicks flush
 * the pending read queue, while tab clicks are forwarded with coordinates local to that tab.
 * layout computes the list and footer geometry and re-lays either the tabs or the open news page,
 * and back and hideNewsPage close the page and release the tab icons.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Vector;
import javax.microedition.lcdui.Graphics;

public class NewsTabsScreen extends Shop implements ClickTarget, ScreenListener {
    protected ButtonParams tile;
    protected Control extraControl;
    protected Control footerButton;
    protected int scrollY;
    protected int visibleRows;
    protected int listHeight;
    protected int listY;
    private Vector tabs;
    protected boolean showingNews;

    @Override
    public boolean handleBackPressed() {
        // Back closes the news page and the logo, clears the current screen and reports the key as
        // handled.
        hideNewsPage();
        LogoWindow logoWin = (LogoWindow) manager.findWindow("ID_WINDOW_LOGO");
        logoWin.setVisible(false);
        AudioController.active = false;
        manager.setCurrentScreen((Shop) null);
        return true;
    }

    @Override
    public void pointerReleased(int px, int py) {
        // The hit test is inclusive on all four edges, and the footer gets coordinates relative to
        // its own top-left corner.
        if (footerButton != null && px >= footerButton.getX() && px <= footerButton.getX() + footerButton.getWidth() && py >= footerButton.getY() && py <= footerButton.getY() + footerButton.getHeight()) {
            footerButton.handlePointer(px - footerButton.getX(), py - footerButton.getY());
            // After a footer click, any guids queued by tabs that were marked read are flushed.
            if (AudioController.queue.pendingCount() > 0) {
                AudioController.queue.flush();
            }
            return;
        }
        int idx = tabIndexAt(py);
        if (tabs != null && idx != -1) {
            NewsTab tab = (NewsTab) tabs.elementAt(idx);
            // The tab receives py relative to its own top, which tabOffsetAt finds by the same
            // walk as tabIndexAt.
            tab.pointerReleased(px, py - tabOffsetAt(py));
        }
    }

    @Override
    public void paint(Graphics g) {
        g.setColor(-1);
        g.fillRect(0, 0, getWidth(), getHeight());
        // Clamping on every paint keeps the list filled to the bottom after tabs shrink, for
        // example when one closes.
        clampScroll();
        int listBottom = listHeight + 18;
        // Tabs are clipped to listHeight + 18, the same visible height that scrolling and clamping
        // use.
        g.setClipRect(0, 0, getWidth(), listBottom);
        // Tabs are stacked vertically, shifted by the scroll offset.
        int cursorY = -scrollY;
        if (tabs != null) {
            synchronized (tabs) {
                int idx = 0;
                while (idx < tabs.size()) {
                    NewsTab tab = (NewsTab) tabs.elementAt(idx);
                    g.translate(0, cursorY);
                    tab.paint(g);
                    g.translate(0, -cursorY);
                    cursorY += tab.getHeight();
                    ++idx;
                }
            }
        }
        g.setClipRect(0, 0, getWidth(), getHeight());
        // The tile strip and its background are drawn only when no news page window is open.
        if (findWindow("NEWS_PAGE") == null) {
            g.setColor(-3488829);
            g.fillRect(0, listHeight + 18, getWidth(), getHeight() - listHeight - 18);
            int tx = 0;
            while (tx < getWidth()) {
                tile.draw(g, tx, listHeight, 0);
                tx += tile.getWidth();
            }
        }
        // footerButton is created in layout, which the constructor calls, so it is set before any
        // paint.
        g.translate(footerButton.getX(), footerButton.getY());
        footerButton.paint(g);
        g.translate(-footerButton.getX(), -footerButton.getY());
    }

    protected void clampScroll() {
        int visibleH = listHeight + 18;
        int totalH = totalTabHeight();
        // Example: visible 300, total 500 and scrollY 350 give 650 > 500, so scrollY becomes
        // max(0, 350 - (300 - 150)) = 200 and the list bottom meets the view bottom.
        if (totalH > 0 && scrollY > 0 && scrollY + visibleH > totalH) {
            scrollY = Math.max(0, scrollY - (visibleH - (totalH - scrollY)));
        }
    }

    protected int totalTabHeight() {
        int sum = 0;
        if (tabs != null) {
            synchronized (tabs) {
                int idx = 0;
                while (idx < tabs.size()) {
                    sum += ((NewsTab) tabs.elementAt(idx)).getHeight();
                    ++idx;
                }
            }
        }
        return sum;
    }

    protected int tabIndexAt(int py) {
        int top = -scrollY;
        if (tabs != null) {
            synchronized (tabs) {
                int idx = 0;
                while (idx < tabs.size()) {
                    NewsTab tab = (NewsTab) tabs.elementAt(idx);
                    // Bounds are inclusive, so a py on the border between two tabs picks the upper
                    // one; -1 means no tab lies under the point.
                    if (py >= top && py <= top + tab.getHeight()) {
                        return idx;
                    }
                    top += tab.getHeight();
                    ++idx;
                }
            }
        }
        return -1;
    }

    protected int tabOffsetAt(int py) {
        // Same walk as tabIndexAt, but it returns the matching tab's top instead of its index, or
        // 0 when none matches.
        int top = -scrollY;
        if (tabs != null) {
            synchronized (tabs) {
                int idx = 0;
                while (idx < tabs.size()) {
                    NewsTab tab = (NewsTab) tabs.elementAt(idx);
                    if (py >= top && py <= top + tab.getHeight()) {
                        return top;
                    }
                    top += tab.getHeight();
                    ++idx;
                }
            }
        }
        return 0;
    }

    public NewsTabsScreen(String title, Constants constants) {
        scrollY = 0;
        tile = null;
        extraControl = null;
        footerButton = null;
        showingNews = false;
        Nav.title = title;
        manager = constants;
        tile = AnimatedImage.create(35, 0);
        // tile must be loaded before layout, which reads its height.
        layout(constants.getScreenWidth(), constants.getScreenHeight());
        events.register("CLICK", new ScreenClickListener(this));
    }

    @Override
    public boolean scrollBy(int col, int dy) {
        if (dy <= 0) {
            // Scrolling up stops at 0.
            scrollY = Math.max(0, scrollY + dy);
        } else {
            // Scrolling down stops where the last tab meets the bottom of the visible area. For
            // example, tabs 500 high with listHeight 282 allow at most 500 - 300 = 200, and
            // content shorter than the view cannot scroll.
            int maxScroll = totalTabHeight() - listHeight - 18;
            scrollY = Math.min((maxScroll >= 0) ? maxScroll : 0, scrollY + dy);
        }
        return true;
    }

    @Override
    public void onResize(int width, int height) {
        layout(width, height);
    }

    @Override
    public void layout(int w, int h) {
        posX = w;
        posY = h;
        Font buttonFont = FontManager.get(Cage.instance().buttonFont());
        int btnH = AnimatedImage.create(13, 0).getHeight();
        int tileH = tile.getHeight();
        // The available height is what remains above the footer button and a 4-unit gap. The list
        // loses the tile's height, and the footer sits just below the tile. For example, h 480,
        // btnH 40 and tileH 20 give available 436, listHeight 416 and listY 440.
        int available = posY - btnH - 4;
        visibleRows = available / AudioController.rowHeight;
        listHeight = available - tileH;
        listY = listHeight + tileH + 4;
        String btnLabel = AudioController.debugLog.labels[0];
        footerButton = new FarmScene(this, getWidth() - 16, btnH, AnimatedImage.create(12, 0), AnimatedImage.create(13, 0), AnimatedImage.create(14, 0), new ButtonAction(btnLabel, buttonFont, 2, 2, getWidth() - 8 - 2, btnH - 6, 96));
        // Anchor 17 with x at half the width centres the footer horizontally at listY.
        footerButton.setPosition(getWidth() >> 1, listY, 17);
        if (tabs != null) {
            if (showingNews) {
                // With a news page open, only the page is re-laid, 54 narrower, and the footer is
                // collapsed; otherwise each tab is re-laid at the new width.
                NewsScreen newsPage = (NewsScreen) findWindow("NEWS_PAGE").content;
                newsPage.layout(w - 54, h);
                footerButton.collapse();
            } else {
                synchronized (tabs) {
                    int i = 0;
                    while (i < tabs.size()) {
                        NewsTab tab = (NewsTab) tabs.elementAt(i);
                        if (tab != null) {
                            tab.layout(w, AudioController.rowHeight);
                        }
                        ++i;
                    }
                }
            }
        }
    }

    public synchronized void setTabs(Vector newTabs, boolean accumulate) {
        // Null without accumulate clears the list, and null or empty input otherwise changes
        // nothing. Without accumulate, the list is replaced and the scroll resets to 0.
        if (!accumulate && newTabs == null) {
            tabs = null;
            return;
        }
        if (newTabs == null || newTabs.size() == 0) {
            return;
        }
        if (!accumulate) {
            tabs = null;
        }
        if (!accumulate && newTabs.size() > 0) {
            tabs = null;
        }
        if (!accumulate) {
            scrollY = 0;
        } else if (tabs != null) {
            // Accumulated items go on top, so scrollY moves down one rowHeight per new tab to keep
            // the earlier rows where they were on screen.
            scrollY += newTabs.size() * AudioController.rowHeight;
        }
        if (tabs == null) {
            tabs = new Vector<>();
        }
        int i = 0;
        while (i < newTabs.size()) {
            NewsItem item = (NewsItem) newTabs.elementAt(i);
            NewsTab tab = new NewsTab(this, "TAB" + i, item);
            // Inserting each tab at index 0 reverses the input order: items A, B, C end up as C,
            // B, A above the existing tabs.
            tabs.insertElementAt(tab, 0);
            // Each tab's CLICK events go through TabClickListener, which forwards type 2 messages
            // as pointer releases.
            tab.events.register("CLICK", new TabClickListener(this));
            ++i;
        }
    }

    @Override
    public void onShow(boolean animated) {
        applyState(shownState, null);
        Nav.active = true;
        if (tabs != null) {
            synchronized (tabs) {
                int idx = 0;
                while (idx < tabs.size()) {
                    NewsTab tab = (NewsTab) tabs.elementAt(idx);
                    // Each tab loads its icons when the screen is shown.
                    tab.onShow(false);
                    ++idx;
                }
            }
        }
    }

    @Override
    public void onHide() {
        applyState(hiddenState, null);
        Nav.active = false;
    }

    public void hideNewsPage() {
        showingNews = false;
        removeWindow("NEWS_PAGE");
        if (tabs != null) {
            synchronized (tabs) {
                int idx = 0;
                while (idx < tabs.size()) {
                    NewsTab tab = (NewsTab) tabs.elementAt(idx);
                    // Tabs drop their icons before the screen itself runs onHide.
                    tab.onHide();
                    ++idx;
                }
            }
        }
        onHide();
    }

    public void reset() {
    }

    protected void setNewsPage(boolean visible) {
        // Only records the flag, which layout reads to choose between the news page and the tabs.
        showingNews = visible;
    }
}
