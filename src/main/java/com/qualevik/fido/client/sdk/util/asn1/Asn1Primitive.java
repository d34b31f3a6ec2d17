package com.qualevik.fido.client.sdk.util.asn1;

import java.io.IOException;

/**
 * An ASN.1 object in its encodable form.
 */
public abstract class Asn1Primitive extends Asn1Object {

    @Override
    public Asn1Primitive toAsn1Primitive() {
        return this;
    }

    /**
     * The DER form of this object; a DER-only type is its own DER form.
     */
    Asn1Primitive toDerObject() {
        return this;
    }

    /**
     * The definite-length form of this object.
     */
    Asn1Primitive toDlObject() {
        return this;
    }

    abstract void encode(Asn1OutputStream out) throws IOException;

    abstract int getEncodedLength() throws IOException;

    abstract boolean isEqualTo(Asn1Primitive other);

    @Override
    public final boolean equals(Object o) {
        return this == o || (o instanceof Asn1Encodable && isEqualTo(((Asn1Encodable) o).toAsn1Primitive()));
    }

    @Override
    public abstract int hashCode();
}
