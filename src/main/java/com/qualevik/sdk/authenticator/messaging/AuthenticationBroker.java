/*
 * Routes the results of authentication sessions back to the callbacks that the app supplied, keyed
 * by an instance ID. A session is registered in one of two ways: storeAuthenticatorCallback puts a
 * Handler in handlers, which the notify methods then post to, or storeControllerCallback wraps a
 * capture controller in ControllerCallbacks and gives it a listener that forwards its events. Both
 * paths use the same message codes: 0 means register complete, 1 authenticate complete, 2 failed
 * and 3 verification attempt failed. Termination and server-failure requests look up the ID in
 * handlers first and then in controllers. The overloads without an ID use whichever instance was
 * stored last.
 */
package com.qualevik.sdk.authenticator.messaging;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.annotation.Nullable;

import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.authenticator.controller.AdosCaptureControllerProtocol;
import com.qualevik.sdk.authenticator.controller.BaseClientCaptureController;
import com.qualevik.sdk.authenticator.controller.CaptureCompleteResult;
import com.qualevik.sdk.authenticator.controller.CaptureControllerListener;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.util.EventHandler;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Allows messages to be passed between the Authenticator, its callbacks
 * and the capture controllers / UI.
 */

public class AuthenticationBroker {

    /**
     * Pairs one capture controller with a Handler that delivers that controller's results to the
     * authenticator callback. A terminate handler is added only once termination has been
     * requested.
     */
    class ControllerCallbacks {
        private final CaptureControllerProtocol protocol;
        /**
         * Stays null until setTerminateCallback runs; while it is null, sendTerminateComplete
         * drops the completion.
         */
        private Handler terminateHandler;
        private final Handler callbackHandler;

        public ControllerCallbacks(CaptureControllerProtocol protocol, Authenticator authenticator, Authenticator.AuthenticatorCallback callback) {
            this.protocol = protocol;
            // Handler(Callback) binds to the Looper of the thread that builds this object, so
            // callback methods later run on that thread and not on the controller's thread.
            this.callbackHandler = new Handler(new AuthenticatorCallbackHandler(authenticator, callback));
        }

        public CaptureControllerProtocol getProtocol() {
            return protocol;
        }

        /**
         * Called by terminateAuthenticatorInstance before the controller is asked to terminate, so
         * the controller's onTerminateComplete event has a handler to post to.
         */
        void setTerminateCallback(Authenticator.TerminateCallback callback) {
            this.terminateHandler = new Handler(new TerminateCallbackHandler(callback));
        }

        void sendRegisterComplete(String publicKey) {
            Log.d("DAON", "Broker calling back onRegisterComplete");
            // Code 0 is handled as onRegisterComplete, with the public key carried in obj.
            postMessage(callbackHandler.obtainMessage(0, publicKey), callbackHandler);
        }

        void sendAuthenticateComplete(String[] tokens) {
            postMessage(callbackHandler.obtainMessage(1, tokens), callbackHandler);
        }

        void sendFailed(int errorCode, String errorText) {
            // The error code goes into both arg1 and arg2, but the receiving handler reads only
            // arg1.
            postMessage(callbackHandler.obtainMessage(2, errorCode, errorCode, errorText), callbackHandler);
        }

        void sendVerificationAttemptFailed(Bundle bundle) {
            Log.d("DAON", "Broker calling back onVerificationAttemptFailed");
            // allowDelay is false, so a failed verification attempt reaches the app at once even
            // when the controller asks for a termination delay.
            postMessageMaybeDelayed(callbackHandler.obtainMessage(3, bundle), callbackHandler, false);
        }

        void sendTerminateComplete() {
            if (terminateHandler != null) {
                postMessage(terminateHandler.obtainMessage(0, null), terminateHandler);
            }
        }

        private void postMessage(Message message, Handler handler) {
            postMessageMaybeDelayed(message, handler, true);
        }

