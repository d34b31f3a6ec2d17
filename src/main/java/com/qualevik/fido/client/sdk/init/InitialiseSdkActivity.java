/*
 * Runs authenticator discovery during SDK initialisation. onCreate reads ASM and client
 * ResolveInfo arrays from intent extras and builds at most two DiscoveryTasks, ASM first, then
 * client. registerExternalAuthenticators runs them one at a time, each task's callback advancing
 * currentIndex and starting the next. UAF replies arriving in onUafAppCommsComplete are routed to
 * the task with the matching request code. After the last task the activity finishes and notifies
 * completion; an exception while starting discovery finishes with UNEXPECTED_ERROR, and an intent
 * with no usable list just finishes.
 */
package com.qualevik.fido.client.sdk.init;

import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.WindowManager;

import com.qualevik.fido.client.sdk.authMan.AsmDiscovery;
import com.qualevik.fido.client.sdk.authMan.ClientDiscoveryTask;
import com.qualevik.fido.client.sdk.authMan.DiscoveryTask;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.log.SdkLog;
import com.qualevik.fido.client.sdk.uaf.UafActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import res.R;

public class InitialiseSdkActivity extends UafActivity {

    public static final String ASM_LIST_EXTRA = "asmList";
    public static final String CLIENT_LIST_EXTRA = "clientList";

    /**
     * Only assigned when the intent has extras.
     */
    List<DiscoveryTask> handlers;

    /**
     * Index of the task now running; advanced only from the discovery callback.
     */
    int currentIndex;

    /**
     * Records request codes whose completion was already handled, so a repeated onComplete for the
     * same code cannot advance currentIndex twice.
     */
    Map<Integer, Boolean> callbackSeen = new HashMap<Integer, Boolean>();

    /**
     * Returns the first task with this request code, or null if none matches.
     */
    private DiscoveryTask findHandler(int requestCode) {

        for (DiscoveryTask handler : handlers) {
            if (handler.getRequestCode() == requestCode) {
                return handler;
            }
        }
        return null;
    }

    /**
     * The activity finishes before the failure is sent to listeners.
     */
    private void onInitFailure(String errorMessage, Throwable error) {
        SdkLog.error(errorMessage);
        SdkLog.error(SdkLog.getStackTrace(error));
        finish();
        InitialiseListenerRegistry.getInstance().notifyFailure(Error.UNEXPECTED_ERROR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ResolveInfo[] asmResolveInfoArray = null;
        ResolveInfo[] clientResolveInfoArray = null;
        boolean intentHandled = false;
        if (getIntent().getExtras() != null) {
            Parcelable[] asmResolveInfos = getIntent().getExtras().getParcelableArray(ASM_LIST_EXTRA);
            Parcelable[] clientResolveInfos = getIntent().getExtras().getParcelableArray(CLIENT_LIST_EXTRA);
            // Recreated on each onCreate, so a new activity instance starts from the first task.
            handlers = new ArrayList<DiscoveryTask>();
            currentIndex = 0;
            if (asmResolveInfos != null && asmResolveInfos.length > 0) {
                asmResolveInfoArray = new ResolveInfo[asmResolveInfos.length];
                for (int i = 0; i < asmResolveInfos.length; i++) {
                    // Extras arrive as Parcelable arrays and are copied element by element into
                    // typed arrays for the discovery tasks.
                    asmResolveInfoArray[i] = (ResolveInfo)asmResolveInfos[i];
                }
                handlers.add(new AsmDiscovery(asmResolveInfoArray));
                intentHandled = true;
            }
            if (clientResolveInfos != null && clientResolveInfos.length > 0) {
                clientResolveInfoArray = new ResolveInfo[clientResolveInfos.length];
                for (int i = 0; i < clientResolveInfos.length; i++) {
                    clientResolveInfoArray[i] = (ResolveInfo)clientResolveInfos[i];
                }
                handlers.add(new ClientDiscoveryTask(clientResolveInfoArray));
                intentHandled = true;
            }
            if (handlers.size() == 0) {
                intentHandled = false;
            }
        }
        // This path only logs and finishes; no listener is told of success or failure.
        if (!intentHandled) {
            SdkLog.error("No ASM / Client lists passed to " + "InitialiseSdkActivity");
            finish();
        } else {
            setContentView(R.layout.udf_init_activity);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Any Throwable thrown while starting discovery finishes the activity and reports
            // UNEXPECTED_ERROR.
            try {
                registerExternalAuthenticators();
            } catch (Throwable error) {
                onInitFailure("FIDO SDK failed to initalise", error);
            }
        }

    }

    @Override
    protected void onUafAppCommsComplete(int requestCode, String responseMessage,
                                         Error error) {

        DiscoveryTask handler = findHandler(requestCode);
        // The task handles the reply and in turn reports through the Callback passed in
        // registerExternalAuthenticators.
        handler.onUafResponse(responseMessage, error);
    }

    protected void registerExternalAuthenticators() {
        // Starts the current task, passing this activity so it can exchange UAF messages and
        // receive replies.
        handlers.get(currentIndex).execute(this,
                new DiscoveryTask.Callback() {
                    @Override
                    public synchronized void onComplete(final int requestCode, String responseMessage, Throwable error) {
                        // Each request code is handled only once
                        if (!callbackSeen.containsKey(requestCode)) {
                            callbackSeen.put(requestCode, true);
                            // A non-null message means that task failed; it is only logged and
                            // discovery moves on to the next task.
                            if (responseMessage != null){
                                SdkLog.error("Failed to initialize external authenticators: " + responseMessage);
                                SdkLog.error(SdkLog.getStackTrace(error));
                            }
                            // With both ASM and client tasks, the first completion sets the index
                            // to 1 and starts the client task; the second sets it to 2, equal to
                            // the size, so the activity finishes and reports completion.
                            currentIndex++;
                            if (currentIndex < handlers.size()) {
                                registerExternalAuthenticators();
                            } else {
                                finish();
                                InitialiseListenerRegistry.getInstance().notifyComplete();
                            }
                        }
                    }
                });
    }

}
