// Stand-in for the Kakao SDK's FeedTemplate, written for this app (Angel Club).
package com.kakao.message.template;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A feed to share: its content and the buttons under it. */
public class FeedTemplate {
    private final ContentObject content;
    private final List<ButtonObject> buttons;

    private FeedTemplate(Builder b) {
        this.content = b.content;
        this.buttons = Collections.unmodifiableList(new ArrayList<ButtonObject>(b.buttons));
    }

    public static Builder newBuilder(ContentObject content) {
        return new Builder(content);
    }

    public ContentObject getContentObject() {
        return content;
    }

    public static class Builder {
        private final ContentObject content;
        private final List<ButtonObject> buttons = new ArrayList<ButtonObject>();

        Builder(ContentObject content) {
            this.content = content;
        }

        public Builder addButton(ButtonObject button) {
            buttons.add(button);
            return this;
        }

        public FeedTemplate build() {
            return new FeedTemplate(this);
        }
    }
}
