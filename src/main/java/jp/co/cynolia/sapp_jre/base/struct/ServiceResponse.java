/*
 * Carries one service answer for display: titles, labels, links, texts, flags and two lists of
 * notice items. Some fields are public and read or written directly, others go through accessors;
 * the lists start null and each getter returns the stored list itself, so changes made to it show
 * in this object.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;
import java.util.ArrayList;

import jp.co.cynolia.sapp_jre.base.service.idsend.NoticeInfo;

public class ServiceResponse implements Serializable {
    /**
     * Fixed stream version; serializing also needs every NoticeInfo in the lists to be
     * Serializable, or writing throws NotSerializableException.
     */
    private static final long serialVersionUID = 8531245739641223373L;
    public String code;
    public String description;
    public boolean hidden;
    public String hint;
    public String iconUrl;
    public String label;
    private boolean enabled;
    private ArrayList<NoticeInfo> primaryItems;
    private ArrayList<NoticeInfo> secondaryItems;
    private boolean selectable;
    private String subtitle;
    private String title;
    public String url;
    /** The my-number answer (T0123b): its result code and the texts the result screen shows. */
    public String resultCode;
    /**
     * Like resultCode, these public fields have no accessors and start null.
     */
    public String message;
    public String detail;
    public String note;
    public String dateText;
    public String remark;
    /**
     * visible, selectable and enabled all start false until set.
     */
    private boolean visible;

    public String getTitle() {
        return this.title;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public boolean isSelectable() {
        return this.selectable;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public ArrayList<NoticeInfo> getSecondaryItems() {
        return this.secondaryItems;
    }

    public ArrayList<NoticeInfo> getPrimaryItems() {
        return this.primaryItems;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSecondaryItems(ArrayList<NoticeInfo> secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    public void setPrimaryItems(ArrayList<NoticeInfo> primaryItems) {
        this.primaryItems = primaryItems;
    }
}
