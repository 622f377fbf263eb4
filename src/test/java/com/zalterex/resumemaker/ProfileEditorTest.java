/*
 * Robolectric tests of the nine-page profile editor. They create or reopen a profile, type into
 * pages reached through the ViewPager, and drive the add, edit, picker and confirmation dialogs.
 * They check both the static ResumeModel JSON held in memory and the <name>.js file written on
 * Save or on back. Helpers move between pages, read and type fields by id, and fake drag drops on
 * the DragListView. The constant arrays at the end pair each Other Details add button with its
 * list and JSON key by index.
 */
package com.zalterex.resumemaker;

import static com.zalterex.resumemaker.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ClipData;
import android.support.v4.view.ViewPager;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;
import com.zalterex.resumemaker.manageProfile.DragListView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The profile editor reached from the profile list (add button or a row's popup Edit): its nine
 * pages, each saved when left, their dialogs and pickers, Save from the menu and leaving by back.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileEditorTest {

    /**
     * newProfile and reopen replace it, and every lookup helper reads from it.
     */
    MainActivity activity;

    void newProfile(String name) {
        // Grants storage, starts the app and names a new profile through the add dialog; the
        // editor then opens on the contact page.
        grantStorage();
        activity = start();
        click(activity.findViewById(R.id.addNew));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.profileName)).setText(name);
        click(d.findViewById(R.id.ok));
    }

    /** Starts the app again and opens the profile's editor through its row's popup Edit. */
    void reopen(String name) {
        activity = start();
        ListView list = activity.findViewById(R.id.lst);
        // Clicks more on every row whose name matches. The latest popup is the one used, so with
        // duplicate names the last match wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.profileName)).getText())) {
                click(row.findViewById(R.id.more));
            }
        }
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txtEdit));
    }

    ViewPager pager() {
        return activity.findViewById(R.id.profilePager);
    }

    View page() {
        // Starts at child 1 and returns the first visible child, skipping child 0; returns null
        // when no child is visible.
        for (int i = 1; i < pager().getChildCount(); i++) {
            if (pager().getChildAt(i).getVisibility() == View.VISIBLE) return pager().getChildAt(i);
        }
        return null;
    }

    View go(int i) {
        pager().setCurrentItem(i);
        // Idle lets the page change finish before the visible page is looked up.
        idle();
        return page();
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Types value into the field id of root for each (id, value) pair. */
    static void type(View root, Object... pairs) {
        // Expects an even count of alternating Integer ids and String values; an odd count reads
        // past the end. For example, (R.id.name, "Cy") sets one field.
        for (int i = 0; i < pairs.length; i += 2) {
            ((EditText) root.findViewById((Integer) pairs[i])).setText((String) pairs[i + 1]);
        }
    }

    static void check(View root, int id) {
        click(root.findViewById(id));
    }

    /** Clicks the picker field, sets its wheels (id, value pairs) and presses its OK. */
    static void pick(View root, int field, int... wheels) {
        click(root.findViewById(field));
        // The picker is the latest dialog once its field is clicked. Each wheel id is followed by
        // its value, so (R.id.monthLst, 1, R.id.year, 2015) saves Feb-2015.
        Dialog picker = dialog();
        for (int i = 0; i < wheels.length; i += 2) {
            ((NumberPicker) picker.findViewById(wheels[i])).setValue(wheels[i + 1]);
        }
        click(picker.findViewById(R.id.ok));
    }

    /** Clicks the add button on the page and fills the dialog; returns the dialog's view. */
    View add(int button, Object... pairs) {
        // The page's add button opens a dialog; fields are typed into its decor view, which is
        // returned for further clicks.
        click(page().findViewById(button));
        View d = dialog().getWindow().getDecorView();
        type(d, pairs);
        return d;
    }

    static JSONObject file(String name) throws Exception {
        // Throws if the file is empty or absent, since an empty string is not valid JSON.
        return new JSONObject(new String(Files.readAllBytes(new File(resumeDir(), name + ".js").toPath())));
    }

    static String[] titles() {
        // Titles in pager order: tabs and help dialogs are compared with titles[i] for page i.
        return app().getResources().getStringArray(R.array.profile_detail_arr);
    }

    /** The rows' texts of the list id on the current page. */
    List<String> rows(int id) {
        ListView list = page().findViewById(id);
        List<String> out = new ArrayList<>();
        // Collects each row's lstText in the order the list shows it.
        for (int i = 0; i < list.getChildCount(); i++) out.add(text(list.getChildAt(i), R.id.lstText));
        return out;
    }

    View row(int list, int i) {
        return ((ListView) page().findViewById(list)).getChildAt(i);
    }

    /** Clicks a row's delete icon and answers the confirmation with button which. */
    static String delete(View row, int which) {
        // The delete icon asks before deleting; the returned message quotes the row, and which
        // chooses the positive or negative answer.
        click(row.findViewById(R.id.imgDel));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        String message = shadowOf(ask).getMessage().toString();
        click(ask.getButton(which));
        return message;
    }

    @Test
    public void profileFilledOnEveryPageIsSavedAndShownAgain() throws Exception {
        // This second profile is written beforehand and must come out unchanged, which shows that
        // Save rewrites only the edited profile.
        String amy = contact("Amy", "amy@x.org", "9");
        writeProfile("amy", amy);
        newProfile("full");
        View p = page();
        type(p, R.id.name, "Ann Lee", R.id.email, "ann@x.org", R.id.contactNo, "555", R.id.address, "1 Road",
                R.id.city, "Town", R.id.state, "Shire", R.id.pincode, "123", R.id.nationality, "Nat",
                R.id.txtDOB, "1990", R.id.passportDetail, "P1");
        check(p, R.id.rdbFemale);
        check(p, R.id.rdbMarried);
        type(go(1), R.id.edtResumeHeading, "Curriculum");
        type(go(2), R.id.edtCareerObjective, "Grow", R.id.edtBriefSummary, "Ten years");
        go(3);
        View d = add(R.id.addNew, R.id.degree, "BSc", R.id.institute, "Inst", R.id.university, "Uni",
                R.id.percentage, "80");
        // Only the year wheel is set, and the saved YearOfPassing is 2012.
        pick(d, R.id.yrOfPassing, R.id.year, 2012);
        check(d, R.id.rdbPassedYes);
        check(d, R.id.rdbYes);
        // With both radios checked, the file below holds IsPassed "Graduated" and PercentFormat
        // "Percentage".
        click(d.findViewById(R.id.ok));
        go(4);
        d = add(R.id.addNew, R.id.company, "Acme", R.id.designation, "Dev", R.id.responsibility, "Code");
        check(d, R.id.rdbPreviousCmp);
        // Month values are zero-based: 1 saves Feb and 11 saves Dec, which gives Feb-2015 and
        // Dec-2019.
        pick(d, R.id.from, R.id.monthLst, 1, R.id.year, 2015);
        pick(d, R.id.to, R.id.monthLst, 11, R.id.year, 2019);
        click(d.findViewById(R.id.ok));
        go(5);
        d = add(R.id.addNew, R.id.projectName, "Rocket", R.id.projectDetail, "Flies", R.id.role, "Lead",
                R.id.teamSize, "4");
        // monthLst 6 with year 2 is saved as "6 Months", as the file check below asserts.
        pick(d, R.id.prjDuration, R.id.monthLst, 6, R.id.year, 2);
        click(d.findViewById(R.id.ok));
        type(go(6), R.id.careerObjective, "All true");
        go(7);
        click(add(R.id.addNew, R.id.refName, "Bob", R.id.refDesignation, "Boss", R.id.refOrganization, "Acme",
                R.id.refContactNo, "777", R.id.refEmail, "bob@x.org").findViewById(R.id.ok));
        go(8);
        // Fills each Other Details section in turn; only the first two get a detail text, the rest
        // keep it empty.
        for (int i = 0; i < OTHER_ADD.length; i++) {
            click(add(OTHER_ADD[i], R.id.title, "T" + i, R.id.detail, i < 2 ? "D" + i : "").findViewById(R.id.ok));
        }

        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();

        JSONObject f = file("full");
        // Compared as a JSON string, so key order and every value, the gender and marital labels
        // included, must match exactly.
        assertEquals("{\"Name\":\"Ann Lee\",\"EmailId\":\"ann@x.org\",\"ContactNo\":\"555\",\"Address\":\"1 Road\","
                + "\"City\":\"Town\",\"State\":\"Shire\",\"Pincode\":\"123\",\"Nationality\":\"Nat\",\"DOB\":\"1990\","
                + "\"Gender\":\"Female\",\"MaritalStatus\":\"Married\",\"Passport\":\"P1\"}", f.get("contactInfo").toString());
        assertEquals("Curriculum", f.getJSONObject("resumeHeading").get("resumeHeading"));
        assertEquals("Grow", f.getJSONObject("CareerObjective").get("CareerObjective"));
        assertEquals("Ten years", f.getJSONObject("briefSummary").get("briefSummary"));
        assertEquals("[{\"Degree\":\"BSc\",\"Institute\":\"Inst\",\"University\":\"Uni\",\"YearOfPassing\":\"2012\","
                + "\"Percentage\":\"80\",\"IsPassed\":\"Graduated\",\"PercentFormat\":\"Percentage\"}]",
                f.get("educationDetail").toString());
        assertEquals("[{\"Company\":\"Acme\",\"Designation\":\"Dev\",\"From\":\"Feb-2015\",\"To\":\"Dec-2019\","
                + "\"IsPreviousEmp\":\"Previously Employed\",\"responsibility\":\"Code\"}]", f.get("workExperience").toString());
        assertEquals("[{\"ProjectName\":\"Rocket\",\"ProjectDetail\":\"Flies\",\"Role\":\"Lead\","
                + "\"ProjectDuration\":\"6 Months\",\"TeamSize\":\"4\"}]", f.get("projectDetail").toString());
        assertEquals("All true", f.getJSONObject("declaration").get("declaration"));
        assertEquals("[{\"ReferenceName\":\"Bob\",\"ReferenceDesignation\":\"Boss\",\"ReferenceOrganization\":\"Acme\","
                + "\"ReferenceContactNo\":\"777\",\"ReferenceEmail\":\"bob@x.org\"}]", f.get("referenceDetail").toString());
        JSONObject other = f.getJSONObject("otherDetail");
        for (int i = 0; i < OTHER_KEYS.length; i++) {
            assertEquals("[{\"Title\":\"T" + i + "\",\"Detail\":\"" + (i < 2 ? "D" + i : "") + "\"}]",
                    other.get(OTHER_KEYS[i]).toString());
        }
        assertEquals(new JSONObject(amy).toString(), file("amy").toString());
        // Save leaves the editor for the resume format fragment of this profile and shows the save
        // toast.
        Fragment shown = activity.getFragmentManager().findFragmentById(R.id.container);
        assertEquals("ResumeFormatPageFragment", shown.getTag());
        assertEquals("full", shown.getArguments().getString("ProfileName"));
        assertEquals(app().getString(R.string.save_msg), ShadowToast.getTextOfLatestToast());

        // Reopening from the list checks that every field, radio and row is loaded back from the
        // file.
        reopen("full");
        p = page();
        assertEquals("Ann Lee|ann@x.org|555|1 Road|Town|Shire|123|Nat|1990|P1", text(p, R.id.name) + "|"
                + text(p, R.id.email) + "|" + text(p, R.id.contactNo) + "|" + text(p, R.id.address) + "|"
                + text(p, R.id.city) + "|" + text(p, R.id.state) + "|" + text(p, R.id.pincode) + "|"
                + text(p, R.id.nationality) + "|" + text(p, R.id.txtDOB) + "|" + text(p, R.id.passportDetail));
        assertTrue(checked(p, R.id.rdbFemale) && checked(p, R.id.rdbMarried));
        String[] titles = titles();
        for (int i = 0; i < 9; i++) {
            p = go(i);
            // Child 1 of the tab strip must carry the title of the page now shown.
            TextView tab = (TextView) ((ViewGroup) activity.findViewById(R.id.pgStrip)).getChildAt(1);
            assertEquals(titles[i], tab.getText().toString());
            // The page header is read from title on pages 1, 2 and 6 and from txt1 elsewhere; page
            // 0 gets no header check.
            if (i > 0) assertEquals(titles[i], text(p, i == 1 || i == 2 || i == 6 ? R.id.title : R.id.txt1));
        }
        assertEquals("Curriculum", text(go(1), R.id.edtResumeHeading));
        assertEquals("Grow|Ten years", text(go(2), R.id.edtCareerObjective) + "|" + text(page(), R.id.edtBriefSummary));
        go(3);
        assertEquals(List.of("BSc"), rows(R.id.lst));
        // Each list page is checked through its row's edit dialog, which is then closed with
        // Cancel.
        click(row(R.id.lst, 0).findViewById(R.id.imgEdit));
        d = dialog().getWindow().getDecorView();
        assertEquals("BSc|Inst|Uni|2012|80", text(d, R.id.degree) + "|" + text(d, R.id.institute) + "|"
                + text(d, R.id.university) + "|" + text(d, R.id.yrOfPassing) + "|" + text(d, R.id.percentage));
        assertTrue(checked(d, R.id.rdbPassedYes) && checked(d, R.id.rdbYes));
        click(d.findViewById(R.id.cancel));
        go(4);
        assertEquals(List.of("Acme"), rows(R.id.lst));
        click(row(R.id.lst, 0).findViewById(R.id.imgEdit));
        d = dialog().getWindow().getDecorView();
        assertEquals("Acme|Dev|Feb-2015|Dec-2019|Code", text(d, R.id.company) + "|" + text(d, R.id.designation)
                + "|" + text(d, R.id.from) + "|" + text(d, R.id.to) + "|" + text(d, R.id.responsibility));
        assertTrue(checked(d, R.id.rdbPreviousCmp));
        click(d.findViewById(R.id.cancel));
        go(5);
        assertEquals(List.of("Rocket"), rows(R.id.lst));
        click(row(R.id.lst, 0).findViewById(R.id.imgEdit));
        d = dialog().getWindow().getDecorView();
        assertEquals("Rocket|Flies|Lead|6 Months|4", text(d, R.id.projectName) + "|" + text(d, R.id.projectDetail)
                + "|" + text(d, R.id.role) + "|" + text(d, R.id.prjDuration) + "|" + text(d, R.id.teamSize));
        click(d.findViewById(R.id.cancel));
        assertEquals("All true", text(go(6), R.id.careerObjective));
        go(7);
        assertEquals(List.of("Bob"), rows(R.id.lst));
        click(row(R.id.lst, 0).findViewById(R.id.imgEdit));
        d = dialog().getWindow().getDecorView();
        assertEquals("Bob|Boss|Acme|777|bob@x.org", text(d, R.id.refName) + "|" + text(d, R.id.refDesignation)
                + "|" + text(d, R.id.refOrganization) + "|" + text(d, R.id.refContactNo) + "|" + text(d, R.id.refEmail));
        click(d.findViewById(R.id.cancel));
        go(8);
        for (int i = 0; i < OTHER_LISTS.length; i++) {
            assertEquals(List.of("T" + i), rows(OTHER_LISTS[i]));
        }
    }

    @Test
    public void leavingAPageSavesItAndBackWritesTheProfile() throws Exception {
        newProfile("leave");
        type(page(), R.id.name, "Cy");
        type(go(1), R.id.edtResumeHeading, "Head");
        // Text typed on the page still shown is not yet in ResumeModel; it is copied there when
        // the page is left.
        assertEquals("", ResumeModel.resumeHeading.optString("resumeHeading"));
        go(2);
        assertEquals("Cy", ResumeModel.contactInfo.optString("Name"));
        assertEquals("Head", ResumeModel.resumeHeading.optString("resumeHeading"));
        // Leaving pages only updates memory: the file has zero length, and File.length also gives
        // 0 for an absent file.
        assertEquals(0, new File(resumeDir(), "leave.js").length());
        type(page(), R.id.edtCareerObjective, "Aim");
        // Back also saves the page shown, so the objective typed on page 2 reaches the file.
        activity.onBackPressed();
        idle();
        // Leaving with required fields empty only notes it; the profile is written all the same.
        assertEquals(app().getString(R.string.no_primary_details),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONObject f = file("leave");
        assertEquals("Cy|Head|Aim", f.getJSONObject("contactInfo").get("Name") + "|"
                + f.getJSONObject("resumeHeading").get("resumeHeading") + "|"
                + f.getJSONObject("CareerObjective").get("CareerObjective"));
        // Back has left the editor, so the pager is no longer in the layout.
        assertNull(activity.findViewById(R.id.profilePager));
    }

    @Test
    public void saveWithARequiredContactFieldEmptyNotesItAndMarksTheContactPage() throws Exception {
        newProfile("lack");
        // The email is left empty while the name and number are filled.
        type(page(), R.id.name, "Dee", R.id.contactNo, "1");
        go(3);
        // Saving from page 3 still checks the required contact fields.
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app().getString(R.string.no_primary_details), shadowOf(notice).getMessage().toString());
        // Nothing is written while a required field is empty.
        assertEquals(0, new File(resumeDir(), "lack.js").length());
        // Confirming the notice moves the pager to page 0 and sets an error only on the empty
        // email field; the editor stays open.
        click(notice.getButton(AlertDialog.BUTTON_POSITIVE));
        assertEquals(0, pager().getCurrentItem());
        View p = page();
        assertNull(((EditText) p.findViewById(R.id.name)).getError());
        assertNull(((EditText) p.findViewById(R.id.contactNo)).getError());
        assertEquals(app().getString(R.string.error_msg_enter_emailid), ((EditText) p.findViewById(R.id.email)).getError());
        assertNotNull(pager());
        // Filled in, the same Save writes the profile.
        type(p, R.id.email, "d@x.org");
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals("d@x.org", file("lack").getJSONObject("contactInfo").get("EmailId"));
    }

    @Test
    public void backFromTheSavedResumeSavesThePageShown() throws Exception {
        newProfile("back");
        type(page(), R.id.name, "Ann", R.id.email, "a@x.org", R.id.contactNo, "1");
        go(3);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        activity.onBackPressed();
        idle();
        // The name edited after coming back, saved when page 1 is reached, must replace the value
        // from the first save.
        type(page(), R.id.name, "Bea");
        go(1);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        assertEquals("Bea", file("back").getJSONObject("contactInfo").get("Name"));
    }

    @Test
    public void contactGenderAndMaritalStatusAreRestoredAndCleared() throws Exception {
        grantStorage();
        // Every contact key is written directly, with Gender Male and MaritalStatus Single.
        writeProfile("gm", "{\"contactInfo\":{\"Name\":\"Eve\",\"EmailId\":\"e@x\",\"ContactNo\":\"2\",\"Address\":\"\","
                + "\"City\":\"\",\"State\":\"\",\"Pincode\":\"\",\"Nationality\":\"\",\"DOB\":\"\",\"Passport\":\"\","
                + "\"Gender\":\"Male\",\"MaritalStatus\":\"Single\"}}");
        reopen("gm");
        View p = page();
        assertTrue(checked(p, R.id.rdbMale) && checked(p, R.id.rdbSingle));
        // removeGender unchecks both gender radios, and the saved file then stores an empty
        // Gender.
        click(p.findViewById(R.id.removeGender));
        assertFalse(checked(p, R.id.rdbMale) || checked(p, R.id.rdbFemale));
        check(p, R.id.rdbMarried);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        JSONObject c = file("gm").getJSONObject("contactInfo");
        assertEquals("|Married", c.get("Gender") + "|" + c.get("MaritalStatus"));
        reopen("gm");
        p = page();
        assertFalse(checked(p, R.id.rdbMale) || checked(p, R.id.rdbFemale));
        assertTrue(checked(p, R.id.rdbMarried));
        // Clearing the marital status and leaving by back stores it as an empty string.
        click(p.findViewById(R.id.removeMaritalStatus));
        activity.onBackPressed();
        idle();
        assertEquals("", file("gm").getJSONObject("contactInfo").get("MaritalStatus"));
    }

    @Test
    public void declarationFromTheReadyListAndEachPagesHelp() throws Exception {
        newProfile("decl");
        String[] titles = titles();
        // Pages 1 to 8 each have a help icon whose dialog shows the page title and a non-empty
        // text. Each dialog is dismissed before the next page.
        for (int i = 1; i < 9; i++) {
            click(go(i).findViewById(R.id.helpTip));
            View help = dialog().getWindow().getDecorView();
            assertEquals(titles[i], text(help, R.id.title));
            assertFalse(text(help, R.id.help).isEmpty());
            dialog().dismiss();
        }
        View p = go(6);
        click(p.findViewById(R.id.helpTip));
        // Page 6's help must be the declaration text itself.
        assertEquals(app().getString(R.string.helpDeclaration), text(dialog().getWindow().getDecorView(), R.id.help));
        dialog().dismiss();
        type(p, R.id.careerObjective, "Mine");
        click(p.findViewById(R.id.addNew));
        Dialog list = dialog();
        ListView choices = list.findViewById(R.id.lst);
        String ready = app().getResources().getStringArray(R.array.arrDeclaration)[1];
        // Choosing entry 1 of the ready-made list closes the list and replaces what was typed.
        choices.performItemClick(choices.getChildAt(1), 1, 1);
        idle();
        assertFalse(list.isShowing());
        assertEquals(ready, text(p, R.id.careerObjective));
        go(7);
        // Leaving page 6 copies the chosen text into ResumeModel.declaration.
        assertEquals(ready, ResumeModel.declaration.get("declaration"));
    }

    @Test
    public void listDialogsRequireTheirFieldEditInPlaceAndDeleteAfterAsking() throws Exception {
        newProfile("lists");
        // Each row holds a page index, the required field's id and the error string expected when
        // that field is blank.
        int[][] pages = {{3, R.id.degree, R.string.error_msg_educ_no_degree},
                {4, R.id.company, R.string.error_msg_work_no_company},
                {5, R.id.projectName, R.string.error_msg_proj_no_proj_name},
                {7, R.id.refName, R.string.error_msg_ref_no_name}};
        // Read straight from ResumeModel and index-aligned with pages and keys.
        JSONArray[] models = {ResumeModel.educationDetail, ResumeModel.workExperience, ResumeModel.projectDetail,
                ResumeModel.referenceDetail};
        String[] keys = {"Degree", "Company", "ProjectName", "ReferenceName"};
        for (int k = 0; k < pages.length; k++) {
            int[] pg = pages[k];
            go(pg[0]);
            // Two spaces count as blank: OK keeps the dialog open and sets the field's error.
            View d = add(R.id.addNew, pg[1], "  ");
            click(d.findViewById(R.id.ok));
            assertTrue(dialog().isShowing());
            assertEquals(app().getString(pg[2]), ((EditText) d.findViewById(pg[1])).getError());
            type(d, pg[1], "A");
            click(d.findViewById(R.id.ok));
            assertFalse(dialog().isShowing());
            click(add(R.id.addNew, pg[1], "B").findViewById(R.id.ok));
            // Editing a row (tapping it) replaces it where it stands.
            ListView list = page().findViewById(R.id.lst);
            // Tapping row 0 opens its edit dialog, and the edit replaces the row in place, so the
            // order becomes C, B and not B, C.
            list.performItemClick(list.getChildAt(0), 0, 0);
            idle();
            d = dialog().getWindow().getDecorView();
            assertEquals("A", text(d, pg[1]));
            type(d, pg[1], "C");
            click(d.findViewById(R.id.ok));
            assertEquals(List.of("C", "B"), rows(R.id.lst));
            // The negative answer keeps the row; the message quotes the row's text.
            assertEquals("Do you want to delete C?", delete(row(R.id.lst, 0), AlertDialog.BUTTON_NEGATIVE));
            assertEquals(List.of("C", "B"), rows(R.id.lst));
            delete(row(R.id.lst, 0), AlertDialog.BUTTON_POSITIVE);
            assertEquals(List.of("B"), rows(R.id.lst));
            // Deleting leaves the in-memory model with the single remaining entry.
            assertEquals(1, models[k].length());
            assertEquals("B", models[k].getJSONObject(0).get(keys[k]));
        }
    }

    @Test
    public void currentEmploymentIsStoredTillToday() throws Exception {
        newProfile("work");
        go(4);
        View d = add(R.id.addNew, R.id.company, "Now Inc");
        pick(d, R.id.from, R.id.monthLst, 0, R.id.year, 2020);
        pick(d, R.id.to, R.id.monthLst, 0, R.id.year, 2021);
        // Choosing current employment disables and empties To, dropping the Jan-2021 picked
        // before.
        check(d, R.id.rdbCurrentCmp);
        EditText to = d.findViewById(R.id.to);
        assertFalse(to.isEnabled());
        assertEquals("", to.getText().toString());
        click(d.findViewById(R.id.ok));
        JSONObject w = ResumeModel.workExperience.getJSONObject(0);
        // The stored To is the literal "Till Today" instead of a date.
        assertEquals("Jan-2020|Till Today|Current Employed", w.get("From") + "|" + w.get("To") + "|" + w.get("IsPreviousEmp"));
        click(row(R.id.lst, 0).findViewById(R.id.imgEdit));
        d = dialog().getWindow().getDecorView();
        to = d.findViewById(R.id.to);
        assertTrue(checked(d, R.id.rdbCurrentCmp));
        assertFalse(to.isEnabled());
        assertEquals("", to.getText().toString());
        // Back to a past job, To is typed again.
        check(d, R.id.rdbPreviousCmp);
        assertTrue(to.isEnabled());
        // monthLst 2 is March, so the new To saves as Mar-2022.
        pick(d, R.id.to, R.id.monthLst, 2, R.id.year, 2022);
        click(d.findViewById(R.id.ok));
        w = ResumeModel.workExperience.getJSONObject(0);
        assertEquals("Mar-2022|Previously Employed", w.get("To") + "|" + w.get("IsPreviousEmp"));
        // Editing kept one entry and did not add a second.
        assertEquals(1, ResumeModel.workExperience.length());
    }

    @Test
    public void draggingARowReordersEducationWorkAndProjects() throws Exception {
        newProfile("drag");
        int[][] pages = {{3, R.id.degree}, {4, R.id.company}, {5, R.id.projectName}};
        for (int[] pg : pages) {
            go(pg[0]);
            for (String name : new String[] {"A", "B", "C"}) {
                click(add(R.id.addNew, pg[1], name).findViewById(R.id.ok));
            }
            // Traced on A,B,C: dropping 0 onto 2 gives B,C,A; 2 onto 0 gives A,B,C again; a drop
            // below the rows (-1) changes nothing; 0 onto 1 leaves B,A,C for the file check.
            drop(0, 2);
            assertEquals(List.of("B", "C", "A"), rows(R.id.lst));
            drop(2, 0);
            assertEquals(List.of("A", "B", "C"), rows(R.id.lst));
            drop(1, -1);
            assertEquals(List.of("A", "B", "C"), rows(R.id.lst));
            drop(0, 1);
        }
        // Back writes all three reordered lists to the file: B first among projects, A second in
        // education, C third in work.
        activity.onBackPressed();
        idle();
        JSONObject f = file("drag");
        assertEquals("B", f.getJSONArray("projectDetail").getJSONObject(0).get("ProjectName"));
        assertEquals("A", f.getJSONArray("educationDetail").getJSONObject(1).get("Degree"));
        assertEquals("C", f.getJSONArray("workExperience").getJSONObject(2).get("Company"));
    }

    /** Drops row from onto row to (or below the rows for -1) of the page's list, as a drag does. */
    void drop(int from, int to) {
        DragListView list = page().findViewById(R.id.lst);
        // For -1 the target is row 0 only so the lookup succeeds; its position is not used in that
        // case.
        View target = list.getChildAt(Math.max(to, 0));
        // y lands 2 pixels inside the target row's top, or 5 pixels under the last row for -1; for
        // example, a row with top 120 gives y=122.
        float y = to < 0 ? list.getChildAt(list.getChildCount() - 1).getBottom() + 5 : target.getTop() + 2;
        // The source row's index travels as the clip's plain text; x is fixed at 5.
        list.onDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).setX(5).setY(y)
                .setClipData(ClipData.newPlainText("holder string", String.valueOf(from))).build());
        idle();
    }

    @Test
    public void otherDetailSectionsAddEditAndDeleteRows() throws Exception {
        newProfile("other");
        go(8);
        for (int i = 0; i < OTHER_ADD.length; i++) {
            click(add(OTHER_ADD[i], R.id.title, "one").findViewById(R.id.ok));
            click(add(OTHER_ADD[i], R.id.title, "two").findViewById(R.id.ok));
            ListView list = page().findViewById(OTHER_LISTS[i]);
            // Row 1 is edited by tapping it and row 0 through its edit icon; both paths replace
            // the row in place.
            list.performItemClick(list.getChildAt(1), 1, 1);
            idle();
            View d = dialog().getWindow().getDecorView();
            assertEquals("two", text(d, R.id.title));
            type(d, R.id.title, "2nd");
            click(d.findViewById(R.id.ok));
            click(list.getChildAt(0).findViewById(R.id.imgEdit));
            type(dialog().getWindow().getDecorView(), R.id.title, "1st");
            click(dialog().findViewById(R.id.ok));
            assertEquals(List.of("1st", "2nd"), rows(OTHER_LISTS[i]));
            assertEquals("Do you want to delete 1st?", delete(list.getChildAt(0), AlertDialog.BUTTON_POSITIVE));
            assertEquals(List.of("2nd"), rows(OTHER_LISTS[i]));
            // Rows are stored as Title and Detail objects, and a detail left untyped saves as an
            // empty string.
            assertEquals("[{\"Title\":\"2nd\",\"Detail\":\"\"}]",
                    ResumeModel.otherDetail.get(OTHER_KEYS[i]).toString());
        }
    }

    static boolean checked(View root, int id) {
        return ((CompoundButton) root.findViewById(id)).isChecked();
    }

    /**
     * Index-aligned: rows added with OTHER_ADD[i] appear in OTHER_LISTS[i] and are saved under
     * OTHER_KEYS[i].
     */
    static final int[] OTHER_ADD = {R.id.addSkill, R.id.addAchievements, R.id.addHobby, R.id.addLang,
            R.id.addInterest, R.id.addStrength};
    static final int[] OTHER_LISTS = {R.id.lstSkill, R.id.lstAchievments, R.id.lstHobby, R.id.lstLang,
            R.id.lstInterest, R.id.lstStrength};
    static final String[] OTHER_KEYS = {"SkillDetail", "AchievementDetail", "HobbyDetail", "LanguageDetail",
            "AreaInterestDetail", "StrengthDetail"};
}
