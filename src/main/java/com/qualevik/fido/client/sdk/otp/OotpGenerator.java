/*
 * Produces a one-time password by running a FIDO UAF authentication restricted to a stored OOTP
 * policy. generateOtp checks its arguments and the SDK state, then starts OotpGenerationTask. In
 * the background the task loads the policy, narrows it to the user's registered keys and
 * serializes a single Auth request. On success, onPostExecute hands that request to the supplied
 * authentication processor along with authenticationCallback. OotpAuthenticationCallback passes UI
 * prompts on to the caller's OOTPGenerationCallback and, on completion, pulls the OTP and
 * transaction data out of the assertion extensions.
 */
package com.qualevik.fido.client.sdk.otp;

import android.os.Bundle;
import android.util.Base64;

import com.qualevik.fido.client.sdk.auth.AuthenticationOperationApi;
import com.qualevik.fido.client.sdk.authMan.AuthManagerHandle;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorRequest;
import com.qualevik.fido.client.sdk.authMan.AuthenticatorSource;
import com.qualevik.fido.client.sdk.core.AuthenticationCallback;
import com.qualevik.fido.client.sdk.core.BackupAuthenticatorInfo;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IChooseAccountCallback;
import com.qualevik.fido.client.sdk.core.IChooseAuthenticatorCallback;
import com.qualevik.fido.client.sdk.core.IDisplayTransactionCallback;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.core.IFidoSdk.AuthenticatorFilter;
import com.qualevik.fido.client.sdk.core.IFidoSdk.OOTPGenerationMode;
import com.qualevik.fido.client.sdk.core.IServerDataAuthenticateCallback;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;
import com.qualevik.fido.client.sdk.core.OOTPGenerationCallback;
import com.qualevik.fido.client.sdk.core.impl.SdkInstance;
import com.qualevik.fido.client.sdk.db.KeyRecord;
import com.qualevik.fido.client.sdk.discover.AuthenticatorDiscovery;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.model.AccountInfo;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.MatchCriteria;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.Version;
import com.qualevik.fido.client.sdk.tlv.TlvInputStream;
import com.qualevik.fido.client.sdk.tlv.TlvParser;
import com.qualevik.fido.client.sdk.tlv.TlvSet;
import com.qualevik.fido.client.sdk.tlv.TlvTag;
import com.qualevik.fido.client.sdk.tlv.TlvValue;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.fido.client.sdk.ui.PagedUIAuthenticators;
import com.qualevik.fido.client.sdk.util.TaskExecutor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class implements the OTP Generation operation
 */
public class OotpGenerator implements OotpOperation, IUafCancellableClientOperation {

	private Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	/**
	 * Stays null until generateOtp passes argument validation, so cancelAuthenticationUI does
	 * nothing before that point.
	 */
	private IUafCancellableClientOperation authenticationOperation;

	/**
	 * Set at the start of generateOtp; every method of OotpAuthenticationCallback dereferences it,
	 * so no callback may fire before generateOtp has run.
	 */
	private OOTPGenerationCallback ootpCallback;

	protected AuthenticationCallback authenticationCallback = new OotpAuthenticationCallback();

	/**
	 * Handed to the authentication processor as its callback: prompts and failures pass straight
	 * through to ootpCallback, while completion is turned into an OTP result.
	 */
	protected class OotpAuthenticationCallback extends AuthenticationCallback {
		@Override
		public void chooseAccount(AccountInfo[] accounts, IChooseAccountCallback callback) {
			ootpCallback.chooseAccount(accounts, callback);
		}

		@Override
		public void chooseAuthenticator(Authenticator[][] authenticatorsByAccountSorted, IChooseAuthenticatorCallback callback) {
			ootpCallback.chooseAuthenticator(authenticatorsByAccountSorted, callback);
		}

		@Override
		public void displayTransaction(Transaction transaction, IDisplayTransactionCallback callback) {
			ootpCallback.displayTransaction(transaction, callback);
		}

		@Override
		public void onAuthenticationAttemptFailed(Authenticator authenticator, Bundle extensions) {
			ootpCallback.onAuthenticationAttemptFailed(authenticator, extensions);
		}

