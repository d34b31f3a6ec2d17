package jp.co.cynolia.sapp_jre.base.util;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import jp.co.fenvarel.onboarding.iccardsdk.types.error.DriverLicenseErrorRetryCounterResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.MyNumberErrorRetryCounterResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.AdditionalDataInfo;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberDetailedDataResult;
import jp.co.fenvarel.onboarding.sdk.FenvarelKycSdkFactory;
import jp.co.fenvarel.onboarding.sdk.types.callback.GetMatchingIDCallback;
import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult;
import jp.co.fenvarel.onboarding.sdk.types.result.GetMatchingIDResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResult;
import jp.co.fenvarel.onboarding.sdk.types.result.VerificationResults;
import jp.co.cynolia.idsend.framework.AppContext;
import jp.co.cynolia.idsend.impl.AppConfig;
import jp.co.cynolia.idsend.impl.IdSendImageUploader;
import jp.co.cynolia.idsend.impl.PictureSession;
import jp.co.cynolia.sapp_jre.R;
import jp.co.cynolia.sapp_jre.base.context.AppContextHelper;
import jp.co.cynolia.sapp_jre.base.context.AppUpdateInfo;
import jp.co.cynolia.sapp_jre.base.navigation.NavigationHolder;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendData;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendSessionManager;
import jp.co.cynolia.sapp_jre.base.service.idsend.IdSendStatus;
import jp.co.cynolia.sapp_jre.base.ui.BaseActivity;
import jp.co.cynolia.sapp_jre.ui.component.idsend.IdSendEkycDialog;

public class IdSendEkycHelper {

    private static final String TAG = "m";
    private static final int MAX_IMAGE_WIDTH = 4000;
    private static final int MAX_IMAGE_HEIGHT = 3000;
    private static final String MASK_CHAR = "●";
    // Characters that would break the "&KEY=value" request format are swapped for control characters
    @SuppressWarnings("serial")
    private static final HashMap<Character, Character> CHAR_REPLACEMENTS =
            new HashMap<Character, Character>() {
                {
                    put('&', '\u0002');
                    put('=', '\u0003');
                }
            };

    public static void showDriverLicenseError(
            BaseActivity activity,
            ICCardErrorResult result,
            IdSendErrorActions actions,
            boolean isDocumentErrorDuplicate) {
        int errorCode = result.getCode();
        String errTitleText = null;
        String errMessage1 = null;
        String errMessage2 = null;
        String errButton1 = null;
        String errButton2 = null;

        if (isKnownCardErrorCode(errorCode)) {
            showICCardError(activity, result, actions, isDocumentErrorDuplicate);
            return;
        }

        DriverLicenseErrorRetryCounterResult counter =
                result.getDriverLicenseRetryCounter();
        if (counter == null) {
            actions.onUnhandledError(result);
            return;
        }
        int errPin1RestRetry = counter.getPin1();
        int errPin2RestRetry = counter.getPin2();
        errButton2 = getResourceString(R.string.ic_all_error_retry);

        switch (errorCode) {
            case 521:
                errTitleText = getResourceString(R.string.ic_all_driver_mismatch_pin1_a);
                break;
            case 522:
                errTitleText = getResourceString(R.string.ic_all_driver_mismatch_pin2_a);
                break;
            case 523:
                errTitleText = getResourceString(R.string.ic_all_driver_mismatch_both_a);
                break;
            case 524:
                errTitleText = getResourceString(R.string.ic_all_driver_mismatch_pin1_a);
                errMessage1 = getResourceString(R.string.ic_all_driver_lock_pin1_b);
                break;
            case 525:
                errTitleText = getResourceString(R.string.ic_all_driver_mismatch_pin2_a);
                errMessage1 = getResourceString(R.string.ic_all_driver_lock_pin2_b);
                break;
            case 526:
                errTitleText = getResourceString(R.string.ic_all_driver_mismatch_both_a);
                errMessage1 = getResourceString(R.string.ic_all_driver_lock_both_b);
                break;
            default:
                break;
        }

        if ((errPin1RestRetry == 0) || (errPin2RestRetry == 0) ||
                (errPin1RestRetry == 1) || (errPin2RestRetry == 1)) {
            errMessage2 = getResourceString(R.string.ic_all_driver_limit_c);
            errButton1 = getResourceString(R.string.ic_card_change_button);
            if ((errPin1RestRetry != 0) && (errPin2RestRetry != 0)) {
                if ((errPin1RestRetry == 1) && (errPin2RestRetry == 1)) {
                    errMessage1 = getResourceString(R.string.ic_all_driver_limit_both_b);
                } else if (errPin1RestRetry == 1) {
                    errMessage1 = getResourceString(R.string.ic_all_driver_limit_pin1_b);
                } else {
                    errMessage1 = getResourceString(R.string.ic_all_driver_limit_pin2_b);
                }
                errButton2 = getResourceString(R.string.ic_all_error_retry);
            } else {
                errButton2 = null;
            }
        }

        showErrorDialog(activity, errTitleText,
                errMessage1, errMessage2, errButton1, errButton2, actions);
    }

