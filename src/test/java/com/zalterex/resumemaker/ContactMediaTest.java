/*
 * Robolectric tests of the contact page's photo and signature. Most tests start from a new
 * profile, go through the picker chooser, the crop screen or the drawing dialog, then check the
 * files in the picture folder, the images shown and the remove buttons. Results are fed back to
 * the editor with receiveResult, and the crop screen runs as an activity of its own. The activity
 * is built through an ActivityController kept in screen, so a test can replay lifecycle steps.
 * Helpers at the end build images, decode saved files and compare colours.
 */
package com.zalterex.resumemaker;

import static com.zalterex.resumemaker.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.svisticate4.resumebuilder.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowToast;

/** Contact page: photo and signature, picked through the chooser and the crop screen, or drawn. */
@RunWith(RobolectricTestRunner.class)
public class ContactMediaTest {

    /**
     * view() and the other lookups read from whichever activity this holds; some tests replace it
     * with a fresh start().
     */
    MainActivity activity;
    /**
     * Set only by openNew; lets a test pause, stop and resume the same activity, as when another
     * app covers it.
     */
    ActivityController<MainActivity> screen;

    @Before
    public void decodeAsOnADevice() {
        ShadowBitmapFactory.setAllowInvalidImageData(false); // no bitmap from a missing or broken file
    }

    @Test
    public void photoIsPickedCroppedSavedShownAndRemoved() throws Exception {
        openNew("anna");
        click(view(R.id.uploadPhoto));
        // The upload button starts a chooser for a result; its wrapped target resolves to the
        // gallery activity registered in openNew.
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Intent target = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("org.test.gallery.Pick", target.getComponent().getClassName());
        // The 40x30 red image is picked and cropped with the crop screen's defaults; assertShows
        // below expects the same 40x30 size.
        crop(pick(chooser, image("red.png", Color.RED)), true);

        // The photo is stored as <profile>.png in the picture folder; a signature would be
        // <profile>_sign.jpeg, which must not appear here.
        File photo = new File(pictureDir(), "anna.png");
        assertColor(Color.RED, decoded(photo));
        assertShows(R.id.uploadPhoto, 40, 30);
        assertEquals(View.VISIBLE, view(R.id.removePhoto).getVisibility());
        assertFalse(new File(pictureDir(), "anna_sign.jpeg").exists());

        click(view(R.id.removePhoto));
        assertFalse(photo.exists());
        // After removal the button shows its placeholder again, recognised by the resource id the
        // drawable was created from.
        assertEquals(R.drawable.profile_pic, resId(R.id.uploadPhoto));
        assertEquals(View.GONE, view(R.id.removePhoto).getVisibility());
    }

    @Test
    public void drawnSignatureIsSavedOnOkAndNotOnCancel() throws Exception {
        openNew("ben");
        File sign = new File(pictureDir(), "ben_sign.jpeg");
        // Choosing Draw opens a dialog that holds the signature pad.
        click(view(R.id.rdbDrawSign));
        Dialog dialog = ShadowDialog.getLatestDialog();
        draw(dialog.findViewById(R.id.signaturePad));
        // Cancel closes the dialog without writing the signature file, and the remove button stays
        // hidden.
        click(dialog.findViewById(R.id.cancel));
        assertFalse(dialog.isShowing());
        assertFalse(sign.exists());
        assertEquals(View.GONE, view(R.id.removeSign).getVisibility());

        // Switching to Image and back to Draw offers the drawing surface again.
        click(view(R.id.rdbImgSign));
        // Image starts the picker for a result; the request is taken off the queue here and not
        // answered.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        click(view(R.id.rdbDrawSign));
        dialog = ShadowDialog.getLatestDialog();
        View pad = dialog.findViewById(R.id.signaturePad);
        draw(pad);
        // Renders the pad into an offscreen 400x200 canvas to inspect what the stroke recorded.
        Canvas canvas = new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
        pad.draw(canvas); // the stroke is on the surface (Robolectric's canvas keeps paths, not pixels)
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // draw() dispatches five touch events (down, three moves, up), and the first recorded path
        // must hold five points.
        assertEquals(5, ((ShadowLegacyPath) Shadow.extract(drawn.getDrawnPath(0))).getPoints().size());
        click(dialog.findViewById(R.id.ok));
        assertFalse(dialog.isShowing());
        // Whatever size the pad writes, the signature view must show a bitmap of exactly that
        // size.
        Bitmap saved = decoded(sign);
        assertShows(R.id.signature, saved.getWidth(), saved.getHeight());
        assertEquals(View.VISIBLE, view(R.id.removeSign).getVisibility());

        click(view(R.id.removeSign));
        assertFalse(sign.exists());
        // Removing the signature deletes the file and brings back the signature placeholder
        // drawable.
        assertEquals(R.drawable.signature, resId(R.id.signature));
        assertEquals(View.GONE, view(R.id.removeSign).getVisibility());
    }

