package jp.co.cynolia.sapp_jre.base.context;

/**
 * The logged-in session: its id and whether it has expired.
 */
public final class SessionData {

    private String sessionId;

    private boolean expired;

    public String getSessionId() {
        return sessionId;
    }

    public boolean isExpired() {
        return expired;
    }
}
