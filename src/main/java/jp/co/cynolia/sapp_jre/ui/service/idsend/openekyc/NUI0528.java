/*
 * Configures the photo check that follows the front capture in NUI0527, for
 * IdSendOpenEkycPhotoCheckUIBase. It supplies screen id UI_528, one required photo, side code 0,
 * title, label and two check texts, and NUI0529 as the next screen.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycPhotoCheckUIBase;

public class NUI0528 extends IdSendOpenEkycPhotoCheckUIBase {

    @Override
    protected int getPageTitleRes() {
        return R.string.page_0528;
    }

    @Override
    protected String getScreenId() {
        return "UI_528";
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0528_title;
    }

    @Override
    protected int getRequiredPhotoCount() {
        // Each of the shown check screens requires exactly one photo.
        return 1;
    }

    @Override
    protected int getPhotoSideCode() {
        // Side code 0 pairs with the front capture, while the tilted and back checks use 2 and 4.
        return 0;
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0529.class);
    }

    @Override
    protected int getLabel1Res() {
        return R.string.str_ui0528_label1;
    }

    @Override
    protected int getCheck1Res() {
        return R.string.str_ui0528_check1;
    }

    @Override
    protected int getCheck2Res() {
        return R.string.str_ui0528_check2;
    }

}
