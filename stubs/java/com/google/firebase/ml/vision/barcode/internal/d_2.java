/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.vision.barcode.internal;

import android.graphics.Bitmap;

import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.firebase_ml.zzqf;
import com.google.android.gms.internal.firebase_ml.zzrz;
import com.google.android.gms.internal.firebase_ml.zzsb;
import com.google.android.gms.vision.Frame;
import com.google.firebase.ml.vision.barcode.BarcodeDetectorOptions;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the barcode engine on an image. The engine class is loaded by name, as the ML Kit module
 * loader does, and started on first use.
 */
public final class d_2 implements zzrz.Engine<List<com.google.firebase.ml.vision.barcode.a_2>> {
    private static final String ENGINE = "com.google.firebase.ml.vision.barcode.BarcodeDetectorImpl";
    private final BarcodeDetectorOptions options;
    private a_2 engine;

    public d_2(zzqf context, BarcodeDetectorOptions options) {
        this.options = options;
    }

    @Override
    public List<com.google.firebase.ml.vision.barcode.a_2> run(com.google.firebase.ml.vision.common.a_2 image)
            throws Exception {
        if (engine == null) {
            Constructor<?> constructor = Class.forName(ENGINE).getDeclaredConstructor(BarcodeDetectorOptionsParcel.class);
            constructor.setAccessible(true);
            engine = (a_2) constructor.newInstance(new BarcodeDetectorOptionsParcel(options.getFormats()));
            engine.start();
        }
        Bitmap bitmap = image.getBitmap();
        List<e_2> found = ObjectWrapper.unwrap(engine.Q(ObjectWrapper.wrap(new Frame(bitmap)),
                new zzsb(bitmap.getWidth(), bitmap.getHeight(), 0)));
        List<com.google.firebase.ml.vision.barcode.a_2> barcodes = new ArrayList<>();
        for (e_2 barcode : found) {
            barcodes.add(new com.google.firebase.ml.vision.barcode.a_2(barcode));
        }
        return barcodes;
    }

    @Override
    public void release() {
        if (engine != null) {
            engine.stop();
            engine = null;
        }
    }
}
