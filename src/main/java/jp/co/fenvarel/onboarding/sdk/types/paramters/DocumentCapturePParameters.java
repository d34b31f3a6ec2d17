/*
 * Parameters for live document capture: the shared capture settings plus two integer timeout
 * intervals. Both constructors store the intervals unchanged; they differ only in whether the
 * caller chooses the deficiency-check flag or it is fixed at false.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.util.Size;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;
import jp.co.fenvarel.onboarding.sdk.types.common.RectPoints;

public final class DocumentCapturePParameters extends AbstractDocumentCaptureParameters {
    /**
     * Neither interval is range-checked: zero or negative values are stored as given, and the
     * inherited isValid never looks at them.
     */
    private final int waitShutterTimeoutInterval;
    private final int changeToManualShutterTimeoutInterval;

    public DocumentCapturePParameters(@NonNull final DocumentType documentType,
                                      @NonNull final RectPoints guidePoints,
                                      @NonNull final Size previewSize,
                                      final int waitShutterTimeoutInterval,
                                      final int changeToManualShutterTimeoutInterval
    ) {
        // This constructor always passes false, so capture parameters built through it have the
        // deficiency check off.
        super(documentType, false, guidePoints, previewSize);
        this.waitShutterTimeoutInterval = waitShutterTimeoutInterval;
        this.changeToManualShutterTimeoutInterval = changeToManualShutterTimeoutInterval;
    }

    public DocumentCapturePParameters(@NonNull final DocumentType documentType,
                                      final boolean useDocumentDeficiencyCheck,
                                      @NonNull final RectPoints guidePoints,
                                      @NonNull final Size previewSize,
                                      final int waitShutterTimeoutInterval,
                                      final int changeToManualShutterTimeoutInterval
    ) {
        super(documentType, useDocumentDeficiencyCheck, guidePoints, previewSize);
        this.waitShutterTimeoutInterval = waitShutterTimeoutInterval;
        this.changeToManualShutterTimeoutInterval = changeToManualShutterTimeoutInterval;
    }

    public int getWaitShutterTimeoutInterval() {
        return waitShutterTimeoutInterval;
    }

    public int getChangeToManualShutterTimeoutInterval() {
        return changeToManualShutterTimeoutInterval;
    }
}
