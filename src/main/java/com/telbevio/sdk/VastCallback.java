/*
 * Called by VastParser.finishParsing with the filled parser, only when parsing was not cancelled.
 */
package com.telbevio.sdk;

public interface VastCallback {
    void onVastParsed(VastParser parser);
}
