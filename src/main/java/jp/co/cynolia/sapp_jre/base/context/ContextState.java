/*
 * Holds the signed-in customer's account identity, tokens and login-reply fields as plain fields.
 * ApplicationContext owns a single instance, creates it in onCreate and calls reset from its
 * resetState. reset clears the account identity, login flag, retry count and tokens. Phone number,
 * address, verified, enabled, quickLogin, referral message and the login-reply fields keep their
 * values until set again. isComplete reports whether the six account and contact fields are all
 * present.
 */
package jp.co.cynolia.sapp_jre.base.context;

public final class ContextState {
    private String bankCode;
    private String accountType;
    private String branchCode;
    private String accountNumber;
    private String customerName;
    private String email;
    private boolean loggedInFlag;
    private int retryCount;
    private String sessionToken;
    private String refreshToken;
    private String phoneNumber;
    private String address;
    private boolean verified;
    private boolean enabled;
    private boolean quickLogin;
    private String referralMessage;

    /**
     * Protected, so only code in this package can call it, such as ApplicationContext.resetState.
     * Fields it does not touch survive a logout and must be overwritten by the next login.
     */
    protected void reset() {

        bankCode = null;
        accountType = null;
        branchCode = null;
        accountNumber = null;
        customerName = null;
        email = null;

        loggedInFlag = false;

        // Clearing retryCount also restarts the first-login-setting step count that is stored
        // here.
        retryCount = 0;

        sessionToken = null;
        refreshToken = null;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getEmail() {
        return email;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getBranchCode() {
        return branchCode;
    }

    public void setBranchCode(String branchCode) {
        this.branchCode = branchCode;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    /**
     * The value is whatever setRetryCount last stored, or 0 after reset. The setter applies no
     * range check.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Null after reset until the next setSessionToken call.
     */
    public String getSessionToken() {
        return sessionToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean isEnabled) {
        this.enabled = isEnabled;
    }

    /**
     * Reads loggedInFlag, which reset sets to false.
     */
    public boolean isLoggedIn() {
        return loggedInFlag;
    }

    public void setLoggedInFlag(boolean loggedInFlag) {
        this.loggedInFlag = loggedInFlag;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    /**
     * Checks only for null, so empty strings count as present. All six fields must be set; phone
     * number and address are not part of the check.
     */
    public boolean isComplete() {
        return bankCode != null && branchCode != null
                && accountNumber != null && accountType != null
                && customerName != null && email != null;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setAddress(String address){
        this.address = address;
    }
    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getAddress(){
        return address;
    }

    /**
     * Set at start-up from the server's answer: true when quick login users are registered.
     */
    public void setQuickLogin(boolean quickLogin) {
        this.quickLogin = quickLogin;
    }

    public String getReferralMessage() {
        return referralMessage;
    }

    public void setReferralMessage(String referralMessage) {
        this.referralMessage = referralMessage;
    }

    /**
     * Login reply fields the login screens keep (NUI0002 and NUI0030 for the password login,
     * NUI0008 and NUIFirstLoginSetting for the quick login). The step count of the first login
     * setting is kept in retryCount (see login.LoginAttemptState).
     */
    private String userType;
    private String contractFlag;
    private String passcode;
    private String serviceKbn;
    private String hasStation;
    private String csfLogLevel;
    private boolean addressFlag;
    private boolean loginCompleted;
    private String accountName;
    private String customerCode;

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setContractFlag(String contractFlag) {
        this.contractFlag = contractFlag;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setServiceKbn(String serviceKbn) {
        this.serviceKbn = serviceKbn;
    }

    public void setHasStation(String hasStation) {
        this.hasStation = hasStation;
    }

    public void setCsfLogLevel(String csfLogLevel) {
        this.csfLogLevel = csfLogLevel;
    }

    public void setAddressFlag(boolean addressFlag) {
        this.addressFlag = addressFlag;
    }

    public void setLoginCompleted(boolean loginCompleted) {
        this.loginCompleted = loginCompleted;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setCustomerCode(String customerCode) {
        this.customerCode = customerCode;
    }
}
