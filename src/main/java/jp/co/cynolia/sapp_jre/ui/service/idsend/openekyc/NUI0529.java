/*
 * Supplies the guide shown between the front check and the tilted capture: screen id UI_529, its
 * titles, one guide step and NUI0530 next. It does not override loadContent, so it writes no
 * navigation values itself.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycGuideUIBase;

public class NUI0529 extends IdSendOpenEkycGuideUIBase {

    @Override
    protected int getPageTitleRes() {
        return R.string.page_0529;
    }

    @Override
    protected String getScreenId() {
        return "UI_529";
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0530.class);
    }

    @Override
    protected int getGuideStepCount() {
        return 1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0529_title;
    }
}
