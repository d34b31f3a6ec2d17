/*
 * Serializable holder for one notice: its code number, title, operation type, caption, file name
 * and message strings, plus item and tag lists. It extends IdSendBase and adds only plain
 * accessors.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import java.io.Serializable;
import java.util.ArrayList;

public class NoticeInfo extends IdSendBase implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored or passed instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = 1700931108022508745L;

    private String codeNumber;
    private String title;
    private String operationType;
    private String caption;
    private String fileName;
    private String message;
    /**
     * Items and tags start null, and setters store the given list reference without copying, so
     * callers must handle null and shared changes.
     */
    private ArrayList<String> items;
    private ArrayList<String> tags;

    public String getMessage() {
        return this.message;
    }

    public String getCodeNumber() {
        return this.codeNumber;
    }

    public String getTitle() {
        return this.title;
    }

    public String getOperationType() {
        return this.operationType;
    }

    public String getCaption() {
        return this.caption;
    }

    public String getFileName() {
        return this.fileName;
    }

    public ArrayList<String> getItems() {
        return this.items;
    }

    public ArrayList<String> getTags() {
        return this.tags;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setCodeNumber(String codeNumber) {
        this.codeNumber = codeNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
