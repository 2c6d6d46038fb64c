/*
 * Keeps string values in files on external storage, one file per key, under a fixed folder and
 * with a common extension. read returns the file's text, or null when the file is absent or
 * unreadable. write replaces the file, creating the folder first if needed, and only logs on
 * failure.
 */
package com.telbevio.sdk;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public final class SdCardStorage {
    private String extension;

    public SdCardStorage(String extension) {
        // Slashes and colons are removed so the extension cannot add folders; "j/s:on" becomes
        // "json".
        this.extension = extension.replaceAll("[/:]", "");
    }

    public final String read(String key) {
        String data = null;

        File file = getFile(key);

        // A missing file gives null rather than an empty string.
        if(file.exists()) {
            try {
                FileInputStream fis = new FileInputStream(file);
                try {
                    // Text is decoded with the platform default charset, matching getBytes in
                    // write.
                    data = IOUtils.toString(fis);
                } finally {
                    fis.close();
                }
            } catch (FileNotFoundException e) {
            } catch (IOException e) {
            }
        }

        return data;
    }

    public final void write(String key, String data) {
        File file = getFile(key);

        if(!file.exists()) {
            // The folder is only created when the file is missing, since an existing file means
            // the folder exists.
            String baseDirectory = getBaseDirectory();
            new File(baseDirectory).mkdirs();
        }

        try {
            FileOutputStream fos = new FileOutputStream(file);
            try {
                // Null data writes an empty file, which read then returns as "".
                byte[] bytes = data == null ? new byte[0] : data.getBytes();
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (IOException e) {
            // Failures are not reported to the caller; the data only appears in the log.
            Log.e("SdCardUtils", data + " wasn't written on /sdcard");
        }
    }

    public static String getBaseDirectory() {
        return Environment.getExternalStorageDirectory().getPath() + "/com.telbevio.sdk";
    }

    public File getFile(String key) {
        // Example: key "user" with extension "json" gives <external
        // storage>/com.telbevio.sdk/user.json.
        String filename = getBaseDirectory() + '/' + key + '.' + this.extension;
        return new File(filename);
    }
}
