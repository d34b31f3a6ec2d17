package jp.co.fenvarel.onboarding.sdk.types.paramters;

/**
 * Represents a provides method than to check if the object represented by this instance is valid.
 */
public interface FenvarelKycParameters {
    /**
     * Checks the parameters are valid.
     *
     * @return true if the all parameters are valid, false otherwise.
     */
    boolean isValid();
}
