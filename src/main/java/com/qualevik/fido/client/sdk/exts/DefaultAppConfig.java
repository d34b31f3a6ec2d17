/*
 * Keeps the extension state of one operation in three maps: request and setting extensions by id,
 * the extensions each authenticator returned by AAID, and the extensions the SDK adds to the
 * response header by id. addExtensions feeds the first map, which getString, isFlagged,
 * getExtensions(pattern) and getExtras read. updateExtensions fills the second, which
 * getResponseExtensions, getExtensionParams(aaid, forAaid) and encodeFor read, and
 * addHeaderExtensions fills the third for getExtensions(). reset clears all three between
 * operations. Methods that touch a map lock the instance; those that build a bundle only from
 * their arguments do not.
 */
package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.tlv.TlvReader;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's {@link AppConfig}: extensions by id (a later one with the same id wins) and the
 * extensions each authenticator returned, by AAID.
 */
public class DefaultAppConfig implements AppConfig {

    /** TLV tag of an extension in an assertion (UAF registry: TAG_EXTENSION). */
    private static final int TAG_EXTENSION = 0x3E11;
    /**
     * Inner tags: each TAG_EXTENSION value holds one id field followed by one data field.
     */
    private static final int TAG_EXTENSION_ID = 0x2E13;
    private static final int TAG_EXTENSION_DATA = 0x2E14;

    /**
     * Insertion order is kept, and re-adding an id replaces its value without moving it in that
     * order.
     */
    private final Map<String, Extension> extensions = new LinkedHashMap<>();
    /**
     * One list per AAID, replaced whole by each updateExtensions.
     */
    private final Map<String, List<Extension>> responseExtensions = new HashMap<>();
    private final Map<String, Extension> headerExtensions = new LinkedHashMap<>();

    @Override
    public synchronized void reset() {
        extensions.clear();
        responseExtensions.clear();
        headerExtensions.clear();
    }

    @Override
    public synchronized void addExtensions(Extension[] exts) {
        if (exts != null) {
            for (Extension e : exts) {
                // Null entries and entries without an id are skipped, since the id is the map key.
                if (e != null && e.id != null) {
                    extensions.put(e.id, e);
                }
            }
        }
    }

    @Override
    public synchronized String getString(String id, String defaultValue) {
        Extension e = extensions.get(id);
        // A present extension whose data is null also falls back to the default.
        return e == null || e.data == null ? defaultValue : e.data;
    }

    @Override
    public synchronized boolean isFlagged(String id) {
        Extension e = extensions.get(id);
        return e != null && e.fail_if_unknown;
    }

    @Override
    public synchronized Extension[] getExtensions() {
        // Returns null rather than an empty array when no header extension has been added.
        return headerExtensions.isEmpty() ? null : headerExtensions.values().toArray(new Extension[0]);
    }

