/*
 * Bundles a key, a parameter map and secure, cached and enabled flags for one request. The
 * two-argument constructor leaves all three flags false, while the five-argument one sets every
 * field.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class RequestParams implements Serializable {
    private boolean cached;
    private boolean enabled;
    private String key;
    /**
     * The map is held by reference, so later changes the caller makes to it show through
     * getParams.
     */
    private Map<String, ?> params;
    private boolean secure;

    public RequestParams(String key, Map<String, ?> params) {
        this.key = key;
        this.params = params;
    }

    public String getKey() {
        return this.key;
    }

    public Map<String, ?> getParams() {
        return this.params;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isCached() {
        return this.cached;
    }

    /**
     * Returns a boxed Boolean built from the primitive field, so it is never null.
     */
    public Boolean isSecure() {
        return Boolean.valueOf(this.secure);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public RequestParams(String key, boolean secure, boolean cached, boolean enabled, HashMap<String, ?> params) {
        this.key = key;
        this.secure = secure;
        this.cached = cached;
        this.enabled = enabled;
        this.params = params;
    }
}
