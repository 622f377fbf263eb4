/*
 * Drives the resume page under Robolectric. Each test writes a profile JSON, starts the app and
 * clicks the profile's list row, then inspects the pager of eight formats. Helpers search the view
 * tree for visible views and TextViews, read backgrounds either as solid colours or as swatch
 * gradients, and send taps to the colour picker. Theme tests go through the menu, the properties
 * dialog, the picker dialog and then OK. They check the swatches, the resumeTheme saved in the
 * profile's .js file, and the banner and section colours on rendered formats. Pages are reached
 * through open first, and format moves the pager before any lookup.
 */
package com.zalterex.resumemaker;

import static com.zalterex.resumemaker.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;
import com.zalterex.resumemaker.format.ResumeFormatPage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The resume page: eight formats rendering the profile, menu Edit, and the theme dialogs. */
@RunWith(RobolectricTestRunner.class)
public class ResumeFormatTest {

    /**
     * Single quotes and no closing brace let tests append more top-level keys, such as
     * resumeTheme, before closing it. The second education entry has an empty Institute and
     * YearOfPassing, is Pursuing and uses CGPA, so it is expected to show as "percentage=3.9" with
     * no % and as "yrOfPassing=Pursuing".
     */
    static final String FULL = "{'contactInfo':{'Name':'Ada Stone','EmailId':'ada@example.com',"
            + "'ContactNo':'555-0303','Address':'1 Hill St','City':'Leeds','State':'Yorks','Pincode':'LS1',"
            + "'DOB':'02/02/1990','Gender':'Female','MaritalStatus':'Married','Nationality':'British',"
            + "'Passport':'P998'},'resumeHeading':{'resumeHeading':'Data Analyst'},"
            + "'briefSummary':{'briefSummary':'Ten years of data.'},'CareerObjective':{'CareerObjective':'To lead.'},"
            + "'educationDetail':[{'Degree':'BSc Maths','Institute':'Leeds College','University':'North Uni',"
            + "'Percentage':'71','YearOfPassing':'2011','IsPassed':'Graduated','PercentFormat':'Percentage'},"
            + "{'Degree':'MSc Stats','Institute':'','University':'York Uni','Percentage':'3.9',"
            + "'YearOfPassing':'','IsPassed':'Pursuing','PercentFormat':'CGPA'}],"
            + "'workExperience':[{'Company':'Acme','Designation':'Analyst','From':'Mar 2012','To':'May 2020',"
            + "'responsibility':'Built reports.'}],'projectDetail':[{'ProjectName':'Churn','ProjectDetail':"
            + "'Predicts churn.','Role':'Lead','ProjectDuration':'6 Months','TeamSize':'4'}],'otherDetail':{"
            + "'SkillDetail':[{'Title':'SQL','Detail':'Expert'}],'AchievementDetail':[{'Title':'Top Analyst',"
            + "'Detail':'2019'}],'HobbyDetail':[{'Title':'Chess'},{'Title':'Running'}],'LanguageDetail':"
            + "[{'Title':'English'},{'Title':'French'}],'AreaInterestDetail':[{'Title':'Graphs'}],"
            + "'StrengthDetail':[{'Title':'Patience'},{'Title':'Focus'}]},'declaration':{'declaration':'All true.'},"
            + "'referenceDetail':[{'ReferenceName':'Bo Chan','ReferenceDesignation':'Head','ReferenceOrganization':"
            + "'Bolt','ReferenceContactNo':'555-0404','ReferenceEmail':'bo@example.com'}]";

