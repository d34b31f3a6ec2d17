/*
 * Checks the FIDO client's license for this processor instance and reports the outcome to a
 * callback. `execute` either reports success at once, when the FIDO instance is already
 * initialised and an earlier check left the flag set, or starts initialisation with freshly built
 * parameters. The listener passed to `initWithService` shares the `licenseValid` flag with the
 * processor. The flag is set true before the call, cleared by a failure or a blocking warning, and
 * read on completion so that success is reported only while it still holds. Failure codes and
 * warning lists are mapped to `INVALID_LICENSE_ERROR` or `UNEXPECTED_ERROR`.
 */
package jp.co.fenvarel.onboarding.sdk.processor

import decoder.KeyProviderI
import decoder.KeyProviderJ
import decoder.KeyProviderU
import decoder.KeyProviderV
import decoder.StringDecoder
import android.content.Context
import android.os.Bundle
import com.qualevik.fido.client.ixuaf.Fido
import com.qualevik.fido.client.ixuaf.IXUAFInitialiseListener
import com.qualevik.fido.client.sdk.core.Error
import jp.co.fenvarel.onboarding.sdk.log.Logger
import jp.co.fenvarel.onboarding.sdk.log.LoggerFactory
import jp.co.fenvarel.onboarding.sdk.types.callback.CheckFidoLicenseCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult

/**
 * FIDO中のライセンス確認処理コンポーネント
 *
 * @param CALLBACK 結果受け取り用コールバック
 * @property fido FIDO実体
 * @property licenseValid ライセンスOKフラグ(ライフサイクル中の短絡用)
 * @property context アプリケーションコンテキスト
 */
internal class CheckFidoLicenseProcessor<CALLBACK: CheckFidoLicenseCallback>(val context: Context) {
    //FIDO実体
    private var fido = Fido.getInstance(context)
    //ライセンスOKフラグ(ライフサイクル中の短絡用)
    private var licenseValid:Boolean = false

    /**
     * One logger shared by every instance of the processor.
     */
    companion object {
        //ロガー
        private val logger : Logger = LoggerFactory.getLogger(CheckFidoLicenseProcessor::class.java)
    }

    /**
     * FIDOに渡す起動パラメータ生成
     */
    private fun createFidoParameters(): Bundle {
        // A new Bundle is built on each initialisation attempt; nothing is cached here.
        return FidoSdkParametersCreator().execute()
    }

