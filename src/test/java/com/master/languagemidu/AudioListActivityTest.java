/*
 * Robolectric tests of the phrase-list screen, driven as a user would drive it: each test starts
 * the launcher, taps a topic and then works the list's rows, buttons and player. A @Before hook
 * gives every clip a 300 ms length, so playback can run to completion on the idled main looper.
 * Two test-only classes fake device parts: a MediaPlayer shadow that keeps playback params, and a
 * content provider at the MediaStore authority that answers for one user recording. The assertions
 * read the activity's adapter, listView, player and slowPlayback fields directly.
 */
package com.master.languagemidu;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import language.master.italian.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AudioListActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test reads the application of its own
     * Robolectric run.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** MediaPlayer whose playback parameters are kept, which the host's MediaPlayer lacks. */
    @Implements(MediaPlayer.class)
    public static class ShadowSpeedPlayer extends ShadowMediaPlayer {
        /**
         * Starts as default params, so a read before any set gives an object rather than null.
         */
        PlaybackParams params = new PlaybackParams();

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    /** The shared storage's MediaStore, holding the user's recording of greet1. */
    public static class RecordingsProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // args[0] is the first selection argument, which is compared with the clip name, so
            // only greet1 has a recording. MatrixCursor requires one value per projection column,
            // so the query must ask for exactly two columns.
            if ("greet1".equals(args[0])) {
                cursor.addRow(new Object[]{7L, "greet1"});
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            try {
                // Each open gives a fresh empty temp file, which is enough for the player to
                // accept it as a data source.
                return ParcelFileDescriptor.open(File.createTempFile("greet1", ".mp3"), ParcelFileDescriptor.MODE_READ_ONLY);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void clipsPlayForThreeTenthsOfASecond() {
        // MediaInfo(300, 0) gives each data source a 300 ms duration and no preparation delay, so
        // a started clip completes after 300 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    private ActivityController<AudioListActivity> openTopic(int position) {
        return Screens.openTopic(Screens.<MainActivity>launch().get(), position);
    }

    private DataSource bundled(int resId) {
        // Builds the android.resource URI from the raw resource id; the assertions expect the
        // player to be given this form for bundled clips.
        return DataSource.toDataSource(app, Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + resId));
    }

    private View row(AudioListActivity list, int position) {
        // Inflates a row with no view to reuse, so it shows the adapter's state, such as the
        // current selection, at the moment of the call.
        return list.adapter.getView(position, null, list.listView);
    }

    @Test
    public void topicsShowTheirRowsAndClipNames() {
        AudioListActivity greet = openTopic(0).get();
        View row = row(greet, 0);
        assertEquals("Buongiorno", ((TextView) row.findViewById(R.id.tvForeign)).getText().toString());
        assertEquals("Good morning", ((TextView) row.findViewById(R.id.tvNative)).getText().toString());
        // An empty romanisation is still set on the view, so the view reads as an empty string and
        // shows no stale text.
        assertEquals("", ((TextView) row.findViewById(R.id.tvRomanisation)).getText().toString());
        // In a ListView, a focusable child in a row stops the row itself from receiving item
        // clicks, so the Play button must not take focus.
        assertFalse(row.findViewById(R.id.btnPlay).isFocusable());
        assertEquals("greet3", greet.adapter.getItem(2).audioName);

        AudioListActivity house = openTopic(1).get();
        assertEquals("the door", house.adapter.getItem(2).nativeName);
        assertEquals("cat_2", house.adapter.getItem(2).audioName);
    }

    @Test
    public void tapSelectsTheRowAndPlaysItsClipOrSaysItHasNone() {
        AudioListActivity list = openTopic(0).get();
        // A single tap on row 1 must both highlight it and play greet2, the clip that row names.
        shadowOf(list.listView).performItemClick(1);
        assertEquals(app.getColor(R.color.selected), ((ColorDrawable) row(list, 1).getBackground()).getColor());
        assertNotEquals(app.getColor(R.color.selected), ((ColorDrawable) row(list, 0).getBackground()).getColor());
        assertEquals(bundled(R.raw.greet2), shadowOf(list.player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(list.player).getState());

        // The third row gives the "updated in the future" toast instead of playing, and the screen
        // must not close.
        shadowOf(list.listView).performItemClick(2);
        assertEquals("Audio will be updated in the future!", ShadowToast.getTextOfLatestToast());
        assertFalse(list.isFinishing());
    }

    @Test
    public void playPrefersTheRecordingAndElseSaysSoAndPlaysTheBundledClip() {
        AudioListActivity list = openTopic(0).get();
        row(list, 0).findViewById(R.id.btnPlay).performClick();
        assertEquals(app.getString(R.string.title_record_settings), ShadowToast.getTextOfLatestToast());
        assertEquals(bundled(R.raw.greet1), shadowOf(list.player).getDataSource());
        // Kept so the next play can be checked to release this player, which must reach END.
        MediaPlayer bundledPlayer = list.player;

        // From here on, MediaStore queries reach RecordingsProvider, which holds a greet1
        // recording.
        Robolectric.setupContentProvider(RecordingsProvider.class, MediaStore.AUTHORITY);
        row(list, 0).findViewById(R.id.btnPlay).performClick();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(bundledPlayer).getState());
        // The count stays at one because a play that finds a recording shows no new toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNotEquals(bundled(R.raw.greet1), shadowOf(list.player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(list.player).getState());
    }

    @Test
    @Config(shadows = ShadowSpeedPlayer.class)
    public void slowPlaysTheClipAtSlowSpeedUntilItEnds() {
        AudioListActivity list = openTopic(1).get();
        row(list, 0).findViewById(R.id.btnSlow).performClick();
        // Unlike Play, Slow shows no toast even though no recording provider is registered in this
        // test.
        assertNull(ShadowToast.getLatestToast());
        assertEquals(bundled(R.raw.cat_0), shadowOf(list.player).getDataSource());
        // 0.7 is the slow speed; reading it back needs the shadow, and the 0.001 tolerance absorbs
        // float rounding.
        assertEquals(0.7f, ((ShadowSpeedPlayer) Shadow.extract(list.player)).params.getSpeed(), 0.001f);

        // One second of looper time is longer than the 300 ms clip, so completion runs, which
        // drops the player and clears the slow flag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(list.player);
        assertFalse(list.slowPlayback);
    }

    @Test
    public void leavingReleasesThePlayerAndUpFinishes() {
        ActivityController<AudioListActivity> controller = openTopic(0);
        AudioListActivity list = controller.get();
        shadowOf(list.listView).performItemClick(0);
        // Pausing and stopping the screen must release the player that the tap started.
        controller.pause().stop();
        assertNull(list.player);

        // android.R.id.home is the toolbar's Up item.
        shadowOf(list).clickMenuItem(android.R.id.home);
        assertTrue(list.isFinishing());
    }
}
