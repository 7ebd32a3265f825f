/*
 * Walks the launcher end to end in one test. It builds the splash activity, lets main-looper time
 * pass so the consent dialog is up, agrees, starts the guide activity the app asked for and waits
 * for its page image. It then skips the guide and starts the main activity. Each stage's decor
 * view goes through shot, which draws it into a bitmap and writes it as a PNG; next and waitFor
 * come from AppTest.
 */
package com.selsator.xmshu;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start (README): the backend stand-in, then the launcher as a user goes through it:
 * splash, the consent dialog (agree), the guide (skip), the main screen. Each screen is written to
 * target/screens/ as a PNG.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shot(splash.getWindow().getDecorView(), "1-splash");
        // Two seconds of main-looper time must pass before the dialog is fetched; the consent
        // dialog is whichever dialog is latest after this idle.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        Dialog consent = ShadowDialog.getLatestDialog();
        shot(consent.getWindow().getDecorView(), "2-consent");
        consent.findViewById(R.id.tv_agree).performClick();
        GuideActivity guide = next(GuideActivity.class);
        ImageView page = guide.findViewById(R.id.guide_image_view);
        // The shot waits until the page's image is a decoded bitmap, then idles a further second
        // so the screen settles before it is drawn.
        waitFor(() -> page.getDrawable() instanceof BitmapDrawable);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        shot(guide.getWindow().getDecorView(), "3-guide");
        guide.findViewById(R.id.skip_btn).performClick();
        MainActivity main = next(MainActivity.class);
        // A condition that already holds still idles the main looper once for 20 ms, letting the
        // main screen's posted work run before the shot.
        waitFor(() -> true);
        shot(main.getWindow().getDecorView(), "4-main");
    }

    private static void shot(View root, String name) throws Exception {
        // The view must already be laid out: a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens on first use; the path is relative to the test's working
        // directory.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + file);
    }
}
