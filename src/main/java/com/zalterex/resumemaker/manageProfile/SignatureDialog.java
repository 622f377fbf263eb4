/*
 * Captures a hand-drawn signature and stores it as a JPEG for the profile named in the ProfileName
 * argument, which must be set before the dialog is shown. The nested SignatureView collects touch
 * points into a Path. On OK, saveSignature renders that Path into a new bitmap through toBitmap
 * and writes it under the app folder on external storage; then the listener is told and the dialog
 * closes.
 */
package com.zalterex.resumemaker.manageProfile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.app.DialogFragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.svisticate4.resumebuilder.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Lets the user draw a signature. OK saves the drawing as
 * "<external>/<app_name>/<ProfileName>_sign.jpeg", the file ContactInfoFragment reads, and calls
 * the listener; Cancel closes without writing.
 */
public class SignatureDialog extends DialogFragment {

    public interface SignatureListener {
        void onSignatureDone();
    }

    SignatureListener listener;
    SignatureView signatureView;
    String profileName;

    public void setListener(SignatureListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_signature, container, false);
        // The name becomes the file name prefix; for example, ProfileName "cv1" gives
        // cv1_sign.jpeg.
        profileName = getArguments().getString("ProfileName");
        signatureView = (SignatureView) view.findViewById(R.id.signaturePad);
        Button ok = (Button) view.findViewById(R.id.ok);
        Button cancel = (Button) view.findViewById(R.id.cancel);

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is not used here; the write finishes before the listener call, so
                // after a successful write the listener finds the new file.
                saveSignature();
                // The listener checks the file itself, so it is told even if writing failed.
                if (listener != null) {
                    listener.onSignatureDone();
                }
                getDialog().dismiss();
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
        return view;
    }

    /**
     * Writes the drawing as a JPEG, creating the app folder if needed. Returns false if the file
     * could not be written.
     */
    boolean saveSignature() {
        // getExternalStorageDirectory is the shared external storage root, so the folder is named
        // after the app_name string at the top level.
        File folder = new File(Environment.getExternalStorageDirectory() + File.separator
                + getString(R.string.app_name));
        if (!folder.exists()) {
            // mkdirs also creates missing parents; its result is not checked, so a folder that
            // could not be made surfaces as an IOException from the stream below.
            folder.mkdirs();
        }
        // An existing file for the same profile is overwritten, since FileOutputStream truncates
        // it.
        File signFile = new File(folder, profileName + "_sign.jpeg");
        Bitmap bitmap = signatureView.toBitmap();
        // The stream closes on both paths before catch and finally run, and finally recycles the
        // bitmap whether or not the write worked.
        try (FileOutputStream out = new FileOutputStream(signFile)) {
            // JPEG has no alpha, which is why toBitmap paints white first; 90 is the quality on
            // the 0..100 scale.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return true;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        } finally {
            bitmap.recycle();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
    }

    /**
     * Drawing surface: records the finger's strokes in one Path and draws it in black on white.
     */
    public static class SignatureView extends View {
        /**
         * One Path holds every stroke; each ACTION_DOWN starts a new contour with moveTo, so
         * earlier strokes stay.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public SignatureView(Context context) {
            this(context, null);
        }

        public SignatureView(Context context, AttributeSet attrs) {
            super(context, attrs);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            setBackgroundColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            float x = event.getX();
            float y = event.getY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Keeps a scrolling parent from taking the stroke.
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    path.moveTo(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Batched intermediate points of the same move event are added first, in time
                    // order, so fast strokes keep their curve instead of becoming a straight
                    // chord.
                    for (int i = 0; i < event.getHistorySize(); i++) {
                        path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
                    }
                    path.lineTo(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    path.lineTo(x, y);
                    // Reports the finished stroke as a click, as Android expects from views that
                    // handle touches themselves.
                    performClick();
                    break;
                default:
                    // Other actions, such as a cancel or a second pointer, are not consumed and
                    // leave the path unchanged.
                    return false;
            }
            invalidate();
            return true;
        }

        /**
         * The drawing on a white background, at the view's size (400x200 px before layout).
         */
        public Bitmap toBitmap() {
            // Before layout the size is 0, so a fixed 400x200 bitmap is used instead; the path is
            // drawn at its own coordinates, unscaled.
            int width = getWidth() > 0 ? getWidth() : 400;
            int height = getHeight() > 0 ? getHeight() : 200;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }
    }
}
