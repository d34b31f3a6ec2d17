/*
 * Shows a checklist of identity documents and lets the user pick exactly the number required, one
 * or two depending on the session's header-hidden state. The same activity class runs a child
 * pass, built from the session's back items, and can then run a parent pass, built from root
 * items, chosen by an intent extra. Items that are not face matched, and the items labelled "12"
 * when hasDocuments is set, are forced checked and disabled. Next writes the checked data into the
 * shared session state and records history so Back can roll it back. The flow then goes to the
 * parent pass or to UI0062.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendState;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.LastItemHidingDecoration;

public class UI0068 extends IdSendOpenUIBase {

    /**
     * The rows currently on screen; the adapter holds this same list object, so edits made through
     * a holder show up here.
     */
    private ArrayList<IdSendState> documentItems;
    private DocumentListAdapter documentAdapter;
    private ImageLoader imageLoader;
    private boolean hasDocuments;
    /**
     * Set from the intent; while false and the tab bar is hidden, Next opens the parent pass
     * instead of UI0062.
     */
    private boolean nextTransitionFlag;
    private boolean isParentFlow;
    /**
     * False only while the parent pass was reached from this instance's Next; Back then rebuilds
     * the child pass instead of leaving.
     */
    private boolean isReturning;
    private ScreenState accountState;
    /**
     * The child pass's list as it stood when Next moved to the parent pass; used once when the
     * child pass is shown again, then cleared.
     */
    private ArrayList<IdSendState> pendingDocumentItems;
    /**
     * How many rows must be checked, counting forced ones: 1 when the header is hidden, otherwise
     * 2.
     */
    private int requiredCount;
    /**
     * Number of rows forced checked and disabled in the current list; requiredCount minus this is
     * how many the user still chooses.
     */
    private int excludedCount;
    /**
     * Becomes true only after Next stores a selection in the child pass. History is popped or
     * restored only when it is set, so a first visit never pops entries it did not push.
     */
    private boolean hasSavedSelection = false;
    /**
     * Same as hasSavedSelection, for the parent pass.
     */
    private boolean hasSavedParentSelection = false;

    private boolean hasSavedInThisPass() {
        return isParentFlow ? hasSavedParentSelection : hasSavedSelection;
    }

    /**
     * Parent pass: moves the top history entry back into the forward items and pops it. Child
     * pass: delegates to restoreHistory. Nothing happens unless this pass has already saved and
     * history exists.
     */
    private void undoLastSave() {
        if (hasSavedInThisPass() && accountState.hasHistory()) {
            if (isParentFlow) {
                accountState.setForwardItems(accountState.getTopHistoryItems());
                accountState.popHistory();
            } else {
                accountState.restoreHistory();
            }
        }
    }

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;

    @BindView(R.id.text_ui0068_label1)
    TextView label1View;

    @BindView(R.id.text_ui0068_label2)
    TextView label2View;

    @BindView(R.id.list_ui0068_document)
    RecyclerView documentListView;

    @BindView(R.id.text_ui0068_validate_error)
    TextView validateErrorView;

    @BindView(R.id.btn_ui0068_next)
    ImageView nextButton;

    @Override
    protected void loadEkycData() {
    }

    /**
     * load content
     */
    @Override
    protected void loadContent() {
        // Writes request code, transition and flags into the shared navigation state; back
        // handling in dispatchKeyEvent acts only while getFlags() returns 0.
        NavigationState navigationState = NavigationHolder.navigationState;
        navigationState.setRequestCode(52);
        navigationState.setTransition(0);
        navigationState.setFlags(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the contents
        setContentView(R.layout.ui_0068);

        // Bind the view by ButterKnife
        ButterKnife.bind(this);

        imageLoader = new ImageLoader(getApplicationContext());
        // The session state must be read before handleIntent, which derives hasDocuments from it.
        accountState = IdSendSessionManager.getInstance().getSessionInfo();
        if (accountState.isHeaderHidden()) {
            requiredCount = 1;
        } else {
            requiredCount = 2;
        }

        // A freshly created screen starts in returning mode, so Back from it undoes a save and
        // leaves normally.
        isReturning = true;
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Both flags default to false, which gives the child pass with the parent-pass detour
        // allowed.
        isParentFlow = intent.getBooleanExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", false);
        nextTransitionFlag = intent.getBooleanExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_NEXT_TRANSITION_FLAG", false);
        if (isParentFlow) {
            hasDocuments = accountState.isNavBarHidden();
        } else {
            hasDocuments = accountState.isCancelable();
        }
        // The order matters: updateLabels and updateNextButton read the excludedCount that
        // loadDocumentList recomputes.
        refreshScreen();
    }

    private void refreshScreen() {
        loadDocumentList();
        updateLabels();
        updateNextButton();
    }

    private boolean isAllRequiredSelected() {
        int selectedCount = 0;
        for (IdSendState ss : documentItems) {
            if (ss.isChecked()) {
                selectedCount++;
            }
        }
        // The count includes forced rows and must match exactly. With requiredCount 2 and one
        // forced row, one user tick gives 2 and returns true; a third checked row would return
        // false.
        return requiredCount - selectedCount == 0;
    }

    /**
     * Pushes the list being replaced only when it is non-empty, then stores the new checked data
     * in the forward items in the parent pass or in the current items in the child pass.
     */
    private void saveSelection(ArrayList<IdSendData> checkedItems) {
        // Puts the top history entry back before a repeat save pushes again, so repeated Next
        // presses do not stack entries and Back still restores the selection before the first.
        undoLastSave();

        if (isParentFlow) {
            if (accountState.getForwardItems().size() != 0) {
                accountState.pushHistory(accountState.getForwardItems());
            }
            accountState.setForwardItems(checkedItems);
        } else {
            if (accountState.getCurrentItems().size() != 0) {
                accountState.pushHistory(accountState.getCurrentItems());
            }
            accountState.setCurrentItems(checkedItems);
        }
    }

    private void showOverError() {
        // Only a single OK label is passed, and the title is empty; the click just dismisses the
        // dialog.
        showTwoButtonDialog(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }, "", getString(R.string.str_ui0068_select_over_error), getString(R.string.BUTTON_OK));
    }

    private void loadDocumentList() {
        // Reset first, because both branches below recount it from scratch.
        excludedCount = 0;

        // The parent pass always rebuilds from the session; the child pass rebuilds only when no
        // selection is pending.
        if (isParentFlow || pendingDocumentItems == null) {
            documentItems = new ArrayList<>();
            List<IdSendData> idSendDataList = (isParentFlow)
                    ? IdSendSessionManager.getInstance().getSessionInfo().getRootItems()
                    : IdSendSessionManager.getInstance().getSessionInfo().getBackItems();
            for (IdSendData idSendData : idSendDataList) {
                IdSendState item = new IdSendState();
                item.setData(idSendData);
                // A row is locked checked if it is not face matched, or if hasDocuments is set and
                // its label is "12"; otherwise it starts unchecked and editable.
                if ((hasDocuments
                        && "12".equals(item.getData().getLabel()))
                        || !item.getData().isFaceMatched()) {
                    item.setChecked(Boolean.TRUE);
                    item.setEnabled(Boolean.FALSE);
                    excludedCount++;
                } else {
                    item.setChecked(Boolean.FALSE);
                    item.setEnabled(Boolean.TRUE);
                }
                documentItems.add(item);
            }
        } else {
            // Reusing the pending list keeps the user's earlier ticks; the disabled rows in it are
            // counted again to restore excludedCount.
            documentItems = pendingDocumentItems;
            pendingDocumentItems = null;
            for (IdSendState item : documentItems) {
                if (!item.isEnabled()) {
                    excludedCount++;
                }
            }
        }
        if (documentAdapter != null) {
            // Posted so that the scroll runs after the current layout pass and the reloaded list
            // starts at the top.
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.scrollTo(0, 0);
                }
            });

            documentAdapter.updateItems(documentItems);
            documentAdapter.notifyDataSetChanged();
        } else {
            documentAdapter = new DocumentListAdapter(documentItems);

            LinearLayoutManager layoutManager = new LinearLayoutManager(this);

            documentListView.setHasFixedSize(true);
            documentListView.setLayoutManager(layoutManager);
            documentListView.setNestedScrollingEnabled(false);
            documentListView.setAdapter(documentAdapter);

            // Guards against stacking a second divider if the decoration is already present.
            if (documentListView.getItemDecorationCount() == 0) {
                // div line
                final DividerItemDecoration decoration = new LastItemHidingDecoration(
                        documentListView.getContext(), new LinearLayoutManager(this).getOrientation());
                decoration.setDrawable(ContextCompat
                        .getDrawable(this, R.drawable.dw_shape_gray_divider_margin10));
                documentListView.addItemDecoration(decoration);
            }
        }
    }

    private void updateLabels() {
        String label1Chunk = "";
        String targetLabel = "";

        if (!accountState.isTabBarHidden()) {
            label1Chunk = label1Chunk
                    + ""
                    + "";
            targetLabel = "";
        } else {
            if (!isParentFlow) {
                targetLabel = getString(R.string.str_ui0068_label1_child);
                label1Chunk = label1Chunk
                        + ""
                        + targetLabel;
            } else {
                targetLabel = getString(R.string.str_ui0068_label1_parent);
                label1Chunk = label1Chunk
                        + ""
                        + targetLabel;
            }
        }

        label1Chunk += getString(R.string.str_ui0068_label1_document);
        label1Chunk += getString(R.string.str_ui0068_label1_document_suffix);

        String countLabel = "";
        // The count text appears only when hasDocuments is false and at least one choice remains.
        // For example, with requiredCount 2 and excludedCount 1, it reads "1" plus the count unit.
        if (!hasDocuments) {
            if (requiredCount - excludedCount > 0) {
                countLabel = countLabel
                        + (requiredCount - excludedCount)
                        + getString(R.string.str_ui0068_label1_count_unit);
            }
            label1Chunk += countLabel;
        }

        // With hasDocuments set, the first label is hidden unless the tab bar is hidden and the
        // header is not.
        if (hasDocuments && (!accountState.isTabBarHidden() || accountState.isHeaderHidden())) {
            label1View.setText("");
            label1View.setVisibility(View.GONE);
        } else {
            StringBuilder label1Builder = new StringBuilder(label1Chunk);
            // Wraps part of the text in a font colour tag by index. The closing tag is inserted
            // first, at the later index, so the earlier start index still points at the same
            // character. For example, if the document text has 4 characters, the suffix 2 and the
            // count 2, the count spans 6 to 8.
            if (targetLabel.length() == 0 && countLabel.length() != 0) {
                int indexPos;
                int indexStart = 0;

                indexStart += getString(R.string.str_ui0068_label1_document).length()
                        + getString(R.string.str_ui0068_label1_document_suffix).length();

                indexPos = indexStart + countLabel.length();
                label1Builder.insert(indexPos, "</font>");
                label1Builder.insert(indexStart, "<font color='#bf0000'>");
            } else if (targetLabel.length() != 0
                    && countLabel.length() == 0) {
                int indexPos;
                int indexStart = 0;
                indexStart += targetLabel.length();
                indexPos = indexStart
                        + getString(R.string.str_ui0068_label1_document).length();
                label1Builder.insert(indexPos, "</font>");
                label1Builder.insert(0, "<font color='#bf0000'>");
            } else if (targetLabel.length() != 0
                    && countLabel.length() != 0) {
                int indexPos;
                int indexStart = 0;

                indexStart += targetLabel.length();
                indexStart += getString(R.string.str_ui0068_label1_document).length();
                indexStart += getString(R.string.str_ui0068_label1_document_suffix).length();

                indexPos = indexStart + countLabel.length();
                label1Builder.insert(indexPos, "</font>");
                label1Builder.insert(0, "<font color='#bf0000'>");
            }

            label1View.setText(Html.fromHtml(getString(R.string.str_ui0068_label1_prefix)
                    + label1Builder.toString() + getString(R.string.str_ui0068_label1_suffix)));
            label1View.setVisibility(View.VISIBLE);
        }

        label2View.setText(Html.fromHtml(getString(R.string.str_ui0068_label2)));
    }

    private void updateNextButton() {
        // The second error text is used only when two choices remain for the user; otherwise the
        // first is used.
        if (requiredCount - excludedCount == 2) {
            validateErrorView.setText(getString(R.string.str_ui0068_validate_error2));
        } else {
            validateErrorView.setText(R.string.str_ui0068_validate_error1);
        }
        // The button keeps taking clicks either way; only its image changes, and onSelectClicked
        // checks again.
        if (isAllRequiredSelected()) {
            validateErrorView.setVisibility(View.GONE);
            this.nextButton.setImageResource(R.drawable.btn_next_enabled_pressed);
        } else {
            validateErrorView.setVisibility(View.VISIBLE);
            this.nextButton.setImageResource(R.drawable.btn_next_disabled);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only key presses are filtered; key releases always go to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            NavigationState navigationState = NavigationHolder.navigationState;

            // Ignore a new activity calling when this activity is finishing
            if (navigationState.getFinishing() || this.isFinishing()) {
                return true;
            }

            if (KeyEvent.KEYCODE_BACK == event.getKeyCode() && navigationState.getFlags() == 0) {
                // In returning mode or in the child pass, Back undoes this pass's save and then
                // continues to the default back handling.
                if (isReturning || !isParentFlow) {
                    undoLastSave();
                } else {
                    isReturning = true;
                    // Parent pass entered through Next: its saved forward items are rolled back,
                    // its save flag is cleared, and the child pass is opened again with both flags
                    // false. The event is consumed.
                    if (hasSavedParentSelection && accountState.hasHistory()) {
                        accountState.setForwardItems(accountState.getTopHistoryItems());
                        accountState.popHistory();
                    }
                    hasSavedParentSelection = false;
                    Intent nextIntent = new Intent(this, UI0068.class);
                    nextIntent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", false);
                    nextIntent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_NEXT_TRANSITION_FLAG", false);
                    startScreen(nextIntent);
                    return true;
                }
                // The tag is set only while session history remains after the undo above.
                if (accountState.hasHistory()) {
                    navigationState.setTag(getClass().getName());
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.btn_ui0068_next)
    public void onSelectClicked() {
        // Ignores the press when BaseActivity.isClickAllowed(500L) returns false.
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        if (isAllRequiredSelected()) {
            ArrayList<IdSendData> checkedItemList = new ArrayList<>();
            for (IdSendState item : documentItems) {
                // Forced rows are checked too, so their data is always part of the saved list.
                if (item.isChecked()) {
                    checkedItemList.add(item.getData());
                }
            }

            saveSelection(checkedItemList);

            Intent nextIntent;
            // The parent pass is opened only from a pass without the next-transition flag and only
            // when the tab bar is hidden. The current rows are kept in pendingDocumentItems so the
            // child pass can show them again.
            if (!nextTransitionFlag && accountState.isTabBarHidden()) {
                pendingDocumentItems = documentItems;
                isReturning = false;
                nextIntent = new Intent(this, UI0068.class);
                nextIntent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", true);
                nextIntent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_NEXT_TRANSITION_FLAG", true);
            } else {
                pendingDocumentItems = null;
                isReturning = true;
                nextIntent = new Intent(this, UI0062.class);
            }

            setNextIntent(nextIntent);
            // Set after saveSelection, so the first save's undoLastSave finds nothing to undo and
            // only later saves replace an entry.
            if (isParentFlow) {
                hasSavedParentSelection = true;
            } else {
                hasSavedSelection = true;
            }
        }
    }

    public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {

        private List<IdSendState> items;
        Context context;

        public DocumentListAdapter(List<IdSendState> items) {
            setItems(items);
        }

        private void setItems(List<IdSendState> items) {
            this.items = items;
        }

        /**
         * Stores the given list by reference, so later changes to it reach the adapter.
         */
        public void updateItems(List<IdSendState> items) {
            setItems(items);
        }

        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The context is taken from the parent at inflation time.
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.idsend_account_open_checkbox_list_item, parent, false);
            return new DocumentViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final DocumentViewHolder holder, int position) {
            final IdSendState item = items.get(position);
            // Assigned before any setChecked call, because the checked-change listener writes into
            // holder.item.
            holder.item = item;
            holder.checkbox.setChecked(item.isChecked());
            holder.checkbox.setEnabled(item.isEnabled());
            // Called directly because setChecked fires the listener only when the state changes. A
            // recycled row with the same state would otherwise keep stale detail visibility.
            holder.onCheckedChanged();
            if (!item.getData().isFaceMatched()) {
                holder.badgeView.setVisibility(View.VISIBLE);
            } else {
                holder.badgeView.setVisibility(View.GONE);
            }
            // Runs once, after the row is laid out, and then removes itself. It caps the name
            // width so the badge fits to its right. For example, a 1080 px frame, a name at x 200,
            // and a 100 px badge at density 3 (69 px gap) give 1080 − 200 − 169 = 711.
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    UI0068.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenWidth = r.width();

                    int[] tvName = new int[2];
                    holder.nameView.getLocationInWindow(tvName);

                    int imageWidth = (int) Math.ceil(UI0068.this.getResources().getDisplayMetrics().density * 23.0F);

                    int relativeMarginLeft = holder.badgeView.getVisibility() == View.GONE ? 0
                            : holder.badgeView.getWidth() + imageWidth;

                    int nameWidth = screenWidth - tvName[0] - relativeMarginLeft;

                    holder.nameView.setMaxWidth(nameWidth);

                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.badgeView.getLayoutParams();
                    params.addRule(RelativeLayout.RIGHT_OF, holder.nameView.getId());
                    holder.badgeView.setLayoutParams(params);

                    holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            holder.setChecked(item.isChecked());

            // Loads the row image from the item's session token into the detail image view.
            imageLoader.displayImage(item.getData().getSessionToken(), holder.description2ImageView);

            if (isDocumentVisible(item.getData())) {
                holder.description3View.setVisibility(View.VISIBLE);
                String htmlTag
                        = AppContextHelper.getAppContext().getResources().getString(R.string.str_common_idsend_webview_head)
                        + item.getData().getIdNumber();
                htmlTag
                        += AppContextHelper.getAppContext().getResources().getString(R.string.str_common_idsend_webview_tail);

                // The HTML is the head resource, the raw id number and the tail resource, loaded
                // with no base URL.
                holder.description3WebView.loadDataWithBaseURL(null, htmlTag, "text/html", "utf-8", null);
                holder.description3WebView.setVerticalScrollBarEnabled(false);
                holder.description3WebView.setHorizontalScrollBarEnabled(false);
                // Consuming long presses keeps the WebView's own long-press handling from running.
                holder.description3WebView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        return true;
                    }
                });

            } else {
                holder.description3View.setVisibility(View.GONE);
            }

            holder.nameView.setText(item.getData().getIdType());
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        protected class DocumentViewHolder extends RecyclerView.ViewHolder {

            public IdSendState item;

            @BindView(R.id.idsend_account_open_checkbox_list_item_checkbox)
            CheckBox checkbox;

            @BindView(R.id.idsend_account_open_checkbox_list_item_name)
            TextView nameView;

            @BindView(R.id.idsend_account_open_checkbox_list_item_description2_layout)
            View description2View;

            @BindView(R.id.idsend_account_open_checkbox_list_item_description2_image)
            ImageView description2ImageView;

            @BindView(R.id.idsend_account_open_checkbox_list_item_description3_layout)
            View description3View;

            @BindView(R.id.idsend_account_open_checkbox_list_item_description3_webview)
            WebView description3WebView;

            @BindView(R.id.idsend_account_open_checkbox_list_item_badge)
            TextView badgeView;

            DocumentViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

            public void setChecked(boolean checked) {
                this.checkbox.setChecked(checked);
            }

            @OnClick(R.id.idsend_account_open_checkbox_list_item)
            public void onClicked() {
                // Disabled rows, meaning the forced ones, ignore clicks.
                if (checkbox.isEnabled()) {
                    boolean isChecked = !this.item.isChecked();
                    // Checking is allowed only while fewer than the required rows are checked; at
                    // the limit the over-selection dialog is shown instead. Unchecking is always
                    // allowed.
                    if (isChecked && !isAllRequiredSelected()) {
                        setChecked(isChecked);
                    } else if (isChecked) {
                        showOverError();
                    } else {
                        setChecked(isChecked);
                    }
                }
            }

            @OnCheckedChanged(R.id.idsend_account_open_checkbox_list_item_checkbox)
            public void onCheckedChanged() {
                // Copies the checkbox state into the item, which is what isAllRequiredSelected and
                // Next read.
                this.item.setChecked(checkbox.isChecked());

                // The detail image area shows only for checked rows that are face matched.
                if (checkbox.isChecked() && this.item.getData().isFaceMatched()) {
                    description2View.setVisibility(View.VISIBLE);
                } else {
                    description2View.setVisibility(View.GONE);
                }

                updateNextButton();
            }
        }

        public void clear() {
            // Clears the shared list object itself, so the activity's documentItems is emptied as
            // well.
            this.items.clear();
        }

        private boolean isDocumentVisible(IdSendData item) {
            // Rows labelled "12" never show the id-number view unless hasDocuments is set; other
            // rows show it only when the id number is not blank.
            if ("12".equals(item.getLabel()) && !hasDocuments) {
                return false;
            }

            return (StringUtils.isBlank(item.getIdNumber()) ? false : true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0068, R.string.channel_sendingdocument);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Checked against null because loadDocumentList creates the adapter, and it may never have
        // run.
        if (documentAdapter != null) {
            documentAdapter.clear();
            documentAdapter = null;
        }
    }
}
