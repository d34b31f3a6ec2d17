/*
 * Configures the photo check that follows the tilted capture in NUI0530. It supplies one required
 * photo, side code 2, this screen's title, label and two check text resources, and NUI0532 as the
 * next screen, all consumed by IdSendOpenEkycPhotoCheckUIBase.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycPhotoCheckUIBase;

public class NUI0531 extends IdSendOpenEkycPhotoCheckUIBase {

    @Override
    protected int getPageTitleRes() {
        return R.string.page_0531;
    }

    @Override
    protected String getScreenId() {
        return "UI_531";
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0531_title;
    }

    @Override
    protected int getRequiredPhotoCount() {
        return 1;
    }

    @Override
    protected int getPhotoSideCode() {
        // The shown check screens use 0, 2 and 4 after the front, tilted and back captures
        // respectively.
        return 2;
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0532.class);
    }

    @Override
    protected int getLabel1Res() {
        return R.string.str_ui0531_label1;
    }

    @Override
    protected int getCheck1Res() {
        return R.string.str_ui0531_check1;
    }

    @Override
    protected int getCheck2Res() {
        return R.string.str_ui0531_check2;
    }

}
