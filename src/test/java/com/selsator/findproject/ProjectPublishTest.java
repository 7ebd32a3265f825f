/*
 * Drives the publisher's screens under Robolectric and checks what lands in the backend's tables:
 * publishing from the home form as a paid order or a direct push, publishing from the drawer form,
 * choosing applicants, confirming workers on site, and the provider's refusals. Most tests log in,
 * build an activity, then open each child activity the app starts with start and hand its result
 * back with returnTo. The field started carries the request intent between those two calls, so
 * each returnTo must follow its own start with no other start in between.
 */
package com.selsator.findproject;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.common.entity.project.OnLineProjectTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.selsator.findcrafts.ui.CraftManTypeActivity;
import com.selsator.findcrafts.ui.ProjectDescActivity;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.MainActivity;
import com.selsator.xmshu.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Publishing side of projects: the home form's order (J19) and direct push (J20), publishing from
 * the drawer (J21), choosing applicants (J25), confirming workers on site (J26), and the publish
 * checks of ProjectProviderImpl.
 */
public class ProjectPublishTest extends AppTest {

    /**
     * Intent of the activity last opened through start or startedIntent; returnTo answers the
     * caller under this intent, so a second start before returnTo would deliver the child's result
     * against the wrong request.
     */
    private Intent started;

    @Test
    public void customOrderFromHomeFormReachesPayScreen() {
        login("u90007");
        // Category position 1, count 2 and price 500 are entered; the price comes back below as
        // projectPrice 500.
        MainActivity main = fillHomeForm(1, "2", "500");
        main.findViewById(R.id.tv_home_order).performClick();

        CommonFragContainer pay = start(CommonFragContainer.class);
        TextView price = pay.findViewById(R.id.tv_member_price);
        // The price text is filled only after the server answers, so waiting for it to be
        // non-empty also means the project and payment rows are already written.
        waitFor(() -> price.getText().length() > 0);
        JsonObject project = last("projects");
        assertEquals("u90007", project.get("publishId").getAsString());
        // The paid-order path stores publishType 2; the direct push below stores 3 and the drawer
        // form 1.
        assertEquals(2, project.get("publishType").getAsInt());
        // The area code comes from confirming the area popup's current selection in fillHomeForm,
        // and the address text from its detail field.
        assertEquals("440305", project.get("addressCode").getAsString());
        assertEquals("科技园1栋", project.get("addressDesc").getAsString());
        assertEquals(500, project.get("projectPrice").getAsInt());
        JsonObject payment = last("payments");
        // The payment points at the project through refId, and the screen formats paymentValue as
        // a double between the two signs, so a value of 12.5 must read "¥12.5元".
        assertEquals(project.get("projectId").getAsString(), payment.get("refId").getAsString());
        assertEquals("¥" + payment.get("paymentValue").getAsDouble() + "元", price.getText().toString());
    }

    @Test
    public void directPushListsMatchedCraftsmen() {
        login("u90006");
        // Category position 0 is expected to be stored as workerType wt_sg.
        MainActivity main = fillHomeForm(0, "2", "600");
        main.findViewById(R.id.tv_home_direct).performClick();

        CommonFragContainer list = start(CommonFragContainer.class);
        RecyclerView rows = list.findViewById(R.id.rc_list_container);
        waitFor(() -> rows.getChildCount() > 0);
        JsonObject project = last("projects");
        assertEquals("u90006", project.get("publishId").getAsString());
        assertEquals(3, project.get("publishType").getAsInt());
        assertEquals("wt_sg", project.get("workerType").getAsString());
        // containsAll only requires these two craftsmen among the rows, so other matched craftsmen
        // may also be listed.
        assertTrue(texts(rows, R.id.tv_craftsman_name).containsAll(Arrays.asList("张建国", "赵小龙")));
    }

