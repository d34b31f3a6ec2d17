/*
 * Stand-in for the vendor face library's analysis result (see FaceEngine): whether a face was
 * found, and where.
 */
package com.qualevik.sdk.face;

import android.graphics.Rect;

public final class Result {

    private final Rect face;

    public Result(Rect face) {
        this.face = face;
    }

    public QualityResult getQualityResult() {
        return new QualityResult();
    }

    public RecognitionResult getRecognitionResult() {
        return new RecognitionResult();
    }

    public final class QualityResult {
        public boolean hasFace() {
            return face != null;
        }
    }

    public final class RecognitionResult {
        public Rect getFaceRectangle() {
            return face == null ? new Rect() : new Rect(face);
        }
    }
}
