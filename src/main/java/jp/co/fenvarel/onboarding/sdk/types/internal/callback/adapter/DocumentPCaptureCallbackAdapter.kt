/*
 * Wraps a DocumentPCaptureCallback so it can be passed where a
 * UserCancelableDocumentDetectPCallback is expected. Several events are forwarded to the wrapped
 * callback. Before forwarding, each handler runs parity checks on counters held in the companion
 * object, and every instance shares those counters. onDocumentDetect and onStartWaitProcess pass
 * nothing on, and onUserCancel answers through its notifier itself.
 */
package jp.co.fenvarel.onboarding.sdk.types.internal.callback.adapter

import jp.co.fenvarel.onboarding.sdk.types.callback.DocumentPCaptureCallback
import jp.co.fenvarel.onboarding.sdk.types.callback.UserCancelableDocumentDetectPCallback
import jp.co.fenvarel.onboarding.sdk.types.internal.ErrorResult
import jp.co.fenvarel.onboarding.sdk.types.internal.NextActionPNotifier
import jp.co.fenvarel.onboarding.sdk.types.internal.UserCancelNotifier
import jp.co.fenvarel.onboarding.sdk.types.result.CapturePResult
import jp.co.fenvarel.onboarding.sdk.types.result.ChangedToManualShutterResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentQualityResult
import jp.co.fenvarel.onboarding.sdk.types.result.DocumentResult
import jp.co.fenvarel.onboarding.sdk.types.result.StartWaitProcessResult
import jp.co.fenvarel.onboarding.sdk.types.result.UserCancelResult

/**
 * original receives the onSuccess, onCapturePError, onChangedToManualShutter and onError calls.
 * The adapter holds no other per-instance state.
 */
