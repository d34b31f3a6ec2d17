/*
 * Supplies the settings of a shared guide-screen base for screen id UI_540: two guide steps, a
 * fixed title, and a page title chosen by status.getState(), where state 1 gives the A variant and
 * any other value the B variant. NUI0541 is the next screen.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycGuideUIBase;

public class NUI0540 extends IdSendOpenEkycGuideUIBase {

    @Override
    protected String getScreenId() {
        return "UI_540";
    }

    @Override
    protected int getGuideStepCount() {
        return 2;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0540_title;
    }

    @Override
    protected int getPageTitleRes() {
        return status.getState() == 1
                          ? R.string.page_0540_A
                          : R.string.page_0540_B;
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0541.class);
    }
}
