/*
 * Runs a paged image guide whose images come from the app update info. Two stacked pages take
 * turns: the first shows the current image and the second is preloaded with the next one.
 * Advancing fades the second page in over the first, then copies that image onto the first page,
 * hides the second and preloads the following image. currentStep is shared by the image loaders,
 * the button update and tracking, and it advances only after each fade ends. Back and every close
 * control leave the guide the same way.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI1303 extends BaseServiceActivity {
    @BindView(R.id.first_step_page)
    protected RelativeLayout firstStepPage;
    @BindView(R.id.second_step_page)
    protected RelativeLayout secondStepPage;
    @BindView(R.id.guide_csf1)
    protected ImageView guideCsf1View;
    @BindView(R.id.guide_csf2)
    protected ImageView guideCsf2View;

    ImageLoader imageLoader;

    /**
     * Starts empty so the size checks below still hold when no update info or no images are
     * supplied; with no images the steps still advance but no image is ever set.
     */
    private List<String> guideImages = new ArrayList<>();
    /**
     * Index of the image held by the second page, which also equals the number of the step on
     * screen; with three images it goes 1, 2, 3.
     */
    private int currentStep = 1;

    /**
     * Does nothing here; the images are set up in onCreate instead.
     */
    @Override
    protected void loadContent() {
    }

    @OnClick({R.id.iv_ui1303_cancel, R.id.tv_ui1303_close_guide, R.id.tv_ui1303_close_guide_and_use_app})
    public void onClickFinish(View view) {
        finishGuide();
    }

    @OnClick({R.id.tv_ui1303_next_guide})
    public void onClickNext(View view) {
        // A tap refused by the 500 ms check starts no fade and does not advance the step.
        if (!BaseActivity.isClickAllowed(500L)) {
            return;
        }
        // Checked before the fade, while currentStep still names the page being left, so the
        // buttons switch as the last page arrives.
        updateButtonsForLastStep();
        crossFade(secondStepPage, firstStepPage);
    }

    @Override
    public void dismissProgress() {
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_1303);

        ButterKnife.bind(this);

        imageLoader = new ImageLoader(applicationContext);
        if (applicationContext.getAppUpdateInfo() != null) {
            // Only a non-empty list replaces the empty default; the first image goes on the
            // visible page and the second, if any, is preloaded behind it.
            if (applicationContext.getAppUpdateInfo().getHowtoUseBasicGuideImages().size() > 0) {
                guideImages = applicationContext.getAppUpdateInfo().getHowtoUseBasicGuideImages();
                imageLoader.displayImage(guideImages.get(0), guideCsf1View);
                loadSecondGuideImage();
                // A single image is already the last page, so the finish button is shown at once.
                if (guideImages.size() == 1) {
                    updateButtonsForLastStep();
                }
            }
        }

        AnalyticsTracker.trackPageByResIdOnly(R.string.page_1303_1, R.string.channel_guide);
    }

    @Override
    public Intent buildIntent(final String[] classNm, final String id) {
        return null;
    }

    @Override
    public void onBackPressed() {
        // Does not call super; back leaves the guide exactly like the close controls.
        finishGuide();
    }

    private void crossFade(final @NonNull View targetView, final @NonNull View hiddenView) {
        // Set the content view to 0% opacity but visible, so that it is visible
        // (but fully transparent) during the animation.
        final int shortAnimationDuration = getResources().getInteger(android.R.integer.config_longAnimTime);
        targetView.setAlpha(0f);
        targetView.setVisibility(View.VISIBLE);

        // Animate the content view to 100% opacity, and start fading out
        targetView.animate()
                .alpha(1f)
                .setDuration(shortAnimationDuration)
                .setListener(null);

        // Animate the hidden view to 0% opacity. After the animation ends,
        // move on to the next step and load its images.
        hiddenView.animate()
                .alpha(0f)
                .setDuration(shortAnimationDuration)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(final Animator animation) {
                        // showNextStep increments currentStep first, so loadSecondGuideImage then
                        // preloads the image after the one now on screen.
                        showNextStep();
                        loadSecondGuideImage();
                    }
                });
    }

    private void finishGuide() {
        finish();
        openServiceMainScreen();
    }

    private void loadSecondGuideImage() {
        if (guideImages.size() > currentStep) {
            imageLoader.displayImage(guideImages.get(currentStep), guideCsf2View);
        }
    }

    /**
     * Show the current step on the first step page and track it.
     */
    private void showNextStep() {
        // Add set image content to first step page.
        if (guideImages.size() > currentStep) {
            imageLoader.displayImage(guideImages.get(currentStep), guideCsf1View);
        }
        // The first page was faded to 0 and must be made opaque again, because it becomes the
        // front page once the second page is hidden.
        firstStepPage.setAlpha(1.0f);
        secondStepPage.setVisibility(View.GONE);
        // Pre-increment makes the tracked name carry the new step, e.g. JRE_1303_2 after the first
        // advance.
        AnalyticsTracker.trackPageByNameOnly(
                String.format("JRE_1303_%s", ++currentStep), R.string.channel_guide);
    }

    private void updateButtonsForLastStep() {
        // True when the page about to appear is the last one: with three images and currentStep 2,
        // the size 3 equals 2 + 1.
        if(guideImages.size() == 1 || guideImages.size() == currentStep + 1){
            findViewById(R.id.tv_ui1303_close_guide).setVisibility(View.GONE);
            findViewById(R.id.tv_ui1303_next_guide).setVisibility(View.GONE);
            findViewById(R.id.tv_ui1303_close_guide_and_use_app).setVisibility(View.VISIBLE);
        }
    }
}
