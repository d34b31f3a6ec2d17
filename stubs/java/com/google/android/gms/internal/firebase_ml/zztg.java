/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.internal.firebase_ml;

import java.util.ArrayList;
import java.util.List;

public final class zztg {
    /** Barcode detector options proto: the formats to look for. */
    public static final class zza extends zzwz {
        private final List<zzvh> formats;

        private zza(List<zzvh> formats) {
            this.formats = formats;
        }

        public static Builder zzrq() {
            return new Builder();
        }

        public static final class Builder {
            private final List<zzvh> formats = new ArrayList<>();

            public Builder zzz(List<zzvh> formats) {
                this.formats.addAll(formats);
                return this;
            }

            public zzwz zzvb() {
                return new zza(new ArrayList<>(formats));
            }
        }
    }
}
