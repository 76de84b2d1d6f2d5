package com.master.languagemidu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import language.master.italian.R;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts screens as the app does: the launcher from the app's launch intent, the others from the
 * intent that a screen started.
 */
final class Screens {

    static <T extends Activity> ActivityController<T> launch() {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when no activity has the launcher filter, and start then throws a
        // NullPointerException.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    static <T extends Activity> ActivityController<T> next(Activity from) {
        // Takes the next started intent off the queue. A second call for the same start gets null
        // and throws.
        return start(shadowOf(from).getNextStartedActivity());
    }

    /** Taps a topic on the launcher and opens the list it starts. */
    static ActivityController<AudioListActivity> openTopic(MainActivity main, int position) {
        shadowOf((ListView) main.findViewById(R.id.lvTopics)).performItemClick(position);
        return next(main);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> start(Intent intent) {
        try {
            // The class comes from the intent's component, so a caller's T that differs fails with
            // a ClassCastException where it is used.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            // Runs the work the screen posted during setup, so tests see its settled state.
            shadowOf(Looper.getMainLooper()).idle();
            return controller;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
