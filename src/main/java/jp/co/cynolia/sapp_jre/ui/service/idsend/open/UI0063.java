/*
 * Document capture list screen. It builds one row per page of each face-matched document from the
 * session info, and numbers the rows with a running index that keys the captured images in the
 * shared capture session. The parentFlag extra selects one of two phases: when it is false the
 * current-item documents are listed, and when it is true the forward-item documents are listed,
 * with indices continuing after the first list. Rows unlock in order, each needing the previous
 * index captured. Tapping a row starts the camera for that index after a permission check, and
 * tapping a captured image opens a full-screen reshoot overlay. The bottom button either
 * relaunches this screen with parentFlag set or sends, and it is enabled only once the phase's
 * last index has an image.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.open;

import android.Manifest;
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
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenUIBase;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;

/**
 * 本人書類送信画面（書類選択）
 */
public class UI0063 extends IdSendOpenUIBase {

  @BindView(R.id.ui_63_sample_list)
  ListView sampleListView;

  @BindView(R.id.list_0063_document)
  RecyclerView documentListView;

  /**
   * Selects the phase: false lists parentDocuments and true lists childDocuments; it is read from
   * the intent on each readIntent.
   */
  private boolean parentFlag;

  /**
   * Full-screen overlays; each is shown by making it visible with a touch listener that consumes
   * every touch, and hidden by removing that listener.
   */
  private View sampleLayer;
  private View pointLayer;
  private View reshootLayer;

  /**
   * Rebuilt on every renderScreen. Parent indices run 1 to parentDocuments.size() and child
   * indices continue from there, so the parent count is also the last parent index.
   */
  private ArrayList<DocumentItem> parentDocuments;
  private ArrayList<DocumentItem> childDocuments;

  /**
   * 撮影対象の通し番号
   */
  private int currentPictureNumber;

  private ImageLoader imageLoader;

  private SampleListAdapter sampleAdapter;
  private DocumentListAdapter documentAdapter;

  /**
   * Image names read from the extra preferences in renderScreen. The two common ones bracket the
   * sample list; the four others feed the description image on a document's last page.
   */
  private String sampleImageCommon1;
  private String sampleImageCommon2;
  private String csfHokenshoImage;
  private String csfRyoShuShoImage;
  private String csfPassportImage;
  private String csfNenkinTechoImage;

  /** 親子撮影結果情報 */
  private ScreenState accountOpenInfo;

  /**
   * Passed to configureRequest in onCreate and removed from the camera manager in onDestroy.
   */
  private CameraManager2.StateListener registeredListener;

  /**
   * One capture slot: the document's page data, its 1-based page within that document, and its
   * 1-based running index, which is the key used with CaptureSession.getImageData.
   */
  protected class DocumentItem {
    /** ページ情報 */
    private IdSendData page;
    /** ページ内ページ数 */
    private int pageNumber;
    /** 通しページ数 */
    private int index;

    public IdSendData getPage() {
      return page;
    }
    public int getPageNumber() {
      return pageNumber;
    }
    public int getIndex() {
      return index;
    }

    public void setPage(IdSendData page) {
      this.page = page;
    }
    public void setPageNumber(int pageNumber) {
      this.pageNumber = pageNumber;
    }
    public void setIndex(int index) {
      this.index = index;
    }
  }

  /**
   * Renders DocumentItem rows; parentFlag here only picks the parent or child suffix on a
   * document's name row when the tab bar is hidden.
   */
  public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentViewHolder> {
    Context context;

    private List<DocumentItem> items;

    private boolean parentFlag;

    protected class DocumentViewHolder extends RecyclerView.ViewHolder{
      @BindView(R.id.text_0063_name)
      TextView nameView;
      @BindView(R.id.idsend_account_open_picture_list_item)
      RelativeLayout layout;
      @BindView(R.id.view_0063_divider)
      View divider;
      @BindView(R.id.img_0063_shoot)
      ImageView shootImage;
      @BindView(R.id.btn_0063_shoot)
      ImageView shootButton;
      @BindView(R.id.img_0063_description)
      ImageView descriptionImage;

      /**
       * Set in onBindViewHolder; while it is false, because the previous index is uncaptured, the
       * shoot button ignores taps.
       */
      public boolean shootable;
      /**
       * Row data from the last bind; its index is what the click handlers pass to startShoot and
       * showReshootPicture.
       */
      public DocumentItem item;

      DocumentViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
      }

      private void showShootPreview(byte[] image) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize 2 decodes at about half width and half height, keeping each thumbnail's
        // memory small.
        options.inSampleSize = 2;
        Bitmap imageBitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
        shootImage.setImageBitmap(imageBitmap);
      }

