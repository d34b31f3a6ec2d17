/*
 * Single callback for an error status, registered through NfcCardReader.stopReading.
 */
package jp.co.renriza.f_jla_cmn;

public interface NormalModeListener {
    void onNfcNormalModeError(String status);
}
