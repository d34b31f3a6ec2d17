/*
 * Defines a single no-argument action with no result, run through execute().
 */
package jp.co.cynolia.sapp_jre.base.telegram;

public interface TelegramCallback {
    void execute();
}
