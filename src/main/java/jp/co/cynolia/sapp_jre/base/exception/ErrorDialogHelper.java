/*
 * Turns a dialog result code into the click listener for that dialog and offers helpers that read
 * and format string resources. The codes come, among other places, from getResultCode in
 * IdSendException, RetryException and ServiceException, and several codes share one listener. Each
 * listener works through the NavigationHolder passed to the constructor, which is shared by every
 * listener this instance creates: it checks isAllowedToNavigate, runs one navigation action only
 * for one specific button (neutral or positive), and then dismisses the dialog. The Resources
 * object is taken from AppContextHelper's context when the helper is constructed, so that context
 * must exist by then.
 */
package jp.co.cynolia.sapp_jre.base.exception;

import android.content.DialogInterface;
import android.content.res.Resources;

import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.ui.BaseServiceActivity;
import jp.co.cynolia.sapp_jre.base.util.StringUtils;
import jp.co.cynolia.sapp_jre.ui.NUI0002;

/**
 * ダイアログ表示の共通ヘルパークラスです。<br>
 *
 */
public final class ErrorDialogHelper {

    /**
     * 結果コード(10100)。
     */
    public static final int CODE_10100 = 10100;

    /**
     * 結果コード(10200)。
     */
    public static final int CODE_10200 = 10200;

    /**
     * 結果コード(10300)。
     */
    public static final int CODE_10300 = 10300;

    /**
     * 結果コード(10400)。
     */
    public static final int CODE_10400 = 10400;

    /**
     * 結果コード(10500)。
     */
    public static final int CODE_10500 = 10500;
    
    /**
     * 業務エラーの結果コード(15100)。
     */
    public static final int CODE_15100 = 15100;

    /**
     * 再試行時の結果コード(20100)。
     */
    public static final int CODE_20100 = 20100;

    /**
     * 再試行時の結果コード(20200)。
     */
    public static final int CODE_20200 = 20200;

    /**
     * 再試行時の結果コード(20300)。
     */
    public static final int CODE_20300 = 20300;

    /**
     * 結果コード(20400)。
     */
    public static final int CODE_20400 = 20400;

    /**
     * ID送信の結果コード(30100)。
     */
    public static final int CODE_30100 = 30100;

    /**
     * ID送信の結果コード(30200)。
     */
    public static final int CODE_30200 = 30200;

    /**
     * 結果コード(40100)。
     */
    public static final int CODE_40100 = 40100;

    /**
     * 結果コード(40110)。
     */
    public static final int CODE_40110 = 40110;

    /**
     * 結果コード(40120)。
     */
    public static final int CODE_40120 = 40120;

    /**
     * 結果コード(40200)。
     */
    public static final int CODE_40200 = 40200;

    /**
     * 結果コード(40300)。
     */
    public static final int CODE_40300 = 40300;

    /**
     * 結果コード(40400)。
     */
    public static final int CODE_40400 = 40400;

    /**
     * 結果コード(40500)。
     */
    public static final int CODE_40500 = 40500;

    /**
     * 結果コード(40600)。
     */
    public static final int CODE_40600 = 40600;

    /**
     * 結果コード(40700)。
     */
    public static final int CODE_40700 = 40700;

    /**
     * 結果コード(40800)。
     */
    public static final int CODE_40800 = 40800;

    /**
     * 結果コード(40900)。
     */
    public static final int CODE_40900 = 40900;

    /**
     * 結果コード(41000)。
     */
    public static final int CODE_41000 = 41000;

    /**
     * 結果コード(41100)。
     */
	public static final int CODE_41100 = 41100;

	/**
     * 画面遷移を行うクラス。
     */
    private final NavigationHolder navigator;

    /** リソースインスタンス */
    private final Resources resources;

