/*
 * Runs the screen where the user photographs each page of the required documents and then sends
 * them. onCreate takes the document catalog from the session manager and registers a camera state
 * listener. It then builds the screen, which flattens the catalog into a page list with one
 * 1-based running index per page and fills a row list and a sample-image list from it. Each page's
 * captured image is stored in the capture session under that index, and the index decides which
 * rows can shoot and whether Send is enabled. currentPictureNumber holds the page chosen for
 * shooting or reshooting and is handed to UI0604. Three overlay layers swallow touches while
 * visible, and the back key closes them.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.mynum;

import android.annotation.SuppressLint;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.idsend.framework.CameraManager2;
import jp.co.cynolia.idsend.framework.CaptureSession;
import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.NoticeInfo;
import jp.co.cynolia.sapp_jre.base.struct.ServiceResponse;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * マイナンバー書類提出画面
 */
@SuppressLint("ClickableViewAccessibility")
public class UI0603 extends IdSendBaseActivity {

	@BindView(R.id.list_0603_document)
	RecyclerView documentListView;

	@BindView(R.id.ui_0603_sample_list)
	ListView sampleListView;

	private ImageLoader imageLoader;

	/**
	 * Taken from the session manager's user profile in onCreate. Its primary items define every
	 * page; populateScreen reports an error and stops if it is null.
	 */
	private ServiceResponse documentCatalog;

	/**
	 * Flattened page list rebuilt by refreshDocumentList; its size is the index of the last page,
	 * which gates the Send button.
	 */
	private ArrayList<DocumentItem> pages;

	/**
	 * Sample image name placed first in the sample list.
	 */
	private String commonImage1;

	/**
	 * Sample image name placed last in the sample list.
	 */
	private String commonImage2;

	private SampleListAdapter sampleAdapter;

	private DocumentListAdapter documentAdapter;

	/**
	 * 1-based running index of the page being shot or reshot. It is set by showReshootPicture and
	 * requestCameraPermission and read by launchCamera and the reshoot start button.
	 */
	private int currentPictureNumber;

	/**
	 * Created in onCreate and removed from the camera manager in onDestroy.
	 */
	private CameraManager2.StateListener registration;

	/**
	 * Overlay showing sample images; found in onCreate after the layout is set.
	 */
	private View sampleLayer;

	private View pointLayer;

	private View reshootLayer;

    /**
     * Installed by showSampleLayer and removed by hideSampleLayer.
     */
    private static boolean consumeSampleTouch(View v, MotionEvent event) {
        /*
         * 表示している間に背面処理させないためここで処理する
         */
        return true;
    }

    /**
     * Confirm-button callback of showErrorDialog.
     */
    private static void onDialogConfirmed(DialogInterface dialog, int which) {
        // do nothing
    }

    /**
     * Posted from populateScreen so the scroll happens after the pending layout.
     */
    private static void scrollToTop(NestedScrollView scrollView) {
        scrollView.scrollTo(0, 0);
    }

    /**
     * Called on a new worker thread when Send is tapped, so sending stays off the UI thread.
     */
    private static void runSendInBackground(UI0603 s) {
        s.sendWithoutCallback();
    }

    private static boolean consumeReshootTouch(View v, MotionEvent event) {
        /*
         * 表示している間に背面処理させないためここで処理する
         */
        return true;
    }

    private static boolean consumePointTouch(View v, MotionEvent event) {
        /*
         * 表示している間に背面処理させないためここで処理する
         */
        return true;
    }

    /**
     * 再撮影を開始する
     */
    private void launchCamera() {
        // A device policy can disable the camera even when the runtime permission is granted.
        // Passing null checks every active admin.
        DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        if (dpm.getCameraDisabled(null)) {
            showErrorDialog(getResources().getString(R.string.str_camera_permission_check_error_message));
        } else {
            final Intent intent = new Intent(this, UI0604.class);
            // Tells the camera screen which 1-based page index to capture.
            intent.putExtra("CurrentPictureNumber", this.currentPictureNumber);
            startScreen(intent);
        }
    }

    /**
     * 再撮影画面で撮影した画像を削除する
     */
    private void clearReshootImage() {
        // Releases the preview bitmap; called from onDestroy.
        recycleImage(findImageView(R.id.img_0603_reshoot));
    }

