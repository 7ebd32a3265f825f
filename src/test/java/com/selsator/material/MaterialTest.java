/*
 * Drives the material-package screens end to end in Robolectric and checks the rows the backend
 * object holds afterwards. login(boolean) creates a buyer, optionally with a default delivery
 * address. openPackage, purchase and chooseAddress then lead from the package list to the contents
 * screen and on to the pay screen, and each returns the view the next step needs. shown() locates
 * a resumed fragment through nested fragment managers, and settle() moves the main looper forward
 * so debounced searches and list binding complete before anything is read. The order tests seed
 * packageOrders directly with order(userId, status) and follow each action's result back into the
 * orders list.
 */
package com.selsator.material;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.network2.ResultCallback;
import com.selsator.material.fragment.BrandOptionFragment;
import com.selsator.material.fragment.MaterialDetailFragment;
import com.selsator.material.fragment.MaterialEvaluateFragment;
import com.selsator.material.fragment.MaterialFilterFragment;
import com.selsator.material.fragment.PayFragment;
import com.selsator.material.fragment.ReviewFragment;
import com.selsator.material.fragment.ShareFragment;
import com.selsator.material.service.MaterialProviderImpl;
import com.selsator.material.ui.MaterialListActivity;
import com.selsator.xmshu.AppTest;
import com.selsator.xmshu.fragment.MaterialOrderFragment;
import com.selsator.xmshu.fragment.UserDeliveryFragment;
import com.selsator.xmshu.ui.UserOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Material packages (J29–J32) through the real screens against the backend stand-in: browse, buy,
 * pay, share, and the material orders list with its actions.
 */
public class MaterialTest extends AppTest {

