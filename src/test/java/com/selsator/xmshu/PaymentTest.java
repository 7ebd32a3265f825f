/*
 * Drives the pay screen, PayOrderFragment inside CommonFragContainer. openPay builds the
 * container's intent with a flag and pay info, and purchase taps a pay way row and the purchase
 * button. The outcome is read from the latest toast, the current fragment, whether the container
 * finishes, and the backend's payments rows. Alipay outcomes are chosen with
 * PayTask.setNextResultStatus before a purchase. WeChat needs installWeChat first; weChatAnswers
 * then catches the app's start of the WeChat package and replies through MMessageActV2 into
 * WXPayEntryActivity. Each test logs in its own copy of user u90007.
 */
package com.selsator.xmshu;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.common.entity.common.PayInfoTO;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.data.JsonHelper;
import com.selsator.findproject.service.ProjectProviderImpl;
import com.selsator.insurance.fragment.InsuranceListFragment;
import com.selsator.xmshu.fragment.BospokeWattingFragment;
import com.selsator.xmshu.fragment.PayOrderFragment;
import com.selsator.xmshu.ui.UserOrderActivity;
import com.selsator.xmshu.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The shared pay screen (J35) with both pay ways. The Alipay stand-in and a device without WeChat
 * answer unpaid; only this test makes an answer paid (PayTask.setNextResultStatus, or a WeChat app
 * it installs on the device that answers through the SDK's own channel).
 */
public class PaymentTest extends AppTest {

    /**
     * One day in milliseconds, 86,400,000; the L suffix keeps the product a long.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;

    /** J35: a custom order's pay info, unpaid by Alipay and WeChat, then paid by Alipay (flag 3). */
    @Test
    public void payCustomOrder() {
        String userId = newUser();
        PayInfoTO[] info = new PayInfoTO[1];
        long now = System.currentTimeMillis();
        // Publishes a custom order for the new user that starts two days from now and ends three
        // days out; the callback keeps the pay info the backend issues for it.
        new ProjectProviderImpl().publishPayProject(userId, "wt_sg", now + 2 * DAY, now + 3 * DAY, "440304",
                "福华路1号", "2", "600", "厨房水管改造", new ErrorHandlingCallback<PayInfoTO>() {
                    @Override
                    public void onSuccess(String msg, PayInfoTO data) {
                        info[0] = data;
                    }
                });
        // The provider answers off the main thread, so the test idles until onSuccess has stored
        // the pay info.
        waitFor(() -> info[0] != null);
        CommonFragContainer host = openPay(3, info[0]);
        assertEquals("项目下单", text(host, R.id.tv_member_title));
        // The price text is built from the order value of 600 passed to publishPayProject above.
        assertEquals("¥600.0元", text(host, R.id.tv_member_price));

        purchase(host, "支付宝");
        // No setNextResultStatus has been made yet, so the Alipay call answers unpaid and the
        // screen reports it with this toast.
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        purchase(host, "微信");
        waitFor(() -> "没有安装微信!".equals(ShadowToast.getTextOfLatestToast()));
        // payment is the live row in the backend's table, so its paid flag can be read again after
        // later purchases without fetching the row anew.
        JsonObject payment = row("payments", "payId", info[0].payId);
        assertFalse(payment.get("paid").getAsBoolean());
        assertTrue(current(host) instanceof PayOrderFragment);
        assertFalse(host.isFinishing());

        // The status must be set before the purchase that should take it, and it makes only the
        // next Alipay answer paid.
        PayTask.setNextResultStatus("9000");
        purchase(host, "支付宝");
        waitFor(() -> current(host) instanceof BospokeWattingFragment);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(payment.get("paid").getAsBoolean());
        // A paid answer also marks the project row, found by the order number, as paid.
        assertTrue(row("projects", "orderNo", info[0].orderNo).get("paid").getAsBoolean());
    }

    /** A paid answer goes where the flag says: 9 the order list, 5 a result, 7 the insurance list, else back. */
    @Test
    public void paidRoutesByFlag() {
        String userId = newUser();
        installWeChat();
        PayInfoTO byWeChat = payment(userId);
        // Flag 9 routes a paid answer to the order list: next must find UserOrderActivity, and the
        // container must finish.
        CommonFragContainer host = openPay(9, byWeChat);
        purchase(host, "微信");
        weChatAnswers(BaseResp.ErrCode.ERR_OK);
        next(UserOrderActivity.class);
        assertTrue(host.isFinishing());
        assertTrue(row("payments", "payId", byWeChat.payId).get("paid").getAsBoolean());

        PayInfoTO info = payment(userId);
        // Flag 5 hands the result back to the caller: the container finishes with RESULT_OK, which
        // its shadow reports as the result code.
        CommonFragContainer forResult = openPay(5, info);
        PayTask.setNextResultStatus("9000");
        purchase(forResult, "支付宝");
        waitFor(forResult::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(forResult).getResultCode());
        assertTrue(row("payments", "payId", info.payId).get("paid").getAsBoolean());

        // Flag 7 keeps the container open and replaces the pay fragment with the insurance list.
        CommonFragContainer insurance = openPay(7, payment(userId));
        PayTask.setNextResultStatus("9000");
        purchase(insurance, "支付宝");
        waitFor(() -> current(insurance) instanceof InsuranceListFragment);

        // Flag 0 is one of the flags no route above names, so a paid answer just finishes the
        // container.
        CommonFragContainer other = openPay(0, payment(userId));
        PayTask.setNextResultStatus("9000");
        purchase(other, "支付宝");
        waitFor(other::isFinishing);
    }

    /** No pay info, a WeChat answer other than paid, an order already paid: the message shows, the screen stays. */
    @Test
    public void payFailures() {
        String userId = newUser();
        // Null pay info is put in the intent as parcelable_data; the purchase is then refused with
        // the toast below.
        CommonFragContainer empty = openPay(3, null);
        purchase(empty, "支付宝");
        waitFor(() -> "你提交的信息有误，请退出重试！".equals(ShadowToast.getTextOfLatestToast()));

        // WeChat is installed before the screen opens, so this WeChat purchase reaches the SDK
        // rather than the not-installed toast seen in payCustomOrder.
        installWeChat();
        PayInfoTO info = payment(userId);
        CommonFragContainer host = openPay(9, info);
        purchase(host, "微信");
        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL);
        waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(row("payments", "payId", info.payId).get("paid").getAsBoolean());
        assertTrue(current(host) instanceof PayOrderFragment);

        // The stored row is marked paid by hand, so the next purchase meets the backend's
        // already-paid answer and the screen stays open.
        row("payments", "payId", info.payId).addProperty("paid", true);
        purchase(host, "支付宝");
        waitFor(() -> "该订单已支付".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(host.isFinishing());
    }

    /** A new owner, logged in the way the app stores it after login. */
    private static String newUser() {
        // deepCopy leaves the seeded u90007 row untouched in the table; only the copy gets the new
        // id and mobile number.
        JsonObject user = row("users", "userId", "u90007").deepCopy();
        String userId = "upay" + System.nanoTime();
        user.addProperty("userId", userId);
        // The number is 139 followed by the first eight digits of nanoTime; for example, nanoTime
        // 123456789012345 gives 13912345678.
        user.addProperty("mobileNo", "139" + String.valueOf(System.nanoTime()).substring(0, 8));
        backend.table("users").add(user);
        login(userId);
        return userId;
    }

    /** A payment the stand-in issued for an order of the user (a custom order, paymentType 2). */
    private static PayInfoTO payment(String userId) {
        JsonObject p = new JsonObject();
        // One nanoTime value supplies the suffix for payId, paymentId and orderNo, so the three
        // ids share it.
        String id = String.valueOf(System.nanoTime());
        p.addProperty("payId", "pay" + id);
        p.addProperty("paymentId", "pm" + id);
        p.addProperty("orderNo", "PJ" + id);
        p.addProperty("paymentType", 2);
        p.addProperty("paymentTitle", "项目下单");
        p.addProperty("paymentDesc", "水工 1人");
        p.addProperty("paymentValue", 300);
        p.addProperty("needPayment", true);
        p.addProperty("userId", userId);
        p.addProperty("paid", false);
        backend.table("payments").add(p);
        // The PayInfoTO is parsed from the same JSON, so its fields match the stored row; later
        // changes to the row do not reach this object.
        return JsonHelper.getInstance().getGson().fromJson(p, PayInfoTO.class);
    }

    /** Opens the pay screen in the container the way the app does (MainActivity's custom order). */
    private static CommonFragContainer openPay(int flag, PayInfoTO info) {
        // The extras carry the routing flag, the pay info as parcelable_data, and the fragment
        // class and route the container is to show.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonFragContainer.class)
                .putExtra("flag", flag)
                .putExtra("parcelable_data", info)
                .putExtra("second_fragment", "com.selsator.xmshu.fragment.PayOrderFragment")
                .putExtra("path_fragment", "/main/frag_pay");
        CommonFragContainer host = Robolectric.buildActivity(CommonFragContainer.class, intent).setup().get();
        // The fragment may not be in the container right after setup, so the helper waits for it
        // before the test taps anything.
        waitFor(() -> current(host) instanceof PayOrderFragment);
        return host;
    }

    /** Picks the pay way's row and presses the purchase button. */
    private static void purchase(Activity host, String way) {
        // The pay way rows are QMUI list items in the member group, matched by title; the row must
        // be picked before the purchase button is pressed.
        listItem(host.findViewById(R.id.qlv_member_group), way).performClick();
        host.findViewById(R.id.tv_member_purchase).performClick();
    }

    private static Fragment current(CommonFragContainer host) {
        // Reads the fragment now in the common container, which changes when a paid answer routes
        // the screen.
        return host.getSupportFragmentManager().findFragmentById(com.selsator.common.R.id.common_container);
    }

    /** The device gets a WeChat app (the signature the SDK checks for, an SDK version that pays). */
    private static void installWeChat() {
        try {
            // The signature the SDK compares against is read from its own constant by reflection,
            // so the added package carries exactly that signature.
            Field signature = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm")
                    .getDeclaredField("WX_APP_SIGNATURE");
            signature.setAccessible(true);
            PackageInfo weChat = new PackageInfo();
            weChat.packageName = "com.tencent.mm";
            weChat.signatures = new Signature[]{new Signature((String) signature.get(null))};
            weChat.applicationInfo = new ApplicationInfo();
            weChat.applicationInfo.packageName = "com.tencent.mm";
            weChat.applicationInfo.metaData = new Bundle();
            weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
            weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                    "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
            // Adds the package to Robolectric's package manager, so later lookups for
            // com.tencent.mm in this test find it.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** WeChat answers the pay request through the SDK's own channel to the app's WXPayEntryActivity. */
    private static void weChatAnswers(int errCode) {
        // The pay response is written into args.bundle with the error code given, and addressed to
        // the app's own WXPayEntryActivity.
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        Intent[] answer = new Intent[1];
        // Drains started activities until the app's intent to the WeChat package appears; earlier
        // ones are discarded. Only then is the answer sent, and the activity that
        // MMessageActV2.send starts is kept as the answer intent.
        waitFor(() -> {
            Intent sent;
            while ((sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if ("com.tencent.mm".equals(sent.getComponent().getPackageName())) {
                    MMessageActV2.send(RuntimeEnvironment.getApplication(), args);
                    answer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                    return true;
                }
            }
            return false;
        });
        // The token extra is added to the captured answer before the entry activity is built from
        // it; setup then handles the pay response inside WXPayEntryActivity.
        answer[0].putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        Robolectric.buildActivity(WXPayEntryActivity.class, answer[0]).setup();
    }
}