    /**
     * FIDOのライセンスチェック処理
     */
    private fun startInitialisation(callback:CALLBACK) {
        //楽観的にOKにしておく
        licenseValid = true
        //FIDO起動パラメータ生成
        val parameters = createFidoParameters()

        //ライセンスチェック実行
        fido.initWithService(parameters,
            null,
            object : IXUAFInitialiseListener {
                // Success is reported only while `licenseValid` is still true, so a warning path
                // that has already cleared the flag and sent `onError` is not followed by
                // `onSuccess`.
                override fun onInitialiseComplete() {
                    //起動処理は成功
                    logger.debug(StringDecoder.decodeTriple("",
                        (KeyProviderU.key() xor 0xf9db2b05.toInt()).toChar(),
                        (KeyProviderJ.key() xor 0xe9fc90dc.toInt()).toChar(),
                        (KeyProviderJ.key() xor 0xe9fc9057.toInt()).toChar()))
                    if (licenseValid) {
                        //初期ライセンスOK
                        //コールバック：ライセンスチェック処理が成功した場合
                        callback.onSuccess()
                    }
                }

                // `i` is the error code compared below and `s` its message; both are logged before
                // the flag is cleared.
                override fun onInitialiseFailed(i: Int, s: String) {
                    //起動処理は失敗
                    logger.error(StringDecoder.decodePair("",
                        (KeyProviderV.key() xor 0x1edc7c91).toChar(),
                        (KeyProviderJ.key() xor 0xe9fc9056.toInt()).toChar()), i, s)
                    //初期ライセンスNG
                    licenseValid = false
                    //コールバック：ライセンスチェック処理が失敗した場合
                    when (i) {
                        // The three license or access codes all map to `INVALID_LICENSE_ERROR`;
                        // for example `LICENSE_EXPIRED` gives `INVALID_LICENSE_ERROR`, while any
                        // code not listed here falls through to `UNEXPECTED_ERROR`.
                        Error.LICENSE_EXPIRED.code -> callback.onError(ErrorResult.INVALID_LICENSE_ERROR)
                        Error.LICENSE_NOT_VERIFIED.code -> callback.onError(ErrorResult.INVALID_LICENSE_ERROR)
                        Error.AUTHENTICATOR_ACCESS_DENIED.code -> callback.onError(ErrorResult.INVALID_LICENSE_ERROR)
                        else -> {
                            callback.onError(ErrorResult.UNEXPECTED_ERROR)
                        }
                    }
                }

                // Warnings are checked in a fixed order: debuggable, then authenticator license or
                // access, then root, then emulator. The first match returns, so at most one error
                // is sent per warning list.
                override fun onInitialiseWarnings(list: List<Error>) {
                    //警告一覧をログ出力
                    logger.debug(StringDecoder.decodePair("",
                        (KeyProviderV.key() xor 0x1edc7c4c).toChar(),
                        (KeyProviderJ.key() xor 0xe9fc9058.toInt()).toChar()) + list)
                    //デバッグ可能なアプリの場合は以降の確認を行わない
                    if (list.any { it.code == Error.APP_CAN_BE_DEBUGGED.code }) {
                        logger.debug(StringDecoder.decodePair("",
                            (KeyProviderJ.key() xor 0xe9fc90f1.toInt()).toChar(),
                            (KeyProviderV.key() xor 0x1edc7c23).toChar()))
                        // Returning here skips every later check, so a list holding both
                        // `APP_CAN_BE_DEBUGGED` and `DEVICE_ROOTED` sends no error and leaves
                        // `licenseValid` true.
                        return
                    }
                    //ライセンス対象の認証器なし・アクセス拒否は起動を継続させない
                    if (list.any { it.code == Error.LICENSE_NO_AUTHENTICATORS.code ||
                                it.code == Error.AUTHENTICATOR_ACCESS_DENIED.code }) {
                        // `AUTHENTICATOR_ACCESS_DENIED` gives `INVALID_LICENSE_ERROR` here, the
                        // same result as when it arrives through `onInitialiseFailed`.
                        logger.error(StringDecoder.decodePair("",
                            (KeyProviderU.key() xor 0xf9db2b2f.toInt()).toChar(),
                            (KeyProviderV.key() xor 0x1edc7c24).toChar()))
                        //初期ライセンスNG
                        licenseValid = false
                        //コールバック：ライセンスチェック処理が失敗した場合
                        callback.onError(ErrorResult.INVALID_LICENSE_ERROR)
                        return
                    }
                    //Root化は起動を継続させない
                    list.forEach {
                        // Because `forEach` is inline, the return below leaves
                        // `onInitialiseWarnings` itself and not just the lambda. The emulator
                        // check is therefore skipped, and `onError` fires once even if
                        // `DEVICE_ROOTED` appears twice.
                        if (it.code == Error.DEVICE_ROOTED.code) {
                            logger.error(StringDecoder.decodePair("",
                                (KeyProviderV.key() xor 0x1edc7c67).toChar(),
                                (KeyProviderJ.key() xor 0xe9fc9055.toInt()).toChar()))
                            //初期ライセンスNG
                            licenseValid = false
                            //コールバック：ライセンスチェック処理が失敗した場合
                            callback.onError(ErrorResult.UNEXPECTED_ERROR)
                            return // 処理を終了するためにreturnを使用
                        }
                    }
                    //エミュレータマシーン実行は起動を継続させない
                    if (list.any { it.code == Error.APP_RUNNING_IN_AN_EMULATOR.code }) {
                        // Emulator execution is reported as `UNEXPECTED_ERROR`, not as a license
                        // error.
                        logger.error(StringDecoder.decodePair("",
                            (KeyProviderU.key() xor 0xf9db2b81.toInt()).toChar(),
                            (KeyProviderV.key() xor 0x1edc7c27).toChar()))
                        //初期ライセンスNG
                        licenseValid = false
                        //コールバック：ライセンスチェック処理が失敗した場合
                        callback.onError(ErrorResult.UNEXPECTED_ERROR)
                        return
                    }
                }
            })
    }

    /**
     * 本処理起動処理
     */
    fun execute(callback:CALLBACK) {
        //初回ライセンスチェック時にFIDOのライセンスが取れているか確認
        if (fido.isInitialised && licenseValid) {
            // In the short-circuit path, no new initialisation is requested and the listener above
            // is not involved.
            logger.debug(StringDecoder.decodePair("",
                (KeyProviderJ.key() xor 0xe9fc902e.toInt()).toChar(),
                (KeyProviderV.key() xor 0x1edc7c25).toChar()))
            //コールバック：FIDO起動済みでライセンスが設定済みの場合
            callback.onSuccess()
        } else {
            // A new attempt first resets `licenseValid` to true, so an earlier failure does not
            // block a retry on the same instance.
            startInitialisation(callback)
        }
    }
}
