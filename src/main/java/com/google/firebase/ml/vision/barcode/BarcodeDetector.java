/*
 * Hands out one barcode detector for each pairing of persistence key and options, caching
 * detectors in a static map under a class-wide lock. The constructor passes the context and a d_2
 * built from the same context and options to the zzrz superclass. It then converts the options to
 * a proto and logs it through zzqg with the ON_DEVICE_BARCODE_CREATE event. detectInImage forwards
 * the image to the superclass's zza, and close simply delegates to the superclass.
 */
package com.google.firebase.ml.vision.barcode;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_ml.zzns;
import com.google.android.gms.internal.firebase_ml.zzod;
import com.google.android.gms.internal.firebase_ml.zzqf;
import com.google.android.gms.internal.firebase_ml.zzqg;
import com.google.android.gms.internal.firebase_ml.zzqh;
import com.google.android.gms.internal.firebase_ml.zzrz;
import com.google.android.gms.internal.firebase_ml.zzwz;
import com.google.android.gms.tasks.Task;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Scans barcodes in an image. */
public class BarcodeDetector
    extends zzrz<List<a_2>>
    implements Closeable {

  /**
   * Only getInstance reads or writes this map, always under the class lock, and nothing in this
   * class removes entries.
   */
  private static final Map<zzqh<BarcodeDetectorOptions>, BarcodeDetector> instances = new HashMap<>();

  /**
   * Returns the cached detector for the given context and options, creating it if needed.
   */
  public static synchronized BarcodeDetector getInstance(
      @NonNull zzqf context, @NonNull BarcodeDetectorOptions options) {
    // All four checks run before the key is built, because the key itself is derived from the
    // persistence key and the options.
    Preconditions.checkNotNull(context, "You must provide a valid MlKitContext.");
    Preconditions.checkNotNull(context.getPersistenceKey(), "Firebase app name must not be null");
    Preconditions.checkNotNull(context.getApplicationContext(), "You must provide a valid Context.");
    Preconditions.checkNotNull(options, "You must provide a valid FirebaseVisionBarcodeDetectorOptions.");

    // The key combines the persistence key with the options, so two apps that use equal options
    // still get separate detectors.
    zzqh optionKey = zzqh.zzj(context.getPersistenceKey(), options);
    BarcodeDetector detector = instances.get(optionKey);
    // The first request for a key creates and stores a detector, and every later request with an
    // equal key returns that same instance.
    if (detector == null) {
      detector = new BarcodeDetector(context, options);
      instances.put(optionKey, detector);
    }
    return detector;
  }

  private BarcodeDetector(
      @NonNull zzqf context, @NonNull BarcodeDetectorOptions options) {
    super(context, new com.google.firebase.ml.vision.barcode.internal.d_2(context, options));
    // The options are turned into their format proto via toProto and wrapped in a zzns.zzam
    // message for logging.
    zzns.zzam optionsProto =
        (zzns.zzam)
            ((zzwz) zzns.zzam.zzmt().zzc(options.toProto()).zzvb());
    // Because getInstance caches detectors, this creation event is logged once for each newly
    // built detector, not once per getInstance call.
    zzqg.zza(context, 1)
        .zza(zzns.zzad.zzma().zza(optionsProto), zzod.ON_DEVICE_BARCODE_CREATE);
  }

  @Override
  public void close() throws IOException {
    super.close();
  }

  /**
   * Detects barcodes in the input image.
   *
   * @param image the input image
   * @return a task with the list of detected {@link a_2}
   */
  @NonNull
  public Task<List<a_2>> detectInImage(
      @NonNull com.google.firebase.ml.vision.common.a_2 image) {
    // The task comes straight from the superclass's zza, called with both boolean flags set to
    // false.
    return super.zza(image, false, false);
  }
}
