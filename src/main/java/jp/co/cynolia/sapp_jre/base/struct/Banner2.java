/*
 * Plain holder for one banner: a code, a title and subtitle, and a link, each stored exactly as
 * given.
 */
package jp.co.cynolia.sapp_jre.base.struct;

public class Banner2 {
    /**
     * No field has a default, so each getter returns null until the matching setter is called.
     */
    private String code;
    private String link;
    private String subtitle;
    private String title;

    public String getLink() {
        return this.link;
    }

    public String getCode() {
        return this.code;
    }

    public String getTitle() {
        return this.title;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }
}