    /**
     * Each hide method also drops the touch-swallowing listener, so touches reach the views below
     * again.
     */
    private void hidePointLayer() {
        this.pointLayer.setOnTouchListener(null);
        this.pointLayer.setVisibility(View.GONE);
    }

    private void hideReshootLayer() {
        this.reshootLayer.setOnTouchListener(null);
        this.reshootLayer.setVisibility(View.GONE);
    }

    private void hideSampleLayer() {
        this.sampleLayer.setOnTouchListener(null);
        this.sampleLayer.setVisibility(View.GONE);
        // Resets the sample list so the next open starts at the first image.
        ListView lv = findViewById(R.id.ui_0603_sample_list);
        //スクロールバーを最上部にセットさせる
        lv.setSelection(0);
    }

    /**
     * Shows a captured image in the reshoot overlay. It decodes the image at half size, rotates it
     * 90 degrees and sizes the view to fit the box while keeping the aspect ratio.
     */
    private void showReshootPreview(byte[] imgByte) {
        Display disp = getWindowManager().getDefaultDisplay();
        Point dispSize = new Point();
        disp.getSize(dispSize);
        View borderView = findViewById(R.id.layer_0603_reshoot_box);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) borderView.getLayoutParams();

        // 高さはタイトル以外の高さ。
        float boxWidth = dispSize.x - borderView.getPaddingLeft() - borderView.getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin;
        float boxHeight = dispSize.y - borderView.getPaddingLeft() - borderView.getPaddingRight() - layoutParams.leftMargin - layoutParams.rightMargin - 131;

