/*
 * Drives the worker and order screens under Robolectric: searching projects by area and type,
 * opening and applying for one, listing and cancelling the publisher's orders, evaluating hired
 * craftsmen and viewing evaluations, plus the provider's own input checks. Each test seeds rows
 * with project and hire, builds an activity, and polls with until, which advances the main looper
 * by 50 ms per poll so posted work and delayed callbacks run. Rows are found by visible text: each
 * seeded project gets a price and address from SEQ, so price(project) picks out its row. Writes to
 * the backend's tables are made under its lock.
 */
package com.selsator.findproject;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.hedgehog.ratingbar.RatingBar;
import com.qmuiteam.qmui.layout.QMUIButton;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.common.entity.project.EvaluateProjectTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.exception.ErrorCodes;
import com.selsator.common.network2.ResultCallback;
import com.selsator.common.entity.craftsman.RemarkTO;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.selsator.findproject.ui.ReleaseProjectActivity;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.fragment.EvaluateOrderFragment;
import com.selsator.xmshu.fragment.ProjectOrderFragment;
import com.selsator.xmshu.fragment.UserOrderFragment;
import com.selsator.xmshu.ui.UserOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Projects, worker and order side (J22–J24, J27, J28): find projects near me, a project's detail
 * and applying, my project orders and cancelling, evaluating craftsmen and viewing evaluations.
 */
public class ProjectTest extends AppTest {

    /**
     * Shared counter for project and appointment ids, prices, addresses and order numbers;
     * starting at 7000, the first project gets price 7001, shown as "7001元", and address number
     * 7001.
     */
    private static final AtomicInteger SEQ = new AtomicInteger(7000);

