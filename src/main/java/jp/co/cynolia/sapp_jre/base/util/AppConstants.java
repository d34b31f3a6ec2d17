/*
 * Holds app-wide constant values: request paths, base URLs and header names, plist and settings
 * keys, fully qualified class names, error codes, charset names, and numeric sizes and timeouts.
 * Being interface fields, all are implicitly public static final. The nested Offsets class groups
 * ints that step by 16.
 */
package jp.co.cynolia.sapp_jre.base.util;

/**
 * アプリ内の定数は、ここに囲っておきます。
 */
public interface AppConstants {
    /**
     * Begins with a slash, so it can be appended directly to one of the base URLs below.
     */
    public static final String MOBILE_APP_PATH_PREFIX = "/rb/mobile/app/RbS";
    /**
     * Ends with "=", so a value is concatenated directly after it.
     */
    public static final String WLS_PREFIX = "WLS=";
    /**
     * This prefix and the next one end with an underscore, so an identifier is appended without
     * adding a separator.
     */
    public static final String SMP_CID_PREFIX = "SMP_CID_";
    public static final String SMP_CMD_PREFIX = "SMP_CMD_";
    /**
     * Ends with a slash, so a file name can follow directly; MENU_PATH follows the same pattern.
     */
    public static final String TRANSITION_PATH = "transition/";
    public static final String TRANSITION_MAP_KEY = "transition_map";
    public static final String PLIST_EXTENSION = ".plist";
    public static final String LAYOUT_KEY = "layout";
    public static final String TRIGGER_KEY = "trigger";
    public static final String MESSAGE_KEY = "message";
    public static final String ATAG_KEY = "atag";
    public static final String TELEGRAM_KEY = "telegram";
    public static final String MENU_KEY = "menu";
    public static final String MENU_PATH = "menu/";
    public static final String BACK_KEY = "back";
    public static final String SERVICE_UI_HEADER = "RBService-UI";

    /**
     * These four type names match element names of the XML property-list format that the .plist
     * keys in this interface refer to.
     */
    public static final String REAL_TYPE = "real";
    public static final String ARRAY_TYPE = "array";
    public static final String STRING_TYPE = "string";
    public static final String KEY_TYPE = "key";
    public static final String DATA_KEY = "data";
    /**
     * Literal tag text rather than a parsed element; it is matched as plain characters.
     */
    public static final String SEPARATOR_TAG = "<sep/>";

    public static final String SCHEME_HTTPS = "https";
    /**
     * Each base URL has no trailing slash, while the paths in this interface start with one, so
     * concatenating a base and a path yields exactly one slash.
     */
    public static final String FES_DEV_BASE_URL = "https://fes.dev.sampleapp.example";
    public static final String PRODUCTION_BASE_URL = "https://sapp.sampleapp.example";
    public static final String STAGING_BASE_URL = "https://sapp.stg.sampleapp.example";
    public static final String APP_HEADER = "X-Rb-Smp-App";
    public static final String ANDROID_APP_PATH = "/rb/mobile/app/jreapp/Android/";
    public static final String SMP_TOKEN_HEADER = "x-rb-smp-tk";
    /**
     * Appears in the host of each base URL in this interface, so a substring test on it matches
     * all three environments.
     */
    public static final String DOMAIN_KEYWORD = "sampleapp";
    /**
     * The gallery activity class and package names below are compared as plain strings, so they
     * must match the installed app's names exactly.
     */
    public static final String CAMERA_IMAGE_GALLERY_CLASS = "com.android.camera.ImageGallery";

    public static final String GALLERY3D_APP_CLASS = "com.android.gallery3d.app.Gallery";
    public static final String ANDROID_GALLERY_PACKAGE = "com.android.gallery";
    public static final String COOLIRIS_PACKAGE = "com.cooliris.media";
    public static final String COOLIRIS_GALLERY_CLASS = "com.cooliris.media.Gallery";

    public static final String GALLERY_PACKAGE = "com.google.android.gallery3d";

    public static final String ANDROID_VERSION_4_1_2 = "4.1.2";
    public static final String USER_AGENT_HEADER = "User-Agent";
    public static final String USER_AGENT_X_HEADER = "X-User-Agent";
    public static final String BAAS_USER_AGENT = "Android BaaS JRE App";
    public static final String PACKAGE_NAME = "jp.co.cynolia.sapp_jre";
    public static final String CONTENT_TYPE_HEADER = "Content-Type";
    /**
     * Standard MIME type for HTML form bodies, paired with CONTENT_TYPE_HEADER.
     */
    public static final String FORM_URLENCODED_TYPE = "application/x-www-form-urlencoded";
    public static final String SERVICE_ACTION_HEADER = "RBService-Action";
    public static final String SERVICE_KEY = "Service";
    /**
     * Class names stored as strings are not checked by the compiler; moving or renaming those
     * classes requires editing these values by hand.
     */
    public static final String UI0001_CLASS = "jp.co.cynolia.sapp_jre.ui.UI0001";
    public static final String EXTRA_URI_KEY = "extra_uri";
    public static final String UI_TRANSFER_INTERNAL_CLASS = "jp.co.cynolia.sapp_jre.ui.service.transfer.UITransferInternal";
    public static final String UI_TRANSFER_EXTERNAL_CLASS = "jp.co.cynolia.sapp_jre.ui.service.transfer.UITransferExternal";

