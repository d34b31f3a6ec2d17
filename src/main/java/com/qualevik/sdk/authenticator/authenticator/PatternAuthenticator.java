/*
 * Provides a pattern factor enrolled through two pattern entries in enrolment storage, with
 * capture delegated to PatternController. It mirrors the passcode factor but has no weak-codes
 * list. deregister removes the pattern entries only when removeKeys is set but always clears the
 * counter preference. removeEnrolledData removes only the two entries, and reset removes both
 * entries and the counter.
 */
package com.qualevik.sdk.authenticator.authenticator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.CaptureFragmentFactory;
import com.qualevik.sdk.authenticator.R;
import com.qualevik.sdk.authenticator.controller.impl.PatternController;
import com.qualevik.sdk.authenticator.data.Storage;
import com.qualevik.sdk.authenticator.data.StorageUtils;
import com.qualevik.sdk.authenticator.util.SharedPreference;

public class PatternAuthenticator extends AbstractAuthenticator {

	public PatternAuthenticator(Context context, CaptureFragmentFactory captureFragmentFactory) {
		super(context, captureFragmentFactory);
	}

	@Override
	public boolean deregister(String username, String keyIdentifier, boolean removeKeys) throws Exception {
		if (removeKeys) {
			Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
			enrolmentStorage.remove("daon.pattern");
			enrolmentStorage.remove("daon.pattern2");
		}
		// The counter key is the fixed prefix joined to PatternCounter, the same key reset clears;
		// it is removed even when keys are kept.
		String prefKey = "PREFS_DAON_" + "PatternCounter";
		SharedPreference.instance().remove(getContext(), prefKey);
		return super.deregister(username, keyIdentifier, removeKeys);
	}
	
	@Override
	protected Class<?> getDefaultController() {
		return PatternController.class;
	}

	@Override
	public String getDescription() {
		return "Daon Pattern Authenticator";
	}

	@Override
	protected String[] getEncryptedFilenames() {
		// These two names match exactly the entries checked in isEnrolled and removed by the
		// clean-up methods.
		return new String[] { "daon.pattern", "daon.pattern2" };
	}

	@Override
	public Authenticator.Factor getFactor() {
		return Authenticator.Factor.PATTERN;
	}

	@Override
	public String getID() {
		return "3db50d11-e0a8-4f34-9e49-7eb0399bc7c9";
	}

	@Override
	public Bitmap getIcon() {
		Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(),
				R.drawable.ic_authenticator_pattern);
		return icon;
	}

	@Override
	public String getName() {
		return "Daon Pattern";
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
		// Either pattern entry alone counts as enrolled.
		return enrolmentStorage.exists("daon.pattern") || enrolmentStorage.exists("daon.pattern2");
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	protected void removeEnrolledData() throws Exception {
		Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
		enrolmentStorage.remove("daon.pattern");
		enrolmentStorage.remove("daon.pattern2");
	}

	@Override
	public void reset() throws Exception {
		// The parent reset runs before the pattern entries and counter are cleared.
		super.reset();
		Storage enrolmentStorage = StorageUtils.getEnrolmentStorage(getContext(), getID());
		enrolmentStorage.remove("daon.pattern");
		enrolmentStorage.remove("daon.pattern2");
		String prefKey = "PREFS_DAON_" + "PatternCounter";
		SharedPreference.instance().remove(getContext(), prefKey);
	}
}
