package login;

/**
 * The app-login application a deep link starts (DeepLinkApplyLogin): the login auth key it
 * carries, which NUI0440 sends with T0300.
 */
public class LoginAuthRequest {

    private String loginAuthKey;

    public String getLoginAuthKey() {
        return loginAuthKey;
    }

    public void setLoginAuthKey(String loginAuthKey) {
        this.loginAuthKey = loginAuthKey;
    }
}