      /** 撮影実行ボタン押下時 */
      @OnClick(R.id.btn_0063_shoot)
      public void onClickedButton() {
        if (!BaseActivity.isClickAllowed(500L)) return;
        if (shootable) UI0063.this.startShoot(item.getIndex());
      }

      /** 撮影済み画像押下時 */
      @OnClick(R.id.img_0063_shoot)
      public void onClickedImage() {
        if (!BaseActivity.isClickAllowed(500L)) return;
        // 再撮影画面を表示
        UI0063.this.showReshootPicture(item.getIndex());
      }
    }

    @Override
    public DocumentViewHolder onCreateViewHolder(ViewGroup parent, int i) {
      context = parent.getContext();
      View view = LayoutInflater.from(context).inflate(R.layout.idsend_account_open_picture_list_item, parent, false);
      return new DocumentViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DocumentViewHolder holder, int i) {
      holder.item = items.get(i);
      // Only the first page of a document gets the divider and the name, so a two-page document
      // shows a single heading above both rows.
      if (holder.item.getPageNumber() == 1) {
        holder.divider.setVisibility(View.VISIBLE);
        // 親子を表す記述を加える
        if (UI0063.this.accountOpenInfo.isTabBarHidden()) {
          if(parentFlag) {
            holder.nameView.setText(holder.item.getPage().getIdType() +
                UI0063.this.getString(R.string.str_common_idsend_suffix_parent));
          } else {
            holder.nameView.setText(holder.item.getPage().getIdType() +
                UI0063.this.getString(R.string.str_common_idsend_suffix_child));
          }
        } else {
          holder.nameView.setText(holder.item.getPage().getIdType());
        }
        holder.nameView.setVisibility(View.VISIBLE);
      } else {
        holder.divider.setVisibility(View.GONE);
        holder.nameView.setVisibility(View.GONE);
      }
      String drawableName;
      // 撮影済み画像の有無に応じて撮影ボタンの画像を決定する
      CaptureSession captureSession = IdSendBaseActivity.idSendSession.getCaptureSession();
      // Captured rows show the preview and take the button drawable from the image list;
      // uncaptured rows use the photo list. Both lists are indexed by pageNumber - 1.
      if(captureSession.getImageData(holder.item.getIndex()) != null) {
        holder.showShootPreview(captureSession.getImageData(holder.item.getIndex()));
        holder.shootImage.setVisibility(View.VISIBLE);
        drawableName = holder.item.getPage().getImageList()
            .get(holder.item.getPageNumber() - 1);
        holder.shootable = true;
      } else {
        holder.shootImage.setVisibility(View.GONE);
        // 前の書類が未撮影の場合は無効化画像を表示する
        if( (holder.item.getIndex() <= 1) || (captureSession.getImageData(holder.item.getIndex() - 1) != null)) {
          drawableName = holder.item.getPage().getPhotoList()
              .get(holder.item.getPageNumber() - 1);
          holder.shootable = true;
        } else {
          drawableName = holder.item.getPage().getPhotoList()
              .get(holder.item.getPageNumber() - 1) + "_disabled";
          holder.shootable = false;
        }
      }
      // The drawable is looked up by name in this package, so the button shows an image only when
      // the list entry (or its _disabled variant) names an existing drawable.
      holder.shootButton.setImageResource(getResources().getIdentifier(drawableName, "drawable", getPackageName()));
      // Sizing needs the row's measured width, so it waits for the first global layout and then
      // removes itself; each bind adds a new listener.
      holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
          // 画面サイズに合わせて、なおかつアスペクト比を維持しつつ、トリミング部分を考慮して撮影ボタンのサイズを決定する
          // 画像サイズを取得
          BitmapFactory.Options options = new BitmapFactory.Options();
          // inJustDecodeBounds reads only the dimensions of the two drawables, without allocating
          // their pixels.
          options.inJustDecodeBounds = true;
          BitmapFactory.decodeResource(getResources(), getResources()
              .getIdentifier(holder.item.getPage().getPhotoList()
                  .get(holder.item.getPageNumber() - 1), "drawable", getPackageName()), options);
          int orgWidth = options.outWidth;

          BitmapFactory.Options crop = new BitmapFactory.Options();
          crop.inJustDecodeBounds = true;
          BitmapFactory.decodeResource(getResources(), getResources()
              .getIdentifier(holder.item.getPage().getImageList()
                  .get(holder.item.getPageNumber() - 1), "drawable", getPackageName()), crop);
          int cropWidth = crop.outWidth;
          int cropHeight = crop.outHeight;

          // トリミングしていないボタンを画面サイズに合わせる
          float scale = (float)holder.layout.getWidth() / orgWidth;
          RelativeLayout.LayoutParams params;
          // Captured rows size the button from the cropped drawable and add a 15 dp bottom margin;
          // uncaptured rows let the button fill the width below the shot image.
          if(IdSendBaseActivity.idSendSession.getCaptureSession().getImageData(holder.item.getIndex()) != null) {
            params = (RelativeLayout.LayoutParams) holder.shootButton.getLayoutParams();
            int width = (int) (cropWidth * scale);
            params.width = width;
            params.height = (int) (cropHeight * scale);
            params.bottomMargin = (int)(getResources().getDisplayMetrics().density * 15.0f);
          } else {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.BELOW, holder.shootImage.getId());
          }
          params.addRule(RelativeLayout.CENTER_HORIZONTAL);
          holder.shootButton.setLayoutParams(params);
          holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
      });
      // 説明画像を表示
      String descriptionImageName = null;
      // The description image is considered only on a document's last page, and only for the four
      // labels matched below; any other label leaves it hidden.
      if (holder.item.getPage().getCount() == holder.item.getPageNumber()) {
        String label = holder.item.getPage().getLabel();
        if ("02".equals(label)) {
          // 保険証の場合
          descriptionImageName = csfHokenshoImage;
        } else if ("14".equals(label)) {
          // 領収書の場合
          descriptionImageName = csfRyoShuShoImage;
        } else if ("03".equals(label)) {
          // パスポートの場合
          descriptionImageName = csfPassportImage;
        } else if ("13".equals(label)) {
          // 年金手帳の場合
          descriptionImageName = csfNenkinTechoImage;
        }
      }
      if (StringUtils.isNotEmpty(descriptionImageName)) {
        holder.descriptionImage.setVisibility(View.VISIBLE);
        imageLoader.displayImage(descriptionImageName, holder.descriptionImage);
        holder.descriptionImage.setVerticalScrollBarEnabled(false);
        holder.descriptionImage.setHorizontalScrollBarEnabled(false);
      } else {
        holder.descriptionImage.setVisibility(View.GONE);
      }
    }

    @Override
    public int getItemCount() {
      return items.size();
    }

    /**
     * Clears the list object held by reference, so the caller's list is emptied too; onDestroy
     * uses it.
     */
    private void clearItems() {
      items.clear();
    }

    private void setItems(List<DocumentItem> items, boolean parentFlag) {
      this.items = items;
      this.parentFlag = parentFlag;
    }

    /**
     * Only swaps the list and phase; the caller must then call notifyDataSetChanged, as
     * loadDocumentLists does.
     */
    public void updateItems(List<DocumentItem> items, boolean parentFlag) {
      setItems(items, parentFlag);
    }

    public DocumentListAdapter(List<DocumentItem> items, boolean parentFlag) {
      setItems(items, parentFlag);
    }
  }

  /**
   * Shows the sample images by name through imageLoader, in list order.
   */
  public class SampleListAdapter extends BaseAdapter {
    private List<String> items;

    private void clearItems() {
      items.clear();
    }

    private void setItems(List<String> items) {
      this.items = items;
    }

    public void updateItems(List<String> items) {
      setItems(items);
    }

    public SampleListAdapter(List<String> items) {
      setItems(items);
    }

    @Override
    public int getCount() {
      return items.size();
    }

    @Override
    public Object getItem(int position) {
      // Returns the position rather than the image name; getView reads items directly.
      return position;
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // A recycled row is reused and only has its image rebound.
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.idsend_account_open_sample_list_item, parent, false);
      }
      imageLoader.displayImage(
          items.get(position), (ImageView)convertView.findViewById(R.id.idsend_account_open_sample_list_item_image));
      return convertView;
    }
  }

  /** ボタン押下時 */
  @Override
  protected void onItemSelected2(int componentId) {
    if (!BaseActivity.isClickAllowed(500L)) return;
    switch (componentId) {
      case R.id.btn_0063_send:
        // The send button acts only while enabled, which renderScreen sets from whether the
        // phase's last index is captured.
        if (findViewById(componentId).isEnabled()) {
          // First phase with the tab bar hidden: instead of sending, reopen this screen with
          // parentFlag true for the forward-item documents.
          if (!parentFlag && accountOpenInfo.isTabBarHidden()) {
            // 子書類の撮影画面へ遷移
            Intent intent = new Intent(this, UI0063.class);
            intent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", true);
            setNextIntent(intent);
          } else {
            // 送信中はボタン操作を無効にする
            onPrepareSend();
            new Thread(new Runnable() {
              @Override
              public void run() {
                sendWithoutCallback();
              }
            }).start();
          }
        }
        break;
      case R.id.btn_0063_reshoot_start:
        // 再度撮影ボタン
        startShoot(currentPictureNumber);
        break;
      case R.id.btn_0063_reshoot_close:
        hideReshootLayer();
        break;
      default:
        super.onItemSelected2(componentId);
        break;
    }
  }

  /** サンプル画面開くボタン押下時
   * @param view サンプル画面を開くボタン
   */
  private void onSampleOpenClicked(View view) {
    if (!BaseActivity.isClickAllowed(500L)) return;
    showSampleLayer();
  }

  /** サンプル画面閉じるボタン押下時
   * @param view サンプル画面閉じるボタン
   */
  private void onSampleCloseClicked(View view) {
    if (!BaseActivity.isClickAllowed(500L)) return;
    hideSampleLayer();
  }

  /** 撮影ポイント画面開くボタン押下時
   * @param view 撮影ポイント画面を開くボタン
   */
  private void onPointOpenClicked(View view) {
    if (!BaseActivity.isClickAllowed(500L)) return;
    showPointLayer();
  }

  /** 撮影ポイント画面閉じるボタン押下時
   * @param view 撮影ポイント画面閉じるボタン
   */
  private void onPointCloseClicked(View view) {
    if (!BaseActivity.isClickAllowed(500L)) return;
    hidePointLayer();
  }

  /**
   * 画面設定読込
   */
  private void readIntent(Intent intent) {
    // The phase defaults to false when the extra is absent.
    this.parentFlag = intent.getBooleanExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", false);
    try {
      // The screen is built only when IdSendBaseActivity.hasExtra is set; a framework
      // IdSendException is turned into the app's restart error through onError2.
      if (IdSendBaseActivity.hasExtra) renderScreen();
    } catch (IdSendException e) {
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
    }
    CaptureSession captureSession = IdSendBaseActivity.idSendSession.getCaptureSession();
    // First index of the current phase: 1 for the first list, or one past the last parent index
    // for the second. Example: 3 parent pages give startIndex 4.
    int startIndex = 1;
    if(parentFlag) {
      startIndex = 1 + parentDocuments.size();
    }
    // The sample overlay opens by itself only while the phase's first slot has no image.
    if (captureSession.getImageData(startIndex) == null) {
      showSampleLayer();
    }
  }

  /**
   * 送信準備
   */
  @Override
  protected void onPrepareSend() {
    // Detaches every button listener that hideLoading attaches, so the two must cover the same
    // buttons.
    findViewById(R.id.img_0063_sample_open).setOnClickListener(null);
    findViewById(R.id.btn_0063_sample_close).setOnClickListener(null);
    findViewById(R.id.img_0063_point_open).setOnClickListener(null);
    findViewById(R.id.btn_0063_point_close).setOnClickListener(null);
    findViewById(R.id.btn_0063_reshoot_start).setOnClickListener(null);
    findViewById(R.id.btn_0063_reshoot_close).setOnClickListener(null);
    findViewById(R.id.btn_0063_send).setOnClickListener(null);
  }

  /**
   * ボタンのクリックリスナーを設定する
   */
  @Override
  protected void hideLoading() {
    // Overlay open and close buttons go to local handlers; the reshoot and send buttons go to this
    // activity, and onItemSelected2 handles their ids.
    findViewById(R.id.img_0063_sample_open).setOnClickListener(
          (View view) -> {
            onSampleOpenClicked(view);
          }
    );
    findViewById(R.id.btn_0063_sample_close).setOnClickListener(
          (View view) -> {
            onSampleCloseClicked(view);
          }
    );
    findViewById(R.id.img_0063_point_open).setOnClickListener(
          (View view) -> {
            onPointOpenClicked(view);
          }
    );
    findViewById(R.id.btn_0063_point_close).setOnClickListener(
          (View view) -> {
            onPointCloseClicked(view);
          }
    );
    findViewById(R.id.btn_0063_reshoot_start).setOnClickListener(this);
    findViewById(R.id.btn_0063_reshoot_close).setOnClickListener(this);
    findViewById(R.id.btn_0063_send).setOnClickListener(this);
  }

  /**
   * ナビゲーション状態を設定する
   */
  @Override
  protected void loadContent() {
    NavigationState navi = NavigationHolder.state;
    navi.setRequestCode(52);
    navi.setTransition(0);
    navi.setFlags(7);
  }

  @Override
  protected void loadEkycData() throws IdSendException {
    // do nothing
  }

  /**
   * ハードキー入力を横取りし、独自処理を割り込ませる。
   */
  @Override
  public boolean dispatchKeyEvent(KeyEvent event) {
    final int action = event.getAction();
    if (action == KeyEvent.ACTION_DOWN) {
      // Key presses are swallowed while either the screen or the navigation state is finishing.
      if (NavigationHolder.state.getFinishing() || isFinishing()) {
        return true;
      }

      final int keyCode = event.getKeyCode();
      // Back closes at most one overlay, checked in the order sample, point, reshoot, and the key
      // press is consumed even when none is open.
      if (KeyEvent.KEYCODE_BACK == keyCode) {
        if (sampleLayer.getVisibility() == View.VISIBLE) {
          hideSampleLayer();
        } else if (pointLayer.getVisibility() == View.VISIBLE) {
          hidePointLayer();
        } else if (reshootLayer.getVisibility() == View.VISIBLE) {
          hideReshootLayer();
        }
        return true;
      }
      return super.dispatchKeyEvent(event);
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * The activity is starting.
   * @param savedInstanceState Bundle
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.ui_0063);

    // Binding must come before readIntent, which renders into the bound list views.
    ButterKnife.bind(this);
    imageLoader = new ImageLoader(getApplicationContext());

    // Read once here; renderScreen reports an error and stops if this is null.
    accountOpenInfo = IdSendSessionManager.getInstance().getSessionInfo();

    registeredListener = createCallback();
    configureRequest(registeredListener);

    // Overlays must be found before readIntent, which hides and shows them.
    sampleLayer = findViewById(R.id.layer_0063_sample_bg);
    pointLayer = findViewById(R.id.layer_0063_point_bg);
    reshootLayer = findViewById(R.id.layer_0063_reshoot_bg);
    // 画面設定読込
    readIntent(getIntent());
  }

  /**
   * The activity is being destroyed.
   */
  @Override
  protected void onDestroy() {
    // Recycles the reshoot preview bitmap and detaches button listeners before the adapters drop
    // their lists.
    releaseReshootImage();
    onPrepareSend();
    IdSendBaseActivity.idSendSession.getCameraManager().removeSessionListener(registeredListener);
    registeredListener = null;
    if (sampleAdapter != null) {
      sampleAdapter.clearItems();
      sampleAdapter = null;
    }
    if (documentAdapter != null) {
      documentAdapter.clearItems();
      documentAdapter = null;
    }
    super.onDestroy();

  }

  @Override
  protected void onNewIntent(final Intent intent) {
    super.onNewIntent(intent);
    // 2度目以降の呼び出し
    readIntent(intent);
  }

  /** 画面再表示 */
  private void renderScreen() throws IdSendException {

    // Reattaches the button listeners, which onPrepareSend may have removed.
    hideLoading();

    // 再撮影画面は非表示状態から開始
    hideReshootLayer();

    // スクロール位置を戻す
    final NestedScrollView scrollView = findViewById(R.id.scroll_view);
    // Posting delays the scroll until the message queue runs, after the content below has been
    // rebuilt.
    scrollView.post(new Runnable() {
      @Override
      public void run() {
        scrollView.scrollTo(0, 0);
      }
    });

    // 画面要素の指定、再構成
    PreferenceStore extra = IdSendBaseActivity.idSendSession.getPreferences("extra");
    findTextView(R.id.ui_63_Title).setText(extra.getString("UI_63/Title"));
    findTextView(R.id.ui_63_ModalTitle1).setText(extra.getString("UI_63/ModalTitle1"));
    findTextView(R.id.ui_63_ModalTitle2).setText(extra.getString("UI_63/ModalTitle2"));
    findTextView(R.id.ui_63_ModalTitle3).setText(extra.getString("UI_63/ModalTitle3"));
    String label = extra.getString("UI_63/Label1");
    FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();
    // Without session info no lists can be built, so the exception is recorded with a custom key
    // and the restart error is shown.
    if (accountOpenInfo == null) {
      crashlytics.recordException(new NullPointerException());
      crashlytics.setCustomKey("accountOpenInfo","null");
      onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
      return;
    }
    // With the tab bar hidden, the label is prefixed with a parent or child heading built from the
    // format string.
    if(accountOpenInfo.isTabBarHidden()) {
      if(parentFlag) {
        label = String.format(getString(R.string.str_ui0063_label_base),
                getString(R.string.str_ui0063_prefix_parent),
                getString(R.string.str_ui0063_label_variable_parent_document)) + label;
      } else {
        label = String.format(getString(R.string.str_ui0063_label_base),
                getString(R.string.str_ui0063_prefix_child),
                getString(R.string.str_ui0063_label_variable_child_document)) + label;
      }
    }
    findTextView(R.id.ui_63_Label1).setText(Html.fromHtml(label));

    WebView localWebView = findViewById(R.id.webview_0063_label2);
    final String label2 = AppContextHelper.getAppContext().getResources().getString(R.string.str_common_idsend_webview_head) + extra.getString("UI_63/Label2") + AppContextHelper.getAppContext().getResources().getString(R.string.str_common_idsend_webview_tail);
    // The second label is wrapped in the shared head and tail strings and shown as HTML in a
    // WebView.
    localWebView.loadDataWithBaseURL(null,label2,"text/html", "utf-8", null);
    localWebView.setVerticalScrollBarEnabled(false);
    localWebView.setHorizontalScrollBarEnabled(false);
    // Returning true consumes long presses on the WebView.
    localWebView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override
      public boolean onLongClick(View v) {
        return true;
      }
    });

    findTextView(R.id.ui_63_Label3).setText(extra.getString("UI_63/Label3"));
    findTextView(R.id.ui_63_Label4).setText(extra.getString("UI_63/Label4"));

    sampleImageCommon1 = extra.getString("UI_63/ImageSampleCommon1");
    sampleImageCommon2 = extra.getString("UI_63/ImageSampleCommon2");
    csfHokenshoImage = extra.getString("UI_63/ImageCSFHokensho");
    csfRyoShuShoImage = extra.getString("UI_63/ImageCSFRyoShuSho");
    csfPassportImage = extra.getString("UI_63/ImageCSFPassport");
    csfNenkinTechoImage = extra.getString("UI_63/ImageCSFNenkinTecho");

    // The lists are built after the image names are read, because rows and samples use them.
    loadDocumentLists();

    loadSampleList();

    CaptureSession captureSession = IdSendBaseActivity.idSendSession.getCaptureSession();

    // Last index of the phase: the parent count, or the parent plus child count in the second
    // phase. Example: 3 parent and 2 child pages give 3 or 5.
    int lastIndex = parentFlag ? parentDocuments.size() + childDocuments.size() : parentDocuments.size();

    ImageView sendButton = findViewById(R.id.btn_0063_send);
    // Send icon in the final phase or when the tab bar is shown; next icon when a second phase
    // follows.
    sendButton.setImageResource(parentFlag || !accountOpenInfo.isTabBarHidden() ?
        R.drawable.dw_btn_shoot_send :
        R.drawable.btn_next);
    sendButton.setEnabled(captureSession.getImageData(lastIndex) != null);
  }

  /**
   * アカウントオープン撮影結果に応じて、親子書ドキュメントリストを構成する
   */
  private void loadDocumentLists() {
    // 親の処理
    ArrayList<DocumentItem> parentList = new ArrayList<>();
    int index = 0;
    for (IdSendData page : accountOpenInfo.getCurrentItems()) {
      // 書類の枚数分、画面に表示する撮影要素を追加する
      if (page.isFaceMatched()) {
        // One item per page; a page that is not face-matched adds no rows and uses no index.
        for (int pageCount = 1; pageCount <= page.getCount(); pageCount++) {
          DocumentItem item = new DocumentItem();
          item.setPage(page);
          item.setPageNumber(pageCount);
          index++;
          item.setIndex(index);
          parentList.add(item);
        }
      }
    }
    parentDocuments = parentList;
    // 子の処理
    ArrayList<DocumentItem> childList = new ArrayList<>();
    // index is not reset, so child indices continue after the parent ones.
    for (IdSendData page : accountOpenInfo.getForwardItems()) {
      // 書類の枚数分、画面に表示する撮影要素を追加する
      if (page.isFaceMatched()) {
        for (int pageCount = 1; pageCount <= page.getCount(); pageCount++) {
          DocumentItem item = new DocumentItem();
          item.setPage(page);
          item.setPageNumber(pageCount);
          index++;
          item.setIndex(index);
          childList.add(item);
        }
      }
    }
    childDocuments = childList;

    List<DocumentItem> documentList = parentFlag ? childList : parentList;
    // On a rerender the existing adapter takes the new list; otherwise the RecyclerView is set up
    // once here.
    if (documentAdapter != null) {
      documentAdapter.updateItems(documentList, parentFlag);
      documentAdapter.notifyDataSetChanged();
    } else {
      // リストビューを表示
      documentAdapter = new DocumentListAdapter(documentList, parentFlag);
      LinearLayoutManager layoutManager = new LinearLayoutManager(this);
      documentListView.setHasFixedSize(true);
      documentListView.setLayoutManager(layoutManager);
      // 縦方向のスクロールは無効にする
      documentListView.setNestedScrollingEnabled(false);
      documentListView.setAdapter(documentAdapter);
    }
  }

  /**
   * アカウントオープン撮影結果に応じて、サンプルリストを構成する
   * 同一書類のサンプル画像は1枚のみ表示する
   */
  private void loadSampleList() {
    // サンプル画像リストの構成
    List<DocumentItem> sourceDocuments = parentFlag ? childDocuments : parentDocuments;
    // The list is common image 1, one name per distinct code, then common image 2. Example: codes
    // A, A, B give [common1, A, B, common2].
    List<String> sampleList = new ArrayList<>();
    sampleList.add(sampleImageCommon1);
    for (DocumentItem item : sourceDocuments) {
      boolean found = false;
      for (String code : sampleList) {
        // Each code is compared against every entry, including common image 1, so a code equal to
        // that name is not added again.
        if (code.equals(item.getPage().getMyNumberCode())) {
          found = true;
          break;
        }
      }
      // まだ追加されていない書類だけ、サンプル画像として追加
      if (!found) sampleList.add(item.getPage().getMyNumberCode());
    }
    sampleList.add(sampleImageCommon2);
    if (sampleAdapter != null) {
      sampleAdapter.updateItems(sampleList);
      sampleAdapter.notifyDataSetChanged();
    } else {
      // 当初のリストビューを表示
      sampleAdapter = new SampleListAdapter(sampleList);
      sampleListView.setAdapter(sampleAdapter);
    }
  }

  /**
   * ユーザ操作（パーミッション確認）から戻る
   * @param requestCode int
   * @param permissions String[]
   * @param results int[]
   */
  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] results) {
    // Only the first result is checked and the request code is ignored; anything other than a
    // grant shows the permission error.
    if (results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      showErrorDialog(getResources().getString(R.string.str_camera_permission_check_error_message));
    }
  }

  private void openCamera() {
    DevicePolicyManager dpm = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
    // getCameraDisabled(null) asks whether any device admin has disabled the camera.
    if (dpm.getCameraDisabled(null)) {
      // カメラが利用不可
      showErrorDialog(getResources().getString(R.string.str_camera_permission_check_error_message));
    } else {
      Intent intent = new Intent(this, UI0064.class);
      // The camera screen receives the target index and the phase.
      intent.putExtra("CurrentPictureNumber", currentPictureNumber);
      intent.putExtra("PUTEXTRA_KEY_ID_SEND_ACCOUNT_OPEN_PARENT_FLAG", parentFlag);
      setNextIntent(intent);
    }
  }

  /**
   * 再写真プレビュー画像をクリアする
   */
  private void releaseReshootImage() {
    ImageView view = findImageView(R.id.img_0063_reshoot);
    IdSendBaseActivity.recycleImage(view);
  }

  /**
   * 再撮影画像表示
   * @param picture byte[]
   */
  private void showReshootPreview(byte[] picture) {
    Display display = getWindowManager().getDefaultDisplay();
    Point size = new Point();
    display.getSize(size);
    int windowWidth = size.x;
    int windowHeight = size.y;

    // まず、画面サイズから画像領域を計算
    int marginHeight = 131;  // 上下のボタン配置領域の高さ
    // 写真領域は、マージンを除いた画面サイズ
    View layerBox = findViewById(R.id.layer_0063_reshoot_box);
    ViewGroup.MarginLayoutParams layerParams = (ViewGroup.MarginLayoutParams) layerBox.getLayoutParams();

    // 表示最大幅は、画面幅から左右のマージンを除いた幅となる
    float imageMaxWidth = windowWidth - layerBox.getPaddingLeft() - layerBox.getPaddingRight() - layerParams.leftMargin - layerParams.rightMargin;
    // 表示最大高さは、画面高さから左右のマージンおよび、上下のボタン配置領域を除いた値となる
    float imageMaxHeight = windowHeight - layerBox.getPaddingLeft() - layerBox.getPaddingRight() - layerParams.leftMargin - layerParams.rightMargin - marginHeight;

    // 再写真表示
    // サイズ縮小のためのオプション
    BitmapFactory.Options options = new BitmapFactory.Options();
    // Decoding at half size before rotating keeps the rotated copy small; the unrotated bitmap is
    // recycled as soon as the copy exists.
    options.inSampleSize = 2;
    Bitmap captureBitmap =
        BitmapFactory.decodeByteArray(picture, 0, picture.length, options);
    // 90度回転
    Matrix matrix = new Matrix();
    matrix.postRotate(90f);
    // 幅高さを元の高さ、幅と入れ替え
    Bitmap rotatedBitmap =
        Bitmap.createBitmap(captureBitmap, 0, 0,
            captureBitmap.getWidth(), captureBitmap.getHeight(),
            matrix, true);
    captureBitmap.recycle();
    // 撮影した画像をセットし、サイズを決定、最後に画像を中央に収める設定とする
    ImageView shootImage = findImageView(R.id.img_0063_reshoot);
    // The previous preview bitmap is recycled before the new one is set.
    IdSendBaseActivity.recycleImage(shootImage);

    shootImage.setImageBitmap(rotatedBitmap);
    // 最大幅、最大高さから、画像の拡大率で縦横2通りのサイズを求め、小さい方を適用する（Fitと同じ処理）
    double rateByWidth = imageMaxWidth / rotatedBitmap.getWidth();
    double rateByHeight = imageMaxHeight / rotatedBitmap.getHeight();
    if (rateByWidth < rateByHeight) {
      int width = (int)imageMaxWidth;
      int height = (int)(rateByWidth * (double)rotatedBitmap.getHeight());
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
      shootImage.setLayoutParams(params);
    } else {
      int width = (int)(rateByHeight * (double)rotatedBitmap.getWidth());
      int height = (int)imageMaxHeight;
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
      shootImage.setLayoutParams(params);
    }
    shootImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
  }

  /**
   * 再撮影画像表示
   * @param currentIndex int
   */
  private void showReshootPicture(int currentIndex) {
    // Recorded so the reshoot button shoots this same index again.
    currentPictureNumber = currentIndex;
    showReshootPreview(
        IdSendBaseActivity.idSendSession.getCaptureSession().getImageData(currentIndex));

    // 背面への画面操作を無効化する
    reshootLayer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    // 画面表示
    reshootLayer.setVisibility(View.VISIBLE);
  }

  /**
   * エラーダイアログを表示
   * @param message String
   */
  private void showErrorDialog(String message) {
    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {}
    };
    // Empty title, and a listener on the confirm button that does nothing.
    showTwoButtonDialog(listener,
        "",
        message,
        getString(R.string.BUTTON_CONFIRM));
  }

  /**
   * 再撮影画面を非表示にする
   */
  private void hideReshootLayer() {
    reshootLayer.setOnTouchListener(null);
    reshootLayer.setVisibility(View.GONE);
  }

  /**
   * サンプル表示画面を非表示にする
   */
  private void hideSampleLayer() {
    sampleLayer.setOnTouchListener(null);
    sampleLayer.setVisibility(View.GONE);
    ListView listView = findViewById(R.id.ui_63_sample_list);
    // Resets the list so the next opening starts at the first sample.
    listView.setSelection(0);
  }

  /**
   * 指示画面を非表示にする
   */
  private void hidePointLayer() {
    pointLayer.setOnTouchListener(null);
    pointLayer.setVisibility(View.GONE);
  }

  /**
   * サンプル表示画面を表示する
   */
  private void showSampleLayer() {
    // 背面への画面操作を無効化する
    sampleLayer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    // 画面表示
    sampleLayer.setVisibility(View.VISIBLE);
  }

  /**
   * 指示画面を表示する
   */
  private void showPointLayer() {
    // 背面への画面操作を無効化する
    pointLayer.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    // 画面表示
    pointLayer.setVisibility(View.VISIBLE);
  }

  /**
   * 実際に撮影処理に入る
   * @param currentIndex int
   */
  private void startShoot(int currentIndex) {
    // 撮影対象の番号を記録
    currentPictureNumber = currentIndex;

    if (ContextCompat.checkSelfPermission(getApplicationContext(),
        Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
      openCamera();
    } else {
      // カメラパーミッション
      String[] requestPermissions = { Manifest.permission.CAMERA };
      // Request code 0 is not checked when the result arrives in onRequestPermissionsResult.
      ActivityCompat.requestPermissions(this, requestPermissions, 0);
    }
  }

  /**
   * Called when the activity will start interacting with the user
   */
  @Override
  protected void onStart() {
    super.onStart();
    // Logs a page view on every start, including returns from the camera screen.
    AnalyticsTracker.trackPageByResIdOnly(R.string.page_0063, R.string.channel_sendingdocument);
  }

  /**
   * Called when the activity is no longer visible
   */
  @Override
  protected void onStop() {
    super.onStop();
  }
}
