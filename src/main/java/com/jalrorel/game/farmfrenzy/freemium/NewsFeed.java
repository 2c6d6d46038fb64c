/*
 * Turns a named news XML feed into news items for a shared cache. create() builds the feed and
 * queues it for download, and onDownloadComplete receives the bytes and a status string. A failed
 * download can fall back to a bundled file chosen by the news language. The parsed items are
 * merged into the cache, then passed with the cache contents to the news display update.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Vector;
import javax.microedition.midlet.AppCtrl;

import org.xmlpull.v1.XmlPullParser;

public class NewsFeed implements Spawner {

    /**
     * One pull parser serves every feed; it is created on the first create() call and locked
     * during each parse, so two feeds never use it at once.
     */
    protected static XmlPullParser parser = null;
    protected String name;
    protected boolean loaded = false;
    protected boolean cached;
    protected boolean allowLocal;

    public String getName() { return name; }
    public String getSource() { return null; }

    public static NewsFeed create(String name, boolean cached, boolean allowLocal) {
        if (parser == null) parser = Xml.newPullParser();
        NewsFeed feed = new NewsFeed(name, cached, allowLocal);
        DownloadQueue.add(feed);
        return feed;
    }

    public void onDownloadComplete(byte[] data, String param) {

        // A null body or a status not starting with "Ok" counts as a failure; with allowLocal
        // false the feed stays unloaded and nothing is merged.
        if (data == null || !param.startsWith("Ok")) {
            // Нет файла - пытаемся подставить локальную новость
            if (!allowLocal) return;

            // Загружаем локальную новость
            String language = "en";
            // Any news language other than "ru" uses the English file.
            if (AudioController.news.getLanguage().equals("ru")) language = "ru";
            InputStream is = null;
            // If opening or reading fails, the exception is swallowed and data stays null; the
            // parse below then fails and is only logged.
            try {
                is = AppCtrl.openResource("/yourcraft/local_news_"+language+".xml");
                data = AudioController.readFully(is);
            } catch (Exception e) {
            } finally {
                try { is.close(); } catch (Exception e) {}
            }
        }

        Vector<Hud> news = new Vector<Hud>();

        // выпарсить новости из полученного или локального xml
        synchronized (parser) {
            try {
                parser.setInput(new ByteArrayInputStream(data), "UTF8");
                parser.nextTag();
                parser.require(XmlPullParser.START_TAG, null, "newsList");
                parser.nextTag();
                // Each child of newsList must be an item; only an item with exactly one attribute,
                // named type, whose value is one of the two known kinds adds an entry.
                do {
                    parser.require(XmlPullParser.START_TAG, null, "item");
                    Hud item = null;
                    if (parser.getAttributeCount() == 1) {
                        String attrName = parser.getAttributeName(0);
                        String attrValue = parser.getAttributeValue(0);
                        if (attrName.equals("type")) {
                            if (attrValue.equals("news_new_game_1")) {
                                item = new NewsItem().readXml(parser);
                                news.addElement(item);
                            }
                            else if (attrValue.equals("local_news")) {
                                item = new LocalNewsItem().readXml(parser);
                                news.addElement(item);
                            }
                        }
                    }
                    parser.require(XmlPullParser.END_TAG, null, "item");
                } while (parser.nextTag() != XmlPullParser.END_TAG);
                parser.require(XmlPullParser.END_TAG, null, "newsList");
                parser.next();
                parser.require(XmlPullParser.END_DOCUMENT, null, null);
            } catch (Exception e) {
                // On a parse error, the items added before it are kept and still merged.
                AudioController.news.log("NewsFeed::onDlComplete: "+e.getMessage());
            }
        }

        // Set even when parsing failed, so loaded means the download was processed, not that it
        // succeeded.
        loaded = true;

        AudioController.newsCache.merge(news, cached);
        AudioController.news.update(AudioController.newsCache.getItems(), news, cached);
    }

    protected NewsFeed(String name, boolean cached, boolean allowLocal) {
        this.name = name;
        this.cached = cached;
        this.allowLocal = allowLocal;
    }

}