    @Test
    public void publishFromDrawerIsStoredAndListed() {
        login("u90007");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The publish form is reached through the drawer menu item found by its label text.
        clickText(main.findViewById(R.id.glv_home_menu), main.getString(R.string.index_menu_publish));
        CommonFragContainer form = start(CommonFragContainer.class);
        View group = form.findViewById(R.id.qlv_publish_group);

        // Each form row opens a dialog: a choice list for project type and craftsman type, a text
        // input for area, budget and count; every dialog must close before the next row is
        // clicked.
        clickText(group, form.getString(R.string.project_publish_type));
        clickInDialog("全包");
        clickText(group, form.getString(R.string.project_publish_area));
        typeInDialog("120");
        clickText(group, form.getString(R.string.project_publish_budget));
        typeInDialog("8000");
        clickText(group, form.getString(R.string.project_craftsman_type));
        clickInDialog("木工");
        clickText(group, form.getString(R.string.project_craftsman_count));
        typeInDialog("2");
        // Start one year ahead and end two years ahead keeps the end after the start and the start
        // well beyond the one-day lead the provider demands.
        pickYearsAhead(findText(group, form.getString(R.string.project_start_date)), 1);
        pickYearsAhead(findText(group, form.getString(R.string.project_end_date)), 2);

        clickText(group, form.getString(R.string.project_publish_address));
        // The address row starts a second container; startedIntent keeps its intent so returnTo
        // can later answer the form with the chosen area.
        Intent addressRequest = startedIntent(CommonFragContainer.class);
        CommonFragContainer areas = Robolectric.buildActivity(CommonFragContainer.class, addressRequest).setup().get();
        // The area screen shows one level at a time in a single ListView: province, then city,
        // then district, each click loading the next level.
        for (String name : new String[]{"广东省", "深圳市", "南山区"}) {
            // Both the list and its adapter must exist, since the next level's data arrives only
            // after the previous click has been handled.
            waitFor(() -> find(areas.getWindow().getDecorView(), ListView.class) != null
                    && find(areas.getWindow().getDecorView(), ListView.class).getAdapter() != null);
            ListView level = find(areas.getWindow().getDecorView(), ListView.class);
            int position = 0;
            // There is no bound check, so the name must be one of the level's items; otherwise the
            // lookup runs past the end of the adapter.
            while (!name.equals(level.getAdapter().getItem(position).toString())) {
                position++;
            }
            // The click passes the adapter's own view for that position and uses the position as
            // the row id too.
            level.performItemClick(level.getAdapter().getView(position, null, level), position, position);
            waitFor(() -> true);
        }
        returnTo(form, areas);

        clickText(group, form.getString(R.string.project_publish_detail));
        typeInDialog("科技园南区8栋");
        // The description is edited on its own screen and travels back as that activity's result.
        form.findViewById(R.id.tv_project_desc).performClick();
        ProjectDescActivity desc = start(ProjectDescActivity.class);
        ((EditText) desc.findViewById(R.id.edt_project_desc)).setText("全屋木作");
        desc.findViewById(R.id.tv_project_confirm).performClick();
        returnTo(form, desc);

        // Counting before the submit lets the test demand exactly one new project row.
        int before = backend.table("projects").size();
        form.findViewById(R.id.tv_project_submit).performClick();
        // The form finishes only after a successful submit, so waiting for isFinishing orders the
        // checks after the write.
        waitFor(form::isFinishing);
        assertEquals(before + 1, backend.table("projects").size());
        JsonObject project = last("projects");
        assertEquals(1, project.get("publishType").getAsInt());
        // Dialog choices are stored as codes: the chosen type as pt_qb, the craftsman type as
        // wt_mg, and the typed area "120" as the number 120.
        assertEquals("pt_qb", project.get("projectType").getAsString());
        assertEquals(120, project.get("projectArea").getAsInt());
        assertEquals("wt_mg", project.get("workerType").getAsString());
        assertEquals("440305", project.get("addressCode").getAsString());

        // the worker side's search (J22) now finds it
        List<OnLineProjectTO> found = new ArrayList<>();
        // Calls the worker-side search directly as user u90003, with the same area, type and
        // craftsman codes, page 1 and page size 10; the callback copies the results, and the test
        // waits for them before looking for the new project's id.
        new ProjectProviderImpl().getOnlineProjects("u90003", "440305", "pt_qb", "wt_mg", 1, 10,
                new ErrorHandlingCallback<List<OnLineProjectTO>>() {
                    @Override
                    public void onSuccess(String message, List<OnLineProjectTO> data) {
                        found.addAll(data);
                    }
                });
        waitFor(() -> !found.isEmpty());
        assertTrue(found.stream().anyMatch(to -> project.get("projectId").getAsString().equals(to.projectId)));
    }

