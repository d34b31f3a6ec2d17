/*
 * Serializable record of one additional-data entry: its Type, the exact tag it came from, and the
 * change date, name and value copied from a TagValue when it is built. The Type constants list the
 * tags under which each kind may be stored.
 */
package jp.co.fenvarel.onboarding.iccardsdk.types.result;

import androidx.annotation.NonNull;

import java.io.Serializable;

import jp.co.renriza.image_dlc.TagValue;

/**
 * 運転免許証の記載事項変更等（追記）の1件。
 */
public final class AdditionalDataInfo implements Serializable {

    /** 追記の種類と、それを記録する記載事項変更等ファイルのタグ。 */
    public enum Type {
        /** 公安委員会 */
        COMMISSION(0x51),
        /** 氏名 */
        NAME(0x52),
        /** 呼び名 */
        CALLED_NAME(0x53),
        /** 住所 */
        ADDRESS(0x54),
        /** 条件 */
        CONDITION(0x55, 0x56, 0x57, 0x58),
        /** 条件解除 */
        RELEASE_CONDITION(0x59, 0x5A, 0x5B, 0x5C),
        /** 備考 */
        REMARK(0x5D),
        /** 予備 */
        SPARE(0x5E),
        /** その他 */
        UNKNOWN(0x5F);

        private final byte[] tags;

        /**
         * Each int is narrowed to a byte; every tag listed is 0x5F or less, so none changes sign.
         */
        Type(int... tags) {
            this.tags = new byte[tags.length];
            for (int i = 0; i < tags.length; i++) {
                this.tags[i] = (byte) tags[i];
            }
        }

        @NonNull
        public byte[] getTags() {
            // Returns a clone, so callers can't alter the array that every use of the constant
            // shares.
            return tags.clone();
        }
    }

    @NonNull
    private final Type type;
    /**
     * Distinguishes among a type's tags, as for CONDITION and RELEASE_CONDITION with four tags
     * each.
     */
    private final byte tag;
    @NonNull
    private final String changeDate;
    @NonNull
    private final String name;
    @NonNull
    private final String value;

    public AdditionalDataInfo(@NonNull Type type, byte tag, @NonNull TagValue tagValue) {
        this.type = type;
        this.tag = tag;
        this.changeDate = tagValue.getChangeDate();
        this.name = tagValue.getName();
        this.value = tagValue.getValue();
    }

    @NonNull
    public Type getType() {
        return type;
    }

    public byte getTag() {
        return tag;
    }

    /** 変更年月日（元号＋YYMMDD）。 */
    @NonNull
    public String getChangeDate() {
        return changeDate;
    }

    /** 記録した公安委員会名。 */
    @NonNull
    public String getName() {
        return name;
    }

    /** 変更後の内容。 */
    @NonNull
    public String getValue() {
        return value;
    }
}
