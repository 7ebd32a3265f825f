/*
 * Drives the insurance screens end to end in Robolectric and checks both what they show and the
 * rows the backend object holds afterwards. Each UI test first calls login(), which stores a
 * certified user and that user's certification, so the buyer form can be prefilled. The test then
 * walks the screens one by one, waiting on the fragment in R.id.insurance_container after each
 * click. Stored orders and payments are read back by the user id that login() returns.
 * providerChecksDatesFieldsAndLogin calls InsuranceProviderImpl directly, with no screen, to see
 * the order in which its refusals come.
 */
package com.selsator.insurance;

import android.app.Activity;
import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.qmuiteam.qmui.widget.tab.QMUITabView;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.common.entity.insurance.InsurancePersonTO;
import com.selsator.insurance.fragment.InsuranceChoiceFragment;
import com.selsator.insurance.fragment.IntroduceFragment;
import com.selsator.insurance.fragment.PersonInfoFragment;
import com.selsator.insurance.fragment.UserPayFragment;
import com.selsator.insurance.service.InsuranceProviderImpl;
import com.selsator.insurance.ui.InsuranceOptionActivity;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.fragment.PayOrderFragment;
import com.selsator.xmshu.ui.UserInsuranceActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Insurance (J33, J34): products and their introduction, buying for insured persons (form prefilled
 * from the certification, dates from the picker, persons added and removed, terms, pay), the checks
 * on the way, and my policies in their two tabs.
 */
public class InsuranceTest extends AppTest {

    private static final String PRODUCT = "施工意外险（按天）"; // ins1, priceMethod 1: start and end date

    @Test
    public void productsListedWithIntroduction() {
        login();
        InsuranceOptionActivity activity = Robolectric.buildActivity(InsuranceOptionActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.rc_list_container);
        // Exactly three names must be bound before the order of the list is compared.
        waitFor(() -> texts(list, R.id.tv_insurance_name).size() == 3);
        assertEquals(Arrays.asList(PRODUCT, "工匠年度意外险", "家装综合险"), texts(list, R.id.tv_insurance_name));

        // openProduct only returns once the choice fragment is on top, so the project text below
        // belongs to the chosen product.
        openProduct(activity, PRODUCT);
        TextView project = activity.findViewById(R.id.tv_insurance_project);
        assertEquals("施工期间意外伤害及医疗保障，按天计费。", project.getText().toString());
        project.performClick();
        waitFor(() -> top(activity) instanceof IntroduceFragment);
        assertEquals("施工期间意外伤害及医疗保障，按天计费。", text(activity, R.id.tv_introduce_name));
    }

    @Test
    public void buyerFormRefusesMissingIdAndPastStart() {
        login();
        InsuranceOptionActivity activity = Robolectric.buildActivity(InsuranceOptionActivity.class).setup().get();
        openProduct(activity, PRODUCT);
        EditText identify = activity.findViewById(R.id.edt_authen_identify);
        // The identity field fills from the stored certification some time after the screen opens,
        // so the test waits for that before clearing it; clearing it earlier would be overwritten.
        waitFor(() -> identify.length() > 0);
        identify.setText("");
        submit(activity, "请填写投保人或投保人身份证号");

        identify.setText("110101199001011234");
        // A full year back keeps both picked days in the past whatever today is, so the date
        // refusal is reached once the ID check passes.
        LocalDate past = LocalDate.now().minusYears(1);
        pickPeriod(activity, R.string.insurance_start_date, past.withDayOfMonth(1));
        pickPeriod(activity, R.string.insurance_end_date, past.withDayOfMonth(10));
        submit(activity, "开始或结束时间不能小于当前时间！");
        // A refused submit leaves the buyer on the choice screen instead of moving on to the
        // payment summary.
        assertTrue(top(activity) instanceof InsuranceChoiceFragment);
    }

