/*
 * Process-wide holder for the state of an identity-submission session: login flag, user id and
 * token, document data read from a driver licence or a My Number card, the matching-id and
 * verification results, the last send time, a result count, session code and flag, screen state, a
 * send-method flag and a user profile. The single instance is created lazily by getInstance, and
 * every caller shares it, so a value set on one screen is read on another. IdSendOpenUIBase reads
 * sessionInfo when it is created and sets lastSendDate when buildIntent runs.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import java.util.Date;

import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;

public class IdSendSessionManager {
    /**
     * Created on the first getInstance call and kept for the life of the process; the private
     * constructor leaves getInstance as the only way to obtain it.
     */
    private static IdSendSessionManager instance;
    private DriverLicenseAllDataResult driverLicenseData;
    private boolean loggedIn = false;
    private GetMatchingIDResult matchingIdResult;
    private String token;
    private String userId;
    private VerificationResults verificationResult;
    /**
     * Null until IdSendOpenUIBase.buildIntent stores the parsed send time.
     */
    private Date lastSendDate = null;
    private int resultCount = 0;
    private String sessionCode = null;
    private String sessionFlag = null;
    private MyNumberAllDataResult myNumberData = null;
    /**
     * Starts as a new empty ScreenState, so getSessionInfo is non-null unless a caller passes null
     * to setSessionInfo.
     */
    private ScreenState sessionInfo = new ScreenState();
    /**
     * Starts at 2, so isFirstSendMethod stays false until a caller sets the flag to 1.
     */
    private int sendMethodFlag = 2;
    /**
     * Like sessionInfo, this starts as an empty object rather than null.
     */
    private ServiceResponse userProfile = new ServiceResponse();

    private IdSendSessionManager() {
    }

    public static IdSendSessionManager getInstance() {
        if (instance == null) {
            instance = new IdSendSessionManager();
        }
        return instance;
    }

    public void setLoggedIn(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public void setUserId(String str) {
        this.userId = str;
    }

    public void setLastSendDate(Date date) {
        this.lastSendDate = date;
    }

    public void setResultCount(int resultCount) {
        this.resultCount = resultCount;
    }

    public void setSessionFlag(String str) {
        this.sessionFlag = str;
    }

    public void setVerificationResult(VerificationResults verificationResults) {
        this.verificationResult = verificationResults;
    }

    /**
     * Resets only the token, the user id and the login flag; document data, results, the send
     * date, the count, the session code and flag, screen state and profile all keep their values.
     */
    public void clear() {
        this.token = null;
        this.userId = null;
        this.loggedIn = false;
    }

    public ScreenState getSessionInfo() {
        return this.sessionInfo;
    }

    public String getToken() {
        return this.token;
    }

    public DriverLicenseAllDataResult getDriverLicenseData() {
        return this.driverLicenseData;
    }

    public String getSessionCode() {
        return this.sessionCode;
    }

    public GetMatchingIDResult getMatchingIdResult() {
        return this.matchingIdResult;
    }

    public ServiceResponse getUserProfile() {
        return this.userProfile;
    }

    public MyNumberAllDataResult getMyNumberData() {
        return this.myNumberData;
    }

    public String getUserId() {
        return this.userId;
    }

    public Date getLastSendDate() {
        return this.lastSendDate;
    }

    public int getResultCount() {
        return this.resultCount;
    }

    public String getSessionFlag() {
        return this.sessionFlag;
    }

    public VerificationResults getVerificationResult() {
        return this.verificationResult;
    }

    /**
     * Only the exact value 1 counts; 0, 2 and any other value return false.
     */
    public boolean isFirstSendMethod() {
        return this.sendMethodFlag == 1;
    }

    public boolean isLoggedIn() {
        return this.loggedIn;
    }

    /**
     * Compares against the same "01" that DocumentType2 uses for DRIVER_LICENSE; a null argument
     * throws NullPointerException because equals is called on it.
     */
    public boolean isDriverLicense(String str) {
        return str.equals("01");
    }

    /**
     * Matches the code of DocumentType2.MYNUMBER, and a null argument throws, as it does in
     * isDriverLicense.
     */
    public boolean isMyNumber(String str) {
        return str.equals("07");
    }

    public void setSessionInfo(ScreenState screenState) {
        this.sessionInfo = screenState;
    }

    public void setSendMethodFlag(int sendMethodFlag) {
        this.sendMethodFlag = sendMethodFlag;
    }

    public void setToken(String str) {
        this.token = str;
    }

    public void setDriverLicenseData(DriverLicenseAllDataResult driverLicenseAllDataResult) {
        this.driverLicenseData = driverLicenseAllDataResult;
    }

    public void setSessionCode(String str) {
        this.sessionCode = str;
    }

    public void setMatchingIdResult(GetMatchingIDResult getMatchingIDResult) {
        this.matchingIdResult = getMatchingIDResult;
    }

    public void setMyNumberData(MyNumberAllDataResult myNumberAllDataResult) {
        this.myNumberData = myNumberAllDataResult;
    }

    public void setUserProfile(ServiceResponse serviceResponse) {
        this.userProfile = serviceResponse;
    }
}
