// Stand-in for the Kakao SDK's ButtonObject, written for this app (Angel Club).
package com.kakao.message.template;

/** A button under a feed: a label and where it leads. */
public class ButtonObject {
    private final String title;
    private final LinkObject link;

    public ButtonObject(String title, LinkObject link) {
        this.title = title;
        this.link = link;
    }
}
