/*
 * Parses every root as a trust anchor and drops from the chain any certificate equal to a root.
 * The JDK PKIX validator then checks what remains, with revocation checking turned off. After
 * that, if an expected id is configured and present in the parameters, the leaf's subject name
 * must contain it as a substring.
 */
package com.qualevik.sdk.crypto.cert;

import android.os.Bundle;

import java.io.ByteArrayInputStream;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * PKIX validation of a chain up to one of the roots. When the parameter named by
 * setCertIdParamName is set, the leaf's subject must contain that id.
 */
public class CertificateValidator implements ICertificateValidator {

    /**
     * When this is null, the subject check is skipped.
     */
    private String certIdParamName;

    public void setCertIdParamName(String certIdParamName) {
        this.certIdParamName = certIdParamName;
    }

    private static X509Certificate parse(CertificateFactory factory, byte[] der) throws Exception {
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
    }

    @Override
    public void validateCertificateChain(byte[][] chain, byte[][] roots, Bundle parameters) throws Exception {
        if (chain == null || chain.length == 0) {
            throw new Exception("Empty certificate chain");
        }
        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        Set<TrustAnchor> anchors = new HashSet<>();
        // roots must not be null. If it is empty, PKIXParameters throws, because it needs at least
        // one anchor.
        for (byte[] root : roots) {
            anchors.add(new TrustAnchor(parse(factory, root), null));
        }
        List<X509Certificate> certificates = new ArrayList<>();
        for (byte[] der : chain) {
            X509Certificate certificate = parse(factory, der);
            // A root sent along with the chain is the anchor, not part of the path.
            boolean isAnchor = false;
            for (TrustAnchor anchor : anchors) {
                // Certificate equality compares the encodings, so only a byte-identical copy of a
                // root counts as that anchor.
                if (anchor.getTrustedCert().equals(certificate)) {
                    isAnchor = true;
                }
            }
            if (!isAnchor) {
                certificates.add(certificate);
            }
        }
        // If every entry in the chain was a root, no path is validated and the chain passes this
        // step.
        if (!certificates.isEmpty()) {
            CertPath path = factory.generateCertPath(certificates);
            PKIXParameters pkix = new PKIXParameters(anchors);
            // Signatures, validity dates and path constraints are still checked; revocation is
            // not.
            pkix.setRevocationEnabled(false);
            CertPathValidator.getInstance("PKIX").validate(path, pkix);
        }
        // A missing key makes getString return null, and then the subject check is skipped.
        String expectedId = certIdParamName != null && parameters != null ? parameters.getString(certIdParamName) : null;
        if (expectedId != null) {
            // chain[0] is used even when it was dropped as an anchor. The match is a substring
            // test on the RFC 2253 name, so "CN=abc123,OU=Devices" passes for both "abc123" and
            // "abc".
            String subject = parse(factory, chain[0]).getSubjectX500Principal().getName();
            if (!subject.contains(expectedId)) {
                throw new Exception("Certificate " + subject + " is not " + expectedId);
            }
        }
    }
}
