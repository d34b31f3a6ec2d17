/*
 * Lets the user choose which identity documents to send: either the My Number panel, which sends
 * one fixed document, or the notice-card panel, which reveals a checkbox list where exactly one
 * extra document must be picked. loadEkycData reads up to nine document definitions from the
 * "extra" preference store into the shared documents list. showDocumentList hands a view of that
 * list, from the third entry on, to DocumentListAdapter, whose rows write their checked state back
 * into the same IdSendState2 objects. isSelectionValid drives the next-button images, and
 * proceedToNextScreen stores the chosen NoticeInfo list on the user profile before opening UI0603.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendServiceType;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendState2;
import jp.co.cynolia.sapp_jre.base.service.idsend.NoticeInfo;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.component.common.LastItemHidingDecoration;

public class UI0602 extends IdSendBaseActivity {

    /**
     * Number of list rows that must be checked in notice-card mode; isSelectionValid accepts
     * exactly this count and no other.
     */
    private static final int DEFAULT_SELECTION_COUNT = 1;

    @BindView(R.id.scroll_view)
    NestedScrollView scrollView;
    @BindView(R.id.list_ui0602)
    RecyclerView documentListView;
    @BindView(R.id.text_ui0602_label2)
    TextView textLabel2;
    @BindView(R.id.text_ui0602_label3)
    TextView textLabel3;
    @BindView(R.id.btn_ui0602_next)
    ImageView nextButton;
    @BindView(R.id.btn_ui0602_next_scroll)
    ImageView nextButtonScroll;
    @BindView(R.id.image_0602_panel_mynumber)
    ImageView imagePanelMyNumber;
    @BindView(R.id.image_0602_panel_notice_card)
    ImageView imagePanelNoticeCard;
    @BindView(R.id.image_ui0602_divider_top)
    ImageView imageDividerTop;

    private ServiceResponse idSendService;
    private DocumentListAdapter documentAdapter;

    /**
     * Shared with the adapter, which holds a subList view of this list, so both see the same
     * IdSendState2 objects and enabled flags.
     */
    private ArrayList<IdSendState2> documents = new ArrayList<IdSendState2>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ui_0602);
        ButterKnife.bind(this);
        // A serialized profile in the intent replaces the session's user profile and turns My
        // Number mode off; the boolean extra checked next turns it on, and it wins if both extras
        // are present.
        Serializable serialMyNumberInfo = getIntent().getSerializableExtra("INTENT_KEY_MYNUMBER_INFO");
        if (serialMyNumberInfo != null) {
            serviceState = IdSendServiceType.MYNUM;
            IdSendSessionManager.getInstance().setUserProfile((ServiceResponse) serialMyNumberInfo);
            applicationContext.setMyNumberMode(false);
        }
        if (getIntent().getBooleanExtra("INTENT_KEY_MYNUMBER", false)) {
            serviceState = IdSendServiceType.MYNUM;
            applicationContext.setMyNumberMode(true);
        }
        imageLoader = new ImageLoader(getApplicationContext());
        // Read after the intent handling above, so it picks up a profile that was just stored from
        // the intent.
        idSendService = IdSendSessionManager.getInstance().getUserProfile();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt only while the notice-card panel is active, because it is hidden
        // otherwise.
        if (imagePanelNoticeCard.isSelected()) {
            showDocumentList();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0602, R.string.channel_sendingdocument);
    }

    @Override
    protected void loadContent() {
        final NavigationState navigationState = NavigationHolder.navigationState;
        navigationState.setRequestCode(51);
        navigationState.setTransition(0);
        navigationState.setFlags(0);
    }

    @Override
    protected void loadEkycData() {
        if (documents.size() != 0) {
            // NOTE: use former data
            return;
        }
        try {
            final PreferenceStore store = idSendSession.getPreferences("extra");
            IdSendDetail source = new IdSendDetail();
            final int documentSize = store.getInt("DocumentConfig/DocumentSize");
            source.setCount(documentSize);
            IdSendDetail.current = source;
            // Indices run from 1 to 9, so the list holds at most nine documents; showDocumentList
            // and proceedToNextScreen address it by zero-based position.
            for (int index = 1; index < 10; index++) {
                final String idx = File.separator;
                // Keys are built as Define, separator, two-digit index, separator; with
                // File.separator being "/" on Android, index 3 gives the title key
                // "Define/03/Name".
                String define = "Define" + idx + String.format(Locale.JAPAN, "%02d", index)  + idx;
                NoticeInfo info = new NoticeInfo();
                // The file name is the one-based index as text, such as "1" for the first
                // document; proceedToNextScreen later copies the first chosen document's file name
                // into IdSendDetail.current.
                info.setFileName(String.valueOf(index));
                IdSendState2 state = new IdSendState2();
                info.setTitle(store.getString(define + "Name"));

                info.setOperationType(store.getString(define + "NameAnnotation"));
                info.setMessage(store.getString(define + "Description1"));
                info.setCodeNumber(store.getString(define + "Description2"));
                info.setCaption(store.getString(define + "Image"));
                // NumberOfPhotos decides how many button-name pairs are read below; a count of 2
                // reads ButtonName1, ButtonName2, RedoButtonName1 and RedoButtonName2, and a count
                // of 0 leaves both lists empty.
                info.setCount(store.getInt(define + "NumberOfPhotos"));

                ArrayList<String> tags = new ArrayList<String>();
                ArrayList<String> items = new ArrayList<String>();
                for(int subIndex=1;subIndex <=info.getCount(); subIndex++) {
                    tags.add(store.getString(define + "ButtonName" + subIndex));
                    items.add(store.getString(define + "RedoButtonName" + subIndex));
                }
                info.setTags(tags);
                info.setItems(items);
                state.setState(info);
                // Every document is marked confirmed, which keeps each row's checkbox enabled in
                // onBindViewHolder; onClicked only acts on enabled boxes.
                state.setConfirmed(true);
                documents.add(state);
            }
        } catch (Exception exception) {
        }
        // Any exception above ends loading silently and keeps the documents added before it; the
        // label and both panel listeners below are set either way.
        textLabel2.setText(Html.fromHtml(getString(R.string.str_ui0602_label2_prepare)));
        imagePanelMyNumber.setOnClickListener(view -> onMyNumberPanelSelected(view));
        imagePanelNoticeCard.setOnClickListener(view -> onNoticeCardPanelSelected(view));
    }

    /**
     * Clears the enabled flag on every loaded document, including the first two, which never
     * appear in the list.
     */
    private void deselectAllDocuments() {
        for(IdSendState2 state : documents) {
            state.setEnabled(false);
        }
    }

    /**
     * In notice-card mode, counts enabled documents and accepts exactly DEFAULT_SELECTION_COUNT,
     * so 0 or 2 checked gives false and 1 gives true. Otherwise, selecting the My Number panel is
     * enough; with neither panel selected the result is false.
     */
    private boolean isSelectionValid() {
        if (imagePanelNoticeCard.isSelected()) {
            int count = 0;
            for(IdSendState2 state : documents) {
                if (state.isEnabled()) {
                    count++;
                }
            }
            return !(DEFAULT_SELECTION_COUNT - count != 0);
        } else {
            return imagePanelMyNumber.isSelected();
        }
    }

    private void onMyNumberPanelSelected(View view) {
        //no state change
        if (view.isSelected()) {
            return;
        }
        // Switches to the single-document layout: the list, its label and the divider are hidden,
        // and only the fixed next button remains.
        imagePanelNoticeCard.setSelected(false);
        imagePanelMyNumber.setSelected(true);
        textLabel3.setVisibility(View.GONE);
        documentListView.setVisibility(View.GONE);
        imageDividerTop.setVisibility(View.GONE);
        nextButton.setVisibility(View.VISIBLE);
        nextButtonScroll.setVisibility(View.GONE);
        deselectAllDocuments();
        // With the My Number panel now selected, isSelectionValid is true, so both buttons get the
        // enabled image.
        updateNextButtonImage();
    }


    private void onNoticeCardPanelSelected(View view) {
        //no state change
        if(view.isSelected()) {
            return;
        }
        imagePanelMyNumber.setSelected(false);
        imagePanelNoticeCard.setSelected(true);
        textLabel3.setVisibility(View.VISIBLE);
        imageDividerTop.setVisibility(View.VISIBLE);
        documentListView.setVisibility(View.VISIBLE);
        // The scrolling next button replaces the fixed one while the list is visible.
        nextButton.setVisibility(View.GONE);
        nextButtonScroll.setVisibility(View.VISIBLE);
        deselectAllDocuments();
        // The button image is not updated directly here; it follows when rows call
        // onCheckedChanged during binding or on a tap.
        showDocumentList();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key-down events are consumed while either the shared navigation state or this activity
        // is finishing, so no key handling starts during the exit.
        if(event.getAction() == KeyEvent.ACTION_DOWN) {
            final NavigationState navigation = NavigationHolder.navigationState;
            if (navigation.getFinishing() || isFinishing()) {
                return true; // true が返された場合、後続の処理が無効化される
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @OnClick(R.id.btn_ui0602_next_scroll)
    public void onScrollNextClicked() {
        proceedToNextScreen();
    }

    @OnClick(R.id.btn_ui0602_next)
    public void onNestClicked() {
        proceedToNextScreen();
    }

    private void proceedToNextScreen() {
        // Returns early unless BaseActivity.isClickAllowed(500L) permits the click, and does
        // nothing while the selection is invalid.
        if(!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        if (isSelectionValid()) {
            ArrayList<NoticeInfo> infos = new ArrayList<>();
            if(imagePanelMyNumber.isSelected()) {
                // My Number mode sends only the second loaded document, at index 1 with file name
                // "2".
                infos.add(documents.get(1).getState());
            } else {
                // the first document always goes ahead of the selected ones
                infos.add(documents.get(0).getState());
                // Each enabled document follows; with the fourth entry checked, infos becomes
                // documents 0 and 3 in that order.
                for (IdSendState2 state : documents) {
                    if (state.isEnabled()) {
                        infos.add(state.getState());
                    }
                }
            }
            idSendService.setPrimaryItems(infos);
            // infos is never empty here because both branches add an entry; the stored file name
            // is "1" in notice-card mode and "2" in My Number mode.
            IdSendDetail.current.setEmail(infos.get(0).getFileName());
            Intent it = new Intent(this, UI0603.class);
            startScreen(it);
            // Finishing after the start takes this screen off the back stack, so returning from
            // UI0603 does not land here.
            finish();
        }
    }

    private void showDocumentList() {
        // the list shows the documents from the third one on
        if(documentAdapter !=null) {
            // subList(2, size) needs at least two loaded documents and throws
            // IndexOutOfBoundsException otherwise; it is a live view, so rows edit the same
            // objects that documents holds.
            documentAdapter.replaceDocuments(documents.subList(2, documents.size()));
            documentAdapter.notifyDataSetChanged();
        } else {
            // The first call builds the adapter and sets up the RecyclerView once; later calls
            // only swap the list and refresh it.
            documentAdapter = new DocumentListAdapter(documents.subList(2, documents.size()));

            final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            documentListView.setHasFixedSize(true);
            documentListView.setLayoutManager(layoutManager);
            // Nested scrolling is off so the list moves with the enclosing NestedScrollView
            // instead of scrolling on its own.
            documentListView.setNestedScrollingEnabled(false);
            documentListView.setAdapter(documentAdapter);

            // Guards against adding a second divider decoration to the same RecyclerView.
            if (documentListView.getItemDecorationCount() == 0) {
                DividerItemDecoration decor = new LastItemHidingDecoration(
                        documentListView.getContext(), new LinearLayoutManager(this).getOrientation());
                decor.setDrawable(ContextCompat.getDrawable(
                        this, R.drawable.dw_shape_gray_divider_margin10));
                documentListView.addItemDecoration(decor);
            }
        }
    }

    /**
     * Both next buttons always get the same image, so whichever one is visible reflects the
     * current selection.
     */
    private void updateNextButtonImage() {
        if (isSelectionValid()) {
            nextButton.setImageResource(R.drawable.btn_next_enabled_pressed);
            nextButtonScroll.setImageResource(R.drawable.btn_next_enabled_pressed);
        } else {
            nextButton.setImageResource(R.drawable.btn_next_disabled);
            nextButtonScroll.setImageResource(R.drawable.btn_next_disabled);
        }
    }

    /**
     * Created in onCreate and used by the adapter to load each row's description image.
     */
    private ImageLoader imageLoader;

    /**
     * Adapter over a view of the activity's documents; through the inner-class link it reaches the
     * activity's imageLoader, deselectAllDocuments and updateNextButtonImage.
     */
    public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {

        private List<IdSendState2> documents;
        Context context;

        public DocumentListAdapter(final List<IdSendState2> documents) {
            setDocuments(documents);
        }

        public void replaceDocuments(final List<IdSendState2> documents) {
            setDocuments(documents);
        }

        public void clearDocuments() {
            documents.clear();
        }

        private void setDocuments(final List<IdSendState2> documents) {
            this.documents = documents;
        }

        @Override
        public int getItemCount() {
            return documents.size();
        }

        @Override
        @NonNull
        public DocumentViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // Keeps the parent's context for this and later inflations.
            this.context = parent.getContext();
            final LayoutInflater layoutInflater = LayoutInflater.from(context);
            final View rootView = layoutInflater.inflate(R.layout.idsend_my_number_checkbox_list_item, parent, false);
            return new DocumentViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(final DocumentViewHolder holder, final int position) {
            // document must be set before setChecked, because a state change fires the checkbox
            // listener, which writes into holder.document.
            holder.document = documents.get(position);
            holder.checkbox.setChecked(documents.get(position).isEnabled());
            holder.checkbox.setEnabled(documents.get(position).isConfirmed());
            // setChecked fires the listener only when the state actually changes, so
            // onCheckedChanged is called directly to bring a recycled row's description visibility
            // and the button image in line.
            holder.onCheckedChanged();
            holder.setCheckedState(documents.get(position).isEnabled());

            // The configured image, stored as the caption, is passed as the image source.
            imageLoader.displayImage(documents.get(position).getState().getCaption(), holder.descriptionImageView);
            holder.nameView.setText(documents.get(position).getState().getTitle());
            // Both branches set visibility because rows are recycled, so an earlier row's
            // annotation must not stay visible.
            if (StringUtils.isNotEmpty(documents.get(position).getState().getOperationType())) {
                holder.nameAnnotationView.setText(documents.get(position).getState().getOperationType());
                holder.nameAnnotationView.setVisibility(View.VISIBLE);
            } else {
                holder.nameAnnotationView.setVisibility(View.GONE);
            }

        }

        /**
         * Row holder; document points at the IdSendState2 shown in this row and is replaced on
         * each bind.
         */
        protected class DocumentViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.idsend_my_number_checkbox_list_item_checkbox)
            CheckBox checkbox;

            @BindView(R.id.idsend_my_number_checkbox_list_item_name)
            TextView nameView;

            @BindView(R.id.idsend_my_number_checkbox_list_item_name_annotation)
            TextView nameAnnotationView;

            @BindView(R.id.idsend_my_number_checkbox_list_item_description_layout)
            View descriptionView;

            @BindView(R.id.idsend_my_number_checkbox_list_item_description_image)
            ImageView descriptionImageView;

            public IdSendState2 document;

            DocumentViewHolder(final View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }

            public void setCheckedState(boolean state) {
               checkbox.setChecked(state);
            }

            @OnClick(R.id.idsend_my_number_checkbox_list_item)
            public void onClicked() {
                // A disabled checkbox makes the whole row ignore taps.
                if (checkbox.isEnabled()) {
                    // Clearing every flag first makes the list single-choice: document.isEnabled()
                    // is then false, so the call below always checks the tapped row, even one that
                    // was already checked.
                    deselectAllDocuments();
                    // Rebinds the other rows so their boxes show the cleared flags.
                    DocumentListAdapter.this.notifyDataSetChanged();
                    setCheckedState(!document.isEnabled());
                    // Called directly because setChecked(true) on a box that is already checked
                    // fires no listener, while the document's flag was just cleared.
                    onCheckedChanged();
                }
            }

            @OnCheckedChanged(R.id.idsend_my_number_checkbox_list_item_checkbox)
            public void onCheckedChanged() {
                // Writes the box state into the shared document, shows the description only while
                // checked, and re-evaluates the next buttons.
                document.setEnabled(checkbox.isChecked());
                descriptionView.setVisibility(checkbox.isChecked() ? View.VISIBLE : View.GONE);
                updateNextButtonImage();
            }
        }
    }
}