    public static final String ID_SEND_EKYC_TIMEOUT_KEY = "IdSendEkycTimeOutSec";
    public static final String MEA_0205_CODE = "MEA_0205";

    public static final String ERROR_MESSAGE_KEY = "ErrorMessage";
    public static final String ERROR_CODE_AE7001 = "AE7001";
    public static final String ERROR_CODE_AE7002 = "AE7002";
    public static final String ERROR_CODE_AE7003 = "AE7003";
    public static final String ERROR_CODE_AE7004 = "AE7004";
    public static final String ERROR_CODE_AE7005 = "AE7005";
    public static final String ERROR_CODE_AE7009 = "AE7009";
    public static final String ERROR_CODE_AE7010 = "AE7010";
    public static final String ERROR_CODE_AE7011 = "AE7011";
    public static final String ERROR_CODE_AE7012 = "AE7012";
    public static final String ERROR_CODE_AE7013 = "AE7013";
    public static final String ERROR_CODE_AE7014 = "AE7014";
    public static final String ERROR_CODE_AE7015 = "AE7015";
    public static final String ERROR_CODE_AE7016 = "AE7016";

    public static final String SEND_PNP_FLAG_KEY = "IS_NEED_TO_SEND_PNP_FLAG";

    public static final String BANK_ERROR_MESSAGE = "当行都合によりエラーが発生しました｡";
    public static final String ATM_SEARCH_KEY = "ATMSearch";
    public static final String ENABLED_SERVICE_GUIDE_KEY = "EnabledShowServiceGuide";
    public static final String APP_UPDATE_URL_KEY = "AppUpdateURL";
    public static final String ENABLED_UPDATE_GUIDE_KEY = "EnabledShowUpdateGuide";
    public static final String ENABLED_HOWTO_GUIDE_KEY = "EnabledShowHowtoUseGuideTutorial";
    public static final String EXTERNAL_BROWSER_WARNING_KEY = "ExternalBrowserWarningMessage";
    public static final String REFERRAL_DEFAULT_MESSAGE_KEY = "ReferralDefaultMessage";
    public static final String SERVICE_GUIDE_IMAGES_KEY = "ServiceGuideImages";
    /**
     * This value also starts with SERVICE_LIST_PREFIX, so a startsWith test on the shorter prefix
     * matches partner keys too; test this longer prefix first when the two must be told apart.
     */
    public static final String SERVICE_LIST_PARTNER_PREFIX = "service_list_partner_";
    public static final String SERVICE_LIST_PREFIX = "service_list_";
    public static final String UPDATE_GUIDE_IMAGES_KEY = "UpdateGuideImages";
    public static final String UPDATE_BUTTON_NAME_KEY = "UpdateButtonName";
    /**
     * Same text as UPDATE_BUTTON_NAME_KEY, so both names read the same settings entry.
     */
    public static final String UPDATE_BUTTON_NAME_KEY_ALT = "UpdateButtonName";
    /**
     * Same text as APP_UPDATE_URL_KEY.
     */
    public static final String APP_UPDATE_URL_KEY_ALT = "AppUpdateURL";
    public static final String HOWTO_BASIC_GUIDE_IMAGES_KEY = "HowtoUseBasicGuideImages";
    public static final String VIEW_ALTTE_HOWTO_URL_KEY = "ViewAltteHowToURL";
    public static final String EXTERNAL_BROWSER_INFO_KEY = "ExternalBrowserInformation";

    public static final String ENABLED_KEY = "Enabled";
    public static final String MODE_KEY = "Mode";

    public static final String UIID_KEY = "UIID";

    public static final String IMAGE_KEY = "Image";
    public static final String HIDE_KEY = "Hide";
    public static final String NATIVE_KEY = "Native";
    public static final String WEB_KEY = "Web";
    public static final String LINK_KEY = "Link";
    public static final String PAGE_KEY = "Page";

