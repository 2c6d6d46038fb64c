/*
 * Base for screen items drawn as a vertical Android LinearLayout, where an optional title TextView
 * sits at child 0 and one content view follows it. Subclasses pass their widget to addContentView,
 * setTitle adds or removes the title view, and setStyle turns style bits into gravity for the
 * TextView children. notifyOwner passes changes to the owning ItemScreen's state listener. One
 * static slot, shared by all instances, backs getProperties and putProperty.
 */
package javax.microedition.lcdui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;
import java.util.regex.PatternSyntaxException;

import javax.microedition.midlet.AppCtrl;

public abstract class ScreenItem {
    /**
     * Shared by every instance. putProperty writes it and getProperties returns it cast to
     * Hashtable, so a value that is not a Hashtable makes that cast throw.
     */
    private static Object cachedValue = null;
    public static final FieldSpec EMPTY_SPEC = new FieldSpec("", "", 1, 0);
    public static final PresetFieldSpec DEFAULT_SPEC = new PresetFieldSpec("1", "", 1, 0);
    /**
     * Root view returned by getView; setTitle keeps the title view, when shown, at child 0.
     */
    protected LinearLayout container = new LinearLayout(AppCtrl.activity);
    protected TextView titleView = new TextView(AppCtrl.activity);
    protected int style = 0;
    protected int alignment = 0;
    protected Vector children = new Vector<>();
    protected ItemOwner listener = null;
    protected ValueResolver commandHandler = null;
    protected ItemScreen owner = null;
    protected ValueResolver itemHandler = null;

    protected ScreenItem() {
        // The tag links the view back to this item. Orientation 1 is vertical, gravity 48 is TOP,
        // and the params -1/-2 mean MATCH_PARENT width and WRAP_CONTENT height.
        this.container.setTag(this);
        this.container.setOrientation(1);
        this.container.setGravity(48);
        this.container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        this.titleView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        // Applies style 0 (gravity 0). The container has no children yet, so nothing is updated
        // here.
        setStyle(this.style);
    }

    protected View getView() {
        return this.container;
    }

    protected void addContentView(View view) {
        // The content slot is index 1 when the title is shown, else 0. If exactly one view fills
        // that slot it is replaced, unless it is already the given view. For example, with a title
        // and old content the count is 2 = idx + 1, so the view at 1 is removed and the new one is
        // inserted at 1.
        int idx = this.container.getChildAt(0) == this.titleView ? 1 : 0;
        if (this.container.getChildCount() == idx + 1) {
            if (this.container.getChildAt(idx) == view) {
                return;
            }
            this.container.removeViewAt(idx);
        }
        this.container.addView(view, idx);
    }

    public void setTitle(String value) {
        // Items owned by an AlertScreen may not change their title.
        if (this.owner != null && (this.owner instanceof AlertScreen)) {
            throw new IllegalStateException();
        }
        // The text is set even when it is null. A null title then detaches the view, and a
        // non-null title attaches it at index 0 if it is not there already.
        this.titleView.setText(value);
        if (value == null && this.container.getChildAt(0) == this.titleView) {
            this.container.removeViewAt(0);
        } else if (value != null && this.container.getChildAt(0) != this.titleView) {
            this.container.addView(this.titleView, 0);
        }
    }

    public String getTitle() {
        // Returns null while the title view is detached, even if it still holds text.
        return this.container.getChildAt(0) == this.titleView ? this.titleView.getText().toString() : null;
    }

    /**
     * Style bits become Android Gravity values: bit 1 gives LEFT (3) and bit 2 gives RIGHT (5);
     * bit 16 gives TOP (48) and bit 32 gives BOTTOM (80). Both bits of a pair together give the
     * centre gravity, CENTER_HORIZONTAL (1) or CENTER_VERTICAL (16).
     */
    public void setStyle(int val) {
        this.style = val;
        this.alignment = 0;
        if ((this.style & 3) == 1) {
            this.alignment |= 3;
        } else if ((this.style & 3) == 2) {
            this.alignment |= 5;
        } else if ((this.style & 3) != 0) {
            this.alignment |= 1;
        }
        if ((this.style & 48) == 16) {
            this.alignment |= 48;
        } else if ((this.style & 48) == 32) {
            this.alignment |= 80;
        } else if ((this.style & 48) != 0) {
            this.alignment |= 16;
        }
        // Only children present now get the gravity; views added later by addContentView are not
        // updated here.
        int N = this.container.getChildCount();
        for (int i = 0; i < N; i++) {
            View view = this.container.getChildAt(i);
            if (view != null && (view instanceof TextView)) {
                ((TextView) view).setGravity(this.alignment);
            }
        }
    }

    public void notifyOwner() {
        // Does nothing without an owner, or when the owner has no state listener.
        if (this.owner != null && this.owner.stateListener != null) {
            this.owner.stateListener.itemStateChanged(this);
        }
    }

    protected Hashtable getProperties(String name) {
        // A null name returns a new empty Properties. Any other name returns the shared value,
        // whatever the name is.
        if (name == null) {
            return new Properties();
        }
        return (Hashtable) cachedValue;
    }

    protected Object putProperty(String key, Object value) {
        // A null key leaves the shared slot untouched and returns a new Properties. Otherwise the
        // value replaces the slot and is returned.
        if (key == null) {
            return new Properties();
        }
        cachedValue = value;
        return value;
    }

    /**
     * Tests f against each pattern in s, starting at index i, with String.matches, which needs the
     * whole string to match. A pattern that fails to compile is printed and skipped, and other
     * exceptions, such as a null f, are skipped silently. Returns false for a null array or when
     * nothing matches.
     */
    protected boolean matchesAny(int i, String f, String[] s) {
        if (s != null) {
            while (i < s.length) {
                try {
                    if (f.matches(s[i])) {
                        return true;
                    }
                } catch (PatternSyntaxException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                }
                i++;
            }
            return false;
        }
        return false;
    }

    protected byte[] getTitleMarker(String title) {
        // Picks one of two fixed 8-byte arrays, depending on whether title equals the title view's
        // current text. A null title throws.
        return !title.equals(this.titleView.getText()) ? new byte[]{21, 19, -97, 97, 81, 21, 37, -69} : new byte[]{-123, -93, -1, -111, -127, 5, 85, -6};
    }

    protected int mixBytes(byte b, byte b2) {
        // Both bytes are sign-extended to int before subtracting, then XORed with 250; for
        // example, b = 10 and b2 = 3 give 7 ^ 250 = 253.
        return (b - b2) ^ 250;
    }

    public String clearAndGetTitle(Object obj) {
        // Clears the item handler only when obj is non-null, and in both cases returns the current
        // title.
        if (obj != null) {
            this.itemHandler = null;
        }
        return getTitle();
    }

    public String resetAndGetTitle() {
        this.itemHandler = null;
        return getTitle();
    }

    protected Object getFromHandler(String val) {
        // A null key returns the handler itself. Any other key goes to the handler's lookup, which
        // throws when no handler is set.
        return val == null ? this.itemHandler : this.itemHandler.lookup(val);
    }

    protected Object getFromHandlerByObject(Object val) {
        return val == null ? this.itemHandler : this.itemHandler.lookupObject(val);
    }

    public InputStream wrapStream(InputStream stream) {
        // Returns the stream unchanged; subclasses may override this to wrap it.
        return stream;
    }
}
