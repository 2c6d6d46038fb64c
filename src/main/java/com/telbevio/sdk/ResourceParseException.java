package com.telbevio.sdk;

/**
 * A language pack's resource file could not be read.
 */
public final class ResourceParseException extends Exception {
    private static final long serialVersionUID = 1L;

    public ResourceParseException(Exception cause) {
        super(cause);
    }
}
