/*
 * Serializable base holding a count and a label with plain getters and setters; IdSendData extends
 * it, so both fields are carried in its serialized form.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import java.io.Serializable;

public class IdSendBase implements Serializable {
    private static final long serialVersionUID = 6635156575347349437L;
    private int count;
    private String label;

    public String getLabel() {
        return this.label;
    }

    public int getCount() {
        return this.count;
    }

    public void setLabel(String str) {
        this.label = str;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
