/*
 * Declares a final class that has no members or constants.
 */
package jp.co.cynolia.sapp_jre.ui;

public final class UiConstants {
}
