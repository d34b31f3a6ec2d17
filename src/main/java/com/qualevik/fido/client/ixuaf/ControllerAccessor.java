package com.qualevik.fido.client.ixuaf;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.FingerprintCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.OOTPControllerProtocol;
import com.qualevik.sdk.authenticator.controller.PasscodeControllerProtocol;
import com.qualevik.sdk.authenticator.controller.PatternControllerProtocol;
import com.qualevik.sdk.faceauthenticator.controller.FaceControllerProtocol;
import com.qualevik.sdk.palmauthenticator.controller.PalmControllerProtocol;
import com.qualevik.sdk.voiceauthenticator.controller.VoiceControllerProtocol;

/**
 * The object used to access the Authenticator controllers once headless authentication has begun.
 *
 * The ControllerAccessor is used as a helper to retrieve the required authenticator for warm up and start of capture.
 */
public class ControllerAccessor{

	/**
	 * Gets the first Face controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the FaceControllerProtocol
	 */
	public static FaceControllerProtocol getFaceController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		// A null group returns null, the same as a group with no matching authenticator, so
		// callers cannot tell the two cases apart.
		if (choiceGroup == null) {
			return null;
		}
		// Only the first authenticator with this factor is used, and the lookup is made without a
		// matcherProtected argument.
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.FACE);
		if (indexedAuthenticator == null) {
			return null;
		}
		// The lookup index is used as a position in getAuthenticators(), which wraps the paged
		// array in order. The cast throws ClassCastException if the controller does not implement
		// FaceControllerProtocol. Any exception from getController is passed on.
		return (FaceControllerProtocol)choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}

	/**
	 * Gets the first Fingerprint controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the FingerprintCaptureControllerProtocol
	 */
	public static FingerprintCaptureControllerProtocol getFingerprintController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		if (choiceGroup == null) {
			return null;
		}
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.FINGERPRINT);
		if (indexedAuthenticator == null) {
			return null;
		}
		// Same lookup as for face; the cast fails if the controller is not a fingerprint capture
		// controller.
		return (FingerprintCaptureControllerProtocol)choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}

	/**
	 * Gets the first oOTP controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the OOTPControllerProtocol
	 */
	public static OOTPControllerProtocol getOOTPController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		if (choiceGroup == null) {
			return null;
		}
		// The OTP factor is the one that yields the oOTP controller.
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.OTP);
		if (indexedAuthenticator == null) {
			return null;
		}
		return (OOTPControllerProtocol)choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}

	/**
	 * Gets the first Palm controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the PalmControllerProtocol
	 */
	public static PalmControllerProtocol getPalmController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		if (choiceGroup == null) {
			return null;
		}
		// Palm controllers are found under the HAND factor, not a palm-named factor.
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.HAND);
		if (indexedAuthenticator == null) {
			return null;
		}
		return (PalmControllerProtocol)choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}

	/**
	 * Gets the first Passcode controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the PasscodeControllerProtocol
	 */
	public static PasscodeControllerProtocol getPasscodeController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		if (choiceGroup == null) {
			return null;
		}
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.PASSCODE);
		if (indexedAuthenticator == null) {
			return null;
		}
		return (PasscodeControllerProtocol)choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}

	/**
	 * Gets the first Pattern controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the PatternControllerProtocol
	 */
	public static PatternControllerProtocol getPatternController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		if (choiceGroup == null) {
			return null;
		}
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.PATTERN);
		if (indexedAuthenticator == null) {
			return null;
		}
		return (PatternControllerProtocol)choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}

	/**
	 * Gets the first Silent controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the CaptureControllerProtocol
	 */
	public static CaptureControllerProtocol getSilentController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		if (choiceGroup == null) {
			return null;
		}
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.SILENT);
		if (indexedAuthenticator == null) {
			return null;
		}
		// No cast is needed here because getController already returns CaptureControllerProtocol.
		return choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}

	/**
	 * Gets the first Voice controller in the authentication choice list, or null if none were found
	 *
	 * @param choiceGroup the choiceGroup.
	 * @return the VoiceControllerProtocol
	 */
	public static VoiceControllerProtocol getVoiceController(AuthenticatorChoiceGroup choiceGroup) throws Exception {
		if (choiceGroup == null) {
			return null;
		}
		AuthenticatorWithIndex indexedAuthenticator = choiceGroup.getAuthenticatorWithFactor(Authenticator.Factor.VOICE);
		if (indexedAuthenticator == null) {
			return null;
		}
		return (VoiceControllerProtocol)choiceGroup.getAuthenticators().get(indexedAuthenticator.getIndex()).getController();
	}
}
