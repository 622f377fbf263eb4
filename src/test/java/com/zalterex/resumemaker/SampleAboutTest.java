/*
 * Checks the two entries of MainActivity's home-button list. Entry 0 opens the bundled sample
 * resume in the format pager and saves it as profile "sample". Entry 1 starts AboutUsFragment,
 * which is launched as an activity, and its privacy link starts PrivacyPolicyActivity. Each test
 * assigns the activity field before any helper uses it.
 */
package com.zalterex.resumemaker;

import static com.zalterex.resumemaker.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;
import com.zalterex.resumemaker.format.ResumeFormatPage;
import com.zalterex.resumemaker.manageProfile.AboutUsFragment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sample resume and the About screen, offered from MainActivity's home button. */
@RunWith(RobolectricTestRunner.class)
public class SampleAboutTest {

    MainActivity activity;

    /** Home button, then entry which of its list (0 sample, 1 about). */
    private void home(int which) {
        // The home item must be handled before the latest AlertDialog is read.
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        idle();
        // Takes the list dialog just opened by home and clicks item which.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        idle();
    }

    private Fragment shown() {
        // The fragment currently in container. The sample test casts it to ResumeFormatPage.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** The format page the pager shows now. */
    private static View format(ResumeFormatPage page) {
        // Child fragments are checked in list order, and the first one not hidden is taken as the
        // shown format. If all are hidden, an AssertionError is thrown.
        for (Fragment f : page.getChildFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                return f.getView();
            }
        }
        throw new AssertionError("no format shown");
    }

    private static int backgroundRes(View v, int id) {
        // Reports which drawable resource the background was created from, so an image can be
        // identified by its resource id.
        return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /** Whether the resume menu offers Edit and Theme, as "edit theme". */
    private String menuShows() {
        Menu menu = shadowOf(activity).getOptionsMenu();
        // For example, "true true" when both items are visible.
        return menu.findItem(R.id.action_edit).isVisible() + " " + menu.findItem(R.id.action_theme_setting).isVisible();
    }

    private static JSONObject json(File f) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(f.toPath())));
    }

    @Test
    public void sampleShowsEightFormatsAndBecomesProfile() throws Exception {
        activity = start();
        home(0);
        ResumeFormatPage page = (ResumeFormatPage) shown();
        ViewPager pager = page.getView().findViewById(R.id.profilePager);
        assertEquals(8, pager.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            pager.setCurrentItem(i);
            idle();
            View v = format(page);
            String at = "format " + (i + 1);
            assertEquals(at, "Alex Morgan", ((TextView) v.findViewById(R.id.name)).getText().toString());
            // For the sample, mail and share are hidden and preview is shown on every format.
            assertEquals(at, View.GONE, v.findViewById(R.id.btnMail).getVisibility());
            assertEquals(at, View.GONE, v.findViewById(R.id.btnShare).getVisibility());
            assertEquals(at, View.VISIBLE, v.findViewById(R.id.btnPreview).getVisibility());
            assertEquals(at, R.drawable.android_developer_sign, backgroundRes(v, R.id.sign));
            if (i != 4) { // format 5 has no photo
                assertEquals(at, View.VISIBLE, v.findViewById(R.id.ivProfilePic).getVisibility());
                assertEquals(at, R.drawable.profile_pic, backgroundRes(v, R.id.ivProfilePic));
            }
        }
        // Neither Edit nor Theme is offered for the sample.
        assertEquals("false false", menuShows());

        // Saved as the profile "sample", every section of the asset kept, and listed after back.
        JSONObject asset;
        try (InputStream in = activity.getAssets().open(MainActivity.SAMPLE_ASSET)) {
            asset = new JSONObject(new String(in.readAllBytes()));
        }
        JSONObject saved = json(new File(resumeDir(), "sample.js"));
        // Compares each top-level key of the asset with the saved file by string form. Keys that
        // exist only in the saved file are not checked.
        for (Iterator<String> keys = asset.keys(); keys.hasNext(); ) {
            String key = keys.next();
            assertEquals(key, asset.get(key).toString(), saved.get(key).toString());
        }
        // Back returns to the list, which then holds exactly one row, the sample.
        activity.onBackPressed();
        idle();
        ListView list = activity.findViewById(R.id.lst);
        assertEquals(1, list.getChildCount());
        assertEquals("sample", ((TextView) list.getChildAt(0).findViewById(R.id.profileName)).getText().toString());
    }

    @Test
    public void sampleLeavesProfileOpenedBeforeAlone() throws Exception {
        File anna = writeProfile("anna", contact("Anna Bell", "anna@example.com", "555-0101"));
        activity = start();
        ListView list = activity.findViewById(R.id.lst);
        // Opening anna makes Edit and Theme visible, the contrast for the sample's "false false".
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        assertEquals("true true", menuShows());
        // Anna's file is captured first, to show that opening the sample afterwards leaves it
        // byte-for-byte unchanged.
        String before = new String(Files.readAllBytes(anna.toPath()));
        activity.onBackPressed();
        idle();
        home(0);
        assertEquals("false false", menuShows());
        assertEquals(before, new String(Files.readAllBytes(anna.toPath())));
        assertEquals("Alex Morgan", json(new File(resumeDir(), "sample.js"))
                .getJSONObject("contactInfo").getString("Name"));
    }

    @Test
    public void aboutShowsVersionAndOpensPrivacyPolicy() throws Exception {
        activity = start();
        home(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AboutUsFragment.class.getName(), intent.getComponent().getClassName());
        // setup() takes the started intent through create, start and resume, so the version text
        // is already filled in.
        AboutUsFragment about = Robolectric.buildActivity(AboutUsFragment.class, intent).setup().get();
        assertEquals(about.getString(R.string.about_app_ver) + " 1.0",
                ((TextView) about.findViewById(R.id.appVer)).getText().toString());
        click(about.findViewById(R.id.privacyPolicy));
        Intent policy = shadowOf(about).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), policy.getComponent().getClassName());
        PrivacyPolicyActivity screen = Robolectric.buildActivity(PrivacyPolicyActivity.class, policy).setup().get();
        assertEquals(screen.getString(R.string.privacy_policy_text),
                ((TextView) screen.findViewById(R.id.policyText)).getText().toString());
    }
}
