/*
 * Collects string constants: intent extra keys, definition keys, option codes, path suffixes and
 * two option labels. The private constructor prevents instances.
 */
package jp.co.cynolia.sapp_jre.base.util;

public class IntentKeyConstants {

    private IntentKeyConstants() {

    }

    public static final String MYNUMBER_INTENT_KEY = "INTENT_KEY_MYNUMBER";
    public static final String DEFINE_KEY = "Define";
    /**
     * A slash path: the DocumentSize entry inside the DocumentConfig section.
     */
    public static final String DOCUMENT_SIZE_CONFIG_KEY = "DocumentConfig/DocumentSize";
    public static final String DESCRIPTION1_KEY = "Description1";
    public static final String DESCRIPTION2_KEY = "Description2";
    public static final String NAME_KEY = "Name";
    public static final String NAME_ANNOTATION_KEY = "NameAnnotation";
    public static final String IMAGE_KEY = "Image";
    public static final String NUMBER_OF_PHOTOS_KEY = "NumberOfPhotos";
    public static final String BUTTON_NAME_KEY = "ButtonName";
    public static final String REDO_BUTTON_NAME_KEY = "RedoButtonName";
    public static final String ACCEPTABLE_CODE_KEY = "acceptableCode";
    /**
     * OPTION_0 to OPTION_3 hold the digits as strings. CHOICE_ONE_A, B and C all equal "1", so a
     * comparison against any of them matches the same value.
     */
    public static final String OPTION_0 = "0";
    public static final String OPTION_1 = "1";
    public static final String OPTION_2 = "2";
    public static final String OPTION_3 = "3";
    /**
     * Each suffix starts with a slash so it can be appended to a key path.
     */
    public static final String SUFFIX_01 = "/01";
    public static final String SUFFIX_02 = "/02";
    public static final String CHOICE_ONE_A = "1";
    public static final String CHOICE_ONE_B = "1";
    public static final String CHOICE_ONE_C = "1";
    public static final String APP_OPTION_LABEL = "アプリを利用する";
    public static final String VALUE_TWO = "2";
    public static final String MAIL_OPTION_LABEL = "郵送を利用する";
    public static final String VALUE_ZERO = "0";
    public static final String MYNUMBER_INFO_INTENT_KEY = "INTENT_KEY_MYNUMBER_INFO";
    public static final String TRANSITION_CLASS_INTENT_KEY = "INTENT_KEY_TRANSITION_CLASS";
}
