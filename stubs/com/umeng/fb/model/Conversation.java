// Stand-in for the feedback SDK com.umeng.fb: the feedback conversation, its user replies kept across restarts in
// SharedPreferences. sync hands the replies not sent yet to the listener and marks them sent; there is no
// developer side here, so no developer replies ever come back.
package com.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.SyncListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class Conversation {

    private final SharedPreferences prefs;

    public Conversation(Context context) {
        prefs = context.getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE);
    }

    private JSONArray replies() throws JSONException {
        return new JSONArray(prefs.getString("replies", "[]"));
    }

    public void addUserReply(String content) {
        try {
            JSONArray replies = replies();
            replies.put(new JSONObject().put("content", content).put("sent", false));
            prefs.edit().putString("replies", replies.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only marks unsent user replies as sent and always reports no developer replies, whereas
     * Umeng's sync exchanges replies with its feedback server.
     */
    public void sync(SyncListener listener) {
        ArrayList<Reply> sent = new ArrayList<Reply>();
        try {
            JSONArray replies = replies();
            for (int i = 0; i < replies.length(); i++) {
                JSONObject reply = replies.getJSONObject(i);
                if (!reply.getBoolean("sent")) {
                    sent.add(new Reply(reply.getString("content")));
                    reply.put("sent", true);
                }
            }
            prefs.edit().putString("replies", replies.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onSendUserReply(sent);
        listener.onReceiveDevReply(new ArrayList<Reply>());
    }
}
