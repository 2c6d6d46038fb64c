/*
 * Names the VAST tracking events, from start through the quartiles to complete, by their XML event
 * names.
 */
package com.telbevio.sdk;

/**
 * VAST Tracking events read by VastParseTask
 */
public enum EventType {
    START("start"),
    FIRST_QUARTILE("firstQuartile"),
    MIDPOINT("midpoint"),
    THIRD_QUARTILE("thirdQuartile"),
    COMPLETE("complete");

    final String name;

    EventType(String name) {
        this.name = name;
    }
}
