/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.vision.barcode.internal;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.internal.firebase_ml.zzsb;

/** The barcode engine's interface (IBarcodeDetector): Q takes a wrapped Frame, gives a wrapped List of e_2. */
public interface a_2 {
    IObjectWrapper Q(IObjectWrapper frame, zzsb metadata);

    void start();

    void stop();

    /** Base class of an engine. */
    abstract class a_3 implements a_2 {
    }
}
