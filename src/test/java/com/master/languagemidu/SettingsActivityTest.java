/*
 * Robolectric tests of the settings screen, each reached by starting the launcher and clicking its
 * settings button. They check what settings leave behind: values in the app_prefs file, intents
 * started from the store, share and web rows, dialogs for consent and language, and the effect on
 * other screens. Those effects include the list obeying auto-play, a relaunched app using the new
 * language, and banners that depend on connectivity. Stored values persist across openings within
 * a test, so a second openSettings reads back what the first one wrote.
 */
package com.master.languagemidu;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import language.master.italian.R;
import util.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call starts a new settings activity from the intent the click produced, so its views
     * show freshly loaded values.
     */
    private SettingsActivity openSettings(MainActivity main) {
        main.findViewById(R.id.btnSettings).performClick();
        return Screens.<SettingsActivity>next(main).get();
    }

    private void click(AlertDialog dialog, int button) {
        // Idling runs what the click posted to the main looper, such as the dismiss and the
        // listener callbacks, before the caller asserts.
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void autoPlaySwitchIsStoredAndTheListObeysIt() {
        // Gives every clip a 300 ms length with no preparation delay, as in the list tests, so any
        // clip that is played has a known length.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        MainActivity main = Screens.<MainActivity>launch().get();
        SwitchCompat swAuto = openSettings(main).findViewById(R.id.swAuto);
        // The switch starts on, which matches the default of true in AppPrefs.
        assertTrue(swAuto.isChecked());
        swAuto.performClick();
        // A newly opened screen shows the switch off, which proves the click was stored and not
        // only drawn.
        assertFalse(((SwitchCompat) openSettings(main).findViewById(R.id.swAuto)).isChecked());

        AudioListActivity list = Screens.openTopic(main, 0).get();
        shadowOf(list.listView).performItemClick(0);
        // With auto-play off, tapping a row creates no player.
        assertNull(list.player);
    }

    @Test
    public void rowsOpenStoreShareMoreAppsAndPrivacyAndUpFinishes() {
        SettingsActivity settings = openSettings(Screens.<MainActivity>launch().get());
        settings.findViewById(R.id.tvRate).performClick();
        Intent rate = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store link is built from the package name that is passed in, here the app's own.
        assertEquals("market://details?id=language.master.italian", rate.getDataString());

        settings.findViewById(R.id.tvShare).performClick();
        // The started intent is a chooser, and the share intent sits inside it as EXTRA_INTENT.
        Intent share = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Learn Italian: "));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=language.master.italian"));

        settings.findViewById(R.id.tvMore).performClick();
        assertEquals("https://apps.example/apps", shadowOf(settings).getNextStartedActivity().getDataString());
        settings.findViewById(R.id.tvPrivate).performClick();
        assertEquals("https://apps.example/privacy", shadowOf(settings).getNextStartedActivity().getDataString());

        // With checkActivities(true), Robolectric throws for intents that no activity can handle;
        // the privacy row must then start nothing and leave the screen open.
        shadowOf(app).checkActivities(true);
        settings.findViewById(R.id.tvPrivate).performClick();
        assertNull(shadowOf(settings).getNextStartedActivity());
        assertFalse(settings.isFinishing());

        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void consentFormStoresTheChoiceAndItsRowHidesWhenAsked() {
        MainActivity main = Screens.<MainActivity>launch().get();
        TextView tvGdpr = openSettings(main).findViewById(R.id.tvGdpr);
        assertEquals(View.VISIBLE, tvGdpr.getVisibility());
        SharedPreferences stored = app.getSharedPreferences("app_prefs", 0);

        tvGdpr.performClick();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(form).getMessage().toString().contains("https://apps.example/consent/"));
        click(form, DialogInterface.BUTTON_POSITIVE);
        assertFalse(form.isShowing());
        // Both reads default to true, so they pass only on a stored false: the positive button
        // stores consent as not required and personalised ads.
        assertFalse(stored.getBoolean("consent_required", true));
        assertFalse(stored.getBoolean("non_personalized_ads", true));

        tvGdpr.performClick();
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        // This read defaults to false, so only a stored true, written by the negative button,
        // passes.
        assertTrue(stored.getBoolean("non_personalized_ads", false));

        // commit writes synchronously, so the next settings screen sees the flag and hides the
        // consent row.
        stored.edit().putBoolean("gdpr_hidden", true).commit();
        assertEquals(View.GONE, openSettings(main).findViewById(R.id.tvGdpr).getVisibility());
    }

    @Test
    public void aChosenNativeLanguageIsStoredAndTheRelaunchedAppShowsIt() {
        SettingsActivity settings = openSettings(Screens.<MainActivity>launch().get());
        settings.findViewById(R.id.tvLang).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Select Native Language", shadowOf(dialog).getTitle().toString());
        // Item 17 is stored as the code fr, and choosing it finishes settings, which then starts a
        // new launcher.
        shadowOf(dialog).clickOnItem(17);
        assertEquals("fr", new AppPrefs(app).getLanguageCode());
        assertTrue(settings.isFinishing());

        MainActivity relaunched = Screens.<MainActivity>next(settings).get();
        // The relaunched app shows native texts in the chosen language, so the first greeting
        // becomes Bonjour.
        assertEquals("Bonjour", Screens.openTopic(relaunched, 0).get().adapter.getItem(0).nativeName);
        SettingsActivity again = openSettings(relaunched);
        again.findViewById(R.id.tvLang).performClick();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog opens with the stored index checked.
        assertEquals(17, second.getListView().getCheckedItemPosition());
        shadowOf(second).clickOnItem(39);
        MainActivity serbian = Screens.<MainActivity>next(again).get();
        // Item 39 gives a locale with a script subtag, so it is checked through its full language
        // tag.
        assertEquals("sr-Latn", serbian.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
    }

    @Test
    public void everyScreenShowsABannerOnlineAndNoneOffline() {
        MainActivity main = Screens.<MainActivity>launch().get();
        // Each of the three screens, launcher, settings and list, must get its own banner while
        // online.
        for (BaseActivity screen : new BaseActivity[]{main, openSettings(main), Screens.openTopic(main, 0).get()}) {
            assertEquals(View.VISIBLE, screen.adContainer.getVisibility());
            assertEquals("Ad", ((TextView) screen.adContainer.getChildAt(0)).getText().toString());
            screen.hideAds();
            assertEquals(View.GONE, screen.adContainer.getVisibility());
        }

        // A null active network makes canShowAds false, so a launcher started now hides the
        // container and adds no banner view.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        MainActivity offline = Screens.<MainActivity>launch().get();
        assertEquals(View.GONE, offline.adContainer.getVisibility());
        assertEquals(0, offline.adContainer.getChildCount());
    }
}
