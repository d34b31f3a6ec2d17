/*
 * Holds string keys for reading document settings from a keyed configuration, such as
 * descriptions, images, photo counts, button labels and size. The private constructor prevents
 * instances.
 */
package jp.co.cynolia.sapp_jre.base.util;

public class DocumentKeyConstants {

    private DocumentKeyConstants() {

    }

    public static final String DEFINE_KEY = "Define";
    public static final String DEFINE_OLD_KEY = "DefineOld";
    public static final String DESCRIPTION1_KEY = "Description1";
    public static final String DESCRIPTION1_CHILD_KEY = "Description1Child";
    public static final String DESCRIPTION2_KEY = "Description2";
    public static final String DESCRIPTION2_CHILD_KEY = "Description2Child";
    public static final String DESCRIPTION3_KEY = "Description3";
    public static final String IMAGE_KEY = "Image";
    public static final String NUMBER_OF_PHOTOS_KEY = "NumberOfPhotos";
    public static final String BUTTON_NAME_KEY = "ButtonName";
    public static final String REDO_BUTTON_NAME_KEY = "RedoButtonName";
    public static final String DOCUMENT_CONFIG_KEY = "DocumentConfig";
    public static final String DOCUMENT_SIZE_KEY = "DocumentSize";
    /**
     * Unlike the plain keys above, these two are slash paths: a section name followed by the entry
     * inside it.
     */
    public static final String LINK_URL_PATH = "UI_62/LinkURL";
    public static final String CSF_URL_PATH = "UI_69/CSFURL";
}
