/*
 * Shared base for authenticator sources: it keeps AAID-to-handle registrations and starts
 * registration, authentication and deregistration through factory methods that subclasses supply.
 * Each start stores the new process as the current operation, so later ASM responses and UI
 * cancellation are routed to whichever operation began last. Starting another operation replaces
 * the previous one as the routing target.
 */
package com.qualevik.fido.client.sdk.authMan;

import com.qualevik.fido.client.sdk.auth.ManagerAwareCallback;

import java.util.HashMap;
import java.util.Map;

public abstract class AbstractAuthenticatorManager<T extends AuthenticatorRecord>
        implements AuthenticatorSource {

    /**
     * Keyed by AAID, so adding a second handle with the same AAID replaces the first.
     */
    private Map<String, AuthManagerHandle<T>> authenticators = new HashMap<>();

    abstract protected Registrar createRegProcess();

    abstract protected AuthManagerCallbacks createAuthProcess();

    abstract protected AuthCallback createDeregProcess();

    /**
     * Assigned only by the three start methods and never reset in this class, so it can still
     * point to a finished operation.
     */
    private AuthOperationHandler currentOperation;

    @Override
    public AuthManagerHandle<T> findAuthenticator(String aaid) {
        return authenticators.get(aaid);
    }

    @Override
    public void forwardToOperation(int reqId, String response, AuthOperationHandler.ResponseCallback callback) {
        // With no operation started yet, the callback still completes, with null.
        if (currentOperation != null)
            currentOperation.onResponse(reqId, response, callback);
        else
            callback.complete(null);
    }

    @Override
    public void authenticate(AuthenticatorGroup managerGroup, AuthenticationState state,
                             AuthManagerCallbacks.AuthManagerListener listener) {
        AuthManagerCallbacks process = createAuthProcess();
        // Stored before starting, so responses that arrive while the process starts already reach
        // it.
        currentOperation = process;
        process.startOperations(managerGroup, state, listener);
    }

    @Override
    public void register(AuthenticatorGroup managerGroup, AuthSession session, Registrar.RegistrationCallback callback) {
        Registrar process = createRegProcess();
        currentOperation = process;
        process.startRegistration(managerGroup, session, callback);
    }

    @Override
    public void deregister(DeregistrationInfo sess, AuthCallback.Listener callback) {
        AuthCallback process = createDeregProcess();
        currentOperation = process;
        ((ManagerAwareCallback) process).setManager(this);
        process.deregister(sess, callback);
    }

    @Override
    public void addAuthenticator(AuthManagerHandle handle) {
        authenticators.put(
                handle.getRecord().getAuthenticator().getAaid(), handle);
    }

    @Override
    public void cancelAuthenticationUI() {
        if (currentOperation != null)
            currentOperation.cancelAuthenticationUI();
    }

    @Override
    public AuthManagerHandle<T>[] getAuthenticators() {
        // The array order follows HashMap iteration and is unspecified.
        return authenticators.values().toArray(new AuthManagerHandle[authenticators.size()]);
    }
}
