/*
 * Exercises three features reached from MainActivity after a login: the schedule calendar, where
 * busy days are toggled and saved; the membership purchase page up to the payment call; and the
 * city partner form with its record view. Each test seeds or clears rows in the backend tables and
 * drives the screens through clicks and dialogs. It then checks both what the views show and what
 * the tables hold. Lookups are polled with waitFor because loading and fragment creation finish
 * asynchronously.
 */
package com.selsator.xmshu.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.xmshu.MainActivity;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.R;
import com.selsator.xmshu.ui.PartnerActivity;
import com.selsator.xmshu.widget.MonthPager;

import org.joda.time.DateTime;
import org.joda.time.DateTimeUtils;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Schedule (J15), VIP membership (J16) and city partner (J17), from the main screen's drawer and
 * direct-publish button, through the screens and the backend stand-in.
 */
public class MemberTest extends AppTest {

    /** Clicks the view and answers the dialog it opens. */
    private static View dialog(View opener) {
        // The last dialog is remembered so the wait can tell a newly opened dialog from an old one
        // that is still reported as latest. The decor view is returned so callers can search the
        // whole dialog by text.
        Dialog before = ShadowDialog.getLatestDialog();
        opener.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static MainActivity main(String userId) {
        // Logging in first means the main screen is created with this user already signed in.
        login(userId);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // ------------------------------------------------------------------ schedule

    /** Swipes the calendar to next month and answers its day grid. */
    private static RecyclerView nextMonth(CommonFragContainer busy) {
        Fragment fragment = busy.getSupportFragmentManager().findFragmentByTag("UserBusyFragment");
        // One-element arrays let the lambdas given to waitFor store what they find, since captured
        // locals must be effectively final.
        View[] pager = new View[1];
        waitFor(() -> (pager[0] = find(fragment.getView(), MonthPager.class)) != null);
        ((MonthPager) pager[0]).setCurrentItem(1, false);
        Fragment[] month = new Fragment[1];
        // The pager's page fragments are found by the tag FragmentPagerAdapter gives them,
        // android:switcher:<pager id>:<position>. The grid is ready only once that fragment has a
        // view, which is itself the day grid.
        waitFor(() -> (month[0] = fragment.getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pager[0].getId() + ":1")) != null && month[0].getView() != null);
        return (RecyclerView) month[0].getView();
    }

    /** The days of the grid drawn as busy (white on the filled circle). */
    private static List<Integer> busyDays(RecyclerView month) {
        List<Integer> days = new ArrayList<>();
        // Days 1 to 28 exist in every month, so each is looked up by its label, and a day counts
        // as busy when that label is drawn in white.
        for (int day = 1; day <= 28; day++) {
            TextView cell = findText(month, String.valueOf(day));
            if (cell != null && cell.getCurrentTextColor() == Color.WHITE) {
                days.add(day);
            }
        }
        return days;
    }

    private static List<String> stored(String userId) {
        List<String> dates = new ArrayList<>();
        for (JsonObject row : rows("schedules", "userId", userId)) {
            dates.add(row.get("busyDate").getAsString());
        }
        // Natural order sorts yyyy-MM-dd strings by date, so the list can be compared with an
        // ascending expected list.
        dates.sort(null);
        return dates;
    }

    @Test
    public void markBusyDaysSaveAndReopen() {
        DateTime month = DateTime.now().plusMonths(1);
        // Clearing this user's rows and seeding only the 20th of next month makes the grid start
        // with exactly [20].
        backend.table("schedules").removeIf(row -> "u90003".equals(row.get("userId").getAsString()));
        JsonObject busy = new JsonObject();
        busy.addProperty("userId", "u90003");
        busy.addProperty("busyDate", month.withDayOfMonth(20).toString("yyyy-MM-dd"));
        backend.table("schedules").add(busy);
        MainActivity main = main("u90003");
        String schedule = main.getString(R.string.index_menu_schedule);

        clickText(main.getWindow().getDecorView(), schedule);
        // The container is built by hand from the intent the main screen started, and its
        // controller is kept so the finished activity can be torn down before the next one opens.
        ActivityController<CommonFragContainer> first = Robolectric.buildActivity(CommonFragContainer.class,
                nextIntent(CommonFragContainer.class)).setup();
        CommonFragContainer page = first.get();
        RecyclerView grid = nextMonth(page);
        waitFor(() -> busyDays(grid).equals(Arrays.asList(20)));
        // Clicks toggle days: 10, 11 and 12 become busy and the seeded 20 is cleared, which gives
        // [10, 11, 12].
        for (String day : new String[]{"10", "11", "12", "20"}) {
            clickText(grid, day);
        }
        waitFor(() -> busyDays(grid).equals(Arrays.asList(10, 11, 12)));
        // The top bar's right button saves. On success the page finishes with 设置成功 (set
        // successfully), and the table then holds exactly those three dates.
        page.findViewById(R.id.topbar_right_about_button).performClick();
        waitFor(page::isFinishing);
        first.pause().stop().destroy();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(month.withDayOfMonth(10).toString("yyyy-MM-dd"),
                month.withDayOfMonth(11).toString("yyyy-MM-dd"), month.withDayOfMonth(12).toString("yyyy-MM-dd")),
                stored("u90003"));

        // reopened: the three days are shown; clearing them all is refused and nothing changes
        clickText(main.getWindow().getDecorView(), schedule);
        CommonFragContainer again = next(CommonFragContainer.class);
        RecyclerView grid2 = nextMonth(again);
        waitFor(() -> busyDays(grid2).equals(Arrays.asList(10, 11, 12)));
        for (String day : new String[]{"10", "11", "12"}) {
            clickText(grid2, day);
        }
        waitFor(() -> busyDays(grid2).isEmpty());
        again.findViewById(R.id.topbar_right_about_button).performClick();
        waitFor(() -> true);
        // The refusal message says a schedule with no busy days cannot be set.
        assertEquals("不能设置空档期！", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(3, stored("u90003").size());

        // a month that starts on a Sunday (August 2027) shows its 1st in the first cell
        DateTimeUtils.setCurrentMillisFixed(new DateTime(2027, 7, 15, 12, 0).getMillis());
        try {
            clickText(main.getWindow().getDecorView(), schedule);
            RecyclerView august = nextMonth(next(CommonFragContainer.class));
            waitFor(() -> august.getChildCount() > 0);
            // The grid's first child is its first cell, so a 1 there means the weeks begin on
            // Sunday with no blank leading cells.
            assertEquals("1", find(august.getChildAt(0), TextView.class).getText().toString());
        } finally {
            DateTimeUtils.setCurrentMillisSystem();
        }
    }

    // ------------------------------------------------------------------ VIP membership

    @Test
    public void openVipMembershipUpToTheUnpaidAnswer() {
        MainActivity main = main("u90007");
        // The direct-publish button opens a dialog whose 购买 (buy) entry leads to the membership
        // page.
        clickText(dialog(main.findViewById(R.id.tv_home_direct)), "购买");
        CommonFragContainer member = next(CommonFragContainer.class);
        TextView price = member.findViewById(R.id.tv_member_price);
        // The price loads asynchronously, so it is polled until it reads ¥199.0元 before the title
        // is checked.
        waitFor(() -> "¥199.0元".equals(price.getText().toString()));
        assertEquals("年费会员", ((TextView) member.findViewById(R.id.tv_member_title)).getText().toString());
        JsonObject[] payment = new JsonObject[1];
        // The test relies on a payment row for u90007 already being in the table; if there are
        // several, the last one scanned is used.
        for (JsonObject row : backend.table("payments")) {
            if ("u90007".equals(row.get("userId").getAsString())) {
                payment[0] = row;
            }
        }

        // WeChat is picked and then Alipay, and the purchase must record payType "1" for that
        // final choice.
        clickText(member.getWindow().getDecorView(), "微信");
        clickText(member.getWindow().getDecorView(), "支付宝");
        member.findViewById(R.id.tv_member_purchase).performClick();
        waitFor(() -> payment[0].has("payType"));
        assertEquals("1", payment[0].get("payType").getAsString());
        waitFor(() -> true);
        // billing answers unpaid: nothing is paid, the user is no VIP and stays on the pay page
        assertFalse(payment[0].get("paid").getAsBoolean());
        // A yearsVip of 0 shows that no membership years were granted.
        assertEquals(0, row("users", "userId", "u90007").get("yearsVip").getAsInt());
        assertFalse(member.isFinishing());
    }

    // ------------------------------------------------------------------ city partner

    private static void type(View root, int row, String text) {
        // typeAndConfirm acts on the dialog opened here, so it must come after this call.
        dialog(root.findViewById(row));
        typeAndConfirm(text);
    }

    @Test
    public void enrolAsCityPartnerAndSeeTheRecord() {
        // Removing any earlier record makes this a fresh enrolment, and lets the later assertNull
        // prove that a rejected submit stores nothing.
        backend.table("partners").removeIf(row -> "u90008".equals(row.get("userId").getAsString()));
        MainActivity main = main("u90008");
        String partner = main.getString(R.string.index_menu_partner);

        clickText(main.getWindow().getDecorView(), partner);
        PartnerActivity menu = next(PartnerActivity.class);
        clickText(menu.getWindow().getDecorView(), main.getString(R.string.partner_option_enroll));
        View form = menu.getWindow().getDecorView();
        // The form fills the mobile number and nickname from the user's profile, so the wait lasts
        // until the number appears.
        waitFor(() -> findText(form, "13800000008") != null);
        assertEquals("赵小龙", ((TextView) form.findViewById(R.id.tv_partner_nickname)).getText().toString());
        type(form, R.id.fl_partner_weixin, "zhao_wx");
        clickText(dialog(form.findViewById(R.id.fl_partner_member)), "个人会员");
        clickText(dialog(form.findViewById(R.id.fl_partner_industry)), "装饰装修");
        clickText(dialog(form.findViewById(R.id.fl_partner_occupation)), "技术");
        // the city comes back from the address picker the row opens
        form.findViewById(R.id.fl_partner_address).performClick();
        ShadowActivity.IntentForResult[] picker = new ShadowActivity.IntentForResult[1];
        // The address row starts a picker for a result with request code 100; the test answers it
        // with RESULT_OK, a description and an area code.
        waitFor(() -> (picker[0] = shadowOf(menu).getNextStartedActivityForResult()) != null && picker[0].requestCode == 100);
        shadowOf(menu).receiveResult(picker[0].intent, Activity.RESULT_OK,
                new Intent().putExtra("address_desc", "上海市 上海市 浦东新区").putExtra("address_code", "310115"));
        // Removes the picker's start from the application's list of started activities, so a later
        // lookup of started activities does not return it.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("上海市 上海市 浦东新区", ((TextView) form.findViewById(R.id.tv_partner_address)).getText().toString());

        // the email is required: without it the form is not sent
        form.findViewById(R.id.tv_partner_submit).performClick();
        waitFor(() -> true);
        // The toast says the parameters are invalid.
        assertEquals("参数不合法！", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
        assertNull(row("partners", "userId", "u90008"));

        type(form, R.id.fl_partner_email, "zhao@example.com");
        form.findViewById(R.id.tv_partner_submit).performClick();
        waitFor(menu::isFinishing);
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        JsonObject stored = row("partners", "userId", "u90008");
        // The stored row holds name, mobile, WeChat id, email, member type, city code, industry
        // code and occupation code, in that order. The picker's 310115 becomes cityCode, and each
        // dialog choice is stored as a code rather than its label.
        assertEquals("赵小龙|13800000008|zhao_wx|zhao@example.com|cmt_gr|310115|ci_zs|cv_js",
                String.join("|", stored.get("userName").getAsString(), stored.get("mobileNo").getAsString(),
                        stored.get("wechatNo").getAsString(), stored.get("email").getAsString(),
                        stored.get("memberType").getAsString(), stored.get("cityCode").getAsString(),
                        stored.get("industryCode").getAsString(), stored.get("vocationCode").getAsString()));

        // reopened: the record is shown read-only
        clickText(main.getWindow().getDecorView(), partner);
        PartnerActivity again = next(PartnerActivity.class);
        clickText(again.getWindow().getDecorView(), "查看报名信息");
        View record = again.getWindow().getDecorView();
        waitFor(() -> findText(record, "zhao@example.com") != null);
        // The record view hides the submit button and shows labels for the stored codes. Its
        // address reads 上海市 浦东新区, not the picker's three-part description.
        assertEquals(View.GONE, record.findViewById(R.id.tv_partner_submit).getVisibility());
        assertEquals("个人会员", ((TextView) record.findViewById(R.id.tv_partner_member)).getText().toString());
        assertEquals("装饰装修", ((TextView) record.findViewById(R.id.tv_partner_industry)).getText().toString());
        assertEquals("技术", ((TextView) record.findViewById(R.id.tv_partner_occupation)).getText().toString());
        assertEquals("上海市 浦东新区", ((TextView) record.findViewById(R.id.tv_partner_address)).getText().toString());
    }
}
