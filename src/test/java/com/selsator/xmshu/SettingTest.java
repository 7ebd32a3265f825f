/*
 * Runs the screens of UserSettingActivity through their UI for new users, checking results both on
 * screen and in the backend's tables. Each test starts with newUser, which adds a users row with a
 * unique id, logs it in and grants storage access; most then open the menu with openSettings.
 * After each tap that changes screens, screen waits for the fragment in setting_container to
 * become the expected class before the next view is looked up. pickAddress, chooseFromAlbum and
 * refuse answer the picker, album and permission requests the app starts for results. Rows read
 * with row and s are live backend objects, so later reads see the app's writes.
 */
package com.selsator.xmshu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selsator.common.BaseApplication;
import com.selsator.common.activity.CommonFragContainer;
import com.selsator.common.base.WebViewFragment;
import com.selsator.common.data.DeviceHelper;
import com.selsator.common.entity.craftsman.ProposalTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.xmshu.fragment.AddFeedFragment;
import com.selsator.xmshu.fragment.AddProposalFragment;
import com.selsator.xmshu.fragment.DataSettingFragment;
import com.selsator.xmshu.fragment.EditDeliveryFragment;
import com.selsator.xmshu.fragment.IdentifyFailFragment;
import com.selsator.xmshu.fragment.IdentifySuccessFragment;
import com.selsator.xmshu.fragment.IdentifyWaitingFragment;
import com.selsator.xmshu.fragment.SettingMenuFragment;
import com.selsator.xmshu.fragment.UserCertificationFragment;
import com.selsator.xmshu.fragment.UserDeliveryFragment;
import com.selsator.xmshu.fragment.UserFeedFragment;
import com.selsator.xmshu.fragment.UserProposalFragment;
import com.selsator.xmshu.service.MainProviderImpl;
import com.selsator.xmshu.ui.UserSettingActivity;
import com.qmuiteam.qmui.widget.QMUITopBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Settings and profile (J2, J8–J12; logging out, J6, is in AccountTest): the settings menu of
 * UserSettingActivity and the screens it opens, against the backend stand-in, as a logged-in user.
 */
public class SettingTest extends AppTest {

    /** J8: from the drawer's settings item, each field through its dialog, the birthplace picker, the avatar. */
    @Test
    public void editProfileFromTheDrawer() throws Exception {
        // user is the live users row, so the later s(user, ...) reads see each save the app makes.
        JsonObject user = newUser("ut_gr");
        // Kept in mainScreen so AppTest's @After closes it.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // The default nickname in the drawer shows the new user has loaded before the menu is
        // used.
        waitFor(() -> "测试用户".equals(text(main, R.id.tv_user_nickname)));
        // The settings item sits in the drawer's home menu; next then picks up the
        // UserSettingActivity start it causes.
        clickText(main.findViewById(R.id.glv_home_menu), "设置");
        UserSettingActivity settings = next(UserSettingActivity.class);
        clickText(content(settings), "个人资料");
        screen(settings, DataSettingFragment.class);

        settings.findViewById(R.id.fl_setting_nickname).performClick();
        typeAndConfirm("老周");
        waitFor(() -> "老周".equals(text(settings, R.id.tv_setting_nickname)));
        // The nickname change reaches both the backend row and the drawer of the main screen that
        // is still open.
        assertEquals("老周", s(user, "userName"));
        assertEquals("老周", text(main, R.id.tv_user_nickname));

        settings.findViewById(R.id.fl_setting_sex).performClick();
        clickInDialog("女");
        // The row stores the code F while the screen shows the label, so both are waited for
        // separately.
        waitFor(() -> "F".equals(s(user, "userSex")));
        waitFor(() -> "女".equals(text(settings, R.id.tv_setting_sex)));

        settings.findViewById(R.id.fl_setting_age).performClick();
        typeAndConfirm("35");
        waitFor(() -> "35岁".equals(text(settings, R.id.tv_setting_age)));

        settings.findViewById(R.id.fl_setting_homeplace).performClick();
        pickAddress(settings, "广东省", "深圳市", "南山区");
        // The three picked names end up as one area code in the row and as the names joined by
        // spaces on screen; trim allows spaces around them.
        waitFor(() -> "440305".equals(s(user, "bornAddress")));
        waitFor(() -> text(settings, R.id.tv_setting_homeplace).trim().equals("广东省 深圳市 南山区"));

        settings.findViewById(R.id.fl_setting_experience).performClick();
        typeAndConfirm("8");
        waitFor(() -> "8年".equals(text(settings, R.id.tv_setting_experience)));

        settings.findViewById(R.id.fl_setting_price).performClick();
        typeAndConfirm("300");
        waitFor(() -> "300元/天".equals(text(settings, R.id.tv_setting_price)));

        settings.findViewById(R.id.fl_setting_paytype).performClick();
        // The pay type takes two steps, a choice dialog and then an edit dialog for the account,
        // both handled before the texts are checked.
        clickInDialog("微信");
        typeAndConfirm("wx_laozhou");
        waitFor(() -> "wx_laozhou".equals(text(settings, R.id.tv_setting_account)));
        assertEquals("微信", text(settings, R.id.tv_setting_paytype));
        // Numeric fields are stored as numbers: payType 1 for the chosen way, and age, experience
        // and price without their on-screen units.
        assertEquals(1, user.get("payType").getAsInt());
        assertEquals(35, user.get("yearsOld").getAsInt());
        assertEquals(8, user.get("userExperience").getAsInt());
        assertEquals(300, user.get("userPrice").getAsInt());

        // the avatar from the album (the test plays the album app and hands back a picture file)
        settings.findViewById(R.id.civ_person_profile).performClick();
        clickInDialog("相册");
        // picture writes a new PNG; the album's answer carries its file URI.
        chooseFromAlbum(settings, picture("avatar"));
        waitFor(() -> s(user, "userPhotoAddress") != null);
        // The uploaded avatar's address points into the backend's files path.
        assertTrue(s(user, "userPhotoAddress").startsWith(backend.baseUrl() + "files/"));
        // The stored address must also reach the app's in-memory user info.
        waitFor(() -> s(user, "userPhotoAddress").equals(BaseApplication.getInstance().getUserInfo().userPhotoAddress));
    }

