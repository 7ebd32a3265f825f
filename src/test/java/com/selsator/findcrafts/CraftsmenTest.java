/*
 * Robolectric UI tests against the AppTest backend: one opens a craftsman's profile from a
 * project's craftsman list, the other narrows designers' works by type, style and area, opens one
 * and taps its contact with the call permission refused. Asynchronous loads are awaited with
 * waitFor, and the choose helper drives the filters' popup lists.
 */
package com.selsator.findcrafts;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.findcrafts.ui.DesignerListActivity;
import com.selsator.findproject.ProjectPublishTest;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.MainActivity;
import com.selsator.xmshu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Craftsmen and designers: a craftsman's profile from a list (J36), designers' works by type, style
 * and area and their detail (J18).
 */
public class CraftsmenTest extends AppTest {

    @Test
    public void craftsmanRowOpensProfile() {
        // The same user id that owns the project created below.
        login("u90007");
        JsonObject project = ProjectPublishTest.project("u90007", 1);
        ProjectPublishTest.appointment(project, "u90002", 0);
        // Seeds a project and an appointment for u90002 through ProjectPublishTest's helpers, then
        // opens that project's craftsman list.
        CommonFragContainer list = ProjectPublishTest.craftsmanList(project, 11);
        RecyclerView rows = list.findViewById(R.id.rc_list_container);
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).performClick();

        // The profile loads inside the same container; its price field appearing marks it ready.
        waitFor(() -> list.findViewById(R.id.tv_craftsman_price) != null);
        // Expected values come from the backend's seeded data for that craftsman.
        assertEquals("李永强", text(list.findViewById(R.id.tv_craftsman_name)));
        assertEquals("经验：10年", text(list.findViewById(R.id.tv_craftsman_experience)));
        assertEquals("年龄：36岁", text(list.findViewById(R.id.tv_craftsman_age)));
        assertEquals("报价：320元/天", text(list.findViewById(R.id.tv_craftsman_price)));
    }

    /** A screen tall enough to show every work of the list at once. */
    @Test
    @Config(qualifiers = "h1200dp")
    public void designersWorksByTypeStyleAndAreaOpenDetail() {
        // Entering from the main screen's designer button, next() then picks up the
        // DesignerListActivity it started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_home_designer).performClick();
        DesignerListActivity designers = next(DesignerListActivity.class);
        RecyclerView rows = designers.findViewById(R.id.rc_list_container);
        waitFor(() -> titles(rows).size() == 3);

        // Type leaves two works and style one; an area range with no work hides the list, and a
        // matching range shows it again.
        choose(designers.findViewById(R.id.tv_option_type), "家装设计");
        waitFor(() -> titles(rows).equals(Arrays.asList("南山三居室现代简约", "小户型北欧风")));
        choose(designers.findViewById(R.id.tv_option_style), "北欧");
        waitFor(() -> titles(rows).equals(Arrays.asList("小户型北欧风")));
        choose(designers.findViewById(R.id.tv_option_size), "120平米 - 300平米");
        waitFor(() -> rows.getVisibility() == View.GONE);
        choose(designers.findViewById(R.id.tv_option_size), "0平米 - 60平米");
        waitFor(() -> rows.getVisibility() == View.VISIBLE && titles(rows).equals(Arrays.asList("小户型北欧风")));

        rows.getChildAt(0).performClick();
        // Waits for the detail's name to show the tapped work's title.
        waitFor(() -> designers.findViewById(R.id.tv_design_name) != null
                && "小户型北欧风".equals(text(designers.findViewById(R.id.tv_design_name))));

        // the designer's phone: a refused call permission places no call
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        designers.findViewById(R.id.tv_design_contact).performClick();
        // refusePermissions answers the pending permission request with a refusal.
        refusePermissions(designers);
        Intent started;
        // Drains every activity started so far; none may be a call.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_CALL, started.getAction());
        }
        // The refusal must also not show that particular toast text.
        assertNotEquals("暂不能打电话", ShadowToast.getTextOfLatestToast());
    }

    /** Opens the filter's drop-down once its options have loaded and picks the item. */
    private static void choose(TextView filter, String item) {
        // The click is repeated on each poll until a popup is actually showing.
        waitFor(() -> {
            filter.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing();
        });
        ListView options = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.lv_option);
        // Linear search by each option's toString with no end check, so the item must be among the
        // options.
        int position = 0;
        while (!item.equals(options.getAdapter().getItem(position).toString())) {
            position++;
        }
        // performItemClick with a freshly built row view fires the list's item-click listener as a
        // tap on that row would.
        options.performItemClick(options.getAdapter().getView(position, null, options), position, position);
        assertEquals(item, text(filter));
    }

    private static List<String> titles(RecyclerView rows) {
        return texts(rows, R.id.tv_designer_title);
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }
}