    @Test
    public void publisherChoosesTwoApplicantsAndReachesPayScreen() {
        login("u90007");
        // The project needs two workers, and both applications start in orderStatus 0; list type
        // 11 opens the list for choosing applicants.
        JsonObject project = project("u90007", 2);
        JsonObject first = appointment(project, "u90001", 0);
        JsonObject second = appointment(project, "u90002", 0);
        CommonFragContainer list = craftsmanList(project, 11);
        RecyclerView rows = list.findViewById(R.id.rc_list_container);
        waitFor(() -> rows.getChildCount() == 2);
        // a row's view recycled for the other applicant shows that applicant's own choice
        RecyclerView.ViewHolder row = rows.getChildViewHolder(rows.getChildAt(0));
        CheckBox box = row.itemView.findViewById(R.id.cb_craftsman_choose);
        box.setChecked(true);
        rows.getAdapter().onBindViewHolder(row, 1);
        assertFalse(box.isChecked());
        rows.getAdapter().onBindViewHolder(row, 0);
        assertTrue(box.isChecked());
        // Both applicants are then chosen before pay is clicked.
        for (int i = 0; i < 2; i++) {
            ((CheckBox) rows.getChildAt(i).findViewById(R.id.cb_craftsman_choose)).setChecked(true);
        }
        list.findViewById(R.id.tv_craftsman_pay).performClick();

        // The pay screen opens inside the same container, so the price view is looked up in list
        // itself and may not exist yet.
        waitFor(() -> list.findViewById(R.id.tv_member_price) != null
                && ((TextView) list.findViewById(R.id.tv_member_price)).getText().length() > 0);
        // The appointment objects returned above are the very ones added to the table, so the
        // backend's status change to 1 shows up on them directly.
        assertEquals(1, first.get("orderStatus").getAsInt());
        assertEquals(1, second.get("orderStatus").getAsInt());
        JsonObject payment = last("payments");
        assertEquals(project.get("projectId").getAsString(), payment.get("refId").getAsString());
        assertEquals("¥" + payment.get("paymentValue").getAsDouble() + "元",
                ((TextView) list.findViewById(R.id.tv_member_price)).getText().toString());
    }