		@Override
		public void onServerData(String data, IServerDataAuthenticateCallback callback) {
			ootpCallback.onServerData(data, callback);
		}

		@Override
		public void onUafAuthenticationComplete(String uafMessage) {
			String otp = null;
			String transactionData = null;
			Authenticator[] authenticators = null;

			try {
				// Only the first response in the validated array is read; authenticators gets one
				// entry per assertion, in the same index order.
				AuthenticationResponse[] arrAuthResp = (AuthenticationResponse[])UafMessageUtils.validateUafMessage(uafMessage, UafMessageUtils.OpDirection.Response, Operation.Auth);
				authenticators = new Authenticator[arrAuthResp[0].assertions.length];
				for (int index=0; index < arrAuthResp[0].assertions.length; index++) {
					String aaid = extractAaid(arrAuthResp[0].assertions[index]);
					// The AAID parsed from the assertion's TLV is looked up in discovery to get
					// the authenticator record and its manager's source type.
					AuthManagerHandle authenticatorHandle = AuthenticatorDiscovery.getInstance().findAuthenticator(aaid);
					authenticators[index] = authenticatorHandle.getRecord().getAuthenticator();
					// The cast to AuthenticatorRequest below happens only for Embedded or ADoS
					// sources, and OTP extensions are read only from authenticators whose factor
					// is OTP.
					if (authenticatorHandle.getManager().getSourceType() == AuthenticatorSource.SourceType.Embedded || authenticatorHandle.getManager().getSourceType() == AuthenticatorSource.SourceType.ADoS) {
						if (((AuthenticatorRequest)authenticatorHandle.getRecord()).getSdkAuthenticator().getFactor() == com.qualevik.sdk.authenticator.Authenticator.Factor.OTP) {
							// If more than one OTP assertion carries these extensions, the values
							// from the last assertion processed overwrite earlier ones.
							for (com.qualevik.fido.client.sdk.model.Extension ext: arrAuthResp[0].assertions[index].exts) {
								switch (ext.id) {
									// The OTP authenticator's own result names ("otpValue", "transactionData") reach
									// the response unchanged.
									case "com.qualevik.otpValue":
									case "otpValue":
										otp = ext.data;
										break;
									case "com.qualevik.transactionData":
									case "transactionData":
										transactionData = ext.data;
										break;
								}

							}
						}
					}
				}
			} catch (UafProcessingException e) {
				SdkLog.error("OOTP Generation Completion failed. Error: [" + e.getError() + "]");
				// Failures go through onUafAuthenticationFailed and return early, so
				// onOtpGenerated is never reached after an error.
				this.onUafAuthenticationFailed(e.getError());
				return;
			} catch (Throwable e) {
				SdkLog.error("Exception thrown during OOTP generation completion");
				SdkLog.error(SdkLog.getStackTrace(e));
				// This also catches the RuntimeException from extractAaid and any failure in the
				// lookups, reporting them as UNEXPECTED_ERROR.
				this.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
				return;
			}

			SdkLog.info("******************************");
			SdkLog.info("SDK UAF GENERATE OOTP COMPLETE");
			SdkLog.info("******************************");

			// otp and transactionData stay null when no OTP-factor assertion carried the matching
			// extensions; the extras Bundle passed here is always empty.
			ootpCallback.onOtpGenerated(otp, transactionData, authenticators, new Bundle());
		}

		@Override
		public void onUafAuthenticationFailed(Error error) {
			ootpCallback.onUafAuthenticationFailed(error);
		}

		@Override
		public void onChooseBackupAuthenticator(BackupAuthenticatorInfo backupAuthenticatorInfo) {
			ootpCallback.onChooseBackupAuthenticator(backupAuthenticatorInfo);
		}

		@Override
		public void onPagedUIAuthenticatorsReady(PagedUIAuthenticators pagedUIAuthenticators) {
			ootpCallback.onPagedUIAuthenticatorsReady(pagedUIAuthenticators);
		}

