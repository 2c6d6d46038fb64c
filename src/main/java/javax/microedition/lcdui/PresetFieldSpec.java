package javax.microedition.lcdui;

/**
 * A field whose value is given in advance (ScreenItem.DEFAULT_SPEC).
 */
public class PresetFieldSpec extends FieldSpec {
    public PresetFieldSpec(String name, String value, int kind, int flags) {
        super(name, value, kind, flags);
    }
}
