// Stand-in for the Kakao SDK's LinkObject, written for this app (Angel Club).
package com.kakao.message.template;

/** Where a feed or button leads: a web URL and a mobile web URL. */
public class LinkObject {
    private final String webUrl;
    private final String mobileWebUrl;

    private LinkObject(Builder b) {
        this.webUrl = b.webUrl;
        this.mobileWebUrl = b.mobileWebUrl;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getMobileWebUrl() {
        return mobileWebUrl;
    }

    public static class Builder {
        private String webUrl;
        private String mobileWebUrl;

        Builder() {
        }

        public Builder setWebUrl(String webUrl) {
            this.webUrl = webUrl;
            return this;
        }

        public Builder setMobileWebUrl(String mobileWebUrl) {
            this.mobileWebUrl = mobileWebUrl;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
