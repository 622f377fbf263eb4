/*
 * Drives MainActivity's profile list through its UI under Robolectric. Each test first writes
 * profile files, and sometimes 4 px PNG pictures, with the AppTestSupport helpers, then calls
 * start(). It then taps rows, the per-row popup and the name dialogs. Afterwards it checks the .js
 * files in resumeDir(), the names on the shown rows, the fragment in the container and the action
 * bar title. Every helper reads the activity field, so each test must assign it through start()
 * before using them.
 */
package com.zalterex.resumemaker;

import static com.zalterex.resumemaker.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;
import com.zalterex.resumemaker.format.ResumeFormatPage;
import com.zalterex.resumemaker.manageProfile.ProfileEditorFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The profile list and its jobs, reached from MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {

    /**
     * Set by each test from start(); every helper below reads it, so none may run before it is
     * assigned.
     */
    MainActivity activity;

    /**
     * The files are written before start() so the list reads both profiles when the activity is
     * created.
     */
    private void startWithTwo() throws Exception {
        writeProfile("anna", contact("Anna Bell", "anna@example.com", "555-0101"));
        writeProfile("ben", contact("Ben Cole", "ben@example.com", "555-0202"));
        activity = start();
    }

    private ListView list() {
        return activity.findViewById(R.id.lst);
    }

    /** Names of the shown rows, in list order. */
    private List<String> rows() {
        List<String> names = new ArrayList<>();
        // getChildCount counts only rows laid out on screen, not every adapter item. The isShown
        // check yields an empty list while another fragment covers the list.
        for (int i = 0; list().isShown() && i < list().getChildCount(); i++) {
            names.add(((TextView) list().getChildAt(i).findViewById(R.id.profileName)).getText().toString());
        }
        return names;
    }

    private String sortedRows() {
        // A TreeSet sorts the names and drops repeats, so tests don't depend on list order: rows
        // [ben, anna] give "[anna, ben]".
        return new TreeSet<>(rows()).toString();
    }

    private View row(String name) {
        // Fails with the shown names in the message if name is absent, instead of indexOf giving
        // -1 and getChildAt returning null.
        assertTrue(name + " in " + rows(), rows().contains(name));
        return list().getChildAt(rows().indexOf(name));
    }

    /** Width of the row's picture, to tell a profile's own picture (4 px) from the placeholder. */
    private int pictureWidth(String name) {
        // The cast assumes the row's ImageView holds a BitmapDrawable, for the placeholder as well
        // as for a loaded picture.
        return ((BitmapDrawable) ((ImageView) row(name).findViewById(R.id.profilePic)).getDrawable())
                .getBitmap().getWidth();
    }

    private static void writePicture(String name) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(pictureDir(), name + ".png"))) {
            // A 4x4 bitmap, so pictureWidth can tell it apart from the placeholder by its width
            // alone.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Taps the row's "more" button and the popup entry id. */
    private void popup(String name, int id) {
        // Besides tapping the entry, this checks that the popup hides its create-resume entry and
        // that choosing an entry dismisses the popup.
        click(row(name).findViewById(R.id.more));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(View.GONE, popup.getContentView().findViewById(R.id.txtCreateResume).getVisibility());
        click(popup.getContentView().findViewById(id));
        assertFalse(popup.isShowing());
    }

    private EditText nameField() {
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.profileName);
    }

    /** Types name into the open name dialog, presses OK, returns the field's error (null if none). */
    private String enter(String name) {
        EditText field = nameField();
        // Clears any error left by an earlier attempt in the same dialog, so the returned error
        // belongs to this attempt only.
        field.setError(null);
        field.setText(name);
        click(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok));
        return field.getError() == null ? null : field.getError().toString();
    }

    private Fragment shown() {
        // Whatever fragment currently fills R.id.container, such as the editor or a resume page.
        return activity.getFragmentManager().findFragmentById(R.id.container);
    }

    /** Back returns to the list, titled app_name. */
    private void backToList() {
        activity.onBackPressed();
        // Lets the queued fragment transaction run before the list's visibility and title are
        // checked.
        idle();
        assertTrue(list().isShown());
        assertEquals(activity.getString(R.string.app_name), activity.getActionBar().getTitle().toString());
    }

    private static File js(String name) {
        // Profiles are stored as name + ".js" in resumeDir().
        return new File(resumeDir(), name + ".js");
    }

    @Test
    public void rowsShowPictureWhenItExists() throws Exception {
        writePicture("anna");
        startWithTwo();
        assertEquals("[anna, ben]", sortedRows());
        // Anna has her own 4 px picture, while ben falls back to the placeholder, whose width is
        // not 4.
        assertEquals(4, pictureWidth("anna"));
        assertNotEquals(4, pictureWidth("ben"));
    }

    @Test
    public void addWithoutPermissionOnlyAsks() throws Exception {
        activity = start();
        click(activity.findViewById(R.id.addNew));
        // Without grantStorage, tapping add only requests WRITE_EXTERNAL_STORAGE: no dialog opens
        // and resumeDir stays empty.
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(0, resumeDir().list().length);
    }

    @Test
    public void addRefusesBlankAndListedNamesThenOpensEditor() throws Exception {
        grantStorage();
        startWithTwo();
        click(activity.findViewById(R.id.addNew));
        // A name of blanks gets the no-title error. " anna " matches the existing anna after
        // trimming, so it gets the duplicate error, and the dialog stays open with still only two
        // files.
        assertEquals(activity.getString(R.string.error_msg_create_profile_no_title), enter("  "));
        assertEquals(activity.getString(R.string.error_msg_profile_duplicate), enter(" anna "));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertEquals(2, resumeDir().list().length);
        // An accepted name closes the dialog, writes carl.js and opens the editor titled with that
        // name.
        assertNull(enter("carl"));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(js("carl").exists());
        assertTrue(shown() instanceof ProfileEditorFragment);
        assertEquals("carl", activity.getActionBar().getTitle().toString());
        backToList();
        assertEquals("[anna, ben, carl]", sortedRows());
    }

    @Test
    public void tapOpensResume() throws Exception {
        startWithTwo();
        int position = rows().indexOf("ben");
        // The position doubles as the item id here.
        list().performItemClick(row("ben"), position, position);
        idle();
        Fragment page = shown();
        assertTrue(page instanceof ResumeFormatPage);
        // The "CallFrom" argument marks the page as opened from a saved resume.
        assertEquals(ResumeFormatPage.RESUME_SOURCE, page.getArguments().getString("CallFrom"));
        assertFalse(findText(page.getView(), "Ben Cole").isEmpty());
        backToList();
        assertEquals("[anna, ben]", sortedRows());
    }

    @Test
    public void editOpensEditorWithProfile() throws Exception {
        startWithTwo();
        popup("ben", R.id.txtEdit);
        assertTrue(shown() instanceof ProfileEditorFragment);
        assertEquals("ben", activity.getActionBar().getTitle().toString());
        assertEquals("Ben Cole", ((EditText) shown().getView().findViewById(R.id.name)).getText().toString());
        backToList();
    }

    @Test
    public void renameRefusesCurrentAndListedNames() throws Exception {
        writePicture("anna");
        writePicture("ben");
        startWithTwo();
        popup("ben", R.id.txtRename);
        assertEquals("ben", nameField().getText().toString());
        // Renaming treats the unchanged current name as a duplicate, just like another listed
        // name.
        assertEquals(activity.getString(R.string.error_msg_profile_duplicate), enter("ben"));
        assertEquals(activity.getString(R.string.error_msg_profile_duplicate), enter("anna"));
        assertNull(enter("bert"));
        // The rename replaces ben.js with bert.js and leaves no copy of the old file behind.
        assertEquals("[anna.js, bert.js]", new TreeSet<>(Arrays.asList(resumeDir().list())).toString());
        assertEquals("[anna, bert]", sortedRows());
        // A reused row shows the renamed profile's own (missing) picture, not the one it showed before.
        assertEquals(4, pictureWidth("anna"));
        assertNotEquals(4, pictureWidth("bert"));
    }

    @Test
    public void deleteAsksWithNameThenRemovesFileAndRow() throws Exception {
        startWithTwo();
        popup("ben", R.id.txtDelete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The message is del_confirmation, the profile name and del_confirmation_end joined with
        // nothing between them.
        assertEquals(activity.getString(R.string.del_confirmation) + "ben"
                + activity.getString(R.string.del_confirmation_end), shadowOf(confirm).getMessage().toString());
        // Cancelling keeps the file. The popup is opened again because the first dialog has
        // closed.
        click(confirm.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(js("ben").exists());
        popup("ben", R.id.txtDelete);
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(js("ben").exists());
        assertTrue(js("anna").exists());
        assertEquals("[anna]", rows().toString());
    }

    @Test
    public void duplicateRefusesUnchangedNameThenCopies() throws Exception {
        startWithTwo();
        popup("anna", R.id.txtDuplicate);
        assertEquals("anna", nameField().getText().toString());
        assertEquals(activity.getString(R.string.error_msg_profile_duplicate), enter("anna"));
        assertNull(enter("anna2"));
        // The copy must match the source file byte for byte, compared here as decoded strings.
        assertEquals(new String(Files.readAllBytes(js("anna").toPath())),
                new String(Files.readAllBytes(js("anna2").toPath())));
        assertEquals("[anna, anna2, ben]", sortedRows());
    }

    @Test
    public void scrolledRowsShowOnlyTheirOwnContact() throws Exception {
        writeProfile("anna", contact("Anna Bell", "anna@example.com", "555-0101"));
        for (int i = 1; i <= 8; i++) {
            // Eight empty profiles give enough rows to scroll. Their rows must show empty email
            // and phone, so the joined text is a single space.
            writeProfile("p" + i, "{}");
        }
        activity = start();
        // Down to the end and back up, so anna's row leaves the screen and is reused for another.
        for (int step = 0; step < 24; step++) {
            // Twelve steps of 100 px down, then twelve back up, with idle after each so the list
            // lays out and reuses rows.
            list().scrollListBy(step < 12 ? 100 : -100);
            idle();
            for (String name : rows()) {
                View row = row(name);
                // The row's name is the failure message, so a wrong row is named when another
                // profile's contact leaks into it.
                assertEquals(name, name.equals("anna") ? "anna@example.com 555-0101" : " ",
                        ((TextView) row.findViewById(R.id.emailId)).getText() + " "
                                + ((TextView) row.findViewById(R.id.contactNo)).getText());
            }
        }
    }
}
