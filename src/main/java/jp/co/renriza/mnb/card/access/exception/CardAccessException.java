/*
 * A checked exception that carries an ApduResponse reason, set only through the constructor, and a
 * mutable detail string; the no-argument constructor leaves both null.
 */
package jp.co.renriza.mnb.card.access.exception;

import jp.co.renriza.mnb.card.access.usecase.mnb.ApduResponse;

/**
 * 検出理由と詳細情報を保持するカードアクセス例外。
 */
public class CardAccessException extends Exception {

    /** 検出理由 */
    private ApduResponse reason;

    /** 詳細情報 */
    private String detail;


    public ApduResponse getReason() {
        return reason;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public CardAccessException(ApduResponse reason) {
        this.reason = reason;
    }

    public CardAccessException() {
    }
}
