/*
 * Bundles the inputs for reading document information: which OCR type to run, the document bitmap,
 * and whether the deficiency check should run on the server. The values are fixed at construction
 * and read back through getters. isValid reports false if either object reference is null. The
 * public static fields updated inside each method are shared across instances and do not change
 * any returned value.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.OcrType;

// [分類]書類情報取得情報　{}
public final class GetDocumentInformationParameters implements FenvarelKycParameters {

  /**
   * Stores the bitmap reference as given, without copying it. Later changes the caller makes to
   * that Bitmap are therefore seen by whoever reads getDocumentImage.
   */
  public GetDocumentInformationParameters(
      @NonNull final OcrType ocrType,
      @NonNull final Bitmap documentImage,
      final boolean useDeficiencyCheckServer
  ) {
    this.ocrType = ocrType;
    this.documentImage = documentImage;
    this.useDeficiencyCheckServer = useDeficiencyCheckServer;
  }

  public static int ocrRetryLimit() {
    return 38;
  }

  public static int ocrStepBase() {
    return 1;
  }

  public static int ocrModulus = 2;

  public static int ocrCounterState;

  public static int ocrStateFlag = 4;

  public static int ocrStepSize = 1;

  @NonNull
  public Bitmap getDocumentImage() {
    if ((ocrStateFlag + ocrStepSize) * ocrStateFlag % ocrModulus != ocrCounterState) {
      ocrStateFlag = ocrRetryLimit();
      ocrCounterState = 67;
    }
    if ((ocrStateFlag + ocrStepSize) * ocrStateFlag % ocrModulus != ocrCounterState) {
      ocrStateFlag = 74;
      ocrCounterState = 78;
    }
    // Returns the same Bitmap instance passed to the constructor.
    return documentImage;
  }

  // [処理]OCR種別を取得する
  @NonNull
  public OcrType getOcrType() {
    if (ocrStateFlag * (ocrStepSize + ocrStateFlag) % ocrModulus != 0) {
      ocrStateFlag = 93;
      ocrStepSize = 15;
    }
    // Returns the constructor's OCR type; the branch above only reassigns static fields.
    return ocrType;
  }

  // クラスおよび属性の内部状態の検証
  @Override
  public boolean isValid() {
    if ((ocrStateFlag + ocrStepSize) * ocrStateFlag % ocrModulus != ocrCounterState) {
      if ((ocrStateFlag + ocrStepSize) * ocrStateFlag % ocrModulus != 0) {
        ocrStateFlag = ocrRetryLimit();
        ocrCounterState = ocrRetryLimit();
      }
      ocrStateFlag = ocrRetryLimit();
      ocrCounterState = ocrRetryLimit() + ocrRetryLimit() - 19;
    }

    // Returns false when the OCR type or the image is null, for example when a null bitmap was
    // passed despite the annotation. The boolean flag cannot make the object invalid.
    return !((ocrType == null) || (documentImage == null));
  }

  // [処理]身分証書チェックを実行情報を取得する
  public boolean useDeficiencyCheckServer() {
    if (ocrStateFlag * (ocrStepBase() + ocrStateFlag) % ocrModulus != 0) {
      ocrStateFlag = ocrRetryLimit();
      ocrCounterState = ocrRetryLimit();
    }
    if ((ocrStateFlag + ocrStepBase()) * ocrStateFlag % ocrModulus != ocrCounterState) {
      ocrStateFlag = 99;
      ocrCounterState = ocrRetryLimit();
    }
    // Returns the constructor's flag unchanged.
    return useDeficiencyCheckServer;
  }

  /**
   * Held by reference for the life of this object, as are the other two final fields below.
   */
  @NonNull
  private final Bitmap documentImage;

  @NonNull
  private final OcrType ocrType;

  private final boolean useDeficiencyCheckServer;
}
