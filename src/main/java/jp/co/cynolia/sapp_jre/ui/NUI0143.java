/*
 * Shows a screen with an image whose URL comes from the app update info. The user leaves it only
 * through resumeOrRestart, which both the back key and the home button reach. ButterKnife binds
 * the image view and the home button click in onCreate.
 */
package jp.co.cynolia.sapp_jre.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.lib.lazylist.ImageLoader;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.base.util.AnalyticsTracker;

public class NUI0143 extends BaseActivity {

    @BindView(R.id.img_0143_tell)
    protected ImageView tellImageView;

    @Override
    protected void loadContent() {
        NavigationHolder.navigation.setTransition(0);
        NavigationHolder.navigation.setFlags(7);
    }

    /**
     * Consumes only the back key's ACTION_DOWN and calls resumeOrRestart. Every other event,
     * including the back key's ACTION_UP, goes to the default dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            resumeOrRestart();
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.actv_0143);
        ButterKnife.bind(this);

        String url;
        ImageLoader imageLoader = new ImageLoader(applicationContext);
        AppUpdateInfo appUpdateInfo = applicationContext.getAppUpdateInfo();

        // Without update info there is no URL, so the image view keeps what the layout gives it.
        if (null != appUpdateInfo) {
            url = appUpdateInfo.getExtraParam(getString(R.string.outer_url_QuickLogin_Error_CustomerCenter));
            imageLoader.displayImage(url, tellImageView);
        }
    }

    @OnClick(R.id.btn_ui0143_home)
    protected void onHomeButtonClick() {
        resumeOrRestart();
    }

    @Override
    protected void onStart() {
        super.onStart();
        AnalyticsTracker.trackPageByResIdOnly(R.string.page_0143, R.string.channel_login);
    }
}
