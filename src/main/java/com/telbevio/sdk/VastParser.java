/*
 * Holds what a VAST parse collects: the tracker URL lists, the first click-through and media file
 * URLs, a wrapper-depth counter and the HTTP client used to follow wrappers. VastParseTask fills
 * it, and finishParsing is the common end step for both completion and cancellation.
 */
package com.telbevio.sdk;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.HttpClient;

public final class VastParser {
	/**
	 * Advanced by VastParseTask for each followed wrapper and set back to 0 by finishParsing.
	 */
	int wrapperDepth;
	public String clickThroughUrl;
    public String mediaFileUrl;
    public List<String> impressions;
    public List<String> startTrackers;
    public List<String> firstQuartileTrackers;
    public List<String> midpointTrackers;
    public List<String> thirdQuartileTrackers;
    public List<String> completeTrackers;
    public List<String> clickTrackers;
    public VastCallback callback;
    public VastParseTask task;
    HttpClient httpClient;

    public VastParser() {
        impressions = new ArrayList<String>();
        startTrackers = new ArrayList<String>();
        firstQuartileTrackers = new ArrayList<String>();
        midpointTrackers = new ArrayList<String>();
        thirdQuartileTrackers = new ArrayList<String>();
        completeTrackers = new ArrayList<String>();
        clickTrackers = new ArrayList<String>();

        // The client is created here and shut down in finishParsing, so it lasts one parse.
        httpClient = HttpClientFactory.create(30000);
    }

    // Releases the HTTP client and resets state; the callback is only notified when parsing was not cancelled.
    static void finishParsing(VastParser parser, boolean cancelled) {
        ResourceHelper.shutdownHttpClient(parser.httpClient);
        parser.wrapperDepth = 0;
        parser.task = null;
        if (!cancelled) {
            // The callback must be set before an uncancelled parse finishes, or this throws
            // NullPointerException.
            parser.callback.onVastParsed(parser);
        }
    }
}
