/*
 * Static helpers: a connectivity check that decides whether ads are shown, intents for the store
 * page, a share chooser and a web page, and a single-choice dialog builder. The intent helpers
 * call startActivity directly, so when no installed activity handles the intent, the call throws
 * ActivityNotFoundException to the caller.
 */
package util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

/**
 * Store, share and network helpers of the settings and base screens.
 */
public class AppUtils {

    public static boolean canShowAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the manager gives null, so being offline counts as no ads rather
        // than failing.
        return info != null && info.isConnected();
    }

    public static void rateApp(Context context, String packageName) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void shareApp(Context context, String appName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, appName
                + ": https://play.google.com/store/apps/details?id=" + context.getPackageName());
        // The chooser wraps the send intent, so the started intent carries it as EXTRA_INTENT.
        context.startActivity(Intent.createChooser(intent, appName));
    }

    public static void openMoreApps(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://apps.example/apps")));
    }

    public static AlertDialog.Builder createSingleChoiceDialog(Context context, String title, CharSequence[] items,
                                                               int checkedItem, DialogInterface.OnClickListener listener) {
        // The builder is returned unshown so callers can add buttons first; a checkedItem of -1
        // checks no row.
        return new AlertDialog.Builder(context).setTitle(title).setSingleChoiceItems(items, checkedItem, listener);
    }
}
