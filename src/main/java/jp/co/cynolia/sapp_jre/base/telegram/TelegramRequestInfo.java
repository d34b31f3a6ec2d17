/*
 * Carries everything one telegram run needs: the type, the values to validate, the URL, the user
 * agent, the payload and the callback that receives the outcome. The task manager and the task
 * read it as input.
 */
package jp.co.cynolia.sapp_jre.base.telegram;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Holds contextual information about a telegram request to be executed.
 * Wraps the payload, target URL, and callback references.
 */
public class TelegramRequestInfo {

    private HashMap<String, String> valueMap;
    private String userAgent;
    private String payload;
    private String url;
    /**
     * Held softly, so the callback object can be reclaimed while a request is still pending.
     */
    private SoftReference<TelegramCallback2> callbackRef;
    private TelegramType telegramType;

    /**
     * Only the type, the values and the callback are dropped; the URL, user agent and payload keep
     * their values.
     */
    public void clear() {
        this.telegramType = null;
        this.valueMap     = null;
        this.callbackRef  = null;
    }

    public HashMap<String, String> getValueMap() {return valueMap; }
    /**
     * setCallback must have been called since the last clear, because callbackRef is null
     * otherwise. The method returns null once the soft reference has been cleared.
     */
    public TelegramCallback2 getCallback() { return callbackRef.get(); }
    public TelegramType getTelegramType() { return telegramType; }
    public String getUrl() { return url; }
    public String getUserAgent() { return userAgent; }
    public String getPayload() { return payload; }

    public void setValueMap(HashMap<String, String> valueMap) { this.valueMap = valueMap; }
    public void setCallback(TelegramCallback2 callback) { this.callbackRef = new SoftReference<>(callback); }
    public void setTelegramType(TelegramType telegramType) { this.telegramType = telegramType; }
    public void setUrl(String url) { this.url = url; }
    public void setUserAgent(String userAgent) { this.userAgent = userAgent; }
    public void setPayload(String payload) { this.payload = payload; }
}
