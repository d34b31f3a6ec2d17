/*
 * Declares an empty final class with no fields or methods.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

public final class IdSendConstants2 {
}