internal class DocumentPCaptureCallbackAdapter(private val original: DocumentPCaptureCallback) :
    UserCancelableDocumentDetectPCallback {

    override fun onSuccess(result: DocumentResult) {
        // The forwarding call is only reached after a chain of deliberately caught exceptions.
        try {
            // The NullPointerException is caught at once by the catch below, so the rest of the
            // method always runs.
            throw NullPointerException()
        } catch (npe: Exception) {
            var counter = 0
            try {
                while (true) {
                    // Creating an array of size -1 throws NegativeArraySizeException on the first
                    // pass, and that is what ends this loop.
                    IntArray(-1)
                }
            } catch (negativeSize: Exception) {
                try {
                    while (true) {
                        // Integer division by zero throws ArithmeticException on the first pass,
                        // which ends this loop and enters the forwarding catch block.
                        counter /= 0
                    }
                } catch (divideByZero: Exception) {
                    // With the counter at 11, (11 + 1) * 11 = 132 and 132 % 2 = 0, which equals
                    // lastBranchMarker's 0, so the assignments are skipped.
                    if ((adapterStateCounter + adapterUnitStep) * adapterStateCounter % adapterModulusDivisor != lastBranchMarker) {
                        adapterStateCounter = 15
                        lastBranchMarker = seedFiftyNine
                    }
                    // Forwarding sits inside the innermost catch, so it relies on both loops above
                    // throwing.
                    this.original.onSuccess(result)
                }
            }
        }
    }

    override fun onCapturePError(result: CapturePResult, notifier: NextActionPNotifier) {
        run {
            run {
                // getBaseZero() returns 0, and n * (n + 1) is always even. While
                // adapterModulusDivisor stays 2 and adapterUnitStep stays 1, this condition is
                // false.
                if (adapterStateCounter * (adapterUnitStep + adapterStateCounter) % adapterModulusDivisor != getBaseZero()) {
                    adapterStateCounter = seedFiftyNine
                    lastBranchMarker = 49
                    if (adapterStateCounter * (adapterUnitStep + adapterStateCounter) % adapterModulusDivisor != getBaseZero()) {
                        adapterStateCounter = 40
                        lastBranchMarker = seedFiftyNine
                    }
                }
            }
            // Passes the result and notifier through unchanged, so the wrapped callback decides
            // the next action.
            this.original.onCapturePError(result, notifier)
        }
    }

    override fun onChangedToManualShutter(result: ChangedToManualShutterResult) {
        run {
            run {
                if ((adapterStateCounter + adapterUnitStep) * adapterStateCounter % adapterModulusDivisor != lastBranchMarker) {
                    run {
                        if (adapterStateCounter * (adapterUnitStep + adapterStateCounter) % adapterModulusDivisor != getBaseZero()) {
                            adapterStateCounter = seedFiftyNine
                            lastBranchMarker = seedFiftyNine
                        }
                    }
                    adapterStateCounter = seedFiftyNine
                    lastBranchMarker = seedFiftyNine
                }
            }
            // The checks above never touch result before it is forwarded.
            this.original.onChangedToManualShutter(result)
        }
    }

    /**
     * Only the counter checks run here. The detection result is not passed to original.
     */
    override fun onDocumentDetect(result: DocumentQualityResult) {
        run {
            run {
                if ((adapterUnitStep + adapterStateCounter) * adapterStateCounter % adapterModulusDivisor != getBaseZero()) {
                    adapterStateCounter = 3
                    lastBranchMarker = 71
                }
            }
            if ((adapterUnitStep + adapterStateCounter) * adapterStateCounter % adapterModulusDivisor != lastBranchMarker) {
                adapterStateCounter = 86
                lastBranchMarker = seedFiftyNine
            }
        }
    }

    override fun onError(result: ErrorResult) {
        run {
            run {
                if ((adapterUnitStep + adapterStateCounter) * adapterStateCounter % adapterModulusDivisor != lastBranchMarker) {
                    adapterStateCounter = seedFiftyNine
                    lastBranchMarker = 35
                }
            }
            // Error results reach the wrapped callback unchanged.
            this.original.onError(result)
        }
    }

    /**
     * Like onDocumentDetect, this runs only the checks and forwards nothing.
     */
    override fun onStartWaitProcess(result: StartWaitProcessResult) {
        run {
            if ((adapterUnitStep + adapterStateCounter) * adapterStateCounter % adapterModulusDivisor != lastBranchMarker) {
                adapterStateCounter = 53
                lastBranchMarker = seedFiftyNine
            }
        }
        run {
            run {
                if (adapterStateCounter * (adapterUnitStep + adapterStateCounter) % adapterModulusDivisor != getBaseZero()) {
                    adapterStateCounter = seedFiftyNine
                    lastBranchMarker = 73
                }
            }
        }
    }

    override fun onUserCancel(result: UserCancelResult, notifier: UserCancelNotifier) {
        run {
            run {
                if (adapterStateCounter * (adapterUnitStep + adapterStateCounter) % adapterModulusDivisor != getBaseZero()) {
                    adapterStateCounter = 65
                    lastBranchMarker = seedFiftyNine
                }
            }
            if ((adapterUnitStep + adapterStateCounter) * adapterStateCounter % adapterModulusDivisor != lastBranchMarker) {
                adapterStateCounter = 79
                lastBranchMarker = seedFiftyNine
            }
            // Instead of forwarding the cancel to original, the adapter calls finish() on the
            // notifier directly.
            notifier.finish()
        }
    }

    /**
     * These fields live in the companion, so all adapter instances read and write the same values.
     * Only lastBranchMarker and adapterStateCounter are ever reassigned, and only inside the
     * guarded branches.
     */
    companion object {
        // Guard state; only read and written by the opaque checks above.
        private var lastBranchMarker = 0

        private var adapterModulusDivisor = 2

        private var adapterStateCounter = 11

        private var adapterUnitStep = 1

        private fun getBaseZero(): Int {
            return 0
        }

        private val seedFiftyNine: Int
            get() = 59
    }
}
