/*
 * Topic titles and keys come from two string-array resources. The list shows only the titles, and
 * a tap passes the key and the title at the same position to the phrase screen as intent extras.
 */
package com.master.languagemidu;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import language.master.italian.R;

/**
 * Launcher: lists the topics, opening a topic's phrases on a tap, and opens the settings.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        setupToolbar(getString(R.string.app_name));

        // The arrays are read in parallel, so each key must sit at the same index as its title; a
        // keys array shorter than titles would throw on a tap past its end.
        final String[] keys = getResources().getStringArray(R.array.topic_keys);
        final String[] titles = getResources().getStringArray(R.array.topic_titles);
        ListView lvTopics = findViewById(R.id.lvTopics);
        lvTopics.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        lvTopics.setOnItemClickListener((parent, view, position, id) -> startActivity(
                new Intent(this, AudioListActivity.class)
                        .putExtra(AudioListActivity.EXTRA_KEY, keys[position])
                        .putExtra(AudioListActivity.EXTRA_TITLE, titles[position])));
        findViewById(R.id.btnSettings).setOnClickListener(
                view -> startActivity(new Intent(this, SettingsActivity.class)));
    }
}
