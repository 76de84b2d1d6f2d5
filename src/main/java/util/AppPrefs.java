/*
 * Wraps one private SharedPreferences file, app_prefs, with typed getters and setters over fixed
 * keys, and each getter has its own default. Setters write with apply, so a change is visible in
 * this process at once and reaches disk in the background.
 */
package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings.
 */
public class AppPrefs {
    private final SharedPreferences prefs;

    public AppPrefs(Context context) {
        prefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
    }

    public boolean isAutoPlay() {
        // Auto-play counts as on until it has been stored.
        return prefs.getBoolean("auto_play", true);
    }

    public void setAutoPlay(boolean autoPlay) {
        prefs.edit().putBoolean("auto_play", autoPlay).apply();
    }

    public String getAdsFlag() {
        return prefs.getString("ads_flag", "1");
    }

    public boolean isGdprHidden() {
        return prefs.getBoolean("gdpr_hidden", false);
    }

    public void setConsentRequired(boolean required) {
        prefs.edit().putBoolean("consent_required", required).apply();
    }

    public void setNonPersonalizedAds(boolean nonPersonalized) {
        prefs.edit().putBoolean("non_personalized_ads", nonPersonalized).apply();
    }

    public int getLanguageIndex() {
        // -1 means no language has been chosen yet, since list indices start at 0; the code getter
        // likewise gives null until it is set.
        return prefs.getInt("language_index", -1);
    }

    public void setLanguageIndex(int index) {
        prefs.edit().putInt("language_index", index).apply();
    }

    public String getLanguageCode() {
        return prefs.getString("language_code", null);
    }

    public void setLanguageCode(String code) {
        prefs.edit().putString("language_code", code).apply();
    }
}
