/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.vision;

import android.app.ActivityThread;

import com.google.android.gms.internal.firebase_ml.zzqf;
import com.google.firebase.ml.vision.barcode.BarcodeDetector;
import com.google.firebase.ml.vision.barcode.BarcodeDetectorOptions;

/** Entry point of ML Kit vision for the default app. */
public class FirebaseVision {
    private static FirebaseVision instance;
    private final zzqf context;

    private FirebaseVision(zzqf context) {
        this.context = context;
    }

    public static synchronized FirebaseVision getInstance() {
        if (instance == null) {
            instance = new FirebaseVision(new zzqf(ActivityThread.currentApplication(), "[DEFAULT]"));
        }
        return instance;
    }

    public BarcodeDetector getVisionBarcodeDetector(BarcodeDetectorOptions options) {
        return BarcodeDetector.getInstance(context, options);
    }
}
