/*
 * Contract a host activity meets so helpers can show messages and yes/no dialogs and read the
 * tracking target.
 */
package jp.co.cynolia.sapp_jre.base.service.common;

import android.content.DialogInterface;
import android.view.View;

public interface DialogHost {

    /**
     * AgeVerificationHelper tracks dialog clicks only when screenName is non-empty.
     */
    class DialogTarget {
        public String screenName;
        public int id;
    }

    void showMessage(String message);
    void showConfirmDialog(DialogInterface.OnClickListener al, String title, View content, String positive, String negative);
    DialogTarget getTarget();

}
