/*
 * Growable list used to gather Asn1Encodable values; Asn1Collection copies its entries when it is
 * built.
 */
package com.qualevik.fido.client.sdk.util.asn1;

import java.util.Vector;

public class EncodableVector {

    private final Vector elements;

    public EncodableVector() {
        elements = new Vector();
    }

    public int size() {
        return elements.size();
    }

    public Asn1Encodable getElement(int index) {
        return (Asn1Encodable)elements.elementAt(index);
    }

    public void addElement(Asn1Encodable obj) {
        elements.addElement(obj);
    }
}
