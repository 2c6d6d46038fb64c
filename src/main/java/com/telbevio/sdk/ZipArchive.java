package com.telbevio.sdk;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A language pack: a zip with the layout of an app's res folder.
 */
public final class ZipArchive extends ZipFile {
    public ZipArchive(String path) throws IOException {
        super(path);
    }

    public final InputStream openEntry(String name) throws IOException {
        ZipEntry entry = getEntry(name);
        if (entry == null) {
            throw new FileNotFoundException(name);
        }
        return getInputStream(entry);
    }
}
