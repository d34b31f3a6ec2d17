/*
 * Stand-in for Google's native barcode engine (Barhopper, part of the ML Kit vision module), which no
 * registry here serves: the decoding is handed on to zxing (com.google.zxing:core).
 */
package com.google.android.libraries.barhopper;

/** What the engine looks for: a mask of the ML Kit format bits (0 = all). */
public class RecognitionOptions {
    private int formats;

    public void c(int formats) {
        this.formats = formats;
    }

    public int getFormats() {
        return formats;
    }
}
