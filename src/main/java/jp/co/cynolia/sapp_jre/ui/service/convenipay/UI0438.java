/*
 * Shows a swipeable guide of up to five images whose URLs come from the app update info. onCreate
 * queues one background task that loads each image through loadBitmap, keeps the ones that load,
 * then loads a default image and posts showGuidePages to the main thread. loadBitmap prefers a
 * cached file and otherwise downloads the image into the cache. showGuidePages builds the pager
 * adapter, the page dots and a slide-and-fade transformer, and uses the default image as the
 * single page when none of the five loaded. The next button advances page by page and finishes on
 * the last page, skip finishes at once, and page selections refresh the dots and the button
 * labels.
 */
package jp.co.cynolia.sapp_jre.ui.service.convenipay;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.FileCache;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.StreamUtils;
import jp.co.cynolia.sapp_jre.base.struct.DrawableCache;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.base.util.DebugLogger;
import jp.co.cynolia.sapp_jre.ui.component.common.RBTextView;
import jp.co.cynolia.sapp_jre.ui.component.convenipay.ConvenipayGuidePagerAdapter;

/**
 * UI画面 : Convenipayガイド
 */
public class UI0438 extends BaseActivity {

    /**
     * Found by ID in onCreate so their label and visibility can follow the current page; their
     * clicks arrive through the ButterKnife bindings.
     */
    private RBTextView skipButton;
    private RBTextView nextButton;
    /**
     * Pages in URL order with failed loads left out; filled by the background task and read on the
     * main thread after the post in onCreate.
     */
    private List<Bitmap> guideBitmaps;
    private LinearLayout indicatorLayout;
    private ConvenipayGuidePagerAdapter guideAdapter;

    @BindView(R.id.ui0438_swipeGuide)
    protected ViewPager guidePager;

    @OnClick(R.id.btn_ui0438_next)
    public void onClickNextButton() {

        // 連続クリック禁止処理
        if (!isClickAllowed(500L)) {
            return;
        }

        // Index of the next page; when it equals the page count the user is on the last page and
        // the guide closes. With 3 pages, pressing next on index 2 gives 3 == 3 and finishes.
        int position = guidePager.getCurrentItem() + 1;
        if (position != guideAdapter.getCount()) {
            guidePager.setCurrentItem(position, true);
        } else {
            // Both close paths set the shared navigation state visible before finishing with
            // transition 64.
            NavigationHolder.state.setVisible(true);
            finishWithTransition(64);
        }
    }

    @OnClick(R.id.btn_ui0438_skip)
    public void onClickSkipButton() {
        // 連続クリック禁止処理
        if (!isClickAllowed(500L)) {
            return;
        }
        NavigationHolder.state.setVisible(true);
        finishWithTransition(64);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0438);
        // Binds guidePager and the click and page callbacks through UI0438_ViewBinding; the
        // findViewById calls below fetch the button and indicator views that have no bound field.
        ButterKnife.bind(this);