    /**
     * Shared across all tests; each login takes the next value, so user ids, names and phone
     * numbers differ within one run.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @Test
    public void browsePackagesByBrandAndCity() {
        login(false);
        MaterialListActivity activity = Robolectric.buildActivity(MaterialListActivity.class).setup().get();
        View view = shown(activity, MaterialFilterFragment.class).getView();
        // Unfiltered, the list includes the steel package, so the first load has completed.
        waitFor(() -> names(view).contains("宝钢钢筋包"));

        // brand: searched by name on its own screen and picked; the list reloads with it
        view.findViewById(R.id.tv_option_brand).performClick();
        View brands = shown(activity, BrandOptionFragment.class).getView();
        type(brands.findViewById(R.id.edit_brand_search), "海螺");
        ListView brandList = brands.findViewById(R.id.lv_option_container);
        // Searching goes through type(), which settles the looper, since the brand search is
        // debounced.
        waitFor(() -> brandList.getCount() == 1 && "海螺".equals(brandList.getItemAtPosition(0).toString()));
        // a name no brand has: the brands found before go and the empty message shows
        type(brands.findViewById(R.id.edit_brand_search), "无此品牌");
        // A search with no match hides the list and shows the empty message instead of keeping the
        // earlier results.
        waitFor(() -> brandList.getVisibility() == View.GONE && findText(brands, "暂无数据！") != null);
        type(brands.findViewById(R.id.edit_brand_search), "海螺");
        waitFor(() -> brandList.getVisibility() == View.VISIBLE && brandList.getCount() == 1);
        shadowOf(brandList).performItemClick(0);
        shown(activity, MaterialFilterFragment.class);
        // Picking the brand returns to the filter screen, which reloads with only that brand's two
        // packages.
        waitFor(() -> names(view).equals(Arrays.asList("海螺水泥基础包", "海螺水泥砂浆包")));
        assertEquals("海螺", text(view, R.id.tv_option_brand));

        // city: Guangzhou is served by the province-wide package, not by Shenzhen's
        view.findViewById(R.id.tv_option_address).performClick();
        // Province, city and district are chosen in three successive popup lists.
        pick(activity, R.id.lv_province, "广东省");
        pick(activity, R.id.lv_city, "广州市");
        pick(activity, R.id.lv_country, "天河区");
        waitFor(() -> names(view).equals(Arrays.asList("海螺水泥砂浆包")));
        assertEquals("天河区", text(view, R.id.tv_option_address));
    }

    @Test
    public void buyOfflineWithChangedCountsAndSeeItInMyOrders() {
        String me = login(true);
        MaterialListActivity activity = Robolectric.buildActivity(MaterialListActivity.class).setup().get();
        View detail = openPackage(activity, "海螺水泥基础包");
        // The contents start at 20 and 2; the two adds and the one minus below make them 22 and 1.
        assertEquals("20", text(row(detail, "海螺P.O42.5水泥"), R.id.tv_material_count));
        assertEquals("2", text(row(detail, "中砂"), R.id.tv_material_count));
        row(detail, "海螺P.O42.5水泥").findViewById(R.id.ib_material_add).performClick();
        row(detail, "海螺P.O42.5水泥").findViewById(R.id.ib_material_add).performClick();
        row(detail, "中砂").findViewById(R.id.ib_material_minus).performClick();
        waitFor(() -> "22".equals(text(row(detail, "海螺P.O42.5水泥"), R.id.tv_material_count))
                && "1".equals(text(row(detail, "中砂"), R.id.tv_material_count)));

        View pay = purchase(activity, detail);
        assertEquals("海螺水泥基础包", text(pay, R.id.tv_order_title));
        assertEquals("¥777.0", text(pay, R.id.tv_order_price));
        // Needs login(true), because the address screen must list exactly one address.
        chooseAddress(activity, pay);
        pay.findViewById(R.id.rb_pay_offline).performClick();
        pay.findViewById(R.id.tv_material_purchase).performClick();
        shown(activity, MaterialFilterFragment.class);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // orders() lists newest first, so get(0) is the order this purchase just made.
        JsonObject order = orders(me).get(0);
        // An offline purchase leaves the order at status "4" with payType 1.
        assertEquals("4", order.get("poStatus").getAsString());
        assertEquals(1, order.get("payType").getAsInt());
        // The address id is the one login(true) built from "ad" plus the user id.
        assertEquals("ad" + me, order.get("deliveryAddressId").getAsString());
        // The stored material counts are the changed ones, 22 and 1, in the same order as the
        // contents list.
        assertEquals(22, order.getAsJsonArray("userConfigMaterial").get(0).getAsJsonObject().get("materialCount").getAsInt());
        assertEquals(1, order.getAsJsonArray("userConfigMaterial").get(1).getAsJsonObject().get("materialCount").getAsInt());

        // my material orders: the order, not shipped yet
        View orders = shown(myOrders(), MaterialOrderFragment.class).getView();
        View row = orderRow(orders, "海螺水泥基础包");
        assertEquals("未发货", text(row, R.id.tv_material_operator));
        row.findViewById(R.id.tv_material_operator).performClick();
        assertEquals("暂未发货，请耐心等待！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void buyOnlineGetsTheUnpaidAnswer() {
        String me = login(true);
        MaterialListActivity activity = Robolectric.buildActivity(MaterialListActivity.class).setup().get();
        View pay = purchase(activity, openPackage(activity, "宝钢钢筋包"));
        chooseAddress(activity, pay);
        // Alipay is checked first; its SDK stand-in answers unpaid
        pay.findViewById(R.id.tv_material_purchase).performClick();
        // The first purchase click uses the pay option checked by default and ends in the
        // cancelled toast.
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat: no WeChat app on this device
        pay.findViewById(R.id.rb_pay_weixin).performClick();
        pay.findViewById(R.id.tv_material_purchase).performClick();
        waitFor(() -> "没有安装微信!".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals the pay screen is still shown.
        shown(activity, PayFragment.class);
        JsonObject order = orders(me).get(0);
        // The order exists but stays at status "1".
        assertEquals("1", order.get("poStatus").getAsString());
        for (JsonObject payment : backend.table("payments")) {
            if (me.equals(payment.get("userId").getAsString())) {
                // A payment row may lack the paid field, so it is checked with has() before it is
                // read.
                assertFalse(payment.has("paid") && payment.get("paid").getAsBoolean());
            }
        }
    }

    @Test
    public void shareAnOrderWithAnotherUser() {
        String me = login(true);
        MaterialListActivity activity = Robolectric.buildActivity(MaterialListActivity.class).setup().get();
        View pay = purchase(activity, openPackage(activity, "海螺水泥砂浆包"));
        // The pay screen reached from a fresh purchase has a share button in its top bar.
        pay.findViewById(R.id.topbar_right_change_button).performClick();
        View share = shown(activity, ShareFragment.class).getView();
        type(share.findViewById(R.id.edit_share_search), "李永");
        RecyclerView users = share.findViewById(R.id.rc_list_container);
        // A partial name is enough; the first result row must carry the full name.
        waitFor(() -> users.getChildCount() > 0 && "李永强".equals(text(users.getChildAt(0), R.id.tv_share_name)));
        users.getChildAt(0).performClick();
        // Sharing asks for confirmation in a dialog before anything is stored.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        String poId = orders(me).get(0).get("poId").getAsString();
        // The share is found by the order's poId and names the chosen user.
        JsonObject shared = row("shares", "poId", poId);
        assertNotNull(shared);
        assertEquals("u90002", shared.get("sharedUserId").getAsString());
    }

    @Test
    public void myOrdersPayConfirmEvaluateAndViewTheEvaluation() {
        String me = login(false);
        // Order ids are "po" plus the user id plus the status, so one user may hold one seeded
        // order per status.
        order(me, "1");
        String shipped = order(me, "6");
        UserOrderActivity host = myOrders();
        View orders = shown(host, MaterialOrderFragment.class).getView();

        // an unpaid order goes to pay: its contents, then the pay screen (no share there)
        orderRow(orders, "去付款").findViewById(R.id.tv_material_operator).performClick();
        MaterialListActivity payHost = next(MaterialListActivity.class);
        View detail = shown(payHost, MaterialDetailFragment.class).getView();
        waitFor(() -> row(detail, "镀锌扎丝") != null);
        View pay = purchase(payHost, detail);
        assertEquals("宝钢钢筋包", text(pay, R.id.tv_order_title));
        // When paying from the orders list, the pay screen has no share button.
        assertNull(pay.findViewById(R.id.topbar_right_change_button));

        // a shipped order: confirm receipt on its detail screen
        orderRow(orders, "确认收货").findViewById(R.id.tv_material_operator).performClick();
        MaterialListActivity receive = next(MaterialListActivity.class);
        View received = shown(receive, MaterialDetailFragment.class).getView();
        waitFor(() -> row(received, "镀锌扎丝") != null);
        received.findViewById(R.id.tv_material_purchase).performClick();
        // Confirming receipt finishes the activity; the toast is read only after that.
        waitFor(receive::isFinishing);
        assertEquals("确认收货成功", ShadowToast.getTextOfLatestToast());
        // Confirming receipt moves the seeded order from "6" to "8".
        assertEquals("8", order(shipped).get("poStatus").getAsString());
        // The result is handed back by hand so the orders list moves on to show this order's
        // evaluate action, which the next step looks for.
        shadowOf(host).receiveResult(receive.getIntent(), shadowOf(receive).getResultCode(), null);

        // evaluate: four stars, a listed tag and one of my own
        orderRow(orders, "待评价").findViewById(R.id.tv_material_operator).performClick();
        CommonFragContainer evaluateHost = next(CommonFragContainer.class);
        View evaluate = shown(evaluateHost, MaterialEvaluateFragment.class).getView();
        assertEquals("宝钢钢筋包", text(evaluate, R.id.tv_evaluate_title));
        ViewGroup tags = evaluate.findViewById(R.id.fl_material_container);
        // The five children include the "+ 添加标签" entry that adds a custom tag.
        waitFor(() -> tags.getChildCount() == 5);
        ((ViewGroup) evaluate.findViewById(R.id.rb_material_point)).getChildAt(3).performClick();
        clickText(tags, "质量好");
        clickText(tags, "+ 添加标签");
        typeAndConfirm("准时");
        // Adding a custom tag keeps the listed tag already selected.
        assertTrue(findText(tags, "质量好").isSelected());
        clickText(tags, "准时");
        evaluate.findViewById(R.id.tv_material_evaluate).performClick();
        waitFor(evaluateHost::isFinishing);
        JsonObject evaluated = order(shipped);
        assertEquals("10", evaluated.get("poStatus").getAsString());
        assertEquals("4", evaluated.get("toCompanyStaring").getAsString());
        // Remarks are stored as a JSON array, the listed tag first and the custom tag after it, in
        // the order they were selected.
        assertEquals("[\"质量好\",\"准时\"]", evaluated.get("giveCompanyRemarks").toString());
        shadowOf(host).receiveResult(evaluateHost.getIntent(), shadowOf(evaluateHost).getResultCode(), null);

        // view the evaluation
        orderRow(orders, "已评价").findViewById(R.id.tv_material_operator).performClick();
        View review = shown(next(CommonFragContainer.class), ReviewFragment.class).getView();
        ViewGroup given = review.findViewById(R.id.fl_evaluate_pm);
        // The evaluation screen shows the two tags given, the custom one second.
        waitFor(() -> given.getChildCount() == 2);
        assertEquals("准时", ((TextView) given.getChildAt(1)).getText().toString());
        assertEquals("材料包：宝钢钢筋包", text(review, R.id.tv_evaluate_title));
        ViewGroup stars = review.findViewById(R.id.rb_evaluate_pm);
        // Counts the selected star children; four stars were given, so four are filled.
        int filled = 0;
        for (int i = 0; i < stars.getChildCount(); i++) {
            filled += stars.getChildAt(i).isSelected() ? 1 : 0;
        }
        assertEquals(4, filled);
    }

    @Test
    public void refusals() {
        // buying with no delivery address
        String me = login(false);
        MaterialListActivity activity = Robolectric.buildActivity(MaterialListActivity.class).setup().get();
        View pay = purchase(activity, openPackage(activity, "宝钢钢筋包"));
        // Without login(true) there is no address, so choosing offline payment and buying is
        // refused.
        pay.findViewById(R.id.rb_pay_offline).performClick();
        pay.findViewById(R.id.tv_material_purchase).performClick();
        waitFor(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        // The order already exists at status "1", and the refused purchase leaves it there.
        assertEquals("1", orders(me).get(0).get("poStatus").getAsString());

        // an empty custom tag, on the evaluation screen as the order list opens it
        String poId = order(me, "8");
        // These extras open the evaluation fragment the same way the orders list opens it, keyed
        // by the seeded order's poId.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragContainer.class)
                .putExtra("params_id", poId).putExtra("path_fragment", "/material/frag_evaluate");
        CommonFragContainer host = Robolectric.buildActivity(CommonFragContainer.class, intent).setup().get();
        ViewGroup tags = shown(host, MaterialEvaluateFragment.class).getView().findViewById(R.id.fl_material_container);
        waitFor(() -> tags.getChildCount() == 5);
        clickText(tags, "+ 添加标签");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the add-tag dialog with no text is refused; the dialog stays open and no tag
        // is added, so the count stays at 5.
        clickText(dialog.getWindow().getDecorView(), "确定");
        assertEquals("请输入正常的标签内容！", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(5, tags.getChildCount());

        // the provider's own checks, before any request
        MaterialProviderImpl provider = new MaterialProviderImpl();
        List<String> answers = new ArrayList<>();
        // answer() records only failures, so any call that went through would leave the list
        // shorter and the comparison below would fail.
        provider.createMaterialOrder("", "pk1", new ArrayList<>(), answer(answers));
        // Logged in, but with no materials, the order is refused as invalid parameters.
        provider.createMaterialOrder(me, "pk1", new ArrayList<>(), answer(answers));
        provider.getPayInfo(me, "", "ad", 1, answer(answers));
        // A null address gets its own refusal, unlike the empty poId before it.
        provider.getPayInfo(me, poId, null, 1, answer(answers));
        provider.updateOrderStatus(poId, me, "", answer(answers));
        provider.addOrderRemarks(poId, me, "4", new ArrayList<>(), answer(answers));
        // Compared straight after the calls, so this relies on every refusal arriving before its
        // call returns.
        assertEquals(Arrays.asList("请先登录！", "参数不合法！", "参数不合法！", "请选择收货地址", "参数不合法！", "参数不合法！"), answers);
        // None of the refused calls changed the seeded order's status.
        assertEquals("8", order(poId).get("poStatus").getAsString());
    }

    // ---------------------------------------------------------------- helpers

    /** A new buyer, logged in the way the app stores it after login; with a default address if asked. */
    private static String login(boolean withAddress) {
        // nanoTime together with a fresh SEQ value keeps the id unique even when two logins read
        // the same time.
        String id = "um" + System.nanoTime() + SEQ.incrementAndGet();
        JsonObject user = new JsonObject();
        user.addProperty("userId", id);
        user.addProperty("userName", "买家" + SEQ.get());
        // The sequence number is zero-padded to eight digits, so a value of 7 gives 13900000007.
        user.addProperty("mobileNo", "139" + String.format("%08d", SEQ.get()));
        user.addProperty("userType", "ut_yz");
        backend.table("users").add(user);
        login(id);
        if (withAddress) {
            JsonObject address = new JsonObject();
            address.addProperty("deliveryAddressId", "ad" + id);
            address.addProperty("userId", id);
            address.addProperty("markedCode", "440305");
            address.addProperty("markedCodeDesc", "广东省 深圳市 南山区");
            address.addProperty("detailDesc", "科技园1号");
            address.addProperty("recieveName", "收货人");
            address.addProperty("recievePhone", "13900000000");
            // Marked as the default, so it is the one row the address screen lists and the one
            // chooseAddress confirms.
            address.addProperty("isDefault", "Y");
            backend.table("addresses").add(address);
        }
        return id;
    }

