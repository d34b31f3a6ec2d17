package com.qualevik.fido.client.ixuaf;

import android.os.Bundle;

/**
 * The app's link to its FIDO server: the SDK hands it the UAF messages to send, and it answers
 * through the listener with the server's response.
 */
public interface IXUAFCommService {
    void serviceRequestRegistrationWithUsername(String username, IXUAFCommServiceListener listener);

    void serviceRequestRegistrationPolicy(IXUAFCommServiceListener listener);

    void serviceRegister(String uafResponse, IXUAFCommServiceListener listener);

    void serviceRequestAuthenticationWithParams(Bundle options, IXUAFCommServiceListener listener);

    void serviceAuthenticate(String authRequest, String authResponse, String username, IXUAFCommServiceListener listener);

    void serviceRequestDeregistration(String username, IXUAFCommServiceListener listener);

    void serviceSubmitFailedAuthData(Bundle attemptData, IXUAFCommServiceListener listener);

    void serviceUpdate(String data, String username, IXUAFCommServiceListener listener);
}
