/*
 * Shows the full-screen guide pages in a ViewPager with a page indicator, then leaves for
 * "/main/index". The user leaves either with the skip button or by dragging past the last page.
 * Dragging past the last page is detected by reading ViewPager's private right-edge EdgeEffect
 * through reflection. navCallback finishes this activity once the route arrives. Back presses are
 * ignored, so those two paths are the only exits.
 */
package com.selsator.xmshu;

import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EdgeEffect;

import com.orhanobut.logger.Logger;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selsator.common.views.LinearLayoutForGuidePage;
import com.selsator.xmshu.adapter.MainPagerAdapter;
import com.selsator.xmshu.utils.PreferenceStore;

import java.lang.reflect.Field;

public class GuideActivity extends AppCompatActivity {

    private ViewPager viewPager;
    private LinearLayoutForGuidePage guideContainer;
    /**
     * Shared by both navigation paths. Only onArrival finishes the activity, and the other
     * callbacks just log under the "SplashActivity" prefix.
     */
    private NavCallback navCallback = new NavCallback() {
        @Override
        public void onArrival(Postcard postcard) {
            Logger.d("SplashActivity"+"onArrival : " + postcard.getPath());
            GuideActivity.this.finish();
        }

        @Override
        public void onInterrupt(Postcard postcard) {
            Logger.d("SplashActivity"+"onInterrupt : " + postcard.getPath());
        }

        @Override public void onLost(Postcard postcard) {
            Logger.d("SplashActivity"+"onLost : " + postcard.getPath());
        }

        @Override public void onFound(Postcard postcard) {
            Logger.d("SplashActivity"+"onFound : " + postcard.getPath());
        }
    };

    /**
     * ViewPager's own right-side overscroll effect, read by reflection; it stays null if the field
     * could not be read.
     */
    private EdgeEffect rightEdge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        // Sets the "2.0.8" preference to true as soon as the guide opens, before any page is seen.
        PreferenceStore.getInstance().setBoolean("2.0.8", true);

        viewPager = (ViewPager)findViewById(R.id.guide_view_pager);
        guideContainer = (LinearLayoutForGuidePage) findViewById(R.id.container_for_guide);
        setupViewPager();
    }

    private void setupViewPager() {
        MainPagerAdapter adapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        try{
            // getDeclaredField throws when the field is absent, which lands in the catch.
            // rightEdge then stays null and only the skip button can leave.
            Field leftEdgeField = viewPager.getClass().getDeclaredField("mLeftEdge");
            Field rightEdgeField = viewPager.getClass().getDeclaredField("mRightEdge");
            if (leftEdgeField != null && rightEdgeField != null) {
                leftEdgeField.setAccessible(true);
                rightEdgeField.setAccessible(true);
                rightEdge = (EdgeEffect) rightEdgeField.get(viewPager);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                guideContainer.setCurrentPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // An unfinished right edge effect means the user is pulling beyond the last page,
                // and any scroll state change at that moment starts navigation.
                if (rightEdge != null && !rightEdge.isFinished()){
                    ARouter.getInstance().build("/main/index").navigation(GuideActivity.this, navCallback);
                }
            }
        });
        // The indicator is sized from the adapter's page count and then set to page 0, matching
        // the pager's starting position.
        guideContainer.setTotalNum(adapter.getCount());
        guideContainer.setCurrentPosition(0);
        findViewById(R.id.skip_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ARouter.getInstance().build("/main/index").navigation(GuideActivity.this, navCallback);
            }
        });
    }

    /**
     * Left empty so the back key does nothing while the guide is shown.
     */
    @Override
    public void onBackPressed() {

    }
}
