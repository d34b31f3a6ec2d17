package jp.co.fenvarel.onboarding.sdk.types.internal;

import cipher.KeyProviderI;
import cipher.KeyProviderJ;
import cipher.KeyProviderU;
import cipher.KeyProviderV;
import cipher.StringDecoder;

/**
 * 撮影画面へ Intent (と Fragment の引数) で受け渡す値のキー
 */
public interface BundleKeyDefinitions {
    /** 書類種別 (DocumentType の名前) */
    String KEY_DOCUMENT_TYPE = StringDecoder.decode("", (char) (KeyProviderV.key() ^ 0x1edc7c35), (char) (KeyProviderV.key() ^ 0x1edc7c26));
    /** 書類不備チェックを使うかどうか */
    String KEY_DOCUMENT_DEFICIENCY_CHECK = StringDecoder.decodeExtended("", (char) (KeyProviderU.key() ^ 0xf9db2b76), (char) (KeyProviderV.key() ^ 0x1edc7cf3), (char) (0xe9fc9050 ^ KeyProviderJ.key()));
    /** プレビューの高さ */
    String KEY_PREVIEW_HEIGHT = StringDecoder.decode("", (char) (KeyProviderJ.key() ^ 0xe9fc9085), (char) (KeyProviderU.key() ^ 0xf9db2bf9));
    /** プレビューの幅 */
    String KEY_PREVIEW_WIDTH = StringDecoder.decode("", (char) (KeyProviderV.key() ^ 0x1edc7c4f), (char) (KeyProviderV.key() ^ 0x1edc7c26));
    /** ガイド枠 (RectPoints) */
    String KEY_GUIDE_POINTS = StringDecoder.decode("", (char) (KeyProviderV.key() ^ 0x1edc7c53), (char) (KeyProviderV.key() ^ 0x1edc7c2d));
    /** 撮影の中止 (terminate) */
    String KEY_TERMINATE = StringDecoder.decodeExtended("", (char) (KeyProviderI.key() ^ 0x3208d189), (char) (KeyProviderU.key() ^ 0xf9db2b28), (char) (KeyProviderI.key() ^ 0x3208d1c7));

    /** P 撮影: 書類種別 */
    String KEY_P_DOCUMENT_TYPE = decoder.StringDecoder.decodeWithThreeChars("", (char) (decoder.KeyProviderJ.key() ^ 0xe9fc907a), (char) (decoder.KeyProviderJ.key() ^ 0xe9fc90a3), (char) (decoder.KeyProviderV.key() ^ 0x1edc7c25));
    /** P 撮影: プレビューの高さ */
    String KEY_P_PREVIEW_HEIGHT = decoder.StringDecoder.decodeWithTwoChars("", (char) (decoder.KeyProviderI.key() ^ 0x3208d11f), (char) (decoder.KeyProviderJ.key() ^ 0xe9fc9050));
    /** P 撮影: プレビューの幅 */
    String KEY_P_PREVIEW_WIDTH = decoder.StringDecoder.decodeWithThreeChars("", (char) (decoder.KeyProviderI.key() ^ 0x3208d10f), (char) (decoder.KeyProviderI.key() ^ 0x3208d18b), (char) (decoder.KeyProviderJ.key() ^ 0xe9fc9056));
    /** P 撮影: ガイド枠 */
    String KEY_P_GUIDE_POINTS = decoder.StringDecoder.decodeWithTwoChars("", (char) (decoder.KeyProviderJ.key() ^ 0xe9fc9072), (char) (decoder.KeyProviderU.key() ^ 0xf9db2bfc));
    /** P 撮影: 自動撮影の待ち時間 (秒) */
    String KEY_P_WAIT_SHUTTER_TIMEOUT = decoder.StringDecoder.decodeWithThreeChars("", (char) (decoder.KeyProviderI.key() ^ 0x3208d1b4), (char) (decoder.KeyProviderI.key() ^ 0x3208d1a4), (char) (decoder.KeyProviderI.key() ^ 0x3208d1c2));
    /** P 撮影: 手動シャッターへ切り替えるまでの時間 (秒) */
    String KEY_P_CHANGE_TO_MANUAL_TIMEOUT = decoder.StringDecoder.decodeWithThreeChars("", (char) (decoder.KeyProviderJ.key() ^ 0xe9fc9033), (char) (decoder.KeyProviderJ.key() ^ 0xe9fc9063), (char) (decoder.KeyProviderI.key() ^ 0x3208d1c5));
}
