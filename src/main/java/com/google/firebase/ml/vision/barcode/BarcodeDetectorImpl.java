/*
 * Runs barcode detection on a wrapped Frame using a BarhopperV2 engine, whose lifecycle is driven
 * by start and stop. Q unwraps the frame and chooses either the bitmap path or the grayscale
 * buffer path. It then remaps each barcode's corner points through the metadata matrix and
 * rotation, and returns the results wrapped as a list of BarcodeImpl. If Q runs before start, it
 * logs a warning and creates the engine itself.
 */
package com.google.firebase.ml.vision.barcode;

import android.graphics.Matrix;
import android.graphics.Point;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.firebase_ml.zzsb;
import com.google.android.gms.vision.Frame;
import com.google.android.libraries.barhopper.Barcode;
import com.google.android.libraries.barhopper.BarhopperV2;
import com.google.android.libraries.barhopper.RecognitionOptions;
import com.google.firebase.ml.vision.barcode.internal.BarcodeDetectorOptionsParcel;

import java.util.ArrayList;
import java.util.List;

/** Barcode detector backed by the Barhopper engine. */
final class BarcodeDetectorImpl extends com.google.firebase.ml.vision.barcode.internal.a_2.a_3 {

  /**
   * Stays null until start or the first Q call; stop closes the engine and resets this to null, so
   * a later start builds a fresh one.
   */
  @Nullable private BarhopperV2 detector;

  /**
   * Filled once in the constructor from the parcel's field a, then reused for every detection
   * call.
   */
  private final RecognitionOptions options = new RecognitionOptions();

  BarcodeDetectorImpl(BarcodeDetectorOptionsParcel options) {
    this.options.c(options.a);
  }

  @Override
  public final IObjectWrapper Q(IObjectWrapper wrapper, @NonNull zzsb metadata) {
    if (detector == null) {
      Log.w(
          "BarcodeDetectorImpl",
          "Start method should be called first before detection.");

      detector = new BarhopperV2();
      detector.a();
    }

    Frame frame = ObjectWrapper.unwrap(wrapper);

    Barcode[] barcodes;

    // A bitmap is used when the frame has one; otherwise the grayscale buffer is scanned, with
    // width and height taken from the metadata rather than the frame.
    if (frame.getBitmap() != null) {
      barcodes = detector.g(frame.getBitmap(), options);
    } else {
      barcodes =
          detector.f(
              metadata.width,
              metadata.height,
              frame.getGrayscaleImageData().array(),
              options);
    }

    List<BarcodeImpl> results = new ArrayList<>();

    Matrix matrix = metadata.zzqo();

    for (Barcode barcode : barcodes) {
      // Corners are changed only when both the corner points and a matrix exist; otherwise they
      // stay as the engine reported them.
      if (barcode.cornerPoints != null && matrix != null) {
        // The array holds x,y pairs for four corners; for example, corner 2 goes to indexes 4 and
        // 5.
        float[] floats = new float[8];
        for (int i = 0; i < barcode.cornerPoints.length; i++) {
          floats[i * 2] = barcode.cornerPoints[i].x;
          floats[i * 2 + 1] = barcode.cornerPoints[i].y;
        }
        // All original coordinates are copied before any Point is overwritten, and mapPoints
        // transforms them in place.
        matrix.mapPoints(floats);
        int rotation = metadata.rotation;
        for (int i = 0; i < barcode.cornerPoints.length; i++) {
          // Mapped point i is written into corner (i + rotation) mod length. For example, with
          // rotation 1 and four corners, mapped point 0 lands in corner 1 and mapped point 3 lands
          // in corner 0.
          Point currentPoint =
              barcode.cornerPoints[(i + rotation) % barcode.cornerPoints.length];
          currentPoint.x = (int) floats[i * 2];
          currentPoint.y = (int) floats[i * 2 + 1];
        }
      }

      // BarcodeImpl wraps this same Barcode, so it sees the adjusted corner points.
      results.add(new BarcodeImpl(barcode));
    }

    return ObjectWrapper.wrap(results);
  }

  @Override
  public final void start() {
    // A second start call only logs a warning and keeps the existing engine.
    if (detector != null) {
      Log.w("BarcodeDetectorImpl", "Barcode engine has been started already.");
    } else {
      detector = new BarhopperV2();
      detector.a();
    }
  }

  @Override
  public final void stop() {
    // Calling stop when no engine exists does nothing.
    if (detector != null) {
      detector.close();
      detector = null;
    }
  }
}
