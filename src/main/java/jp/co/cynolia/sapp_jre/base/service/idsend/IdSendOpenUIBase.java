/*
 * Abstract base activity for the ID-submission screens. onCreate takes the shared screen state
 * from IdSendSessionManager and the PictureSession and its IdSendStatus from IdSendBaseActivity,
 * and restores sendMethod; onStart writes sendMethod, or an intent override of it, back into that
 * status. setNextIntent, setNextActivity and finishWithoutIntent record a destination, mark a
 * request pending and call sendRequest; buildIntent then stores the last send date and performs
 * the recorded move, while dismissProgress decides whether that pending state survives. EkycStepUI
 * draws a three-step progress bar from the status state.
 */
package jp.co.cynolia.sapp_jre.base.service.idsend;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.Date;
import java.util.Objects;

import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.struct.ScreenState;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramCallback2;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramFieldParser;
import jp.co.cynolia.sapp_jre.base.telegram.TelegramType;
import jp.co.cynolia.sapp_jre.ui.UI0001;
import jp.co.cynolia.sapp_jre.ui.service.common.ServiceTransition;
import jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc.NUI0523;

public abstract class IdSendOpenUIBase extends IdSendBaseActivity {
    /**
     * Set only by finishWithoutIntent: with no pendingIntent, buildIntent then finishes the
     * activity instead of handing off to the superclass.
     */
    private boolean finishPending;
    private Intent pendingIntent;
    protected ScreenState sessionData;
    protected PictureSession idSendService = null;
    protected int sendMethod = 0;
    protected IdSendStatus status = null;
    /**
     * True between a navigation call and the next dismissProgress; while it is true,
     * dismissProgress relabels the request instead of tearing the state down.
     */
    private boolean telegramPending = false;

    protected void setTextFromResource(TextView view, @StringRes int resId) {
        view.setText(AppContextHelper.getContext().getResources().getString(resId));
    }

    /**
     * The page is built as the head resource, then the requested body, then the tail resource, and
     * loaded with a null base URL as UTF-8 HTML.
     */
    protected void loadWebContent(WebView webView, @StringRes int resId) {
        String str = AppContextHelper.getContext().getResources().getString(R.string.str_common_idsend_webview_head_romance) + AppContextHelper.getContext().getResources().getString(resId);
        webView.loadDataWithBaseURL(null, str + AppContextHelper.getContext().getResources().getString(R.string.str_common_idsend_webview_tail), "text/html", "utf-8", null);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        // Returning true consumes the long press, so the WebView's default long-press handling
        // never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
    }

    /**
     * Each call replaces any destination recorded earlier; it also clears finishPending, so the
     * last navigation call before the request completes is the one that wins.
     */
    public final void setNextIntent(Intent intent) {
        this.telegramPending = true;
        this.finishPending = false;
        this.pendingIntent = intent;
        sendRequest();
    }

    public final void setNextActivity(Class<?> cls) {
        setNextIntent(new Intent(this, cls));
    }

    /**
     * Clearing pendingIntent here matters: buildIntent checks pendingIntent before finishPending,
     * so a leftover intent would be started instead of finishing.
     */
    protected final void finishWithoutIntent() {
        this.telegramPending = true;
        this.finishPending = true;
        this.pendingIntent = null;
        sendRequest();
    }

    @Override
    public Intent buildIntent(String[] strArr, String str) {
        // The fourth field (index 3) must be decimal epoch milliseconds; any other text makes
        // Long.parseLong throw before any navigation happens.
        IdSendSessionManager.getInstance().setLastSendDate(new Date(Long.parseLong(TelegramFieldParser.getFieldAt3(strArr))));
        if (this.pendingIntent != null) {
            startScreen(this.pendingIntent);
        } else {
            // With nothing recorded, super.buildIntent decides and its result is returned as is,
            // and the pending fields are left untouched.
            if (!this.finishPending) {
                return super.buildIntent(strArr, str);
            }
            finish();
        }
        // Reached after starting the screen or finishing, so one recorded move runs only once;
        // this path returns null.
        this.pendingIntent = null;
        this.finishPending = false;
        return null;
    }

