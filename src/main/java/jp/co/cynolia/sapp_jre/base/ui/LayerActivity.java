/*
 * Swaps layouts, called layers here, inside one activity and keeps a stack of earlier layout ids
 * for back navigation. onCreate calls loadLayers, which reads a SparseArray of PagingInfo for the
 * stack id; an intent extra can override the start layout. Entries keyed by item or layout id
 * supply the layer code, name, URL and navigation values. Navigation takes two steps. pushLayer or
 * navigateTo records a target layout or intent, each clearing the other, and handlePendingIntent
 * carries it out, through switchLayer for layouts or through the parent for intents. resumeFlag
 * marks that the activity itself is being left, so onStop ends the session.
 */
package jp.co.cynolia.sapp_jre.base.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.exception.IdSendException;
import jp.co.cynolia.sapp_jre.base.exception.RetryException;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.PagingInfo;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.base.util.AppLogger;
import jp.co.cynolia.sapp_jre.base.util.ServiceConfigParser;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

public abstract class LayerActivity extends BaseServiceActivity {

    /**
     * Animation started on each new layer view in switchLayer and switchView.
     */
    private static final int ANIMATION_RES = R.anim.alpha;

    /**
     * Text Listener
     */
    protected TextWatcher textWatcher;
    /** our stack id */
    private int stackId;
    /** current layout */
    private int startLayout;
    /**
     * Set by buildIntent once a choice is handled, cleared by switchLayer, and read through
     * isDispatched.
     */
    private boolean dispatchedFlag;
    /** layout for next screen */
    private int pendingLayout;
    /**
     * Item id whose config entry drives buildIntent and dismissProgress. It is set only after
     * selectItem succeeds and reset to 0 on each layer switch.
     */
    private int currentItem;
    /**
     * Set just before the activity is left, for example by an intent hand-off, back on an empty
     * stack, killApp or the other exit overrides. It is cleared in onResume and read by onStop,
     * createLayerResource and releaseLayer.
     */
    private boolean resumeFlag;
    /**
     * Left as an empty map when parsing fails, so lookups return null instead of the map being
     * null.
     */
    private SparseArray<PagingInfo> layerMap;
    /**
     * Earlier startLayout values; the last element is the layer that back returns to.
     */
    private List<Integer> layerStack = new ArrayList<>();

    /**
     * On key down, every key is swallowed while finishing. Back is handled inside the layer stack
     * only when the navigation flags are 0. Key up and other keys go to the parent.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            NavigationState navState = NavigationHolder.state;
            if (navState.getFinishing() || isFinishing()) {
                return true;
            } else if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && navState.getFlags() == 0) {
                navState.setVisible(true);
                handleBackKey(event);
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Always returns null; its work is side effects. For example, an item with no entry or a
     * max-results value of 0 lets pending navigation run. A non-zero value is shown as error 40600
     * with that code.
     */
    @Override
    public Intent buildIntent(String[] lines, String id) {
        onItemChosen(lines, currentItem);
        dispatchedFlag = true;
        int errorCode = getLayerCode(currentItem);
        if (0 == errorCode) {
            handlePendingIntent();
        } else {
            showErrorDialog(40600, errorCode);
        }
        return null;
    }

    /**
     * Reads the entry's max-results value as a layer code, or 0 when the item has no entry.
     */
    protected int getLayerCode(final int itemId) {
        return null == layerMap.get(itemId) ? 0 : layerMap.get(itemId).getMaxResults();
    }

    /**
     * Unlike getLayerCode there is no missing-entry case, so itemId must have an entry.
     */
    protected String getLayerName(final int itemId) {
        return layerMap.get(itemId).getCursor();
    }

    public boolean isDispatched() {
        return dispatchedFlag;
    }

    public boolean isResuming() {
        return resumeFlag;
    }

    /**
     * The start layout's entry decides the options-menu transition and the back-key flags, which
     * onPrepareOptionsMenu and dispatchKeyEvent read.
     */
    @Override
    protected void loadContent() {
        resetSession();
        NavigationState navState = NavigationHolder.state;
        navState.setTransition(resolveNextLayer(startLayout));
        navState.setFlags(resolveBackLayer(startLayout));
    }

