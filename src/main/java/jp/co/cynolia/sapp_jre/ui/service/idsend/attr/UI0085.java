/*
 * Confirms or rejects the picture just taken, shown as a view from the framework's ViewProvider
 * inside a panel that slides up over it. onStart inserts that view for the current picture number
 * and wires the three buttons, and onStop undoes both. Every button first slides the panel away.
 * Retry then closes this screen, next either moves to the next picture in UI0084 or to UI0086
 * after the last one, and confirm only reveals the preview label. A change reported by the
 * ViewProvider enables the next button and slides the panel back in.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.attr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.idsend.framework.PreferenceStore;
import jp.co.cynolia.idsend.framework.ViewProvider;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendBaseActivity;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendDetail;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class UI0085 extends IdSendBaseActivity {

    private LinearLayout.LayoutParams layoutParams;
    private Animation.AnimationListener animationListener;
    private ViewGroup previewLayout;
    private ViewProvider.ChangeListener previewCallback;
    private int pictureNumber;
    /**
     * This starts false, so the next button stays grey and disabled until the ViewProvider reports
     * a change.
     */
    private boolean nextEnabled;
    /**
     * Set only by the retry button and never cleared, so every later slide-out in this instance
     * ends by finishing the screen.
     */
    private boolean finishAfterSlide;

    private void updateNextButton() {
        Button btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setEnabled(nextEnabled);
        // Enabled shows black text. Disabled shows a medium grey (0xaa in each channel).
        btn_next.setTextColor((nextEnabled ? Color.BLACK : Color.rgb(0xaa, 0xaa, 0xaa)));
    }

    private Animation.AnimationListener createAnimationListener() {
        return new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                findViewById(R.id.layer_ui0085).setVisibility(View.INVISIBLE);
                if (finishAfterSlide) {
                    finish();
                } else if (pictureNumber == IdSendDetail.current.getIndex()) {
                    startScreen(new Intent(UI0085.this, UI0086.class));
                } else {
                    Intent retakeIntent = new Intent(UI0085.this, UI0084.class);
                    retakeIntent.putExtra("CurrentPictureNumber", pictureNumber+1);
                    startActivity(retakeIntent);
                }
            }
        };
    }

    private ViewProvider.ChangeListener createPreviewCallback() {
        return new ViewProvider.ChangeListener() {
            @Override
            public void onChanged() {
                // Any change from the ViewProvider unlocks the next button and brings the panel
                // back in view.
                nextEnabled = true;
                updateNextButton();
                slideInPreview();
            }
        };
    }

    private void slideOutLayer(Animation.AnimationListener listener) {
        // The panel moves from its place down by a full screen height over 500 ms. The listener,
        // which may be null, runs the navigation when the move ends.
        final TranslateAnimation slideOutAnim = new TranslateAnimation(0, 0, 0, AppContextHelper.getDisplayMetrics().heightPixels);
        slideOutAnim.setDuration(500);
        slideOutAnim.setAnimationListener(listener);
        findViewById(R.id.layer_ui0085).startAnimation(slideOutAnim);
    }

    private void slideInPreview() {
        // The label is hidden while the panel covers the screen. The confirm button shows it
        // again.
        findViewById(R.id.preview_info).setVisibility(View.INVISIBLE);
        final TranslateAnimation slideInAnim = new TranslateAnimation(0, 0, AppContextHelper.getDisplayMetrics().heightPixels, 0);
        slideInAnim.setDuration(500);
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // The panel is made visible when the slide starts, so it rises from below the
                // screen instead of appearing before it moves.
                findViewById(R.id.layer_ui0085).setVisibility(View.VISIBLE);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
        findViewById(R.id.layer_ui0085).startAnimation(slideInAnim);
    }

    @Override
    protected void onItemSelected2(int id) {
        // Next and retry share the same slide-out. Retry only adds the flag that makes the
        // animation's end finish this screen.
        if (id == R.id.btn_next || id == R.id.btn_retry) {
            if (id == R.id.btn_retry) {
                finishAfterSlide = true;
            }
            slideOutLayer(animationListener);
        } else if (id == R.id.btn_confirm) {
            // No listener is passed, so confirm never navigates. The panel is also set GONE right
            // away while its slide animation is started.
            slideOutLayer(null);
            findViewById(R.id.layer_ui0085).setVisibility(View.GONE);
            findViewById(R.id.preview_info).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void loadContent() {
        NavigationHolder.current.setRequestCode(52);
        NavigationHolder.current.setTransition(0);
        NavigationHolder.current.setFlags(6);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        PreferenceStore preferenceStore = IdSendBaseActivity.idSendSession.getPreferences("extra");
        findTextView(R.id.preview_info).setText(preferenceStore.getString("UI_85/Label"));
        findTextView(R.id.txt_desc).setText(IdSendDetail.current.getLastName());
        findButton(R.id.btn_next).setText(preferenceStore.getString("UI_85/Button1"));
        findButton(R.id.btn_confirm).setText(preferenceStore.getString("UI_85/Button2"));
        findButton(R.id.btn_retry).setText(preferenceStore.getString("UI_85/Button3"));
        // Picture 1 shows the detail's last name. Every later picture overwrites the same text
        // with the furigana.
        if (1 != pictureNumber) {
            findTextView(R.id.txt_desc).setText(IdSendDetail.current.getFurigana());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (BaseActivity.isAndroid412())
        {
            // Hardware acceleration
            getWindow().setFlags(1 << 24, 1 << 24);
        }
        setContentView(R.layout.ui_0085);
        pictureNumber = getIntent().getIntExtra("CurrentPictureNumber", 1);
        previewLayout = (ViewGroup) findViewById(R.id.layout_preview);
        // Full-size, top-aligned params, reused each onStart when the provider's view is inserted.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layoutParams.gravity = Gravity.TOP;
        animationListener = createAnimationListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        layoutParams = null;
        previewLayout = null;
        previewCallback = null;
        animationListener = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateNextButton();
        slideInPreview();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViewProvider provider = IdSendBaseActivity.idSendSession.getViewProvider();
        previewCallback = createPreviewCallback();
        provider.addChangeListener(previewCallback);
        try {
            // The provider's view for this picture number goes at index 0, behind the layout's
            // other children. A failure is reported with the restart message, and the buttons are
            // still wired afterwards.
            previewLayout.addView(provider.getViewById(pictureNumber), 0, layoutParams);
        } catch (IdSendException e) {
            onError2(new jp.co.cynolia.sapp_jre.base.exception.IdSendException(R.string.MSG_IDSEND_CRITICAL_RESTART));
        }

        findViewById(R.id.btn_next).setOnClickListener(this);
        setBackgroundFromResource(R.id.btn_next, R.drawable.button_gray);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        setBackgroundFromResource(R.id.btn_confirm, R.drawable.button_gray);
        findViewById(R.id.btn_retry).setOnClickListener(this);
        setBackgroundFromResource(R.id.btn_retry, R.drawable.button_black);
        AnalyticsTracker.trackPageByNameOnly(super.getLocalizedString(R.string.page_0085), R.string.channel_sendingdocument);
    }

    @Override
    protected void onStop() {
        super.onStop();
        IdSendBaseActivity.idSendSession.getViewProvider().removeChangeListener(previewCallback);
        findViewById(R.id.btn_next).setOnClickListener(null);
        findViewById(R.id.btn_confirm).setOnClickListener(null);
        findViewById(R.id.btn_retry).setOnClickListener(null);
        clearBackground(R.id.btn_next);
        clearBackground(R.id.btn_confirm);
        clearBackground(R.id.btn_retry);
        // Clearing the preview container here keeps the next onStart from stacking a second
        // provider view.
        previewLayout.removeAllViews();
    }
}
