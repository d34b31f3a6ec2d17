/*
 * Empty final class with no fields or methods, only the implicit public constructor.
 */
package com.valvilio.tech.mobile.analytics;

public final class Helpers {
}
