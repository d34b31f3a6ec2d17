/*
 * Callback pair for card detection: one receives the detected IsoDep, the other an error code
 * string.
 */
package jp.co.renriza.mnb.card.access.usecase.card;

import android.nfc.tech.IsoDep;

/**
 * リーダーモードでのカード検出結果。
 */
public interface NfcCardReaderListener {
    void onNfcCardReaderSuccess(IsoDep isodep);

    void onNfcCardReaderError(String errorCode);
}