    public static void showErrorDialog(
            BaseActivity activity,
            String titleText,
            String message1,
            String message2,
            String button1,
            String button2,
            IdSendErrorActions actions) {
        showIdSendDialog(activity, titleText, message1, message2, button1, button2, false, actions);
    }

    public static void showIdSendDialog(
            BaseActivity activity,
            String titleText,
            String message1,
            String message2,
            String button1,
            String button2,
            boolean hyperlink,
            IdSendErrorActions actions) {
        Dialog dialog = new IdSendEkycDialog(
                activity,
                titleText,
                message1,
                message2,
                button1,
                button2,
                hyperlink,
                new IdSendEkycDialog.ConfirmListener() {
                    @Override
                    public void onButton1() {
                        if (!BaseActivity.isClickAllowed(500L)) {
                            return;
                        }
                        actions.onConfirm();
                    }

                    @Override
                    public void onButton2() {
                        if (!BaseActivity.isClickAllowed(500L)) {
                            return;
                        }
                        actions.onCancel();
                    }
                });
        NavigationHolder.current.setDialog(dialog);
        dialog.show();
    }

    public static void showMyNumberError(
            BaseActivity activity,
            ICCardErrorResult result,
            IdSendErrorActions actions,
            boolean isDocumentErrorDuplicate) {
        int errorCode = result.getCode();
        String errTitleText = null;
        String errMessage1 = null;
        String errMessage2 = null;
        String errButton1 = null;
        String errButton2 = null;

        if (isKnownCardErrorCode(errorCode)) {
            showICCardError(activity, result, actions, isDocumentErrorDuplicate);
            return;
        }

        MyNumberErrorRetryCounterResult counter =
                result.getMyNumberRetryCounter();
        if (counter == null) {
            actions.onUnhandledError(result);
            return;
        }
        int errAppRestRetry = counter.getSurfaceApPassword();
        int errIssuerAppRestRetry = counter.getSurfaceApSupportPassword();
        errButton2 = getResourceString(R.string.ic_all_error_retry);

        switch (errorCode) {
            case 540:
                errTitleText = getResourceString(R.string.ic_all_mynum_mismatch_ap_pwd_a);
                break;
            case 541:
                errTitleText = getResourceString(R.string.ic_all_mynum_mismatch_support_a);
                break;
            case 542:
                errTitleText = getResourceString(R.string.ic_all_mynum_mismatch_both_a);
                break;
            case 543:
                errTitleText = getResourceString(R.string.ic_all_mynum_mismatch_ap_pwd_a);
                errMessage1 = getResourceString(R.string.ic_all_mynum_lock_ap_pwd_b);
                break;
            case 544:
                errTitleText = getResourceString(R.string.ic_all_mynum_mismatch_support_a);
                errMessage1 = getResourceString(R.string.ic_all_mynum_lock_support_b);
                break;
            case 545:
                errTitleText = getResourceString(R.string.ic_all_mynum_mismatch_both_a);
                errMessage1 = getResourceString(R.string.ic_all_mynum_lock_both_b);
                break;
            default:
                break;
        }

        if ((errAppRestRetry == 0) || (errIssuerAppRestRetry == 0) ||
                (errAppRestRetry == 1) || (errIssuerAppRestRetry == 1)) {
            errMessage2 = getResourceString(R.string.ic_all_mynum_limit_c);
            errButton1 = getResourceString(R.string.ic_card_change_button);
            if ((errAppRestRetry != 0) && (errIssuerAppRestRetry != 0)) {
                if ((errAppRestRetry == 1) && (errIssuerAppRestRetry == 1)) {
                    errMessage1 = getResourceString(R.string.ic_all_mynum_limit_both_b);
                } else if (errAppRestRetry == 1) {
                    errMessage1 = getResourceString(R.string.ic_all_mynum_limit_ap_pwd_b);
                } else {
                    errMessage1 = getResourceString(R.string.ic_all_mynum_limit_support_b);
                }
                errButton2 = getResourceString(R.string.ic_all_error_retry);
            } else {
                errButton2 = null;
            }
        }

        showErrorDialog(activity, errTitleText,
                errMessage1, errMessage2, errButton1, errButton2, actions);
    }

