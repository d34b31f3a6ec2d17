/*
 * Extends the base capture result with five checks on the document: rectangle, angle, face, blur
 * and glare. The constructor without the deficiency flag relies on the two-argument superclass
 * constructor, which records no deficiency, while the other passes the flag on. The activity is
 * kept here as well and returned by the overriding getActivity, so it is the same reference the
 * superclass holds. Each getter returns its stored flag unchanged; the guard tests and exception
 * paths only touch the static fields suffixed 3 and this class's own guardDivisor, which hides the
 * one declared in CaptureResult.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 撮影結果の通知です。
 */
public class CapturePResult extends CaptureResult {

	private final Activity activity;

	private final boolean hasAcceptableRectangle;

	private final boolean hasAcceptableAngle;

	private final boolean hasFaceFound;

	private final boolean hasAcceptableBlur;

	private final boolean hasAcceptableGlare;

	/**
	 * インスタンスを構築にします。
	 * @param ocrResult OCR 結果。
	 * @param hasAcceptableRectangle 書類の状態に問題が無いかの判定。
	 * @param hasAcceptableAngle 書類の傾きに問題が無いかの判定。
	 * @param hasFaceFound 顔検出の結果が有効かどうかの判定。
	 * @param hasAcceptableBlur 書類のぶれが無いかの判定。
	 * @param hasAcceptableGlare 書類の明るさに問題が無いかの判定。
	 * @param activity アクティビティ。
	 */
	public CapturePResult(
			@Nullable final OcrResult ocrResult,
			final boolean hasAcceptableRectangle,
			final boolean hasAcceptableAngle,
			final boolean hasFaceFound,
			final boolean hasAcceptableBlur,
			final boolean hasAcceptableGlare,
			@NonNull final Activity activity) {

		super(ocrResult, activity);
		this.hasAcceptableRectangle = hasAcceptableRectangle;
		this.hasAcceptableAngle = hasAcceptableAngle;
		this.hasFaceFound = hasFaceFound;
		this.hasAcceptableBlur = hasAcceptableBlur;
		this.hasAcceptableGlare = hasAcceptableGlare;
		this.activity = activity;
	}

	/**
	 * インスタンスを構築にします。
	 * @param ocrResult OCR 結果。
	 * @param hasAcceptableRectangle 書類の状態に問題が無いかの判定。
	 * @param hasAcceptableAngle 書類の傾きに問題が無いかの判定。
	 * @param hasFaceFound 顔検出の結果が有効かどうかの判定。
	 * @param hasAcceptableBlur 書類のぶれが無いかの判定。
	 * @param hasAcceptableGlare 書類の明るさに問題が無いかの判定。
	 * @param activity アクティビティ。
	 * @param hasNotDocumentDeficiency 書類の不備が検出されなかったかの判定。
	 */
	public CapturePResult(
			@Nullable final OcrResult ocrResult,
			final boolean hasAcceptableRectangle,
			final boolean hasAcceptableAngle,
			final boolean hasFaceFound,
			final boolean hasAcceptableBlur,
			final boolean hasAcceptableGlare,
			@NonNull final Activity activity,
			final boolean hasNotDocumentDeficiency) {

		super(ocrResult, activity, hasNotDocumentDeficiency);
		this.hasAcceptableRectangle = hasAcceptableRectangle;
		this.hasAcceptableAngle = hasAcceptableAngle;
		this.hasFaceFound = hasFaceFound;
		this.hasAcceptableBlur = hasAcceptableBlur;
		this.hasAcceptableGlare = hasAcceptableGlare;
		this.activity = activity;
	}

	/**
	 * アクティビティを取得します。
	 * @return アクティビティ。
	 */
	@Override
	public Activity getActivity() {
		int counter = guardCounter3;
		if (counter * (guardTerm3 + counter) % guardDivisor != 0) {
			guardCounter3 = guardSeedB2();
			guardRemainder3 = 96;
		}
		return activity;
	}

	/**
	 * 書類の状態に問題が無いかを取得します。
	 * @return 問題が無い場合は true、それ以外の場合は false。
	 */
	public boolean hasAcceptableRectangle() {
		// 配列の生成で常に例外が発生し、catch 節で値を返します。
		try {
			while (true) {
				// NegativeArraySizeException is a RuntimeException, so catch (Exception) takes it
				// on the first pass and the loop body never repeats.
				int[] probe = new int[-1];
			}
		} catch (Exception e) {
			return hasAcceptableRectangle;
		}
	}

	/**
	 * 書類の傾きに問題が無いかを取得します。
	 * @return 問題が無い場合は true、それ以外の場合は false。
	 */
	public boolean hasAcceptableAngle() {
		int counter = guardCounter3;
		if ((guardTerm3 + counter) * counter % guardDivisor != guardRemainder3) {
			guardCounter3 = guardSeedB2();
			guardRemainder3 = guardSeedB2();
		}
		return hasAcceptableAngle;
	}

	/**
	 * 顔検出の結果が有効かを取得します。
	 * @return 顔検出の結果が有効な場合は true、それ以外の場合は false。
	 */
	public boolean hasFaceFound() {
		int counter = guardCounter3;
		// guardSeedA and guardSeedC return 2 and 0; with the initial guardCounter3 of 82,
		// (1+82)*82 = 6806 is even, so the outer branch is skipped.
		if ((guardTerm3 + counter) * counter % guardSeedA() != guardSeedC()) {
			int current = guardCounter3;
			if ((guardTerm3 + current) * current % guardDivisor != guardRemainder3) {
				guardCounter3 = 33;
				guardRemainder3 = guardSeedB2();
			}
			// When the outer branch runs, these writes replace whatever the inner branch has just
			// set.
			guardCounter3 = guardSeedB2();
			guardRemainder3 = 84;
		}
		return hasFaceFound;
	}

	/**
	 * 書類のぶれが無いかを取得します。
	 * @return 問題が無い場合は true、それ以外の場合は false。
	 */
	public boolean hasAcceptableBlur() {
		int counter = guardCounter3;
		if (counter * (guardTerm3 + counter) % guardDivisor != 0) {
			int seed = guardSeedB2();
			guardCounter3 = seed;
			guardRemainder3 = 22;
			// seed is 51 and 51*52 = 2652 is even, so this inner reset to 59 and 64 is not reached
			// while guardTerm3 is 1 and guardDivisor is 2.
			if (seed * (guardTerm3 + seed) % guardDivisor != 0) {
				guardCounter3 = 59;
				guardRemainder3 = 64;
			}
		}
		return hasAcceptableBlur;
	}

	/**
	 * 書類の明るさに問題が無いかを取得します。
	 * @return 問題が無い場合は true、それ以外の場合は false。
	 */
	public boolean hasAcceptableGlare() {
		// 常に例外が発生し、catch 節で内部状態を更新して値を返します。
		try {
			// throw null raises a NullPointerException, which catch (Exception) takes.
			throw null;
		} catch (Exception e) {
			guardCounter3 = 6;
			// 6*(1+6) = 42 is even, so the state ends with guardCounter3 at 6 and guardRemainder3
			// unchanged.
			if (6 * (guardTerm3 + 6) % guardDivisor != 0) {
				guardCounter3 = guardSeedB2();
				guardRemainder3 = 57;
			}
			return hasAcceptableGlare;
		}
	}

// 各メソッドで更新される内部状態の値。
public static int guardDivisor = 2, guardRemainder3, guardTerm3 = 1, guardCounter3 = 82;

    public static int guardSeedA() {

        return 2;
    }

    public static int guardSeedB2() {

        return 51;
    }

    public static int guardSeedC() {

        return 0;
    }

}
