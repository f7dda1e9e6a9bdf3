/*
 * Tests the feedback screen reached from the third row of Home's drawer. Empty content or an empty
 * contact is refused with a toast. A complete message leaves no toast, disappears from the screen
 * and is stored in the saved conversation.
 */
package com.caldanix.stock.activitys;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.caldanix.stock.AppTestCase;
import com.caldanix.stock.HomeActivity;
import com.caldanix.stock.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class FBCustomActivityTest extends AppTestCase {

    private static void send(FBCustomActivity feedback, String content, String contact) {
        ((EditText) feedback.findViewById(R.id.et_content)).setText(content);
        ((EditText) feedback.findViewById(R.id.et_contact)).setText(contact);
        // Resetting toasts makes each send checkable on its own, including the zero count after a
        // successful one.
        ShadowToast.reset();
        feedback.findViewById(R.id.btn_send_custom).performClick();
    }

    private static String conversation() {
        // Reads the stored conversation string from its shared preferences, or an empty string
        // when nothing is stored.
        return app().getSharedPreferences("umeng_fb_conversation", Context.MODE_PRIVATE).getString("replies", "");
    }

    @Test
    public void feedbackFromHomesDrawerNeedsContentAndContact() {
        HomeActivity home = open(HomeActivity.class);
        ((ListView) home.findViewById(R.id.left_menu_list)).performItemClick(null, 2, 2);
        FBCustomActivity feedback = open(FBCustomActivity.class, nextStarted());

        send(feedback, "", "13800006666");
        assertEquals("内容和联系方式不为空!", ShadowToast.getTextOfLatestToast());
        send(feedback, "希望增加港股频道", "");
        assertEquals("内容和联系方式不为空!", ShadowToast.getTextOfLatestToast());
        assertFalse(conversation().contains("希望增加港股频道"));

        send(feedback, "希望增加港股频道", "13800006666");
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(screen(feedback).contains("希望增加港股频道"));
        // The stored entry joins the content and the contact into one text and marks it as sent.
        assertTrue(conversation().contains("{\"content\":\"希望增加港股频道（联系：13800006666）\",\"sent\":true}"));
    }
}
