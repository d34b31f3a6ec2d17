/*
 * Notifies a switch to manual shutter by carrying the activity; getActivity returns it after guard
 * tests that may rewrite this class's static fields.
 */
package jp.co.fenvarel.onboarding.sdk.types.result;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * 手動シャッターへの切り替え時の通知です。
 */
public class ChangedToManualShutterResult {

	private final Activity activity;

	/**
	 * 手動シャッターへの切り替え時の通知クラスを生成します。
	 *
	 * @param activity アクティビティ。
	 */
	public ChangedToManualShutterResult(@NonNull final Activity activity) {
		this.activity = activity;
	}

	/**
	 * アクティビティを取得します。
	 *
	 * @return アクティビティ。
	 */
	public Activity getActivity() {
		int seed = guardSeedB();
		int counter = guardCounter;
		if (counter * (guardTerm + counter) % guardDivisor != 0) {
			guardCounter = 19;
			guardRemainder = guardSeedB();
		}
		// (57+1)*57 = 3306 is even, so the test is true only once guardRemainder is nonzero, and
		// it then sets guardRemainder to 57.
		if ((seed + guardTerm) * guardSeedB() % guardSeedA() != guardRemainder) {
			guardRemainder = guardSeedB();
		}
		return activity;
	}

// 各メソッドで更新される内部状態の値。
public static int guardDivisor = 2, guardRemainder, guardTerm = 1, guardCounter = 87;

    public static int guardSeedA() {

        return 2;
    }

    public static int guardSeedB() {

        return 57;
    }

}
