/*
 * Listener that startLocator hands to LocationTracker; it has one argument-free notification.
 */
package com.qualevik.fido.client.sdk.core;

public interface ILocationListener {
    void onLocationServiceLive();
}
