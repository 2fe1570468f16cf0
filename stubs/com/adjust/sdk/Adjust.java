/*
 * Stand-in for the Adjust SDK (Adjust can't be had here): trackEvent keeps each event
 * ("token {params}") in events and sends nothing.
 */
package com.adjust.sdk;

import java.util.ArrayList;
import java.util.List;

public class Adjust {
    public static final List<String> events = new ArrayList<>();

    public static void trackEvent(AdjustEvent event) {
        events.add(event.eventToken + " " + event.callbackParameters);
    }
}
