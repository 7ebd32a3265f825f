/*
 * Drives the launch flow from SplashActivity under Robolectric: a consent dialog on a first start,
 * then the guide after agreeing, then the main screen. Each test begins with the
 * "is_show_agreement" and "2.0.8" flags false, and checks which dialog or activity follows and
 * what the flags hold afterwards.
 */
package com.selsator.xmshu;

import android.app.Dialog;

import com.selsator.common.activity.CommonFragContainer;
import com.selsator.xmshu.utils.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1: the start through the manifest's launcher, and the consent and guide rules it rests on. */
public class StartTest extends AppTest {

    /**
     * Runs before every test, so a flag set true by one test cannot hide the consent dialog in the
     * next.
     */
    @Before
    public void firstLaunch() {
        // PreferenceStore keeps one preferences object for the whole run: reset it as a first launch
        PreferenceStore.getInstance().setBoolean("is_show_agreement", false);
        PreferenceStore.getInstance().setBoolean("2.0.8", false);
    }

    private SplashActivity splash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the main looper's clock by two seconds, so delayed work the splash posted, such
        // as showing the dialog or moving on, runs before the caller looks.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return splash;
    }

    @Test
    public void firstStartAgreesThenGuideThenMain() {
        splash();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.tv_agree).performClick();
        GuideActivity guide = next(GuideActivity.class);
        guide.findViewById(R.id.skip_btn).performClick();
        MainActivity main = next(MainActivity.class);
        // Both flags read true after agreeing and skipping the guide, which is the state that
        // secondStartSkipsConsentAndGuide seeds.
        assertTrue(PreferenceStore.getInstance().getBoolean("is_show_agreement"));
        assertTrue(PreferenceStore.getInstance().getBoolean("2.0.8"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void denyClosesAndAsksAgainNextTime() {
        SplashActivity splash = splash();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_deny).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(PreferenceStore.getInstance().getBoolean("is_show_agreement"));
        // Denying starts no activity at all, so nothing follows the closing splash.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void secondStartSkipsConsentAndGuide() {
        PreferenceStore.getInstance().setBoolean("is_show_agreement", true);
        PreferenceStore.getInstance().setBoolean("2.0.8", true);
        // If the splash had shown consent, the latest dialog would have changed, so equality
        // proves that no dialog opened.
        Dialog before = ShadowDialog.getLatestDialog();
        splash();
        assertEquals(before, ShadowDialog.getLatestDialog());
        next(MainActivity.class);
    }

    @Test
    public void consentLinksOpenTheirPages() {
        splash();
        android.widget.TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_agree_content);
        android.text.Spanned text = (android.text.Spanned) content.getText();
        com.qmuiteam.qmui.span.QMUITouchableSpan[] spans = text.getSpans(0, text.length(), com.qmuiteam.qmui.span.QMUITouchableSpan.class);
        // The agreement text holds two touchable spans; the second opens the user agreement page,
        // which is what 用户协议 means.
        assertEquals(2, spans.length);
        spans[1].onSpanClick(content);
        CommonFragContainer page = next(CommonFragContainer.class);
        assertEquals(com.selsator.common.data.DeviceHelper.AGREE_URL, page.getIntent().getStringExtra("load_url"));
        assertEquals("用户协议", page.getIntent().getStringExtra("page_title"));
        // Waiting for the WebViewFragment checks that the container goes on to attach its web page
        // fragment, not only that it was started.
        waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("WebViewFragment") != null);
    }
}
