// Stand-in for the AMap location SDK's AMapLocationClient (not served), in place of the device's
// location: once started it posts one fix per interval on the main looper until stopped. The
// place comes from the system property "xmshu.location" = "province,city,district"; without it
// each fix fails with error code 13.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    public static final String LOCATION_PROPERTY = "xmshu.location";
    private static final int ERROR_FAILED = 13;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            AMapLocationListener current = listener;
            if (current != null) {
                current.onLocationChanged(locate());
            }
            // The listener may have stopped the client
            if (started) {
                handler.postDelayed(this, Math.max(1, option.getInterval()));
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void startLocation() {
        if (started) {
            return;
        }
        started = true;
        handler.post(tick);
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }

    // Builds one fix from the setting
    private static AMapLocation locate() {
        AMapLocation location = new AMapLocation("lbs");
        location.setTime(System.currentTimeMillis());
        String setting = System.getProperty(LOCATION_PROPERTY);
        String[] parts = setting != null ? setting.split(",", -1) : new String[0];
        if (parts.length == 3 && !parts[0].trim().isEmpty() && !parts[1].trim().isEmpty()) {
            location.setErrorCode(0);
            location.setPlace(parts[0].trim(), parts[1].trim(), parts[2].trim());
        } else {
            location.setErrorCode(ERROR_FAILED);
            location.setErrorInfo("定位失败");
        }
        return location;
    }
}
