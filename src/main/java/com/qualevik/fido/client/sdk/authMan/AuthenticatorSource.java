/*
 * Contract for one origin of authenticators: an external client, an ASM, ADoS or the embedded set.
 * Each origin owns its authenticator handles and runs registration, authentication and
 * deregistration against them. It also forwards responses to running operations and can cancel
 * authentication UI.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;

public interface AuthenticatorSource<T extends AuthenticatorRecord> extends IUafCancellableClientOperation {

    public enum SourceType {
        /**
         * The codes 1 to 4 are fixed per type and are what getCode returns.
         */
        ClientWithIntentInterface(1),
        AsmWithIntentInterface(2),
        ADoS(3),
        Embedded(4);

        private int code;

        SourceType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    SourceType getSourceType();
    String getId();
    AuthManagerHandle<T>[] getAuthenticators();
    AuthManagerHandle<T> findAuthenticator(String aaid);
    public void addAuthenticator(AuthManagerHandle<T> handle);

    void register(AuthenticatorGroup managerGroup, AuthSession session, Registrar.RegistrationCallback callback);

    void authenticate(AuthenticatorGroup managerGroup, AuthenticationState state, AuthManagerCallbacks.AuthManagerListener listener);

    void deregister(DeregistrationInfo session, AuthCallback.Listener callback);

    void forwardToOperation(int reqId, String response, AuthOperationHandler.ResponseCallback callback);

    void cancelAuthenticationUI();
}
