/*
 * Pairs request metadata with a map payload; the metadata is fixed at construction, while the
 * payload stays null until setPayload is called.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;
import java.util.Map;

public class PayloadEnvelope implements Serializable {
    private RequestInfo meta;
    private Map<String, ?> payload;

    public RequestInfo getMeta() {
        return this.meta;
    }

    public Map<String, ?> getPayload() {
        return this.payload;
    }

    public void setPayload(Map<String, ?> payload) {
        this.payload = payload;
    }

    public PayloadEnvelope(RequestInfo metaInfo) {
        this.meta = metaInfo;
    }
}
