/*
 * Holds the card command timeout in milliseconds as a string, read through getValue.
 */
package config;

/**
 * カード通信のタイムアウト設定（ミリ秒、文字列で保持）。
 */
public enum TimeoutConfig {
    /** 1コマンドあたりのタイムアウト */
    CORD_COMMAND_TIMEOUT_MILLS("5000");

    private final String value;

    TimeoutConfig(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