    @Test
    public void signatureImageIsPickedCroppedAndSaved() throws Exception {
        openNew("cara");
        click(view(R.id.rdbImgSign));
        crop(pick(shadowOf(activity).getNextStartedActivityForResult(), image("blue.png", Color.BLUE)), true);

        assertColor(Color.BLUE, decoded(new File(pictureDir(), "cara_sign.jpeg")));
        // Picking a signature image writes only the _sign.jpeg file; the photo file must stay
        // absent.
        assertFalse(new File(pictureDir(), "cara.png").exists());
        assertShows(R.id.signature, 40, 30);
        assertEquals(View.VISIBLE, view(R.id.removeSign).getVisibility());
    }

    @Test
    public void signTypeIsSavedInTheProfileAndRestored() throws Exception {
        openNew("dora");
        click(view(R.id.rdbImgSign));
        // The picker request is drained unanswered, which leaves Image selected.
        shadowOf(activity).getNextStartedActivityForResult();
        // Back from the editor writes the profile file, Sign choice included.
        activity.onBackPressed();
        idle();
        String json = new String(Files.readAllBytes(new File(resumeDir(), "dora.js").toPath()));
        assertEquals("Image", new JSONObject(json).getJSONObject("contactInfo").getString("Sign"));

        // A fresh activity reads the profile back. The latest dialog is kept so the test can show
        // that restoring the choice opens no new one.
        activity = start();
        Dialog before = ShadowDialog.getLatestDialog();
        editRow(0);
        assertTrue(((RadioButton) view(R.id.rdbImgSign)).isChecked());
        // Restoring the choice neither opens the picker nor the drawing dialog.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void returnFromThePickerAfterBackFromTheResumeKeepsWhatWasTyped() throws Exception {
        openNew("jo");
        ((EditText) view(R.id.name)).setText("Jo");
        ((EditText) view(R.id.email)).setText("jo@x.org");
        ((EditText) view(R.id.contactNo)).setText("5");
        // Draw and then Cancel leave no signature. Page 3 and Save then leave the editor, and back
        // returns to it.
        click(view(R.id.rdbDrawSign));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.cancel));
        ((ViewPager) view(R.id.profilePager)).setCurrentItem(3);
        shadowOf(activity).clickMenuItem(R.id.action_save);
        idle();
        activity.onBackPressed();
        idle();
        ((EditText) view(R.id.name)).setText("Kay");
        click(view(R.id.rdbImgSign));
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        // Captured so the replay can be shown to open no dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        screen.pause().stop().restart().resume(); // the picker covered the app and is left
        idle();
        assertEquals("Kay", ((EditText) view(R.id.name)).getText().toString());
        assertTrue(((RadioButton) view(R.id.rdbImgSign)).isChecked());
        assertSame(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void savedPhotoShowsInListRowAndSignatureOnResume() throws Exception {
        // Permission is granted and the files are written before start, so the list meets them on
        // its first display.
        grantStorage();
        writeProfile("eli", contact("Eli Ward", "eli@example.com", "555-0303"));
        // One profile gets a 48x36 photo and a 60x20 signature, the other gets none, so both kinds
        // of row can be compared.
        save(Bitmap.createBitmap(48, 36, Bitmap.Config.ARGB_8888), new File(pictureDir(), "eli.png"));
        save(Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888), new File(pictureDir(), "eli_sign.jpeg"));
        writeProfile("fay", contact("Fay Ng", "fay@example.com", "555-0404"));
        activity = start();
        ListView list = activity.findViewById(R.id.lst);
        // List order is not assumed: the index of the profile with pictures comes from the adapter
        // item, and the other row is 1 minus it.
        int eli = "eli".equals(list.getItemAtPosition(0)) ? 0 : 1;
        Drawable pic = ((ImageView) list.getChildAt(eli).findViewById(R.id.profilePic)).getDrawable();
        // The row shows the saved photo itself, recognised by its 48-pixel width.
        assertEquals(48, ((BitmapDrawable) pic).getBitmap().getWidth());
        Drawable none = ((ImageView) list.getChildAt(1 - eli).findViewById(R.id.profilePic)).getDrawable();
        assertEquals(R.drawable.profile_pic, shadowOf(none).getCreatedFromResId());

        list.performItemClick(list.getChildAt(eli), eli, eli);
        idle();
        // Opening the profile that has a saved signature makes the sign view visible; the other
        // profile leaves it gone.
        assertEquals(View.VISIBLE, view(R.id.sign).getVisibility());
        activity.onBackPressed();
        idle();
        list = activity.findViewById(R.id.lst);
        list.performItemClick(list.getChildAt(1 - eli), 1 - eli, 1 - eli);
        idle();
        assertEquals(View.GONE, view(R.id.sign).getVisibility());
    }

    @Test
    public void failedCropsSaveNothing() throws Exception {
        openNew("gus");
        File photo = new File(pictureDir(), "gus.png");
        // A picked file that is no image is cropped (copied) but cannot be resized: error toast.
        File text = new File(app().getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "not an image".getBytes());
        click(view(R.id.uploadPhoto));
        crop(pick(shadowOf(activity).getNextStartedActivityForResult(), text), true);
        // The editor reports the failure with the error_msg toast and writes no photo.
        assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(photo.exists());
        assertEquals(View.GONE, view(R.id.removePhoto).getVisibility());

        // A source the crop screen cannot read returns its error code; nothing is saved.
        click(view(R.id.uploadPhoto));
        // gone.png is never written, so the crop screen has no source to read.
        IntentForResult cropping = pick(shadowOf(activity).getNextStartedActivityForResult(),
                new File(app().getCacheDir(), "gone.png"));
        // The error result code is handed back to the editor like any other result.
        assertEquals(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, crop(cropping, true));
        // A cancelled crop saves nothing either.
        click(view(R.id.uploadPhoto));
        // Cancel is pressed this time, so the placeholder must stay in place.
        crop(pick(shadowOf(activity).getNextStartedActivityForResult(), image("c.png", Color.RED)), false);
        assertFalse(photo.exists());
        assertEquals(R.drawable.profile_pic, resId(R.id.uploadPhoto));
    }

    @Test
    public void cameraIsOfferedAndItsCaptureFileCropped() throws Exception {
        // Registering a camera activity for ACTION_IMAGE_CAPTURE makes the editor put a camera
        // intent among the chooser's initial intents.
        ResolveInfo camera = resolveInfo("org.test.camera.Shoot");
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openNew("hal");
        click(view(R.id.uploadPhoto));
        IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent shoot = (Intent) chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("org.test.camera.Shoot", shoot.getComponent().getClassName());
        Uri output = shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture target handed over as EXTRA_OUTPUT is pickImage.png in the picture folder.
        assertEquals(new File(pictureDir(), "pickImage.png").getPath(), output.getPath());

        // The camera writes the capture file and returns no data.
        save(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888), new File(output.getPath()));
        // Null data is the camera case: the editor must fall back to the capture file and start
        // the crop screen for it.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        idle();
        crop(shadowOf(activity).getNextStartedActivityForResult(), true);
        // The 50x50 capture keeps its full width through the crop.
        assertEquals(50, decoded(new File(pictureDir(), "hal.png")).getWidth());
    }

    @Test
    public void withoutStoragePermissionNothingStarts() throws Exception {
        // grantStorage is not called, so the app holds no storage permission.
        writeProfile("ivy", contact("Ivy Lo", "ivy@example.com", "555-0505"));
        activity = start();
        editRow(0);
        click(view(R.id.uploadPhoto));
        click(view(R.id.rdbDrawSign));
        // Drains every started request; each one must be a permission request and never the
        // picker.
        for (IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.intent.getAction());
        }
        // Draw opens no dialog without the permission.
        assertNull(ShadowDialog.getLatestDialog());
        // The last permission request carries request code 1.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    // ---- steps ----

    void openNew(String name) {
        grantStorage();
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), resolveInfo("org.test.gallery.Pick"));
        activity = (screen = Robolectric.buildActivity(MainActivity.class).setup()).get();
        idle();
        click(activity.findViewById(R.id.addNew));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) d.findViewById(R.id.profileName)).setText(name);
        click(d.findViewById(R.id.ok));
    }

    void editRow(int row) {
        // Opens the row's more popup, then Edit from the application's latest popup window.
        click(((ListView) activity.findViewById(R.id.lst)).getChildAt(row).findViewById(R.id.more));
        click(shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.txtEdit));
    }

    static ResolveInfo resolveInfo(String name) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.name = name;
        // The package is the name up to its last dot; for example org.test.gallery.Pick gives
        // org.test.gallery.
        ri.activityInfo.packageName = name.substring(0, name.lastIndexOf('.'));
        return ri;
    }

    /** The user picks file in the chooser; returns the crop screen started for it. */
    IntentForResult pick(IntentForResult chooser, File file) {
        // Answers the chooser with OK and a file URI; the editor must then start
        // CropImageActivity, which is asserted.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
        IntentForResult cropping = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), cropping.intent.getComponent().getClassName());
        return cropping;
    }

    /** Runs the crop screen, taps Crop (or Cancel) and hands its result back; returns the result code. */
    int crop(IntentForResult cropping, boolean ok) {
        // Built with the editor's own intent, so it loads the same source; setup() brings it to
        // resumed.
        CropImageActivity screen = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
        // The button is found by its visible label; get(0) throws if no view shows that text.
        click(findText(screen.getWindow().getDecorView(), ok ? "Crop" : "Cancel").get(0));
        int code = shadowOf(screen).getResultCode();
        // The crop screen's result code and intent go to the editor as if the screen had finished.
        shadowOf(activity).receiveResult(cropping.intent, code, shadowOf(screen).getResultIntent());
        idle();
        return code;
    }

    static void draw(View pad) {
        // The stroke starts at the first move target and ends at the last, inside the 400x200 area
        // the test renders.
        float[][] points = {{20, 100}, {200, 40}, {380, 150}};
        // MotionEvent.obtain takes down time, event time, action, x, y and meta state.
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 100, 0));
        for (float[] p : points) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 380, 150, 0));
    }

    View view(int id) {
        return activity.findViewById(id);
    }

    int resId(int id) {
        // Reads the resource id that Robolectric records for the shown drawable; tests use it to
        // spot the placeholders.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    void assertShows(int id, int width, int height) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) view(id)).getDrawable()).getBitmap();
        // Compared as one WxH string, so a failure shows both sizes together.
        assertEquals(width + "x" + height, shown.getWidth() + "x" + shown.getHeight());
    }

    static Bitmap decoded(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertNotNull(file + " is no image", bitmap);
        return bitmap;
    }

    static void assertColor(int color, Bitmap bitmap) {
        // Samples only the centre pixel; for example, a 40x30 bitmap is sampled at (20,15).
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Sum of the absolute differences in the red, green and blue channels, with alpha ignored.
        // Pure red against (250,10,5) gives 5+10+5=20, which passes the limit of 30.
        int diff = Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                + Math.abs(Color.blue(pixel) - Color.blue(color));
        assertTrue(Integer.toHexString(pixel), diff < 30);
    }

    static File image(String name, int color) throws Exception {
        // 40x30 is the size that assertShows expects after a crop.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return save(bitmap, new File(app().getCacheDir(), name));
    }

    static File save(Bitmap bitmap, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Always PNG, whatever the file's extension; the quality of 100 has no effect on PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
