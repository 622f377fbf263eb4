/*
 * Turns a laid-out resume view into a file on external storage and, for sharing, hands that file
 * to a send chooser. On API 19 and up the view is split into PDF pages: writePdf converts the
 * printable page height into view pixels, and writePdfPages hides every leaf item, then reveals
 * them one by one, calling drawPdfPage whenever the next item would cross a page end, so that
 * items are not sliced between pages. Below API 19 the whole view becomes a single PNG through
 * captureBitmap. The public export and share methods check the storage permission, build the path
 * and extension, and write through saveFile and createOutputStream.
 */
package com.zalterex.resumemaker.format;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.pdf.PdfDocument;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.print.PrintAttributes;
import android.print.pdf.PrintedPdfDocument;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.svisticate4.resumebuilder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ResumeExporter {
    /**
     * Shared instance; the only fields are the fixed page constants, so no state is carried from
     * one export to the next.
     */
    public static ResumeExporter instance = new ResumeExporter();

    /**
     * Renders rows top to bottom of the view into a new bitmap as wide as the view; the translate
     * moves row top to bitmap row 0, so top 200 and bottom 700 give a 500-row bitmap holding rows
     * 200..699. The background, or white when there is none, is painted first so the image is
     * opaque. bottom must exceed top and the view must have a nonzero width, or createBitmap
     * throws IllegalArgumentException.
     */
    public static Bitmap captureBitmap(View view, int top, int bottom) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), bottom - top, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.translate(0, -top);
        Drawable background = view.getBackground();
        if (background != null) {
            background.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Page size and margin in PDF points, leaving a printable area of 535 by 781 points;
     * drawPdfPage and writePdf both derive their scale from these values.
     */
    final int pageWidth = 595;
    final int pageHeight = 841;
    final int margin = 30;

    /**
     * Opens a new, empty file at filePath, deleting any file already there. The path is split at
     * its last slash, so a path with no slash throws StringIndexOutOfBoundsException. mkdir
     * creates only the last folder level, so when a parent folder is missing createNewFile throws
     * IOException. The caller closes the returned stream.
     */
    private OutputStream createOutputStream(String filePath) throws IOException {
        String dirPath = filePath.substring(0, filePath.lastIndexOf("/"));
        String fileName = filePath.substring(filePath.lastIndexOf("/"));


        File outputDir = new File(dirPath);
        if (!outputDir.exists())
            outputDir.mkdir();
        File file = new File(outputDir, fileName);
        try {//Remove older version of the report file
            if (file.exists())
                file.delete();
        } catch (Exception e) {
        }
        file.createNewFile();
        return new FileOutputStream(file);
    }


    /**
     * Draws one page: the view is scaled so its full width fills the 535-point content width, then
     * shifted so view row top sits at the top margin. Example: a 1070-pixel-wide view gives scale
     * 0.5, and the shift of 60 view pixels becomes 30 points once scaled. pageRect clips whatever
     * lies beyond the margins; items further down the body stay hidden because writePdfPages keeps
     * them INVISIBLE while this runs.
     */
    private void drawPdfPage(PdfDocument pdf, View view, int top, int bottom, int pageNum) {
        double contentWidth = pageWidth - 2 * margin;
        double scaleRatio = contentWidth / view.getWidth();
        PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(
                pageWidth, pageHeight, pageNum
        ).create();
        PdfDocument.Page page = pdf.startPage(pageInfo);

        Rect pageRect = new Rect(margin, margin, pageWidth - margin, pageHeight - margin);
        Matrix matrix = new Matrix();
        matrix.setScale((float) scaleRatio, (float) scaleRatio, 0, 0);

        Canvas canvas = page.getCanvas();
        canvas.clipRect(pageRect);
        canvas.setMatrix(matrix);
        canvas.translate((float) (margin / scaleRatio), (float) (margin / scaleRatio) - top);
        view.draw(canvas);

        pdf.finishPage(page);
    }

    /**
     * Paginates the body into a PDF written to toFile, with contentHeight as one page's printable
     * height in view pixels. Only three levels are walked: the body's children, the children of
     * vertical LinearLayout columns, and the children of vertical sub-columns; anything else, a
     * horizontal row included, is a single leaf. Each ViewGroup met is cast to LinearLayout, so a
     * ViewGroup of another kind throws ClassCastException.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void writePdfPages(View view, int contentHeight, String toFile) throws IOException {
        PrintAttributes attributes = new PrintAttributes.Builder()
                .setColorMode(PrintAttributes.COLOR_MODE_MONOCHROME)
                .setMediaSize(PrintAttributes.MediaSize.NA_LETTER.asLandscape())
                .setResolution(new PrintAttributes.Resolution("zooey", Context.PRINT_SERVICE, 50, 50))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        PrintedPdfDocument pdf = new PrintedPdfDocument(view.getContext(), attributes);
        ViewGroup body = (ViewGroup) view;
        int childCount = body.getChildCount();

        //hide all elements(will be set visible one by one to use for merge)
        for (int i = 0; i < childCount; i++) {
            View child = body.getChildAt(i);
            if (child instanceof ViewGroup && ((LinearLayout) child).getOrientation() == LinearLayout.VERTICAL) {//columns
                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    View aChild = ((ViewGroup) child).getChildAt(j);
                    if (aChild instanceof ViewGroup && ((LinearLayout) aChild).getOrientation() == LinearLayout.VERTICAL) {//subcolumns
                        for (int k = 0; k < ((ViewGroup) aChild).getChildCount(); k++) {
                            View subAChild = ((ViewGroup) aChild).getChildAt(k);
                            // INVISIBLE keeps each item's space, so the getTop and getBottom
                            // values read below still describe the final layout; GONE items are
                            // left as they are.
                            if (subAChild.getVisibility() != View.GONE)
                                subAChild.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (aChild.getVisibility() != View.GONE)
                            aChild.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (child.getVisibility() != View.GONE)
                    child.setVisibility(View.INVISIBLE);
            }
        }

        // pageNum is the page now being filled and top is the body row where that page begins.
        int pageNum = 1;
        int bodyHeight = view.getHeight();
        int top = 0;//lastOutPos
        int overheight = 0;
        for (int i = 0; i < childCount; i++) {
            View child = body.getChildAt(i);
            if (child instanceof ViewGroup && ((LinearLayout) child).getOrientation() == LinearLayout.VERTICAL) {//columns
                // Items inside a column report positions relative to the column, so columnY is
                // added to turn them into body rows.
                int columnY = child.getTop();

                for (int j = 0; j < ((ViewGroup) child).getChildCount(); j++) {
                    View aChild = ((ViewGroup) child).getChildAt(j);
                    if (aChild instanceof ViewGroup && ((LinearLayout) aChild).getOrientation() == LinearLayout.VERTICAL) {//subcolumns, we will create pages not dividing these vertical ones
                        int subColumnY = columnY + aChild.getTop();
                        for (int k = 0; k < ((ViewGroup) aChild).getChildCount(); k++) {
                            View subAChild = ((ViewGroup) aChild).getChildAt(k);
                            // Items below a split are pushed down by the blank left at the foot of
                            // earlier pages, tracked in overheight. So an item's bottom on the
                            // paper is its bottom in body pixels plus overheight, checked against
                            // the end of page pageNum. Example: contentHeight 1000, item 950..1050 on
                            // page 1 gives 1050 > 1000. Page 1 is drawn from 0 to 950, overheight
                            // becomes 50 and the item is retried: 1100 <= 2000.
                            if (subAChild.getBottom() + subColumnY + overheight > contentHeight * pageNum) {//split here and repeat this current iteration with new added overheight, which will act as linebreaks between pages
                                // An item taller than a page that already starts the page is shown
                                // and cut at the page's end instead; its rest goes on the next page.
                                int cut = subColumnY + subAChild.getTop() > top ? subColumnY + subAChild.getTop() : top + contentHeight;
                                if (cut > subColumnY + subAChild.getTop() && subAChild.getVisibility() != View.GONE) subAChild.setVisibility(View.VISIBLE);
                                drawPdfPage(pdf, view, top, cut, pageNum);//draw from top to cut
                                // overheight is recomputed here, not added to, so it is always the
                                // full shift that puts the cut at the start of the new page.
                                overheight = pageNum * contentHeight - cut;
                                pageNum++;
                                top = cut;
                                // Stepping k back retries the same item on the new page; because
                                // overheight maps cut to that page's start, an item no taller than
                                // contentHeight fits on the retry, while a taller one is cut again
                                // one page further down each time.
                                k--;
                            } else if (subColumnY + subAChild.getBottom() >= bodyHeight) {//split here after drawing this current subAChild
                                if (subAChild.getVisibility() != View.GONE) subAChild.setVisibility(View.VISIBLE);
                                drawPdfPage(pdf, view, top, bodyHeight, pageNum);
                                pageNum++;
                                top = bodyHeight;
                            } else {
                                if (subAChild.getVisibility() != View.GONE) subAChild.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Same page-break test as for sub-column items, with the item's body row
                        // being columnY plus its own offset; j-- retries it after the break.
                        if (aChild.getBottom() + columnY + overheight > contentHeight * pageNum) {//split here and repeat this current iteration with new added overheight, which will act as linebreaks between pages
                            int cut = columnY + aChild.getTop() > top ? columnY + aChild.getTop() : top + contentHeight;
                            if (cut > columnY + aChild.getTop() && aChild.getVisibility() != View.GONE)
                                aChild.setVisibility(View.VISIBLE);
                            drawPdfPage(pdf, view, top, cut, pageNum);//draw from top to cut
                            overheight = pageNum * contentHeight - cut;
                            pageNum++;
                            top = cut;
                            j--;
                        } else if (columnY + aChild.getBottom() >= bodyHeight) {//split here after drawing this current aChild
                            if (aChild.getVisibility() != View.GONE)
                                aChild.setVisibility(View.VISIBLE);
                            drawPdfPage(pdf, view, top, bodyHeight, pageNum);
                            pageNum++;
                            top = bodyHeight;
                        } else {
                            if (aChild.getVisibility() != View.GONE)
                                aChild.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                // Direct children of the body already report body rows, so no offset is added; the
                // cut, draw and retry steps are the same as in the column case.
                if (child.getBottom() + overheight > contentHeight * pageNum) {//split here and repeat this current iteration with new added overheight, which will act as linebreaks between pages
                    int cut = child.getTop() > top ? child.getTop() : top + contentHeight;
                    if (cut > child.getTop() && child.getVisibility() != View.GONE) {
                        child.setVisibility(View.VISIBLE);
                    }
                    drawPdfPage(pdf, view, top, cut, pageNum);//draw from top to cut
                    overheight = pageNum * contentHeight - cut;
                    pageNum++;
                    top = cut;
                    i--;
                } else if (child.getBottom() >= bodyHeight) {//split here after drawing this current child
                    if (child.getVisibility() != View.GONE) {
                        child.setVisibility(View.VISIBLE);
                    }
                    drawPdfPage(pdf, view, top, bodyHeight, pageNum);
                    pageNum++;
                    top = bodyHeight;
                } else {
                    if (child.getVisibility() != View.GONE) {
                        child.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        // The "bottom >= bodyHeight" branches above do not fire when the body has bottom padding,
        // so what is left after the last split is drawn here as the last page.
        if (top < bodyHeight)
            drawPdfPage(pdf, view, top, bodyHeight, pageNum);

        //draw to file as PDF
        try (OutputStream out = createOutputStream(toFile)) {
            pdf.writeTo(out);
        } finally {
            pdf.close();
        }
    }

    /**
     * Converts the 781-point printable height into view pixels using the same width scale as
     * drawPdfPage: a 1070-pixel-wide view gives scale 535/1070 = 0.5, so contentHeight is 781 /
     * 0.5 = 1562 rows per page. The view must already be laid out, since its width sets the scale.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void writePdf(View view, String toFile) throws IOException {
        double contentWidth = pageWidth - 2 * margin;
        int contentHeight = (int) ((pageHeight - 2 * margin) / (contentWidth / view.getWidth()));
        writePdfPages(view, contentHeight, toFile);
    }

    /**
     * From API 23 the permission is checked at run time; when it is missing, the request dialog is
     * started with request code 1 and false is returned at once, because the answer reaches the
     * activity later, so the caller must try again after the user grants it. Below API 23 the
     * permission is granted at install, so true is returned.
     */
    public static boolean checkStoragePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//Check runtime permission
            int hasWriteExternalStoragePermission = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
        return true;
    }

    /**
     * Renders rows 0 to the body's height into one bitmap and writes it as PNG; the quality
     * argument has no effect on PNG, which is lossless.
     */
    private void saveAsPng(ViewGroup body, String toFile) throws IOException {
        Bitmap bm = captureBitmap(body, 0, body.getHeight());
        try (OutputStream out = createOutputStream(toFile)) {
            bm.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Saves the body under subFolder on external storage and returns the full path used, or null
     * when the permission is not yet granted, in which case nothing is written.
     */
    public String exportFile(ViewGroup body, Activity activity, String subFolder, String fileName) throws IOException {
        String filePath = null;
        if (checkStoragePermission(activity)) {
            filePath = Environment.getExternalStorageDirectory() + File.separator + subFolder + File.separator + fileName; //out_path

            // PDF pages need the PdfDocument API of API 19, so older devices get a PNG; saveFile
            // makes the same version test, so the extension always matches the content written.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The extension is added unless the path already ends in it.
                if (!filePath.endsWith(".pdf"))
                    filePath += ".pdf";
            } else {
                if (!filePath.endsWith(".png"))
                    filePath += ".png";
            }

            saveFile(body, filePath);
        }
        return filePath;
    }

    /**
     * Writes the file as exportFile does, then opens a chooser to send it with a subject, a
     * message and a store link built from the app's package name. Nothing happens when the
     * permission is not yet granted.
     */
    public void shareFile(ViewGroup body, Activity activity, String subFolder, String fileName, String shareMail) throws IOException {
        String filePath;
        if (checkStoragePermission(activity)) {
            filePath = Environment.getExternalStorageDirectory() + File.separator + subFolder + File.separator + fileName;
            String mType = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mType = "application/pdf";
                if (!filePath.endsWith(".pdf"))
                    filePath += ".pdf";
            } else {
                mType = "image/png";
                if (!filePath.endsWith(".png"))
                    filePath += ".png";
            }
            // "Email" in any letter case swaps in the mail type so the chooser lists mail apps;
            // the attachment is still the PDF or PNG.
            if (shareMail.equalsIgnoreCase("Email")) {
                mType="message/rfc822";
            }

            // The file has to be written before the intent goes out, since the receiving app reads
            // it through the Uri.
            saveFile(body, filePath);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String packageName = activity.getPackageName();
            emailIntent.setType(mType);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.cover_letter_sub));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    activity.getResources().getString(R.string.cover_letter_text)+ " \n"+ "https://play.google.com/store/apps/details?id=" + packageName);
            Uri uri = Uri.fromFile(new File(filePath));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.share_result)));
        }
    }

    /**
     * Picks the format by the same API level test used by the callers when they chose the
     * extension.
     */
    public void saveFile(ViewGroup body, String filePath) throws IOException {
        double contentWidth = pageWidth;
        double scaleRatio = contentWidth / body.getWidth();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // PDF failures, such as a folder that can't be made, reach the caller as PNG ones do.
            try {
                writePdf(body, filePath);
            } catch (Exception e) {
                throw new IOException(e);
            }
        } else {
            saveAsPng(body, filePath);
        }
    }

    /**
     * Same flow as shareFile, using the share_app subject and text resources in place of the
     * cover-letter ones.
     */
    public void shareApp(ViewGroup layout, Activity activity, String subFolder, String fileName, String shareMail) throws IOException {
        String filePath;
        if (checkStoragePermission(activity)) {
            filePath = Environment.getExternalStorageDirectory() + File.separator + subFolder + File.separator + fileName;
            String mType = "";

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                mType = "application/pdf";
                if (!filePath.endsWith(".pdf"))
                    filePath += ".pdf";
            } else {
                mType = "image/png";
                if (!filePath.endsWith(".png"))
                    filePath += ".png";
            }
            if (shareMail.equalsIgnoreCase("Email")) {
                mType="message/rfc822";
            }

            saveFile(layout, filePath);

            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            String packageName = activity.getPackageName();
            emailIntent.setType(mType);
            emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.share_app_subject));
            emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
                    activity.getResources().getString(R.string.share_app_text)+ " \n"+ "https://play.google.com/store/apps/details?id=" + packageName);
            Uri uri = Uri.fromFile(new File(filePath));
            emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(emailIntent, activity.getResources().getString(R.string.share_result)));
        }
    }

}
