/*
 * Robolectric tests walk from MainActivity's top-bar button into the message centre. They check
 * the unread badge, the notice list and the readFlag stored in the backend's messages table. They
 * also check that a message whose parameterMap carries a path opens that page, and that an
 * opened-notification broadcast leads to the message centre or to login, depending on the
 * session's user id. The helpers list and row find views only after the screens have laid out
 * their rows.
 */
package com.selsator.xmshu.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.common.data.UserSession;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.MainActivity;
import com.selsator.xmshu.R;
import com.selsator.xmshu.ui.LoginActivity;
import com.selsator.xmshu.ui.PartnerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Messages and notices (J13) and push (J14), through the screens and the backend stand-in.
 */
public class MessageTest extends AppTest {

    /** The list of a tab of the message centre once it shows rows. */
    private static RecyclerView list(CommonFragContainer container, int tab) {
        Fragment centre = container.getSupportFragmentManager().findFragmentByTag("UserMessageFragment");
        // A one-element array lets the lambda store the list it finds.
        RecyclerView[] list = new RecyclerView[1];
        waitFor(() -> {
            for (Fragment page : centre.getChildFragmentManager().getFragments()) {
                // Tab 0 matches MessageFragment pages and any other tab matches the remaining
                // pages; if several match, the last one wins.
                if ((tab == 0) == (page instanceof MessageFragment) && page.getView() != null) {
                    list[0] = page.getView().findViewById(R.id.rc_list_container);
                }
            }
            // The wait ends only when adapter rows are laid out as child views, not just when the
            // list view exists.
            return list[0] != null && list[0].getChildCount() > 0;
        });
        return list[0];
    }

    /** The row of the message list that shows this content. */
    private static View row(RecyclerView messages, String content) {
        // Only children that are laid out are searched, so a row off screen is not found and ends
        // in the AssertionError below.
        for (int i = 0; i < messages.getChildCount(); i++) {
            TextView text = messages.getChildAt(i).findViewById(R.id.tv_message_content);
            if (text != null && content.equals(text.getText().toString())) {
                return messages.getChildAt(i);
            }
        }
        throw new AssertionError("no message " + content);
    }

    @Test
    public void readMessagesAndNotices() {
        login("u90002");
        // the data file's message to this user is unread, any other one read
        for (JsonObject m : backend.table("messages")) {
            if ("u90002".equals(m.get("userId").getAsString())) {
                m.addProperty("readFlag", "m90002".equals(m.get("messageId").getAsString()) ? 0 : 1);
            }
        }
        // The flags are set before setup, so the activity sees this state when it starts.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        View icon = controller.get().findViewById(R.id.topbar_right_about_button);
        // The button is expected to be selected while m90002 is unread, and unselected once it has
        // been read and the activity resumes.
        waitFor(icon::isSelected);

        icon.performClick();
        CommonFragContainer centre = next(CommonFragContainer.class);
        RecyclerView messages = list(centre, 0);
        View row = row(messages, "欢迎使用平台，请完善个人资料。");
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_message_badge).getVisibility());
        RecyclerView notices = list(centre, 1);
        // The adapter holds one item beyond the notices, so three notices give a count of 4.
        assertEquals(3, notices.getAdapter().getItemCount() - 1);
        assertEquals("平台上线试运行，欢迎发布项目、寻找工匠。",
                ((TextView) notices.getChildAt(0).findViewById(R.id.tv_item_material)).getText().toString());

        row.performClick();
        CommonFragContainer detail = next(CommonFragContainer.class);
        assertEquals("欢迎使用平台，请完善个人资料。",
                ((TextView) detail.findViewById(R.id.tv_message_name)).getText().toString());
        // The row view captured before the click is checked again, so the list must update that
        // same row when the message is read.
        waitFor(() -> row.findViewById(R.id.tv_message_badge).getVisibility() == View.GONE);
        assertEquals(1, row("messages", "messageId", "m90002").get("readFlag").getAsInt());

        // Pausing and resuming makes the activity look at the unread state again, which clears the
        // selected button.
        controller.pause().resume();
        waitFor(() -> !icon.isSelected());
    }

    @Test
    public void messageWithPathOpensItsPage() {
        login("u90006");
        // A deep copy keeps m90006 and its parameterMap unchanged while the clone gets a new id,
        // content and path.
        JsonObject message = row("messages", "messageId", "m90006").deepCopy();
        message.addProperty("messageId", "m90006p");
        message.addProperty("content", "城市合伙人招募");
        message.getAsJsonObject("parameterMap").addProperty("path", "/main/partner");
        backend.table("messages").add(message);

        Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.topbar_right_about_button).performClick();
        CommonFragContainer centre = next(CommonFragContainer.class);
        // The first row is clicked and PartnerActivity is expected, so the list must show the
        // added message first.
        list(centre, 0).getChildAt(0).performClick();
        next(PartnerActivity.class);
        waitFor(() -> row("messages", "messageId", "m90006p").get("readFlag").getAsInt() == 1);
    }

    @Test
    public void openedNotificationOpensMessageCentreOrLogin() {
        // The action and extra use the push library's opened-notification names; the same intent
        // is sent twice below.
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        opened.putExtra("cn.jpush.android.NOTIFICATION_ID", 7);

        login("u90005");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        CommonFragContainer centre = next(CommonFragContainer.class);
        assertTrue(centre.getSupportFragmentManager().findFragmentByTag("UserMessageFragment") != null);

        // An empty user id counts as logged out, so the same broadcast now leads to LoginActivity.
        UserSession.getInstance().setUserId("");
        RuntimeEnvironment.getApplication().sendBroadcast(opened);
        next(LoginActivity.class);
    }
}
