/*
 * Holds the mutable state of a capture service (an int state starting at -1 and an enabled flag)
 * together with numeric codes, SDK, callback and method name strings, MATCH/UNMATCH result
 * strings, a capture-type enum and a document-type enum. IdSendOpenUIBase writes the state in
 * onStart and reads it in updateStepUi, where 1 selects the camera wording of the step label.
 * Nothing in this class reads its constants.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

public class IdSendStatus {
    /**
     * Public and mutable, so callers can change it directly as well as through setEnabled.
     */
    public boolean enabled = false;
    /**
     * -1 is the value before onStart first writes it; EkycStepUI treats it like any value other
     * than 1.
     */
    private int state = -1;
    public static final int CODE_MINUS_1 = -1;
    public static final int CODE_0 = 0;
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    /**
     * The _ALT constants share values with CODE_0, CODE_1 and CODE_2, so a comparison cannot tell
     * a constant from its _ALT twin.
     */
    public static final int CODE_0_ALT = 0;
    public static final int CODE_1_ALT = 1;
    public static final int CODE_2_ALT = 2;
    public static final int CODE_400 = 400;
    public static final int CODE_401 = 401;
    public static final int CODE_407 = 407;
    public static final int CODE_409 = 409;
    public static final int CODE_410 = 410;
    public static final int CODE_411 = 411;
    public static final int CODE_412 = 412;
    public static final int CODE_413 = 413;
    public static final int CODE_414 = 414;
    public static final int CODE_415 = 415;
    public static final int CODE_416 = 416;
    public static final int CODE_417 = 417;
    public static final int CODE_420 = 420;
    public static final int CODE_421 = 421;
    public static final int CODE_422 = 422;
    public static final int CODE_423 = 423;
    public static final int CODE_424 = 424;
    public static final int CODE_425 = 425;
    public static final int CODE_426 = 426;
    public static final int CODE_427 = 427;
    public static final int CODE_428 = 428;
    public static final int CODE_429 = 429;
    public static final int CODE_430 = 430;
    public static final int CODE_431 = 431;
    public static final int CODE_432 = 432;
    public static final int CODE_500 = 500;
    public static final int CODE_501 = 501;
    public static final int CODE_502 = 502;
    public static final int CODE_503 = 503;
    public static final int CODE_504 = 504;
    public static final int CODE_505 = 505;
    public static final int CODE_506 = 506;
    public static final int CODE_507 = 507;
    public static final int CODE_520 = 520;
    public static final int CODE_521 = 521;
    public static final int CODE_522 = 522;
    public static final int CODE_523 = 523;
    public static final int CODE_524 = 524;
    public static final int CODE_525 = 525;
    public static final int CODE_526 = 526;
    public static final int CODE_527 = 527;
    public static final int CODE_540 = 540;
    public static final int CODE_541 = 541;
    public static final int CODE_542 = 542;
    public static final int CODE_543 = 543;
    public static final int CODE_544 = 544;
    public static final int CODE_545 = 545;
    public static final int CODE_546 = 546;
    /**
     * These strings are compared by exact text, so case and spelling must match whatever produced
     * them.
     */
    public static final String RESULT_UNMATCH = "UNMATCH";
    public static final String RESULT_MATCH = "MATCH";
    public static final String SDK_KYC = "FenvarelKycSdk";
    public static final String SDK_ID_READER = "FenvarelKycIDReaderSdk";
    public static final String CALLBACK_DOCUMENT_CAPTURE = "UserCancelableDocumentCaptureCallback";
    public static final String CALLBACK_SELFIE_CAPTURE = "UserCancelableSelfieCaptureCallback";
    public static final String METHOD_GET_FACE_VERIFICATION = "getFaceVerification";
    public static final String METHOD_GET_DRIVER_LICENSE_ALL_DATA = "getDriverLicenseAllData";
    public static final String METHOD_GET_MY_NUMBER_ALL_DATA = "getMyNumberAllData";
    public static final String METHOD_GET_MATCHING_ID = "getMatchingID";
    public static final String METHOD_DELETE_MATCHING_DATA = "deleteMatchingData";
    public static final String METHOD_ON_ERROR = "onError";
    public static final String METHOD_REGISTER_FACE_OF_DOCUMENT = "registerFaceOfDocument";
    public static final String METHOD_REGISTER_FACE_OF_SELFIE = "registerFaceOfSelfie";
    public static final String METHOD_GET_DRIVER_LICENSE_COMMON_DATA = "getDriverLicenseCommonData";
    public static final String METHOD_GET_MY_NUMBER_COMMON_DATA = "getMyNumberCommonData";

    public enum CaptureType {
        DOC_CAPTURE,
        SELFIE,
        OTHERS
    }

    public enum DocumentType2 {
        /**
         * Codes match IdSendSessionManager's "01" and "07" checks; the second argument is a
         * Japanese display label returned by getLabel.
         */
        DRIVER_LICENSE("01", "運転免許証"),
        MYNUMBER("07", "マイナンバーカード（顔写真付き）");

        private final String code;
        private final String label;

        /**
         * Scans the values in declaration order and returns the first one whose code equals the
         * argument; unknown or null input falls back to DRIVER_LICENSE rather than failing, so
         * "07" gives MYNUMBER and "99" gives DRIVER_LICENSE.
         */
        public static DocumentType2 fromCode(String str) {
            for (DocumentType2 documentType2 : values()) {
                if (documentType2.getCode().equals(str)) {
                    return documentType2;
                }
            }
            return DRIVER_LICENSE;
        }

        public String getCode() {
            return this.code;
        }

        public String getLabel() {
            return this.label;
        }

        DocumentType2(String str, String str2) {
            this.code = str;
            this.label = str2;
        }
    }

    public int getState() {
        return this.state;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Accepts any int with no check; the value written is what updateStepUi passes on as the send
     * method.
     */
    public void setState(int state) {
        this.state = state;
    }
}
