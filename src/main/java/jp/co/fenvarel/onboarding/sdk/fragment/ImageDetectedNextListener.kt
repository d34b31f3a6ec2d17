/*
 * Called with the DocumentResult once a captured image has been judged.
 */
package jp.co.fenvarel.onboarding.sdk.fragment

import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult

/**
 * 撮影画像の判定が終わったときに次の処理へ進める
 */
interface ImageDetectedNextListener {
    fun onImageDetectedNext(result: DocumentResult)
}
