package user;

import android.os.Bundle;

/**
 * The logged-in user's tokens and keys, which ApplicationContext keeps for the session.
 */
public class UserInfo {

    private final String userToken;

    private final String sessionToken;

    private String privateKey;

    private String pinKey;

    private String modulus;

    private String exponent;

    private Bundle adInfo;

    private String userName;

    public UserInfo(String userToken, String sessionToken) {
        this.userToken = userToken;
        this.sessionToken = sessionToken;
    }

    public UserInfo(String userToken, String privateKey, String pinKey, String modulus, String exponent, Bundle adInfo) {
        this(userToken, null);
        this.privateKey = privateKey;
        this.pinKey = pinKey;
        this.modulus = modulus;
        this.exponent = exponent;
        this.adInfo = adInfo;
    }

    public String getUserToken() {
        return userToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * A user is authenticated once the server has given a session token.
     */
    public boolean isAuthenticated() {
        return sessionToken != null && !sessionToken.isEmpty();
    }

    /** The screen behind the banner or service screen that opens next, shown as its background. */
    private android.graphics.Bitmap screenshot;

    /** A service transition for this user is under way. */
    private boolean inProgress;

    public void setScreenshot(android.graphics.Bitmap screenshot) {
        this.screenshot = screenshot;
    }

    public void setInProgress(boolean inProgress) {
        this.inProgress = inProgress;
    }
}
