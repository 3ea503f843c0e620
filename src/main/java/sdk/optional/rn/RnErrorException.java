/*
 * Exception that carries a string error code next to its message, so that both can be reported to
 * the game.
 */
package sdk.optional.rn;

/**
 * 报给游戏的 RN 错误（error_message 的 error_code / error_msg）
 */
public class RnErrorException extends Exception {
    /**
     * Set once in the constructor; each subclass passes a fixed code such as "1001", "1003" or
     * "1004".
     */
    private final String errorCode;

    public RnErrorException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
