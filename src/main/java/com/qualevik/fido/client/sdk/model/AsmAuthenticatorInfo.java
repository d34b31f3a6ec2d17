/*
 * Mutable holder with public fields for one authenticator entry of an ASM GetInfo response; the
 * Authenticator(AsmAuthenticatorInfo) constructor copies most fields across, with asmVersions
 * becoming supportedUAFVersions and authenticatorIndex, isUserEnrolled, hasSettings and
 * isRoamingAuthenticator left behind.
 */
package com.qualevik.fido.client.sdk.model;

/**
 * An authenticator as an ASM describes it in its GetInfo response.
 */
public class AsmAuthenticatorInfo {
    public int authenticatorIndex;
    public Version[] asmVersions;
    public boolean isUserEnrolled;
    public boolean hasSettings;
    public String aaid;
    public String assertionScheme;
    public short authenticationAlgorithm;
    public short[] attestationTypes;
    public long userVerification;
    public short keyProtection;
    public short matcherProtection;
    public long attachmentHint;
    public boolean isSecondFactorOnly;
    public boolean isRoamingAuthenticator;
    public String[] supportedExtensionIDs;
    public short tcDisplay;
    public String tcDisplayContentType;
    public DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    public String title;
    public String description;
    public String icon;
}
