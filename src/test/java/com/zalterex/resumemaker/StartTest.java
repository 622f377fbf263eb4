/*
 * Checks the start screen under Robolectric: after two profiles are prepared with writeProfile and
 * contact, start() gives the MainActivity whose list should hold one row per profile, showing its
 * name, email and phone, and whose action bar title is the app name.
 */
package com.zalterex.resumemaker;

import static com.zalterex.resumemaker.AppTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity shows the profile list with each profile's name, email and phone. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsProfileList() throws Exception {
        writeProfile("anna", contact("Anna Bell", "anna@example.com", "555-0101"));
        writeProfile("ben", contact("Ben Cole", "ben@example.com", "555-0202"));

        MainActivity activity = start();

        ListView list = activity.findViewById(R.id.lst);
        assertEquals(2, list.getChildCount());
        // A TreeMap sorts the rows by the text each one shows as its name, so the final check does
        // not depend on the order the list uses.
        java.util.Map<String, String> rows = new java.util.TreeMap<>();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.profileName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.emailId)).getText() + " "
                            + ((TextView) row.findViewById(R.id.contactNo)).getText());
        }
        // The expected keys are "anna" and "ben", the first arguments to writeProfile, not the
        // contact names "Anna Bell" and "Ben Cole".
        assertEquals("{anna=anna@example.com 555-0101, ben=ben@example.com 555-0202}", rows.toString());
        assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle().toString());
        System.out.println("Start screen: " + activity.getActionBar().getTitle() + " " + rows);
    }
}
