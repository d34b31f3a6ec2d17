/*
 * Serializable holder for an enabled flag, a confirmed flag and a NoticeInfo state, set and read
 * through plain accessors; a non-null state must itself be serializable for the object to
 * serialize.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import java.io.Serializable;

public class IdSendState2 implements Serializable {
    private boolean enabled;

    private boolean confirmed;

    private NoticeInfo state;

    public NoticeInfo getState() {
        return state;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setEnabled(boolean val) {
        enabled = val;
    }

    public void setState(NoticeInfo info) {
        state = info;
    }

    public void setConfirmed(boolean val) {
        confirmed = val;
    }
}
