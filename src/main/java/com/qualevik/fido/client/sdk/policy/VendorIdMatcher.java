/*
 * Matches an authenticator against a criteria's vendor IDs: its AAID, cut at the first '#', must
 * equal one of them ignoring case.
 */
package com.qualevik.fido.client.sdk.policy;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class VendorIdMatcher implements CriteriaMatcher {

	/*
	 * Trim after the '#' to remove model info - this is not used in matching.
	 */
	private String trimAaid(String aaid) {

		// An AAID with no '#' is returned whole.
		return aaid.split("#")[0];
	}
	

	@Override
	public void onBegin(Bundle bundle) {		
	}	
	
	@Override
	public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle bundle) {
		String[] matchVendors = criteria.vendorID;
		// A null list accepts any authenticator, while an empty list accepts none, because the
		// loop below never runs.
		if (matchVendors == null) {
			return true;
		}
		for (String matchVendor : matchVendors) {
			if (trimAaid(authenticator.getAaid()).equalsIgnoreCase(matchVendor)) {
				return true;
			}
		}			
		return false;
	}
}
