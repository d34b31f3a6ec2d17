/*
 * Shows a non-cancellable eKYC progress dialog whose title and message are fixed at construction
 * and whose indicator is chosen by state. onCreate sets up a transparent window sized through
 * DisplayUtil and binds the views. It then sets both texts and adjusts the progress bar and icon.
 */
package jp.co.cynolia.sapp_jre.ui.component.idsend;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.util.DisplayUtil;

/**
 * @class IdSendEkycReadingModal
 * @brief 本人情報提供モジュール -eKYCで読み取り中Dialog
 */
public class IdSendEkycReadingModal extends Dialog {

    @BindView(R.id.ekyc_modal_title)
    TextView titleText;
    @BindView(R.id.ekyc_modal_message)
    TextView messageText;
    @BindView(R.id.ekyc_modal_progressbar)
    ProgressBar progressBar;
    @BindView(R.id.ekyc_modal_title_icon)
    ImageView icon;

    // Strings.
    private String title;
    private String message;
    /**
     * Only 1 and 2 change the layout; any other value leaves the progress bar and icon as the
     * layout declares them.
     */
    private int state;

    public IdSendEkycReadingModal(@NonNull Context context, String title, String message, int state) {
        super(context);

        this.title = title;
        this.message = message;
        this.state = state;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because features cannot be requested once the window
        // has content.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        setContentView(R.layout.ekyc_ic_reading_modal);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = (int) DisplayUtil.percentOfWidth(90.0);
        getWindow().setAttributes(lp);

        ButterKnife.bind(this);
        setCancelable(false);

        // Both texts are set without a null check, unlike the other dialogs, which skip null
        // texts.
        titleText.setText(title);
        messageText.setText(message);

        // 1: プログレスバーを隠す, 2: アイコンを表示してプログレスバーを隠す
        switch (state) {
            case 1:
                progressBar.setVisibility(View.GONE);
                break;
            // State 2 makes the icon visible in place of the hidden progress bar.
            case 2:
                icon.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                break;
        }
    }
}
