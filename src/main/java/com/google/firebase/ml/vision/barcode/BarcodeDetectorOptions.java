package com.google.firebase.ml.vision.barcode;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Objects;
import com.google.android.gms.internal.firebase_ml.zztg;
import com.google.android.gms.internal.firebase_ml.zzvh;
import com.google.android.gms.internal.firebase_ml.zzwz;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Options for a barcode detector. */
public class BarcodeDetectorOptions {

  /** Barcode format bit flags mapped to their proto formats. */
  @SuppressLint("UseSparseArrays")
  private static final Map<Integer, zzvh> formatMap = new HashMap<>();

  static {
    // Each key is a single bit (1 << 0 through 1 << 12), so a mask can OR several formats and
    // toProto tests each one with &.
    formatMap.put(1, zzvh.CODE_128);
    formatMap.put(2, zzvh.CODE_39);
    formatMap.put(4, zzvh.CODE_93);
    formatMap.put(8, zzvh.CODABAR);
    formatMap.put(16, zzvh.DATA_MATRIX);
    formatMap.put(32, zzvh.EAN_13);
    formatMap.put(64, zzvh.EAN_8);
    formatMap.put(128, zzvh.ITF);
    formatMap.put(256, zzvh.QR_CODE);
    formatMap.put(512, zzvh.UPC_A);
    formatMap.put(1024, zzvh.UPC_E);
    formatMap.put(2048, zzvh.PDF417);
    formatMap.put(4096, zzvh.AZTEC);
  }

  /** A builder to create an instance of {@link BarcodeDetectorOptions}. */
  public static class BarcodeDetectorOptionsBuilder {

    /**
     * Zero means no format was chosen, and toProto treats that as every format.
     */
    private int formats = 0;

    /**
     * Sets the supported barcode formats. If not set, then detector will perform all supported
     * formats detection.
     */
    @NonNull
    public BarcodeDetectorOptionsBuilder setFormats(
        @com.google.firebase.ml.vision.barcode.a_2.b_2 int barcodeFormat,
        @NonNull @com.google.firebase.ml.vision.barcode.a_2.b_2 int... moreBarcodeFormats) {
      // Each call replaces earlier formats rather than adding to them. setFormats(1, 256) gives
      // 257, which selects CODE_128 and QR_CODE.
      formats = barcodeFormat;
      if (moreBarcodeFormats != null) {
        for (int format : moreBarcodeFormats) {
          formats |= format;
        }
      }

      return this;
    }

    /**
     * Create a {@link BarcodeDetectorOptions} instance.
     *
     * @return an instance of {@link BarcodeDetectorOptions}.
     */
    @NonNull
    public BarcodeDetectorOptions build() {
      return new BarcodeDetectorOptions(formats);
    }
  }

  private final int formats;

  private BarcodeDetectorOptions(int formats) {
    this.formats = formats;
  }

  /** Returns the barcode formats that this detector can detect. */
  public final int getFormats() {
    return this.formats;
  }

  public final zztg.zza toProto() {
    List<zzvh> formats = new ArrayList<>();
    // An empty mask expands to all 13 formats.
    if (this.formats == 0) {
      formats.addAll(formatMap.values());
    } else {
      // Bits with no entry in formatMap are ignored. The list follows HashMap iteration order, not
      // bit order.
      for (Map.Entry<Integer, zzvh> format : formatMap.entrySet()) {
        if ((this.formats & format.getKey()) != 0) {
          formats.add(format.getValue());
        }
      }
    }
    return (zztg.zza)
        ((zzwz) zztg.zza.zzrq()
            .zzz(formats)
            .zzvb());
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof BarcodeDetectorOptions)) {
      return false;
    }
    BarcodeDetectorOptions other = (BarcodeDetectorOptions) o;
    // Equality uses only the mask, and BarcodeDetector's instance cache depends on this.
    return this.formats == other.formats;
  }

  @Override
  public int hashCode() {
    return Objects.hashCode(formats);
  }
}