    /** J9: add two addresses, edit one, make it the default, delete the other. */
    @Test
    public void manageDeliveryAddresses() throws Exception {
        JsonObject user = newUser("ut_yz");
        UserSettingActivity settings = openSettings();
        clickText(content(settings), "个人资料");
        screen(settings, DataSettingFragment.class);
        settings.findViewById(R.id.fl_setting_address).performClick();
        screen(settings, UserDeliveryFragment.class);

        // addAddress returns only once the new name shows in the list; the first address added is
        // the one expected to be the default.
        addAddress(settings, "周一", "13900000001", "科技园1号", "广东省", "深圳市", "南山区");
        addAddress(settings, "周二", "13900000002", "建国路2号", "北京市", "北京市", "朝阳区");
        RecyclerView list = settings.findViewById(R.id.rc_list_container);
        // The second address must show at adapter position 1, after the first.
        View second = row(list, 1, "周二");
        JsonObject first = row("addresses", "recieveName", "周一");
        assertEquals("440305", s(first, "markedCode"));
        assertEquals("Y", s(first, "isDefault"));

        // edit the second
        second.findViewById(R.id.tv_delivery_edit).performClick();
        screen(settings, EditDeliveryFragment.class);
        ((EditText) settings.findViewById(R.id.edt_delivery_detail)).setText("建国路8号");
        // The top bar's right button saves the edited address, and the list screen comes back.
        settings.findViewById(R.id.topbar_right_setting_button).performClick();
        screen(settings, UserDeliveryFragment.class);
        JsonObject other = row("addresses", "recieveName", "周二");
        // other is the live backend row, so waitFor sees the saved detail when the save lands.
        waitFor(() -> "建国路8号".equals(s(other, "detailDesc")));
        assertEquals("110105", s(other, "markedCode"));
        row(list, 1, "北京市 朝阳区建国路8号");   // the row reads the area's name

        // make it the default
        row(list, 1, "周二").findViewById(R.id.cb_delivery_default).performClick();
        // Making an address the default asks for a confirmation first; afterwards this row is Y
        // and the first turns N.
        clickInDialog("确定");
        waitFor(() -> "Y".equals(s(other, "isDefault")));
        assertEquals("N", s(first, "isDefault"));
        // The row view is fetched again rather than reused from before the change.
        waitFor(() -> ((CheckBox) row(list, 1, "周二").findViewById(R.id.cb_delivery_default)).isChecked());

        // delete the first
        row(list, 0, "周一").findViewById(R.id.tv_delivery_delete).performClick();
        clickInDialog("删除");
        // The adapter's count drops once the delete answer returns, and the backend row is gone as
        // well.
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertNull(row("addresses", "recieveName", "周一"));
        // The remaining address belongs to the logged-in user.
        assertEquals(s(user, "userId"), s(row("addresses", "recieveName", "周二"), "userId"));

        // delete the last: the list empties
        row(list, 0, "周二").findViewById(R.id.tv_delivery_delete).performClick();
        clickInDialog("删除");
        waitFor(() -> findText(content(settings), "暂无数据！") != null);
        // With no rows left, the empty text shows and the list itself is GONE.
        assertEquals(View.GONE, list.getVisibility());

        // another account sees none of them
        newUser("ut_yz");
        // newUser logs in a second account in place of the first; its address list must start
        // empty.
        UserSettingActivity again = openSettings();
        clickText(content(again), "个人资料");
        screen(again, DataSettingFragment.class);
        again.findViewById(R.id.fl_setting_address).performClick();
        screen(again, UserDeliveryFragment.class);
        waitFor(() -> findText(content(again), "暂无数据！") != null);
    }

