// Stand-in for the Kakao SDK's ContentObject, written for this app (Angel Club).
package com.kakao.message.template;

/** The main content of a feed: title, image URL, link and an optional description. */
public class ContentObject {
    private final String title;
    private final String imageUrl;
    private final LinkObject link;
    private final String description;

    private ContentObject(Builder b) {
        this.title = b.title;
        this.imageUrl = b.imageUrl;
        this.link = b.link;
        this.description = b.description;
    }

    public static Builder newBuilder(String title, String imageUrl, LinkObject link) {
        return new Builder(title, imageUrl, link);
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public LinkObject getLink() {
        return link;
    }

    public static class Builder {
        private final String title;
        private final String imageUrl;
        private final LinkObject link;
        private String description;

        Builder(String title, String imageUrl, LinkObject link) {
            this.title = title;
            this.imageUrl = imageUrl;
            this.link = link;
        }

        /** Sets the description (the method name is spelled as the app calls it). */
        public Builder setDescrption(String description) {
            this.description = description;
            return this;
        }

        public ContentObject build() {
            return new ContentObject(this);
        }
    }
}