		@Override
		public void onUserLockWarning() {
			// The OOTP callback has no lock warning to pass on.
		}

		/**
		 * Decodes the URL-safe Base64 assertion, parses it as TLV and returns the bytes under the
		 * AAID tag as a string in the platform default charset; a parse failure becomes a
		 * RuntimeException.
		 */
		protected String extractAaid(AuthenticatorSignAssertion assertion) {
			TlvInputStream tlvInputStream = new TlvInputStream(Base64.decode(assertion.assertion, Base64.URL_SAFE));
			TlvParser tlvParser = new TlvParser();
			TlvSet rootSet = null;
			try {
				rootSet = tlvParser.parse(tlvInputStream, false);
			} catch (Exception e) {
				SdkLog.error("Invalid sign assertion.");
				throw new RuntimeException("Invalid sign assertion.", e);
			}
			TlvValue aaidEntryValue = rootSet.getEntries().get(TlvTag.TAG_AAID.value); // get the authenticator AAID
			return new String(aaidEntryValue.value);
		}
	}

	/**
	 * Generates an OOTP for the specified account username
	 * @param authenticationProcessor authentication processor
	 * @param appId application ID
	 * @param username account username
	 * @param authenticatorFilter filter applied to the authenticators offered for authentication
	 * @param ootpGenerationMode Indicates the flow for generating the OOTP
	 * @param ootpCallback callback for handling the generation OTP to be returned to
	 */
	@Override
	public void generateOtp(final AuthenticationOperationApi authenticationProcessor, final String appId, final String username, final AuthenticatorFilter authenticatorFilter, final OOTPGenerationMode ootpGenerationMode, final OOTPGenerationCallback ootpCallback) {

		SdkLog.info("***************************");
		SdkLog.info("SDK UAF GENERATE OOTP START");
		SdkLog.info("***************************");

		// A null callback is thrown rather than reported, since there would be nowhere to report
		// it.
		if (ootpCallback == null) {
			throw new NullPointerException("ootpGenerationCallback is null");
		}
		this.ootpCallback = ootpCallback;

		// On failure the error has already been sent to ootpCallback as UNEXPECTED_ERROR, through
		// authenticationCallback.
		if (!validateGenerationArgs(authenticationProcessor, authenticatorFilter, ootpGenerationMode)) {
			return;
		}

		// A processor that does not also implement IUafCancellableClientOperation makes this cast
		// throw ClassCastException to the caller.
		authenticationOperation = (IUafCancellableClientOperation)authenticationProcessor;

		// Checked after the processor is stored, so cancelAuthenticationUI can still reach it even
		// when the SDK is not initialised.
		if (!SdkInstance.getInstance().isInitialised()) {
			ootpCallback.onUafAuthenticationFailed(Error.SDK_NOT_INITIALISED);
			return;
		}

		new OotpGenerationTask(authenticationProcessor, appId, username, authenticatorFilter, ootpGenerationMode).execute();
	}

	/**
	 * Returns false once the failure is already reported; the first null argument found decides
	 * the logged message.
	 */
	private boolean validateGenerationArgs(final AuthenticationOperationApi authenticationProcessor, final AuthenticatorFilter authenticatorFilter, final OOTPGenerationMode ootpGenerationMode) {
		String errorMsg = null;

		if (authenticationProcessor == null) {
			errorMsg = "authenticationProcessor is null";

		} else if (authenticatorFilter == null) {
			errorMsg = "authenticatorFilter is null";

		} else if (ootpGenerationMode == null) {
			errorMsg = "mode is null";
		}

		if (errorMsg != null) {
			SdkLog.error(errorMsg);
			authenticationCallback.onUafAuthenticationFailed(Error.UNEXPECTED_ERROR);
			return false;
		}

		return true;
	}

	/**
	 * Cancels any authentication UI in progress.
	 */
	@Override
	public void cancelAuthenticationUI() {

		if (authenticationOperation != null) {
			authenticationOperation.cancelAuthenticationUI();

		}
	}

	/**
	 * periodCount is the number of whole intervals since the epoch; secondsRemaining is the time
	 * left until the next interval boundary.
	 */
	private class TimeWindow {

