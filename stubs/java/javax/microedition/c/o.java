// Stand-in for the obfuscated online-menu and ad library bundled with the layer (not in the tree,
// not served): the callback that receives an ad slot's result.
package javax.microedition.c;

public interface o {
    void a(Object result);
}