    /**
     * 結果コードを元にクリックリスナーの振り分けを行います。
     * 
     * @param whichCode クリックリスナー判別コード
     * @return クリックリスナー。該当しないコードの場合はnull
     */
    public DialogInterface.OnClickListener createClickListener(int whichCode) {
        // A code with no case below, such as the 0 that ServiceException.getResultCode returns
        // when nothing matches, yields null, and the caller has to deal with that.
        DialogInterface.OnClickListener clickListener = null;

        switch (whichCode) {
        case ErrorDialogHelper.CODE_10100:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Every listener checks isAllowedToNavigate first. When it returns false,
                    // the click does nothing, and the dialog is not even dismissed.
                    if (navigator.isAllowedToNavigate()) {
                        // Only the neutral button ends the app. Any other button just dismisses
                        // the dialog.
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            navigator.killApp();
                        }
                        // Dismissal runs after the optional action, for whichever button was
                        // pressed.
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_10200:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            // Pressing neutral on the top screen goes to the landing screen; on
                            // any other screen it restarts the current activity instead.
                            if (AppContextHelper.isOnTopScreen()) {
                                navigator.navigateToLanding();
                            } else {
                                navigator.restartActivity();
                            }
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_10300:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // Only the positive button navigates to landing; negative or neutral just
                        // closes the dialog.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            navigator.navigateToLanding();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_10400:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            // Positive asks the navigator to handle the service request; other
                            // buttons only dismiss.
                            navigator.onServiceRequested();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_10500:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            // Neutral hands control to the pending-intent handling.
                            navigator.handlePendingIntent();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_15100:
            //ダイアログを閉じるのみ
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Any button only closes the dialog; no navigation happens.
                    if (navigator.isAllowedToNavigate()) {
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_20100:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // Both conditions must hold. Unlike 10200, pressing neutral off the top
                        // screen does nothing beyond dismissing.
                        if (DialogInterface.BUTTON_NEUTRAL == which && AppContextHelper.isOnTopScreen()) {
                            navigator.navigateToLanding();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_20200:
        // RetryException returns 20200 when its sub-code is not -9999 and its error code is not
        // one of the three network, clause or parse messages, so those retries share this listener
        // with 20400.
        case ErrorDialogHelper.CODE_20400:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            // killApp runs before clearInputFields, so the input fields are
                            // cleared only after the app-ending call returns.
                            navigator.killApp();
                            ErrorDialogHelper.this.navigator.clearInputFields();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_20300:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // RetryException gives 20300 for the network, clause and
                        // parse-service-menu messages. Positive calls onEmptyEvent here.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            navigator.onEmptyEvent();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_30100:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // IdSendException gives 30100 for any error code other than
                        // MSG_IDSEND_CRITICAL_RESTART. Neutral goes to landing.
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                        	ErrorDialogHelper.this.navigator.navigateToLanding();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_30200:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            // 30200 is the IdSendException code for MSG_IDSEND_CRITICAL_RESTART.
                            // Neutral resumes or restarts through the navigator.
                            navigator.resumeOrRestart();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_40100:
        case ErrorDialogHelper.CODE_40110:
        // All three codes share this single listener, so they behave the same way.
        case ErrorDialogHelper.CODE_40120:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            // 表示中の画面がNUI0002の場合はフラグを立てる
                            if (AppContextHelper.currentScreenContains(NUI0002.class.getSimpleName())) {
                                // The flag is set before handlePendingIntent, and only while NUI0002
                                // is the screen shown. It is not reset here.
                                BaseServiceActivity.loading = true;
                            }
                            // This call runs whether or not the NUI0002 flag was set.
                            ErrorDialogHelper.this.navigator.handlePendingIntent();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_40200:
        case ErrorDialogHelper.CODE_40300:
        // These three codes only close the dialog, just as 15100 does.
        case ErrorDialogHelper.CODE_40800:
            //ダイアログを閉じるのみ
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_40400:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // Here the positive button triggers pending-intent handling, while 40600
                        // and 40700 use neutral for the same action.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            ErrorDialogHelper.this.navigator.handlePendingIntent();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_40500:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // Positive goes to landing, the same behavior as 10300.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                        	ErrorDialogHelper.this.navigator.navigateToLanding();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_40600:
        case ErrorDialogHelper.CODE_40700:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // Neutral handles the pending intent, with no screen check, unlike the
                        // 40100 group.
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            ErrorDialogHelper.this.navigator.handlePendingIntent();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_40900:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        // Positive resumes or restarts, whereas 30200 reaches the same action
                        // through neutral.
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            navigator.resumeOrRestart();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        case ErrorDialogHelper.CODE_41000:
            clickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (navigator.isAllowedToNavigate()) {
                        if (DialogInterface.BUTTON_NEUTRAL == which) {
                            // Neutral calls onErrorCode on the navigator before dismissing.
                            navigator.onErrorCode();
                        }
                        navigator.dismissDialog(dialog);
                    }
                }
            };
            break;
        default:
            // Returning null tells the caller that no listener exists for this code.
            clickListener = null;
        }
        return clickListener;
    }

    /**
     * リソースIDに対応する文字列を取得します。<br>
     * <br>
     * 
     * @param resourceId リソースID
     * @return 対応するString
     */
    public String getString(int resourceId) {
        // The lookup goes to the Resources captured in the constructor, not to a fresh context.
        return resources.getString(resourceId);
    }

    /**
     * リソースIDから文字列を取得し、表示用に変換します。<br>
     * <br>
     * 
     * @param resourceId リソースID
     * @return 変換済みの対応するString
     */
    public String getDisplayString(int resourceId) {
        // The raw resource text goes through StringUtils.formatMessage, the same call
        // ServiceException applies to its messages.
        return StringUtils.formatMessage(resources.getString(resourceId));
    }

    /**
     * リソースIDに対応する文字列文言をフォーマットします。<br>
     * リソース文言の中の置換文字列「{0}」を、引数のリソースIDに対応する文字列に置換します。<br>
     * リソース文言の中に「{0}」が存在しない場合は、引数の文字列は無視されます。<br>
     * <br>
     * 
     * @param str 元文字列リソースID
     * @param value 変換文字列リソースID
     * @return フォーマットした文字列
     */
    public String formatStringWithResource(int str, int value) {
        // String.replace swaps every "{0}", so for "Error {0}" with a value resource "network" the
        // result is "Error network". The value resource is looked up only when the placeholder
        // exists.
        if (resources.getString(str).contains("{0}")) {
            return resources.getString(str).replace("{0}", getString(value));
        }
        return resources.getString(str);
    }

    /**
     * リソースIDに対応する文字列文言の置換文字列「{0}」を引数の文字列に置換して返します。<br>
     * リソース文言の中に「{0}」が存在しない場合は、引数の文字列は無視されます。
     * 
     * @param str 元文字列リソースID
     * @param value 変換文字列
     * @return 変換後文字列
     */
    public String formatString(int str, String value) {
        if (resources.getString(str).contains("{0}")) {
            // value must not be null when the text contains "{0}", because String.replace throws
            // on a null replacement. Without the placeholder, value is ignored.
            return resources.getString(str).replace("{0}", value);
        }
        return resources.getString(str);
    }

    /**
     * コンストラクタ。<br>
     * 
     * @param navigator 画面遷移を行うクラス。
     */
    public ErrorDialogHelper(NavigationHolder navigator) {
        this.navigator = navigator;
        // The Resources object is read once here and then reused by every string helper of this
        // instance.
        resources = AppContextHelper.getContext().getResources();
    }

}
