/*
 * Holds an ordered list of ASN.1 encodables in a Vector and offers index, enumeration, array and
 * iterator access to it, while subclasses supply the actual encoding. Equality and hashing follow
 * element order. toDerObject and toDlObject hand the same Vector to the new sequence rather than a
 * copy, so both objects see later changes.
 */
package com.qualevik.fido.client.sdk.util.asn1;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

public abstract class Asn1Collection extends Asn1Primitive implements Iterable {
	/**
	 * Base constructor - create an empty sequence.
	 */
	protected Asn1Collection() {
		elements = new Vector();
	}

	public Asn1Encodable getObjectAt(int index) {
		return (Asn1Encodable)elements.elementAt(index);
	}

	protected Asn1Collection(EncodableVector v) {
		elements = new Vector();

		// Entries are copied into a fresh Vector, so adding to v afterwards does not change this
		// collection.
		for (int i = 0; i != v.size(); i++) {
			elements.addElement(v.getElement(i));
		}
	}

    private Asn1Encodable nextObject(Enumeration e) {
        return (Asn1Encodable) e.nextElement();
    }

	boolean isEqualTo(Asn1Primitive _other) {
		if (!(_other instanceof Asn1Collection)) {
			return false;
		}
		Asn1Collection other = (Asn1Collection) _other;
		if (this.size() != other.size()) {
			return false;
		}

		Enumeration s1 = this.getElements();
		Enumeration s2 = other.getElements();

		// Only s1 is tested because the size check above keeps s2 in step.
		while (s1.hasMoreElements()) {
			Asn1Encodable obj1 = nextObject(s1);
			Asn1Encodable obj2 = nextObject(s2);

			Asn1Primitive o1 = obj1.toAsn1Primitive();
			Asn1Primitive o2 = obj2.toAsn1Primitive();

			// The identity test skips equals when both sides convert to the same primitive
			// instance.
			if (o1 != o2 && !o1.equals(o2)) {
				return false;
			}
		}

		return true;
	}

	Asn1Primitive toDerObject() {
		DerSequence asn1Seq = new DerSequence();
		asn1Seq.elements = elements;
		return asn1Seq;
	}

	Asn1Primitive toDlObject() {
		DlSequence asn1Seq = new DlSequence();
		asn1Seq.elements = elements;
		return asn1Seq;
	}

	public Enumeration getElements() {
		return elements.elements();
	}

	public int size() {
		return elements.size();
	}

	public Asn1Encodable[] toArray() {
		Asn1Encodable[] values = new Asn1Encodable[this.size()];

		for (int i = 0; i != this.size(); i++) {
			values[i] = this.getObjectAt(i);
		}

		return values;
	}

	public int hashCode() {
		Enumeration e = this.getElements();
		// Mixes size and element hashes in order; for two elements with hashes a and b the result
		// is ((2*17)^a)*17^b.
		int hashCode = this.size();

		while (e.hasMoreElements()) {
			hashCode *= 17;
			hashCode ^= nextObject(e).hashCode();
		}

		return hashCode;
	}

    public Iterator<Asn1Encodable> iterator() {
        // Iterates over an array snapshot, so changes made after this call are not seen.
        return new com.qualevik.fido.client.sdk.util.iterators.ArrayIterator<>(this.toArray());
    }

    public String toString() {
        return elements.toString();
    }

    protected Vector elements;
}