    /** J10: submit the form with two pictures, wait for review, then see the approved record. */
    @Test
    public void certifyAndSeeTheResult() throws Exception {
        JsonObject user = newUser("ut_gr");
        UserSettingActivity settings = openSettings();
        // A new user has isCertification 0 and no certifications row, and the menu must show the
        // not-certified status for it.
        waitFor(() -> findText(content(settings), "未认证") != null);
        clickText(content(settings), "实名认证");
        screen(settings, UserCertificationFragment.class);
        ((EditText) settings.findViewById(R.id.edt_authen_name)).setText("周杰");
        ((EditText) settings.findViewById(R.id.edt_authen_identify)).setText("440305199001011234");
        settings.findViewById(R.id.tv_identify_date).performClick();
        // The date picker is confirmed without a change, so the date shown is today's.
        clickInDialog("完成");
        // LocalDate.toString gives the ISO form yyyy-MM-dd, which both the date view and the
        // stored effectiveDate must match.
        String today = LocalDate.now().toString();
        assertEquals(today, text(settings, R.id.tv_identify_date));
        settings.findViewById(R.id.iv_certification_positive).performClick();
        clickInDialog("相册");
        chooseFromAlbum(settings, picture("front"));
        settings.findViewById(R.id.iv_certification_opposite).performClick();
        clickInDialog("相册");
        chooseFromAlbum(settings, picture("back"));
        settings.findViewById(R.id.tv_certification_submit).performClick();
        // The waiting screen shows once the submit answer returns, and the certifications row then
        // exists with both files.
        screen(settings, IdentifyWaitingFragment.class);

        JsonObject cert = row("certifications", "userId", s(user, "userId"));
        assertEquals(2, cert.getAsJsonArray("files").size());
        assertEquals(today, s(cert, "effectiveDate"));
        // Status 0 goes with the waiting screen; the test sets 1 by hand next.
        assertEquals(0, cert.get("certificateStatus").getAsInt());

        // the review happens outside the app: approved
        cert.addProperty("certificateStatus", 1);
        // A new settings activity is built so the menu loads the changed status.
        UserSettingActivity again = openSettings();
        waitFor(() -> findText(content(again), "审核通过") != null);
        clickText(content(again), "实名认证");
        screen(again, IdentifySuccessFragment.class);
        assertNotNull(findText(content(again), "周杰"));
        // The approved screen masks the 18-digit id number: the first four and last four digits
        // stay, and the ten between become stars.
        assertNotNull(findText(content(again), "4403**********1234"));
    }

