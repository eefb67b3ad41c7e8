/*
 * Stand-in for Amazon Publisher Services (header bidding before each MAX load; not served by any
 * registry here, see README, "Stand-ins"). No bid server is reached: every bid request fails.
 */
package com.amazon.device.ads;

public class AdError {
    public enum ErrorCode {
        NO_FILL,
        NETWORK_ERROR
    }

    private final ErrorCode code;
    private final String message;

    public AdError(ErrorCode code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorCode getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
