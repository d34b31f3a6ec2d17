/*
 * Implements the ID reader SDK entry points by running one card-reading processor at a time, for
 * driver licences or My Number cards. Each public read method refuses to start while the processor
 * field is set. Otherwise it builds a processor whose internal callback forwards to the caller's
 * delegate through the shared onSuccess and onError helpers, stores it, and calls execute. Those
 * helpers clear the field, which lets the next reading start. stopIDReader marks the stored
 * processor as aborted, runs the abort processor for its card family, and clears the field when
 * that family is recognised.
 */
package jp.co.fenvarel.onboarding.iccardsdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import jp.co.renriza.image_dlc.RetryCounter;
import jp.co.fenvarel.onboarding.iccardsdk.log.Logger;
import jp.co.fenvarel.onboarding.iccardsdk.log.LoggerFactory;
import jp.co.fenvarel.onboarding.iccardsdk.processor.DriverLicenseCommonReadingProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.DriverLicenseFullReadingProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.DriverLicenseReadingAbortProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.DriverLicenseReadingProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.ICCardReadingProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.MyNumberCardFullReadingProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.MyNumberCardReadingProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.MyNumberCardRetryCounterReadingProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.processor.MyNumberReadingAbortProcessor;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.DriverLicenseCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.IDCardCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberAllDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.callback.MyNumberCommonDataCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.ErrorRetryCounterResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.error.ICCardErrorResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.DLAllInfoCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.DLCommonInfoCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.ICCardReadingAbortCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.MNInfoCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.callback.MNRetryCounterCallback;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.DriverLicenseRetryCounterError;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.GeneralICCardError;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.ICCardError;
import jp.co.fenvarel.onboarding.iccardsdk.types.internal.error.MNRetryCounterError;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.DriverLicenseAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.IDReaderCommonParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.parameters.MyNumberAllDataParameters;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.DriverLicenseCommonDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberAllDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberCommonDataResult;
import jp.co.fenvarel.onboarding.iccardsdk.types.result.MyNumberRetryCounterResult;

import app.text.RotatingPrng;
import app.text.SplitMixRandom;
import app.text.StatePrng;
import app.text.StringDecoder;
import app.text.XorShiftPrng;

public class FenvarelKYCIDReaderSdkImplement implements FenvarelKycIDReaderSdk {
    private final Logger logger;

    /**
     * Holds the reading in progress, and a non-null value means busy. Each of the four read
     * methods checks it before starting. It is set just before execute and reset to null by the
     * result helpers or by stopIDReader.
     */
    @Nullable
    private ICCardReadingProcessor<?, ?, ?, ?, ?> processor;

    public FenvarelKYCIDReaderSdkImplement() {
        this.logger = LoggerFactory.getLogger(FenvarelKYCIDReaderSdkImplement.class);
        this.processor = null;
    }
    /**
     * Overload for errors that need no extra fields on the result. It passes a null assigner to
     * the three-argument version.
     */
    private <ERROR extends ICCardError, CALLBACK extends IDCardCallback<?, ICCardErrorResult>> void onError(@NonNull ERROR error, @NonNull CALLBACK delegate) {
        onError(error, delegate, null);
    }

    /**
     * Builds the public error result by passing the internal error and the optional assigner to
     * ICCardErrorResult.create. It then hands the result to the caller's delegate and afterwards
     * frees the processor slot.
     */
    private <ERROR extends ICCardError, CALLBACK extends IDCardCallback<?, ICCardErrorResult>> void onError(@NonNull ERROR error, @NonNull CALLBACK delegate, @Nullable ICCardErrorResult.OptionalAssingner<ERROR> callback) {
        ICCardErrorResult result = ICCardErrorResult.create(error, callback);
        delegate.onError(result);
        this.processor = null;
    }

    /**
     * Clears the slot before notifying the delegate, so a delegate that starts another reading
     * from inside onSuccess is not rejected as busy.
     */
    private <SUCCESS extends Object, CALLBACK extends IDCardCallback<SUCCESS, ?>> void onSuccess(@NonNull SUCCESS success, @NonNull CALLBACK delegate) {
        this.processor = null;
        delegate.onSuccess(success);
    }

