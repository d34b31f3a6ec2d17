/*
 * Serializable wrapper that pairs one IdSendData with checked and enabled flags, both false and
 * with data null until set.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import java.io.Serializable;

public class IdSendState implements Serializable {
    private boolean checked;
    private IdSendData data;
    private boolean enabled;

    public IdSendData getData() {
        return this.data;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setData(IdSendData idSendData) {
        this.data = idSendData;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
