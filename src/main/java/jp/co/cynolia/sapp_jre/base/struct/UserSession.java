/*
 * Serializable holder for one user session. It stores token, URL, user and display names,
 * passcode, device key, mobile and branch strings as given, along with enabled and verified flags.
 * The enabled flag is a primitive that starts false.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;

public class UserSession implements Serializable {

    private static final long serialVersionUID = -1158320707424031542L;
    private boolean enabled;
    /**
     * isVerified reads this object field and reports an unset value as false.
     */
    private Boolean verified;
    private String passcode;
    private String userName;
    private String token;
    private String url;
    private String displayName;
    private String deviceKey;
    private String mobile;
    private String branch;

    public String getToken() {
        return this.token;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * For example, a new session reports false here until setVerified is called with true.
     */
    public boolean isVerified() {
        return Boolean.TRUE.equals(this.verified);
    }

    public String getMobile() {
        return this.mobile;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getPasscode() {
        return this.passcode;
    }

    public String getDeviceKey() {
        return this.deviceKey;
    }

    public String getBranch() {
        return this.branch;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The argument is autoboxed, so after any call the field is non-null and isVerified returns
     * exactly the value passed.
     */
    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
    }

    public void setDeviceKey(String deviceKey) {
        this.deviceKey = deviceKey;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

}