    @Test
    public void buyForTwoPersonsThenPayUnpaid() {
        String userId = login();
        InsuranceOptionActivity activity = Robolectric.buildActivity(InsuranceOptionActivity.class).setup().get();
        openProduct(activity, PRODUCT);

        // the buyer, prefilled from the stored certification
        EditText name = activity.findViewById(R.id.edt_authen_name);
        waitFor(() -> name.length() > 0);
        assertEquals("赵明", name.getText().toString());
        assertEquals("110101199001011234", text(activity, R.id.edt_authen_identify));
        assertEquals("2036-05-01", text(activity, R.id.tv_identify_date));
        // The first of next month and the tenth of that month always lie ahead of today, and
        // counting both ends gives 10 days, which the summary shows as its day count.
        LocalDate next = LocalDate.now().withDayOfMonth(1).plusMonths(1);
        pickPeriod(activity, R.string.insurance_start_date, next);
        pickPeriod(activity, R.string.insurance_end_date, next.withDayOfMonth(10));

        // three insured persons added, one removed again
        clickRow(activity, R.string.insurance_people_count);
        waitFor(() -> top(activity) instanceof PersonInfoFragment);
        addPerson(activity, "钱一", "110101198501011111", "雇佣", "工人", "科技园1号");
        addPerson(activity, "孙二", "110101198601012222", "亲属", "业主", "科技园2号");
        addPerson(activity, "李三", "110101198701013333", "本人", "设计师", "科技园3号");
        ViewGroup persons = activity.findViewById(R.id.ll_person_parent);
        assertEquals(Arrays.asList("钱一", "孙二", "李三"), texts(persons, R.id.tv_insurance_name));
        // Minus buttons are listed in the same order as the persons, so index 2 removes the third
        // person added.
        List<View> minus = views(persons, R.id.ib_insurance_subtract);
        minus.get(2).performClick();
        assertEquals(Arrays.asList("钱一", "孙二"), texts(persons, R.id.tv_insurance_name));
        activity.findViewById(R.id.tv_person_complete).performClick();
        waitFor(() -> top(activity) instanceof InsuranceChoiceFragment);
        // The count row reflects the persons left after removal: three added, one removed, so 2.
        assertEquals("已添加 2 人", rowDetail(activity, R.string.insurance_people_count));

        // the summary, the terms, the order
        activity.findViewById(R.id.tv_insurance_purchase).performClick();
        waitFor(() -> top(activity) instanceof UserPayFragment);
        ViewGroup summary = activity.findViewById(R.id.rc_list_container);
        waitFor(() -> texts(summary, R.id.tv_desc_count).size() == 1);
        // texts(row, 0) collects the texts of the first summary row in layout order; the total
        // label carries no amount in this row.
        assertEquals(Arrays.asList(PRODUCT, "起始日期：" + next, "投保天数：10天", "结束日期：" + next.withDayOfMonth(10),
                "被保人数：2人", "保费合计："), texts(summary.getChildAt(0), 0));
        ((RecyclerView) summary).scrollToPosition(3);
        waitFor(() -> texts(summary, R.id.tv_insurance_name).contains("被 保 人：孙二"));
        activity.findViewById(R.id.tv_insurance_pay).performClick();
        // Paying with the terms box unchecked is refused, and no order is created at that point.
        assertEquals("请先确认保障条款！", ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_login_declare)).setChecked(true);
        activity.findViewById(R.id.tv_insurance_pay).performClick();
        waitFor(() -> top(activity) instanceof PayOrderFragment);

