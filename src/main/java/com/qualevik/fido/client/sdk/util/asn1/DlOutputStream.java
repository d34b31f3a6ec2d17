/*
 * Writes each object in its definite-length form via toDlObject before encoding; a null object
 * raises an IOException.
 */
package com.qualevik.fido.client.sdk.util.asn1;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes objects in their definite-length form.
 */
public class DlOutputStream extends Asn1OutputStream {

    public DlOutputStream(OutputStream out) {
        super(out);
    }

    @Override
    public void writeObject(Asn1Encodable obj) throws IOException {
        if (obj == null) {
            throw new IOException("null object detected");
        }
        obj.toAsn1Primitive().toDlObject().encode(this);
    }
}
