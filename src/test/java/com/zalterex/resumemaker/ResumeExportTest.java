/*
 * Exercises the Preview, Mail and Share buttons on a resume page, with PdfDocument replaced by
 * ShadowPdfDocument. open, format, pager and visible come from ResumeFormatTest. The export is
 * checked through the file it writes, Resume_<profile>_Format<n>.pdf in pictureDir(), counting its
 * pages by MediaBox entries, and through the intents it starts: ACTION_VIEW for preview, and a
 * chooser wrapping ACTION_SEND for mail and share. Further tests cover a missing permission, a
 * missing viewer, a failed write and how tall content is split into pages.
 */
package com.zalterex.resumemaker;

import static com.zalterex.resumemaker.AppTestSupport.*;
import static com.zalterex.resumemaker.ResumeFormatTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.svisticate4.resumebuilder.R;
import com.zalterex.resumemaker.format.ResumeExporter;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Preview, Mail and Share on a resume page write the shown format as a PDF and hand it on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPdfDocument.class)
public class ResumeExportTest {

    /**
     * A one-page profile with only contact details.
     */
    static final String SHORT = contact("Eve Park", "eve@example.com", "555-0505");

    /**
     * Exported PDFs land in pictureDir(), not in resumeDir().
     */
    static File pdf(String name) {
        return new File(pictureDir(), name + ".pdf");
    }

