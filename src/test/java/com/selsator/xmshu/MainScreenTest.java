/*
 * Checks MainActivity for a logged-in and a logged-out user. The first test sets the session's
 * user id and adds an unread row to the backend's messages table. It waits until the drawer shows
 * the user and the top-bar icon is selected; flipping the row's readFlag and cycling pause/resume
 * must then clear the selection. The second test sets no user and expects both the icon and the
 * drawer's home button to start LoginActivity.
 */
package com.selsator.xmshu;

import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.selsator.common.BaseApplication;
import com.selsator.common.data.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** J7: the main screen of a logged-in user: the drawer's user header and the unread-message marker. */
public class MainScreenTest extends AppTest {

    @Test
    public void drawerShowsTheUserAndTheIconFollowsUnreadMessages() {
        // Only the id is set here; the name, type and credit texts asserted below are not set by
        // this test, so they must reach the screen from the backend's row for this user.
        UserSession.getInstance().setUserId("u90002");
        JsonObject message = new JsonObject();
        message.addProperty("messageId", "m-main-1");
        message.addProperty("userId", "u90002");
        message.addProperty("content", "您有一条新消息");
        message.addProperty("readFlag", 0);
        backend.table("messages").add(message);

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        TextView name = main.findViewById(R.id.tv_user_nickname);
        View icon = main.findViewById(R.id.topbar_right_about_button);
        waitFor(() -> "李师傅".equals(name.getText().toString()) && icon.isSelected());
        assertEquals("工人", ((TextView) main.findViewById(R.id.rbtn_user_type)).getText().toString());
        assertEquals("信用值 92 分", ((TextView) main.findViewById(R.id.tv_user_grade)).getText().toString());
        assertEquals("u90002", BaseApplication.getInstance().getUserInfo().userId);

        // message is the object stored in the table, so changing it changes what the backend
        // answers; the test relies on resume asking for unread messages again.
        message.addProperty("readFlag", 1);
        controller.pause().resume();
        waitFor(() -> !icon.isSelected());
        // The backend is static and shared by later tests, so the row is removed to keep it from
        // marking their screens unread.
        backend.table("messages").remove(message);
    }

    @Test
    public void loggedOutTheIconAndTheDrawerLeadToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = main.findViewById(R.id.topbar_right_about_button);
        assertFalse(icon.isSelected());
        icon.performClick();
        // next returns only once the app has started LoginActivity, and fails after ten seconds
        // otherwise, so the call itself is the check.
        next(com.selsator.xmshu.ui.LoginActivity.class);
        main.findViewById(R.id.topbar_left_home_button).performClick();
        assertTrue(next(com.selsator.xmshu.ui.LoginActivity.class) != null);
    }
}
