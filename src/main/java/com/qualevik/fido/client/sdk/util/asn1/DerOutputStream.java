/*
 * Writes objects in DER form: each object is turned into its DER object before encoding, and a
 * null object raises an IOException.
 */
package com.qualevik.fido.client.sdk.util.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes objects in their DER form.
 */
public class DerOutputStream extends Asn1OutputStream {

    public DerOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void writeObject(Asn1Encodable obj) throws IOException {
        if (obj == null) {
            throw new IOException("null object detected");
        }
        obj.toAsn1Primitive().toDerObject().encode(this);
    }

    @Override
    Asn1OutputStream derOutputStream() {
        // DER is itself a definite-length form, so both accessors return this same stream.
        return this;
    }

    @Override
    Asn1OutputStream dlOutputStream() {
        return this;
    }
}
