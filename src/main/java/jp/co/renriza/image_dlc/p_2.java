package jp.co.renriza.image_dlc;

/**
 * 暗証番号照合後のリトライカウンタ。c() が暗証番号1、d() が暗証番号2の残り試行回数。
 */
public class p_2 extends PinStatus {
    public p_2(int retryPin1, int retryPin2) {
        super(retryPin1, retryPin2);
    }

    public int c() {
        return getRetryPin1();
    }

    public int d() {
        return getRetryPin2();
    }
}