    @Override
    public void dismissProgress() {
        // While a navigation request is pending, the current request is retagged as T5104 and
        // super.dismissProgress is skipped; the recorded destination stays for buildIntent.
        if (this.telegramPending) {
            TelegramCallback2.currentRequest.setTelegramType(TelegramType.T5104);
        } else {
            // Without a pending request, any stale destination or finish flag is dropped so that a
            // later buildIntent falls through to the superclass.
            this.pendingIntent = null;
            this.finishPending = false;
            super.dismissProgress();
        }
        // Runs on both branches, so only the first dismissProgress after a navigation call gets
        // the retag treatment.
        this.telegramPending = false;
    }

    @Override
    public void startScreenForResult(Intent intent, int requestCode) {
        // Objects.requireNonNull throws if the intent names no component, so implicit intents
        // cannot pass through here. UI0001 bypasses the custom path below and uses the superclass
        // behaviour.
        if (UI0001.class.getName().equals(((ComponentName) Objects.requireNonNull(intent.getComponent())).getClassName())) {
            startScreenWithRequest(intent, requestCode);
            return;
        }
        NavigationState navigationState = NavigationHolder.current;
        // The current title is copied into the tag unless the title is ServiceTransition's class
        // name, so that entry never overwrites the tag.
        if (!ServiceTransition.class.getName().equals(navigationState.getTitle())) {
            navigationState.setTag(navigationState.getTitle());
        }
        resetTransitionType();
        putTransitionExtras(intent, requestCode);
        // startActivity is used, not a for-result start, so requestCode only reaches the extras
        // and the transition animation.
        startActivity(intent);
        applyTransitionAnimation(requestCode);
    }

    /**
     * Always uses request code 1 with the superclass start.
     */
    public void startScreenDefault(Intent intent) {
        startScreenWithRequest(intent, 1);
    }

    public void startScreenWithRequest(Intent intent, int requestCode) {
        super.startScreenForResult(intent, requestCode);
    }

    /**
     * Only 401 and 501 add the timeout flag set to true; every other code opens the same screen
     * without that extra.
     */
    public void openServerErrorScreen(int errorCode) {
        Intent intent = new Intent(this, NUI0523.class);
        if (errorCode == 401 || errorCode == 501) {
            intent.putExtra(getString(R.string.intent_display_server_timeout_error), true);
        }
        startScreen(intent);
    }

    protected void setHtmlText(TextView textView, @StringRes int resId) {
        String string = AppContextHelper.getContext().getResources().getString(resId);
        // API 24 added the flags overload; 0 selects legacy mode there, and older versions fall
        // back to the single-argument form.
        if (Build.VERSION.SDK_INT >= 24) {
            textView.setText(Html.fromHtml(string, 0));
        } else {
            textView.setText(Html.fromHtml(string));
        }
    }

    /**
     * Created and bound on the first updateStepUi call, then reused for the life of the activity.
     */
    private EkycStepUI stepUi = null;

    /**
     * Depends on onCreate having set status, because the state passed as the send method comes
     * from status, not from the sendMethod field.
     */
    protected void updateStepUi(int step, boolean isEnabled) {
        if(this.stepUi == null)
        {
            this.stepUi = new EkycStepUI();
            // Binds against this activity's view tree, so the layout must already be set and must
            // contain all eight step ids.
            ButterKnife.bind(this.stepUi, this);
        }

        this.stepUi.updateSteps(status.getState(), step, isEnabled);
    }

    public class EkycStepUI {

        @BindView(R.id.ekyc_step1)
        ImageView stepIcon1;
        @BindView(R.id.ekyc_step1_text)
        TextView stepLabel1;

