/*
 * Single-method callback that receives a Utf8Text together with a TaggedValue.
 */
package nfc.cardaccess;

import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue;
import jp.co.renriza.mnb.card.access.data.entity.mnb.Utf8Text;

public interface MyNumberInputListener {
    void onGetCardInfoInputSupportMyNumber(Utf8Text utf8Text, TaggedValue taggedValue);
}