    @Test
    public void findProjectsNearMeAndFilterByType() {
        login("u90001");
        // Two projects lie in 440305 and one in 440304; the location set next must show both
        // 440305 rows and hide the other.
        JsonObject full = project("u90007", "pt_qb", "wt_sg", "440305", 1, 10, 20);
        JsonObject half = project("u90007", "pt_bb", "wt_dg", "440305", 1, 10, 20);
        JsonObject elsewhere = project("u90007", "pt_bb", "wt_dg", "440304", 1, 10, 20);
        // The location property is cleared in the finally block so later tests start with no
        // location.
        System.setProperty("xmshu.location", "广东省,深圳市,南山区");
        try {
            ReleaseProjectActivity activity = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rc_list_container);
            until(() -> row(list, price(half)) != null);
            assertNotNull(row(list, price(full)));
            assertNull(row(list, price(elsewhere)));
            // Each row is expected to show the three located names joined by spaces.
            assertTrue(texts(row(list, price(half))).contains("广东省 深圳市 南山区"));

            activity.findViewById(R.id.tv_option_type).performClick();
            // Choosing the half-package entry must drop the full-package row while the
            // half-package one stays.
            pick(R.id.lv_option, 1);    // 半包
            until(() -> row(list, price(full)) == null);
            assertEquals("半包", ((TextView) activity.findViewById(R.id.tv_option_type)).getText().toString());
            assertNotNull(row(list, price(half)));
        } finally {
            System.clearProperty("xmshu.location");
        }
    }

    @Test
    public void pickAreaWithoutLocationOpenProjectAndApply() {
        login("u90008");
        JsonObject project = project("u90007", "pt_bb", "wt_sg", "440305", 2, 8, 12);
        ReleaseProjectActivity activity = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
        // With no location property, the screen is expected to show the locating text before an
        // area is picked by hand.
        until(() -> texts(activity.getWindow().getDecorView()).contains("正在定位..."));

        activity.findViewById(R.id.tv_option_address).performClick();
        // The first province, city and district are picked in turn from the same popup, each click
        // filling the next list.
        pick(R.id.lv_province, 0);
        pick(R.id.lv_city, 0);
        pick(R.id.lv_country, 0);   // 南山区
        RecyclerView list = activity.findViewById(R.id.rc_list_container);
        until(() -> row(list, price(project)) != null);
        row(list, price(project)).performClick();

        // The detail opens in the same activity; type and worker codes are shown as labels, and
        // the address joins the area names and addressDesc with spaces.
        until(() -> text(activity, R.id.tv_project_desc).equals(project.get("projectDesc").getAsString()));
        assertEquals("半包", text(activity, R.id.tv_project_type));
        assertEquals("水工", text(activity, R.id.tv_project_worktype));
        assertEquals("广东省 深圳市 南山区 " + project.get("addressDesc").getAsString(), text(activity, R.id.tv_project_address));

        // Call the publisher
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.findViewById(R.id.iv_project_phone).performClick();
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + row("users", "userId", "u90007").get("mobileNo").getAsString(), call.getDataString());

        activity.findViewById(R.id.tv_detail_pay).performClick();

        UserOrderActivity orders = next(UserOrderActivity.class);
        // Applying stores an application of orderType 1 in orderStatus 0, and the project orders
        // page lists the project by its address.
        JsonObject appoint = appointment(project, "u90008");
        assertEquals(1, appoint.get("orderType").getAsInt());
        assertEquals(0, appoint.get("orderStatus").getAsInt());
        RecyclerView orderList = orderPage(orders, ProjectOrderFragment.class).getView().findViewById(R.id.rc_list_container);
        until(() -> row(orderList, project.get("addressDesc").getAsString()) != null);

        // Applying again is refused by the server with its message
        activity.findViewById(R.id.tv_detail_pay).performClick();
        until(() -> "您已报名该项目".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The area picker: a location match shows its own lists; another province starts at its first city. */
    @Test
    public void pickAnotherAreaAfterALocationMatch() {
        login("u90001");
        JsonObject xuhui = project("u90007", "pt_bb", "wt_sg", "310104", 1, 10, 20);
        JsonObject pudong = project("u90007", "pt_bb", "wt_sg", "310115", 1, 10, 20);
        JsonObject chaoyang = project("u90007", "pt_bb", "wt_sg", "110105", 1, 10, 20);
        System.setProperty("xmshu.location", "上海市,上海市,徐汇区");
        try {
            ReleaseProjectActivity activity = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.rc_list_container);
            until(() -> row(list, price(xuhui)) != null);
            activity.findViewById(R.id.tv_option_address).performClick();
            ListView counties = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                    .getContentView().findViewById(R.id.lv_country);
            // With a location match, the district list belongs to the located city, so position 1
            // already holds the pudong district before any province is picked.
            assertEquals("浦东新区", counties.getAdapter().getItem(1));
            pick(R.id.lv_country, 1);
            until(() -> row(list, price(pudong)) != null);
            assertEquals("浦东新区", text(activity, R.id.tv_option_address));
            assertTrue(texts(row(list, price(pudong))).contains("上海市 浦东新区"));
            assertNull(row(list, price(xuhui)));

            // A city is picked in one province and then another province is chosen; the district
            // list must restart at the new province's first city, so district 0 is chaoyang's and
            // not one of the earlier city's.
            activity.findViewById(R.id.tv_option_address).performClick();
            pick(R.id.lv_province, 0);  // 广东省
            pick(R.id.lv_city, 1);      // 广州市
            pick(R.id.lv_province, 1);  // 北京市
            pick(R.id.lv_country, 0);   // 朝阳区
            until(() -> row(list, price(chaoyang)) != null);
            assertEquals("朝阳区", text(activity, R.id.tv_option_address));
            assertNull(row(list, price(pudong)));
        } finally {
            System.clearProperty("xmshu.location");
        }
    }

    /** A screen tall enough that the list pages on by itself: a filter then starts again at page one. */
    @Test
    @Config(qualifiers = "h3000dp")
    public void filterAfterPagingStartsAtTheFirstPage() {
        login("u90008");
        // Twelve projects share area 110108: one full-package and eleven half-package.
        JsonObject full = project("u90007", "pt_qb", "wt_sg", "110108", 1, 8, 12);
        List<JsonObject> half = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            half.add(project("u90007", "pt_bb", "wt_sg", "110108", 1, 8, 12));
        }
        ReleaseProjectActivity activity = Robolectric.buildActivity(ReleaseProjectActivity.class).setup().get();
        until(() -> texts(activity.getWindow().getDecorView()).contains("正在定位..."));
        activity.findViewById(R.id.tv_option_address).performClick();
        pick(R.id.lv_province, 1);
        pick(R.id.lv_city, 0);
        pick(R.id.lv_country, 1);   // 海淀区
        RecyclerView list = activity.findViewById(R.id.rc_list_container);
        until(() -> row(list, price(full)) != null && half.stream().allMatch(p -> row(list, price(p)) != null));

        activity.findViewById(R.id.tv_option_type).performClick();
        pick(R.id.lv_option, 1);    // 半包
        // After the type filter, the full-package row must vanish and all eleven half-package rows
        // must come back, which holds only if the filtered query starts again at page one.
        until(() -> row(list, price(full)) == null);
        until(() -> half.stream().allMatch(p -> row(list, price(p)) != null));
    }

    @Test
    public void myProjectOrdersAndCancelOne() {
        login("u90007");
        JsonObject keep = project("u90007", "pt_qb", "wt_mg", "440106", 1, 9, 15);
        JsonObject cancel = project("u90007", "pt_qg", "wt_mg", "440106", 1, 9, 15);
        UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        RecyclerView list = orderPage(orders, ProjectOrderFragment.class).getView().findViewById(R.id.rc_list_container);
        until(() -> row(list, keep.get("addressDesc").getAsString()) != null);
        View row = row(list, keep.get("addressDesc").getAsString());
        // A project with no worker yet shows the same label as its status and as its visible
        // action.
        assertEquals("确认工人加入", ((TextView) row.findViewById(R.id.tv_project_status)).getText().toString());
        TextView action = row.findViewById(R.id.tv_project_cancel);
        assertEquals(View.VISIBLE, action.getVisibility());
        assertEquals("确认工人加入", action.getText().toString());

        row(list, cancel.get("addressDesc").getAsString()).performClick();
        CommonFragContainer detail = next(CommonFragContainer.class);
        until(() -> text(detail, R.id.tv_project_desc).equals(cancel.get("projectDesc").getAsString()));
        // The pay button is hidden on the detail screen, and the top-bar button opens a dialog
        // whose last shown QMUIButton confirms the cancellation.
        assertEquals(View.GONE, detail.findViewById(R.id.tv_detail_pay).getVisibility());
        detail.findViewById(R.id.topbar_right_about_button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> buttons = shownViews(dialog.getWindow().getDecorView(), QMUIButton.class);
        buttons.get(buttons.size() - 1).performClick();
        until(detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        // The stored project objects are the same ones returned by project, so the cancelled flag
        // set by the backend can be read on them; only the cancelled project changes.
        assertTrue(cancel.get("cancelled").getAsBoolean());
        assertFalse(keep.get("cancelled").getAsBoolean());
        // Handing RESULT_OK back under the detail's intent makes the orders page reload and show
        // the voided status for the cancelled project.
        shadowOf(orders).receiveResult(detail.getIntent(), Activity.RESULT_OK, null);
        until(() -> "无人加入，项目作废".equals(((TextView) row(list, cancel.get("addressDesc").getAsString())
                .findViewById(R.id.tv_project_status)).getText().toString()));
    }

    @Test
    public void evaluateCraftsmenOfFinishedProject() {
        login("u90006");
        // Start 10 days and end 2 days before today makes the project finished, so it appears on
        // the evaluation page.
        JsonObject project = project("u90006", "pt_bb", "wt_sg", "440305", 1, -10, -2);
        JsonObject appoint = hire(project, "u90001");
        // a second craftsman of the same type, without a photo (and no work type: no direct push lists him)
        JsonObject noPhoto = row("users", "userId", "u90008").deepCopy();
        noPhoto.addProperty("userId", "u9" + System.nanoTime());
        noPhoto.addProperty("trueName", "郑立新");
        noPhoto.remove("userPhotoAddress");
        noPhoto.remove("workType");
        synchronized (backend) {
            backend.table("users").add(noPhoto);
        }
        JsonObject second = hire(project, noPhoto.get("userId").getAsString());
        UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        RecyclerView list = orderPage(orders, EvaluateOrderFragment.class).getView().findViewById(R.id.rc_list_container);
        until(() -> row(list, project.get("addressDesc").getAsString()) != null);
        row(list, project.get("addressDesc").getAsString()).performClick();

        CommonFragContainer screen = next(CommonFragContainer.class);
        RecyclerView craftsmen = screen.findViewById(R.id.rc_list_container);
        until(() -> row(craftsmen, "张建国") != null && row(craftsmen, "郑立新") != null);
        View row = row(craftsmen, "张建国");
        View submit = screen.findViewById(R.id.topbar_right_project_button);

        // Without stars, then without a tag: refused before anything is sent
        submit.performClick();
        assertEquals("请为张建国评分！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) row.findViewById(R.id.rb_project_point)).getChildAt(3).performClick();
        submit.performClick();
        assertEquals("请为张建国评价！", ShadowToast.getTextOfLatestToast());
        // Advancing the looper 200 ms gives any send time to act; the screen must stay open and
        // the project unevaluated, so refusals send nothing.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(screen.isFinishing());
        assertFalse(project.get("evaluated").getAsBoolean());

        // Each craftsman keeps his own tags: one of mine for 张建国 only, another tag for 郑立新
        ViewGroup tags = row.findViewById(R.id.fl_craftsman_contianer);
        clickText(tags, "技术好");
        // The last child of the tag container opens the add-tag dialog; the typed tag is confirmed
        // by its last shown button and then selected, while the earlier selected tag stays
        // selected.
        tags.getChildAt(tags.getChildCount() - 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText("收口利落");
        List<View> buttons = shownViews(dialog.getWindow().getDecorView(), QMUIButton.class);
        buttons.get(buttons.size() - 1).performClick();
        assertTrue(findText(tags, "技术好").isSelected());
        clickText(tags, "收口利落");
        View other = row(craftsmen, "郑立新");
        ((RatingBar) other.findViewById(R.id.rb_project_point)).getChildAt(4).performClick();
        clickText(other.findViewById(R.id.fl_craftsman_contianer), "准时到场");
        submit.performClick();
        until(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        assertTrue(project.get("evaluated").getAsBoolean());
        // Four stars are stored as 80, 20 per star, and the chosen tags are joined with '#' in
        // click order.
        assertEquals(80, appoint.get("pmStaring").getAsInt());
        assertEquals("技术好#收口利落", appoint.get("pmRemark").getAsString());
        assertEquals("准时到场", second.get("pmRemark").getAsString());
    }

    @Test
    public void viewEvaluationsOfProject() {
        login("u90007");
        JsonObject project = project("u90007", "pt_qb", "wt_dg", "440304", 1, -9, -1);
        JsonObject appoint = hire(project, "u90002");
        synchronized (backend) {
            // Score and remark changes are made under the backend's lock, as the seeding helpers
            // do.
            appoint.addProperty("pmStaring", 80);
            appoint.addProperty("workStaring", 80);
            appoint.addProperty("pmRemark", "准时到场#技术好");
            project.addProperty("evaluated", true);
        }
        UserOrderActivity orders = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        RecyclerView list = orderPage(orders, ProjectOrderFragment.class).getView().findViewById(R.id.rc_list_container);
        until(() -> row(list, project.get("addressDesc").getAsString()) != null);
        TextView action = row(list, project.get("addressDesc").getAsString()).findViewById(R.id.tv_project_cancel);
        // For an evaluated project, the order row's action reads as view-evaluation instead of
        // cancel.
        assertEquals("查看评价", action.getText().toString());
        action.performClick();

        CommonFragContainer screen = next(CommonFragContainer.class);
        RecyclerView rows = screen.findViewById(R.id.rc_list_container);
        until(() -> row(rows, "李永强") != null);
        View row = row(rows, "李永强");
        List<String> tags = texts(row.findViewById(R.id.fl_evaluate_pm));
        // The stored remark "准时到场#技术好" is split on '#' into two tags, kept in that order.
        assertEquals(List.of("准时到场", "技术好"), tags);
        assertEquals("全包", text(screen, R.id.tv_project_type));
        int stars = 0;
        RatingBar bar = row.findViewById(R.id.rb_evaluate_pm);
        // A pmStaring of 80 must show as 4 selected stars, the same 20 points per star used when
        // evaluating.
        for (int i = 0; i < bar.getChildCount(); i++) {
            stars += bar.getChildAt(i).isSelected() ? 1 : 0;
        }
        assertEquals(4, stars);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_work_empty).getVisibility());
    }

    @Test
    public void providerChecksInputBeforeSending() {
        // No login is made here; every call must fail through onFailure before it returns, since
        // errors is read right after the calls with no waiting.
        ProjectProviderImpl provider = new ProjectProviderImpl();
        List<ApiException> errors = new ArrayList<>();
        ResultCallback callback = new ResultCallback() {
            public void onStart() {
            }

            public void onSuccess(String message, Object data) {
            }

            public void onFailure(ApiException e) {
                errors.add(e);
            }

            public void onFinish() {
            }
        };
        provider.loadProjectDetail("p90001", "", callback);
        provider.loadProjectDetail("", "u90001", callback);
        provider.payProjectOrder("u90001", "", 1, callback);
        provider.getProjectOrders("u90007", 0, 10, callback);
        provider.cancelProject("", "p90001", callback);
        // Page 0 makes this search fail the parameter check, as it does for getProjectOrders.
        provider.getOnlineProjects("u90001", "440305", null, null, 0, 10, callback);

        EvaluateProjectTO noStars = new EvaluateProjectTO();
        noStars.userName = "张建国";
        // An entry with a name but no stars is refused with the rating message; one with stars but
        // an empty remark list gets the tag message; an empty list gets the parameter error.
        provider.evaluateProject("u90006", "p90001", Collections.singletonList(noStars), callback);
        EvaluateProjectTO noTag = new EvaluateProjectTO();
        noTag.userName = "张建国";
        noTag.userStaring = "4";
        noTag.remarks = new ArrayList<RemarkTO>();
        provider.evaluateProject("u90006", "p90001", Collections.singletonList(noTag), callback);
        provider.evaluateProject("u90006", "p90001", new ArrayList<EvaluateProjectTO>(), callback);

        // One message per call, in call order: the two calls with an empty user id expect the
        // login message, the other empty or zero arguments the parameter message.
        String[] messages = {"请先登录！", "参数不合法！", "参数不合法！", "参数不合法！", "请先登录！", "参数不合法！",
                "请为张建国评分！", "请为张建国评价！", "参数不合法！"};
        assertEquals(messages.length, errors.size());
        for (int i = 0; i < messages.length; i++) {
            assertEquals(messages[i], errors.get(i).errorMessage);
            // The expected error code follows from the message: the login message goes with
            // LOGIN_REQUIRED, every other one with PARAM_ERROR.
            int expected = messages[i].equals("请先登录！") ? ErrorCodes.LOGIN_REQUIRED : ErrorCodes.PARAM_ERROR;
            assertEquals(expected, errors.get(i).errorCode);
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Stores an open project (no workers yet) whose start and end lie the given days from today. */
    private static JsonObject project(String publisher, String type, String workType, String area, int workers,
                                      int startDays, int endDays) {
        // The counter makes projectId, price, address and order number unique for each project,
        // e.g. n 7003 gives "pt7003", price 7003 and "测试路7003号".
        int n = SEQ.incrementAndGet();
        JsonObject p = new JsonObject();
        p.addProperty("projectId", "pt" + n);
        p.addProperty("publishId", publisher);
        p.addProperty("publishType", 1);
        p.addProperty("projectType", type);
        p.addProperty("projectArea", 100);
        p.addProperty("projectPrice", n);
        p.addProperty("workerType", workType);
        p.addProperty("workerCount", workers);
        // LocalDate prints as yyyy-MM-dd, so startDays 1 gives tomorrow's date followed by "
        // 08:00"; negative days give past dates.
        p.addProperty("startDate", LocalDate.now().plusDays(startDays) + " 08:00");
        p.addProperty("endDate", LocalDate.now().plusDays(endDays) + " 18:00");
        p.addProperty("addressCode", area);
        p.addProperty("addressDesc", "测试路" + n + "号");
        p.addProperty("projectDesc", "测试项目" + n);
        p.addProperty("publishDate", LocalDate.now() + " 09:00");
        p.addProperty("orderNo", "PJ" + n);
        p.addProperty("paid", true);
        p.addProperty("cancelled", false);
        p.addProperty("evaluated", false);
        synchronized (backend) {
            backend.table("projects").add(p);
        }
        return p;
    }

    /** Stores a worker confirmed and paid for on the project. */
    private static JsonObject hire(JsonObject project, String workerId) {
        // The worker must already be in users, since the name copied into workerName comes from
        // that row.
        JsonObject worker = row("users", "userId", workerId);
        JsonObject a = new JsonObject();
        a.addProperty("appointmentId", "ap" + SEQ.incrementAndGet());
        a.addProperty("projectId", project.get("projectId").getAsString());
        a.addProperty("workerId", workerId);
        a.addProperty("workerName", worker.get("trueName").getAsString());
        // Status 2 and isWorking 1 make the worker hired and on site, with zero scores and empty
        // remarks so evaluation starts blank.
        a.addProperty("orderType", 1);
        a.addProperty("isWorking", 1);
        a.addProperty("workStaring", 0);
        a.addProperty("pmStaring", 0);
        a.addProperty("pmRemark", "");
        a.addProperty("workerRemark", "");
        a.addProperty("orderStatus", 2);
        synchronized (backend) {
            backend.table("appointments").add(a);
        }
        return a;
    }

    private static JsonObject appointment(JsonObject project, String workerId) {
        synchronized (backend) {
            // Returns the first application for that project and worker; if none is found the test
            // fails with an AssertionError.
            for (JsonObject a : backend.table("appointments")) {
                if (a.get("projectId").getAsString().equals(project.get("projectId").getAsString())
                        && a.get("workerId").getAsString().equals(workerId)) {
                    return a;
                }
            }
        }
        throw new AssertionError("no application stored");
    }

    private static String price(JsonObject project) {
        // Matches the price text a project row shows, e.g. 7001 becomes "7001元".
        return project.get("projectPrice").getAsInt() + "元";
    }

    /** The page of the orders' pager (all three pages are kept alive). */
    private static Fragment orderPage(UserOrderActivity activity, Class<? extends Fragment> type) {
        // A one-slot array lets the polling lambda hand its result out; if several child fragments
        // match, the last one wins.
        Fragment[] page = new Fragment[1];
        until(() -> {
            // The orders container fragment is looked up by the simple name of UserOrderFragment,
            // and the page counts only once its view exists.
            Fragment orders = activity.getSupportFragmentManager().findFragmentByTag(UserOrderFragment.class.getSimpleName());
            for (Fragment f : orders.getChildFragmentManager().getFragments()) {
                if (type.isInstance(f) && f.getView() != null) {
                    page[0] = f;
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /** Clicks a row of the list in the popup shown last. */
    private static void pick(int listId, int position) {
        // The latest popup must be showing; the list is found in its content by id and clicked
        // with the adapter's own view for that position.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Runs the main looper (advancing its clock) until the condition holds. */
    private static void until(BooleanSupplier condition) {
        waitFor(() -> {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** The shown row of the list with a text containing the given one, or null. */
    private static View row(RecyclerView list, String text) {
        // Returns null while the list is not shown; otherwise the first child with any visible
        // text containing the given text, so a substring such as a price or a name is enough.
        for (int i = 0; list.isShown() && i < list.getChildCount(); i++) {
            for (String t : texts(list.getChildAt(i))) {
                if (t.contains(text)) {
                    return list.getChildAt(i);
                }
            }
        }
        return null;
    }

    /** The texts of the shown text views under the view. */
    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View v : shownViews(root, TextView.class)) {
            // Views from shownViews are already visible, so this check lets through the same
            // views.
            if (v.getVisibility() == View.VISIBLE) {
                texts.add(((TextView) v).getText().toString());
            }
        }
        return texts;
    }

    /** The shown views of that class under root. */
    private static List<View> shownViews(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        // A view that is INVISIBLE or GONE ends the walk for its whole subtree, so children of a
        // hidden parent are never returned even when they are VISIBLE themselves.
        if (root.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(shownViews(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }
}
