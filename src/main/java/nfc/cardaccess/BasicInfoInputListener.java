/*
 * Single-method callback that receives a CardTextInfo together with a TaggedValue.
 */
package nfc.cardaccess;

import jp.co.renriza.mnb.card.access.data.entity.mnb.CardTextInfo;
import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue;

public interface BasicInfoInputListener {
    void onGetCardInfoInputSupportBasicInfo(CardTextInfo cardTextInfo, TaggedValue taggedValue);
}
