/*
 * Shows a swipeable guide whose page images come from the service guide list or the update guide
 * list in the app update info; an intent extra picks the list. A row of dot indicators is rebuilt
 * whenever a page is selected. Next moves one page forward or, on the last page, ends the guide;
 * skip and close end it at once. Ending the guide finishes this screen and then either opens
 * NUI1301A or records that the guide was shown.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnPageChange;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;
import jp.co.cynolia.sapp_jre.ui.component.tutorial.TutorialGuidePagerAdapter;

public class NUI1301 extends BaseActivity {

    private boolean isServiceGuide;

    /**
     * Starts empty and is replaced by the chosen image list. It stays empty when there is no
     * intent, which leaves the pager and the indicators with no pages.
     */
    private List<String> guidePages;

    private TutorialGuidePagerAdapter guideAdapter;

    @BindView(R.id.ui1301_swipeGuide)
    protected ViewPager guidePager;

    @Override
    protected void loadContent() {
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back navigation is disabled on the guide.
    }

    /**
     * Delegates to onClickSkip, so the close icon shares its click check and its outcome.
     */
    @OnClick(R.id.iv_ui1301_close)
    public void onClickClose() {
        onClickSkip();
    }

    /**
     * Example with three pages: on item 2 (count 3 minus 1) the guide ends; on item 0 or 1 the
     * pager scrolls smoothly to the next page.
     */
    @OnClick(R.id.tv_ui1301_next)
    public void onClickNext(View view) {
        if (!isClickAllowed(500)) {
            return;
        }
        if (guidePager.getCurrentItem() == guideAdapter.getCount() - 1) {
            finishGuide(this.applicationContext.getAppUpdateInfo().isEnabledShowHowtoUseGuideTutorial());
        } else {
            guidePager.setCurrentItem(guidePager.getCurrentItem() + 1, true);
        }
    }

    @OnClick(R.id.tv_ui1301_skip)
    public void onClickSkip() {
        if (!isClickAllowed(500)) {
            return;
        }
        finishGuide(this.applicationContext.getAppUpdateInfo().isEnabledShowHowtoUseGuideTutorial());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_1301);
        ButterKnife.bind(this);
        this.guidePages = new ArrayList<>();
        int pageId = R.string.page_1301_updateGuide;
        if (null != getIntent()) {
            // Defaults to true, so a missing extra shows the service guide.
            this.isServiceGuide = getIntent().getBooleanExtra(getString(R.string.intent_for_1301_is_service_guide), true);
            if (this.isServiceGuide) {
                this.guidePages = this.applicationContext.getAppUpdateInfo().getServiceGuideImages();
                pageId = R.string.page_1301_serviceGuide;
            } else {
                this.guidePages = this.applicationContext.getAppUpdateInfo().getUpdateGuideImages();
            }
            AnalyticsTracker.trackPageByResIdOnly(pageId, R.string.channel_guide);
        }
        this.guideAdapter = new TutorialGuidePagerAdapter(this.guidePages, new ImageLoader(this.applicationContext));
        this.guidePager.setAdapter(this.guideAdapter);
        this.guidePager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(@NonNull View view, float position) {
                // Pages leaving to the left stay in place and fade out.
                if (position < 0.0F) {
                    // Negative position times width cancels the swipe offset: at -0.5 the page is
                    // shifted right by half its width.
                    view.setTranslationX(-position * view.getWidth());
                } else {
                    view.setTranslationX(0.0F);
                }
                // Alpha falls linearly with distance from the centre on either side: 1 at 0, 0.7
                // at ±0.3, 0 at ±1.
                view.setAlpha(1 - Math.abs(position));
            }
        });
        // Draws the first indicator row with page 0 selected; later rows come from
        // onGuidePageSelected.
        updateIndicators(this.guidePages.size(), 0);
    }

    @OnPageChange(value = R.id.ui1301_swipeGuide, callback = OnPageChange.Callback.PAGE_SELECTED)
    protected void onGuidePageSelected(int position) {
        updateIndicators(this.guidePages.size(), position);
    }

    /**
     * finish() runs first, so this screen closes on either branch. When isForced is true, NUI1301A
     * is opened and the guide-shown preference is not written here, because NUI1301A's finish
     * writes it. Otherwise the flag is saved with apply, which writes asynchronously.
     */
    private void finishGuide(boolean isForced) {
        SharedPreferences.Editor prefsEditor;
        finish();
        if (isForced) {
            openScreenForResult(NUI1301A.class, 112);
            return;
        }
        prefsEditor = getPrefs().edit();
        prefsEditor.putBoolean(getString(R.string.isShowedGuideRoutePage), true);
        prefsEditor.apply();
    }

    /**
     * Rebuilds the whole row on every call: it clears it, adds pageCount gray dots of 20 by 20
     * pixels with 15-pixel side margins, then marks currentPage. The pageCount > 0 check avoids
     * indexing an empty array, and currentPage must be below pageCount.
     */
    private void updateIndicators(int pageCount, int currentPage) {
        LinearLayout indicatorLayout = (LinearLayout) findViewById(R.id.ui1301_indicator_layout);
        ImageView[] indicators = new ImageView[pageCount];
        indicatorLayout.removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            indicators[i] = new ImageView(this);
            LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(20, 20));
            indicatorParams.setMargins(15, 0, 15, 0);
            indicators[i].setLayoutParams(indicatorParams);
            indicators[i].setImageResource(R.drawable.indicator_normal_gray);
            indicatorLayout.addView(indicators[i]);
        }
        if (pageCount > 0) {
            indicators[currentPage].setImageResource(R.drawable.indicator_selected);
        }
    }
}
