/*
 * Base for the app's screens: on create it loads AppPrefs, applies any stored language tag to the
 * resource configuration and may preload an interstitial ad, and on each resume it attaches a
 * banner into the llAds container. Subclasses call super.onCreate first, so prefs is ready, then
 * set their layout and call setupToolbar, which finds the ad container that attachAdView needs in
 * onResume.
 */
package com.master.languagemidu;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.Locale;

import language.master.italian.R;

import util.AdListener;
import util.AdManager;
import util.AppPrefs;
import util.AppUtils;

public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;
    protected LinearLayout adContainer;
    protected AppPrefs prefs;
    protected String title;

    /**
     * Empty callback for the interstitial preload.
     */
    private static void doNothing() {

    }

    /**
     * Runs only when ads are allowed and the container exists; the container is hidden when the
     * banner fails and shown when it loads.
     */
    private void attachAdView() {
        if (AppUtils.canShowAds(this) && adContainer != null) {
            AdManager.getInstance().loadBanner(this, new AdListener() {
                @Override
                public void onAdFailed() {
                    adContainer.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    adContainer.setVisibility(View.VISIBLE);

                }
            });
            adContainer.addView(AdManager.getInstance().getBannerView());
        }
    }

    private void loadAds() {
        if (AppUtils.canShowAds(this)) {
            // The interstitial is only preloaded here, with a callback that does nothing.
            AdManager.getInstance().loadInterstitial(this, BaseActivity::doNothing);
        }

    }

    public void hideAds() {
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Needs a layout with R.id.toolbar already set; setSupportActionBar makes getSupportActionBar
     * non-null for the next two calls.
     */
    protected void setupToolbar(String title) {
        this.title = title;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(0.0F);
        setTitle(title);
        findAdContainer();
    }

    protected void findAdContainer() {
        if (null == adContainer) {
            adContainer = findViewById(R.id.llAds);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception from prefs, locale or ad setup is only logged, so the screen still opens.
        try {
            prefs = new AppPrefs(this);
            // The saved native language tag, if any, replaces the device's for this screen.
            String languageCode = prefs.getLanguageCode();
            if (languageCode != null) {
                Configuration config = getResources().getConfiguration();
                config.setLocale(Locale.forLanguageTag(languageCode));
                // Applied before subclasses inflate their layouts, so their strings come from the
                // chosen locale.
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }
            if (AppUtils.canShowAds(this)) {
                // The interstitial is preloaded only when the stored ads flag equals "1".
                if ("1".equals(prefs.getAdsFlag())) {
                    loadAds();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        attachAdView();
    }
}
