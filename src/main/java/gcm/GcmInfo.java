package gcm;

import android.os.Bundle;

import jp.co.cynolia.sapp_jre.base.linker.ServiceTarget;

/**
 * A push notification or deep link that names a service ("dlcode") to open after the start-up,
 * with the web banking page it may point at.
 */
public class GcmInfo {

    private final String resumeId;

    private final String serviceName;

    private final String sfesPageId;

    private final String sfesBrowsingType;

    private final String cpn;

    private final Bundle additionalParam;

    public GcmInfo(String resumeId, String serviceName) {
        this(resumeId, serviceName, null, null, null, null);
    }

    public GcmInfo(String resumeId, String serviceName, String sfesPageId, String sfesBrowsingType, String cpn,
                   Bundle additionalParam) {
        this.resumeId = resumeId;
        this.serviceName = serviceName;
        this.sfesPageId = sfesPageId;
        this.sfesBrowsingType = sfesBrowsingType;
        this.cpn = cpn;
        this.additionalParam = additionalParam;
    }

    public String getServiceName() {
        return serviceName;
    }

    /**
     * The service the link opens, or null when its name is unknown.
     */
    public Object getTarget() {
        return ServiceTarget.fromName(serviceName);
    }

    /** The web banking page (action code, DST) a push opens. */
    public String getActionCode() {
        return sfesPageId;
    }

    /** "Internal" (in-app browser) or "External" (outside browser). */
    public String getOpenType() {
        return sfesBrowsingType;
    }

    public String getCpn() {
        return cpn;
    }

    /** The push's extra parameters, passed on to the web page. */
    public Bundle getExtras() {
        return additionalParam != null ? additionalParam : new Bundle();
    }

    /** URL parameters the push adds to the web page request: its resume id. */
    public String getUrlParams() {
        return resumeId == null ? "" : "&rid=" + resumeId;
    }

    /** The banner image shown while the linked screen opens. */
    private android.graphics.drawable.BitmapDrawable bogusImage;
    private boolean bitmapReady;

    public void setBitmap(android.graphics.Bitmap bitmap) {
        bogusImage = bitmap == null ? null : new android.graphics.drawable.BitmapDrawable(null, bitmap);
    }

    public android.graphics.drawable.BitmapDrawable getBogusImage() {
        return bogusImage;
    }

    public void setBitmapReady(boolean bitmapReady) {
        this.bitmapReady = bitmapReady;
    }

    /** Raised when the link's service screen has been started, so the link is used up. */
    private boolean transitionStarted;
    /** The link's overlay is on screen. */
    private boolean showing;

    public void setTransitionStarted(boolean transitionStarted) {
        this.transitionStarted = transitionStarted;
    }

    public boolean isCompleted() {
        return transitionStarted;
    }

    public void setShowing(boolean showing) {
        this.showing = showing;
    }

    /** Set once the linked screen may open (its service is enabled and its banner is ready). */
    private boolean transitionReady;

    public void setTransitionReady(boolean transitionReady) {
        this.transitionReady = transitionReady;
    }
}
