/*
 * Shows a list of phrases loaded from string-array resources chosen by an intent key, and plays
 * audio for each one. loadItems builds AudioItem rows from parallel Foreign, Native and optional
 * Romanisation arrays and gives each row an audio name; the adapter reports taps through
 * onItemClick and onItemAction. Playback first looks for a user recording with that name (through
 * MediaStore on Android 10 and later, else an .mp3 under audioDir) and otherwise falls back to a
 * bundled raw resource of the same name. At most one MediaPlayer is held, in player: each play
 * path calls releasePlayer first, and completion and onStop release it again.
 */
package com.master.languagemidu;

import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import language.master.italian.R;

import adapter.AudioAdapter;
import model.AudioItem;

public class AudioListActivity extends BaseActivity
        implements MediaPlayer.OnCompletionListener, AudioAdapter.OnItemActionListener, AdapterView.OnItemClickListener {

    /**
     * Intent extra holding the key from which loadItems derives array names and audio names; a '#'
     * anywhere in it selects the category naming scheme.
     */
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_TITLE = "title";

    /**
     * Folder of user recordings before Android 10, read as audioDir + name + ".mp3".
     */
    protected String audioDir;
    protected ListView listView;
    /**
     * The one active player; null whenever nothing is playing, which releasePlayer and
     * applyAudioAttributes test for.
     */
    protected MediaPlayer player;
    protected List<AudioItem> items;
    protected boolean autoPlay;
    /**
     * Passed to playOrStop as isPlay, so while true a found recording is played rather than
     * stopped.
     */
    protected boolean playAudioEnabled;
    protected MediaRecorder recorder = null;
    protected TextView emptyView;
    protected AudioAdapter adapter;
    protected boolean hasPendingPlay;
    /**
     * When set, applyAudioAttributes plays the next raw-resource clip at 0.7 speed; onCompletion
     * clears it again.
     */
    protected boolean slowPlayback;

    public AudioListActivity() {
        audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/MIDU/";
        autoPlay = true;
        playAudioEnabled = true;
        hasPendingPlay = false;
    }

    /**
     * A null key throws here, so EXTRA_KEY must be present in the launching intent.
     */
    private boolean isCategoryKey(String key) {
        return key.contains("#");
    }

    /**
     * Looks up an "array" resource of this package by a built name and returns 0 when none exists.
     * Example: category key "#abc" with type "Foreign" gives "abcForeign", while plain key "abc"
     * with type "Romanisation" gives "abc_romanisation".
     */
    private int getArrayId(boolean isCategory, String type, String key) {
        Resources res = getResources();
        String name = isCategory ? key.replace("#", "") + type : key + "_" + type.toLowerCase();
        return res.getIdentifier(name, "array", getPackageName());
    }

    private void applyAudioAttributes() {
        // MediaPlayer.create returns null on failure, and playRawResource calls this method before
        // its own null check, so this guard is needed.
        if (player == null) {
            return;
        }

        player.setAudioAttributes(new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build());

        // setPlaybackParams exists only from Android 6.0, so on older devices the clip plays at
        // normal speed.
        if (slowPlayback && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            player.setPlaybackParams(player.getPlaybackParams().setSpeed(0.7f));
        }
    }

    /**
     * Plays a user recording by name; an IOException from opening or preparing it ends in a short
     * toast and nothing plays.
     */
    private void playAudio(String name) {
        try {

            // Frees any earlier player so two clips never overlap.
            releasePlayer();
            player = new MediaPlayer();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10 and later the file is reached through its MediaStore content URI
                // and a read-only descriptor instead of a raw path.
                Uri contentUri = findMediaUri(name);
                ParcelFileDescriptor fd = getApplicationContext().getContentResolver().openFileDescriptor(contentUri, "r");
                player.setDataSource(fd.getFileDescriptor());
                fd.close();
            } else
                player.setDataSource(audioDir + name + ".mp3");

            // Routing completion to this activity lets onCompletion free the player and reset slow
            // mode.
            player.setOnCompletionListener(this);
            // prepare is synchronous, so start can follow directly.
            player.prepare();
            player.start();
        } catch (IOException e) {
            Toast.makeText(this, getString(R.string.title_record_settings), Toast.LENGTH_SHORT).show();
        }
    }

    private void stopAudio() {
        releasePlayer();
    }

    /**
     * Plays a bundled raw resource through an android.resource URI built from the package name and
     * numeric id. MediaPlayer.create already prepares the player, so start follows directly; the
     * given listener decides what happens at the end.
     */
    protected final void playRawResource(int resId, MediaPlayer.OnCompletionListener listener) {
        releasePlayer();

        player = MediaPlayer.create(this, Uri.parse("android.resource://" + this.getPackageName() + "/raw/" + resId));
        applyAudioAttributes();
        if (player == null) {
            return;
        }

        player.setOnCompletionListener(listener);
        player.start();
    }

    /**
     * Returns 0 when no raw resource has that name, which playItemAudio treats as missing audio.
     */
    public int getRawResourceId(String name) {
        return getResources().getIdentifier(name, "raw", getPackageName());
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Reset on every completion, so slow speed applies only to the clip that asked for it.
        slowPlayback = false;
        releasePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupToolbar and initViews, because both look up views in
        // it.
        setContentView(R.layout.audio_list_activity);
        setupToolbar(getIntent().getStringExtra(EXTRA_TITLE));
        initViews();
        // Replaces the empty list from initViews with the rows for the key passed in the intent.
        items = loadItems(getIntent().getStringExtra(EXTRA_KEY));
        adapter = new AudioAdapter(this, items, this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap only marks the row and plays bundled audio; recordings are checked only in
        // onItemAction.
        AudioItem item = (AudioItem) adapterView.getAdapter().getItem(position);
        this.adapter.setSelectedPosition(position);

        if (prefs.isAutoPlay()) {
            System.out.println(item.audioName + position);
            this.playItemAudio(item.audioName);
        }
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

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and frees playback once the screen is no longer visible.
        releasePlayer();
    }

    /**
     * Foreign and Native arrays must both exist, and Native must have at least as many entries as
     * Foreign, or lookup or indexing throws. Romanisation is optional: a missing array (id 0)
     * makes getStringArray throw, the catch sets it to null, and every row then gets "". Category
     * rows get type 1, others 0.
     */
    protected List<AudioItem> loadItems(String key) {
        List<AudioItem> arrayList = new ArrayList<>();

        boolean isCategory = isCategoryKey(key);
        String[] foreignNames = getResources().getStringArray(getArrayId(isCategory, "Foreign", key));
        String[] nativeNames = getResources().getStringArray(getArrayId(isCategory, "Native", key));
        String[] romanisation;
        try {
            int arrayId = getArrayId(isCategory, "Romanisation", key);

            romanisation = getResources().getStringArray(arrayId);
        } catch (Exception e) {
            System.out.println("ko co");
            romanisation = null;
        }
        for (int i = 0; i < foreignNames.length; i++) {
            AudioItem item;
            if (isCategory) {
                String foreignName = foreignNames[i];
                String nativeName = nativeNames[i];

                String r = romanisation == null ? "" : romanisation[i];
                // Strips the listed words and '#' from the key, lowercases it and appends the
                // zero-based index. Example: key "#houseKitchen" becomes "#Kitchen", then
                // "Kitchen", then "kitchen", so row 0 is "cat_kitchen0".
                String audioName = "cat_" + key.replace("house", "")
                        .replace("nature", "")
                        .replace("human", "")
                        .replace("hobbies", "")
                        .replace("word", "")
                        .replace("occupations", "")
                        .replace("#", "").toLowerCase() + i;
                item = new AudioItem(foreignName,
                        nativeName, r, audioName, 1);
            } else {
                String foreignName = foreignNames[i];
                String nativeName = nativeNames[i];

                String r = romanisation == null ? "" : romanisation[i];
                // Plain keys use a one-based index: key "abc" gives "abc1" for the first row.
                String audioName = key + (i + 1);
                item = new AudioItem(foreignName,
                        nativeName, r, audioName, 0);
            }

            arrayList.add(item);
        }

        return arrayList;
    }

    /**
     * Queries the primary external audio volume for rows whose DISPLAY_NAME equals name exactly
     * and returns the content URI of the last match, or null when nothing matches or the query
     * returns null.
     */
    protected Uri findMediaUri(String name) {
        Uri collection = MediaStore.Audio.Media.getContentUri("external_primary");
        Uri contentUri = null;

        String[] projection = new String[]{
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.DISPLAY_NAME,
        };

        String selection = MediaStore.Audio.Media.DISPLAY_NAME + "=?";

        Cursor cursor = getContentResolver().query(
                collection,
                projection,
                selection,
                new String[]{name},
                null
        );
        if (cursor != null) {

            // _ID is in the projection, so this lookup finds its column.
            int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);

            // The last matching entry wins
            while (cursor.moveToNext()) {
                long id = cursor.getLong(idColumn);

                // The URI is the external audio content URI with the row id appended.
                contentUri = ContentUris.withAppendedId(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            }
            System.out.println("contentUri " + contentUri);
            cursor.close();
        }
        return contentUri;
    }

    protected void initViews() {
        listView = findViewById(R.id.recycleView);
        listView.setOnItemClickListener(this);
        emptyView = findViewById(R.id.tvEmpty);
        // Keeps items non-null before loadItems runs.
        if (items == null) {
            items = new ArrayList<>();
        }
    }

    protected void playOrStop(boolean isPlay, String name) {
        if (isPlay) {
            playAudio(name);
        } else {
            // isPlay false just releases whatever is playing.
            stopAudio();
        }
    }

    protected final void releasePlayer() {
        if (player != null) {
            // Reset then release frees the native player; nulling the field is what marks "nothing
            // playing" for the other methods, so repeated calls do nothing.
            player.reset();
            player.release();
            player.setOnCompletionListener(null);

            player = null;
        }
    }

    protected void playItemAudio(String audioName) {
        // Null or empty names return silently.
        if (TextUtils.isEmpty(audioName)) {
            return;
        }

        int resId = getRawResourceId(audioName);
        if (resId != 0) {
            playRawResource(resId, this);
        } else if (prefs.isAutoPlay()) {
            Toast.makeText(this, "Audio will be updated in the future!", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onItemAction(AudioItem item, int position, boolean slowAudio) {
        if (prefs.isAutoPlay()) {
            try {
                boolean fileExists = false;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    Uri audio = findMediaUri(item.audioName);
                    if (audio != null) {
                        // A failed open throws an IOException, which is logged below, and nothing
                        // plays.
                        ParcelFileDescriptor fd = getApplicationContext().getContentResolver().openFileDescriptor(audio, "r");
                        if (fd != null) {
                            fileExists = true;
                            fd.close();
                        }
                    }
                } else {
                    File file = new File(audioDir + item.audioName + ".mp3");
                    if (file.exists()) fileExists = true;
                }

                if (fileExists) {
                    this.playOrStop(this.playAudioEnabled, item.audioName);
                } else {
                    // Only normal-speed requests get the toast; slow requests fall back quietly.
                    if (!slowAudio) {
                        Toast.makeText(this, getString(R.string.title_record_settings), Toast.LENGTH_SHORT).show();
                    }
                    // Must be set before playItemAudio so applyAudioAttributes, reached through
                    // playRawResource, applies 0.7 speed.
                    slowPlayback = slowAudio;
                    this.playItemAudio(item.audioName);
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


}