        // Orders are looked up by the user id from login(), which carries nanoTime, so rows left
        // by other tests do not match.
        List<JsonObject> orders = rows("insuranceOrders", "createUserId", userId);
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("ins1", order.get("insuranceId").getAsString());
        assertEquals("赵明", order.get("buyUserName").getAsString());
        assertEquals("110101199001011234", order.get("buyUserIdNo").getAsString());
        assertEquals("2036-05-01", order.get("buyUserIdTerm").getAsString());
        // The buyer type is compared as the string the screen stores.
        assertEquals("1", order.get("buyUserType").getAsString());
        assertEquals(next.toString(), order.get("effectiveStartDate").getAsString());
        assertEquals(next.withDayOfMonth(10).toString(), order.get("effectiveEndDate").getAsString());
        JsonArray people = order.getAsJsonArray("recognizees");
        assertEquals(2, people.size());
        JsonObject second = people.get(1).getAsJsonObject();
        assertEquals("孙二", second.get("peopleName").getAsString());
        // Relation and occupation are chosen by their labels in addPerson but stored as codes; the
        // work place picked in pickWorkPlace is stored as its region code.
        assertEquals("irt_qs", second.get("peopleRelation").getAsString());
        assertEquals("ut_yz", second.get("peopleWorkerType").getAsString());
        assertEquals("440305", second.get("peopleWorkerPlace").getAsString());
        assertEquals("科技园2号", second.get("peopleWorkerPlaceDetail").getAsString());
        assertEquals(100.0, order.get("insurancePrice").getAsDouble(), 0.001); // 5 元 × 2 人 × 10 天