		long periodCount;
		int secondsRemaining;
	}

	private TimeWindow computeTimeWindow(long currentTimeSeconds, int timeIntervalSeconds) {
		TimeWindow timeWindow = new TimeWindow();
		// Example: time 1000 with interval 60 gives periodCount 16, 16*60=960, remaining
		// 60-(1000-960)=20. At an exact boundary such as 960 the remainder is 60, so the result is
		// 1..interval. An interval of 0 throws ArithmeticException.
		timeWindow.periodCount = currentTimeSeconds / timeIntervalSeconds;
		timeWindow.secondsRemaining = (int) (timeIntervalSeconds - (currentTimeSeconds
				- (timeWindow.periodCount * timeIntervalSeconds)));
		return timeWindow;
	}

	@Override
	public int getOOTPTimeToLive() {
		int timeInterval;
		try {
			// A load or number-parsing failure is rethrown unchecked, so callers get no fallback
			// value.
			timeInterval = OtpTimeIntervalStorage.loadTimeInterval();
		} catch (Exception e) {
			throw new RuntimeException("Failed to get OOTP time interval.", e);
		}

		Date now = Calendar.getInstance().getTime();
		// Milliseconds are truncated to whole seconds before the window is computed.
		long currentTimeSeconds = now.getTime() / 1000L;
		TimeWindow timeWindow = computeTimeWindow(currentTimeSeconds, timeInterval);

		return timeWindow.secondsRemaining;
	}

	/**
	 * doInBackground returns an Error code, and onPostExecute acts on it; the serialized request
	 * travels between them in the response field.
	 */
	private class OotpGenerationTask extends TaskExecutor<Error> {

		private final AuthenticationOperationApi authenticationProcessor;
		private final String appId;
		private final String username;
		private final IFidoSdk.AuthenticatorFilter authenticatorFilter;
		private final OOTPGenerationMode ootpMode;
		/**
		 * Assigned only when requestAuthentication succeeds, which is the only path onPostExecute
		 * reads it on.
		 */
		private String response;

		OotpGenerationTask(final AuthenticationOperationApi authenticationProcessor,
						   final String appId,
						   final String username,
						   final IFidoSdk.AuthenticatorFilter authenticatorFilter,
						   final IFidoSdk.OOTPGenerationMode ootpMode) {
			this.authenticationProcessor = authenticationProcessor;
			this.appId = appId;
			this.username = username;
			this.authenticatorFilter = authenticatorFilter;
			this.ootpMode = ootpMode;
		}

		@Override
		protected Error doInBackground() {
			Error error = null;
			try {
				String policy = OotpPolicyStorage.loadPolicy();
				// A missing policy is reported as NO_SUITABLE_AUTHENTICATOR rather than as an
				// unexpected error.
				if (policy == null) {
					SdkLog.error("No OOTP policy found.");
					throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
				}
				response = requestAuthentication(policy);
				error = Error.NO_ERROR;

			} catch (UafProcessingException e) {
				error = e.getError();
				SdkLog.error("OOTP Generation failed. Error: [" + e.getError() + "]");

			} catch (final Throwable e) {
				error = Error.UNEXPECTED_ERROR;
				SdkLog.error("Exception thrown during OOTP generation");
				SdkLog.error(SdkLog.getStackTrace(e));
			}
			return error;
		}

		@Override
		protected void onPostExecute(Error error) {
			SdkLog.info("Generate OOTP post execute");

			// Code 0 is treated as success: the built request is authenticated with the caller's
			// filter, and results come back through authenticationCallback.
			if (error.getCode() == 0) {
				authenticationProcessor.authenticate(response, null, authenticatorFilter, authenticationCallback);
			} else {

				SdkLog.error("Generate OOTP error. Code: " + error.getCode() + ". Message: " + error.getMessage());

				ootpCallback.onUafAuthenticationFailed(error);
			}
		}

