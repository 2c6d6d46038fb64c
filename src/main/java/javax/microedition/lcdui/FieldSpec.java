package javax.microedition.lcdui;

/**
 * A named field with a default value; matches tells whether an object names this field.
 */
public class FieldSpec {
    public final String name;
    public final String value;
    public final int kind;
    public final int flags;

    public FieldSpec(String name, String value, int kind, int flags) {
        this.name = name;
        this.value = value;
        this.kind = kind;
        this.flags = flags;
    }

    public boolean matches(Object o) {
        return name.equals(o);
    }
}