        // pay: the billing stand-in answers unpaid, so the order stays unpaid and the pay screen stays
        assertEquals("¥100.0元", text(activity, R.id.tv_member_price));
        // The payment row is held as a live JsonObject, so the waitFor below sees fields written
        // into it after the pay click.
        JsonObject payment = rows("payments", "orderNo", order.get("insuranceOrderNo").getAsString()).get(0);
        activity.findViewById(R.id.tv_member_purchase).performClick();
        waitFor(() -> payment.has("payType"));
        long end = System.currentTimeMillis() + 500; // the billing answer comes back on the main looper
        waitFor(() -> System.currentTimeMillis() > end);
        // The payment and the order both stay unpaid, and the pay fragment is still on top.
        assertFalse(payment.get("paid").getAsBoolean());
        assertEquals(0, order.get("paymentStatus").getAsInt());
        assertTrue(top(activity) instanceof PayOrderFragment);
    }

    @Test
    public void myPoliciesInTwoTabsAndEPolicy() {
        String userId = login();
        LocalDate today = LocalDate.now();
        // Started three days ago and running six more months, so this policy belongs in the first
        // tab; order numbers embed the user id to stay unique across tests.
        JsonObject valid = policy(userId, "INV" + userId, today.minusDays(3), today.plusMonths(6));
        // Ended a month ago, so this one belongs in the second tab.
        JsonObject stopped = policy(userId, "INS" + userId, today.minusYears(1), today.minusMonths(1));
        UserInsuranceActivity activity = Robolectric.buildActivity(UserInsuranceActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.contentViewPager);
        // Both pages of the pager must have bound their single row before the tabs are compared.
        waitFor(() -> texts(pager.getChildAt(0), R.id.tv_order_id).size() == 1
                && texts(pager.getChildAt(1), R.id.tv_order_id).size() == 1);
        List<QMUITabView> tabs = views(activity.findViewById(R.id.tabSegment), QMUITabView.class);
        assertEquals(2, tabs.size());
        assertEquals(Collections.singletonList(valid.get("insuranceOrderNo").getAsString()),
                texts(pager.getChildAt(0), R.id.tv_order_id));
        // A QMUITabView reacts to touch events, not to performClick, hence tap().
        tap(tabs.get(1));
        waitFor(() -> pager.getCurrentItem() == 1);
        assertEquals(Collections.singletonList(stopped.get("insuranceOrderNo").getAsString()),
                texts(pager.getChildAt(1), R.id.tv_order_id));

        tap(tabs.get(0));
        waitFor(() -> pager.getCurrentItem() == 0);
        View row = views(pager.getChildAt(0), R.id.tv_order_id).get(0);
        // Climbs from the order-number text to the view the RecyclerView holds, so the click lands
        // on the row itself and not on a text inside it.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        CommonFragContainer page = next(CommonFragContainer.class);
        WebView web = views(page.getWindow().getDecorView(), WebView.class).get(0);
        // The row opens a CommonFragContainer whose WebView loads the policy's stored URL.
        assertEquals(valid.get("insuranceOfficalPath").getAsString(), shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void providerChecksDatesFieldsAndLogin() {
        InsuranceProviderImpl provider = new InsuranceProviderImpl();
        // One day in milliseconds, 86,400,000.
        long day = 24 * 3600 * 1000L;
        long now = System.currentTimeMillis();
        List<InsurancePersonTO> one = Collections.singletonList(new InsurancePersonTO());
        // An empty user id is refused as not logged in before any date is looked at, even though
        // the dates are valid.
        assertEquals("请先登录！", refusal(cb -> provider.createOrder("", now + day, now + 2 * day, "n", "id", "t",
                "ins1", "1", 1, one, cb)));
        // With the int argument 1, as ins1 uses, an end of 0 counts as a missing date.
        assertEquals("请选择开始或结束时间！", refusal(cb -> provider.createOrder("u", now + day, 0, "n", "id", "t",
                "ins1", "1", 1, one, cb)));
        assertEquals("开始或结束时间不能小于当前时间！", refusal(cb -> provider.createOrder("u", now - day, now + day,
                "n", "id", "t", "ins1", "1", 1, one, cb)));
        // A start two days ahead and an end one day ahead trigger the end-before-start refusal.
        assertEquals("结束时间不能再开始日期之前！", refusal(cb -> provider.createOrder("u", now + 2 * day, now + day,
                "n", "id", "t", "ins1", "1", 1, one, cb)));
        // With the int argument 0 the end of 0 passes, yet a past start is still refused.
        assertEquals("开始或结束时间不能小于当前时间！", refusal(cb -> provider.createOrder("u", now - day, 0,
                "n", "id", "t", "ins2", "1", 0, one, cb)));
        // Once the dates pass, an empty ID number, a null person list and an empty person list
        // each give the same generic parameter refusal.
        assertEquals("参数不合法！", refusal(cb -> provider.createOrder("u", now + day, 0, "n", "", "t",
                "ins2", "1", 0, one, cb)));
        assertEquals("参数不合法！", refusal(cb -> provider.createOrder("u", now + day, 0, "n", "id", "t",
                "ins2", "1", 0, null, cb)));
        assertEquals("参数不合法！", refusal(cb -> provider.createOrder("u", now + day, 0, "n", "id", "t",
                "ins2", "1", 0, new ArrayList<>(), cb)));
        assertEquals("请先登录！", refusal(cb -> provider.getInsuranceOrders("", 1, 10, "E", cb)));
        // A page number of 0 is refused even with a user id.
        assertEquals("参数不合法！", refusal(cb -> provider.getInsuranceOrders("u", 0, 10, "E", cb)));
    }

    // ---------------------------------------------------------------- helpers

    /** A certified 业主 logged in the way the app stores it, with the certification the backend keeps. */
    private static String login() {
        // nanoTime keeps every login's user, its certification and the orders filtered on it apart
        // from other tests.
        String id = "ins" + System.nanoTime();
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("userType", "ut_yz");
        user.addProperty("userName", "赵先生");
        user.addProperty("trueName", "赵明");
        // The last eight characters of the id are digits of nanoTime, so this gives an
        // eleven-digit number starting with 139.
        user.addProperty("mobileNo", "139" + id.substring(id.length() - 8));
        user.addProperty("isCertification", "1");
        backend.table("users").add(user);
        JsonObject cert = new JsonObject();
        cert.addProperty("certificationId", "c" + id);
        cert.addProperty("userId", id);
        cert.addProperty("userName", "赵明");
        cert.addProperty("idNo", "110101199001011234");
        // This term is what the buyer form shows and what the order stores as buyUserIdTerm.
        cert.addProperty("idTermStr", "2036-05-01");
        cert.addProperty("certificateStatus", 1);
        backend.table("certifications").add(cert);
        login(id);
        return id;
    }

    /**
     * Adds a paid policy straight into the backend's order table so the policies screen has rows
     * to sort; the returned object is the stored row.
     */
    private static JsonObject policy(String userId, String no, LocalDate start, LocalDate end) {
        JsonObject order = new JsonObject();
        order.addProperty("insuranceOrderNo", no);
        order.addProperty("insuranceId", "ins2");
        order.addProperty("createUserId", userId);
        order.addProperty("insuranceProduct", "工匠年度意外险");
        order.addProperty("insuranceName", "人保财险");
        order.addProperty("insuranceDesc", "一年期意外伤害保障，适合长期从业工匠。");
        order.addProperty("effectiveStartDate", start.toString());
        order.addProperty("effectiveEndDate", end.toString());
        order.addProperty("buyUserName", "赵明");
        order.addProperty("peopleName", "钱一");
        order.addProperty("paymentStatus", 1);
        // The e-policy URL is built on the backend's base URL, and the WebView test compares
        // against exactly this string.
        order.addProperty("insuranceOfficalPath", backend.baseUrl() + "h5/policy/" + no + ".html");
        order.addProperty("orderNo", no);
        backend.table("insuranceOrders").add(order);
        return order;
    }

    /**
     * Clicks the parent of each name view whose text matches, that is the whole product row, and
     * then waits for the choice screen.
     */
    private static void openProduct(InsuranceOptionActivity activity, String name) {
        ViewGroup list = activity.findViewById(R.id.rc_list_container);
        waitFor(() -> texts(list, R.id.tv_insurance_name).contains(name));
        for (View row : views(list, R.id.tv_insurance_name)) {
            if (name.equals(((TextView) row).getText().toString())) {
                ((View) row.getParent()).performClick();
            }
        }
        waitFor(() -> top(activity) instanceof InsuranceChoiceFragment);
    }

    /**
     * Relies on ShadowToast's latest toast, so the click must show its toast synchronously.
     */
    private static void submit(Activity activity, String refusal) {
        activity.findViewById(R.id.tv_insurance_purchase).performClick();
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
    }

    /** Picks a start or end date on the period picker, as the user turns its wheels. */
    private static void pickPeriod(Activity activity, int row, LocalDate date) {
        // Opens the date dialog for the row with the given title string resource.
        clickRow(activity, row);
        Dialog picker = ShadowDialog.getLatestDialog();
        // Its wheels are taken in layout order as year, month and day.
        List<NumberPicker> wheels = views(picker.getWindow().getDecorView(), NumberPicker.class);
        wheels.get(0).setValue(date.getYear());
        wheels.get(1).setValue(date.getMonthValue());
        wheels.get(2).setValue(date.getDayOfMonth());
        picker.findViewById(R.id.tv_finish).performClick();
        // The row detail shows the picked date in LocalDate's ISO form, yyyy-MM-dd.
        assertEquals(date.toString(), rowDetail(activity, row));
    }

    /** Fills the person form (ID validity from the picker, relation, occupation, work place) and adds it. */
    private static void addPerson(InsuranceOptionActivity activity, String name, String idNo, String relation,
                                  String occupation, String address) {
        ((EditText) activity.findViewById(R.id.edt_person_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edt_person_identify)).setText(idNo);
        // The ID validity picker is confirmed without turning any wheel, so it keeps the value it
        // opened with.
        activity.findViewById(R.id.tv_identify_date).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        activity.findViewById(R.id.fl_person_relation).performClick();
        choose(relation);
        activity.findViewById(R.id.fl_person_work).performClick();
        choose(occupation);
        pickWorkPlace(activity);
        ((EditText) activity.findViewById(R.id.edt_person_address)).setText(address);
        activity.findViewById(R.id.tv_person_add).performClick();
        // Adding is confirmed by the new name appearing in the person list; adding the same name
        // twice would pass this wait at once.
        waitFor(() -> texts(activity.findViewById(R.id.ll_person_parent), R.id.tv_insurance_name).contains(name));
    }

    /** Chooses an item of the list dialog the app opens once its options arrive. */
    private static void choose(String label) {
        // A one-element array lets the lambda hand the dialog it found back to the code after the
        // wait.
        Dialog[] dialog = new Dialog[1];
        // Waits until the latest dialog is showing and holds menu items, since its options are
        // loaded before they are listed.
        waitFor(() -> (dialog[0] = ShadowDialog.getLatestDialog()) != null && dialog[0].isShowing()
                && !views(dialog[0].getWindow().getDecorView(), QMUIDialogMenuItemView.class).isEmpty());
        for (QMUIDialogMenuItemView item : views(dialog[0].getWindow().getDecorView(), QMUIDialogMenuItemView.class)) {
            if (!texts(item, 0).isEmpty() && texts(item, 0).get(0).equals(label)) {
                item.performClick();
            }
        }
        // A label that matches no item leaves the dialog open, and this assertion fails.
        assertFalse(dialog[0].isShowing());
    }

    /** The work place comes from the address screen the app opens for a result. */
    private static void pickWorkPlace(InsuranceOptionActivity activity) {
        activity.findViewById(R.id.fl_person_address).performClick();
        CommonFragContainer picker = next(CommonFragContainer.class);
        // Region levels are picked in order; each pick loads the next level's list into the same
        // ListView.
        for (String place : new String[]{"广东省", "深圳市", "南山区"}) {
            int[] at = {-1};
            // Polls until the adapter holds an item whose string form equals the wanted place, and
            // records its index in at[0].
            waitFor(() -> {
                ListView list = picker.findViewById(R.id.lv_option_container);
                for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                    if (place.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                        at[0] = i;
                    }
                }
                return at[0] >= 0;
            });
            ListView list = picker.findViewById(R.id.lv_option_container);
            list.performItemClick(list.getAdapter().getView(at[0], null, list), at[0], 0);
        }
        // The third pick finishes the picker activity with its result.
        assertTrue(picker.isFinishing());
        // Robolectric does not hand a finished activity's result back by itself, so receiveResult
        // passes the picker's intent, result code and data to the form's onActivityResult.
        shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
                shadowOf(picker).getResultIntent());
    }

    private static androidx.fragment.app.Fragment top(InsuranceOptionActivity activity) {
        // The insurance flow keeps one fragment at a time in this container; this is how every
        // wait checks which screen is showing.
        return activity.getSupportFragmentManager().findFragmentById(R.id.insurance_container);
    }

    /** A finger's tap, for views that take clicks from touches only. */
    private static void tap(View view) {
        // Both events share the same down time, with the up coming 50 ms later, at the middle of
        // the view's current size.
        long time = android.os.SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void clickRow(Activity activity, int title) {
        row(activity, title).performClick();
    }

    private static String rowDetail(Activity activity, int title) {
        return row(activity, title).getDetailText().toString();
    }

    private static QMUICommonListItemView row(Activity activity, int title) {
        // Finds the QMUICommonListItemView whose title equals the string resource's text anywhere
        // in the window.
        return listItem(activity.getWindow().getDecorView(), activity.getString(title));
    }

    /**
     * Collects every view under root with the given id, keeping layout order, so repeated list
     * rows come back in list order.
     */
    private static List<View> views(View root, int id) {
        List<View> found = new ArrayList<>();
        for (View view : views(root, View.class)) {
            if (view.getId() == id) {
                found.add(view);
            }
        }
        return found;
    }
}