    @Override
    public synchronized void addHeaderExtensions(Bundle bundle) {
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                if (value != null) {
                    Extension e = new Extension();
                    e.id = key;
                    // Values of any type become strings, for example a Boolean true becomes
                    // "true"; null values are skipped.
                    e.data = value.toString();
                    headerExtensions.put(key, e);
                }
            }
        }
    }

    @Override
    public synchronized Bundle getExtensions(String idPattern) {
        Bundle b = new Bundle();
        for (Extension e : extensions.values()) {
            // String.matches must match the whole id, so a pattern needs a trailing .* to match
            // only a prefix.
            if (e.id.matches(idPattern)) {
                b.putString(e.id, e.data);
            }
        }
        return b;
    }

    @Override
    public synchronized Extension[] getResponseExtensions(String aaid) {
        List<Extension> list = responseExtensions.get(aaid);
        // An AAID with no entry and one whose last update was empty both give null.
        return list == null || list.isEmpty() ? null : list.toArray(new Extension[0]);
    }

    @Override
    public void prepareExtensions(String aaid, String keyId, Bundle authenticatorExtensions) {
        updateExtensions(aaid, keyId, authenticatorExtensions);
    }

    @Override
    public synchronized void updateExtensions(String aaid, String keyId, Bundle authenticatorExtensions) {
        List<Extension> list = new ArrayList<>();
        if (authenticatorExtensions != null) {
            for (String key : authenticatorExtensions.keySet()) {
                Object value = authenticatorExtensions.get(key);
                if (value != null) {
                    Extension e = new Extension();
                    e.id = key;
                    e.data = value.toString();
                    list.add(e);
                }
            }
        }
        // Runs even for a null bundle, so an update without extensions clears what the AAID
        // returned before.
        responseExtensions.put(aaid, list);
    }

    @Override
    public synchronized Bundle getExtras(String aaid) {
        // Every setting and extension is returned; the aaid argument does not filter them.
        Bundle b = new Bundle();
        for (Extension e : extensions.values()) {
            b.putString(e.id, e.data);
        }
        return b;
    }

    @Override
    public Bundle getAuthenticatorParams(String aaid) {
        return getExtras(aaid);
    }

    @Override
    public Bundle getRequestExtras(String aaid, Extension[] requestExtensions) {
        Bundle b = new Bundle();
        if (requestExtensions != null) {
            for (Extension e : requestExtensions) {
                if (e != null && e.id != null) {
                    b.putString(e.id, e.data);
                }
            }
        }
        return b;
    }

    @Override
    public Bundle getExtensionParams(String aaid, Extension[] requestExtensions) {
        return getRequestExtras(aaid, requestExtensions);
    }

    @Override
    public Bundle getExtensionParams(String aaid, String forAaid) {
        // Reads the extensions that forAaid returned; aaid is not used.
        Bundle b = new Bundle();
        Extension[] exts = getResponseExtensions(forAaid);
        if (exts != null) {
            for (Extension e : exts) {
                b.putString(e.id, e.data);
            }
        }
        return b;
    }

    @Override
    public Bundle createExtensionBundle(String response, String aaid) {
        Bundle b = new Bundle();
        if (response == null) {
            return b;
        }
        try {
            JSONObject json = new JSONObject(response);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = json.get(key);
                // Booleans and ints keep their type; other values, such as longs, doubles, nested
                // objects and JSON null, are stored as their string forms.
                if (value instanceof Boolean) {
                    b.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    b.putInt(key, (Integer) value);
                } else {
                    b.putString(key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            // Invalid JSON is logged rather than thrown, and the bundle comes back empty when the
            // text does not parse.
            SdkLog.error("Server response is not a JSON object: " + e.getMessage());
        }
        return b;
    }

    @Override
    public byte[] encodeFor(Authenticator authenticator) {
        Extension[] exts = getResponseExtensions(authenticator.getAaid());
        if (exts == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Extension e : exts) {
                byte[] id = e.id.getBytes(StandardCharsets.UTF_8);
                // Null data is written as a zero-length data field.
                byte[] data = e.data == null ? new byte[0] : e.data.getBytes(StandardCharsets.UTF_8);
                out.write(TlvReader.encodeUint16(TAG_EXTENSION));
                // The outer length covers both inner fields, each a two-byte tag and a two-byte
                // length plus its bytes. Example: id "ab" and data "xyz" give 4 + 2 + 4 + 3 = 13,
                // and 17 bytes for the whole extension with its own tag and length.
                out.write(TlvReader.encodeUint16(4 + id.length + 4 + data.length));
                out.write(TlvReader.encodeUint16(TAG_EXTENSION_ID));
                out.write(TlvReader.encodeUint16(id.length));
                out.write(id);
                out.write(TlvReader.encodeUint16(TAG_EXTENSION_DATA));
                out.write(TlvReader.encodeUint16(data.length));
                out.write(data);
            }
            return out.toByteArray();
        } catch (Exception e) {
            // Any failure gives null, the same result as an authenticator that returned no
            // extensions.
            return null;
        }
    }
}