        /**
         * Any positive termination delay delays every message except a failed verification
         * attempt; for example, a delay of 500 posts the message 500 ms later, while 0 or a
         * negative value sends it at once.
         */
        private void postMessageMaybeDelayed(Message message, Handler handler, boolean allowDelay) {
            if (protocol.getTerminationDelay() >= 1 && allowDelay) {
                handler.sendMessageDelayed(message, protocol.getTerminationDelay());
            } else {
                message.sendToTarget();
            }
        }
    }

    /**
     * Writes the ID into the bundle the caller passed in, changing that bundle, or into a new one
     * when it is null; any existing "HandleId" value is overwritten.
     */
    private Bundle withHandleId(String instanceId, @Nullable Bundle bundle) {
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString("HandleId", instanceId);
        return bundle;
    }

    /**
     * Handlers for callers registered through storeAuthenticatorCallback. Storing a 21st entry
     * evicts the least recently accessed one, and notify calls for an evicted ID then do nothing.
     */
    private Map<String, Handler> handlers = createLruCache(20);
    /**
     * Controller sessions keyed by the controller's instance ID, capped at 20 entries like
     * handlers.
     */
    private Map<String, ControllerCallbacks> controllers = createLruCache(20);

    /**
     * Created eagerly, so every caller of getInstance shares the same maps, last ID and terminate
     * handler.
     */
    private static final AuthenticationBroker instance = new AuthenticationBroker();

    private AuthenticationBroker() {
    }

    public static AuthenticationBroker getInstance() {
        return instance;
    }

    /**
     * If the ID is in handlers, only that entry is removed and nothing is destroyed. Otherwise the
     * controller's destroy runs first and its entry is removed afterwards; an unknown ID does
     * nothing.
     */
    public void destroyAuthenticationInstance(String instanceId) {
        final Map<String, ?> map;
        if (handlers.get(instanceId) != null) {
            map = handlers;
        } else {
            ControllerCallbacks controllerCallbacks = controllers.get(instanceId);
            if (controllerCallbacks == null) {
                return;
            }
            CaptureControllerProtocol protocol = controllerCallbacks.getProtocol();
            if (protocol != null) {
                // An exception from destroy is logged and not rethrown, so the entry is still
                // removed below.
                try {
                    protocol.destroy();
                } catch (Exception e) {
                    Log.e("DAON", "Failed to destroy controller of class: " + protocol.getClass().getName()
                            + " with authenticator ID: " + protocol.getAuthenticatorId()
                            + ", instance ID: " + protocol.getInstanceId()
                            + ", isRegistration: " + protocol.isRegistration()
                            + ", auth mode: " + protocol.getAuthenticationMode(), e);
                }
            }
            map = controllers;
        }
        map.remove(instanceId);
    }

    /**
     * Returns null for an ID that was never stored, has been removed, or was evicted from the
     * 20-entry map.
     */
    public CaptureControllerProtocol getActiveController(String instanceId) {
        ControllerCallbacks captureController = controllers.get(instanceId);
        if (captureController != null) {
            return captureController.getProtocol();
        }

        return null;
    }

    // Store callback for interaction with authenticator
    public void storeAuthenticatorCallback(String instanceId, Authenticator authenticator, Authenticator.AuthenticatorCallback callback) {
        // The Handler binds to the Looper of the calling thread, so callbacks for this instance
        // run on that thread.
        final Handler handler = new Handler(new AuthenticatorCallbackHandler(authenticator, callback));
        Log.d("DAON", "AB storeAuthenticatorCallback. Instance ID: " + instanceId);
        handlers.put(instanceId, handler);
        // The ID overloads without an ID act on this value, so each new registration redirects
        // them to the newest instance.
        this.legacyHandlerId = instanceId;
    }