    public static final String NUI0012_CLASS = "jp.co.cynolia.sapp_jre.ui.NUI0012";
    public static final String NUI0014_CLASS = "jp.co.cynolia.sapp_jre.ui.NUI0014";
    public static final String NUI0520_CLASS = "jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0520";
    public static final String UI0025_CLASS = "jp.co.cynolia.sapp_jre.ui.UI0025";
    public static final String UI0068_CLASS = "jp.co.cynolia.sapp_jre.ui.service.idsend.open.UI0068";

    public static final String DIRECT_LOGIN_DISPLAY_KEY = "DIRECT_LOGIN_DISPLAY";
    public static final String PUSH_REPORT_ID_PREFIX = "PushReportIDPrefix";

    public static final String TEST_MODE_KEY = "TestMode";
    public static final String SEARCH_RANGE_KEY = "SearchRange";
    public static final String SEARCH_ATM_COUNT_KEY = "SearchATMCount";
    public static final String SEARCH_STATION_COUNT_KEY = "SearchStationCount";

    public static final String PAGE_COUNT_KEY = "PageCount";

    public static final String PUSH_SENDER_ID = "YOUR_SENDER_ID";

    public static final String FIREBASE_SENDER_ID = "YOUR_SENDER_ID";

    // 特殊正規表現文字列
    public static final String REGEX_SPECIAL_CHARS = ".^?+*$|![](){}\\";

    public static final String CREATE_NEW_TAB_KEY = "create_new_tab";
    // service_option.plistのURL
    public static final String SERVICE_OPTION_PLIST_URL = "https://www.stg.sampleapp.example/smartphone/application/menu/android/service_option.plist";
    public static final String URL_KEY = "URL";
    public static final String SERVICE_OPTION_KEY = "service_option";
    /**
     * SMALL_DELAY_MS, MEDIUM_DELAY_MS and LONG_DELAY_MS hold 1000, 5000 and 9000.
     */
    public static final int SMALL_DELAY_MS = 1000;
    public static final int MEDIUM_DELAY_MS = 5000;
    public static final int LONG_DELAY_MS = 9000;
    public static final int SIZE_99 = 99;
    /**
     * Same value as SIZE_99.
     */
    public static final int SIZE_99_ALT = 99;

    public static final String EXTRA_SERVICE_INFO_KEY = "EXTRA_SERVICE_INFO";
    public static final String EXTRA_SERVICE_START_LAYOUT_KEY = "EXTRA_SERVICE_START_LAYOUT";
    public static final String SERVICE_BUTTON_KEY = "service_button";

    public static final String KILL_APP_KEY = "KILL_APP";

    public static final String EXE_COM_PREFIX = "EXE_COM_";
    public static final String JRE_APP_VER_PREFIX = "jre_app_ver_";
    public static final String DATE_FORMAT_YYYYMMDD = "yyyyMMdd";

    public static final String DEEPLINK_DIRECT_TRANSFER_UNAVAILABLE_KEY = "KEY_DEEPLINK_DIRECTTRANSFER_UNAVAILABLE";

    /**
     * CPN_PARAM and PRI_PARAM start with "&", so they extend a query string that already has its
     * first parameter.
     */
    public static final String CPN_PARAM = "&CPN=";
    public static final String PRI_PARAM = "&PRI=";

    public static final String CLEAR_SID_KEY = "CLEAR_SID";
    public static final String AD_INFO_KEY = "AD_INFO_KEY";
    public static final String PLIST_TYPE = "plist";
    public static final String DICT_TYPE = "dict";

    /**
     * The double literal 1e3 equals 1000.0.
     */
    public static final double DEFAULT_SCALE = 1e3;

    /**
     * Both review suffixes begin with an underscore so they attach directly to a base key.
     */
    public static final String REVIEW_YES_SUFFIX = "_review_yes";
    public static final String REVIEW_NO_SUFFIX = "_review_no";

    /**
     * AnalyticsTracker.buildPromoId and setScidFromRequest prepend this to every promo scid, so
     * changing it changes each promo value sent with analytics events.
     */
    public static final String PROMO_PREFIX = "wi_rbn_bankapp_promo_";

    public static final String DASH = "-";

    public static final String MAIL_MONEY_PROMO_KEY = "wi_one_bankapp_MailMoney";

    public static final String BANK_LOGO_IMAGE_PATH = "image/bank_logo/";

    public static final String HAPPY_PROGRAM_IMAGE_PATH = "image/happy_program/";

    public static final String NEXUS_7_MODEL = "Nexus 7";
    /**
     * AnalyticsTracker.buildPromoId compares a request's name against this "1" before building a
     * promo id from the number.
     */
    public static final String FLAG_ON = "1";
    public static final String ONE_STRING = "1";
    public static final String YEN_UNIT = "円";
    public static final String ELLIPSIS = "...";

