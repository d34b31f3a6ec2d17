/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.common.modeldownload;

/** A model to download by name (RemoteModel); the stand-in downloads none. */
public class e_2 {
    private final String modelName;
    private final Object baseModel;

    protected e_2(String modelName, Object baseModel) {
        this.modelName = modelName;
        this.baseModel = baseModel;
    }

    public String getModelName() {
        return modelName;
    }
}