    @Test
    public void publisherConfirmsWorkersOnSite() {
        login("u90007");
        JsonObject project = project("u90007", 2);
        // Both appointments start in orderStatus 2, and list type 12 shows the confirm-on-site
        // action under the same button id that type 11 uses for pay.
        JsonObject first = appointment(project, "u90001", 2);
        JsonObject second = appointment(project, "u90002", 2);
        CommonFragContainer list = craftsmanList(project, 12);
        TextView confirm = list.findViewById(R.id.tv_craftsman_pay);
        assertEquals("确认工人到场", confirm.getText().toString());
        RecyclerView rows = list.findViewById(R.id.rc_list_container);
        waitFor(() -> rows.getChildCount() == 2);
        ((CheckBox) rows.getChildAt(0).findViewById(R.id.cb_craftsman_choose)).setChecked(true);
        ((CheckBox) rows.getChildAt(1).findViewById(R.id.cb_craftsman_choose)).setChecked(true);
        confirm.performClick();

        waitFor(list::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("确认成功", ShadowToast.getTextOfLatestToast());
        // Confirming marks each chosen appointment as working, after the list has finished with
        // RESULT_OK and shown its success toast.
        assertEquals(1, first.get("isWorking").getAsInt());
        assertEquals(1, second.get("isWorking").getAsInt());
    }

    @Test
    public void publishChecksRefuse() {
        login("u90007");
        ProjectProviderImpl provider = new ProjectProviderImpl();
        long now = System.currentTimeMillis();
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000; the L suffix makes the
        // product a long.
        long day = 24 * 60 * 60 * 1000L;
        // The table size taken here is compared at the end, so none of the refused calls may add a
        // project.
        int stored = backend.table("projects").size();
        // A start at now + day − 60000 lies one minute short of 24 hours ahead and is refused.
        assertEquals("预约项目必须大于当前时间24小时", refusal(cb -> provider.publishPayProject("u90007", "wt_sg",
                now + day - 60000, now + 3 * day, "440305", "科技园", "1", "500", "水路", cb)));
        // Start three days ahead and end two days ahead puts the end before the start.
        assertEquals("结束时间不能再开始日期之前！", refusal(cb -> provider.publishPayProject("u90007", "wt_sg",
                now + 3 * day, now + 2 * day, "440305", "科技园", "1", "500", "水路", cb)));
        // Dates are valid here, so only the price "99", one below the 100 minimum, causes the
        // refusal.
        assertEquals("项目金额不得少于100元", refusal(cb -> provider.publishPayProject("u90007", "wt_sg",
                now + 2 * day, now + 3 * day, "440305", "科技园", "1", "99", "水路", cb)));
        assertEquals("请选择工匠类型！", refusal(cb -> provider.publishProject("u90007", "pt_qb", "120", "8000", null,
                "1", now + 2 * day, now + 3 * day, "440305", "科技园", "水路", cb)));
        // day / 2 puts the start only 12 hours ahead, below the 24-hour lead.
        assertEquals("预约项目必须大于当前时间24小时", refusal(cb -> provider.publishProject("u90007", "pt_qb", "120",
                "8000", "wt_sg", "1", now + day / 2, now + 3 * day, "440305", "科技园", "水路", cb)));
        // a price that is no whole number is refused on each of the three paths
        assertEquals("您输入的项目金额不合法！", refusal(cb -> provider.publishProject("u90007", "pt_qb", "120",
                "8000.5", "wt_sg", "1", now + 2 * day, now + 3 * day, "440305", "科技园", "水路", cb)));
        assertEquals("您输入的项目金额不合法！", refusal(cb -> provider.publishPayProject("u90007", "wt_sg",
                now + 2 * day, now + 3 * day, "440305", "科技园", "1", "500.5", "水路", cb)));
        assertEquals("您输入的项目金额不合法！", refusal(cb -> provider.publishVipProject("u90007", "wt_sg",
                now + 2 * day, now + 3 * day, "440305", "科技园", "1", "500.5", "水路", cb)));
        // A copy of u90007's user row gets a fresh id from System.nanoTime and isCertification
        // "0", so a login as it counts as uncertified.
        JsonObject uncertified = row("users", "userId", "u90007").deepCopy();
        uncertified.addProperty("userId", "u9" + System.nanoTime());
        uncertified.addProperty("isCertification", "0");
        backend.table("users").add(uncertified);
        login(uncertified.get("userId").getAsString());
        assertEquals("请先到设置页面进行实名认证！", refusal(cb -> provider.publishVipProject(
                uncertified.get("userId").getAsString(), "wt_sg", now + 2 * day, now + 3 * day, "440305", "科技园",
                "1", "500", "水路", cb)));
        assertEquals(stored, backend.table("projects").size());

        // direct push from the home form: first certification, then a yearly VIP
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_home_direct).performClick();
        assertEquals("您还没有实名认证！", ShadowToast.getTextOfLatestToast());
        login("u90007");
        main.findViewById(R.id.tv_home_direct).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您还不是VIP会员，请点击购买！"));
        assertEquals(stored, backend.table("projects").size());
    }

    // ------------------------------------------------------------------ helpers

    /** A project of the publisher, starting in a week, stored in the backend stand-in. */
    public static JsonObject project(String publisher, int workerCount) {
        // Copies the row at index 3, so the projects table must hold at least four rows; every
        // field not overwritten below, dates included, comes from that row.
        JsonObject project = backend.table("projects").get(3).deepCopy();
        // System.nanoTime keeps ids of projects made in one test distinct.
        project.addProperty("projectId", "pt" + System.nanoTime());
        project.addProperty("publishId", publisher);
        project.addProperty("workerCount", workerCount);
        project.addProperty("paid", true);
        project.addProperty("cancelled", false);
        backend.table("projects").add(project);
        return project;
    }

    /** A craftsman's application to the project, in the given orderStatus. */
    public static JsonObject appointment(JsonObject project, String workerId, int orderStatus) {
        // The appointment is built from scratch with orderType 1 and not working; tests pass
        // orderStatus 0 for fresh applicants and 2 for workers awaiting on-site confirmation.
        JsonObject appoint = new JsonObject();
        appoint.addProperty("appointmentId", "at" + System.nanoTime());
        appoint.addProperty("projectId", project.get("projectId").getAsString());
        appoint.addProperty("workerId", workerId);
        appoint.addProperty("orderType", 1);
        appoint.addProperty("isWorking", 0);
        appoint.addProperty("orderStatus", orderStatus);
        backend.table("appointments").add(appoint);
        return appoint;
    }