    /** Opens a package from the list (all filters unset) and waits for its contents. */
    private static View openPackage(MaterialListActivity activity, String name) {
        View list = shown(activity, MaterialFilterFragment.class).getView();
        RecyclerView packages = list.findViewById(R.id.rc_list_container);
        waitFor(() -> names(list).contains(name));
        // Only the rows already laid out are searched; every child whose name matches is clicked.
        for (int i = 0; i < packages.getChildCount(); i++) {
            if (name.equals(text(packages.getChildAt(i), R.id.tv_item_material))) {
                packages.getChildAt(i).performClick();
            }
        }
        View detail = shown(activity, MaterialDetailFragment.class).getView();
        // The contents list must have at least one bound row before counts can be read.
        waitFor(() -> ((RecyclerView) detail.findViewById(R.id.rc_list_container)).getChildCount() > 0);
        return detail;
    }

    /** The purchase button of the contents screen, and the pay screen it leads to. */
    private static View purchase(MaterialListActivity activity, View detail) {
        detail.findViewById(R.id.tv_material_purchase).performClick();
        return shown(activity, PayFragment.class).getView();
    }

    /** Picks the default delivery address on the address screen and comes back to the pay screen. */
    private static void chooseAddress(MaterialListActivity activity, View pay) {
        pay.findViewById(R.id.fl_parent_address).performClick();
        View addresses = shown(activity, UserDeliveryFragment.class).getView();
        RecyclerView rows = addresses.findViewById(R.id.rc_list_container);
        waitFor(() -> rows.getChildCount() == 1);
        // The top-bar button on the address screen confirms the choice and returns to the pay
        // screen.
        addresses.findViewById(R.id.topbar_right_setting_button).performClick();
        shown(activity, PayFragment.class);
        // The pay screen now shows the receiver name and the detail address from the login(true)
        // row.
        assertEquals("收货人", text(pay, R.id.tv_address_name));
        assertEquals("科技园1号", text(pay, R.id.tv_address));
    }

