/*
 * Hosts one capture fragment full screen, building it from the fragment and controller classes in
 * the launching intent's extras, and finishes when that fragment reports completion or failure
 * through the capture callback. On first creation the fragment is instantiated, given the intent
 * extras as arguments and linked to the active controller for the handler id. After recreation it
 * is found again by its fixed tag. A receiver added to the shared event handler in onCreate and
 * removed in onDestroy lets other components cancel the capture, and touch events are passed to
 * registered listeners before normal dispatch.
 */
package com.qualevik.sdk.authenticator.capture;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.qualevik.sdk.authenticator.authenticator.GlobalSettings;
import com.qualevik.sdk.authenticator.capture.controller.ControllerAware;
import com.qualevik.sdk.authenticator.common.R;
import com.qualevik.sdk.authenticator.controller.CaptureControllerProtocol;
import com.qualevik.sdk.authenticator.exception.FragmentInitializationException;
import com.qualevik.sdk.authenticator.messaging.AuthenticationBroker;
import com.qualevik.sdk.authenticator.util.BusyIndicator;
import com.qualevik.sdk.authenticator.util.EventHandler;
import com.qualevik.sdk.authenticator.util.EventReceiver;

import java.util.ArrayList;

public class CaptureActivity extends AppCompatActivity implements EmbeddedView.CaptureCallback, CaptureArguments {

    /**
     * Tag used both when adding the fragment and when looking it up after recreation; the two must
     * stay equal or a restored activity loses its fragment reference.
     */
    private static String fragmentTag = "daon_capture_fragment_tag";

    private EventReceiver eventReceiver;
    private Fragment fragment = null;
    private String authenticatorId = null;
    private String handlerId = null;
    private ArrayList<MyOnTouchListener> touchListeners = new ArrayList<MyOnTouchListener>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Listeners see every event before the view hierarchy does; their return values are
        // ignored, so they cannot consume an event, and null entries are skipped.
        for (MyOnTouchListener listener : touchListeners) {
            if (listener != null) {
                listener.onTouch(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    protected String getAuthenticatorId() {
        return authenticatorId;
    }

    protected Fragment getFragment() {
        return fragment;
    }

    protected String getHandlerID() {
        return handlerId;
    }

    @Override
    public void onBackPressed() {
        // Back does not call the superclass, so it never closes the activity by itself; the
        // fragment's cancel is expected to end the capture, and with no fragment the key does
        // nothing.
        if (fragment != null) {
            ((EmbeddedView)fragment).cancel();
        }
    }

    @Override
    public void onCaptureComplete(Bundle extras) {
        fragment = null;
        // Both outcomes clear the fragment reference first so later back presses or cancel events
        // no longer reach it; with the device-OS capture setting on, the task is also removed from
        // recents.
        if(GlobalSettings.getInstance().isFixDeviceOsCapture()) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onCaptureFailed(Bundle extras, int errorCode, String errorDescription) {
        fragment = null;
        if(GlobalSettings.getInstance().isFixDeviceOsCapture()) {
            finishAndRemoveTask();
        } else {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and screen recording of this window unless screen capture
        // is enabled in the global settings.
        if(!(GlobalSettings.getInstance().isScreenCaptureEnabled())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_capture);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The extras must be present: they are read outside the try block, so a missing bundle
        // fails onCreate rather than falling back to the not-supported screen.
        Bundle extras = getIntent().getExtras();
        authenticatorId = extras.getString("extra.id");
        handlerId = extras.getString("extra.handler.id");
        Class fragmentClass = (Class) extras.getSerializable("extra.fragment");
        Class controllerClass = (Class) extras.getSerializable("extra.controller");

        try {
            // The fragment manager restores the fragment itself after recreation, so it is only
            // built on first creation.
            if (savedInstanceState == null) {
                fragment = onCreateFragment(fragmentClass, controllerClass, extras);
                Fragment   fragmentToShow;
                if (fragment != null) {
                    fragment.setArguments(extras);
                    fragmentToShow = fragment;
                } else {
                    fragmentToShow = new NotSupportedFragment();
                }
                replaceFragment(fragmentToShow);
            } else {
                fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
            }
            // If anything above throws, the exception is only printed, so no receiver is
            // registered and the screen may be left empty.
            eventReceiver = onCreateEventReceiver();
            EventHandler.getInstance(this).register(eventReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected EventReceiver onCreateEventReceiver() {

        EventReceiver eventReceiver = new EventReceiver() {
            @Override
            public void onEventReceived(String event, Bundle bundle) {
                if (event.equals("CancelAuthUI")) {
                    if (fragment != null) {
                        ((EmbeddedView)fragment).setCancelledByParentActivity(true);
                        setBusy(false);
                        ((EmbeddedView)fragment).cancel();
                    }
                }
            }
        };
        return eventReceiver;
    }


    protected Fragment onCreateFragment(Class fragmentClass, Class controllerClass, Bundle extras) throws Exception {
        Fragment fragment = null;

        if (fragmentClass != null) {
            // Class.newInstance needs a public no-argument constructor on the fragment class.
            fragment = (Fragment) fragmentClass.newInstance();
        }
        // A null fragment class also fails here, since null is never an instance of EmbeddedView,
        // giving error 2007 with the name "null".
        if (!(fragment instanceof EmbeddedView)) {
            throw new FragmentInitializationException(2007,
                    "Fragment class " + (fragmentClass != null ? fragmentClass.getName() : "null") + " must implement EmbeddedView.");
        }
        if (fragment != null && fragment instanceof ControllerAware) {
            // The controller is looked up by the handler id from the extras; if none is active the
            // fragment is left without a controller rather than failing.
            CaptureControllerProtocol controllerImpl = AuthenticationBroker
                    .getInstance()
                    .getActiveController(extras.getString("extra.handler.id"));
            if (controllerImpl != null) {
                ((ControllerAware)fragment).setController(controllerImpl);
            }
        }

        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        EventHandler.getInstance(this).unregister(eventReceiver);
        fragment = null;
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // A menu item with id 0 is consumed here and does nothing else.
        if (id == 0) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void registerMyOnTouchListener(MyOnTouchListener listener) {
        touchListeners.add(listener);
    }

    public void replaceFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment, fragment, fragmentTag);
        transaction.commit();
    }

    protected void setBusy(boolean isBusy) {
        if (isBusy) {
            BusyIndicator.setBusy(this, null);
        } else {
            BusyIndicator.setNotBusy(this);
        }
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener listener) {
        touchListeners.remove(listener);
    }


    public interface MyOnTouchListener {
        boolean onTouch(MotionEvent ev);
    }

}
