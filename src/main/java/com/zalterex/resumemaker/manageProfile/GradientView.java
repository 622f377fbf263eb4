package com.zalterex.resumemaker.manageProfile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Colour picker view of dialog_color_picker. The view that setBrightnessGradientView is called on
 * (the top one) shows hue across and saturation down, at full brightness. The view handed to it
 * (the bottom one) shows the chosen hue and saturation from black to full brightness and picks
 * the brightness. The bottom view holds the resulting colour and reports every change of it to
 * its OnColorChangedListener. Colours are opaque ARGB ints.
 */
public class GradientView extends View {

    public interface OnColorChangedListener {
        void onColorChanged(GradientView view, int color);
    }

    /** Hue 0..360, saturation 0..1, value 0..1. */
    private final float[] hsv = {0f, 0f, 1f};
    /** True for the bottom view, which picks brightness. */
    private boolean brightnessMode;
    private GradientView brightnessView;
    private OnColorChangedListener listener;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public GradientView(Context context) {
        this(context, null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(2 * density);
    }

    /**
     * Links the brightness view: it becomes the bottom view, and hue and saturation picked here
     * are set on it, with the brightness it already has.
     */
    public void setBrightnessGradientView(GradientView view) {
        brightnessView = view;
        if (view != null) {
            view.brightnessMode = true;
            view.requestLayout();
            view.invalidate();
        }
    }

    public void setOnColorChangedListener(OnColorChangedListener listener) {
        this.listener = listener;
    }

    /**
     * On the top view this moves the hue/saturation marker and passes the whole colour on to the
     * linked bottom view; on the bottom view it sets the colour and reports it.
     */
    public void setColor(int color) {
        float[] picked = new float[3];
        Color.colorToHSV(color, picked);
        if (brightnessMode) {
            update(picked[0], picked[1], picked[2]);
        } else {
            hsv[0] = picked[0];
            hsv[1] = picked[1];
            hsv[2] = picked[2];
            invalidate();
            if (brightnessView != null) {
                brightnessView.update(picked[0], picked[1], picked[2]);
            }
        }
    }

    /** Sets the colour of this view as HSV and reports it to the listener. */
    private void update(float hue, float saturation, float value) {
        hsv[0] = hue;
        hsv[1] = saturation;
        hsv[2] = value;
        invalidate();
        if (listener != null) {
            listener.onColorChanged(this, Color.HSVToColor(hsv));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return false;
        }
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            return action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        float fx = clamp(event.getX() / width);
        float fy = clamp(event.getY() / height);
        if (brightnessMode) {
            update(hsv[0], hsv[1], fx);
        } else {
            // Left to right is hue 0..360, top to bottom saturation 1..0.
            hsv[0] = fx * 360f % 360f;
            hsv[1] = 1f - fy;
            invalidate();
            if (brightnessView != null) {
                brightnessView.update(hsv[0], hsv[1], brightnessView.hsv[2]);
            }
        }
        return true;
    }

    private static float clamp(float f) {
        return f < 0f ? 0f : (f > 1f ? 1f : f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize((int) (240 * density), widthMeasureSpec);
        int height = resolveSize((int) ((brightnessMode ? 40 : 180) * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        if (brightnessMode) {
            // Black on the left to the colour at full brightness on the right.
            int full = Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f});
            fillPaint.setShader(new LinearGradient(0, 0, width, 0, Color.BLACK, full, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, fillPaint);
            // A white-edged black bar marks the brightness.
            float x = hsv[2] * width;
            markerPaint.setColor(Color.WHITE);
            canvas.drawRect(x - 3 * density, 0, x + 3 * density, height, markerPaint);
            markerPaint.setColor(Color.BLACK);
            canvas.drawRect(x - 1.5f * density, 0, x + 1.5f * density, height, markerPaint);
        } else {
            // Hue across, then white laid over it downwards: the HSV field at full brightness.
            int[] hues = new int[7];
            for (int i = 0; i < hues.length; i++) {
                hues[i] = Color.HSVToColor(new float[]{i * 60f % 360f, 1f, 1f});
            }
            fillPaint.setShader(new LinearGradient(0, 0, width, 0, hues, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, fillPaint);
            fillPaint.setShader(new LinearGradient(0, 0, 0, height, 0x00ffffff, Color.WHITE, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, width, height, fillPaint);
            float x = hsv[0] / 360f * width;
            float y = (1f - hsv[1]) * height;
            float r = 6 * density;
            markerPaint.setColor(Color.WHITE);
            canvas.drawCircle(x, y, r + markerPaint.getStrokeWidth(), markerPaint);
            markerPaint.setColor(Color.BLACK);
            canvas.drawCircle(x, y, r, markerPaint);
        }
    }
}
