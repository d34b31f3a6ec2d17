/*
 * Declares a final class with no members, so it holds no constants.
 */
package jp.co.cynolia.sapp_jre.ui.service.common;

public final class CommonConstants {
}
