package com.qualevik.fido.client.sdk.tlv;

import android.util.Base64;

/**
 * One parsed TLV entry: tag, declared length, value bytes and a status set for unknown tags.
 */
public class TlvValue {
    public int tag;
    public int length;
    public byte[] value;
    public int status;

    @Override
    public String toString() {
        return "tag=0x" + Integer.toHexString(tag) + ", length=" + length + ", status=" + status
                + ", value=" + (value == null ? "null" : Base64.encodeToString(value, Base64.NO_WRAP | Base64.URL_SAFE));
    }
}
