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
}
