package javax.microedition.lcdui;

/**
 * The resources of one package, as BaseMidlet registers them: package name, a source object,
 * flags and the package whose resources are read.
 */
public class ResourceSet {
    public final String packageName;
    public final Object source;
    public final int flags;
    public final String resourcePackage;

    public ResourceSet(String packageName, Object source, int flags, String resourcePackage) {
        this.packageName = packageName;
        this.source = source;
        this.flags = flags;
        this.resourcePackage = resourcePackage;
    }
}
