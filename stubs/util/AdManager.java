/*
 * Stand-in for the ad network's SDK, which is not rebuilt here: the banner is a plain placeholder
 * bar with the word "Ad", and the interstitial is ready at once.
 */
package util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdManager {
    private static AdManager instance;
    private View bannerView;

    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Makes a new banner on each call, since a view can stand in one container only. */
    public void loadBanner(Activity activity, AdListener listener) {
        TextView banner = new TextView(activity);
        banner.setText("Ad");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(0xFF3949AB);
        banner.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        bannerView = banner;
        listener.onAdLoaded();
    }

    public View getBannerView() {
        return bannerView;
    }

    public void loadInterstitial(Activity activity, Runnable callback) {
        callback.run();
    }
}
