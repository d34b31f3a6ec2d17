/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.firebase.ml.vision.barcode.internal;

import android.graphics.Point;
import android.graphics.Rect;

import com.google.firebase.ml.vision.barcode.a_2;

/** One barcode as the engine reports it (IBarcode). */
public interface e_2 {
    int V();

    a_2.m_2 Y();

    a_2.k_2 Z();

    a_2.g_2 a0();

    String b0();

    a_2.e_2 c0();

    a_2.l_2 d0();

    a_2.f_2 e0();

    String f0();

    byte[] g0();

    a_2.h_2 h0();

    a_2.i_2 i0();

    a_2.n_2 j0();

    int k0();

    Rect getBoundingBox();

    Point[] getCornerPoints();
}
