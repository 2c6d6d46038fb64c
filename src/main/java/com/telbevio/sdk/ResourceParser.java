package com.telbevio.sdk;

import java.io.IOException;
import java.io.InputStream;

/**
 * Base of the parsers that read one kind of resource from a language pack.
 */
public abstract class ResourceParser {
    private final ZipArchive zipArchive;

    public ResourceParser(ZipArchive zipArchive) {
        this.zipArchive = zipArchive;
    }

    protected final InputStream openEntry(String name) throws IOException {
        return zipArchive.openEntry(name);
    }
}
