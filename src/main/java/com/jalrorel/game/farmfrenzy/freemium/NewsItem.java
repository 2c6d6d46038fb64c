/*
 * Holds one news entry and moves it between three forms: an XML item element read through a pull
 * parser, a binary record written to a DataOutputStream, and the same record read back by the
 * DataInputStream constructor. Optional parts travel in pairs: banner url and cache; screenshots
 * url, cache and count; more and download text and action. Both readers drop a pair entirely when
 * it is incomplete, and the binary form stores an absent pair as empty strings.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NewsItem implements Hud {

    /**
     * Written as the first int of every binary record; the DataInputStream constructor does not
     * read it, so the caller must consume it first.
     */
    public int version = 0x000100;

    public int guid = -1;
    public String title = null;
    public String pubDate = null;
    public String gameName = null;
    public String bannerUrl = null, bannerCache = null;
    public String description = null;
    public String imageUrl = null, imageCache = null;
    public String screenshotsUrl = null, screenshotsCache = null;
    public int screenshotCount = 0;
    public String moreText = null, moreAction = null;
    public String downloadText = null, downloadAction = null;
    public boolean read = false;

    public NewsItem() {
    }

    /**
     * Reads fields in the order writeTo writes them after the version int. Empty strings mark
     * absent parts: an empty gameName becomes null, and an empty banner url or more/download
     * action nulls its whole pair. An IOException is logged and leaves the unread fields at their
     * defaults.
     */
    public NewsItem(DataInputStream dis) {
        try {
            guid = dis.readInt();
            title = dis.readUTF();
            pubDate = dis.readUTF();
            gameName = dis.readUTF();
            if (gameName.equals("")) gameName = null;
            bannerUrl = dis.readUTF();
            bannerCache = dis.readUTF();
            if (bannerUrl.equals("")) {
                bannerUrl = bannerCache = null;
            }
            description = dis.readUTF();
            imageUrl = dis.readUTF();
            imageCache = dis.readUTF();
            screenshotsUrl = dis.readUTF();
            screenshotsCache = dis.readUTF();
            // The stored count is clamped too, so a record holding 15 yields 9, and a stored 0
            // drops the screenshot url and cache.
            screenshotCount = screenshotCountOf(dis.readInt());
            if (screenshotCount == 0) {
                screenshotsUrl = screenshotsCache = null;
            }
            moreText = dis.readUTF();
            moreAction = dis.readUTF();
            if (moreAction.equals("")) {
                moreText = moreAction = null;
            }
            downloadText = dis.readUTF();
            downloadAction = dis.readUTF();
            if (downloadAction.equals("")) {
                downloadText = downloadAction = null;
            }
            read = dis.readBoolean();
        } catch (IOException e) {
            AudioController.news.log("News::News:  cannot deserialize from file");
        }
    }

    /**
     * Expects the parser on an item start tag and leaves it on the matching end tag, as the feed's
     * loop requires. Text children are read with nextText. Banner, image, screenshots, more and
     * download carry their data in attributes, and nextText only moves to their end tag. A
     * non-numeric guid or count throws NumberFormatException out of this method.
     */
    public Hud readXml(XmlPullParser xml) throws IOException, XmlPullParserException {
            xml.nextTag();
            do {
                xml.require(XmlPullParser.START_TAG, null, null);
                String tag = xml.getName();
                if (tag.equals("guid")) {
                    guid = Integer.valueOf(xml.nextText());
                }
                else if (tag.equals("title")) title = xml.nextText();
                else if (tag.equals("pubDate")) pubDate = xml.nextText();
                else if (tag.equals("gameName")) gameName = xml.nextText();
                else if (tag.equals("banner")) {
                    bannerUrl = xml.getAttributeValue(null, "url");
                    bannerCache = xml.getAttributeValue(null, "cache");
                    xml.nextText();
                }
                else if (tag.equals("description")) description = xml.nextText();
                else if (tag.equals("image")) {
                    imageUrl = xml.getAttributeValue(null, "url");
                    imageCache = xml.getAttributeValue(null, "cache");
                    xml.nextText();
                }
                else if (tag.equals("screenshots")) {
                    screenshotsUrl = xml.getAttributeValue(null, "url");
                    screenshotCount = screenshotCountOf(Integer.valueOf(xml.getAttributeValue(null, "count")));
                    screenshotsCache = xml.getAttributeValue(null, "cache");
                    xml.nextText();
                }
                else if (tag.equals("more")) {
                    moreText = xml.getAttributeValue(null, "text");
                    moreAction = xml.getAttributeValue(null, "action");
                    xml.nextText();
                }
                else if (tag.equals("download")) {
                    downloadText = xml.getAttributeValue(null, "text");
                    downloadAction = xml.getAttributeValue(null, "action");
                    xml.nextText();
                }
                else if (tag.equals("read")) {
                    // Only the exact text 1 marks the item read; anything else, including true,
                    // leaves it unread.
                    read = "1".equals(xml.nextText());
                }
            } while (xml.nextTag() != XmlPullParser.END_TAG);

            // Incomplete pairs are cleared so later code can test one field: a banner with a url
            // but no cache attribute ends with both null.
            if (bannerUrl == null || bannerCache == null) bannerUrl = bannerCache = null;
            if (imageUrl == null || imageCache == null) imageUrl = imageCache = null;
            // Screenshots also need a count above zero; count="0" clears the url and cache as
            // well.
            if (screenshotsUrl == null || screenshotsCache == null || screenshotCount == 0) {
                screenshotsUrl = screenshotsCache = null;
                screenshotCount = 0;
            }
            if (moreAction == null || moreText == null) moreAction = moreText = null;
            if (downloadAction == null || downloadText == null) downloadAction = downloadText = null;

            return this;
    }

    /**
     * Writes the version first, then each field in the order the stream constructor reads them. An
     * absent pair becomes two empty strings, and absent screenshots also get a count of 0, so the
     * reader's field order always lines up.
     */
    public void writeTo(DataOutputStream dos) {
        try {
            dos.writeInt(version);
            dos.writeInt(guid);
            dos.writeUTF(title);
            dos.writeUTF(pubDate);
            if(gameName != null) dos.writeUTF(gameName); else dos.writeUTF("");
            if(bannerUrl != null) {
                dos.writeUTF(bannerUrl);
                dos.writeUTF(bannerCache);
            }
            else {
                dos.writeUTF("");
                dos.writeUTF("");
            }
            dos.writeUTF(description);
            dos.writeUTF(imageUrl);
            dos.writeUTF(imageCache);
            if(screenshotsUrl != null) {
                dos.writeUTF(screenshotsUrl);
                dos.writeUTF(screenshotsCache);
                dos.writeInt(screenshotCount);
            }
            else {
                dos.writeUTF("");
                dos.writeUTF("");
                dos.writeInt(0);
            }
            if(moreAction != null) {
                dos.writeUTF(moreText);
                dos.writeUTF(moreAction);
            }
            else {
                dos.writeUTF("");
                dos.writeUTF("");
            }
            if(downloadAction != null) {
                dos.writeUTF(downloadText);
                dos.writeUTF(downloadAction);
            }
            else {
                dos.writeUTF("");
                dos.writeUTF("");
            }
            dos.writeBoolean(read);
        } catch (IOException e) {
            AudioController.news.log("News::save:  cannot serialize to file");
        }
    }

    public boolean isValid() {
        return true;
    }

    // Screenshot urls are numbered by a single digit replacing '#', so 1..9.
    private static int screenshotCountOf(int count) {
        // Clamps to 0..9: -2 gives 0, 5 gives 5, 12 gives 9.
        return count < 0 ? 0 : Math.min(count, 9);
    }
}
