/*
 * Parses a byte stream of UAF TLV entries into a TlvSet keyed by tag. parse reads a tag and a
 * length for each entry, then decides per tag how many bytes to take: the declared length, a fixed
 * count for assertion info and counters, none for the attestation markers, or everything left for
 * unknown tags. Container values are parsed recursively by parseNested with the same registration
 * flag, and their entries are merged into the same set, so a later entry with an equal tag
 * replaces an earlier one.
 */
package com.qualevik.fido.client.sdk.tlv;

import java.io.IOException;

public class TlvParser {

    /**
     * Parses the TLV entries of the stream, descending into the values of container tags.
     */
    public TlvSet parse(TlvInputStream tlvInputStream, boolean isRegOp) throws IOException {
        TlvSet tlvSet = new TlvSet();
        try {
            while (tlvInputStream.available() > 0) {
                TlvValue tlvValue = new TlvValue();
                tlvValue.tag = TlvReader.readUnsigned(tlvInputStream);
                tlvValue.length = TlvReader.readUnsigned(tlvInputStream);

                int tag = tlvValue.tag;
                if (tag == TlvTag.TAG_UAFV1_AUTH_ASSERTION.getValue()) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                } else if (tag == TlvTag.TAG_UAFV1_SIGNED_DATA.getValue()) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                } else if (tag == TlvTag.TAG_UAFV1_REG_ASSERTION.getValue()) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                    // Once a registration assertion is seen, isRegOp stays true for its nested
                    // entries and for every later entry at this level, which changes the fixed
                    // sizes read for assertion info and counters.
                    isRegOp = true;
                    parseNested(isRegOp, tlvSet, tlvValue);
                    continue;
                } else if (tag == TlvTag.TAG_UAFV1_KRD.getValue()) {
                    tlvSet.addEntry(tlvValue);
                    readValue(tlvInputStream, tlvSet, tlvValue);
                } else if (tag == TlvTag.TAG_AAID.getValue()) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                    continue;
                } else if (tag == TlvTag.TAG_ASSERTION_INFO.getValue()) {
                    // The declared length is ignored here: assertion info is read as 7 bytes in a
                    // registration and as 5 otherwise.
                    tlvValue.value = (isRegOp) ? tlvInputStream.readBytes(7) : tlvInputStream.readBytes(5);
                    tlvSet.addEntry(tlvValue);
                    continue;
                } else if ((tag == TlvTag.TAG_AUTHENTICATOR_NONCE.getValue()) ||
                        (tag == TlvTag.TAG_FINAL_CHALLENGE_HASH.getValue())) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                    continue;
                } else if (tag == TlvTag.TAG_TRANSACTION_CONTENT_HASH.getValue()) {
                    // A zero-length hash is stored without reading any value bytes.
                    if (tlvValue.length > 0) {
                        readValue(tlvInputStream, tlvSet, tlvValue);
                    } else {
                        tlvSet.addEntry(tlvValue);
                    }
                    continue;
                } else if (tag == TlvTag.TAG_KEYID.getValue()) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                    continue;
                } else if (tag == TlvTag.TAG_COUNTERS.getValue()) {
                    // Counters take 8 bytes in a registration and 4 otherwise, again regardless of
                    // the declared length.
                    tlvValue.value = (isRegOp) ? tlvInputStream.readBytes(8) : tlvInputStream.readBytes(4);
                    tlvSet.addEntry(tlvValue);
                    continue;
                } else if ((tag == TlvTag.TAG_KEYID.getValue()) || (tag == TlvTag.TAG_PUB_KEY.getValue())) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                    continue;
                } else if (tag == TlvTag.TAG_ATTESTATION_BASIC_FULL.getValue()) {
                    // No bytes are consumed for this attestation tag, here and for the surrogate
                    // tag below, so its contents are read by the following loop iterations as
                    // entries at this same level.
                    tlvSet.addEntry(tlvValue);
                    continue;
                } else if ((tag == TlvTag.TAG_SIGNATURE.getValue()) ||
                        (tag == TlvTag.TAG_ATTESTATION_CERT.getValue())) {
                    readValue(tlvInputStream, tlvSet, tlvValue);
                    continue;
                } else if (tag == TlvTag.TAG_ATTESTATION_BASIC_SURROGATE.getValue()) {
                    tlvSet.addEntry(tlvValue);
                    continue;
                } else {
                    // An unknown tag consumes everything left in the stream, so the loop ends once
                    // it is stored with an error status.
                    tlvValue.status = TlvTag.UAF_CMD_STATUS_ERR_UNKNOWN.getValue();
                    tlvValue.value = tlvInputStream.readRemaining();
                    tlvSet.addEntry(tlvValue);
                    continue;
                }

                // Only container tags reach this point
                parseNested(isRegOp, tlvSet, tlvValue);
            }
        } finally {
            // Closing in finally also closes each nested stream, since parseNested runs parse on
            // it.
            tlvInputStream.close();
        }
        return tlvSet;
    }

    private void readValue(TlvInputStream tlvInputStream, TlvSet tlvSet, TlvValue tlvValue) {
        // readBytes throws IllegalArgumentException when the length is negative or larger than the
        // bytes left, so a truncated entry stops the whole parse.
        tlvValue.value = tlvInputStream.readBytes(tlvValue.length);
        tlvSet.addEntry(tlvValue);
    }

    private void parseNested(boolean isRegOp, TlvSet tlvSet, TlvValue tlvValue) throws IOException {
        // Because addAll overwrites by tag, nested entries replace any entry already stored under
        // the same tag, including the container's own entry if the tags match.
        tlvSet.addAll(parse(new TlvInputStream(tlvValue.value), isRegOp));
    }
}
