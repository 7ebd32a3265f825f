package com.selsator.xmshu;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogMenuItemView;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.selsator.backend.Backend;
import com.selsator.common.BaseApplication;
import com.selsator.common.data.JsonHelper;
import com.selsator.common.data.UserSession;
import com.selsator.common.entity.common.UserTO;
import com.selsator.common.exception.ApiException;
import com.selsator.common.network2.ErrorHandlingCallback;
import com.selsator.common.network2.ResultCallback;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend stand-in, which is started once and named to
 * the app through the setting xmshu.base_url before the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Static, so one backend serves every test class in the JVM; startBackend starts it only while
     * this is null.
     */
    protected static Backend backend;

    /** The main screen a test keeps open; closed after the test. */
    protected ActivityController<MainActivity> mainScreen;

    @BeforeClass
    public static void startBackend() {
        // Each test class runs this, and the null check keeps one backend and one base URL for the
        // whole run. The property is set before any app code in a test reads it.
        if (backend == null) {
            backend = Backend.start();
            System.setProperty("xmshu.base_url", backend.baseUrl());
        }
    }

    /** A device creates the manifest's content providers at start; Robolectric only on first use. */
    @Before
    public void createProviders() throws Exception {
        // GET_PROVIDERS fills info.providers with the manifest's providers; each is created with
        // its own ProviderInfo, so it sees its authority.
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA);
        for (ProviderInfo provider : info.providers) {
            Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider);
        }
        // ARouter keeps the first test's application; navigation without a context starts activities from it
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        // The field is set on the class (null receiver). Each test gets a new Robolectric
        // application, so it is set again before every test.
        context.setAccessible(true);
        context.set(null, app);
    }

    @After
    public void closeMain() {
        // Null when the test kept no main screen; only a screen assigned to mainScreen is taken
        // down here.
        if (mainScreen != null) {
            mainScreen.pause().stop().destroy();
        }
    }

    /** Lets time pass on the main looper until the condition holds; answers arrive from other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Ten seconds of wall-clock time: answers come from other threads, so the sleep gives them
        // real time, and the idle step gives the main looper 20 ms of its own time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper idles before the first check, so waitFor(() -> true) runs queued
            // main-thread work once and returns.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait with an error instead of being swallowed.
                throw new IllegalStateException(e);
            }
        }
    }

    /** Starts the activity the app asked for last, which must be of the given class. */
    protected static <A extends Activity> A next(Class<A> type) {
        // The intent is checked first and the activity is built from that same intent, so it gets
        // the app's extras.
        return Robolectric.buildActivity(type, nextIntent(type)).setup().get();
    }

    /** The intent of the activity the app asked for last, which must be of the given class. */
    protected static Intent nextIntent(Class<? extends Activity> type) {
        Intent[] intent = new Intent[1];
        // getNextStartedActivity removes what it returns, so each call consumes one start. An
        // earlier start no test consumed is returned first and fails the class check.
        waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // A start by action alone has no component and fails here.
        assertNotNull(intent[0].getComponent());
        assertEquals(type.getName(), intent[0].getComponent().getClassName());
        return intent[0];
    }

    /** The user refuses every permission the activity asked for last. */
    protected static void refusePermissions(Activity host) {
        // The activity must have asked for permissions; otherwise asked is null.
        ShadowActivity.PermissionsRequest asked = shadowOf(host).getLastRequestedPermission();
        // One DENIED per requested permission, in the order asked, matching what
        // onRequestPermissionsResult reads.
        int[] results = new int[asked.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        host.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        waitFor(() -> true);
    }

    /** Logs a user of the backend in the way the app stores it after login. */
    protected static UserTO login(String userId) {
        // For an unknown id row is null, Gson then gives a null user, and that is what setUserInfo
        // receives.
        UserTO user = JsonHelper.getInstance().getGson().fromJson(row("users", "userId", userId), UserTO.class);
        UserSession.getInstance().setUserId(userId);
        BaseApplication.getInstance().setUserInfo(user);
        return user;
    }

    /** The backend's rows of the table whose key holds the value, in stored order. */
    protected static List<JsonObject> rows(String table, String key, String value) {
        List<JsonObject> found = new ArrayList<>();
        // The rows returned are the table's own objects, not copies, so a caller sees the
        // backend's later changes to them.
        synchronized (backend) {
            for (JsonObject row : backend.table(table)) {
                JsonElement e = row.get(key);
                // A row without the key, or with JSON null there, never matches. Other values
                // compare by their string form, so a number 5 matches "5".
                if (e != null && !e.isJsonNull() && value.equals(e.getAsString())) {
                    found.add(row);
                }
            }
        }
        return found;
    }

    /** The first such row, or null. */
    protected static JsonObject row(String table, String key, String value) {
        List<JsonObject> found = rows(table, key, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The message a provider call hands to onFailure (null if it succeeds). */
    @SuppressWarnings("rawtypes")
    protected static String refusal(Consumer<ResultCallback> call) {
        String[] message = new String[1];
        // The message is read as soon as accept returns, so only an onFailure made before then
        // counts; a later answer reads as success (null).
        call.accept(new ErrorHandlingCallback<Object>() {
            @Override
            public void onFailure(ApiException e) {
                message[0] = e.errorMessage;
            }
        });
        return message[0];
    }

    /** The first view of the tree under root (root included) that passes the test, or null. */
    protected static View find(View root, Predicate<View> test) {
        // Depth first, parent before children, so the outermost match in layout order wins.
        if (test.test(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first view of that class under root, or null. */
    protected static <V extends View> V find(View root, Class<V> type) {
        // A miss stays null: casting null never throws.
        return type.cast(find(root, type::isInstance));
    }

    /** The text view under root that shows exactly the text, or null. */
    protected static TextView findText(View root, String text) {
        // Whole-text match only: a view whose text merely contains the text is not found.
        return (TextView) find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    /** The QMUI list row under root with the title, or null. */
    protected static QMUICommonListItemView listItem(View root, String title) {
        return (QMUICommonListItemView) find(root, v -> v instanceof QMUICommonListItemView
                && title.equals(((QMUICommonListItemView) v).getText().toString()));
    }

    /** All views of that class under root (root included, none for null), in layout order. */
    @SuppressWarnings("unchecked")
    protected static <V extends View> List<V> views(View root, Class<V> type) {
        List<V> found = new ArrayList<>();
        if (root == null) {
            return found;
        }
        if (type.isInstance(root)) {
            found.add((V) root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    /** The texts of the TextViews with this id (0: any) under root, in layout order. */
    protected static List<String> texts(View root, int id) {
        List<String> texts = new ArrayList<>();
        for (TextView view : views(root, TextView.class)) {
            if (id == 0 || view.getId() == id) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }

    /** The text of the activity's TextView with this id. */
    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The view or its nearest clickable ancestor (a dialog's menu item takes clicks as it is). */
    protected static View clickable(View view) {
        // Stops at a clickable view, a dialog menu item, or the top of the tree (a parent that is
        // not a View), and returns the view it reached.
        while (!view.isClickable() && !(view instanceof QMUIDialogMenuItemView) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** Taps the view that shows the text, or the clickable view holding it, once it is shown. */
    protected static void clickText(View root, String text) {
        TextView[] found = new TextView[1];
        // Waits until the text is shown; the array carries the view out of the lambda.
        waitFor(() -> (found[0] = findText(root, text)) != null);
        clickable(found[0]).performClick();
        // One idle step so work the click posted runs before the caller goes on.
        waitFor(() -> true);
    }

    /** Taps the text in the dialog shown last, once it shows it. */
    protected static void clickInDialog(String text) {
        // isShowing is checked as well, because the latest dialog can be one already dismissed.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** Types into the edit field of the dialog shown last and taps its confirm action; answers the dialog. */
    protected static Dialog typeAndConfirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The first EditText in the dialog gets the text; without one, find returns null and this
        // throws.
        find(dialog.getWindow().getDecorView(), EditText.class).setText(text);
        clickText(dialog.getWindow().getDecorView(), "确定");
        return dialog;
    }
}
