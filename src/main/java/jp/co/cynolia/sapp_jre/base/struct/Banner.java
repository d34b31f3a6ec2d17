package jp.co.cynolia.sapp_jre.base.struct;

/**
 * One ATM-search banner page of the version plist: the image shown and the URL its tap opens.
 */
public class Banner {
    private String imageUrl;
    private String sendUrl;

    public String getImageUrl() {
        return this.imageUrl;
    }

    public String getLinkUrl() {
        return this.sendUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setSendUrl(String sendUrl) {
        this.sendUrl = sendUrl;
    }
}
