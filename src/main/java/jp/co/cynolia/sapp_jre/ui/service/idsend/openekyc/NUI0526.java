/*
 * Supplies guide-screen values to IdSendOpenEkycGuideUIBase: screen id UI_526, its title
 * resources, one guide step and NUI0527 as the next screen. loadContent writes the same navigation
 * values as NUI0525.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationState;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycGuideUIBase;

public class NUI0526 extends IdSendOpenEkycGuideUIBase {

    @Override
    protected void loadContent() {
        // Values written here stay in the shared static state until another screen overwrites
        // them.
        NavigationState navStatus = NavigationHolder.state;
        navStatus.setRequestCode(52);
        navStatus.setTransition(0);
        navStatus.setFlags(0);
    }

    @Override
    protected int getPageTitleRes() {
        return R.string.page_0526;
    }

    @Override
    protected String getScreenId() {
        return "UI_526";
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0527.class);
    }

    @Override
    protected int getGuideStepCount() {
        return 1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0526_title;
    }

}
