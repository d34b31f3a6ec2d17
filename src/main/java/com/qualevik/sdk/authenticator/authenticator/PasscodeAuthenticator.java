/*
 * Provides a passcode factor whose enrolment lives in two passcode entries in enrolment storage,
 * plus a weak-codes entry; all three are declared as encrypted files. Capture is delegated to
 * PasscodeController. The three clean-up paths remove different sets. deregister drops the
 * passcode entries only when asked but always clears the counter preference. removeEnrolledData
 * drops just the two passcode entries. reset drops both, the weak codes and the counter.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.impl.PasscodeController;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;

public class PasscodeAuthenticator extends AbstractAuthenticator {

	public PasscodeAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
		super(context, captureFragmentFactory);
	}

	@Override
	public boolean deregister(String username, String keyIdentifier, boolean removeKeys) throws Exception {
		if (removeKeys) {
			Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
			enrolmentStorage.remove("daon.passcode");
			enrolmentStorage.remove("daon.passcode2");
		}
		// The counter preference is removed even when removeKeys is false, so deregistering always
		// restarts the counter.
		String prefKey = "PREFS_DAON_" + "PasscodeCounter";
		SharedPreference.instance().remove(getContext(), prefKey);
		return super.deregister(username, keyIdentifier, removeKeys);
	}
	
	@Override
	protected Class<?> getDefaultController() {
		return PasscodeController.class;
	}

	@Override
	public String getDescription() {
		return "Daon Passcode Authenticator";
	}
	
	@Override
	protected String[] getEncryptedFilenames() {
		// The weak-codes entry is listed here although isEnrolled and deregister ignore it; only
		// reset removes it.
		return new String[] { "daon.passcode", "daon.passcode2", "weak.codes" };
	}

	@Override
	public Authenticator.Factor getFactor() {
		return Authenticator.Factor.PASSCODE;
	}

	@Override
	public String getID() {
		return "f152a4f9-20c0-48e5-83a8-4b844317e99c";
	}

	@Override
	public Bitmap getIcon() {
		Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_authenticator_pin);
		return icon;
	}
	
	@Override
	public String getName() {
		return "Daon Passcode";
	}

	@Override
	public Authenticator.Protection getProtection() {
		return Authenticator.Protection.SOFTWARE;
	}

	@Override
	public int getVersionCode() {
		return 2;
	}

	@Override
	public String getVersionName() {
		return "1.1.0.0";
	}

	@Override
	protected boolean isEnrolled() throws Exception {
		Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
		// Either passcode entry alone is enough to count as enrolled.
		return enrolmentStorage.exists("daon.passcode") || enrolmentStorage.exists("daon.passcode2");
	}

	@Override
	public boolean isSupported() {
		return true;
	}
	
	@Override
	protected void removeEnrolledData() throws Exception {
		Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
		enrolmentStorage.remove("daon.passcode");
		enrolmentStorage.remove("daon.passcode2");
	}

	@Override
	public void reset() throws Exception {
		// The parent reset runs first. The passcode-specific entries and counter are then removed
		// whatever state it leaves.
		super.reset();
		Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
		enrolmentStorage.remove("daon.passcode");
		enrolmentStorage.remove("daon.passcode2");
		enrolmentStorage.remove("weak.codes");
		String prefKey = "PREFS_DAON_" + "PasscodeCounter";
		SharedPreference.instance().remove(getContext(), prefKey);
	}
}
