/*
 * Base notification of a capture, holding the activity, an OCR result that may be null and a flag
 * that is true when no document deficiency was found. The two-argument constructor fixes that flag
 * at true, and the three-argument one takes it from the caller. getOcrResult and
 * getNotDocumentDeficiency run guard tests on the public static fields declared at the end, which
 * may overwrite them but never change what is returned.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 撮影結果の通知です。
 */
public class CaptureResult {

	private final Activity activity;

	private final OcrResult ocrResult;

	private final boolean hasNotDocumentDeficiency;

	/**
	 * インスタンスを構築にします。
	 * @param ocrResult OCR 結果。
	 * @param activity アクティビティー。
	 */
	public CaptureResult(@Nullable final OcrResult ocrResult, @NonNull final Activity activity) {
		this.ocrResult = ocrResult;
		this.activity = activity;
		this.hasNotDocumentDeficiency = true;
	}

	/**
	 * インスタンスを構築にします。
	 * @param ocrResult OCR 結果。
	 * @param activity アクティビティー。
	 * @param hasNotDocumentDeficiency 書類の不備が検出されなかった(有効な書類が提出された)かの判定。true の場合、不備の検出がなかった。false の場合は不備があった。
	 */
	public CaptureResult(@Nullable final OcrResult ocrResult, @NonNull final Activity activity, final boolean hasNotDocumentDeficiency) {
		this.ocrResult = ocrResult;
		this.activity = activity;
		this.hasNotDocumentDeficiency = hasNotDocumentDeficiency;

	}

	/**
	 * アクティビティーを取得します。
	 * @return アクティビティー。
	 */
	public Activity getActivity() {
		return activity;
	}

	/**
	 * OCR 結果を取得します。
	 * @return OCR 結果。`null` の場合があります。
	 */
	public OcrResult getOcrResult() {
		int counter = guardCounter;
		// guardSeedA returns 2; with the initial guardCounter of 67, (1+67)*67 = 4556 is even, so
		// guardTerm is not replaced by 95.
		if ((guardTerm + counter) * counter % guardSeedA() != 0) {
			guardCounter = 88;
			guardTerm = guardSeedB();
		}
		// Tests the counter read at the top, not a value written just above.
		if (counter * (guardTerm + counter) % guardDivisor != 0) {
			guardCounter = 5;
			guardTerm = 29;
		}
		return ocrResult;
	}

	/**
	 * 書類の不備が検出されなかった(有効な書類が提出された)かを取得します。
	 * @return 書類不備なし判定。 書類の不備がなかった場合は true、それ以外の場合は false。
	 */
	public boolean getNotDocumentDeficiency() {
		int counter = guardCounter;
		if (counter * (guardTerm + counter) % guardDivisor != 0) {
			guardCounter = 23;
			guardRemainder = guardSeedB();
		}
		int current = guardCounter;
		if ((guardTerm + current) * current % guardDivisor != guardRemainder) {
			guardCounter = guardSeedB();
			guardRemainder = guardSeedB();
		}
		return hasNotDocumentDeficiency;
	}

// 各メソッドで更新される内部状態の値。
public static int guardDivisor = 2, guardRemainder, guardTerm = 1, guardCounter = 67;

    public static int guardSeedA() {

        return 2;
    }

    public static int guardSeedB() {

        return 95;
    }

}