    public void storeControllerCallback(CaptureControllerProtocol controller, Authenticator authenticator, Authenticator.AuthenticatorCallback callback) {
        // The listener finds its entry by instance ID in controllers, so events are forwarded only
        // once the put below has stored the entry.
        controller.setListener(onCreateCaptureControllerListener());
        final ControllerCallbacks controllerCallbacks = new ControllerCallbacks(controller, authenticator, callback);
        Log.d("DAON", "AB storeControllerCallback. Instance ID: " + controller.getInstanceId());
        // Storing an existing instance ID replaces the old entry without destroying its
        // controller.
        controllers.put(controller.getInstanceId(), controllerCallbacks);
        this.legacyHandlerId = controller.getInstanceId();
    }


    // These methods are used to signal results, failure etc back to the Authenticator callbacks
    public void notifyRegisterComplete(String instanceId, String publicKey, Bundle bundle, long delay) {
        // The bundle argument is not used. A null or unknown ID is ignored silently. A delay of 0
        // sends the message at once, and a delay of 300 sends it 300 ms later.
        if (instanceId != null
        ) {
            Handler handler = handlers.get(instanceId);
            if (handler != null) {
                Message msg = handler.obtainMessage(0, publicKey);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }


    /**
     * Same behaviour as notifyRegisterComplete, but the tokens array goes out as code 1.
     */
    public void notifyAuthenticateComplete(String instanceId, String[] tokens, Bundle bundle, long delay) {
        if (instanceId != null
        ) {
            Handler handler = handlers.get(instanceId);
            if (handler != null) {
                Message msg = handler.obtainMessage(1, tokens);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }


    /**
     * Code 2; the error text travels in obj and the error code in arg1.
     */
    public void notifyFailed(String instanceId, int errorCode, String errorText, long delay) {
        if (instanceId != null
        ) {
            Handler handler = handlers.get(instanceId);
            if (handler != null) {
                Message msg = handler.obtainMessage(2, errorCode, errorCode, errorText);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }

    /**
     * Code 3; unlike the controller path, this path honours the delay given.
     */
    public void notifyVerificationAttemptFailed(String instanceId, Bundle bundle, long delay) {
        if (instanceId != null
        ) {
            Handler handler = handlers.get(instanceId);
            if (handler != null) {
                Message msg = handler.obtainMessage(3, bundle);
                if (delay < 1) {
                    msg.sendToTarget();
                } else {
                    handler.sendMessageDelayed(msg, delay);
                }
            }
        }
    }

    /**
     * Requires terminateAuthenticatorInstance to have set terminateHandler first through the
     * handlers branch; the callback it delivers to is the one from the most recent such call.
     */
    public void notifyTerminateComplete(long delay) {
        Message msg = terminateHandler.obtainMessage(0, null);
        if (delay < 1) {
            msg.sendToTarget();
        } else {
            terminateHandler.sendMessageDelayed(msg, delay);
        }
    }

    /**
     * Removes only the handlers entry; controller sessions leave the map through
     * destroyAuthenticationInstance or the listener events.
     */
    public void notifyDestroy(String instanceId) {
        if (instanceId != null
        ) {
            handlers.remove(instanceId);
        }
    }

    public String getLegacyHandlerId() {
        return legacyHandlerId;
    }

    /**
     * Null until the first store call; after that it holds the last instance ID stored by either
     * store method.
     */
    private String legacyHandlerId;


    // Forwards handler messages to the authenticator callback
    class AuthenticatorCallbackHandler implements Handler.Callback {

        Authenticator.AuthenticatorCallback callback;
        Authenticator authenticator;

        public AuthenticatorCallbackHandler(Authenticator authenticator, Authenticator.AuthenticatorCallback callback) {
            super();
            this.authenticator = authenticator;
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            // The codes match those posted by the notify methods and by ControllerCallbacks. An
            // unknown code returns false, so Handler falls back to its own handleMessage.
            switch (msg.what) {
                case 0:
                    callback.onRegisterComplete(authenticator, (String) msg.obj);
                    break;

                case 1:
                    callback.onAuthenticateComplete(authenticator, (String[]) msg.obj);
                    break;

                case 2:
                    callback.onFailed(authenticator, msg.arg1, (String) msg.obj);
                    break;

                case 3:
                    callback.onVerificationAttemptFailed(authenticator, (Bundle) msg.obj);
                    break;

                default:
                    return false;
            }
            return true;
            }
        }

        /**
         * Each event looks up the ControllerCallbacks for the controller's instance ID, and an
         * unknown controller is ignored. When stopped is true, the entry is removed after the
         * message is posted. A failed verification attempt never removes the entry, and
         * onDestroyed removes it without calling back.
         */
        protected CaptureControllerListener onCreateCaptureControllerListener() {
            return new CaptureControllerListener() {

                @Override
                public void onVerificationAttemptFailed(CaptureControllerProtocol captureController, Bundle extras) {
                    Log.d("DAON", "Broker onVerificationAttemptFailed");
                    if (captureController != null) {
                        final ControllerCallbacks controllerCallbacks = controllers.get(captureController.getInstanceId());
                        if (controllerCallbacks != null) {
                            controllerCallbacks.sendVerificationAttemptFailed(extras);
                        }
                    }
                }

                @Override
                public void onFailed(CaptureControllerProtocol captureController, int errorCode, String errorText, boolean stopped) {
                    Log.d("DAON", "Broker onFailed");
                    if (captureController != null) {
                        final ControllerCallbacks controllerCallbacks = controllers.get(captureController.getInstanceId());
                        if (controllerCallbacks != null) {
                            controllerCallbacks.sendFailed(errorCode, errorText);
                            if (stopped) {
                                // The message is already queued with its target Handler, so
                                // removing the entry here does not stop it from being delivered.
                                controllers.remove(captureController.getInstanceId());
                            }
                        }
                    }
                }

                @Override
                public void onRegisterComplete(CaptureControllerProtocol captureController, String publicKey, boolean stopped) {
                    Log.d("DAON", "Broker onRegisterComplete");
                    if (captureController != null) {
                        final ControllerCallbacks controllerCallbacks = controllers.get(captureController.getInstanceId());
                        if (controllerCallbacks != null) {
                            controllerCallbacks.sendRegisterComplete(publicKey);
                            if (stopped) {
                                controllers.remove(captureController.getInstanceId());
                            }
                        }
                    }
                }

                @Override
                public void onTerminateComplete(CaptureControllerProtocol captureController, boolean stopped) {
                    if (captureController != null) {
                        final ControllerCallbacks controllerCallbacks = controllers.get(captureController.getInstanceId());
                        if (controllerCallbacks != null) {
                            controllerCallbacks.sendTerminateComplete();
                            if (stopped) {
                                controllers.remove(captureController.getInstanceId());
                            }
                        }
                    }
                }

                @Override
                public void onDestroyed(CaptureControllerProtocol captureController) {
                    if (captureController != null) {
                        controllers.remove(captureController.getInstanceId());
                    }
                }

                @Override
                public void onAuthenticateComplete(CaptureControllerProtocol captureController, String[] authenticationInfo, boolean stopped) {
                    if (captureController != null) {
                        final ControllerCallbacks controllerCallbacks = controllers.get(captureController.getInstanceId());
                        if (controllerCallbacks != null) {
                            controllerCallbacks.sendAuthenticateComplete(authenticationInfo);
                            if (stopped) {
                                controllers.remove(captureController.getInstanceId());
                            }
                        }
                    }
                }
            };
        }

    /**
     * Acts on the most recently stored instance; the call fails if that is a controller that does
     * not implement AdosCaptureControllerProtocol.
     */
    public void onServerAuthenticationFailed(Context context, @Nullable Bundle extras) throws Exception {
        onServerAuthenticationFailed(context, getLegacyHandlerId(), extras);
    }

    public void terminateAuthenticatorInstance(Context context, boolean didAuthenticate, @Nullable Bundle extras, Authenticator.TerminateCallback onTerminateCallback) {
        Log.d("DAON", "AuthenticationBroker terminateAuthenticatorInstance");
        // Uses the most recently stored instance ID, which may not be the session the caller has
        // in mind if another instance was stored later.
        terminateAuthenticatorInstance(context, getLegacyHandlerId(), didAuthenticate, extras, onTerminateCallback);
    }

    /**
     * There are three outcomes. A handler session gets a "TerminateUI" event, and its completion
     * arrives later through notifyTerminateComplete. A controller session terminates through the
     * controller. An unknown ID completes at once.
     */
    public void terminateAuthenticatorInstance(Context context, String instanceId, boolean didAuthenticate, @Nullable Bundle extras, Authenticator.TerminateCallback onTerminateCallback) {
        final EventHandler eventHandler;

        if (handlers.containsKey(instanceId)) {
            // There is only one terminateHandler for all handler sessions, so a later terminate
            // request replaces the callback of an earlier one that has not yet completed.
            terminateHandler = new Handler(new TerminateCallbackHandler(onTerminateCallback));
            eventHandler = EventHandler.getInstance(context);
            eventHandler.send("TerminateUI", buildTerminateBundle(instanceId, didAuthenticate, extras));
        } else if (controllers.containsKey(instanceId)) {
            // A controller entry whose protocol is null makes this call throw a RuntimeException.
            if (isAdosController(instanceId)) {
                final AdosCaptureControllerProtocol controllerProtocol = getAdosController(instanceId);
                final ControllerCallbacks controllerCallbacks = controllers.get(instanceId);
                // Set before terminateOnServerResponse so that the controller's
                // onTerminateComplete event has a terminate handler to post to.
                controllerCallbacks.setTerminateCallback(onTerminateCallback);
                Bundle terminateBundle = buildTerminateBundle(instanceId, didAuthenticate, extras);
                controllerProtocol.terminateOnServerResponse(terminateBundle);
            } else {
                // When didAuthenticate is true, this returns without calling onTerminateCallback.
                if (didAuthenticate) {
                    return;
                }
                // Tells the controller's capture-complete listener that termination failed, then
                // calls the terminate callback directly on the current thread.
                getBaseClientController(instanceId).getCaptureCompleteListener().onCaptureComplete(new CaptureCompleteResult("TerminateFailure"));
                onTerminateCallback.onTerminateComplete();
            }
        } else {
            Log.d("DAON", "instanceId already removed calling onTerminateComplete");
            // The callback runs synchronously here and is not posted to a Handler.
            onTerminateCallback.onTerminateComplete();
        }
    }

    /**
     * Throws a RuntimeException if the entry is missing, its protocol is null, or the protocol is
     * not a BaseClientCaptureController.
     */
    private BaseClientCaptureController getBaseClientController(String instanceId) {
        final ControllerCallbacks controllerCallbacks = controllers.get(instanceId);
        if (controllerCallbacks == null) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " not found.");
        }

        final CaptureControllerProtocol captureControllerProtocol = controllerCallbacks.getProtocol();
        if (captureControllerProtocol == null) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " is null.");
        }

        if (!(captureControllerProtocol instanceof BaseClientCaptureController)) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " must implement AdosCaptureControllerProtocol.");
        }

        return (BaseClientCaptureController) captureControllerProtocol;
    }