    @Override
    public void getDriverLicenseAllData(@NonNull DriverLicenseAllDataParameters parameter, @NonNull DriverLicenseAllDataCallback delegate) {
        // Only one reading may run at a time.
        if (this.processor != null) {
            // A call made while busy gets IC_UNEXPECTED_ERROR straight away. The running reading,
            // its delegate and the processor field are left as they were.
            delegate.onError(ICCardErrorResult.IC_UNEXPECTED_ERROR);
            return;
        }

        // Full driver licence read. Both outcomes are routed back through the outer helpers, which
        // reset the processor slot. Errors carry a DriverLicenseRetryCounterError, so an assigner
        // is supplied to copy its counter onto the result.
        ICCardReadingProcessor<DriverLicenseAllDataParameters, DLAllInfoCallback, DriverLicenseAllDataResult, DriverLicenseRetryCounterError, DriverLicenseCommonDataResult> processor = new DriverLicenseFullReadingProcessor(parameter, new DLAllInfoCallback() {

            @Override
            public void onSuccess(@NonNull DriverLicenseAllDataResult result) {
                FenvarelKYCIDReaderSdkImplement.this.onSuccess(result, delegate);
            }

            @Override
            public void onError(@NonNull DriverLicenseRetryCounterError error) {
                FenvarelKYCIDReaderSdkImplement.this.onError(error, delegate, new ICCardErrorResult.OptionalAssingner<DriverLicenseRetryCounterError>() {
                    @Override
                    public void execute(@NonNull ICCardErrorResult result, @NonNull DriverLicenseRetryCounterError error) {
                        // The counter may be absent from the error. In that case an error is
                        // logged and the delegate still receives the error result, only without
                        // retry counters.
                        RetryCounter counter = error.getCounter();
                        if (counter == null) {
                            logger.error(StringDecoder.decode("",
                                    (char) (RotatingPrng.next() ^ 0xf9db2b52), (char) (XorShiftPrng.next() ^ 0xe9fc90c8),
                                    (char) (RotatingPrng.next() ^ 0xf9db2bfc)));
                            return;
                        }
                        // Converts the card's RetryCounter into the public ErrorRetryCounterResult
                        // attached to the error result that is about to be delivered.
                        result.setRetryCounters(ErrorRetryCounterResult.create(counter));
                    }
                });
            }

        });
        // Stored before execute so that stopIDReader can find it and any overlapping call sees the
        // slot busy. If execute finishes synchronously, the helper it calls sets the field back to
        // null during that call.
        this.processor = processor;
        processor.execute();
    }

    @Override
    public void getDriverLicenseCommonData(@NonNull IDReaderCommonParameters parameter, @NonNull DriverLicenseCommonDataCallback delegate) {
        if (this.processor != null) {
            delegate.onError(ICCardErrorResult.IC_UNEXPECTED_ERROR);
            return;
        }

        // The common-data read reports a plain GeneralICCardError, so no assigner is needed and
        // the two-argument onError is used.
        ICCardReadingProcessor<?, ?, ?, ?, ?> processor = new DriverLicenseCommonReadingProcessor(parameter, new DLCommonInfoCallback() {
            @Override
            public void onSuccess(@NonNull DriverLicenseCommonDataResult result) {
                FenvarelKYCIDReaderSdkImplement.this.onSuccess(result, delegate);
            }

            @Override
            public void onError(@NonNull GeneralICCardError error) {
                FenvarelKYCIDReaderSdkImplement.this.onError(error, delegate);
            }
        });

        this.processor = processor;
        processor.execute();
    }


    @Override
    public void getMyNumberAllData(@NonNull MyNumberAllDataParameters parameter, @NonNull MyNumberAllDataCallback delegate) {
        if (this.processor != null) {
            delegate.onError(ICCardErrorResult.IC_UNEXPECTED_ERROR);
            return;
        }

        // Full My Number read. It mirrors the full driver licence path, but here the retry
        // counters arrive as a MyNumberRetryCounterResult on the MNRetryCounterError.
        ICCardReadingProcessor<?, ?, ?, ?, ?> readingProcessor = new MyNumberCardFullReadingProcessor(parameter, new MNInfoCallback() {
            @Override
            public void onSuccess(@NonNull MyNumberAllDataResult result) {
                FenvarelKYCIDReaderSdkImplement.this.onSuccess(result, delegate);
            }

            @Override
            public void onError(@NonNull MNRetryCounterError error) {
                FenvarelKYCIDReaderSdkImplement.this.onError(error, delegate, new ICCardErrorResult.OptionalAssingner<MNRetryCounterError>() {
                    @Override
                    public void execute(@NonNull ICCardErrorResult result, @NonNull MNRetryCounterError error) {
                        MyNumberRetryCounterResult r = error.getCounter();
                        // With no counter result on the error, an error is logged and the error
                        // result is delivered without retry counters instead of being dropped.
                        if (r == null) {
                            logger.error(StringDecoder.decode("",
                                    (char) (XorShiftPrng.next() ^ 0xe9fc90c7), (char) (XorShiftPrng.next() ^ 0xe9fc90b5),
                                    (char) (XorShiftPrng.next() ^ 0xe9fc9053)));
                            return;
                        }
                        // Wraps the My Number counter result in the same ErrorRetryCounterResult
                        // type used for driver licences, so both full reads expose counters the
                        // same way.
                        result.setRetryCounters(ErrorRetryCounterResult.create(r));
                    }
                });
            }

        });
        this.processor = readingProcessor;
        readingProcessor.execute();
    }

