/*
 * Callbacks receiving a detected IsoDep link or an error status.
 */
package jp.co.renriza.f_jla_cmn;

import android.nfc.tech.IsoDep;

public interface CardReaderListener {
    void onNfcCardReaderSuccess(IsoDep isodep);
    void onNfcCardReaderError(String status);
}
