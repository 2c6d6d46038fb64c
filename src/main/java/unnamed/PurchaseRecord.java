/*
 * Carries one purchase result (user id, sku, type, quantity) for an AmazonPurchaser. write stores
 * it through a DataOutputStream, and read restores it in the same field order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

final class PurchaseRecord {
    public String userId = null;
    public String sku = null;
    /**
     * PurchaseUpdatesTask uses type 2 for revoked skus and type 0 for restored free goods; 3 and a
     * quantity of -1 are the defaults here.
     */
    public int type = 3;
    public int quantity = -1;
    final AmazonPurchaser owner;

    public PurchaseRecord(AmazonPurchaser amazonPurchaser) {
        this.owner = amazonPurchaser;
    }

    public PurchaseRecord(AmazonPurchaser amazonPurchaser, String id, String sku, int type, int quantity) {
        this.owner = amazonPurchaser;
        this.userId = id;
        this.sku = sku;
        this.type = type;
        this.quantity = quantity;
    }

    public void write(DataOutputStream stream) throws IOException {
        // writeUTF cannot take null, so a missing value is stored as a single space and read turns
        // it back into null. An id or sku that really is one space would also come back as null.
        stream.writeUTF(this.userId == null ? " " : this.userId);
        stream.writeUTF(this.sku == null ? " " : this.sku);
        stream.writeInt(this.type);
        stream.writeInt(this.quantity);
    }

    public void read(DataInputStream stream) throws IOException {
        this.userId = stream.readUTF();
        if (" ".equals(this.userId)) {
            this.userId = null;
        }

        this.sku = stream.readUTF();
        if (" ".equals(this.sku)) {
            this.sku = null;
        }

        this.type = stream.readInt();
        this.quantity = stream.readInt();
    }

    @Override
    public String toString() {
        return javax.microedition.midlet.p.a
                ? "!!!PR: {" + this.userId + ", " + this.sku + ", " + this.type + ", "
                + this.quantity + "}"
                : super.toString();
    }
}
