package com.qualevik.fido.client.sdk.util.asn1;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class Asn1Object implements Asn1Encodable {

    /**
	 * Return the DER or DL (as defined by the encoding type parameter) encoding of the object,
	 * or the encoding of {@link #getBerEncoded()} for any other encoding type.
	 *
	 * @return the encoded byte array.
	 */
	public byte[] getEncoded(String encodingType) throws IOException {

        ByteArrayOutputStream bOut = null;
        // The type is matched exactly and case-sensitively. A null type throws
        // NullPointerException, and any other name falls back to the base stream encoding.
        if (encodingType.equals("DER")) {
            bOut = new ByteArrayOutputStream();
            DerOutputStream dOut = new DerOutputStream(bOut);

            dOut.writeObject(this);
        } else if (encodingType.equals("DL")) {
            bOut = new ByteArrayOutputStream();
            DlOutputStream dOut = new DlOutputStream(bOut);

            dOut.writeObject(this);
        } else {
            return getBerEncoded();
        }
		return bOut.toByteArray();
	}

	/**
	 * Return the ASN1 primitive representing the object
	 *
	 * @return a Asn1Primitive object
	 */
	abstract public Asn1Primitive toAsn1Primitive();

	/**
	 * Return the encoding of the object written by the base output stream.
	 *
	 * @return the encoded byte array.
	 */
	public byte[] getBerEncoded() throws IOException {
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		Asn1OutputStream dOut = new Asn1OutputStream(bOut);

		dOut.writeObject(this);
		return bOut.toByteArray();
	}

	/**
	 * Equality and hashCode both use the primitive form, so an object equals any encodable whose
	 * primitive compares equal.
	 */
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof Asn1Encodable)) {
			return false;
		}

		Asn1Encodable other = (Asn1Encodable) obj;

		return toAsn1Primitive().equals(other.toAsn1Primitive());
	}

	public int hashCode() {
		return toAsn1Primitive().hashCode();
	}
}