    @Override
    public void onPrepare() {
        bindLayer(startLayout);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        NavigationState navState = NavigationHolder.state;

        // The menu is rebuilt only while the transition-set flag is up. Values 1 to 5 pick a menu
        // resource, and each item gets this activity as its click listener. Clearing the flag
        // afterwards keeps the menu on later calls. Any other value returns false and leaves the
        // flag set.
        if (navState.getTransitionSet()) {
            MenuInflater menuInflater = getMenuInflater();
            switch (navState.getTransition()) {
            case 1:
                menu.clear();
                menuInflater.inflate(R.menu.menu_before, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                menu.getItem(1).setOnMenuItemClickListener(this);
                break;
            case 2:
                menu.clear();
                menuInflater.inflate(R.menu.menu_after, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                menu.getItem(1).setOnMenuItemClickListener(this);
                menu.getItem(2).setOnMenuItemClickListener(this);
                break;
            case 3:
                menu.clear();
                menuInflater.inflate(R.menu.menu_setting, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                menu.getItem(1).setOnMenuItemClickListener(this);
                break;
            case 4:
                menu.clear();
                menuInflater.inflate(R.menu.menu_help, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                break;
            case 5:
                menu.clear();
                menuInflater.inflate(R.menu.menu_info, menu);
                menu.getItem(0).setOnMenuItemClickListener(this);
                break;
            default:
                return false;
            }

            navState.setTransitionSet(false);
        }

        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs before resumeFlag is cleared, so a resume after an exit path still recreates the
        // layer.
        createLayerResource();
        resumeFlag = false;
    }

    @Override
    protected final void onStop() {
        super.onStop();
        // The layer is released on every stop; header, background and session are torn down only
        // when this activity itself is being left.
        releaseLayer();
        if (resumeFlag) {
            // Clear page header
            clearPageHeaderBackground();
            clearBackgroundImage();
            onSessionEnd();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        textWatcher = null;
    }

    @Override
    protected void onItemSelected2(final int item) {
        // indexOfKey is negative for ids with no entry, so those items are ignored. If selectItem
        // throws, currentItem keeps its old value and no request is sent.
        if (layerMap.indexOfKey(item) > -1) {
            try {
                selectItem(item);
                currentItem = item;
                sendRequest();
            } catch (RetryException ex) {
                onError2(ex);
            }
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
    }

    @Override
    public void clearInputFields() {
        clearTextFields(getLayerIds());
    }

    @Override
    public final void dismissProgress() {
        // The telegram type comes from the current item's layer name, with the layer URL added as
        // a suffix when one exists.
        String url = getLayerUrl(currentItem);
        if (StringUtils.isEmpty(url)) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.fromCode(getLayerName(currentItem)));
        } else {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.fromCode(getLayerName(currentItem)).withSuffix(url));
        }
        onMenuSelected(currentItem);
    }

    protected void setPendingItem(final int item) {
        currentItem = item;
    }

    @Override
    public void handlePendingIntent() {
        NavigationState navState = NavigationHolder.state;
        // Nothing happens while the navigation state says resumed. A pending layout wins over an
        // intent. A layout already on the stack is unwound to with popToLayer, and any other
        // layout is entered forward.
        if (!navState.getResumed()) {
            if (0 != pendingLayout) {
                if (layerStack.contains(pendingLayout)) {
                    popToLayer(pendingLayout);
                } else {
                    popLayer();
                }
            } else if (null != navState.getIntent()) {
                resumeFlag = true;
                super.handlePendingIntent();
            }
        }
    }

    /**
     * Zero means no layout and is ignored. Clearing the intent makes handlePendingIntent take the
     * layout branch.
     */
    protected void pushLayer(final int layer) {
        if (0 != layer) {
            pendingLayout = layer;
            NavigationHolder.state.setIntent(null);
        }
    }

    /**
     * Example: stack [A] and start B. Going back shows A, sets start to A and leaves the stack
     * empty. Going forward with C pending makes the stack [A, B] and the start C.
     */
    private void switchLayer(final boolean navigateBack) {
        // 1. Action on stop
        onPrepare();
        releaseLayer();

        // 2. Set next screen
        LayoutInflater inflater = getLayoutInflater();
        int screenId;
        if (navigateBack) {
            // Needs a non-empty stack; handleBackKey checks this before calling.
            screenId = layerStack.get(layerStack.size() - 1);
        } else {
            // Needs a non-zero pendingLayout; handlePendingIntent and popToLayer set it through
            // pushLayer.
            screenId = pendingLayout;
        }

        View screenView = inflater.inflate(screenId, null);

        // Add animation
        Animation anim = AnimationUtils.loadAnimation(applicationContext, ANIMATION_RES);
        screenView.startAnimation(anim);

        setContentView(screenView);

        // 3. Set screen params
        if (navigateBack) {
            int lastItem = layerStack.size() - 1;
            startLayout = layerStack.get(lastItem);
            layerStack.remove(lastItem);
        } else {
            layerStack.add(startLayout);
            startLayout = pendingLayout;
        }
        // Cleared so selection starts fresh and a later handlePendingIntent does not repeat
        // the switch.
        pendingLayout = 0;
        currentItem = 0;
        dispatchedFlag = false;
        // 4. Action for created screen
        createLayerResource();
        // Calls the parent's resume directly. This class's onResume is skipped, so
        // createLayerResource does not run twice and resumeFlag is not cleared.
        super.onResume();
    }

    protected void popLayer() {
        switchLayer(false);
    }

    public final void navigateToClass(final Class<?> clazz) {
        navigateTo(new Intent(this, clazz));
    }

    /**
     * A null intent is ignored. Clearing pendingLayout makes handlePendingIntent take the intent
     * branch.
     */
    protected void navigateTo(final Intent intent) {
        if (null != intent) {
            pendingLayout = 0;
            NavigationState navState = NavigationHolder.state;
            navState.setIntent(intent);
        }
    }

    /**
     * Example: stack [A, B, C], start D, target B. Index 1 is found and [C, B] are removed,
     * leaving [A]. The forward switch pushes D, giving [A, D] with start B, and the last removal
     * drops D, ending at start B with stack [A]. A layer not on the stack changes nothing.
     */
    protected void popToLayer(final int layer) {
        int startIndex = layerStack.indexOf(layer);
        if (startIndex >= 0) {
            for (int index = layerStack.size() - 1; index >= startIndex; --index) {
                layerStack.remove(index);
            }
            pushLayer(layer);
            popLayer();
            layerStack.remove(layerStack.size() - 1);
        }
    }

    /**
     * With an empty stack the parent handles back, and resumeFlag is set first so onStop ends the
     * session.
     */
    private void handleBackKey(final KeyEvent event) {
        int resumeTo = layerStack.size() - 1;
        if (resumeTo >= 0) {
            switchLayer(true);
        } else {
            resumeFlag = true;
            super.dispatchKeyEvent(event);
        }
    }

    protected void setStartLayout(final int layer) {
        startLayout = layer;
    }

    @Override
    public void resumeOrRestart() {
        // This and the following exit overrides set resumeFlag before handing off, so the coming
        // onStop clears backgrounds and ends the session.
        resumeFlag = true;
        super.resumeOrRestart();
    }

    @Override
    public void killApp() {
        resumeFlag = true;
        super.killApp();
    }

    @Override
    public void onErrorCode() {
        resumeFlag = true;
        super.onErrorCode();
    }

    @Override
    public void onServiceRequested() {
        resumeFlag = true;
        super.onServiceRequested();
    }

    @Override
    public void navigateToLanding() {
        resumeFlag = true;
        super.navigateToLanding();
    }

    /**
     * Shows a confirm dialog. On confirm, an empty or invalid screen-id URL shows error 40200, and
     * any other URL opens in a view intent. The dialog is stored in the navigation state, and
     * nothing is shown while finishing.
     */
    protected void openBrowser() {
        if (!isFinishing()) {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                public void onClick(final DialogInterface dialog, final int which) {
                    String url = getScreenId();
                    if (StringUtils.isEmpty(url) || !isValidString(url)) {
                        showErrorDialog(40200, R.string.MSG_INVALID_URL);
                    } else {
                        startActivityDirect(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                }
            };
            AlertDialog.Builder builder = createConfirmDialogWithListener(listener);
            builder.setMessage(getString(R.string.MSG_CONFIRM_BROWSER));
            builder.setCancelable(true);

            Dialog dialog = builder.create();
            NavigationHolder.state.setDialog(dialog);
            dialog.show();
        }
    }

    /**
     * Records the target and acts at once. A layer already on the stack is unwound to, and any
     * other layer is entered forward.
     */
    protected void goBackTo(final int layer) {
        pushLayer(layer);
        handlePendingIntent();
    }

    /**
     * Works like a back switch, but shows the given view instead of inflating the stack top. The
     * stack must not be empty.
     */
    protected void switchView(final View view) {
        onPrepare();
        releaseLayer();
        Animation anim = AnimationUtils.loadAnimation(applicationContext, ANIMATION_RES);
        view.startAnimation(anim);
        setContentView(view);
        int lastItem = layerStack.size() - 1;
        startLayout = layerStack.get(lastItem);
        layerStack.remove(lastItem);
        pendingLayout = 0;
        currentItem = 0;
        createLayerResource();
        super.onResume();
    }

    protected void clearLayerStack() {
        layerStack.clear();
    }

    /**
     * Enters newLayer forward and then clears the whole stack, so a later back leaves through the
     * parent.
     */
    protected void replaceLayer(final int newLayer) {
        pushLayer(newLayer);
        popLayer();
        setStartLayout(newLayer);
        layerStack.clear();
    }

    protected int getCurrentLayer() {
        return startLayout;
    }

    /**
     * Returns null when the item has no entry.
     */
    protected String getLayerUrl(int itemId) {
        return null == layerMap.get(itemId) ? null : layerMap.get(itemId).getNextLink();
    }

    /**
     * One watcher is made and reused. Only onTextChanged does anything, forwarding to
     * onTextInputChanged.
     */
    protected TextWatcher createTextWatcher() {
        if (null != textWatcher) {
            return textWatcher;
        }
        textWatcher = new TextWatcher() {

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextInputChanged();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void afterTextChanged(Editable arg0) {

            }
        };
        return textWatcher;
    }

    protected abstract void onTextInputChanged();

    /**
     * Creates the layer when resources are not yet marked created, or when resumeFlag is set, and
     * then marks them created.
     */
    protected void createLayerResource() {
        if (!applicationContext.isResourceCreated() || resumeFlag) {
            createLayer(startLayout);
            AppLogger.logDebug(screenName, "createResource(" + startLayout + ")");
        }
        applicationContext.setResourceCreated(true);
    }

    protected abstract void createLayer(final int itemId);

    protected abstract void onItemChosen(String[] params, int layerId);

    protected abstract void onMenuSelected(int layerId);

    protected abstract int[] getLayerIds();

    protected abstract void unbindLayer(final int layerId);

    protected abstract void bindLayer(final int layerId);

    protected abstract void selectItem(final int layerId) throws RetryException;

    protected abstract void onSessionEnd();

    protected abstract void clearLayerItems();

    /**
     * Unbinds unless resources are not created and resumeFlag is set at the same time. Resources
     * are marked not created either way.
     */
    protected void releaseLayer() {
        if (applicationContext.isResourceCreated() || !resumeFlag) {
            unbindLayer(startLayout);
            AppLogger.logDebug(screenName, "releaseResource(" + startLayout + ")");
        }
        applicationContext.setResourceCreated(false);
    }

    protected abstract void resetSession();

    /**
     * Looks up by layout id; the entry's page-size value is passed to getIntResource. The layout
     * must have an entry.
     */
    private int resolveNextLayer(final int layerId) {
        return getIntResource(layerMap.get(layerId).getPageSize());
    }

    /**
     * Same lookup, using the total-count value for the back-key flags.
     */
    private int resolveBackLayer(final int layerId) {
        return getIntResource(layerMap.get(layerId).getTotalCount());
    }

    /**
     * Runs from onCreate, so stackId must already be set. An empty parse result is reported but
     * kept; a parse failure falls back to an empty map and is also reported.
     */
    private void loadLayers() {
        layerStack.clear();
        clearLayerItems();
        setPendingItem(0);
        try {
            layerMap = ServiceConfigParser.parseServiceConfig(stackId);

            if (layerMap.size() == 0) {
                onError2(new IdSendException(R.string.MSG_ERROR_RB));
            }
        } catch (IdSendException ex) {
            layerMap = new SparseArray<>();
            onError2(ex);
        }
        // An EXTRA_SERVICE_START_LAYOUT extra overrides any start layout set earlier.
        BaseBundle extras = getIntent().getExtras();
        if ((extras != null) && extras.containsKey("EXTRA_SERVICE_START_LAYOUT")) {
            startLayout = getIntent().getExtras().getInt("EXTRA_SERVICE_START_LAYOUT");
        }
    }

    protected void setStackId(int stackId) {
        this.stackId = stackId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layers load before the parent's onCreate, so layerMap and startLayout are ready when
        // it runs. Marking resources not created makes the first onResume create the start layer.
        loadLayers();
        super.onCreate(savedInstanceState);

        textWatcher = createTextWatcher();
        setContentView(startLayout);
        applicationContext.setResourceCreated(false);
    }
}
