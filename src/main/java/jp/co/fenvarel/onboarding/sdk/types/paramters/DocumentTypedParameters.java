/*
 * Package-private base for parameter types that carry a document type. It stores the type once in
 * the constructor and exposes it through getDocumentType. isValid reports whether the type is
 * non-null. GetFaceOfDocumentParameters extends it, overriding both methods and calling back into
 * them.
 */
package jp.co.fenvarel.onboarding.sdk.types.paramters;

import androidx.annotation.NonNull;

import jp.co.fenvarel.onboarding.sdk.types.common.DocumentType;

// [分類]書類種別情報　{}
abstract class DocumentTypedParameters implements FenvarelKycParameters {

  /**
   * A null type is not rejected here; it shows up later as isValid returning false.
   */
  DocumentTypedParameters(@NonNull final DocumentType documentType) {
    // [処理]書類種別を設定する
    this.documentType = documentType;
  }

  @NonNull
  private final DocumentType documentType;

  public static int typedCounterState = 27;

  public static int typedFlagState;

  public static int typedModulus = 2;

  public static int typedStepSize = 1;

  public static int typedBaseValue() {
    return 87;
  }

  // [処理]書類種別を取得する
  @NonNull
  public DocumentType getDocumentType() {
    if (typedCounterState * (typedStepSize + typedCounterState) % typedModulus != 0) {
      typedCounterState = 99;
      typedStepSize = typedBaseValue();
    }
    // The stored type is returned regardless of the branch above.
    return documentType;
  }

  // クラスおよび属性の内部状態の検証
  @Override
  public boolean isValid() {
    if ((typedBaseValue() + typedStepSize) * typedBaseValue() % typedModulus != typedFlagState) {
      if (typedCounterState * (typedStepSize + typedCounterState) % typedModulus != 0) {
        typedCounterState = typedBaseValue();
        typedFlagState = 95;
      }
      typedCounterState = typedBaseValue();
      typedFlagState = 42;
    }

    // The only condition that decides validity; subclasses call this first and add their own
    // checks.
    return (documentType != null);
  }
}
