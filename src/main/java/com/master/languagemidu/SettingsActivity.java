/*
 * Settings screen: one click handler serves every option row (rating, sharing, more apps, the
 * privacy page, the ad-consent form and a native-language picker), and a switch stores the
 * auto-play preference that the audio list reads. Picking a language saves its index and tag in
 * prefs and relaunches the app, so BaseActivity.onCreate applies the new locale. The codes in
 * loadLanguages and the names shown in the dialog must stay in the same order, because the picked
 * index is used to index languages.
 */
package com.master.languagemidu;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import language.master.italian.R;

import model.LanguageItem;
import util.AppUtils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Language codes in picker order; filled only when the language row is clicked.
     */
    private List<LanguageItem> languages;
    /**
     * Kept in a field so the load callback can show this same form.
     */
    private ConsentForm consentForm;


    /**
     * Rebuilds the list on each call with 54 entries, the same count and order as the dialog's
     * names. The codes are language tags for Locale.forLanguageTag; a "-Latn" suffix selects the
     * Latin script.
     */
    private void loadLanguages() {
        languages = new ArrayList<>();
        languages.add(new LanguageItem("af","Afrikaans"));
        languages.add(new LanguageItem("sq","Albanian"));
        languages.add(new LanguageItem("ar","Arabic"));
        languages.add(new LanguageItem("hy","Armenian"));
        languages.add(new LanguageItem("az-Latn","Azeri (Latin)"));
        languages.add(new LanguageItem("be","Belarusian"));
        languages.add(new LanguageItem("bg","Bulgarian"));
        languages.add(new LanguageItem("ca","Catalan"));
        languages.add(new LanguageItem("zh","Chinese"));
        languages.add(new LanguageItem("hr","Croatian"));
        languages.add(new LanguageItem("cs","Czech"));
        languages.add(new LanguageItem("da","Danish"));
        languages.add(new LanguageItem("nl","Dutch"));
        languages.add(new LanguageItem("en","English"));
        languages.add(new LanguageItem("et","Estonian"));
        languages.add(new LanguageItem("fa","Farsi"));
        languages.add(new LanguageItem("fi","Finnish"));
        languages.add(new LanguageItem("fr","French"));
        languages.add(new LanguageItem("ka","Georgian"));
        languages.add(new LanguageItem("de","German"));
        languages.add(new LanguageItem("el","Greek"));
        languages.add(new LanguageItem("he","Hebrew"));
        languages.add(new LanguageItem("hi","Hindi"));
        languages.add(new LanguageItem("hu","Hungarian"));
        languages.add(new LanguageItem("id","Indonesian"));
        languages.add(new LanguageItem("it","Italian"));
        languages.add(new LanguageItem("ja","Japanese"));
        languages.add(new LanguageItem("kn","Kannada"));
        languages.add(new LanguageItem("ko","Korean"));
        languages.add(new LanguageItem("lv","Latvian"));
        languages.add(new LanguageItem("lt","Lithuanian"));
        languages.add(new LanguageItem("mk","Macedonian"));
        languages.add(new LanguageItem("mr","Marathi"));
        languages.add(new LanguageItem("nb","Norwegian (Bokmål)"));
        languages.add(new LanguageItem("nn","Norwegian (Nynorsk)"));
        languages.add(new LanguageItem("pl","Polish"));
        languages.add(new LanguageItem("pt","Portuguese"));
        languages.add(new LanguageItem("ro","Romanian"));
        languages.add(new LanguageItem("ru","Russian"));
        languages.add(new LanguageItem("sr-Latn","Serbian (Latin)"));
        languages.add(new LanguageItem("sk","Slovak"));
        languages.add(new LanguageItem("sl","Slovenian"));
        languages.add(new LanguageItem("es","Spanish"));
        languages.add(new LanguageItem("sw","Swahili"));
        languages.add(new LanguageItem("sv","Swedish"));
        languages.add(new LanguageItem("ta","Tamil"));
        languages.add(new LanguageItem("tt","Tatar"));
        languages.add(new LanguageItem("te","Telugu"));
        languages.add(new LanguageItem("th","Thai"));
        languages.add(new LanguageItem("tr","Turkish"));
        languages.add(new LanguageItem("uk","Ukrainian"));
        languages.add(new LanguageItem("ur","Urdu"));
        languages.add(new LanguageItem("uz-Latn","Uzbek (Latin)"));
        languages.add(new LanguageItem("vi","Vietnamese"));

    }
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("https://apps.example/consent/");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        // The form offers both personalized and non-personalized options; load is asynchronous,
        // and onConsentFormLoaded shows it.
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormError(String reason) {

                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Any close marks consent as handled; any status other than PERSONALIZED,
                        // such as NON_PERSONALIZED or UNKNOWN, turns on non-personalized ads.
                        prefs.setConsentRequired(false);
                        if (consentStatus == ConsentStatus.PERSONALIZED) {
                            prefs.setNonPersonalizedAds(false);
                        } else {
                            prefs.setNonPersonalizedAds(true);
                        }
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // Avoids showing the form twice if the load callback fires while it is
                        // already open.
                        if (!consentForm.isShowing()) {
                            consentForm.show();
                        }
                    }
                }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();

        consentForm.load();

    }

    /**
     * Closes settings and starts this package's launch activity, so every screen is rebuilt
     * through BaseActivity.onCreate with the newly saved language tag.
     */
    private void restartApp() {
        finish();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // CLEAR_TOP closes the activities above the launch activity if it is already in the task.
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(launchIntent);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the like row has no action.
        int id = view.getId();
        if (id == R.id.tvRate) {
            AppUtils.rateApp(this, getPackageName());

        } else if (id == R.id.tvShare) {
            AppUtils.shareApp(this, getString(R.string.app_name));

        } else if (id == R.id.tvMore) {
            AppUtils.openMoreApps(this);

        } else if (id == R.id.tvPrivate) {
            // startActivity throws when no app can open the link; the catch only logs it.
            try {

                // Open the link in a web browser
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://apps.example/privacy"));
                startActivity(browserIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (id == R.id.tvGdpr) {
            // Matches onCreate, which shows this row only while GDPR is not hidden.
            if (!prefs.isGdprHidden()) {
                showConsentForm();
            }

        } else if (id == R.id.tvLike) {


        } else if (id == R.id.tvLang) {
            // Must run before the dialog so its listener can map the picked index to a code.
            loadLanguages();
            // Same order as the codes in loadLanguages; the dialog's index selects from both.
            CharSequence[] languageNames = new CharSequence[]{
                    "Afrikaans",
                    "Albanian",
                    "Arabic",
                    "Armenian",
                    "Azeri (Latin)",
                    "Belarusian",
                    "Bulgarian",
                    "Catalan",
                    "Chinese",
                    "Croatian",
                    "Czech",
                    "Danish",
                    "Dutch",
                    "English",
                    "Estonian",
                    "Farsi",
                    "Finnish",
                    "French",
                    "Georgian",
                    "German",
                    "Greek",
                    "Hebrew",
                    "Hindi",
                    "Hungarian",
                    "Indonesian",
                    "Italian",
                    "Japanese",
                    "Kannada",
                    "Korean",
                    "Latvian",
                    "Lithuanian",
                    "Macedonian",
                    "Marathi",
                    "Norwegian (Bokmål)",
                    "Norwegian (Nynorsk)",
                    "Polish",
                    "Portuguese",
                    "Romanian",
                    "Russian",
                    "Serbian (Latin)",
                    "Slovak",
                    "Slovenian",
                    "Spanish",
                    "Swahili",
                    "Swedish",
                    "Tamil",
                    "Tatar",
                    "Telugu",
                    "Thai",
                    "Turkish",
                    "Ukrainian",
                    "Urdu",
                    "Uzbek (Latin)",
                    "Vietnamese",
            };
            AppUtils.createSingleChoiceDialog(this, "Select Native Language", languageNames,
                    prefs.getLanguageIndex(), new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // If saving or relaunching throws, the dialog just closes and the app
                            // is not restarted.
                            try {
                                prefs.setLanguageIndex(which);
                                // BaseActivity.onCreate reads this tag on the next launch.
                                prefs.setLanguageCode(languages.get(which).getCode());
                                dialog.dismiss();
                                restartApp();
                            } catch (Exception e) {
                                dialog.dismiss();
                            }
                        }
                    }).create().show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate creates prefs, which the code below reads.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity);
        setupToolbar(getString(R.string.settings));

        TextView tvAutoPlay = findViewById(R.id.tvAutoPlay);
        TextView tvRate = findViewById(R.id.tvRate);
        TextView tvShare = findViewById(R.id.tvShare);
        TextView tvMore = findViewById(R.id.tvMore);
        SwitchCompat swAuto = findViewById(R.id.swAuto);
        TextView tvLike = findViewById(R.id.tvLike);
        TextView tvPrivate = findViewById(R.id.tvPrivate);
        TextView tvGdpr = findViewById(R.id.tvGdpr);
        // Otherwise the row keeps the visibility set in the layout.
        if (!prefs.isGdprHidden()) {
            tvGdpr.setVisibility(View.VISIBLE);
        }
        TextView tvLang = findViewById(R.id.tvLang);

        tvGdpr.setOnClickListener(this);
        tvAutoPlay.setOnClickListener(this);
        tvLang.setOnClickListener(this);
        tvRate.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvMore.setOnClickListener(this);
        tvPrivate.setOnClickListener(this);
        tvLike.setOnClickListener(this);

        // The switch starts from the stored value, and each toggle writes it back for
        // AudioListActivity's prefs.isAutoPlay checks.
        swAuto.setChecked(prefs.isAutoPlay());
        swAuto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    prefs.setAutoPlay(isChecked);
            }
        });


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The Up arrow enabled by setupToolbar closes this screen.
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

}
