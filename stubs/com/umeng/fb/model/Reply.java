// Stand-in for the feedback SDK com.umeng.fb: one reply of a feedback conversation.
package com.umeng.fb.model;

public class Reply {

    public final String content;

    Reply(String content) {
        this.content = content;
    }
}
