/*
 * A CaptureAction whose execute returns at once with no effect, so a caller can hold and run an
 * action object even when no work is wanted. The static guard fields and ninetySixValue are not
 * used by it.
 */
package jp.co.fenvarel.onboarding.sdk.activity;

/**
 * 何もしない
 */
public final class NoOpAction implements CaptureAction {
    public static int guardIncrement = 1;

    public static int guardModulus = 2;

    public static int guardValue = 41;

    public static int ninetySixValue() {
        return 96;
    }

    /**
     * コンストラクタ
     */
    public NoOpAction() {
    }

    /**
     * 何もしない処理
     */
    @Override
    public void execute() {
    }
}