        guideBitmaps = new ArrayList<>();
        nextButton = (RBTextView) findViewById(R.id.btn_ui0438_next);
        skipButton = (RBTextView) findViewById(R.id.btn_ui0438_skip);
        indicatorLayout = (LinearLayout) findViewById(R.id.ui0438_indicator_layout);

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0438, R.string.channel_conveni_pay);
        // A single-thread executor runs the whole download sequence in order; calling shutdown
        // right after execute lets that one task finish and then ends the thread.
        ExecutorService executorDownloadXmlFile = Executors.newSingleThreadExecutor();
        final Handler handler = new Handler(Looper.getMainLooper());
        AppUpdateInfo serverInfo = applicationContext.getAppUpdateInfo();
        String downloadUrl1 = serverInfo.getExtraParam(getString(R.string.outer_url_ConveniPay_Tutorial01_Img));
        String downloadUrl2 = serverInfo.getExtraParam(getString(R.string.outer_url_ConveniPay_Tutorial02_Img));
        String downloadUrl3 = serverInfo.getExtraParam(getString(R.string.outer_url_ConveniPay_Tutorial03_Img));
        String downloadUrl4 = serverInfo.getExtraParam(getString(R.string.outer_url_ConveniPay_Tutorial04_Img));
        String downloadUrl5 = serverInfo.getExtraParam(getString(R.string.outer_url_ConveniPay_Tutorial05_Img));
        String[] sourceUrls = new String[]{
                downloadUrl1,
                downloadUrl2,
                downloadUrl3,
                downloadUrl4,
                downloadUrl5,
        };

        executorDownloadXmlFile.execute(() -> {
            showProgress();
            for (String sourceUrl : sourceUrls
            ) {
                // Null results are skipped, so between 0 and 5 pages remain, in URL order.
                Bitmap bitmap = loadBitmap(sourceUrl);
                if (bitmap != null) {
                    guideBitmaps.add(bitmap);
                }
            }
            // The default image is always loaded but is used only when none of the five loaded.
            Bitmap bitmap = loadBitmap(serverInfo.getExtraParam(getString(R.string.outer_url_ConveniPay_Tutorial_Default_Img)));
            // View work has to run on the main thread, so the result goes through a handler on the
            // main looper.
            handler.post(() -> {
                showGuidePages(bitmap);
            });
        });
        executorDownloadXmlFile.shutdown();
    }

    /**
     * Decodes at full size. A missing cache file returns null silently, other IO errors are logged
     * and return null, and BitmapFactory also gives null for data it cannot decode.
     */
    private Bitmap decodeBitmapFile(File f) {
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inSampleSize = 1;

            //decode with inSampleSize
            FileInputStream stream2 = new FileInputStream(f);

            Bitmap bitmap = BitmapFactory.decodeStream(stream2, null, o);
            stream2.close();
            return bitmap;
        } catch (FileNotFoundException e) {
            // Nothing process
        } catch (IOException e) {
            DebugLogger.logException(e);
        }
        return null;
    }

    /**
     * キャッシュ済みの画像を優先し、無ければダウンロードしてキャッシュする。
     */
    private Bitmap loadBitmap(String httpUrl) {
        // The cache file for a URL comes from FileCache; if that file already decodes, no network
        // access happens.
        FileCache fileCache = new FileCache(applicationContext);
        File imgFile = fileCache.getFile(httpUrl);
        DrawableCache memoryCache = new DrawableCache();

        Bitmap bitmapTmp = decodeBitmapFile(imgFile);
        if (bitmapTmp != null) {
            return bitmapTmp;
        } else {
            HttpURLConnection conn = null;
            try {
                URL url = new URL(httpUrl);
                conn = (HttpURLConnection) url.openConnection();
                // Connect and read each time out after 30 seconds. The body is copied into the
                // cache file and then decoded from there, so later calls for the same URL are
                // served from the cache.
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.setInstanceFollowRedirects(true);
                try (InputStream is = conn.getInputStream();
                     OutputStream os = new FileOutputStream(imgFile)) {
                    StreamUtils.copyStream(is, os);
                }
                bitmapTmp = decodeBitmapFile(imgFile);
            } catch (Throwable ex) {
                // Any failure, errors included, yields null so the caller skips the image; an
                // OutOfMemoryError also clears a DrawableCache first.
                if (ex instanceof OutOfMemoryError) {
                    memoryCache.clear();
                }
                bitmapTmp = null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return bitmapTmp;
    }

    @Override
    protected void loadContent() {
        NavigationState nvi = NavigationHolder.state;
        nvi.setTransition(0);
        nvi.setFlags(0);
    }

    @OnPageChange(value = R.id.ui0438_swipeGuide, callback = OnPageChange.Callback.PAGE_SELECTED)
    protected void onGuidePageSelected(int position){
        // With 5 pages, selecting index 4 turns next into the finish label and hides skip; any
        // earlier index restores the next label and shows skip.
        updateIndicators(guideBitmaps.size(), position);
        if (position == guideBitmaps.size() - 1) {
            nextButton.setText(getString(R.string.str_ui0438_finish_guide));
            skipButton.setVisibility(View.INVISIBLE);
        } else {
            nextButton.setText(getString(R.string.str_ui0438_next));
            skipButton.setVisibility(View.VISIBLE);
        }
    }

    private void showGuidePages(Bitmap bitmap) {
        // With no guide image loaded, the default bitmap becomes the only page, the dots are
        // hidden and next already shows the finish label.
        if (guideBitmaps.size() == 0) {
            nextButton.setText(getString(R.string.str_ui0438_finish_guide));
            skipButton.setVisibility(View.INVISIBLE);
            indicatorLayout.setVisibility(View.INVISIBLE);
            guideBitmaps.add(bitmap);
        } else {
            // A single loaded page is also the last page, so the finish state is set here; page
            // 0's dot is selected directly.
            if (guideBitmaps.size() == 1) {
                nextButton.setText(getString(R.string.str_ui0438_finish_guide));
                skipButton.setVisibility(View.INVISIBLE);
            }
            updateIndicators(guideBitmaps.size(), 0);
        }
        // create and attach  PagerAdapter
        guideAdapter = new ConvenipayGuidePagerAdapter(guideBitmaps);
        guidePager.setAdapter(guideAdapter);
        // ページ切替時のスライドとフェード効果
        guidePager.setPageTransformer(false, (view, position) -> {
            // The page at negative position (moving off to the left) is shifted back by its width
            // times -position, so it stays in place and only fades. At -0.5 it is shifted right by
            // half its width with alpha 0.5; pages at or right of center slide normally and fade
            // as 1 minus the position.
            if (position < 0) {
                view.setTranslationX(view.getWidth() * -position);
            } else {
                view.setTranslationX(0);
            }
            float alphaFactor = 1 - Math.abs(position);
            view.setAlpha(alphaFactor);
        });
        onNoIntent();
    }

    /**
     * The first argument is the number of dots and the second is the selected index, which must be
     * below that number. All dots are rebuilt on each call as 20 by 20 pixel images with 15 pixel
     * side margins, and a count of 0 leaves the layout empty.
     */
    private void updateIndicators(int position, int currentPosition) {
        final ImageView[] indicators = new ImageView[position];
        indicatorLayout.removeAllViews();
        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(20, 20));
            params.setMargins(15, 0, 15, 0);
            indicators[i].setLayoutParams(params);
            indicators[i].setImageResource(R.drawable.indicator_normal_gray);
            indicatorLayout.addView(indicators[i]);
        }
        if (position > 0) {
            indicators[currentPosition].setImageResource(R.drawable.indicator_selected);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
