package javax.microedition.rms;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.AppCtrl;

/**
 * MIDP RecordStore: a named list of byte records, kept as one file in the app's files folder.
 * Record ids start at 1 in the order the records were added. Opening a name that is open already
 * gives the same store, which stays open until it is closed as often as it was opened.
 */
public class RecordStore {
    private static final Hashtable<String, RecordStore> open = new Hashtable<>();
    private final File file;
    private final Vector<byte[]> records = new Vector<>();
    private int opened;

    private RecordStore(File file) {
        this.file = file;
    }

    private static File fileOf(String name) {
        File dir = new File(AppCtrl.activity.getFilesDir(), "rms");
        dir.mkdirs();
        return new File(dir, name);
    }

    /** Opens the store; a missing one is made when create is set, and is an error otherwise. */
    public static synchronized RecordStore openRecordStore(String name, boolean create) throws IOException {
        RecordStore rs = open.get(name);
        if (rs != null) {
            rs.opened++;
            return rs;
        }
        rs = new RecordStore(fileOf(name));
        if (rs.file.exists()) {
            try (DataInputStream in = new DataInputStream(new FileInputStream(rs.file))) {
                for (int n = in.readInt(); n > 0; n--) {
                    byte[] r = new byte[in.readInt()];
                    in.readFully(r);
                    rs.records.addElement(r);
                }
            }
        } else if (create) {
            rs.write();
        } else {
            throw new FileNotFoundException("no record store " + name);
        }
        rs.opened = 1;
        open.put(name, rs);
        return rs;
    }

    public static void deleteRecordStore(String name) throws IOException {
        if (!fileOf(name).delete()) {
            throw new FileNotFoundException("no record store " + name);
        }
    }

    /** Adds len bytes of data from offset as a new record; returns its id. */
    public synchronized int addRecord(byte[] data, int offset, int len) throws IOException {
        byte[] r = new byte[len];
        System.arraycopy(data, offset, r, 0, len);
        records.addElement(r);
        write();
        return records.size();
    }

    public synchronized byte[] getRecord(int id) throws IOException {
        if (id < 1 || id > records.size()) {
            throw new IOException("no record " + id);
        }
        return records.elementAt(id - 1).clone();
    }

    public void closeRecordStore() {
        synchronized (RecordStore.class) {
            if (--opened == 0) {
                open.remove(file.getName());
            }
        }
    }

    private void write() throws IOException {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            out.writeInt(records.size());
            for (byte[] r : records) {
                out.writeInt(r.length);
                out.write(r);
            }
        }
    }
}
