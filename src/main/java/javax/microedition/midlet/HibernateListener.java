/*
 * Saves and restores game state through Application's saved-instance bundle.
 */
package javax.microedition.midlet;

import android.os.Bundle;

public interface HibernateListener {
    void restore(Bundle bundle);

    void save(Bundle bundle);
}
