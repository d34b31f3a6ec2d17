package jp.co.fenvarel.onboarding.iccardsdk.processor.error

/**
 * NFCエラーフォーマット(JLA)不正エラー：カード共通ライブラリ（f_jla_cmn）のエラーコード形式。
 *
 * @param function The BizPico function name passed on to [BizPicoError]
 */
abstract class BizPicoJLAFormatError(private val function: String) : BizPicoMFormatError(function)
