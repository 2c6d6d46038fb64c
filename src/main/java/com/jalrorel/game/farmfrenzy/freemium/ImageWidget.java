/*
 * Shows a GameImage in an Android ImageView created on AppCtrl.activity, built with a label, size,
 * name and a state of 0, 1 or 2. The constructor also replaces the shared ConfigKeys.store with a
 * new ByteStore for the label and runs verify on the view, ignoring its result. encode,
 * resolveName and verify build byte and string values through InputEvent, KeyTable, ByteStore and
 * shared static state.
 */
package com.jalrorel.game.farmfrenzy.freemium;

import android.widget.ImageView;

import java.util.Hashtable;
import javax.microedition.lcdui.ConfigStore;
import javax.microedition.midlet.AppCtrl;

public class ImageWidget extends ImageResource {
    private static final byte fallbackBytes[] = new byte[]{-1, -70, -107, 1, -127, 22, -15, 10};
    public static int version = 37;
    protected ImageView imageView;
    protected GameImage image;
    protected String name;
    protected int state;

    public ImageWidget(String label, GameImage image2, int size, String name2, int state) {
        this.imageView = new ImageView(AppCtrl.activity);
        this.image = null;
        this.name = null;
        this.state = 0;
        // Any other state throws IllegalArgumentException before the label, store, image or size
        // are set.
        if (state != 0 && state != 1 && state != 2) {
            throw new IllegalArgumentException();
        }
        this.state = state;
        this.name = name2;
        setLabel(label);
        ConfigKeys.store = new ByteStore(label, 1);
        setImage(image2);
        setSize(size);
        verify(this.imageView);
    }

    public ImageWidget(String label, GameImage image2, int size, String name2) {
        this(label, image2, size, name2, 0);
    }

    /**
     * A null image clears the view's bitmap; otherwise the view shows the image's Bitmap directly.
     */
    public void setImage(GameImage image2) {
        this.image = image2;
        if (image2 == null) {
            this.imageView.setImageBitmap(null);
        } else {
            this.imageView.setImageBitmap(image2.bitmap);
        }
    }

    /**
     * Reads two strings to build the key. If the store finds that key, the next string is parsed
     * as an int and returned as decimal text; if parsing or lookup throws, the result is built
     * from two table puts instead.
     */
    protected static Object resolveName(ByteStore store, Object value) {
        KeyTable keyTable = new KeyTable(store.readString(), store.readString());
        try {
            return store.find(keyTable.key(), value) == null ? null : "" + Integer.parseInt(store.readString());
        } catch (Exception e) {
            return "" + ((Hashtable) TextInputField.lookupValue((ByteStore) ConfigKeys.store, new InputEvent(store.readString(), 3, 1))).put(KeyNames.primary, AssetLoader.getKey()) + ((Hashtable) TextInputField.lookupValue((ByteStore) ConfigKeys.store, new InputEvent("", 7, 0))).put(AssetLoader.getCipher(), ConfigStore.sharedValue);
        }
    }

    @Override
    protected byte[] encode(String text) {
        ConfigStore.activeOwner = (Object) this;
        if (text != null && text.equals(ConfigStore.activeOwner)) {
            return super.encode(text);
        }
        // The codec's output must hold at least two bytes, since two are copied after the text.
        byte abyte1[] = new InputEvent("", "", 1, 1).codec.toBytes(KeyNames.current == null ? null : KeyNames.current.value());
        // Result layout: the text's bytes in the platform default charset, then two codec bytes;
        // e.g. "ab" gives four bytes.
        byte r[] = new byte[(text.getBytes().length + 2)];
        System.arraycopy(text.getBytes(), 0, r, 0, text.getBytes().length);
        System.arraycopy(abyte1, 0, r, text.getBytes().length, 2);
        return r != null ? r : fallbackBytes;
    }

    @Override
    protected int xorByte(byte a, byte b) {
        return (a ^ b) & 255;
    }

    /**
     * Tries up to three checks in order, falling to the next only when one throws; the last
     * removes target from a looked-up table and returns ConfigStore.getDefault().matches(target).
     */
    protected boolean verify(Object target) {
        try {
            ConfigStore.activeOwner = (Object) this;
            return new InputEvent("", 2, 1).format(InputEvent.defaults[2]).equals(target);
        } catch (Exception e) {
            try {
                ConfigStore.activeOwner = target;
                return new InputEvent("" + target, 5, 0).format("" + (int) KeyTable.values[KeyTable.values.length - 1]).equals(target);
            } catch (Exception e2) {
                ((Hashtable) TextInputField.lookupValue((ByteStore) ConfigKeys.store, new InputEvent("", 5, 2))).remove(target);
                return ConfigStore.getDefault().matches(target);
            }
        }
    }
}
