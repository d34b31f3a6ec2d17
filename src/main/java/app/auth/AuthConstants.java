package app.auth;

/**
 * Declares one shared string constant, loginAuthKey, that any code implementing or referencing
 * this interface can use.
 */
public interface AuthConstants {
    String loginAuthKey = "loginauthkey";
}