		protected Policy buildPolicy(String ootpPolicy) {
			Policy policy = new Policy();

			// The stored policy is a JSON array of arrays of MatchCriteria, where each inner array
			// is one accepted alternative.
			policy.accepted = gson.fromJson(ootpPolicy, MatchCriteria[][].class);

			// Without a username the policy is used unfiltered, with no keyIDs pinned.
			if (username != null) {
				filterAcceptedPolicy(policy);
			}
			return policy;
		}

		/**
		 * Keeps only the alternatives in which every criteria has at least one key for this
		 * username and rpId, and pins each kept criteria to the first key's ID. Example: for
		 * [[A],[A,B]] with keys only for A, the result is [[A]]. If none survive, it throws
		 * NO_SUITABLE_AUTHENTICATOR.
		 */
		protected void filterAcceptedPolicy(Policy policy) {
			Map<String, KeyRecord[]> username_aaid_map = new HashMap<>();
			List<MatchCriteria[]> filteredAccepted = new ArrayList<>();

			String rpId = appId;
			// A null or empty appId falls back to the app's facet ID, so key lookups always use
			// some rpId.
			if (rpId == null || rpId.length() == 0) {
				rpId = UafMessageUtils.getFacetId(SdkInstance.getInstance().getContext());
			}

			for (MatchCriteria[] accepted : policy.accepted) {
				boolean expired = false;
				for (MatchCriteria criteria: accepted) {
					KeyRecord[] keyRecords = findAuthenticators(username_aaid_map, criteria, rpId);
					if (keyRecords == null || keyRecords.length == 0) {
						expired = true;
						break;
					}
					// Mutates the parsed criteria in place; a dropped alternative may already have
					// keyIDs set on criteria checked before the failing one.
					criteria.keyIDs = new String[]{keyRecords[0].getKeyId()};
				}
				if (!expired) {
					filteredAccepted.add(accepted);
				}
			}

			if (filteredAccepted.size() == 0) {
				SdkLog.error("No suitable authenticators found for generating OOTP.");
				throw new UafProcessingException(Error.NO_SUITABLE_AUTHENTICATOR);
			}
			policy.accepted = new MatchCriteria[filteredAccepted.size()][];
			policy.accepted = filteredAccepted.toArray(policy.accepted);
		}

		/**
		 * Caches database lookups by the criteria's first AAID for one filter pass; other AAIDs in
		 * the array are ignored, and a null result is cached too, because containsKey is checked.
		 */
		protected KeyRecord[] findAuthenticators(Map<String, KeyRecord[]> username_aaid_map, MatchCriteria criteria, String rpId) {
			KeyRecord[] keyRecords;
			if (username_aaid_map.containsKey(criteria.aaid[0])) {
				keyRecords = username_aaid_map.get(criteria.aaid[0]);
			} else {
				keyRecords = SdkInstance.getInstance().getDatabase().getKeys(criteria.aaid[0], rpId, username);
				username_aaid_map.put(criteria.aaid[0], keyRecords);
			}
			return keyRecords;
		}

		/**
		 * A one-element array is built, since the request is serialized as a JSON array of
		 * requests.
		 */
		protected String requestAuthentication(String ootpPolicy) {
			AuthenticationRequest[] arrAuthRequest = new AuthenticationRequest[1];
			arrAuthRequest[0] = new AuthenticationRequest();
			arrAuthRequest[0].header = buildOperationHeader();
			arrAuthRequest[0].policy = buildPolicy(ootpPolicy);
			return gson.toJson(arrAuthRequest);
		}

		protected OperationHeader buildOperationHeader() {
			OperationHeader operationHeader = new OperationHeader();
			operationHeader.op = Operation.Auth;
			operationHeader.upv = new Version(1, 0);
			operationHeader.appID = appId;

			// Only SignWithOTP adds the otpTransactionUI extension with data "true"; other modes
			// send a header with no extensions.
			if (ootpMode == OOTPGenerationMode.SignWithOTP) {
				operationHeader.exts = new Extension[1];
				operationHeader.exts[0] = new Extension();
				operationHeader.exts[0].id = "com.qualevik.otp.otpTransactionUI";
				operationHeader.exts[0].data = "true";
			}

			return operationHeader;
		}
	}
}