        // リサイズ
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // inSampleSize 2 halves each side, so a 4000x3000 image decodes as 2000x1500.
        opts.inSampleSize = 2;
        Bitmap originalImg = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, opts);
        Matrix matrix = new Matrix();
        matrix.postRotate(90);
        // Rotating 90 degrees swaps the sides, giving 1500x2000; filter true smooths the result.
        Bitmap screenImg = Bitmap.createBitmap(originalImg, 0, 0, originalImg.getWidth(), originalImg.getHeight(), matrix, true);
        // The rotated bitmap is a separate copy, so the decoded one can be freed at once.
        originalImg.recycle();

        ImageView picture = findImageView(R.id.img_0603_reshoot);
        // 前回のイメージを解放
        recycleImage(picture);
        picture.setImageBitmap(screenImg);
        double setImgScaleWidth = boxWidth / screenImg.getWidth();
        double setImgScaleHeight = boxHeight / screenImg.getHeight();
        // The smaller scale wins so the image fits both ways. Example: a 1000x1600 box and a
        // 1500x2000 image give scales 0.667 and 0.8, so the width is limited and the view becomes
        // 1000x1333.
        if (setImgScaleWidth < setImgScaleHeight) {
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int) boxWidth, (int) (screenImg.getHeight() * setImgScaleWidth));
            picture.setLayoutParams(imageLayoutParams);
        } else {
            LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int) (screenImg.getWidth() * setImgScaleHeight), (int) boxHeight);
            picture.setLayoutParams(imageLayoutParams);
        }
        picture.setScaleType(ImageView.ScaleType.FIT_CENTER);

    }

    private void showErrorDialog(String errorMessage) {
        // Title is empty and the only action is the confirm button.
        showTwoButtonDialog((dialog, which) -> {
            UI0603.onDialogConfirmed(dialog, which);
        }, "", errorMessage, getString(R.string.BUTTON_CONFIRM));
    }

    private void showPointLayer() {
        this.pointLayer.setOnTouchListener((v, event) -> {
            return UI0603.consumePointTouch(v, event);
        });
        this.pointLayer.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the reshoot overlay for one page and remembers its index for the reshoot start button.
     */
    private void showReshootPicture(int pictureNumber) {
        this.currentPictureNumber = pictureNumber;
        // Reads the stored bytes for that page's running index from the capture session.
        showReshootPreview(idSendSession.getCaptureSession().getImageData(this.currentPictureNumber));
        this.reshootLayer.setOnTouchListener((v, event) -> {
            return UI0603.consumeReshootTouch(v, event);
        });
        this.reshootLayer.setVisibility(View.VISIBLE);
    }

    private void showSampleLayer() {
        this.sampleLayer.setOnTouchListener((v, event) -> {
            return UI0603.consumeSampleTouch(v, event);
        });
        this.sampleLayer.setVisibility(View.VISIBLE);
    }

    private void requestCameraPermission(int pictureNumber) {
        this.currentPictureNumber = pictureNumber;
        // With the permission already granted, the camera opens at once. Otherwise the system
        // prompt answers in onRequestPermissionsResult (request code 0), which then opens the
        // camera or shows an error.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.CAMERA}, 0);
        }
    }

    /**
     * Builds one DocumentItem per page of each primary item. The adapter is reused when it already
     * exists; otherwise it is created and the RecyclerView is set up once.
     */
    private void refreshDocumentList() {
        int i = 0;
        final ArrayList<DocumentItem> newItems = new ArrayList<>();
        for (final NoticeInfo sample : this.documentCatalog.getPrimaryItems()) {
            // j is the page within one item, while i runs across all items. Example: counts 2 and
            // 1 give indexes 1, 2, 3 with page numbers 1, 2, 1.
            for (int j = 1; j <= sample.getCount(); j++) {
                i++;
                final DocumentItem item = new DocumentItem();
                item.setSample(sample);
                item.setPageNumber(j);
                item.setIndex(i);
                newItems.add(item);
            }
        }
        // pages is replaced before the adapter refresh, so refreshSampleList and the Send check
        // see the new list.
        this.pages = newItems;
        if (this.documentAdapter != null) {
            this.documentAdapter.updateItems(newItems);
            this.documentAdapter.notifyDataSetChanged();
        } else {
            this.documentAdapter = new DocumentListAdapter(newItems);
            LinearLayoutManager manager = new LinearLayoutManager(this);
            this.documentListView.setHasFixedSize(true);
            this.documentListView.setLayoutManager(manager);
            this.documentListView.setNestedScrollingEnabled(false);
            this.documentListView.setAdapter(this.documentAdapter);
        }
    }

    /**
     * Builds the sample image list: commonImage1, then each distinct caption in page order, then
     * commonImage2. Example: captions X, X, Y give [commonImage1, X, Y, commonImage2].
     */
    private void refreshSampleList() {
        final ArrayList<DocumentItem> pageItems = this.pages;
        final ArrayList<String> sampleNames = new ArrayList<>();
        sampleNames.add(this.commonImage1);
        boolean exists;
        for (final DocumentItem item : pageItems) {
            exists = false;
            // The duplicate check also compares against commonImage1, so a caption equal to it is
            // not added again.
            for (final String name : sampleNames) {
                if (name.equals(item.getSample().getCaption())) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                sampleNames.add(item.getSample().getCaption());
            }
        }
        sampleNames.add(this.commonImage2);
        if (this.sampleAdapter != null) {
            this.sampleAdapter.updateNames(sampleNames);
            this.sampleAdapter.notifyDataSetChanged();
        } else {
            this.sampleAdapter = new SampleListAdapter(sampleNames);
            this.sampleListView.setAdapter(this.sampleAdapter);
        }
    }

    /**
     * The screen is filled only when the base class's hasExtra flag is set. A framework
     * IdSendException becomes a restart error through onError2.
     */
    private void initializeScreen() {
        try {
            if (IdSendBaseActivity.hasExtra) {
                this.populateScreen();
            }
        } catch (IdSendException e) {
            this.onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        }

        // 書類が1つも撮影されていない場合はサンプルの説明を表示する。
        final CaptureSession captureSession = idSendSession.getCaptureSession();
        // No image at index 1 means nothing has been captured yet, so the sample overlay opens
        // first.
        if (captureSession.getImageData(1) == null) {
            showSampleLayer();
        }
    }

    private void populateScreen() throws IdSendException {
        // hideLoading here reattaches the click listeners that onPrepareSend detached.
        this.hideLoading();

        // 再撮影非表示
        hideReshootLayer();

        // 画面最上部表示
        final NestedScrollView scrollView = findViewById(R.id.scroll_view);
        // Posting waits for the content to be laid out, so the scroll lands at the real top.
        scrollView.post(() -> {
            UI0603.scrollToTop(scrollView);
        });

        final PreferenceStore extraStore = idSendSession.getPreferences("extra");

        this.findTextView(R.id.ui_0603_Title).setText(extraStore.getString("UI_603/Title"));
        this.findTextView(R.id.ui_0603_ModalTitle1).setText(extraStore.getString("UI_603/ModalTitle1"));
        this.findTextView(R.id.ui_0603_ModalTitle2).setText(extraStore.getString("UI_603/ModalTitle2"));
        this.findTextView(R.id.ui_0603_ModalTitle3).setText(extraStore.getString("UI_603/ModalTitle3"));

        final String label1 = extraStore.getString("UI_603/Label1");
        // The catalog check comes after the titles are set, so those show even when a null catalog
        // ends this method. The exception is recorded for crash reporting only and never thrown.
        if (documentCatalog == null) {
            NullPointerException e = new NullPointerException();
            FirebaseCrashlytics.getInstance().recordException(e);
            this.onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
            return;
        }

        this.findTextView(R.id.ui_0603_Label1).setText(Html.fromHtml(label1));
        this.imageLoader.displayImage(extraStore.getString("UI_603/Label2"), (ImageView) findViewById(R.id.image_0603_label2));
        this.findTextView(R.id.ui_0603_Label3).setText(extraStore.getString("UI_603/Label3"));
        this.findTextView(R.id.ui_0603_Label4).setText(extraStore.getString("UI_603/Label4"));

        this.commonImage1 = extraStore.getString("UI_603/ImageSampleCommon1");
        this.commonImage2 = extraStore.getString("UI_603/ImageSampleCommon2");

        // The document list must be built first, because refreshSampleList reads pages.
        this.refreshDocumentList();
        this.refreshSampleList();

        final CaptureSession captureSession = idSendSession.getCaptureSession();
        final ImageView sendButton = findViewById(R.id.btn_0603_send);
        sendButton.setImageResource(R.drawable.dw_btn_shoot_send);
        // Send is enabled only when the last index, pages.size(), has an image. With 3 pages,
        // index 3 is checked.
        sendButton.setEnabled(captureSession.getImageData(this.pages.size()) != null);
    }

    @Override
    protected void onItemSelected2(int id) {

        // Every tap on this screen returns early unless isClickAllowed(500L) agrees.
        if (!BaseActivity.isClickAllowed(500L)) return;

        switch (id) {
            case R.id.img_0603_sample_open:
                this.showSampleLayer();
                break;
            case R.id.btn_0603_sample_close:
                this.hideSampleLayer();
                break;
            case R.id.img_0603_point_open:
                this.showPointLayer();
                break;
            case R.id.btn_0603_point_close:
                this.hidePointLayer();
                break;
            case R.id.btn_0603_reshoot_start:
                // Reshoots the page whose overlay is open, using the index set in
                // showReshootPicture.
                this.requestCameraPermission(this.currentPictureNumber);
                break;
            case R.id.btn_0603_reshoot_close:
                this.hideReshootLayer();
                break;
            case R.id.btn_0603_send:
                // Listeners are detached before the worker thread starts, so the screen takes no
                // taps while sending.
                if (findViewById(id).isEnabled()) {
                    this.onPrepareSend();
                    new Thread(() -> {
                        UI0603.runSendInBackground(UI0603.this);
                    }).start();
                }
                break;
            default:
                super.onItemSelected2(id);
                break;
        }

    }

    /**
     * Detaches every click listener on the screen. hideLoading attaches them again.
     */
    @Override
    protected void onPrepareSend() {
        findViewById(R.id.img_0603_sample_open).setOnClickListener(null);
        findViewById(R.id.btn_0603_sample_close).setOnClickListener(null);
        findViewById(R.id.img_0603_point_open).setOnClickListener(null);
        findViewById(R.id.btn_0603_point_close).setOnClickListener(null);
        findViewById(R.id.btn_0603_reshoot_start).setOnClickListener(null);
        findViewById(R.id.btn_0603_reshoot_close).setOnClickListener(null);
        findViewById(R.id.btn_0603_send).setOnClickListener(null);
    }

    @Override
    protected void loadContent() {
        // Sets navigation request code, transition and flags on the shared navigation state.
        final NavigationState navState = NavigationHolder.current;
        navState.setRequestCode(51);
        navState.setTransition(0);
        navState.setFlags(7);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
    }

    @Override
    protected void hideLoading() {
        // Registers the activity as the click listener of the same seven controls that
        // onPrepareSend clears.
        findViewById(R.id.img_0603_sample_open).setOnClickListener(this);
        findViewById(R.id.btn_0603_sample_close).setOnClickListener(this);
        findViewById(R.id.img_0603_point_open).setOnClickListener(this);
        findViewById(R.id.btn_0603_point_close).setOnClickListener(this);
        findViewById(R.id.btn_0603_reshoot_start).setOnClickListener(this);
        findViewById(R.id.btn_0603_reshoot_close).setOnClickListener(this);
        findViewById(R.id.btn_0603_send).setOnClickListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // While finishing, every key-down is consumed and ignored.
            if (NavigationHolder.current.getFinishing() || this.isFinishing()) {
                return true;
            } else {
                // 戻るボタン（ハードウェアキー）押下の場合、
                // 表示中のレイヤーを閉じ、以降の動作を抑制する
                if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
                    // Back closes only one layer, checked in the order sample, point, reshoot. It
                    // is consumed even when no layer is open, so it never reaches the base class
                    // from here.
                    if (this.sampleLayer.getVisibility() == View.VISIBLE) {
                        this.hideSampleLayer();
                    } else if (this.pointLayer.getVisibility() == View.VISIBLE) {
                        this.hidePointLayer();
                    } else if (this.reshootLayer.getVisibility() == View.VISIBLE) {
                        this.hideReshootLayer();
                    }
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // レイアウトを設定する。
        setContentView(R.layout.ui_0603);
        // Binding must come before any field view is used, and the catalog must be set before
        // initializeScreen.
        ButterKnife.bind(this);
        this.imageLoader = new ImageLoader(getApplicationContext());
        this.documentCatalog = IdSendSessionManager.getInstance().getUserProfile();

        this.registration = createCallback();

        // The listener is kept in registration so onDestroy can remove the same object.
        this.configureRequest(registration);

        this.sampleLayer = findViewById(R.id.layer_0603_sample_bg);
        this.pointLayer = findViewById(R.id.layer_0603_point_bg);
        this.reshootLayer = findViewById(R.id.layer_0603_reshoot_bg);

        // The layers are looked up before this call, because populateScreen hides the reshoot
        // layer.
        initializeScreen();

    }

    @Override
    protected void onDestroy() {
        // Frees the preview bitmap, detaches listeners and the camera listener, and empties both
        // adapters' lists before the base teardown.
        this.clearReshootImage();

        this.onPrepareSend();
        idSendSession.getCameraManager().removeSessionListener(this.registration);
        this.registration = null;

        // リストビューを破棄する
        if (this.sampleAdapter != null) {
            this.sampleAdapter.clearNames();
            this.sampleAdapter = null;
        }
        if (documentAdapter != null) {
            documentAdapter.clearItems();
            documentAdapter = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Rebuilds the screen for the new intent; the refresh methods reuse the existing adapters.
        this.initializeScreen();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result, as when the request is cancelled, counts as a denial.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        } else {
            showErrorDialog(getResources().getString(R.string.str_camera_permission_check_error_message));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Analytics画面遷移通知
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0603,R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * One page to capture: its source item, its 1-based page within that item, and its 1-based
     * running index, which is the capture session key.
     */
    protected class DocumentItem {

        private NoticeInfo sample;
        private int pageNumber;
        private int index;

        public NoticeInfo getSample() {
            return sample;
        }

        public int getPageNumber() {
            return pageNumber;
        }

        public int getIndex() {
            return index;
        }

        public void setSample(NoticeInfo sample) {
            this.sample = sample;
        }

        public void setPageNumber(int pageNumber) {
            this.pageNumber = pageNumber;
        }

        public void setIndex(int index) {
            this.index = index;
        }

    }

    /**
     * Feeds the sample overlay's ListView with image names; getItem and getItemId both return the
     * position.
     */
    public class SampleListAdapter extends BaseAdapter {

        private List<String> names;

        private void clearNames() {
            // Clears the list built by refreshSampleList in place.
            this.names.clear();
        }

        private void setNames(List<String> names) {
            this.names = names;
        }

        public void updateNames(List<String> names) {
            this.setNames(names);
        }

        public SampleListAdapter(List<String> names) {
            this.setNames(names);
        }

        @Override
        public int getCount() {
            return this.names.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = convertView;
            // Reuses a recycled row when given one and inflates only otherwise.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                view = inflater.inflate(R.layout.idsend_account_open_sample_list_item, parent, false);
            }

            final String name = this.names.get(position);
            final ImageView image = view.findViewById(R.id.idsend_account_open_sample_list_item_image);
            // Each bind loads the image by name, so a recycled row shows the image for its new
            // position.
            UI0603.this.imageLoader.displayImage(name, image);

            return view;
        }

    }

    /**
     * Renders each page row and decides whether its shoot button is enabled.
     */
    public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {

        private List<DocumentItem> items;

        Context context;

        private void clearItems() {
            this.items.clear();
        }

        private void setItems(List<DocumentItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(DocumentViewHolder holder, int position) {

            holder.item = this.items.get(position);
            // Only the first page of an item shows the divider and title. The operation type is
            // appended on a new line when it is not blank.
            if (holder.item.getPageNumber() == 1) {
                holder.divider.setVisibility(View.VISIBLE);

                String displayName = holder.item.getSample().getTitle();
                if (StringUtils.isNotBlank(holder.item.getSample().getOperationType())){
                    displayName = displayName + "\n" + holder.item.getSample().getOperationType();
                }
                holder.nameView.setText(displayName);
                holder.nameView.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
                holder.nameView.setVisibility(View.GONE);
            }
            final CaptureSession captureSession = idSendSession.getCaptureSession();
            String drawableName;
            // Three cases. A captured page shows its image and uses the drawable from getItems().
            // An uncaptured page whose previous index is also uncaptured uses its tag drawable
            // with a "_disabled" suffix and cannot shoot. Any other page uses its tag drawable and
            // can shoot. Example: index 3 with no image at 2 is disabled.
            if (captureSession.getImageData(holder.item.getIndex()) != null) {

                holder.showShootImage(captureSession.getImageData(holder.item.getIndex()));
                holder.shootImage.setVisibility(View.VISIBLE);
                ArrayList<String> dates = holder.item.getSample().getItems();
                drawableName = dates.get(holder.item.getPageNumber() - 1);
                holder.shootEnabled = true;
            } else {
                holder.shootImage.setVisibility(View.GONE);
                if (holder.item.getIndex() > 1 && captureSession.getImageData(holder.item.getIndex() - 1) == null) {
                    drawableName = holder.item.getSample().getTags().get(holder.item.getPageNumber() - 1) + "_disabled";
                    holder.shootEnabled = false;
                } else {
                    ArrayList<String> dates = holder.item.getSample().getTags();
                    drawableName = dates.get(holder.item.getPageNumber() - 1);
                    holder.shootEnabled = true;
                }
            }

            // The drawable is found by name at runtime; getIdentifier returns 0 for a name that
            // does not exist.
            holder.shootButton.setImageResource(getResources().getIdentifier(drawableName, "drawable", getPackageName()));
            // The row width is known only after layout, so sizing runs in a one-shot listener that
            // removes itself at the end.
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    BitmapFactory.Options layoutWidthOptionas = new BitmapFactory.Options();
                    // Bounds-only decoding reads the drawable's size without allocating pixels.
                    layoutWidthOptionas.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(UI0603.this.getResources(), getResources().getIdentifier(holder.item.getSample().getTags().get(holder.item.getPageNumber() - 1), "drawable", getPackageName()), layoutWidthOptionas);
                    int baseWidth = layoutWidthOptionas.outWidth;

                    BitmapFactory.Options layoutSizeOptions = new BitmapFactory.Options();
                    layoutSizeOptions.inJustDecodeBounds = true;
                    BitmapFactory.decodeResource(UI0603.this.getResources(), getResources().getIdentifier(holder.item.getSample().getItems().get(holder.item.getPageNumber() - 1), "drawable", getPackageName()), layoutSizeOptions);
                    int width = layoutSizeOptions.outWidth;
                    int height = layoutSizeOptions.outHeight;

                    // Scale from the tag drawable's width to the row width, applied to the
                    // captured-state drawable. Example: a 1080-wide row and a 540-wide tag give 2,
                    // so a 300x100 drawable becomes 600x200.
                    float w = (float)holder.layout.getWidth() / baseWidth;

                    RelativeLayout.LayoutParams layoutParams;
                    if (idSendSession.getCaptureSession().getImageData(holder.item.getIndex()) != null) {
                        layoutParams = (RelativeLayout.LayoutParams)holder.shootButton.getLayoutParams();
                        layoutParams.width = (int)(width * w);
                        layoutParams.height = (int)(height * w);
                        // 15 dp converted to pixels; at density 3 this is 45 px.
                        layoutParams.bottomMargin = (int)(15 * getResources().getDisplayMetrics().density);
                    } else {
                        // Without a capture, the button spans the row below the captured-image
                        // view.
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.BELOW, holder.shootImage.getId());
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    holder.shootButton.setLayoutParams(layoutParams);

                    holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            // The description image appears only on an item's last page and only when its code
            // number is non-null.
            if (holder.item.getSample().getCount() == holder.item.getPageNumber()) {
                if (holder.item.getSample().getCodeNumber() != null) {
                    holder.descriptionImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(
                            holder.item.getSample().getCodeNumber(), holder.descriptionImage);
                    holder.descriptionImage.setVerticalScrollBarEnabled(false);
                    holder.descriptionImage.setHorizontalScrollBarEnabled(false);
                } else {
                    holder.descriptionImage.setVisibility(View.GONE);
                }
            } else {
                // Clearing the drawable keeps a recycled row from showing an earlier description
                // image.
                holder.descriptionImage.setImageDrawable(null);
                holder.descriptionImage.setVisibility(View.GONE);
            }

        }

        @NonNull
        @Override
        public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Keeps the parent's context for inflating the row layout.
            context = parent.getContext();
            View view = LayoutInflater.from(context).inflate(R.layout.idsend_my_number_picture_list_item, parent, false);
            return new DocumentViewHolder(view);
        }

        public void updateItems(List<DocumentItem> items) {
            this.setItems(items);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public DocumentListAdapter(List<DocumentItem> items) {
            this.setItems(items);
        }

        protected class DocumentViewHolder extends RecyclerView.ViewHolder {

            /**
             * Set on every bind and checked in onClickedButton.
             */
            public boolean shootEnabled;
            public DocumentItem item;

            @BindView(R.id.idsend_my_number_picture_list_item)
            RelativeLayout layout;

            @BindView(R.id.view_0603_divider)
            View divider;

            @BindView(R.id.text_0603_name)
            TextView nameView;

            @BindView(R.id.img_0603_shoot)
            ImageView shootImage;

            @BindView(R.id.btn_0603_shoot)
            ImageView shootButton;

            @BindView(R.id.img_0603_description)
            ImageView descriptionImage;

            /**
             * Decodes the stored image at half size for the row, without the rotation that the
             * reshoot preview applies.
             */
            private void showShootImage(byte[] imgByte) {

                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inSampleSize = 2;
                Bitmap screenImg = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length, opts);
                this.shootImage.setImageBitmap(screenImg);
            }

            DocumentViewHolder(View itemView) {
                super(itemView);
                // Butter Knife creates the generated binding, which fills the annotated fields and
                // wires both click handlers.
                ButterKnife.bind(this, itemView);
            }

            @OnClick(R.id.img_0603_shoot)
            public void onClickedImage() {
                // Uses the same 500 ms throttle as the activity's own taps.
                if (!BaseActivity.isClickAllowed(500L)) return;
                UI0603.this.showReshootPicture(item.getIndex());
            }

            @OnClick(R.id.btn_0603_shoot)
            public void onClickedButton() {
                if (!BaseActivity.isClickAllowed(500L)) return;
                // Taps on a disabled button do nothing; an enabled one shoots this page's running
                // index.
                if (shootEnabled) {
                    UI0603.this.requestCameraPermission(item.getIndex());
                }
            }
        }
    }

}
