package jp.co.cynolia.sapp_jre.base.service.idsend;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so it is computed from the class shape. Adding or changing
 * fields breaks reading older serialized instances.
 */
public class IdSendState implements Serializable {
    private boolean completed;
    private IdSendData data;
    private boolean sending;

    public IdSendData getData() {
        return this.data;
    }

    public boolean isSending() {
        return this.sending;
    }

    public boolean isCompleted() {
        return this.completed;
    }

    public void setSending(boolean sending) {
        this.sending = sending;
    }

    public void setData(IdSendData idSendData) {
        this.data = idSendData;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
}