    /** The craftsman list as the order list opens it (type 11 choose applicants, 12 confirm on site). */
    public static CommonFragContainer craftsmanList(JsonObject project, int type) {
        // The extras name the project, the list type and the fragment class and route, so the
        // generic container shows the craftsman list for that project.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragContainer.class)
                .putExtra("project_id", project.get("projectId").getAsString())
                .putExtra("type", type)
                .putExtra("second_fragment", "com.selsator.findcrafts.fragment.CraftsManListFragment")
                .putExtra("path_fragment", "/craftsman/frag_craftsman");
        return Robolectric.buildActivity(CommonFragContainer.class, intent).setup().get();
    }

    /** Types into the input dialog shown last and confirms; it closes. */
    private static void typeInDialog(String text) {
        // The dialog must be showing before typing and must be closed once the input is confirmed.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(!typeAndConfirm(text).isShowing());
    }

    static JsonObject last(String table) {
        List<JsonObject> rows = backend.table(table);
        // The table must not be empty; with no rows the index is −1 and get throws.
        return rows.get(rows.size() - 1);
    }

    /** Fills the home form: work type (category screen), count, price, dates, area, address, description. */
    private MainActivity fillHomeForm(int typePosition, String count, String price) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.tv_home_craftsman).performClick();
        CraftManTypeActivity types = start(CraftManTypeActivity.class);
        RecyclerView grid = types.findViewById(R.id.recyclerView);
        // The category grid binds its rows after loading, so the holder at typePosition may not
        // exist at once; clicking it picks the category and finishes the category screen.
        waitFor(() -> grid.findViewHolderForAdapterPosition(typePosition) != null);
        grid.findViewHolderForAdapterPosition(typePosition).itemView.performClick();
        returnTo(main, types);

        ((EditText) main.findViewById(R.id.edt_home_count)).setText(count);
        ((EditText) main.findViewById(R.id.edt_home_price)).setText(price);
        pickYearsAhead(main.findViewById(R.id.tv_home_start), 1);
        pickYearsAhead(main.findViewById(R.id.tv_home_end), 2);

        View area = main.findViewById(R.id.tv_option_address);
        // The click is repeated on every poll until a shown popup exists; its OK then confirms
        // whatever area it has selected, which these tests expect to be 440305.
        waitFor(() -> {
            area.performClick();
            PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return window != null && window.isShowing();
        });
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_ok).performClick();
        ((EditText) main.findViewById(R.id.edt_option_detail)).setText("科技园1栋");

        main.findViewById(R.id.tv_project_desc).performClick();
        ProjectDescActivity desc = start(ProjectDescActivity.class);
        ((EditText) desc.findViewById(R.id.edt_project_desc)).setText("厨房和卫生间水路改造");
        desc.findViewById(R.id.tv_project_confirm).performClick();
        returnTo(main, desc);
        return main;
    }

    /** Opens the date picker from the field, moves the year wheel ahead and confirms. */
    static void pickYearsAhead(View field, int years) {
        clickable(field).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first NumberPicker in the dialog is taken as the year wheel and set to the current
        // year plus years; the other wheels keep the values the picker opened with.
        NumberPicker year = find(dialog.getWindow().getDecorView(), NumberPicker.class);
        year.setValue(Calendar.getInstance().get(Calendar.YEAR) + years);
        dialog.findViewById(R.id.tv_finish).performClick();
    }

    /** Starts the activity the app asked for last, keeping its intent for the result. */
    private <A extends Activity> A start(Class<A> type) {
        // The intent comes from startedIntent, so started is replaced on each call.
        return Robolectric.buildActivity(type, startedIntent(type)).setup().get();
    }

    private Intent startedIntent(Class<? extends Activity> type) {
        started = nextIntent(type);
        return started;
    }

    /** Hands the finished activity's result back to the one that started it. */
    private void returnTo(Activity caller, Activity child) {
        // The child must already be finishing; its result code and result intent are delivered to
        // the caller under the saved request intent.
        assertTrue(child.isFinishing());
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
