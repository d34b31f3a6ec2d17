/*
 * Stand-in for the Firebase ML Kit vision internals (com.google.firebase:firebase-ml-vision), which no
 * registry here serves. The in-tree com.google.firebase.ml.vision.barcode classes run on it; the
 * barcode engine itself (BarhopperV2) hands the decoding on to zxing.
 */
package com.google.android.gms.internal.firebase_ml;

/** Usage log protos. */
public final class zzns {
    /** Barcode detector options as logged. */
    public static final class zzam extends zzwz {
        private final Object options;

        private zzam(Object options) {
            this.options = options;
        }

        public static Builder zzmt() {
            return new Builder();
        }

        public static final class Builder {
            private Object options;

            public Builder zzc(Object options) {
                this.options = options;
                return this;
            }

            public zzwz zzvb() {
                return new zzam(options);
            }
        }
    }

    /** One usage event. */
    public static final class zzad {
        public static Builder zzma() {
            return new Builder();
        }

        public static final class Builder {
            private zzam options;

            public Builder zza(zzam options) {
                this.options = options;
                return this;
            }
        }
    }
}
