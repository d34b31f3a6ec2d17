/*
 * Extends the base capture result with two flags, whether some document was detected and whether a
 * face was found, and hands the OCR result, activity and deficiency flag to the three-argument
 * superclass constructor. The two getters return the stored flags after a guard test on static
 * fields suffixed 2, which are separate from the base class's guard fields.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 撮影結果の通知です。
 */
public class CaptureMResult extends CaptureResult {

	private final boolean hasAcceptableDocument;

	private final boolean hasFaceFound;

	/**
	 * インスタンスを構築にします。
	 * @param ocrResult OCR 結果。
	 * @param activity アクティビティ。
	 * @param hasAcceptableDocument 何らかの書類が検出されたかの判定。
	 * @param hasFaceFound 顔検出の結果が有効かどうかの判定。
	 */
	public CaptureMResult(
			@Nullable final OcrResult ocrResult,
			@NonNull final Activity activity,
			final boolean hasAcceptableDocument,
			final boolean hasFaceFound,
			final boolean hasNotDocumentDeficiency) {

		super(ocrResult, activity, hasNotDocumentDeficiency);
		this.hasAcceptableDocument = hasAcceptableDocument;
		this.hasFaceFound = hasFaceFound;
	}

	/**
	 * 何らかの書類が検出されたかを取得します。
	 * @return 何らかの書類が検出された場合は true、それ以外の場合は false。
	 */
	public boolean hasAcceptableDocument() {
		int counter = guardCounter2;
		// Not taken while guardTerm2 is 1 and guardDivisor3 is 2, as n*(n+1) is even; if taken it
		// would set guardTerm2 to 76 and change the parity of later tests.
		if (counter * (guardTerm2 + counter) % guardDivisor3 != 0) {
			guardCounter2 = guardSeed();
			guardTerm2 = 76;
		}
		int current = guardCounter2;
		if ((guardTerm2 + current) * current % guardDivisor3 != guardRemainder2) {
			guardCounter2 = 27;
			guardRemainder2 = guardSeed();
		}
		return hasAcceptableDocument;
	}

	/**
	 * 顔検出の結果が有効かを取得します。
	 * @return 顔検出の結果が有効な場合は true、それ以外の場合は false。
	 */
	public boolean hasFaceFound() {
		int counter = guardCounter2;
		if ((guardTerm2 + counter) * counter % guardDivisor3 != guardRemainder2) {
			guardCounter2 = 13;
			guardRemainder2 = 91;
		}
		return hasFaceFound;
	}

// 各メソッドで更新される内部状態の値。
public static int guardDivisor3 = 2, guardRemainder2, guardTerm2 = 1, guardCounter2 = 62;

    public static int guardSeed() {

        return 97;
    }
}
