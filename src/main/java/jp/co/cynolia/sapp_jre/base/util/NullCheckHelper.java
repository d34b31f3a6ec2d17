/*
 * Returns false only when the object is null and AppContextHelper.isNoBackgroundTime() is true; a
 * non-null object always passes, and a null one passes otherwise.
 */
package jp.co.cynolia.sapp_jre.base.util;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;

/**
 * Nullチェック処理を管理するクラス
 */
public class NullCheckHelper {

    /**
     * オブジェクトのnullチェック
     *
     * <p>
     * 対象がnullでない場合、またはisNoBackgroundTime()がfalseの場合にtrueを返します
     *
     * @param optional Nullチェック対象のオブジェクト
     * @return 判定結果
     */
    public static boolean isValueOrRelease(Object optional) {
        return (optional != null) || (AppContextHelper.isNoBackgroundTime() == false);
    }

}
