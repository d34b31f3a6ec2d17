/*
 * Mutable bean that describes one authenticator, built either empty and filled through setters or
 * in one step from an ASM's AsmAuthenticatorInfo. PolicyEngine reads its aaid, bit fields,
 * algorithm, scheme and attestation types to test match criteria. Arrays are kept by reference in
 * both directions: the constructor and the setters store the caller's arrays, and the getters hand
 * back those same arrays. Changes made through either side therefore show on the other.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * A UAF authenticator as the client describes it to the app and the server (discovery and policy matching).
 */
public class Authenticator {
    private String title;
    /**
     * PolicyEngine compares this value with a criteria's aaid list and also uses it as the key for
     * key-record lookups in the database.
     */
    private String aaid;
    private String description;
    /**
     * The AsmAuthenticatorInfo constructor fills this from the ASM's asmVersions, because the ASM
     * info has no field by this name.
     */
    private Version[] supportedUAFVersions;
    private String assertionScheme;
    /**
     * PolicyEngine widens this short to int and looks for it among the non-null entries of a
     * criteria's authenticationAlgorithms list.
     */
    private short authenticationAlgorithm;
    /**
     * When this array is null, PolicyEngine skips the attestation test. Otherwise one type shared
     * with the criteria list is enough to pass.
     */
    private short[] attestationTypes;
    /**
     * This is a bit field. When a criteria's userVerification is non-zero, PolicyEngine requires
     * at least one common set bit: criteria 0x6 against 0x2 passes, but against 0x1 it fails.
     */
    private long userVerification;
    /**
     * keyProtection, matcherProtection, attachmentHint and tcDisplay are tested by PolicyEngine
     * with the same rule of overlapping bits, and a criteria value of zero skips the test.
     */
    private short keyProtection;
    private short matcherProtection;
    private long attachmentHint;
    private boolean isSecondFactorOnly;
    private short tcDisplay;
    private String tcDisplayContentType;
    private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    private String icon;
    private String[] supportedExtensionIDs;

    /**
     * Leaves every field at its Java default (null, 0 or false) until a setter is called.
     */
    public Authenticator() {
    }

    /**
     * The client-side description of an authenticator that an ASM reported.
     */
    public Authenticator(AsmAuthenticatorInfo info) {
        // The ASM info fields that have no counterpart here are dropped, so this object does not
        // keep the ASM's authenticatorIndex.
        title = info.title;
        aaid = info.aaid;
        description = info.description;
        supportedUAFVersions = info.asmVersions;
        assertionScheme = info.assertionScheme;
        authenticationAlgorithm = info.authenticationAlgorithm;
        attestationTypes = info.attestationTypes;
        userVerification = info.userVerification;
        keyProtection = info.keyProtection;
        matcherProtection = info.matcherProtection;
        attachmentHint = info.attachmentHint;
        isSecondFactorOnly = info.isSecondFactorOnly;
        tcDisplay = info.tcDisplay;
        tcDisplayContentType = info.tcDisplayContentType;
        tcDisplayPNGCharacteristics = info.tcDisplayPNGCharacteristics;
        icon = info.icon;
        supportedExtensionIDs = info.supportedExtensionIDs;
    }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getAaid() { return aaid; }
    public void setAaid(String aaid) { this.aaid = aaid; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Version[] getSupportedUAFVersions() { return supportedUAFVersions; }
    public void setSupportedUAFVersions(Version[] supportedUAFVersions) { this.supportedUAFVersions = supportedUAFVersions; }
    public String getAssertionScheme() { return assertionScheme; }
    public void setAssertionScheme(String assertionScheme) { this.assertionScheme = assertionScheme; }
    public short getAuthenticationAlgorithm() { return authenticationAlgorithm; }
    public void setAuthenticationAlgorithm(short authenticationAlgorithm) { this.authenticationAlgorithm = authenticationAlgorithm; }
    public short[] getAttestationTypes() { return attestationTypes; }
    public void setAttestationTypes(short[] attestationTypes) { this.attestationTypes = attestationTypes; }
    public long getUserVerification() { return userVerification; }
    public void setUserVerification(long userVerification) { this.userVerification = userVerification; }
    public short getKeyProtection() { return keyProtection; }
    public void setKeyProtection(short keyProtection) { this.keyProtection = keyProtection; }
    public short getMatcherProtection() { return matcherProtection; }
    public void setMatcherProtection(short matcherProtection) { this.matcherProtection = matcherProtection; }
    public long getAttachmentHint() { return attachmentHint; }
    public void setAttachmentHint(long attachmentHint) { this.attachmentHint = attachmentHint; }
    public boolean isSecondFactorOnly() { return isSecondFactorOnly; }
    public void setIsSecondFactorOnly(boolean isSecondFactorOnly) { this.isSecondFactorOnly = isSecondFactorOnly; }
    public short getTcDisplay() { return tcDisplay; }
    public void setTcDisplay(short tcDisplay) { this.tcDisplay = tcDisplay; }
    public String getTcDisplayContentType() { return tcDisplayContentType; }
    public void setTcDisplayContentType(String tcDisplayContentType) { this.tcDisplayContentType = tcDisplayContentType; }
    public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() { return tcDisplayPNGCharacteristics; }
    public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] d) { this.tcDisplayPNGCharacteristics = d; }
    public String getIcon() { return icon; }
    public void setIcon(String icon) { this.icon = icon; }
    public String[] getSupportedExtensionIDs() { return supportedExtensionIDs; }
    public void setSupportedExtensionIDs(String[] supportedExtensionIDs) { this.supportedExtensionIDs = supportedExtensionIDs; }
}
