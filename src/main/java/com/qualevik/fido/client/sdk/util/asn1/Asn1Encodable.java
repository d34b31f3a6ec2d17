package com.qualevik.fido.client.sdk.util.asn1;

/**
 * Anything that can be written as an ASN.1 object.
 */
public interface Asn1Encodable {
    Asn1Primitive toAsn1Primitive();
}