    public static boolean isFeatureEnabled() {
        return true;
    }

    public static boolean isEkycSupported() {
        return true;
    }

    public static boolean hasMaskedName(DriverLicenseAllDataResult driverLicenseData) {
        return driverLicenseData.getName().contains(MASK_CHAR);
    }

    public static String unescapeParams(String input) {
        if (input == null) return "";
        String result = input;
        Set<Map.Entry<Character, Character>> entries = CHAR_REPLACEMENTS.entrySet();
        for (Map.Entry<Character, Character> pair : entries) {
            result = result.replace(pair.getValue(), pair.getKey());
        }
        return result;
    }

    public static String escapeParams(String input) {
        if (input == null) return "";
        String result = input;
        Set<Map.Entry<Character, Character>> entries = CHAR_REPLACEMENTS.entrySet();
        for (Map.Entry<Character, Character> pair : entries) {
            result = result.replace(pair.getKey(), pair.getValue());
        }
        return result;
    }

    private static String buildAdditionalData(DriverLicenseAllDataResult driverLicenseData) {
        AdditionalDataInfo.Type[] types = new AdditionalDataInfo.Type[9];
        types[0] = AdditionalDataInfo.Type.COMMISSION;
        types[1] = AdditionalDataInfo.Type.NAME;
        types[2] = AdditionalDataInfo.Type.CALLED_NAME;
        types[3] = AdditionalDataInfo.Type.ADDRESS;
        types[4] = AdditionalDataInfo.Type.CONDITION;
        types[5] = AdditionalDataInfo.Type.RELEASE_CONDITION;
        types[6] = AdditionalDataInfo.Type.REMARK;
        types[7] = AdditionalDataInfo.Type.SPARE;
        types[8] = AdditionalDataInfo.Type.UNKNOWN;
        StringBuilder sb = new StringBuilder();
        for (AdditionalDataInfo.Type type : types) {
            List<AdditionalDataInfo> dataList = driverLicenseData.getAdditionalDataInfoList(type);
            for (AdditionalDataInfo data : dataList) {
                sb.append((StringUtils.isEmpty(type.name())) ? "" : type.name().toUpperCase());
                sb.append("/");
                sb.append(data.getChangeDate());
                sb.append("/");
                sb.append(data.getValue());
                sb.append("/");
                sb.append(data.getName());
                sb.append(",");
            }
        }
        String additionalData = sb.toString();
        if (additionalData.endsWith(",")) {
            additionalData = additionalData.substring(0, additionalData.length() - 1);
        }
        return additionalData;
    }

    public static int getRequiredImageCount(PictureSession pictureSession) {
        IdSendStatus service = pictureSession.getService();
        if (service.getState() == 1) {
            return 6;
        } else if (service.getState() == 2) {
            return 2;
        } else {
            return pictureSession.getState();
        }
    }

    public static int mapImageIndex(IdSendStatus service, int index) {
        if (service.getState() == 1) {
            int[] map = new int[6];
            map[0] = 1;
            map[1] = 5;
            map[2] = 6;
            map[3] = 0;
            map[4] = 2;
            map[5] = 4;
            // Indexes outside the table are returned unchanged
            if (index >= 0 && index < map.length) {
                index = map[index];
            }
        } else if (service.getState() == 2) {
            if (index == 0) {
                index = 8;
            } else if (index == 1) {
                index = 6;
            }
        } else {
            index = index + 1;
        }
        return index;
    }

