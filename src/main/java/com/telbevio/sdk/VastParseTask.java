/*
 * Background AsyncTask that parses VAST XML into its VastParser, following wrapper ad tags over
 * HTTP. Each pass wraps the XML in a synthetic root, parses it to a DOM and appends trackers to
 * the parser's lists. It keeps the first click-through and media URLs found and fetches the next
 * document while an ad tag exists and the depth limit allows. Both completion and cancellation end
 * in VastParser.finishParsing on the UI thread.
 */
package com.telbevio.sdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.xml.sax.InputSource;

public final class VastParseTask extends AsyncTask<String, Integer, Void> {
	private VastParser parser;

	@Override
    protected final void onCancelled() {
        // Passing true makes finishParsing skip the callback, so a cancelled parse reports
        // nothing.
        VastParser.finishParsing(parser, true);
    }

    @Override
    protected final void onPostExecute(final Void result)
    {
        VastParser.finishParsing(parser, false);
    }

    @Override
    protected final Void doInBackground(final String... params) {
        try {
            // Only the first string is used; null or empty input collects nothing, and the
            // callback still runs.
            if (params != null && params.length > 0) {
                String vastXml = params[0];
                while (vastXml != null && vastXml.length() > 0 && !isCancelled()) {
                	VastParser parser = this.parser;
                    final VastDocument vastDocument = new VastDocument();

                    // Strip the XML declaration and wrap the contents in a single root element before parsing.
                    vastXml = "<MPMoVideoXMLDocRoot>" + vastXml.replaceFirst("<\\?.*\\?>", "")
                            + "</MPMoVideoXMLDocRoot>";

                    DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
                    documentBuilderFactory.setCoalescing(true); // converts CDATA nodes to Text nodes
                    documentBuilderFactory.setExpandEntityReferences(false);
                    DocumentBuilder builder = documentBuilderFactory.newDocumentBuilder();
                    vastDocument.document = builder
                            .parse(new InputSource(new StringReader(vastXml)));

                    // Begin parsing of VAST XML
                    parser.impressions.addAll(vastDocument.getElementValues(ElementType.IMPRESSION_TRACKER));
                    parser.impressions.addAll(vastDocument.getElementValues(ElementType.MP_IMPRESSION_TRACKER));

                    // Fetch this level's event tracker URLs and add them to the cumulative Lists
                    parser.startTrackers.addAll(vastDocument.getEventTrackers(EventType.START));
                    parser.firstQuartileTrackers.addAll(vastDocument.getEventTrackers(EventType.FIRST_QUARTILE));
                    parser.midpointTrackers.addAll(vastDocument.getEventTrackers(EventType.MIDPOINT));
                    parser.thirdQuartileTrackers.addAll(vastDocument.getEventTrackers(EventType.THIRD_QUARTILE));
                    parser.completeTrackers.addAll(vastDocument.getEventTrackers(EventType.COMPLETE));

                    parser.clickTrackers.addAll(vastDocument.getElementValues(ElementType.CLICK_TRACKER));
                    // Only the first click-through URL found is kept.
                    if (parser.clickThroughUrl == null) {
                    	List<String> clickThroughs = vastDocument.getElementValues(ElementType.CLICK_THROUGH);
                        // A level with no click-through leaves the field null, so a deeper level
                        // can still fill it.
                        parser.clickThroughUrl = clickThroughs.size() > 0 ? clickThroughs.get(0) : null;
                    }

                    // Only the first media file found is kept.
                    if (parser.mediaFileUrl == null) {
                    	List<String> mediaFiles = vastDocument.getElementValues(ElementType.MEDIA_FILE);
                        parser.mediaFileUrl = mediaFiles.size() > 0 ? mediaFiles.get(0) : null;
                    }

                    String nextVastTag;
                    List<String> vastTags = vastDocument.getElementValues(ElementType.VAST_AD_TAG);
                    if (vastTags.size() > 0) {
                        nextVastTag = vastTags.get(0);
                    } else {
                        nextVastTag = null;
                    }
                    // Starting from a wrapperDepth of 0, at most 20 ad tags are fetched; after
                    // that the loop ends even if another tag is present.
                    if (nextVastTag != null && parser.wrapperDepth < 20) {
                        // If there's a VAST ad tag, follow it. The tracker URLs are cumulative.
                        parser.wrapperDepth++;

                        HttpGet httpGet = new HttpGet(nextVastTag);
                        // This blocking request is allowed because doInBackground runs off the UI
                        // thread. A network exception jumps to the catch, keeping whatever was
                        // gathered so far.
                        HttpResponse response = parser.httpClient.execute(httpGet);

                        HttpEntity entity = response.getEntity();
                        if (entity != null) {
                            vastXml = ResourceHelper.streamToString(entity.getContent());
                        } else {
                            vastXml = null;
                        }
                    } else {
                        vastXml = null;
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged; the task still finishes normally, so onPostExecute
            // delivers whatever was collected.
            Log.d("MoPub", "Failed to parse VAST XML", e);
        }
        return null;
    }
	
	/**
	 * Every background pass and both finish hooks use this parser, so it must not be null.
	 */
	private VastParseTask(VastParser vastParser) {
		super();
		parser = vastParser;
	}

	public VastParseTask(VastParser vastParser, byte b) {
		this(vastParser);
	}
}