    /**
     * Extras are copied in after the fixed keys, so they can override them. For example, extras
     * holding "AuthSuccess"=true turn a false didAuthenticate into true in the bundle.
     */
    private Bundle buildTerminateBundle(String instanceId, boolean didAuthenticate, @Nullable Bundle extras) {

        Bundle terminateBundle = new Bundle();
        terminateBundle.putBoolean("AuthSuccess", didAuthenticate);
        terminateBundle.putString("HandleId", instanceId);

        if (extras != null) {
           terminateBundle.putAll(extras);
        }

        return terminateBundle;
    }

    /**
     * Understands only code 0, which calls onTerminateComplete; any other code returns false.
     */
    class TerminateCallbackHandler implements Handler.Callback {

        Authenticator.TerminateCallback callback;

        public TerminateCallbackHandler(Authenticator.TerminateCallback callback) {
            this.callback = callback;
        }

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    callback.onTerminateComplete();
                    break;

                default:
                    return false;
            }
            return true;
        }
    }
    /**
     * Set only by the handlers branch of terminateAuthenticatorInstance and read by
     * notifyTerminateComplete.
     */
    private Handler terminateHandler;

    /**
     * A handler session gets an "AdosUserAuthFailed" event carrying the extras plus "HandleId".
     * Any other ID goes through getAdosController, which throws if the ID is unknown or the
     * controller is of the wrong type.
     */
    public void onServerAuthenticationFailed(Context context, String instanceId, @Nullable Bundle extras) throws Exception {
        if (handlers.containsKey(instanceId)) {
            final Bundle bundle = withHandleId(instanceId, extras);
            EventHandler.getInstance(context).send("AdosUserAuthFailed", bundle);
        } else {
            final AdosCaptureControllerProtocol controller = getAdosController(instanceId);
            controller.onServerAuthenticationFailed(withHandleId(instanceId, extras));
        }
    }

    /**
     * The lookup fails in three ways, each as a RuntimeException: no entry, a null protocol, or a
     * protocol that does not implement AdosCaptureControllerProtocol.
     */
    private AdosCaptureControllerProtocol getAdosController(String instanceId) {
        final ControllerCallbacks controllerCallbacks = controllers.get(instanceId);
        if (controllerCallbacks == null) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " not found.");
        }

        final CaptureControllerProtocol captureControllerProtocol = controllerCallbacks.getProtocol();
        if (captureControllerProtocol == null) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " is null.");
        }

        if (!(captureControllerProtocol instanceof AdosCaptureControllerProtocol)) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " must implement AdosCaptureControllerProtocol.");
        }

        return (AdosCaptureControllerProtocol) captureControllerProtocol;
    }

    /**
     * An unknown ID or a null protocol throws instead of returning false; callers check
     * containsKey first.
     */
    private boolean isAdosController(String instanceId) {
        final ControllerCallbacks controllerCallbacks = controllers.get(instanceId);
        if (controllerCallbacks == null) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " not found.");
        }

        final CaptureControllerProtocol captureControllerProtocol = controllerCallbacks.getProtocol();
        if (captureControllerProtocol == null) {
            throw new RuntimeException("Controller with instancedId: " + instanceId + " is null.");
        }

        return captureControllerProtocol instanceof AdosCaptureControllerProtocol;
    }

    private <K, V> Map<K, V> createLruCache(int initialCapacity) {
        // Access-ordered map that evicts the eldest entry once more than initialCapacity entries are held
        int hashMapInitialCapacity = initialCapacity * 10 / 7;
        // With an initialCapacity of 20, 20 * 10 / 7 gives 28 by integer division. The map rounds
        // this up to 32 buckets, and 32 * 0.7 gives a resize threshold of 22, so the 21 entries
        // held just before an eviction do not cause a resize.
        float newLoadFactor = 0.7f;
        // Passing true selects access order, so get, put and containsKey-free lookups through get
        // move an entry to the end. Eviction therefore removes the least recently used entry, not
        // the oldest one inserted.
        return new LinkedHashMap<K, V>(hashMapInitialCapacity, newLoadFactor, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
                // Checked after each insertion, so the size briefly reaches 21 before the eldest
                // entry is dropped.
                return size() > initialCapacity;
            }
        };
    }

}
