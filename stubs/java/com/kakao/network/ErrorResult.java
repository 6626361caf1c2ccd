// Stand-in for the Kakao SDK's ErrorResult, written for this app (Angel Club).
package com.kakao.network;

/** Why a request failed, as a message. */
public class ErrorResult {
    private final String message;

    public ErrorResult(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "ErrorResult{message=" + message + "}";
    }
}
