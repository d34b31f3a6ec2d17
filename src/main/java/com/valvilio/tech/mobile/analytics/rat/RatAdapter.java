package com.valvilio.tech.mobile.analytics.rat;

/**
 * Declares a final class with no members beyond its implicit public constructor.
 */
public final class RatAdapter {}
