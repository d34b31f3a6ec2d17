/*
 * Shared constants: path-style ServerInfo keys, state and transition-flag keys, a suffix string,
 * and numeric and two-digit string codes, all available to any class that references or implements
 * this interface.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

public interface IdSendConstants {
    public static final String ATTR_STATE_KEY = "AttrState";
    public static final String BACK_TRANSITION_FLAG_KEY = "backTransitionFlag";
    /**
     * The same text as DocumentType2.DRIVER_LICENSE's code, and the value
     * IdSendSessionManager.isDriverLicense accepts.
     */
    public static final String CODE_01 = "01";
    public static final int CODE_1 = 1;
    public static final int CODE_10 = 10;
    public static final int CODE_100 = 100;
    public static final String CODE_12 = "12";
    public static final String CODE_02 = "02";
    public static final int CODE_2 = 2;
    public static final String CODE_03 = "03";
    public static final int CODE_20 = 20;
    public static final int CODE_200 = 200;
    /**
     * The same text as DocumentType2.MYNUMBER's code, and the value
     * IdSendSessionManager.isMyNumber accepts.
     */
    public static final String CODE_07 = "07";
    public static final String CODE_08 = "08";
    /**
     * Equal in value to IdSendStatus.CODE_520, so either constant compares the same.
     */
    public static final int CODE_520 = 520;
    public static final int CODE_601 = 601;
    public static final int CODE_61 = 61;
    public static final int CODE_81 = 81;
    public static final String CURRENT_PICTURE_NUMBER_KEY = "CurrentPictureNumber";
    /**
     * Plain text with no separator logic, so a caller that builds a name from it gets exactly base
     * plus "_disabled".
     */
    public static final String DISABLED_SUFFIX = "_disabled";
    public static final String METHOD_CODE_13 = "13";
    public static final String METHOD_CODE_14 = "14";
    public static final String NEXT_TRANSITION_FLAG_KEY = "PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_NEXT_TRANSITION_FLAG";
    public static final String PARENT_FLAG_KEY = "PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG";
    public static final String QUICK_LOGIN_STATE_KEY = "QuickLoginState";
    /**
     * The ServerInfo keys share a slash-separated prefix, and each one is matched by its exact
     * text, so renaming one breaks any lookup that uses it.
     */
    public static final String SERVER_KEY = "ServerInfo/Server";
    public static final String SERVER_XAOS_KEY = "ServerInfo/ServerXAOS";
    public static final String TEST_DOMAIN_KEY = "ServerInfo/TestDomain";
    public static final String TEST_DOMAIN_XAOS_KEY = "ServerInfo/TestDomainXAOS";
    public static final String TEST_DUMMY_FILE_KEY = "ServerInfo/TestDummyFile";
    public static final String TEST_MODE_KEY = "ServerInfo/TestMode";
}
