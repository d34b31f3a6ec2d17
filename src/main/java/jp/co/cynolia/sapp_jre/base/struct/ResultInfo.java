/*
 * Holds a call's outcome: a string code, a message and a success flag fixed at construction, plus
 * an optional detail with its own numeric code. The detail stays null until setResult is called,
 * so callers must check it before reading.
 */
package jp.co.cynolia.sapp_jre.base.struct;

import java.io.Serializable;

public class ResultInfo implements Serializable {
    private String code;
    private String message;
    private ResultDetail result;
    private boolean success;

    public static class ResultDetail implements Serializable {
        /**
         * This code is an int, unlike the outer string code, and the two are stored separately.
         */
        private int code;
        private String message;

        public int getCode() {
            return this.code;
        }

        public String getMessage() {
            return this.message;
        }

        public ResultDetail(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public ResultDetail getResult() {
        return this.result;
    }

    public String getMessage() {
        return this.message;
    }

    public String getCode() {
        return this.code;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setResult(ResultDetail result) {
        this.result = result;
    }

    public ResultInfo(String code, String message, boolean success) {
        this.code = code;
        this.message = message;
        this.success = success;
    }
}
