/*
 * Checks that the launcher lists its topics from resources and that a tap opens the phrase screen
 * for that topic.
 */
package com.master.languagemidu;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import language.master.italian.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherListsBothTopicsAndOpensTheTappedOne() {
        MainActivity main = Screens.<MainActivity>launch().get();
        ListView topics = main.findViewById(R.id.lvTopics);
        assertEquals("Greetings", topics.getItemAtPosition(0));
        assertEquals("House", topics.getItemAtPosition(1));

        // The tap only records the started intent; Screens.next builds the activity from it, so
        // the title and the first phrase show that the extras carried the House topic.
        shadowOf(topics).performItemClick(1);
        AudioListActivity list = Screens.<AudioListActivity>next(main).get();
        assertEquals("House", list.getTitle());
        assertEquals("la casa", list.adapter.getItem(0).foreignName);
    }
}
