/*
 * Sends an OcrCheckServerRequest through OcrCheckTask, taking the command and the server name from
 * string resources. It adds no behaviour beyond these two lookups. Building the request, sending
 * it and handling the result are all left to OcrCheckTask.
 */
package jp.co.fenvarel.onboarding.sdk.http.task;

import android.content.Context;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.R;
import jp.co.fenvarel.onboarding.sdk.http.callback.OcrCheckCallback;
import jp.co.fenvarel.onboarding.sdk.http.types.server.request.OcrCheckServerRequest;

/**
 * 書類不備チェックのタスク (OCRサーバーへ、不備チェック種別のOCRチェックとして送ります)
 */
public final class DocumentDeficiencyCheckTask extends OcrCheckTask {

    public DocumentDeficiencyCheckTask(@NonNull Context context, @NonNull OcrCheckServerRequest request, @NonNull OcrCheckCallback callback) {
        super(context, request, callback);
    }

    @Override
    @NonNull
    protected String getCommand(@NonNull Context context) {
        return context.getString(R.string.ocr_check_command);
    }

    @Override
    @NonNull
    protected String getServerName(@NonNull Context context) {
        return context.getString(R.string.ocr_server_name);
    }
}
