package jp.co.cynolia.sapp_jre.base.struct;

/**
 * Where a link of a web page or a segment banner leads, as the transition map describes it: its
 * key and Type ("Native", "SFES" or "Browser"), the PageID (screen, web page id or URL) and its
 * message, plus the campaign number (CPN), OtherID and scid the web page request carries.
 */
public class LinkInfo {
    private String id;
    private String transitionKey;
    private String type;
    private String pageId;
    private String message;
    private String campaignNumber;
    private String otherId;
    private String scid;

    public void setId(String id) {
        this.id = id;
    }

    public void setTransitionKey(String transitionKey) {
        this.transitionKey = transitionKey;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPageId() {
        return this.pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCampaignNumber() {
        return this.campaignNumber;
    }

    public void setCampaignNumber(String campaignNumber) {
        this.campaignNumber = campaignNumber;
    }

    public String getOtherId() {
        return this.otherId;
    }

    public void setOtherId(String otherId) {
        this.otherId = otherId;
    }

    public String getScid() {
        return this.scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }
}
