// Stand-in for the Kakao SDK's KakaoLinkResponse, written for this app (Angel Club).
package com.kakao.kakaolink.v2;

/** What a successful share did: which activity the feed was handed to, and the text sent. */
public class KakaoLinkResponse {
    private final String target;
    private final String text;

    KakaoLinkResponse(String target, String text) {
        this.target = target;
        this.text = text;
    }

    @Override
    public String toString() {
        return "KakaoLinkResponse{target=" + target + ", text=" + text + "}";
    }
}