    /** A refused storage permission opens no album, on the certification and the profile screens. */
    @Test
    public void refusedStorageOpensNoAlbum() {
        newUser("ut_gr");
        // The storage permissions that newUser granted are denied again, so choosing the album
        // leads to a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserSettingActivity settings = openSettings();
        clickText(content(settings), "实名认证");
        screen(settings, UserCertificationFragment.class);
        settings.findViewById(R.id.iv_certification_positive).performClick();
        clickInDialog("相册");
        // refuse answers the permission request with denials and checks that no album pick was
        // started.
        refuse(settings);

        // The test goes back to the menu in the same activity; the denied permissions still hold
        // for the profile screen.
        settings.popBackStack(SettingMenuFragment.class);
        clickText(content(settings), "个人资料");
        screen(settings, DataSettingFragment.class);
        settings.findViewById(R.id.civ_person_profile).performClick();
        clickInDialog("相册");
        refuse(settings);
    }

    /** J10: a refused certification shows its reason and opens the form again. */
    @Test
    public void failedCertificationShowsTheReasonAndOffersTheFormAgain() {
        JsonObject user = newUser("ut_yz");
        // A certifications row with status 2 and a reason marks a refused review; it is added
        // before the settings open so the menu reads it.
        JsonObject cert = new JsonObject();
        cert.addProperty("userId", s(user, "userId"));
        cert.addProperty("certificateStatus", 2);
        cert.addProperty("checkReason", "照片不清晰");
        backend.table("certifications").add(cert);
        UserSettingActivity settings = openSettings();
        waitFor(() -> findText(content(settings), "审核未通过") != null);
        clickText(content(settings), "实名认证");
        screen(settings, IdentifyFailFragment.class);
        // The reason from the row follows the screen's fixed prefix.
        assertEquals("失败原因：照片不清晰", text(settings, R.id.tv_fail_reason));
        settings.findViewById(R.id.tv_identify_again).performClick();
        screen(settings, UserCertificationFragment.class);
    }

    /** J11: add feedback of a chosen type and see it listed. */
    @Test
    public void sendFeedback() {
        JsonObject user = newUser("ut_yz");
        UserSettingActivity settings = openSettings();
        clickText(content(settings), "意见反馈");
        screen(settings, UserFeedFragment.class);
        // The new user's feedback list starts empty.
        waitFor(() -> findText(content(settings), "暂无数据！") != null);
        settings.findViewById(R.id.tv_feed_add).performClick();
        screen(settings, AddFeedFragment.class);
        settings.findViewById(R.id.tv_feed_type).performClick();
        // The type is chosen by its label in a dialog; the row stores a code for it, checked
        // below.
        clickInDialog("程序错误");
        ((EditText) settings.findViewById(R.id.edt_feed_content)).setText("打开订单就闪退");
        // tv_feed_add is tapped again, now on the form, to submit it; the list screen then comes
        // back.
        settings.findViewById(R.id.tv_feed_add).performClick();
        screen(settings, UserFeedFragment.class);
        RecyclerView list = settings.findViewById(R.id.rc_list_container);
        // The list row's text joins a status tag with the content; position 0 holds the only
        // feedback.
        View item = row(list, 0, "[未处理]打开订单就闪退");
        assertEquals("程序错误", ((TextView) item.findViewById(R.id.tv_feed_type)).getText().toString());
        JsonObject feed = row("feedbacks", "userId", s(user, "userId"));
        // feedbackType holds the code, not the shown label.
        assertEquals("ft_cx", s(feed, "feedbackType"));
    }

    /** J12: the settings menu's complaints item, a complaint of a chosen type, listed. */
    @Test
    public void fileAComplaint() {
        JsonObject user = newUser("ut_yz");
        UserSettingActivity settings = openSettings();
        clickText(content(settings), "投诉建议");
        screen(settings, UserProposalFragment.class);
        settings.findViewById(R.id.tv_proposal_add).performClick();
        screen(settings, AddProposalFragment.class);
        // The complaint type is picked by label from a dialog, as with feedback.
        settings.findViewById(R.id.tv_proposal_type).performClick();
        clickInDialog("虚假信息");
        ((EditText) settings.findViewById(R.id.edt_proposal_content)).setText("师傅的资质是假的");
        settings.findViewById(R.id.tv_proposal_add).performClick();
        screen(settings, UserProposalFragment.class);
        View item = row(settings.findViewById(R.id.rc_list_container), 0, "师傅的资质是假的");
        assertEquals("虚假信息", ((TextView) item.findViewById(R.id.tv_proposal_type)).getText().toString());
        JsonObject complaint = row("complaints", "userId", s(user, "userId"));
        // complainTypeId holds a code for the chosen label, and the description is stored as
        // typed.
        assertEquals("ct_2", s(complaint, "complainTypeId"));
        assertEquals("师傅的资质是假的", s(complaint, "complainDesc"));
    }