    /** Writes the profile, starts the app and taps the profile's row: the resume page opens. */
    static MainActivity open(String name, String json) throws Exception {
        // Every single quote becomes a double quote, so test values must not contain an
        // apostrophe.
        writeProfile(name, json.replace('\'', '"'));
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.lst);
        // Only the list's current child views are searched, so the profile row must be on screen.
        // If no row matches, the activity stays on the list and pager(activity) later returns
        // null.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(list.getItemAtPosition(i))) {
                // The row's position is passed as its id as well.
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        idle();
        return activity;
    }

    static ViewPager pager(MainActivity activity) {
        return activity.findViewById(R.id.profilePager);
    }

    /** The first visible view with this id under v. */
    static View visible(View v, int id) {
        // A view that is not VISIBLE hides its whole subtree, so the search stops at it instead of
        // descending.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        // Depth-first in child order, so the first match in layout order wins. A non-group fails
        // the instanceof test in the loop condition and never enters the loop.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = visible(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown page's rootLayout after moving the pager to format n. */
    static ViewGroup format(MainActivity activity, int n) {
        // Formats are numbered from 1 and pager items from 0, so format 3 is item 2.
        pager(activity).setCurrentItem(n - 1);
        idle();
        return (ViewGroup) visible(pager(activity), R.id.rootLayout);
    }

    /** Visible TextViews under v as "id=text" ("-" for no id). */
    static List<String> texts(View v, List<String> out) {
        // Any visible TextView subclass is recorded as its resource entry name plus its text. For
        // example, id name showing "Ada Stone" gives "name=Ada Stone".
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView) {
            out.add((v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId()))
                    + "=" + ((TextView) v).getText());
        }
        // Children are visited only while this view is visible, so hidden sections add nothing.
        // Rows come out in pre-order.
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup
                && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    static int background(View v) {
        // The background must be a ColorDrawable. Any other drawable fails the cast.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    static int swatch(View v) {
        // Swatches are GradientDrawables, and the default colour of their ColorStateList is the
        // fill.
        return ((GradientDrawable) v.getBackground()).getColor().getDefaultColor();
    }

    static void touch(View v, float x, float y) {
        // Down and up share one timestamp and one point, giving a tap at (x, y) in v's own
        // coordinates. The events go straight to v, bypassing its parents.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    static View dialog(MainActivity activity, Class<?> type) {
        // Dialog fragments are found by a tag equal to the class's full name. If the dialog is not
        // showing, the lookup returns null and getView throws.
        return activity.getFragmentManager().findFragmentByTag(type.getName()).getView();
    }

    /** Taps a swatch row and touches the picker's top view at (x, y) and its bottom view at bx,
     *  as parts of their sizes; returns the picker's view, the picker still open. */
    static View pick(MainActivity activity, int row, float x, float y, float bx) {
        // The properties dialog must already be open, because tapping one of its colour rows is
        // what opens the picker.
        click(dialog(activity, ResumeFormatPage.ResumePropertiesDialog.class).findViewById(row));
        View picker = dialog(activity, ResumeFormatPage.ColorPickerDialog.class);
        View top = picker.findViewById(R.id.top);
        View bottom = picker.findViewById(R.id.bottom);
        // The fractions are scaled by the views' sizes: x=0, y=0 is the top view's top-left
        // corner, and bx=1 is the bottom view's right end. The bottom touch always uses y=1 pixel.
        touch(top, x * top.getWidth(), y * top.getHeight());
        touch(bottom, bx * bottom.getWidth(), 1);
        return picker;
    }

    static JSONObject theme(String name) throws Exception {
        // Reads resumeDir()/<name>.js. getJSONObject throws if the file has no resumeTheme.
        return new JSONObject(new String(Files.readAllBytes(new File(resumeDir(), name + ".js").toPath())))
                .getJSONObject("resumeTheme");
    }

    @Test
    public void everyFormatRendersFullAndEmptyProfile() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output to err is captured with autoflush so that the end of the test can check nothing
        // mentioning populateViews was printed.
        System.setErr(new PrintStream(printed, true));
        try {
            MainActivity activity = open("ada", FULL + "}");
            assertEquals(8, pager(activity).getAdapter().getCount());
            for (int n = 1; n <= 8; n++) {
                List<String> shown = texts(format(activity, n), new ArrayList<>());
                List<String> expected = new ArrayList<>(Arrays.asList("name=Ada Stone",
                        "email=ada@example.com", "phno=555-0303", "address=1 Hill St\nLeeds, Yorks, LS1",
                        "dob=02/02/1990", "gender=Female", "maritalStatus=Married", "nationality=British",
                        "passportDetail=P998", "briefSummary=Ten years of data.", "careerObjective=To lead.",
                        "degree=BSc Maths", "percentage=71 %", "yrOfPassing=2011", "percentage=3.9",
                        "yrOfPassing=Pursuing", "designation=Analyst", "company=Acme",
                        "timePeriod=Mar 2012 - May 2020", "responsibility=Built reports.",
                        "projectName=Project Name: Churn", "role=Role: Lead", "prjDuration=Duration: 6 Months",
                        "teamSize=Team Size: 4", "projectDetail=Predicts churn.", "title=SQL", "detail=Expert",
                        "title=Top Analyst", "detail=2019", "hobby=Chess, Running", "langKnown=English, French",
                        "areaInterest=Graphs", "strength=Patience, Focus", "referenceName=Bo Chan",
                        "refDesignation=Head", "refCompany=Bolt", "refContactNo=555-0404",
                        "refEmail=bo@example.com", "declaration=All true.", "signName=Ada Stone"));
                // Formats 1, 3 and 7 put institute and university in separate views. The others
                // join them as "Leeds College , North Uni", or show the university alone in the
                // institute line when Institute is empty, as for York Uni.
                expected.addAll(n == 1 || n == 3 || n == 7
                        ? Arrays.asList("institute=Leeds College", "university=North Uni", "university=York Uni")
                        : Arrays.asList("institute=Leeds College , North Uni", "institute=York Uni"));
                // Formats 4 and 5 do not show the upper-cased heading.
                if (n != 4 && n != 5) {
                    expected.add("resume_heading=DATA ANALYST");
                }
                // Uses contains, not equality: extra rows are allowed and order is not checked.
                for (String value : expected) {
                    assertTrue("format " + n + " shows " + value, shown.contains(value));
                }
            }

            activity = open("empty", "{}");
            for (int n = 1; n <= 8; n++) {
                // With "{}" only the four views for name, email, phone and signature stay visible,
                // each empty. The TreeSet sorts the rows, so the comparison ignores their order.
                TreeSet<String> shown = new TreeSet<>(texts(format(activity, n), new ArrayList<>()));
                assertEquals("format " + n, "[email=, name=, phno=, signName=]", shown.toString());
            }
            ViewGroup strip = activity.findViewById(R.id.pgStrip);
            // The pager was left on format 8 by the loop, and the strip's child at index 1 names
            // it.
            assertEquals("Format 8", ((TextView) strip.getChildAt(1)).getText().toString());
        } finally {
            // Restored in finally so a failed assertion does not leave err redirected.
            System.setErr(err);
        }
        // Checked after restoring err, so the captured output appears in the failure message and
        // is not captured again.
        assertFalse(printed.toString(), printed.toString().contains("populateViews"));
    }

    @Test
    public void formatRulesForColumnsRowsAndEmptyLists() throws Exception {
        // A minimal profile: empty Institute, Percentage, skill Detail and reference fields, empty
        // other-detail lists, and no work, projects or declaration. It exercises the hiding rules.
        MainActivity activity = open("cy", "{'contactInfo':{'Name':'Cy','EmailId':'c@example.com','ContactNo':'1',"
                + "'Address':'A','City':'C','Pincode':'P'},'educationDetail':[{'Degree':'D','Institute':'',"
                + "'University':'U','Percentage':'','YearOfPassing':'2000'}],'otherDetail':{'SkillDetail':"
                + "[{'Title':'Go','Detail':''}],'AchievementDetail':[],'HobbyDetail':[],'LanguageDetail':[],"
                + "'AreaInterestDetail':[],'StrengthDetail':[]},'referenceDetail':[{'ReferenceName':'R',"
                + "'ReferenceDesignation':'','ReferenceOrganization':'','ReferenceContactNo':'','ReferenceEmail':''}]}");
        for (int n = 1; n <= 8; n++) {
            List<String> shown = texts(format(activity, n), new ArrayList<>());
            // True for the formats that give university its own column.
            boolean columns = n == 1 || n == 3 || n == 7;
            // university gets its own column in 1, 3 and 7; elsewhere it fills the institute line
            assertTrue("format " + n + " " + shown, shown.containsAll(Arrays.asList("address=A\nC, P",
                    "degree=D", "yrOfPassing=2000", "title=Go", "referenceName=R", "txtPersonalDetail=Personal Details",
                    columns ? "university=U" : "institute=U")));
            for (String row : shown) {
                // The id is the text before the first '='. Rows without an id ("-") never match
                // the list below.
                String id = row.substring(0, row.indexOf('='));
                // Empty fields hide their views and titles, and empty or missing sections hide
                // their titles. In column formats the institute line disappears entirely because
                // Institute is empty.
                assertFalse("format " + n + " hides " + row, Arrays.asList("txtPercentage", "percentage", "detail",
                        "refDesignation", "refCompany", "refContactNo", "refEmail", "hobbyTitle", "hobby",
                        "strengthTitle", "strength", "areaInterestTitle", "areaInterest", "achievementsTitle",
                        "langKnown", "workDetailTitle", "projectDetailTitle", "declarationTitle").contains(id)
                        || columns && id.equals("txtInstitute") || columns && id.equals("institute"));
            }
        }
    }

    @Test
    public void editMenuOpensEditor() throws Exception {
        MainActivity activity = open("ada", FULL + "}");
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        idle();
        // After Edit the resume page's rootLayout can no longer be found. The editor inside
        // container shows the profile's name.
        assertNull(activity.findViewById(R.id.rootLayout));
        assertEquals("Ada Stone", ((TextView) visible(activity.findViewById(R.id.container), R.id.name))
                .getText().toString());
    }

    @Test
    public void themePickedThroughDialogsShowsOnPageAndIsSaved() throws Exception {
        // The saved theme holds section font colour -16711936, which is 0xff00ff00 as the swatch
        // assertion shows, with changeColor false.
        MainActivity activity = open("ada", FULL + ",'resumeTheme':{'sectionFontColor':-16711936,'changeColor':false}}");
        shadowOf(activity).clickMenuItem(R.id.action_theme_setting);
        idle();
        View theme = dialog(activity, ResumeFormatPage.ResumePropertiesDialog.class);
        // The dialog shows the saved font colour even though changeColor is off.
        assertEquals(0xff00ff00, swatch(theme.findViewById(R.id.secFontColorImg)));

        // top-left is hue 0 at full saturation, the bottom's right end full brightness: red
        View picker = pick(activity, R.id.llBannerBgColor, 0, 0, 1);
        assertEquals(0xffff0000, swatch(picker.findViewById(R.id.selColor)));
        click(picker.findViewById(R.id.ok));
        assertEquals(0xffff0000, swatch(theme.findViewById(R.id.bannerBgColorImg)));
        // no saturation and no brightness: black
        click(pick(activity, R.id.llSecBgColor, 0, 1, 0).findViewById(R.id.ok));
        assertEquals(0xff000000, swatch(theme.findViewById(R.id.secBgColorImg)));
        // OK on the properties dialog writes the theme file.
        click(theme.findViewById(R.id.ok));

        JSONObject saved = theme("ada");
        // Confirming a pick turns changeColor on, even though the file started with it false.
        assertTrue(saved.getBoolean("changeColor"));
        assertEquals(0xffff0000, saved.getInt("bannerBgColor"));
        assertEquals(0xff000000, saved.getInt("sectionBgColor"));
        assertEquals(0xffff0000, background(format(activity, 1).findViewById(R.id.llBanner)));
        ViewGroup strip = activity.findViewById(R.id.pgStrip);
        // After format(activity, 1) the strip's child at index 2 is the next title, so tapping it
        // shows format 2.
        click(strip.getChildAt(2));
        ViewGroup page2 = (ViewGroup) visible(pager(activity), R.id.rootLayout);
        assertEquals(0xffff0000, background(page2.findViewById(R.id.llBanner)));
        TextView title = page2.findViewById(R.id.careerObjectiveTitle);
        // Format 2's section title takes the black section background and keeps the green font
        // colour from the file.
        assertEquals(0xff000000, background(title));
        assertEquals(0xff00ff00, title.getCurrentTextColor());
        // format 4 keeps its banner, format 1 its section titles
        assertEquals(0xffffffff, background(format(activity, 4).findViewById(R.id.llBanner)));
        assertNull(format(activity, 1).findViewById(R.id.careerObjectiveTitle).getBackground());
    }

    @Test
    public void themeCancelKeepsAndResetTurnsOff() throws Exception {
        // Blue banner with changeColor true, so the first page shows it as soon as it opens.
        MainActivity activity = open("ada", FULL + ",'resumeTheme':{'bannerBgColor':-16776961,'changeColor':true}}");
        assertEquals(0xff0000ff, background(visible(pager(activity), R.id.llBanner)));
        shadowOf(activity).clickMenuItem(R.id.action_theme_setting);
        idle();
        click(pick(activity, R.id.llBannerBgColor, 0, 0, 1).findViewById(R.id.ok));
        // Cancel on the properties dialog drops the red pick, leaving both the file and the page
        // blue.
        click(dialog(activity, ResumeFormatPage.ResumePropertiesDialog.class).findViewById(R.id.cancel));
        assertEquals(0xff0000ff, theme("ada").getInt("bannerBgColor"));
        assertEquals(0xff0000ff, background(visible(pager(activity), R.id.llBanner)));

        // reopened, the dialog shows the saved colour, not the cancelled pick
        shadowOf(activity).clickMenuItem(R.id.action_theme_setting);
        idle();
        View theme = dialog(activity, ResumeFormatPage.ResumePropertiesDialog.class);
        assertEquals(0xff0000ff, swatch(theme.findViewById(R.id.bannerBgColorImg)));
        // Reset writes changeColor false but keeps bannerBgColor in the file, and the page stops
        // using it.
        click(theme.findViewById(R.id.reset));
        assertFalse(theme("ada").getBoolean("changeColor"));
        assertEquals(0xff0000ff, theme("ada").getInt("bannerBgColor"));
        assertNotEquals(0xff0000ff, background(visible(pager(activity), R.id.llBanner)));
    }

    @Test
    public void themeCancelledPickLeavesLayoutColour() throws Exception {
        // This profile has no resumeTheme.
        MainActivity activity = open("ada", FULL + "}");
        shadowOf(activity).clickMenuItem(R.id.action_theme_setting);
        idle();
        click(pick(activity, R.id.llBannerBgColor, 0, 0, 1).findViewById(R.id.ok));
        View theme = dialog(activity, ResumeFormatPage.ResumePropertiesDialog.class);
        // OK on the picker only updates the properties dialog's swatch. Nothing is applied until
        // that dialog is confirmed.
        assertEquals(0xffff0000, swatch(theme.findViewById(R.id.bannerBgColorImg)));
        click(theme.findViewById(R.id.cancel));

        shadowOf(activity).clickMenuItem(R.id.action_theme_setting);
        idle();
        theme = dialog(activity, ResumeFormatPage.ResumePropertiesDialog.class);
        // After the cancel, the reopened dialog shows 0xff9e9e9e rather than the discarded red.
        assertEquals(0xff9e9e9e, swatch(theme.findViewById(R.id.bannerBgColorImg)));
    }
}