    public static String buildRequestParams() {
        StringBuilder params = new StringBuilder();
        ArrayList<IdSendData> idDataList =
                IdSendSessionManager.getInstance().getSessionInfo().getCurrentItems();

        if (isTestMode()) {
            boolean isDrivingLicense = IdSendSessionManager.getInstance().isDriverLicense(
                    idDataList.get(0).getDocumentCode());
            params.append("&CDNUM=");
            if (isDrivingLicense) {
                params.append("123456789012");
                params.append("&REFNUM=");
                params.append("01234");
                params.append("&PSC=");
                params.append("東京都公安委員会");
                params.append("&KANJINAME=");
                params.append("山田　花子");
                params.append("&KANANAME=");
                params.append("ヤマダ　ハナコ");
                params.append("&COMNAME=");
                params.append("");
                params.append("&ADDRESS=");
                params.append("東京都架空区見本町１丁目２番３");
                params.append("&BIRTH=");
                params.append("3550101");
                params.append("&EXPDATE=");
                params.append("20300101");
                params.append("&DRVTYPE=");
                params.append("優良");
                params.append("&DRVDATE=");
                params.append("20170101");
                params.append("&CONDITION1=");
                params.append("中型車は中型車（８ｔ）に限る");
                params.append("&CONDITION2=");
                params.append("");
                params.append("&CONDITION3=");
                params.append("");
                params.append("&CONDITION4=");
                params.append("");
                params.append("&TYPE1DATE=");
                params.append("5000000");
                params.append("&TYPE2DATE=");
                params.append("4100101");
                params.append("&TYPE3DATE=");
                params.append("5000000");
                params.append("&TYPE4DATE=");
                params.append("5000000");
                params.append("&TYPE5DATE=");
                params.append("5000000");
                params.append("&TYPE6DATE=");
                params.append("5000000");
                params.append("&TYPE7DATE=");
                params.append("5000000");
                params.append("&TYPE8DATE=");
                params.append("5000000");
                params.append("&TYPE9DATE=");
                params.append("5000000");
                params.append("&TYPE10DATE=");
                params.append("5000000");
                params.append("&TYPE11DATE=");
                params.append("5000000");
                params.append("&TYPE12DATE=");
                params.append("5000000");
                params.append("&TYPE13DATE=");
                params.append("5000000");
                params.append("&TYPE14DATE=");
                params.append("5000000");
                params.append("&TYPE15DATE=");
                params.append("5000000");
                params.append("&TYPE16DATE=");
                params.append("4100101");
                params.append("&TYPE17DATE=");
                params.append("5000000");
                params.append("&TYPE18DATE=");
                params.append("5000000");
                params.append("&ADDITIONALDATA=");
                params.append(
                        "ADDRESS/4310313/" +
                                "東京都架空区見本町１丁目２番３/東京都公安");
            } else {
                params.append("123456789012");
                params.append("&KANJINAME=");
                params.append("山田　花子");
                params.append("&ADDRESS=");
                params.append("東京都架空区見本町１丁目２番３");
                params.append("&BIRTH=");
                params.append("19800101");
                params.append("&GENDER=");
                params.append("1");
                params.append("&EXPDATE=");
                params.append(
                        "20300101");
            }
        } else {
            if (IdSendSessionManager.getInstance().isDriverLicense(idDataList.get(0).getDocumentCode())) {
                DriverLicenseAllDataResult driverLicenseData =
                        IdSendSessionManager.getInstance().getDriverLicenseData();
                params.append("&CDNUM=")
                        .append(escapeParams(driverLicenseData.getLicenseNumber()))
                        .append("&REFNUM=")
                        .append(escapeParams(driverLicenseData.getReferenceNumber()))
                        .append("&PSC=")
                        .append(escapeParams(driverLicenseData.getPublicSafetyCommission()))
                        .append("&KANJINAME=")
                        .append(escapeParams(driverLicenseData.getName()))
                        .append("&KANANAME=")
                        .append(escapeParams(driverLicenseData.getNameToCall()))
                        .append("&COMNAME=")
                        .append(escapeParams(driverLicenseData.getCommonName()))
                        .append("&ADDRESS=")
                        .append(escapeParams(driverLicenseData.getAddress()))
                        .append("&BIRTH=")
                        .append(escapeParams(driverLicenseData.getBirth()))
                        .append("&EXPDATE=")
                        .append(escapeParams(driverLicenseData.getValidDate()))
                        .append("&DRVTYPE=")
                        .append(escapeParams(driverLicenseData.getColorClassification()))
                        .append("&DRVDATE=")
                        .append(escapeParams(driverLicenseData.getIssueDate()))
                        .append("&CONDITION1=")
                        .append(escapeParams(driverLicenseData.getConditions1()))
                        .append("&CONDITION2=")
                        .append(escapeParams(driverLicenseData.getConditions2()))
                        .append("&CONDITION3=")
                        .append(escapeParams(driverLicenseData.getConditions3()))
                        .append("&CONDITION4=")
                        .append(escapeParams(driverLicenseData.getConditions4()))
                        .append("&TYPE1DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate22()))
                        .append("&TYPE2DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate23()))
                        .append("&TYPE3DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate24()))
                        .append("&TYPE4DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate25()))
                        .append("&TYPE5DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate26()))
                        .append("&TYPE6DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate27()))
                        .append("&TYPE7DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate28()))
                        .append("&TYPE8DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate29()))
                        .append("&TYPE9DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate2A()))
                        .append("&TYPE10DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate2B()))
                        .append("&TYPE11DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate2C()))
                        .append("&TYPE12DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate2D()))
                        .append("&TYPE13DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate2E()))
                        .append("&TYPE14DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate2F()))
                        .append("&TYPE15DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate30()))
                        .append("&TYPE16DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate31()))
                        .append("&TYPE17DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate32()))
                        .append("&TYPE18DATE=")
                        .append(escapeParams(driverLicenseData.getLicenseDate33()))
                        .append("&ADDITIONALDATA=")
                        .append(escapeParams(buildAdditionalData(driverLicenseData)));
            } else {
                MyNumberDetailedDataResult myNumberData =
                        IdSendSessionManager.getInstance().getMyNumberData().getDetail();
                params.append("&CDNUM=")
                        .append(escapeParams(myNumberData.getMyNumber()))
                        .append("&KANJINAME=")
                        .append(escapeParams(myNumberData.getName()))
                        .append("&ADDRESS=")
                        .append(escapeParams(myNumberData.getAddress()))
                        .append("&BIRTH=")
                        .append(escapeParams(myNumberData.getBirthday()))
                        .append("&GENDER=")
                        .append(escapeParams(myNumberData.getGender()))
                        .append("&EXPDATE=")
                        .append(escapeParams(myNumberData.getExpirationDate()));
            }
        }
        return params.toString();
    }

    public static long getEkycTimeoutMillis(AppUpdateInfo appUpdateInfo) {
        if (appUpdateInfo != null) {
            double ekycTimeOutSec;
            try {
                ekycTimeOutSec = Double.parseDouble(appUpdateInfo.getIdSendEkycTimeOutSec());
            } catch (Exception e) {
                // 指定秒数の取得に失敗した場合には180秒を設定
                AppLogger.logDebug(TAG, "getEkycTimeOutSec error: " + e.getMessage());
                return 180000L;
            }
            return (long) (ekycTimeOutSec * 1000);
        } else {
            return 180000L;
        }

    }

    private static int getDocumentSideCode(DocumentType documentType, boolean returnMaskedCode) {
        if (returnMaskedCode) {
            switch (documentType) {
                case TILTED:
                case TILTEDM:
                    return 2;
                case BACK:
                case BACKM:
                    return 4;
                default:
                    return 0;
            }
        }
        switch (documentType) {
            case FRONT:
            case FRONTM:
                return 1;
            case TILTED:
            case TILTEDM:
                return 3;
            case BACK:
            case BACKM:
                return 5;
            default:
                return 0;
        }
    }

    public static void requestMatchingId(Context context, MatchingIdListener listener) {
        FenvarelKycSdkFactory factory = new FenvarelKycSdkFactory();
        factory.getInstance(context).getMatchingID(new GetMatchingIDCallback() {
            @Override
            public void onSuccess(@NonNull GetMatchingIDResult result) {
                AppLogger.logDebug(TAG, "getMatchingIDResult onSuccess called");
                listener.onSuccess();
            }

            @Override
            public void onError(@NonNull ErrorResult errorResult) {
                AppLogger.logDebug(TAG, "getMatchingIDResult failed errorResult: " + errorResult.getCode());
                listener.onError(errorResult);
            }
        });
    }

    private static String getResourceString(int resourceId) {
        return AppContextHelper.getContext().getResources().getString(resourceId);
    }

    public static String getVerificationStatus(VerificationResults results) {
        String status = "MATCH";
        for (VerificationResult result : results.getList()) {
            if (result.getVerificationResult().equals("UNMATCH")) {
                return "UNMATCH";
            }
        }
        return status;
    }

    private static void showICCardError(
            BaseActivity activity,
            ICCardErrorResult result,
            IdSendErrorActions actions,
            boolean isDocumentErrorDuplicate) {
        int errorCode = result.getCode();

        switch (errorCode) {
            case 520: {
                Dialog dialog = new IdSendEkycDialog(activity,
                        getResourceString(R.string.ic_card_error_520),
                        getResourceString(R.string.ic_card_change_button),
                        new IdSendEkycDialog.ConfirmListener() {
                            @Override
                            public void onButton1() {
                                if (!BaseActivity.isClickAllowed(500L)) {
                                    return;
                                }
                                actions.onConfirm();
                            }

                            @Override
                            public void onButton2() {
                            }
                        });
                dialog.show();
                break;
            }
            case 500:
            case 504:
            case 506: {
                Dialog dialog = new IdSendEkycDialog(activity,
                        null,
                        getResourceString(R.string.ic_card_error_500_message1),
                        getResourceString(R.string.ic_card_error_500_message2),
                        getResourceString(R.string.ic_card_change_button),
                        getResourceString(R.string.ic_card_error_retry),
                        true,
                        new IdSendEkycDialog.ConfirmListener() {
                            @Override
                            public void onButton1() {
                                if (!BaseActivity.isClickAllowed(500L)) {
                                    return;
                                }
                                actions.onConfirm();
                            }

                            @Override
                            public void onButton2() {
                                if (!BaseActivity.isClickAllowed(500L)) {
                                    return;
                                }
                                actions.onRetry();
                            }
                        });
                NavigationHolder.current.setDialog(dialog);
                dialog.show();
                break;
            }
            case 507: {
                Dialog dialog = new IdSendEkycDialog(activity,
                        getResourceString(R.string.ic_card_error_507),
                        getResourceString(R.string.ic_card_error_507_button_text),
                        getResourceString(R.string.ic_card_change_button),
                        new IdSendEkycDialog.ConfirmListener() {
                            @Override
                            public void onButton1() {
                                if (!BaseActivity.isClickAllowed(500L)) {
                                    return;
                                }
                                actions.onCancel();
                            }

                            @Override
                            public void onButton2() {
                                if (!BaseActivity.isClickAllowed(500L)) {
                                    return;
                                }
                                actions.onConfirm();
                            }
                        });
                NavigationHolder.current.setDialog(dialog);
                dialog.show();
                break;
            }
            case 527: {
                Dialog dialog = new IdSendEkycDialog(activity,
                        getResourceString(R.string.ic_card_error_527),
                        getResourceString(R.string.ic_card_change_button),
                        new IdSendEkycDialog.ConfirmListener() {
                            @Override
                            public void onButton1() {
                                if (!BaseActivity.isClickAllowed(500L)) {
                                    return;
                                }
                                actions.onConfirm();
                            }

                            @Override
                            public void onButton2() {
                            }
                        });
                dialog.show();
                break;
            }
            case 546: {
                Dialog dialog = new IdSendEkycDialog(activity,
                        getResourceString(R.string.ic_card_error_546),
                        getResourceString(R.string.ic_card_change_button),
                        new IdSendEkycDialog.ConfirmListener() {
                            @Override
                            public void onButton1() {
                                if (!BaseActivity.isClickAllowed(500L)) {
                                    return;
                                }
                                actions.onConfirm();
                            }

                            @Override
                            public void onButton2() {
                            }
                        });
                dialog.show();
                break;
            }
            case 503: {
                showErrorDialog(activity, null,
                        getResourceString(R.string.ic_card_error_503),
                        null,
                        getResourceString(R.string.ic_card_change_button),
                        null,
                        actions);
                break;
            }
            default:
                actions.onUnhandledError(result);
                break;
        }
    }

    public static boolean isNfcEnabled(Context context) {
        NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
        NfcAdapter adapter = manager.getDefaultAdapter();
        if (adapter == null) {
            return false;
        } else {
            return adapter.isEnabled();
        }
    }

    public static boolean isKnownCardErrorCode(int errorCode) {
        switch (errorCode) {
            case 500:
            case 501:
            case 502:
            case 503:
            case 504:
            case 505:
            case 507:
            case 506:
            case 520:
            case 527:
            case 546:
                return true;
            default:
                return false;
        }
    }

    public static boolean isDeviceModelInList(List<String> models) {
        String deviceModel = Build.MODEL;
        for (String model : models) {
            if (deviceModel.equals(model)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isDeviceModelInAllowList(List<String> models) {
        String deviceModel = Build.MODEL;
        for (String model : models) {
            if (deviceModel.equals(model)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isIdSendCompleted() {
        int imageCount = AppConfig.getInstance().getCaptureSession().getImageCount();
        AppConfig.getInstance().getCaptureSession();
        return imageCount == 3;
    }

    public static boolean isBeforeNextDay(String targetDate, Date serverTime) {
        Calendar calendar = Calendar.getInstance();
        if (serverTime == null) {
            return true;
        }
        calendar.setTime(serverTime);
        calendar.add(Calendar.DATE, 1);
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            String tomorrow = sdf.format(calendar.getTime());
            Date date1 = sdf.parse(targetDate);
            Date date2 = sdf.parse(tomorrow);
            if (date1 != null) {
                return !date1.after(date2) && !date1.equals(date2);
            }
        } catch (ParseException ignore) {
        }
        return true;
    }

    public static boolean isTestMode() {
        return false;
    }

    public static void uploadDummyImages(PictureSession pictureSession, Context context) {
        if (isTestMode()) {
            int requiredImageCount = getRequiredImageCount(pictureSession);
            for (int i = 0; i < requiredImageCount; i++) {
                int imageIndex = mapImageIndex(pictureSession.getService(), i);
                int dummyImageIndex = i + 1;
                if (pictureSession.getService().getState() == 2) {
                    if (i == 0) {
                        dummyImageIndex = 7;
                    } else if (i == 1) {
                        dummyImageIndex = 3;
                    }
                }
                String resourceName = "ekyc_dummy_" + dummyImageIndex;
                Resources resources = context.getResources();
                int id = resources.getIdentifier(resourceName, "drawable", context.getPackageName());
                Bitmap dummyImageBitmap = BitmapFactory.decodeResource(context.getResources(), id);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                dummyImageBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                IdSendImageUploader uploader = IdSendImageUploader.getInstance();
                uploader.storeBytes(String.valueOf(imageIndex), outputStream.toByteArray(), 0);
            }
        }
    }

    public static void uploadScaledImage(AppContext appContext, Bitmap bitmap, int index) {
        Bitmap scaledBitmap = Bitmap.createBitmap(bitmap);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int quality = 100;
        if (isIdSendCompleted() && ((scaledBitmap.getWidth() > MAX_IMAGE_WIDTH) || (scaledBitmap.getHeight() > MAX_IMAGE_HEIGHT))) {
            float ratio = Math.min((float) MAX_IMAGE_WIDTH / scaledBitmap.getWidth(), (float) MAX_IMAGE_HEIGHT / scaledBitmap.getHeight());
            scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, Math.max(1, Math.round(scaledBitmap.getWidth() * ratio)), Math.max(1, Math.round(scaledBitmap.getHeight() * ratio)), true);
            quality = 50;
        }
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
        byte[] history = outputStream.toByteArray();
        PictureSession session = (PictureSession) appContext.getCaptureSession();
        session.storeBytes(index, history, 0);
        System.gc();
    }

    public static void uploadDocumentImage(AppContext appContext, Bitmap bitmap, DocumentType documentType, boolean returnMaskedCode) {
        int code = getDocumentSideCode(documentType, returnMaskedCode);
        uploadScaledImage(appContext, bitmap, code);
    }

    public interface IdSendErrorActions {

        void onCancel();

        void onConfirm();

        void onRetry();

        void onUnhandledError(ICCardErrorResult result);
    }

    public interface MatchingIdListener {
        void onSuccess();

        void onError(@NonNull ErrorResult errorResult);
    }
}
