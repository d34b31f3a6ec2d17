/*
 * Shared string constants for screen transitions: screen and numeric codes, map and Intent extra
 * key names, URL schemes, query-string fragments, display flag names and base URLs. The class only
 * holds values; every field is static and all but STATUS_CODE_00 are final. In the shown code,
 * SfesIntentFactory matches its screen argument against CODE_0331 and CODE_0080 and stores
 * SessionParams under SFES_BROWSER_PARAMS_KEY. Values are compared as exact strings, so editing
 * one changes which input matches and which entry a reader finds.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

public class TransitionConstants {

    public static final String SCREEN_ID_KEY = "ScreenID";

    /**
     * Compared with the screen argument of SfesIntentFactory.buildSfesIntent, where it selects the
     * NUISFESBrowser Intent.
     */
    public static final String CODE_0331 = "0331";
    public static final String CODE_94 = "94";
    /**
     * Key names such as accountInfo, hash, spconfirm and scid match the parameter names inside the
     * query fragments further down, e.g. ACCOUNT_INFO_QUERY and HASH_QUERY.
     */
    public static final String ACCOUNT_INFO_KEY = "accountInfo";

    public static final String CODE_0602 = "0602";
    public static final String CODE_95 = "95";
    public static final String HASH_KEY = "hash";

    public static final String CODE_0608 = "0608";
    public static final String CODE_98 = "98";
    public static final String SP_CONFIRM_KEY = "spconfirm";

    public static final String CODE_0082 = "0082";
    public static final String CODE_103 = "103";
    public static final String TRANS_PAGE_KEY = "transPage";

    public static final String CODE_0012 = "0012";
    public static final String CODE_106 = "106";
    public static final String TRANS_PLAYER_KEY = "transPLayer";

    public static final String CODE_1100 = "1100";
    public static final String CODE_109 = "109";
    public static final String URL_KEY = "url";

    public static final String SCREEN_TRBABS_S_04 = "TRBABS-S-04";
    public static final String CODE_122 = "122";
    public static final String CLOSE_PAGE_KEY = "closePage";

    public static final String SCREEN_TRBABR_S_04 = "TRBABR-S-04";
    public static final String CODE_123 = "123";
    public static final String HFS_TRANSITION_KEY = "hfsTransition";

    public static final String SCREEN_TREOEO_S_06 = "TREOEO-S-06";
    public static final String CODE_126 = "126";
    public static final String PHFS_TRANSITION_KEY = "phfsTransition";

    /**
     * Holds the same text as SCREEN_ID_KEY, so a lookup through either name reads the same map
     * entry; editing one does not change the other.
     */
    public static final String SCREEN_ID_KEY_2 = "ScreenID";

    public static final String SCREEN_HPIQHM_S_01 = "HPIQHM-S-01";
    public static final String CODE_127 = "127";
    public static final String SHOW_REVIEW_KEY = "showReview";

    public static final String SCREEN_SCRRMR_S_02 = "SCRRMR-S-02";
    public static final String CODE_128 = "128";
    public static final String SHARE_REFERRAL_CODE_KEY = "shareReferralCode";

    public static final String SCREEN_RSRSRI_S_02 = "RSRSRI-S-02";
    public static final String CODE_129 = "129";
    public static final String DEST_KEY = "dest";

    public static final String CODE_130 = "130";
    /**
     * Intent extra key under which SfesIntentFactory stores SessionParams for both the browser and
     * the password reissue screens; whatever reads that extra must use this same key.
     */
    public static final String SFES_BROWSER_PARAMS_KEY = "KEY_SFES_BROWSER_PARAMS";

    public static final String CODE_175 = "175";
    /**
     * The PLAYER and HFS browser params keys follow the same KEY_ naming but are separate extra
     * names, so an extra put under one is not found under another.
     */
    public static final String PLAYER_BROWSER_PARAMS_KEY = "KEY_PLAYER_BROWSER_PARAMS";
    public static final String PFMS_LOGIN_TYPE_KEY = "pfmslogintype";

    public static final String CODE_176 = "176";
    public static final String START_KEY = "Start";
    public static final String HFS_BROWSER_PARAMS_KEY = "KEY_HFS_BROWSER_PARAMS";

    public static final String CODE_178 = "178";
    public static final String SFES_BROWSER_VARIABLE_PARAMS_KEY = "KEY_SFES_BROWSER_VALIABLE_PARAMS";

    public static final String CODE_253 = "253";
    public static final String EXTERNAL_TRANSITION_KEY = "externalTransition";

    public static final String CODE_01 = "01";
    public static final String EXTERNAL_TRANSITION_WITH_SESSION_KEY = "externalTransitionWithSession";

    public static final String CODE_02 = "02";
    public static final String BUTTON_ID_KEY = "buttonID";
    public static final String SFES_TRANSITION_KEY = "sfesTransition";

    public static final String CODE_07 = "07";
    public static final String ACTION_CODE_KEY = "actionCode";
    public static final String NATIVE_TRANSITION_KEY = "nativeTransition";

    public static final String CODE_08 = "08";
    public static final String ACTION_URL_KEY = "actionUrl";
    public static final String SAVE_PARAM_KEY = "saveParam";

    public static final String CODE_09 = "09";
    /**
     * Home loan base URLs come as a production and a staging pair, each ending in '/', so a
     * relative path can be appended directly.
     */
    public static final String HOME_LOAN_URL
            = "https://home-loan.bank.example/";

    public static final String CODE_10 = "10";
    public static final String HOME_LOAN_STG_URL
            = "https://home-loan.stg.bank.example/";

    public static final String CODE_12 = "12";
    public static final String RETURN_CLASS_KEY = "RETURN_CLASS";

    public static final String CODE_14 = "14";
    public static final String HFS_ERROR_KEY = "HFSERROR";
    /**
     * A second production and staging pair of base URLs, again ending in '/', paired with
     * RB_HOME_LOAN_STG_URL below.
     */
    public static final String RB_HOME_LOAN_URL
            = "https://mortgage.bank.example/";

    public static final String CODE_15 = "15";
    public static final String PHFS_ERROR_KEY = "PHFSERROR";
    public static final String RB_HOME_LOAN_STG_URL
            = "https://mortgage.stg.bank.example/";

    public static final String CODE_16 = "16";
    public static final String FES_CST_IDS_KEY = "fes_cst_ids";

    public static final String CODE_18 = "18";
    public static final String DISPATCH_KEY = "DispatchKey";

    public static final String CODE_20 = "20";
    public static final String TRANSITION_KEY = "TransitionKey";

    public static final String CODE_21 = "21";
    public static final String CAMPAIGN_NUMBER_KEY = "CampaignNumber";

    public static final String CODE_22 = "22";
    public static final String OTHER_ID_KEY = "OtherID";
    public static final String FES_CST_JREIDS_KEY = "fes_cst_jreids";

    public static final String CODE_26 = "26";
    public static final String SCID_KEY = "scid";

    public static final String CODE_27 = "27";
    public static final String MY_ACCOUNT_KEY = "MyAccount";

    public static final String CODE_34 = "34";
    public static final String CREDIT_DEBIT_INQUIRY_KEY = "CreditDebitInquiry";

    public static final String CODE_38 = "38";
    public static final String INTERNAL_ERROR_KEY = "InternalError";

    public static final String CODE_39 = "39";
    public static final String CAMPAIGN_DETAIL_ID = "campaign.detail";
    public static final String REFERRAL_CODE_KEY = "ReferralCode";

    public static final String CODE_41 = "41";
    public static final String CODE_0000 = "0000";

    public static final String CODE_46 = "46";
    public static final String ATM_SEARCH_AFTER_LOGIN_KEY = "ATMSearchAfterLogin";

    public static final String CODE_50 = "50";
    public static final String MONEY_SUPPORT_KEY = "MoneySupport";

    public static final String CODE_55 = "55";
    public static final String TRANSIT_RAKUTEN_PAY_KEY = "TransitRakutenPay";

    public static final String CODE_59 = "59";
    /**
     * Compared with the screen argument of buildSfesIntent, where it selects the password reissue
     * WebView and turns off secure, cached and enabled.
     */
    public static final String CODE_0080 = "0080";

    public static final String CODE_65 = "65";
    public static final String HFS_TYPE = "HFS";

    public static final String CODE_67 = "67";
    public static final String PHFS_TYPE = "PHFS";

    public static final String CODE_68 = "68";
    public static final String MESSAGE_KEY = "Message";

    public static final String CODE_69 = "69";
    public static final String SEGMENT_BANNER_KEY = "SegmentBanner";

    public static final String CODE_70 = "70";
    public static final String CAMPAIGN_KEY = "Campaign";

    public static final String CODE_71 = "71";
    /**
     * Holds the same text as MY_ACCOUNT_KEY; likewise MONEY_SUPPORT_PAGE_KEY equals
     * MONEY_SUPPORT_KEY, so a map cannot keep both names as distinct entries.
     */
    public static final String MY_ACCOUNT_PAGE_KEY = "MyAccount";

    public static final String CODE_77 = "77";
    public static final String MONEY_SUPPORT_PAGE_KEY = "MoneySupport";

    public static final String CODE_88 = "88";
    public static final String PAGE_ID_KEY = "PageID";
    public static final String ACTION_KEY = "Action";
    public static final String CODE_0070 = "0070";
    public static final String CODE_89 = "89";
    public static final String NEXT_ID_KEY = "NextID";

    public static final String CODE_0002 = "0002";
    public static final String CODE_92 = "92";
    public static final String NEXT_URL_KEY = "NextURL";

    public static final String CODE_0008 = "0008";
    public static final String CODE_93 = "93";

    /**
     * The only field that is not final: any class can reassign it, and later reads anywhere see
     * the new value.
     */
    public static String STATUS_CODE_00 = "00";

    public static final String WWW_PREFIX = "www.";

    /**
     * Scheme names are bare, without ':' or '//', so a value such as a URI's getScheme() result
     * can be compared with them directly.
     */
    public static final String HTTP_SCHEME = "http";

    public static final String NATIVE_SCHEME = "rbapp-native";

    public static final String EXTERNAL_SCHEME = "rbapp-external";

    public static final String TEL_SCHEME = "tel";

    /**
     * Every display flag name begins with '@'; the full text, '@' included, is the name to match.
     */
    public static final String SFES_MTD_PRODUCT_DISPLAY_FLAG = "@sfes_mtd_product_display";

    public static final String SFES_MTD_DETAIL_DISPLAY_FLAG = "@sfes_mtd_detail_display";

    public static final String SFES_FTD_FEATURE_DISPLAY_FLAG = "@sfes_ftd_feature_display";

    public static final String SFES_MYACCOUNT_JRE_NOTES_DISPLAY_FLAG = "@sfes_myaccount_jre_notes_display";

    public static final String SFES_MYACCOUNT_JREPOINT_RECOMMEND_DISPLAY_FLAG = "@sfes_myaccount_jrepoint_recommend_display";

    public static final String FES_MYACCOUNT_DISPLAY_FLAG = "@fes_myaccount_displayflg";

    public static final String IS_ACCEPT_SHOW_PASSWORD_CHANGE_FLAG = "@isAcceptShowPasswordChange";

    public static final String IS_ACCEPT_SHOW_PASSWORD_SETTING_FLAG = "@isAcceptShowPasswordSetting";

    /**
     * The reissue queries begin with '?', so each one starts a query string and goes after a URL
     * that has none; they differ only in the CID value.
     */
    public static final String REISSUE_LOGIN_QUERY = "?CMD=START&CID=S_LOG_PASS_REISSUE_FOR_NORMAL_LOGIN";

    public static final String REISSUE_KNOWLEDGE_AUTH_QUERY = "?CMD=START&CID=S_START_LOGIN_PASSWORD_REISSUE_BY_KNOWLEDGE_AUTH";

    public static final String REISSUE_LOGIN_AUTH_QUERY = "?CMD=START&CID=S_LOG_PASS_REISSUE_FOR_NORMAL_LOGIN_AUTHENTICATION";

    /**
     * Ends with "DST=", so the destination value is appended right after it; DST_175_QUERY holds
     * one such pair by itself, with no leading separator.
     */
    public static final String WEBVIEW_DST_QUERY = "?CMD=START&CID=SMARTPHONE_WEBVIEW&DST=";

    public static final String DST_175_QUERY = "DST=175";

    public static final String CREDIT_PROCESS_PATH = "/Credit/CreditProcess/";

    /**
     * ACCOUNT_INFO_QUERY opens with '?' while the fragments below open with '&', so when building
     * a URL the '?' fragment must come first: ACCOUNT_INFO_QUERY + "a" + HASH_QUERY + "h" gives
     * "?accountInfo=a&hash=h".
     */
    public static final String ACCOUNT_INFO_QUERY = "?accountInfo=";

    public static final String HASH_QUERY = "&hash=";

    public static final String SP_CONFIRM_QUERY = "&spconfirm=";

    public static final String SCID_QUERY = "&scid=";

    public static final String CAMPAIGN_NUMBER_QUERY = "&CPN=";

    public static final String OTHER_ID_QUERY = "&OtherID=";

    /**
     * Unlike its neighbours, TTYPE_QUERY already carries its value, 1, and needs nothing appended.
     */
    public static final String TTYPE_QUERY = "&TTYPE=1";

    public static final String SEQ_QUERY = "&SEQ=";

    public static final String CARD_CODE_QUERY = "&cardCode=";

    public static final String TMID_QUERY = "&TMID=";

    public static final String PARAM1_QUERY = "&PARAM1=";

    public static final String PARAM2_QUERY = "&PARAM2=";

    public static final String PARAM3_QUERY = "&PARAM3=";

    /**
     * Development base URLs name a host by IP with an explicit port over plain http, and end in
     * '/' like the other base URLs.
     */
    public static final String DEV_BASE_URL_8001 = "http://10.1.98.26:8001/";

    public static final String DEV_BASE_URL_1080 = "http://10.1.98.224:1080/";

    /**
     * A full page URL rather than a base ending in '/': it ends in a file name, so anything added
     * after it would form a query string.
     */
    public static final String SFES_SMARTPHONE_URL = "https://www.bank.example/rd/sfes/smartphone.html";

    /**
     * The private constructor keeps the class from being instantiated outside itself, since it
     * only holds constants.
     */
    private TransitionConstants() {}
}
