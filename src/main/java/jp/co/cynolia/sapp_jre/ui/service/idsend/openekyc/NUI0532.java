/*
 * Supplies the guide shown between the tilted check and the back capture: screen id UI_532, its
 * titles, one guide step and NUI0533 next. Like NUI0529, it does not override loadContent.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycGuideUIBase;

public class NUI0532 extends IdSendOpenEkycGuideUIBase {

    @Override
    protected int getPageTitleRes() {
        return R.string.page_0532;
    }

    @Override
    protected String getScreenId() {
        return "UI_532";
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0533.class);
    }

    @Override
    protected int getGuideStepCount() {
        return 1;
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0532_title;
    }
}
