/*
 * Draws the full page for one news item: title, optional banner, description, up to two link
 * buttons, a rotating screenshot and a back button. layout builds the labels and buttons from the
 * item and adds the buttons as named children. paint first re-runs layout for this widget and its
 * parent, then draws and moves the children. Positions computed in one paint therefore feed the
 * next, and button placement switches between one row and a stack depending on width.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.util.Calendar;
import javax.microedition.lcdui.Graphics;

public class NewsScreen extends Widget implements Page {

    protected ButtonParams bannerImage;
    protected ButtonParams[] screenshots;

    protected int imageY;
    protected int titleY;
    protected int descY;
    protected int screenshotY;
    protected int buttonY;
    protected int backY;
    protected int footerY;

    protected int bgColor;
    protected ButtonParams tile;

    protected ButtonAction titleLabel;
    protected ButtonAction descLabel;
    protected UrlButton demoButton, buyButton;
    protected PushButton backButton;

    protected NewsItem item;

    /**
     * Time in milliseconds when the screenshot cycle last restarted; because it starts at 0, the
     * first paint wraps at once.
     */
    protected long lastSwitch;

    @Override
    public void paint(Graphics g) {
        // Layout is redone on every paint, with the footerY from the previous paint as the height.
        parent.layout(parent.getWidth(), footerY);
        layout(getWidth(), footerY);

        g.setColor(bgColor);
        g.fillRect(0, 0, getWidth(), getHeight());
        for (int y = 0; y < getHeight(); y += tile.getHeight()) {
            tile.draw(g, 0, y, 0);
        }
        titleLabel.paint(g);

        if (bannerImage != null) {
            // Centres the banner without letting x go negative: at width 480 a 400-pixel banner
            // gives x=40, and a 600-pixel banner gives 0.
            int x = Math.max(0, (getWidth() - bannerImage.getWidth())/2);
            bannerImage.draw(g, x, imageY, 0);
        }
        titleY = imageY + (bannerImage != null ? bannerImage.getHeight() : 0) + 4;
        descLabel.setPosition(14, titleY);
        descLabel.paint(g);

        descY = titleY + descLabel.getHeight() + 20;

        int x1 = 0, x2 = 0;
        // One row: a 432-pixel button pair is centred, so width 800 gives dx=184, with buy at 184
        // and the other button at 400. Without buy, both x values equal dx.
        if (getWidth() > 432) { // Два в ряд
            int dx = (getWidth() - 432)/2;
            if (buyButton != null) { // buyButton is not null
                x1 = dx;
                x2 = x1 + 200 + 16;
            } else {
                x1 = dx;
                x2 = x1;
            }
            buttonY = descY;
        } else { // Друг под другом
            // Stacked: both buttons sit at x=15, and with buy present the second drops 54 pixels
            // below it.
            x1 = 15;
            x2 = 15;
            if (buyButton != null) {
                buttonY = descY + 34 + 4 + 16;
            } else {
                buttonY = descY;
            }
        }
        // Each button is moved only if layout added it, by removing it and adding it again under
        // the same name.
        if (findChild("BTN_BUY") != null) {
            removeChild("BTN_BUY");
            addChild("BTN_BUY", buyButton, x1, descY);
        }
        if (findChild("BTN_DEMO") != null) {
            removeChild("BTN_DEMO");
            addChild("BTN_DEMO", demoButton, x2, buttonY);
        }

        screenshotY = buttonY + 34 + 12;
        if (screenshots != null) {
            // выровняем размеры скриншотов по максимальной высоте
            int maxHeight = screenshots[0].getHeight();
            for (int i=1; i<screenshots.length; i++) {
                maxHeight = Math.max(maxHeight, screenshots[i].getHeight());
            }
            // Space is reserved for the tallest screenshot, so the back button does not move as
            // the images rotate.
            backY = screenshotY + maxHeight + 8;
            long time = Calendar.getInstance().getTime().getTime();
            long dtime = time-lastSwitch;
            // Each screenshot shows for one second. Once a full cycle has passed, lastSwitch
            // restarts and the remainder keeps the phase: with 3 images and dtime 7500, dtime
            // becomes 1500 and index 1 is drawn.
            if (dtime >= screenshots.length*1000) {
                lastSwitch = time;
                dtime = dtime % (screenshots.length*1000);
            }
            int index = (int)(dtime / 1000);
            int x = Math.max(0, (getWidth() - screenshots[index].getWidth())/2);
            screenshots[index].draw(g, x, screenshotY, 0);
        } else {
            backY = screenshotY + 8;
        }

        removeChild("BACK");
        addChild("BACK", backButton, 16, backY);

        // The back button's 40-pixel height plus 4; the next paint lays out with this height.
        footerY = backY + 40 + 4;
    }

    @Override
    public void layout(int w, int h) {
        posX = w;
        posY = h;

        Font l1 = FontManager.get("YCHeadlineRed/1");
        FontManager.get("YCDate/1");
        Font l3 = FontManager.get("YCMain/1");
        Font l4 = FontManager.get("Droid_Sans_w/Droid Sans_w");
        // The title shows gameName when present, otherwise the item title, and gets 10 extra
        // pixels of height.
        int h2 = ButtonAction.measureHeight((item.gameName!=null)?item.gameName:item.title,
                l1, getWidth());
        titleLabel = new ButtonAction((item.gameName!=null)?item.gameName:item.title, l1, 16, 10, getWidth(), h2 + 10,
                2);

        // грузим большой баннер сверху
        if (item.bannerUrl != null && !item.bannerUrl.equals("")) {
            // The banner sits below the title, at the title height plus 18.
            bannerImage = Sound.load(item.bannerUrl, item.bannerCache, 128, 40);
            imageY = h2 + 10 + 8;
        } else {
            imageY = 0;
        }

        titleY = imageY + (bannerImage != null ? bannerImage.getHeight() : 0) + 4;

        h2 = ButtonAction.measureHeight(item.description, l3, getWidth()-16)+16;
        descLabel = new ButtonAction(item.description, l3, 14, titleY, getWidth()-16, h2,
                2);

        descY = titleY + h2 + 20;

        buyButton = null;
        // создаем кнопку Buy
        if (item.downloadText != null && !item.downloadText.equals("")) {
            // Built only for non-empty download text, and it carries downloadAction.
            buyButton = new UrlButton(202, 34,
                    AnimatedImage.create(12, 0), 
                    AnimatedImage.create(13, 0),
                    AnimatedImage.create(14, 0),
                    new ButtonAction(item.downloadText, l4, 26, 7, 154, 30, 32), 
                    AnimatedImage.create(17, 0),
                    8, -15, item.downloadAction);
        }

        demoButton = null;
        // создаем кнопку More
        if (item.moreText != null && !item.moreText.equals("")) {
            demoButton = new UrlButton(202, 34,
                    AnimatedImage.create(12, 0),
                    AnimatedImage.create(13, 0),
                    AnimatedImage.create(14, 0),
                    new ButtonAction(item.moreText, l4, 16, 2, 154, 30, 96),
                    AnimatedImage.create(19, 0),
                    0, -17, item.moreAction);
        }

        int dx;
        int dy;
        int x1;
        int x2;
        // Here the one-row threshold is 416, with buy at dx and the other button at dx+216; dy is
        // the height the buttons take before the screenshots.
        if (getWidth() > 416) { // Два в ряд
            dx = (getWidth() - 416)/2;
            if (buyButton != null) {
                x1 = dx;
                addChild("BTN_BUY", buyButton, x1, descY);
            }
            buttonY = descY;
            x1 = dx + 200;
            x2 = x1 + 16;
            if (demoButton != null) {
                addChild("BTN_DEMO", demoButton, x2, descY);
            }
            dy = 34 + 4;
        } else { // Друг под другом
            // Stacked: buy at x=15 and the other button 54 pixels lower; dy=88 reserves room for
            // both rows.
            if (buyButton != null) {
                x1 = 15;
                addChild("BTN_BUY", buyButton, x1, descY);
                buttonY = descY + 34 + 4 + 16;
            } else {
                buttonY = descY;
            }
            x2 = 15;
            if (demoButton != null) {
                addChild("BTN_DEMO", demoButton, x2, buttonY);
            }
            dy = 88;
        }

        // грузим скриншоты
        if (item.screenshotsUrl != null && !item.screenshotsUrl.equals("")) {
            // Each url and cache name gets the digit i+1 in place of every '#', so "shot#.png"
            // becomes shot1.png, shot2.png and so on.
            screenshots = new Sound[item.screenshotCount];
            for (int i=0; i<item.screenshotCount; i++) {
                char c = String.valueOf(i+1).charAt(0);
                String url = item.screenshotsUrl.replace('#', c);
                String cache = item.screenshotsCache.replace('#', c);
                screenshots[i] = Sound.load(url, cache, 32, 32);
            }
            screenshotY = dy + descY + 12;
            // Only the first screenshot's height is used here; paint recomputes backY from the
            // tallest.
            backY = screenshotY + screenshots[0].getHeight() + 8;
        } else {
            backY = screenshotY + 8;
        }

        backButton = new PushButton(80, 40,
                AnimatedImage.create(12, 0), 
                AnimatedImage.create(13, 0),
                AnimatedImage.create(14, 0),
                new ButtonAction("Назад", l4, 4, 2, 56, 30, 96));
        addChild("BACK", backButton, 16, backY);

        footerY = backY + 40 + 4;
    }

    protected NewsScreen() {
        super(0, 0);
    }

}
