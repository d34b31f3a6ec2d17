/*
 * Declares a final class with no members beyond its implicit public constructor.
 */
package com.valvilio.tech.mobile.analytics.rat;

public final class AppLogger {}