    /** The page sizes of a PDF file, after checking it is one. */
    static List<String> pages(File file) throws Exception {
        // Decoded as ASCII because only ASCII markers are searched for; other bytes cannot affect
        // the matches.
        String pdf = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII);
        assertTrue(pdf.startsWith("%PDF-") && pdf.endsWith("%%EOF\n"));
        List<String> sizes = new ArrayList<>();
        // Each page carries a MediaBox in points, so "/MediaBox [0 0 595 841]" adds "595x841".
        Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(pdf);
        while (box.find()) {
            sizes.add(box.group(1) + "x" + box.group(2));
        }
        // The page count must equal the number of MediaBox entries found. The trailing space keeps
        // "/Count 1" from matching "/Count 12".
        assertTrue(pdf.contains("/Count " + sizes.size() + " "));
        return sizes;
    }

    /** The intent inside the chooser started last, after checking the chooser. */
    static Intent chosen(MainActivity activity) {
        // getNextStartedActivity pops the next intent the activity started, so each call consumes
        // one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(activity.getString(R.string.share_result), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        return send;
    }

    static void assertSent(Intent send, String type, String subject, String text, File file) {
        assertEquals(type, send.getType());
        assertEquals(subject, send.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only a prefix is checked, so more text may follow the cover letter text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(file.exists());
    }

    @Test
    public void previewWritesPdfAndOpensViewer() throws Exception {
        grantStorage();
        MainActivity activity = open("eve", SHORT);
        // The format page must already be laid out with a height, since the export draws the
        // laid-out view.
        assertTrue(format(activity, 1).getHeight() > 0);
        click(visible(pager(activity), R.id.btnPreview));

        File file = pdf("Resume_eve_Format1");
        // A single page of 595x841 points.
        assertEquals(Arrays.asList("595x841"), pages(file));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());
    }

    @Test
    public void mailAndShareAttachPdf() throws Exception {
        grantStorage();
        MainActivity activity = open("eve", SHORT);
        click(visible(pager(activity), R.id.btnMail));
        assertSent(chosen(activity), "message/rfc822", activity.getString(R.string.cover_letter_sub),
                activity.getString(R.string.cover_letter_text), pdf("Resume_eve_Format1"));

        // Switching to format 2 changes the file name to ..._Format2, and Share sends it as
        // application/pdf rather than message/rfc822.
        format(activity, 2);
        click(visible(pager(activity), R.id.btnShare));
        assertSent(chosen(activity), "application/pdf", activity.getString(R.string.cover_letter_sub),
                activity.getString(R.string.cover_letter_text), pdf("Resume_eve_Format2"));
        assertEquals(1, pages(pdf("Resume_eve_Format2")).size());
    }

    @Test
    public void dottedNamePreviewsAndMailsPdf() throws Exception {
        grantStorage();
        MainActivity activity = open("j.okafor", SHORT);
        format(activity, 2);
        click(visible(pager(activity), R.id.btnPreview));
        // The dotted profile name is kept whole in the file name.
        File file = pdf("Resume_j.okafor_Format2");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", view.getType());
        assertEquals(Uri.fromFile(file), view.getData());
        assertEquals(1, pages(file).size());

        click(visible(pager(activity), R.id.btnMail));
        assertSent(chosen(activity), "message/rfc822", activity.getString(R.string.cover_letter_sub),
                activity.getString(R.string.cover_letter_text), file);
    }

    @Test
    public void shareAppSendsPdfWithAppText() throws Exception {
        grantStorage();
        MainActivity activity = open("eve", SHORT);
        // Called with a file name of "EveApp" and the "Email" argument, it writes EveApp.pdf and
        // sends it with the message/rfc822 type and the share_app subject and text.
        ResumeExporter.instance.shareApp(format(activity, 1), activity, activity.getString(R.string.app_name),
                "EveApp", "Email");
        assertSent(chosen(activity), "message/rfc822", activity.getString(R.string.share_app_subject),
                activity.getString(R.string.share_app_text), pdf("EveApp"));
    }

    @Test
    public void withoutPermissionAsksAndWithoutViewerToasts() throws Exception {
        MainActivity activity = open("eve", SHORT);
        // All three buttons are pressed while storage permission is still missing.
        for (int button : new int[] {R.id.btnPreview, R.id.btnMail, R.id.btnShare}) {
            click(visible(pager(activity), button));
        }
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // only the permission request was started: no viewer, no chooser
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started.getAction());
        }
        // Nothing was exported without permission.
        assertEquals(0, pictureDir().list().length);

        grantStorage();
        // From here Robolectric refuses to start intents that no activity resolves, so opening the
        // PDF viewer fails. The file is still written, and the failure is reported by a toast.
        shadowOf(app()).checkActivities(true);
        click(visible(pager(activity), R.id.btnPreview));
        assertTrue(pdf("Resume_eve_Format1").exists());
        assertEquals(activity.getString(R.string.activity_not_found_exception_msg), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tallResumeSplitsIntoPages() throws Exception {
        grantStorage();
        StringBuilder work = new StringBuilder();
        // Thirty work entries make every format taller than one page.
        for (int i = 0; i < 30; i++) {
            work.append(i == 0 ? "" : ",").append("{'Company':'Firm ").append(i)
                    .append("','Designation':'Clerk','From':'2001','To':'2002'}");
        }
        MainActivity activity = open("tall", "{'contactInfo':{'Name':'Tal','EmailId':'t@example.com','ContactNo':'1'},"
                + "'workExperience':[" + work + "]}");
        for (int n = 1; n <= 8; n++) {
            ViewGroup root = format(activity, n);
            List<String> shown = texts(root, new ArrayList<>());
            click(visible(pager(activity), R.id.btnPreview));
            List<String> pages = pages(pdf("Resume_tall_Format" + n));
            // a page holds (841 - 2 * 30) points of content, the page width (595 - 2 * 30) being the body's
            double perPage = (841 - 60) / (535.0 / root.getWidth());
            int least = (int) Math.ceil(root.getHeight() / perPage);
            assertTrue("format " + n + ": " + pages.size() + " pages, at least " + least,
                    least > 1 && pages.size() >= least && pages.size() <= least + 1);
            // Every page has the same 595x841 size.
            assertEquals(Arrays.asList("595x841"), new ArrayList<>(new TreeSet<>(pages)));
            // the page on screen is shown as before the export
            assertEquals("format " + n, shown, texts(root, new ArrayList<>()));
        }
    }

    @Test
    public void itemTallerThanPageIsCutAcrossPages() throws Exception {
        grantStorage();
        // Twenty copies of "Objective line\n". The escaped backslash reaches the JSON as \n, which
        // becomes a newline when parsed.
        String objective = new String(new char[20]).replace("\0", "Objective line\\n");
        MainActivity activity = open("long", "{'contactInfo':{'Name':'Lo','EmailId':'l@example.com','ContactNo':'1'},"
                + "'CareerObjective':{'CareerObjective':'" + objective + "'}}");
        for (int n = 1; n <= 8; n++) {
            ViewGroup root = format(activity, n);
            View objectiveView = root.findViewById(R.id.careerObjective);
            // The objective alone, scaled to points, is taller than one page's 781 points of
            // content, so it cannot fit on a single page.
            assertTrue(objectiveView.isShown() && objectiveView.getHeight() * 535.0 / root.getWidth() > 841 - 60);
            List<String> shown = texts(root, new ArrayList<>());
            click(visible(pager(activity), R.id.btnPreview));
            // Such an item is cut across pages rather than dropped, giving at least two pages.
            assertTrue("format " + n, pages(pdf("Resume_long_Format" + n)).size() >= 2);
            assertEquals("format " + n, shown, texts(root, new ArrayList<>()));
        }
    }

    @Test
    public void bodyEndingInItemDrawsItsLastPageOnceAndShowsIt() throws Exception {
        grantStorage();
        MainActivity activity = start();
        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        for (int i = 0; i < 3; i++) {
            // Three rows 300 px tall in a 320 px wide body, built by hand without any profile.
            body.addView(new TextView(activity), new LinearLayout.LayoutParams(320, 300));
        }
        // A height spec of 0 is UNSPECIFIED mode, so the body measures to its children's sum of
        // 900 px.
        body.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), 0);
        body.layout(0, 0, 320, body.getMeasuredHeight());
        // 467 px a page: 0-300, 300-600 and 600-900, the last reaching the body's end
        String path = ResumeExporter.instance.exportFile(body, activity, activity.getString(R.string.app_name), "Body");
        // Three pages, although ceil(900 / 467) would be two: the second page starts at the row
        // boundary at 300 px, not at 467 px.
        assertEquals(3, pages(new File(path)).size());
        // The last row, which the last page reaches exactly, must stay visible on screen after the
        // export.
        assertEquals(View.VISIBLE, body.getChildAt(2).getVisibility());
    }

    @Test
    public void failedExportToastsAndSendsNothing() throws Exception {
        grantStorage();
        MainActivity activity = open("eve", SHORT);
        // a file where the export folder should be
        File folder = pictureDir();
        // Replaces the export folder with a plain file, so writing the PDF fails.
        assertTrue(folder.delete() && folder.createNewFile());
        for (int button : new int[] {R.id.btnPreview, R.id.btnMail}) {
            click(visible(pager(activity), button));
            assertEquals(activity.getString(R.string.error_msg), ShadowToast.getTextOfLatestToast());
            // After the failure, neither the viewer nor the chooser is started.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }
}
