/*
 * Configures a guide screen on top of IdSendOpenEkycGuideUIBase. That base receives the screen id
 * UI_525, its title resources, a step count of 1 and NUI0526 as the next screen. loadContent
 * writes request code 52, with transition and flags set to 0, into the shared navigation state.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;
import android.widget.ImageView;

import butterknife.BindView;

import jp.co.cynolia.idsend.framework.IdSendException;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycGuideUIBase;

public class NUI0525 extends IdSendOpenEkycGuideUIBase {

    @BindView(R.id.btn_next)
    ImageView buttonNext;

    @Override
    protected void loadContent() {
        NavigationState navStatus = NavigationHolder.state;
        navStatus.setRequestCode(52);
        navStatus.setTransition(0);
        navStatus.setFlags(0);
    }

    @Override
    protected void loadEkycData() throws IdSendException {
        // The base loading runs first, and only then is the next button's image replaced with this
        // screen's own drawable.
        super.loadEkycData();
        // ボタンイメージ変更
        buttonNext.setImageResource(R.drawable.btn_goto_guidance_front);
    }

    @Override
    protected int getPageTitleRes() {
        return R.string.page_0525;
    }

    @Override
    protected String getScreenId() {
        return "UI_525";
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0526.class);
    }

    @Override
    protected int getGuideStepCount() {
        return 1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0525_title;
    }
}
