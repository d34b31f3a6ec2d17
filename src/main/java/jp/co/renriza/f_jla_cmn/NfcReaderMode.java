/*
 * Wraps NfcAdapter reader mode for one Activity and passes results to the listener given at
 * construction. Both start and stop look up the default adapter through the Activity's NfcManager
 * and report a missing adapter through onNfcCardReaderError; start also reports a disabled one.
 * onTagDiscovered hands each detected tag on as an IsoDep.
 */
package jp.co.renriza.f_jla_cmn;

import android.app.Activity;
import android.content.Context;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.nfc.Tag;
import android.nfc.tech.IsoDep;

class NfcReaderMode implements NfcAdapter.ReaderCallback {

    final private CardReaderListener listener;
    private Activity activity = null;

    void stopReaderMode(Activity activity){
        this.activity = activity;
        NfcManager nfcManager = (NfcManager) this.activity.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = nfcManager.getDefaultAdapter();

        if (adapter != null) {
            // A disabled adapter is reported, but disableReaderMode is still called.
            if (!adapter.isEnabled()) {
                listener.onNfcCardReaderError("");
            }
            adapter.disableReaderMode(this.activity);
        }else{
            listener.onNfcCardReaderError("");
        }
    }

    void startReaderMode(Activity activity,int flags) {
        this.activity = activity;
        NfcManager nfcManager = (NfcManager) this.activity.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = nfcManager.getDefaultAdapter();

        if (adapter != null) {
            if (adapter.isEnabled()) {
                adapter.enableReaderMode(this.activity, this, flags, null);
            }else{
                CardReaderListener l = listener;
                l.onNfcCardReaderError("");
            }
        }else{
            CardReaderListener l = listener;
            l.onNfcCardReaderError("");
        }
    }

    NfcReaderMode(CardReaderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTagDiscovered(Tag tag) {
        // IsoDep.get returns null for a tag without IsoDep support, and that null is forwarded;
        // CardReader.readCard rejects a null link with CardException.
        IsoDep isoDep = IsoDep.get(tag);
        if (this.listener != null) {
            listener.onNfcCardReaderSuccess(isoDep);
        }
    }
}
