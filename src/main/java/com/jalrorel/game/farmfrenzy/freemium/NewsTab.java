/*
 * One expandable row in the news list, showing a news item's title and, when open, its description
 * and an optional download animation. A click either opens the item's download URL from the lower
 * right of an open tab or toggles the tab. The first click on an unread item marks it read, queues
 * its guid and starts a colour fade. toggle resets both progress values and toggleTime, and each
 * paint call advances them to animate height and colour. onShow and onHide load and drop the icon
 * images, and layout rebuilds the labels for a given width.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import javax.microedition.lcdui.Graphics;

public class NewsTab extends Widget implements ClickTarget, ScreenListener {
    protected int openProgress;
    protected int closeProgress;
    protected int toggleTime;
    protected boolean expanded;
    protected boolean animating;
    protected ButtonParams icon;
    protected ButtonParams actionIcon;
    protected ButtonAction readLabel;
    protected ButtonAction unreadLabel;
    protected ButtonAction bodyLabel;
    protected ButtonAction hintLabel;
    protected AnimatedImage animation;
    protected NewsItem item;

    /**
     * Row colours are read from the Cage theme once, when the class is first loaded, and are
     * shared by all tabs.
     */
    protected static int readColor = Cage.instance().readRowColor();
    protected static int unreadColor = Cage.instance().unreadRowColor();

    public NewsTab(Widget parent, String name, NewsItem newsItem) {
        super(1, 1);
        animating = false;
        openProgress = 0;
        closeProgress = 0;
        toggleTime = 0;
        this.parent = parent;
        item = newsItem;
        // 750 is the end point of both animations, so a new tab starts idle, with no height change
        // and no fade until toggle resets them.
        openProgress = 750;
        closeProgress = 750;
        layout(parent.getWidth(), AudioController.rowHeight);
    }

    @Override
    public void pointerReleased(int px, int py) {
        // The download hot spot is the right third of the lower half of an open tab and exists
        // only when downloadAction is non-empty; py is tab-local because NewsTabsScreen subtracts
        // the tab's top, and a click here does not toggle the tab.
        if (expanded && px >= getWidth() * 2 / 3 && py >= getHeight() / 2 && item.downloadAction != null && item.downloadAction.length() > 0) {
            try {
                AudioController.browser.openUrl(item.downloadAction);
            } catch (Exception e) {
                // A failed open is only logged, and the click is still consumed.
                AudioController.debugLog.write("UrlButton::onClick: cannot connect to " + item.downloadAction);
            }
            return;
        }
        toggle();
        // Only the first click on an unread item starts the fade and enqueues its guid, so later
        // clicks do not queue it again from here.
        if (!item.read) {
            animating = true;
            item.read = true;
            AudioController.queue.enqueue(item.guid);
        }
        // The parent must be a NewsTabsScreen whose manager holds the logo window; the logo is
        // refreshed from the queue after each toggle.
        LogoWindow logoWin = (LogoWindow) ((NewsTabsScreen) parent).manager.findWindow("ID_WINDOW_LOGO");
        logoWin.setLogo(AudioController.queue.currentLogoId());
    }

    // Linear blend of two RGB colors; the result is always fully opaque.
    protected int blendColor(int c1, int c2, float alpha) {
        // Each channel is blended separately: alpha 0 gives c1's channel and alpha 1 gives c2's.
        // For example, low bytes 0x00 and 0xFF at alpha 0.5 give (int)127.5 = 127.
        int r2 = (int) ((c1 & 0xFF) * (1.0 - alpha) + (c2 & 0xFF) * alpha) & 0xFF;
        int g = (int) ((c2 >> 8 & 0xFF) * alpha + (1.0 - alpha) * (c1 >> 8 & 0xFF)) & 0xFF;
        int b = (int) ((c2 >> 16 & 0xFF) * alpha + (c1 >> 16 & 0xFF) * (1.0 - alpha)) & 0xFF;
        return r2 | (g << 8) | (b << 16) | 0xFF000000;
    }

    @Override
    public void paint(Graphics g) {
        int iconPad = AudioController.rowHeight - 6;
        int imgW = (animation == null) ? 0 : animation.getWidth();
        int imgH = (animation == null) ? 0 : animation.getHeight();
        int imgX = getWidth() - imgW - 10;
        int imgY = bodyLabel.getX() + iconPad + 4;
        int imgAltY = bodyLabel.getX() + 4 + imgH;

        // Animate the tab height while it opens or closes.
        if (openProgress < 750) {
            // Progress is the time since toggleTime, capped at 750, and the height is rowHeight
            // plus that fraction of imgAltY. For example, with imgAltY 100 at progress 150, the
            // height is rowHeight + 20 while opening and rowHeight + 80 while closing.
            openProgress = Math.min(TimeSource.elapsed(toggleTime), 750);
            if (expanded) {
                posY = AudioController.rowHeight + (imgAltY * openProgress / 750);
            } else {
                posY = AudioController.rowHeight + (imgAltY * (750 - openProgress) / 750);
            }
        }

        boolean expandDone = expanded && (openProgress == 750);
        // A running fade always starts at unreadColor, because pointerReleased sets animating only
        // when it marks an unread item read.
        int fromColor = animating ? unreadColor : readColor;
        int toColor = readColor;
        int bgColor;

        // The fade runs from unreadColor back to readColor over 750 since toggleTime. Once it ends,
        // the colour follows the read flag alone.
        if (closeProgress < 750 && animating) {
            closeProgress = Math.min(TimeSource.elapsed(toggleTime), 750);
            bgColor = blendColor(fromColor, toColor, closeProgress / 750.0f);
        } else {
            animating = false;
            bgColor = item.read ? readColor : unreadColor;
        }

        g.setColor(bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        if (icon != null) {
            icon.draw(g, AudioController.rowHeight / 2, AudioController.rowHeight / 2, 3);
        }

        if (unreadLabel != null && !item.read) {
            unreadLabel.paint(g);
        } else if (readLabel != null) {
            readLabel.paint(g);
        }

        int border = -2631721;
        g.setColor(border);
        g.drawLine(0, getHeight() - 2, getWidth(), getHeight() - 2);
        g.setColor(-3684409);
        g.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1);

        // The body and download animation are drawn during any height animation and once fully
        // open, clipped to the tab, and the caller's clip is restored afterwards.
        if (openProgress < 750 || expandDone) {
            int clipX = g.getClipX();
            int clipY = g.getClipY();
            int clipW = g.getClipWidth();
            int clipH = g.getClipHeight();
            g.setClipRect(0, 0, getWidth(), getHeight());
            g.translate(16, iconPad);
            bodyLabel.paint(g);
            g.translate(-16, -iconPad);
            g.translate(imgX, imgY);
            if (animation != null) {
                // The frame index advances once every 80 units of TimeSource.now().
                animation.drawAt(g, 0, 0, 20, TimeSource.now() / 80);
            }
            g.translate(-imgX, -imgY);
            g.setClipRect(clipX, clipY, clipW, clipH);
        }
    }

    public void toggle() {
        // Both progress values restart from 0, so the next paint calls run the height change and
        // any pending fade from this moment.
        expanded = !expanded;
        openProgress = 0;
        closeProgress = 0;
        toggleTime = TimeSource.now();
    }

    public void initIcons() {
        // The download animation is created only when there is a download URL; paint sizes the
        // body area from it and uses 0 when it is absent.
        if (item.downloadAction != null && !item.downloadAction.equals("")) {
            animation = AnimatedImage.create(25, 0);
        }
        actionIcon = AnimatedImage.create(22, 0);
        icon = Sound.createIcon(item.imageUrl, item.imageCache, 32, 35);
    }

    public void releaseIcons() {
        animation = null;
        actionIcon = null;
        icon = null;
    }

    @Override
    public void layout(int w, int h) {
        // posX and posY take the given width and height; paint later changes posY while the tab
        // opens or closes.
        posX = w;
        posY = h;
        Font unreadFont = FontManager.get(Cage.instance().unreadTitleFont());
        Font readFont = FontManager.get(Cage.instance().readTitleFont());
        Font bodyFont = FontManager.get(Cage.instance().bodyFont());
        // Titles start after a rowHeight-wide icon column and leave 5 pixels at the right. The
        // body is 32 narrower, matching the 16-pixel offset it is painted at, and its height is
        // measured from the description.
        readLabel = new ButtonAction(item.title, readFont, AudioController.rowHeight, 23, getWidth() - AudioController.rowHeight - 5, 17, 2);
        unreadLabel = new ButtonAction(item.title, unreadFont, AudioController.rowHeight, 23, getWidth() - AudioController.rowHeight - 5, 17, 2);
        int bodyH = ButtonAction.measureHeight(item.description, bodyFont, getWidth() - 32);
        bodyLabel = new ButtonAction(item.description, bodyFont, 0, 0, getWidth() - 32, bodyH, 2);
        String hint = AudioController.debugLog.labels[1];
        hintLabel = new ButtonAction(hint, bodyFont, 0, 0, getWidth(), 16, 66);
    }

    public void onShow(boolean animated) {
        // Showing a tab loads its icons and onHide releases them, so they are held only while the
        // list is shown.
        Nav.active = true;
        initIcons();
    }

    @Override
    public void onHide() {
        Nav.active = false;
        releaseIcons();
    }
}