    public static final String ZERO_STRING = "0";
    public static final String ZERO_DECIMAL = "0.0";

    public static final int SIZE_14 = 14;

    public static final String TMP_PREFIX = "tmp";
    public static final String TNM_COPYRIGHT_KEY = "tnm_copyright";
    public static final String TNM_URL_KEY = "tnm_url";
    /**
     * Uses the Android asset URL scheme, so the file is read from the app's bundled assets.
     */
    public static final String MARKDOWN_CSS_PATH = "file:///android_asset/markdown_css_themes/basic.css";

    public static final String IMAGE_ANY_MIME = "image/*";
    public static final String IMAGE_URL_KEY = "ImageURL";
    public static final String SEND_URL_KEY = "SendURL";

    public static final int MINUS_TWO = -2;

    /**
     * ONE_STRING_ALT, TWO_STRING_B, TWO_STRING_ALT and TWO_STRING repeat the values "1" and "2";
     * any of them compares equal to the others with the same text.
     */
    public static final String ONE_STRING_ALT = "1";

    public static final String TWO_STRING_B = "2";

    public static final String TWO_STRING_ALT = "2";

    public static final String TWO_STRING = "2";

    public static final String TRUE_STRING = "true";

    public static final String FALSE_STRING = "false";

    public static final String COOKIE_HEADER = "Cookie";

    public static final String ACCEPT_LANGUAGE_HEADER = "Accept-Language";

    public static final String SHIFT_JIS_CHARSET = "Shift_JIS";
    public static final String UTF8_CHARSET = "UTF-8";

    /**
     * Codes are kept as strings so leading zeros survive; "01" and "1" do not compare equal.
     */
    public static final String CODE_01 = "01";
    public static final String CODE_00 = "00";
    public static final String CODE_02 = "02";
    public static final String CODE_03 = "03";
    public static final String CODE_11 = "11";
    public static final String CODE_37 = "37";
    public static final String CODE_251 = "251";

    public static final int SIZE_9000 = 9000;
    public static final int TIMEOUT_9100 = 9100;
    public static final int TIMEOUT_9200 = 9200;
    public static final int TIMEOUT_9300 = 9300;
    public static final int TIMEOUT_9400 = 9400;
    public static final int TIMEOUT_9500 = 9500;
    public static final int TIMEOUT_9550 = 9550;
    public static final int TIMEOUT_9600 = 9600;
    public static final int TIMEOUT_9700 = 9700;
    public static final int TIMEOUT_9800 = 9800;
    public static final int TIMEOUT_9900 = 9900;

    public static final int TIMEOUT_30000 = 30000;

    /**
     * Stored as a String, unlike the int timeouts around it, so it must be parsed before numeric
     * use.
     */
    public static final String TIMEOUT_VALUE_10500 = "10500";

    public static final int INT_ZERO = 0;
    /**
     * DisplayUtil compares heights against INT_ZERO_B and widths against INT_ZERO_ALT; a passed
     * value of 0 means the screen size is used.
     */
    public static final int INT_ZERO_B = 0;
    public static final int INT_ZERO_ALT = 0;

    public static final int DAYS_IN_YEAR = 365;

    public static final int SIZE_8 = 8;

    public static final int MINUS_ONE = -1;

    public static final int TIMEOUT_10000 = 10000;

    public static final String BROWSER_HEADERS_KEY = "com.android.browser.headers";

    public static final int SIZE_16 = 16;

    public static final int SIZE_179 = 179;

    public static final String POST_DATA_HEADER_KEY = "com.android.browser.post_data";

    /**
     * The field reference is final, but the array elements can still be assigned by any code that
     * reads it.
     */
    public static final String[] EXCLUDED_DEVICE_MODELS = { "F-09E", "HTL22" };

    /**
     * Equals the value of android.util.Log.DEBUG, which is 3.
     */
    public static final int LOG_LEVEL_DEBUG = 3;

    public static final int OFFSET_9 = 9;

    public static final int SIZE_11 = 11;

    public static final int SIZE_89 = 89;

    public static final int SIZE_88 = 88;

    /**
     * A class nested in an interface is implicitly public and static; its fields hold 0, 1, then
     * multiples of 16 up to 128.
     */
    class Offsets {
        public static final int OFFSET_0 = 0;

        public static final int OFFSET_1 = 1;

        public static final int OFFSET_16 = 16;

        public static final int OFFSET_32 = 32;

        public static final int OFFSET_48 = 48;

        public static final int OFFSET_64 = 64;

        public static final int OFFSET_80 = 80;

        public static final int OFFSET_96 = 96;

        public static final int OFFSET_112 = 112;

        public static final int OFFSET_128 = 128;
    }
}
