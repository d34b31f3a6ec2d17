package com.qualevik.fido.client.sdk.exts;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.authMan.AuthOperationState;
import com.qualevik.fido.client.sdk.state.SdkStatusUtils;

/**
 * A SDK extension.
 * <p>
 * Used to return information about the health (state) of the SDK as part of an operation.
 * <h2>Configuration parameters</h2>
 * The extension uses the following configuration parameter:
 * <ul>
 * <li>com.qualevik.sdk.envCheck</li>
 * </ul>
 * The parameter needs to be set to "true" to enable the extension. Any other value will disable the extension.
 * <p>
 * <h2>Response</h2>
 * The returned bundle contains an additional parameter named com.qualevik.sdk.response.envCheck holding the SDK status.
 */
public class SdkEnvironmentExtension implements ExtensionHandler {

	AppConfig config = Extensions.getHandler();
	
	/**
	 * Returns null when disabled. Otherwise the bundle holds the status from SdkStatusUtils, and
	 * the operation state is not used.
	 */
	@Override
	public Bundle handle(AuthOperationState state) {
		Bundle bundle = null;
		if (Boolean.parseBoolean(config.getString("com.qualevik.sdk.envCheck", "false"))) {
			bundle = new Bundle();
			bundle.putString("com.qualevik.sdk.response.envCheck", SdkStatusUtils.getStatus());
		}
		
		return bundle;
	}

}