    /** My orders (drawer "订单"), on the material tab. */
    private static UserOrderActivity myOrders() {
        UserOrderActivity host = Robolectric.buildActivity(UserOrderActivity.class).setup().get();
        waitFor(() -> host.findViewById(R.id.tabSegment) != null);
        ((QMUITabSegment) host.findViewById(R.id.tabSegment)).selectTab(1);
        return host;
    }

    /** The row of the material orders list that shows the text (package name or action). */
    private static View orderRow(View orders, String shows) {
        RecyclerView list = orders.findViewById(R.id.rc_list_container);
        View[] found = new View[1];
        waitFor(() -> {
            // Each poll first moves the looper on, so rows that change after an action are bound
            // before they are read.
            settle();
            for (int i = 0; i < list.getChildCount(); i++) {
                View row = list.getChildAt(i);
                // Matches a row by either its package name or its action text and returns the
                // first match; text() returns null where a row lacks the view.
                if (shows.equals(text(row, R.id.tv_material_name)) || shows.equals(text(row, R.id.tv_material_operator))) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The row of a package's contents list for a material, or null. */
    private static View row(View detail, String material) {
        // Settles first so the latest counts are bound; returns null for a material with no
        // laid-out row.
        settle();
        RecyclerView list = detail.findViewById(R.id.rc_list_container);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (material.equals(text(list.getChildAt(i), R.id.tv_material_name))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** The backend's material orders of a user, newest first. */
    private static List<JsonObject> orders(String userId) {
        List<JsonObject> mine = rows("packageOrders", "userId", userId);
        // Reversing the rows makes the most recently stored order come first.
        Collections.reverse(mine);
        return mine;
    }

    private static JsonObject order(String poId) {
        return row("packageOrders", "poId", poId);
    }

    /** An order of the steel package in the given status, as the stand-in keeps it (set up by the test). */
    private static String order(String userId, String status) {
        JsonArray materials = new JsonArray();
        // Copies the contents of package pk3 from the backend's material table into the order.
        for (JsonObject material : backend.table("packageMaterials")) {
            if ("pk3".equals(material.get("packageId").getAsString())) {
                // deepCopy keeps later changes to the order's materials from reaching the package
                // table.
                materials.add(material.deepCopy());
            }
        }
        JsonObject order = new JsonObject();
        order.addProperty("poId", "po" + userId + status);
        order.addProperty("poNo", "MO" + userId + status);
        order.addProperty("payType", 1);
        order.addProperty("packageId", "pk3");
        order.addProperty("packageName", "宝钢钢筋包");
        order.add("userConfigMaterial", materials);
        order.addProperty("poPrice", 4910.0);
        order.addProperty("poStatus", status);
        order.addProperty("traderName", "广州宝钢材料经销部");
        order.add("giveCompanyRemarks", new JsonArray());
        order.add("giveUserRemarks", new JsonArray());
        order.addProperty("toUserStaring", "0");
        order.addProperty("toCompanyStaring", "0");
        order.addProperty("userId", userId);
        backend.table("packageOrders").add(order);
        // Returns the same poId that was stored, for looking the order up later.
        return "po" + userId + status;
    }

    private static <T> ResultCallback<T> answer(List<String> answers) {
        // Only onFailure is overridden; it collects each refusal's errorMessage in call order.
        return new ErrorHandlingCallback<T>() {
            @Override
            public void onFailure(ApiException e) {
                answers.add(e.errorMessage);
            }
        };
    }

    private static String text(View root, int id) {
        TextView view = root.findViewById(id);
        // Returns null instead of throwing when root has no view with this id, which row() and
        // orderRow() depend on.
        return view == null ? null : view.getText().toString();
    }

    /** The fragment shown in the activity (searched through child managers), once it has its view. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F shown(FragmentActivity activity, Class<F> type) {
        Fragment[] found = new Fragment[1];
        // Waits until a matching fragment is visible, resumed and has created its view, so callers
        // can read views from it at once.
        waitFor(() -> (found[0] = find(activity.getSupportFragmentManager(), type)) != null
                && found[0].isResumed() && found[0].getView() != null);
        // The unchecked cast matches the isInstance test in find().
        return (F) found[0];
    }

    private static Fragment find(FragmentManager manager, Class<?> type) {
        // Searches depth-first in the manager's order and returns the first visible instance of
        // the type.
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
            // Child managers are only searched in fragments that are added.
            Fragment child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** Types into a search box; its search waits for a pause in typing. */
    private static void type(EditText edit, String text) {
        // Setting the text starts the search; settle() then passes the pause it waits for.
        edit.setText(text);
        settle();
    }

    /** Runs the main looper on, so debounced text searches fire. */
    private static void settle() {
        // Moves the main looper's clock forward 300 ms and runs the tasks that fall due in that
        // time.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The texts of R.id.tv_item_material in the list's rows. */
    private static List<String> names(View root) {
        // Settles first so the list reflects the latest filter before its names are read.
        settle();
        return texts(root.findViewById(R.id.rc_list_container), R.id.tv_item_material);
    }

    /** Clicks the entry of a list in the popup window shown last. */
    private static void pick(FragmentActivity activity, int listId, String text) {
        // The window manager lists the views of open windows, and the last one is the popup opened
        // most recently.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = windows.get(windows.size() - 1).findViewById(listId);
        assertNotNull(list);
        for (int i = 0; i < list.getCount(); i++) {
            // Items are compared with equals against the text, so only String items can match.
            if (text.equals(list.getItemAtPosition(i))) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        // Fails the test when the popup's list holds no such entry.
        throw new AssertionError(text + " not listed");
    }
}
