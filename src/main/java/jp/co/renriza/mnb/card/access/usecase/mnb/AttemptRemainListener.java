/*
 * Single callback carrying either the remaining count or an error; MnbCardAccessManager passes
 * exactly one of the two as non-null.
 */
package jp.co.renriza.mnb.card.access.usecase.mnb;

import jp.co.renriza.mnb.card.access.data.entity.mnb.RecordCounter;
import jp.co.renriza.mnb.card.access.data.entity.mnb.TaggedValue;

/**
 * 暗証番号の残り試行回数の取得結果。成功時は回数、失敗時はエラーが渡される。
 */
public interface AttemptRemainListener {
    void onGetAttemptRemain(RecordCounter attemptRemainEntity, TaggedValue errorEntity);
}
