/*
 * Callback type that is handed one TaggedValue per onRecord call.
 */
package nfc.cardaccess;

import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue;

public interface RecordListener {
    void onRecord(TaggedValue taggedValue);
}