    @Override
    public void getMyNumberCommonData(@NonNull IDReaderCommonParameters parameter, @NonNull MyNumberCommonDataCallback delegate) {
        if (this.processor != null) {
            delegate.onError(ICCardErrorResult.IC_UNEXPECTED_ERROR);
            return;
        }

        // Common My Number data is read through the retry-counter processor. Its success type is
        // MyNumberCommonDataResult itself, so the result is forwarded to the delegate unchanged.
        ICCardReadingProcessor<IDReaderCommonParameters, MNRetryCounterCallback, MyNumberCommonDataResult, GeneralICCardError, MyNumberCommonDataResult> readingProcessor = new MyNumberCardRetryCounterReadingProcessor(parameter, new MNRetryCounterCallback() {
            @Override
            public void onSuccess(@NonNull MyNumberCommonDataResult result) {
                FenvarelKYCIDReaderSdkImplement.this.onSuccess(result, delegate);
            }

            @Override
            public void onError(@NonNull GeneralICCardError error) {
                FenvarelKYCIDReaderSdkImplement.this.onError(error, delegate);
            }
        });
        this.processor = readingProcessor;
        readingProcessor.execute();
    }


    @Override
    public void stopIDReader(@NonNull IDReaderCommonParameters parameter) {
        // Logs the stop request at debug level before checking whether anything is running.
        this.logger.debug(StringDecoder.decode("", (char) (StatePrng.next() ^ 0x3208d124),
                (char) (XorShiftPrng.next() ^ 0xe9fc9052)));

        // With nothing running, a warning is logged and the method returns without starting any
        // abort processor.
        if (this.processor == null) {
            this.logger.warn(StringDecoder.decode("",
                    (char) (SplitMixRandom.next() ^ 0x1edc7ccd), (char) (XorShiftPrng.next() ^ 0xe9fc9055)));
            return;
        }

        // The running processor is flagged first. This happens even when the type checks below
        // fall through to the unknown-type branch.
        this.processor.setAbort();

        // The abort processor is chosen by the running processor's card family. Driver licence
        // readers are stopped with DriverLicenseReadingAbortProcessor, built from the parameters
        // passed to this method.
        if (this.processor instanceof DriverLicenseReadingProcessor) {
            // Both abort callbacks are empty, so the abort's success or failure is ignored. The
            // delegate of the interrupted reading is not notified from here.
            DriverLicenseReadingAbortProcessor abortProcessor = new DriverLicenseReadingAbortProcessor(parameter, new ICCardReadingAbortCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(@NonNull GeneralICCardError error) {
                }
            });
            abortProcessor.execute();
        } else if (this.processor instanceof MyNumberCardReadingProcessor) {
            // My Number readers are stopped with MyNumberReadingAbortProcessor. As with the driver
            // licence branch, its outcome callbacks do nothing.
            MyNumberReadingAbortProcessor abortProcessor = new MyNumberReadingAbortProcessor(parameter, new ICCardReadingAbortCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(@NonNull GeneralICCardError error) {
                }
            });
            abortProcessor.execute();
        } else {
            // Unknown processor type: the current processor is left in place.
            this.logger.warn(StringDecoder.decode("",
                    (char) (SplitMixRandom.next() ^ 0x1edc7c4d), (char) (XorShiftPrng.next() ^ 0xe9fc9053)));
            return;
        }

        // Frees the slot right after starting the abort, without waiting for its callbacks, so a
        // new reading may be requested immediately.
        this.processor = null;
    }
}
