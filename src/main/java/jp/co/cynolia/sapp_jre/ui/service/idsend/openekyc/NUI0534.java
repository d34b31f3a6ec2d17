/*
 * Configures the photo check that follows the back capture in NUI0533. It supplies one required
 * photo, side code 4, screen id UI_534, title, label and check texts, and NUI0540 as the next
 * screen, which ends the capture-and-check chain in these screens.
 */
package jp.co.cynolia.sapp_jre.ui.service.idsend.openekyc;

import android.content.Intent;

import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendOpenEkycPhotoCheckUIBase;

public class NUI0534 extends IdSendOpenEkycPhotoCheckUIBase {

    @Override
    protected int getPageTitleRes() {
        return R.string.page_0534;
    }

    @Override
    protected String getScreenId() {
        return "UI_534";
    }

    @Override
    protected int getTitleRes() {
        return R.string.str_ui0534_title;
    }

    @Override
    protected int getRequiredPhotoCount() {
        return 1;
    }

    @Override
    protected int getPhotoSideCode() {
        // Side code 4 goes with the back capture, while the front and tilted checks use 0 and 2.
        return 4;
    }

    @Override
    protected Intent getNextIntent() {
        return new Intent(this, NUI0540.class);
    }

    @Override
    protected int getLabel1Res() {
        return R.string.str_ui0534_label1;
    }

    @Override
    protected int getCheck1Res() {
        return R.string.str_ui0534_check1;
    }

    @Override
    protected int getCheck2Res() {
        return R.string.str_ui0534_check2;
    }

}