    /** J2: the service terms page from the settings menu, served by this machine. */
    @Test
    public void readTheServiceTerms() throws Exception {
        newUser("ut_yz");
        UserSettingActivity settings = openSettings();
        clickText(content(settings), "服务条款");
        // screen returns the fragment once its view exists, so the WebView can be searched for in
        // it.
        WebViewFragment page = screen(settings, WebViewFragment.class);
        WebView web = find(page.getView(), WebView.class);
        assertEquals(backend.baseUrl() + "h5/serve.html", shadowOf(web).getLastLoadedUrl());
        // The terms URL is the backend's h5 page and equals DeviceHelper.SERVE_URL, so the app
        // built it from the base URL the backend set.
        assertEquals(DeviceHelper.SERVE_URL, shadowOf(web).getLastLoadedUrl());
        assertEquals("服务条款", ((QMUITopBar) page.getView().findViewById(R.id.topbar)).getTitle().toString());
        // plain http content stays out of a secure page
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, web.getSettings().getMixedContentMode());
        // a failed image leaves the page shown
        WebResourceRequest image = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);
        // Every method of the proxy answers false, so the request reports a subresource rather
        // than the main frame, and the error text must not show.
        shadowOf(web).getWebViewClient().onReceivedError(web, image, null);
        assertNull(findText(page.getView(), "加载出错,请稍后重试！"));
        // a confirm the page asks for and the back key closes answers the page: cancelled
        JsResult confirm = new JsResult(null);
        // The chrome client is called directly with the URL and a message, and it shows the
        // confirm dialog that back then closes.
        shadowOf(web).getWebChromeClient().onJsConfirm(web, DeviceHelper.SERVE_URL, "继续吗？", confirm);
        ShadowDialog.getLatestDialog().onBackPressed();
        waitFor(() -> shadowOf(confirm).wasCancelled());
        // The page is fetched once more with HttpURLConnection, outside the WebView, to check that
        // it is served with the heading.
        HttpURLConnection connection = (HttpURLConnection) new URL(DeviceHelper.SERVE_URL).openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            assertTrue(new String(readAll(in), StandardCharsets.UTF_8).contains("<h1>服务条款</h1>"));
        }
    }

    /** An empty nickname, an empty address field, missing certification pictures and an empty complaint are refused. */
    @Test
    public void incompleteInputIsRefused() {
        JsonObject user = newUser("ut_gr");
        UserSettingActivity settings = openSettings();
        clickText(content(settings), "个人资料");
        screen(settings, DataSettingFragment.class);
        settings.findViewById(R.id.fl_setting_nickname).performClick();
        // A nickname of only spaces counts as empty: the toast shows and the stored name keeps its
        // default.
        typeAndConfirm("  ");
        assertEquals("请填入昵称", ShadowToast.getTextOfLatestToast());
        assertEquals("测试用户", s(user, "userName"));
        // The dialog is dismissed by hand before the next screen is opened.
        ShadowDialog.getLatestDialog().dismiss();

        settings.findViewById(R.id.fl_setting_address).performClick();
        screen(settings, UserDeliveryFragment.class);
        settings.findViewById(R.id.tv_delivery_add).performClick();
        screen(settings, EditDeliveryFragment.class);
        ((EditText) settings.findViewById(R.id.edt_delivery_phone)).setText("13900000003");
        ((EditText) settings.findViewById(R.id.edt_delivery_detail)).setText("天河路3号");
        // Phone, detail and area are filled but the name is left empty, so the save is refused
        // with the invalid-parameter toast and no address row appears.
        settings.findViewById(R.id.fl_delivery_address).performClick();
        pickAddress(settings, "广东省", "广州市", "天河区");
        settings.findViewById(R.id.topbar_right_setting_button).performClick();
        assertEquals("参数不合法！", ShadowToast.getTextOfLatestToast());
        assertNull(row("addresses", "userId", s(user, "userId")));

        settings.popBackStack(SettingMenuFragment.class);
        clickText(content(settings), "实名认证");
        screen(settings, UserCertificationFragment.class);
        ((EditText) settings.findViewById(R.id.edt_authen_name)).setText("周杰");
        ((EditText) settings.findViewById(R.id.edt_authen_identify)).setText("440305199001011234");
        settings.findViewById(R.id.tv_identify_date).performClick();
        clickInDialog("完成");
        // No pictures were chosen, so submitting is refused, no row is written, and the form
        // stays.
        settings.findViewById(R.id.tv_certification_submit).performClick();
        waitFor(() -> "请选择需要上传的图片！".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(row("certifications", "userId", s(user, "userId")));
        screen(settings, UserCertificationFragment.class);

        // a complaint needs its text (the form sends whatever is typed)
        String[] answer = new String[1];
        // The provider is called directly with an empty last argument. The answer is asserted
        // right after the call without waitFor, so this refusal must call back before
        // submitProposal returns.
        new MainProviderImpl().submitProposal(s(user, "userId"), "虚假信息", "xx", "xx", "",
                new ErrorHandlingCallback<List<ProposalTO>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        answer[0] = e.errorMessage;
                    }
                });
        assertEquals("参数不合法！", answer[0]);
    }

    // ------------------------------------------------------------------ helpers

    /** A new user the backend knows, logged in the way the app stores it after login. */
    private static JsonObject newUser(String userType) {
        JsonObject row = new JsonObject();
        // The u5 prefix with nanoTime gives each call its own user id.
        row.addProperty("userId", "u5" + System.nanoTime());
        row.addProperty("userType", userType);
        row.addProperty("userName", "测试用户");
        // The number is 139 followed by the last eight digits of nanoTime, zero-padded; for
        // example, nanoTime 1234567890123 gives 13967890123.
        row.addProperty("mobileNo", "139" + String.format("%08d", System.nanoTime() % 100000000));
        // The zero numbers and the 0 certification flag give each test the same empty profile to
        // fill.
        row.addProperty("isCertification", "0");
        row.addProperty("yearsOld", 0);
        row.addProperty("userExperience", 0);
        row.addProperty("userCreditPoint", 100);
        row.addProperty("payType", 0);
        row.addProperty("userPrice", 0);
        row.addProperty("yearsVip", 0);
        backend.table("users").add(row);
        // login reads the user back from the users table, so the row must be added first.
        login(s(row, "userId"));
        // the user has allowed storage access (asked before the album opens)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return row;
    }

    private static UserSettingActivity openSettings() {
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
        // Waits for the menu fragment, so callers can tap its items at once.
        screen(settings, SettingMenuFragment.class);
        return settings;
    }

    /** Waits until the activity's current screen is of that class. */
    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F screen(UserSettingActivity activity, Class<F> type) {
        Fragment[] current = new Fragment[1];
        // The fragment must both be of the class and have a view, so the views a caller then finds
        // belong to the new screen.
        waitFor(() -> type.isInstance(current[0] = activity.getSupportFragmentManager()
                .findFragmentById(R.id.setting_container)) && current[0].getView() != null);
        return (F) current[0];
    }

    private static void addAddress(UserSettingActivity settings, String name, String phone, String detail,
                                   String... area) {
        // The add button is on the list screen; the form then opens as EditDeliveryFragment.
        settings.findViewById(R.id.tv_delivery_add).performClick();
        screen(settings, EditDeliveryFragment.class);
        ((EditText) settings.findViewById(R.id.edt_delivery_name)).setText(name);
        ((EditText) settings.findViewById(R.id.edt_delivery_phone)).setText(phone);
        ((EditText) settings.findViewById(R.id.edt_delivery_detail)).setText(detail);
        settings.findViewById(R.id.fl_delivery_address).performClick();
        pickAddress(settings, area);
        // The area view shows the picked names joined by single spaces, with surrounding spaces
        // trimmed.
        assertEquals(String.join(" ", area), text(settings, R.id.tv_delivery_address).trim());
        settings.findViewById(R.id.topbar_right_setting_button).performClick();
        screen(settings, UserDeliveryFragment.class);
        // Position -1 accepts any row, so this only waits until the new name shows in the list.
        row(settings.findViewById(R.id.rc_list_container), -1, name);
    }

    /** Goes through the address picker the host opened for a result and hands the result back. */
    private static void pickAddress(Activity host, String... names) {
        // The picker is a CommonFragContainer that the host started for a result; next builds it
        // from the last started intent.
        CommonFragContainer picker = next(CommonFragContainer.class);
        for (String name : names) {
            ListView[] list = new ListView[1];
            int[] position = new int[1];
            // The ListView is searched for again at each level, because picking a name leads to
            // the next level's list; items are matched by their string form.
            waitFor(() -> {
                list[0] = find(content(picker), ListView.class);
                if (list[0] == null || list[0].getAdapter() == null) {
                    return false;
                }
                for (int i = 0; i < list[0].getAdapter().getCount(); i++) {
                    if (name.equals(String.valueOf(list[0].getAdapter().getItem(i)))) {
                        position[0] = i;
                        return true;
                    }
                }
                return false;
            });
            // Clicks by position without a row view, passing the matching item's position as its
            // id too.
            list[0].performItemClick(null, position[0], position[0]);
        }
        // The picker finishes after the last level. Robolectric does not deliver its result to the
        // host, so the test delivers it by hand below.
        waitFor(picker::isFinishing);
        ShadowActivity shadow = shadowOf(picker);
        // The host's start-for-result record supplies the original intent and the request code,
        // which must be 100.
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(100, request.requestCode);
        shadowOf(host).receiveResult(request.intent, shadow.getResultCode(), shadow.getResultIntent());
        waitFor(() -> true);
    }

    /** The user refuses the permissions asked for last; only the request itself was started. */
    private static void refuse(Activity host) {
        refusePermissions(host);
        ShadowActivity.IntentForResult started;
        // Any other start-for-result left on the host must be the permission request; an album
        // pick would fail the assertion.
        while ((started = shadowOf(host).getNextStartedActivityForResult()) != null) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.intent.getAction());
        }
    }

    /** The app has opened the album; the album answers with the file. */
    private static void chooseFromAlbum(Activity host, File picture) {
        ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
        waitFor(() -> {
            // Only the head of the queue is checked, and the wait ends when it is a pick intent.
            request[0] = shadowOf(host).peekNextStartedActivityForResult();
            return request[0] != null && Intent.ACTION_PICK.equals(request[0].intent.getAction());
        });
        // Removes the pick request from the queue, so later helpers such as refuse do not see it.
        shadowOf(host).getNextStartedActivityForResult();
        Intent picked = new Intent().setData(Uri.fromFile(picture));
        // The album's answer is RESULT_OK with the picked file's URI, delivered as the result of
        // the host's pick request.
        shadowOf(host).receiveResult(request[0].intent, Activity.RESULT_OK, picked);
        waitFor(() -> true);
    }

    private static File picture(String name) throws Exception {
        // A 64 by 48 image in one solid colour gives the app a small, valid PNG to read and
        // upload.
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 64; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, 0x3366CC);
            }
        }
        File file = File.createTempFile(name, ".png");
        // The temp file is removed when the JVM exits.
        file.deleteOnExit();
        ImageIO.write(image, "png", file);
        return file;
    }

    /** The list row at that position (-1: any row) once it shows the text. */
    private static View row(RecyclerView list, int position, String text) {
        View[] found = new View[1];
        waitFor(() -> {
            // Each round the list is measured and laid out by hand at 1080 by 4000 pixels, so
            // RecyclerView binds child views for its items before they are searched.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                View child = list.getChildAt(i);
                // Position -1 matches any child; otherwise the child's adapter position must equal
                // it.
                boolean atPosition = position < 0 || list.getChildAdapterPosition(child) == position;
                if (atPosition && findText(child, text) != null) {
                    found[0] = child;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static View content(Activity activity) {
        // android.R.id.content is the root of the activity's own layout, so searches from it cover
        // the current screen.
        return activity.findViewById(android.R.id.content);
    }

    private static String s(JsonObject row, String key) {
        // Returns null for a null row, a missing key or a JSON null, so conditions can compare the
        // result without checks.
        JsonElement e = row == null ? null : row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // With a nonempty buffer, read blocks until at least one byte arrives, so the loop ends
        // only at the end of the stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
