/*
 * Prints stack traces of exceptions and OutOfMemoryErrors only while the app context reports an
 * app version of exactly -2; each logging call checks this again, so nothing is printed for any
 * other version.
 */
package jp.co.cynolia.sapp_jre.base.util;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

public class DebugLogger {

    /**
     * デバッグ実行かどうかを判定する
     */
    public static boolean isDebugMode() {
        return AppContextHelper.getAppContext().getAppVersion() == -2;
    }

    /**
     * 例外情報を出力する
     * @param e 出力する例外
     */
    public static void logException(Exception e) {
        if (isDebugMode() == true) {
            e.printStackTrace();
        }
    }

    /**
     * OutOfMemoryErrorを出力する
     * @param error 出力するエラー
     */
    public static void logOutOfMemory(OutOfMemoryError error) {
        if (isDebugMode() == true) {
            error.printStackTrace();
        }
    }
}