        @BindView(R.id.ekyc_step2)
        ImageView stepIcon2;
        @BindView(R.id.ekyc_step2_text)
        TextView stepLabel2;
        @BindView(R.id.ekyc_step2_line)
        View stepLine2;

        @BindView(R.id.ekyc_step3)
        ImageView stepIcon3;
        @BindView(R.id.ekyc_step3_text)
        TextView stepLabel3;
        @BindView(R.id.ekyc_step3_line)
        View stepLine3;

        /**
         * If icon equals current and isEnabled is false, the dot is the current dot; otherwise
         * later icons get the active dot and the rest get the done dot. With current 2 and
         * isEnabled false, icons 1, 2 and 3 get done, current and active; with isEnabled true,
         * icon 2 gets done instead.
         */
        int stepDrawable(int icon, int current, boolean isEnabled){
            return (icon != current || isEnabled) ?
                    ((icon > current) ? R.drawable.step_dot_active : R.drawable.step_dot_done) :
                    R.drawable.step_dot_current;
        }

        public void updateSteps(int sendMethod, int currentStep, boolean isEnabled) {
            // steps 1 to 3 are highlighted up to the current step
            Resources resource = AppContextHelper.getContext().getResources();
            int active = resource.getColor(R.color.black_brown);
            int completed = resource.getColor(R.color.jre_green);
            int inactive = resource.getColor(R.color.inactive_jre);

            // Only 1 selects the camera wording; any other value, including the -1 default state,
            // selects the IC wording.
            if(sendMethod == 1){
                setTextFromResource(this.stepLabel1, R.string.str_common_idsend_ekycflow1_camera);
            } else {
                setTextFromResource(this.stepLabel1, R.string.str_common_idsend_ekycflow1_ic);
            }

            stepLabel1.setTextColor((currentStep >= 1) ? active : inactive);
            stepLabel2.setTextColor((currentStep >= 2) ? active : inactive);
            stepLabel3.setTextColor((currentStep >= 3) ? active : inactive);

            stepLine2.setBackgroundColor((currentStep >= 2) ? completed : inactive);
            stepLine3.setBackgroundColor((currentStep >= 3) ? completed : inactive);

            stepIcon1.setImageResource(stepDrawable(1, currentStep, isEnabled));
            stepIcon2.setImageResource(stepDrawable(2, currentStep, isEnabled));
            stepIcon3.setImageResource(stepDrawable(3, currentStep, isEnabled));
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // This is the singleton's shared instance, so changes made through sessionData are visible
        // to every other screen using it.
        this.sessionData = IdSendSessionManager.getInstance().getSessionInfo();

        // The cast requires the capture session to be a PictureSession; any other type throws
        // ClassCastException here.
        PictureSession idSendSession = (PictureSession) IdSendBaseActivity.idSendSession.getCaptureSession();
        this.idSendService = idSendSession;
        IdSendStatus service = idSendSession.getService();
        this.status = service;
        // A fresh start takes the method from the shared status; a restore takes it from the
        // bundle.
        if (bundle == null) {
            this.sendMethod = service.getState();
        } else {
            int savedMethod = bundle.getInt(getString(R.string.bundle_ekyc_send_method), -1);
            // A missing saved value leaves sendMethod at its initial 0, which onStart then writes
            // into status unless the intent overrides it.
            if (savedMethod == -1) {
                return;
            }
            this.sendMethod = savedMethod;
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saved under the same key that onCreate reads back when it restores.
        bundle.putInt(getString(R.string.bundle_ekyc_send_method), this.sendMethod);
    }

    @Override
    protected void onStart() {
        // A value other than -1 in this extra replaces sendMethod on every start, so it also
        // overrides a restored value.
        int intExtra = getIntent().getIntExtra(getString(R.string.intent_ekyc_send_method_change), -1);
        if (intExtra != -1) {
            this.sendMethod = intExtra;
        }
        // Written before super.onStart, so the shared status already holds this screen's method
        // when the rest of start-up runs.
        this.status.setState(this.sendMethod);
        super.onStart();
    }
}
