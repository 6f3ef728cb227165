/*
 * Stand-in for the Adjust SDK (4.x API), an attribution service that isn't rebuilt: an event to
 * track.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unlike the Adjust SDK, this stub takes any event token and callback parameter without checking
 * them.
 */
public class AdjustEvent {

    final String eventToken;
    String orderId;
    Double revenue;
    String currency;
    final Map<String, String> callbackParameters = new LinkedHashMap<>();

    public AdjustEvent(String eventToken) {
        this.eventToken = eventToken;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setRevenue(double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    @Override
    public String toString() {
        return "event " + eventToken + (orderId == null ? "" : " order " + orderId)
                + (revenue == null ? "" : " revenue " + revenue + " " + currency)
                + (callbackParameters.isEmpty() ? "" : " callback " + callbackParameters);
    }
}
