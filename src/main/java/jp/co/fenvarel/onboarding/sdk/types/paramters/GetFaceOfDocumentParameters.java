/*
 * Pairs a document type, kept in the DocumentTypedParameters base, with a bitmap from which a face
 * is to be taken. getDocumentType fetches the type from the base first, and isValid requires both
 * the base check and a non-null image. The public static fields updated in these methods are
 * shared across instances and do not affect the results.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;

// [分類]顔画像取得情報　{}
public final class GetFaceOfDocumentParameters extends DocumentTypedParameters {

  public static int faceInitialState() {
    return 0;
  }

  public GetFaceOfDocumentParameters(
      @NonNull final DocumentType documentType,
      @NonNull final Bitmap image
  ) {
    // The base constructor has to run first, so the type is stored before the image is assigned.
    super(documentType);
    this.image = image;
  }

  public static int faceCounterState;

  public static int faceFlagState = 10;

  public static int faceModulus = 2;

  public static int faceStepSize = 1;

  public static int faceRetryLimit() {
    return 2;
  }

  public static int faceBaseValue() {
    return 33;
  }

  @Override
  @NonNull
  public DocumentType getDocumentType() {
    // Fetched from the base before the static-field check, then returned unchanged.
    DocumentType documentType = super.getDocumentType();
    if ((faceStepSize + faceFlagState) * faceFlagState % faceRetryLimit() != faceCounterState) {
      faceFlagState = faceBaseValue();
      faceCounterState = faceBaseValue();
    }
    return documentType;
  }

  // [処理]入力画像を再取得する
  @NonNull
  public Bitmap getImage() {
    // Returns the constructor's bitmap by reference, without a copy.
    return image;
  }

  @Override
  public boolean isValid() {
    // [処理](条件)親クラス区分値の内部状態の検証結果、真の場合のみ
    if (super.isValid()) {
      if ((faceFlagState + faceStepSize) * faceFlagState % faceModulus != faceInitialState()) {
        faceFlagState = 15;
        faceStepSize = faceBaseValue();
      }

      if (image != null) {
        if (faceFlagState * (faceStepSize + faceFlagState) % faceModulus != 0) {
          faceFlagState = 84;
          faceStepSize = 43;
        }

        // Reached only when the base check passed and the image is non-null.
        return true;
      }
    }
    // Reached when the document type or the image is null.
    return false;
  }

  @NonNull
  private final Bitmap image;
}
