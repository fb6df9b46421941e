/*
 * A toggle drawn by hand instead of with a drawable. setProgress and setChecked store state and
 * call invalidate; onDraw then draws an outline ring, a pie wedge for the progress and a centre
 * dot when checked. onMeasure asks for a 32 dp square unless the parent decides otherwise.
 */
package com.evtario.syncedtool.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.core.content.ContextCompat;

import com.evtario.syncedtool.R;

/**
 * The pin (offline) toggle of a file row: a ring that fills clockwise with the download progress
 * (0 to MAX_PROGRESS); a centre dot marks it checked.
 */
public class PinProgressButton extends CompoundButton {
    public static final int MAX_PROGRESS = 100;
    private static final int DEFAULT_SIZE_DP = 32;

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBounds = new RectF();
    private int mProgress;

    public PinProgressButton(Context context) {
        this(context, null);
    }

    public PinProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(2 * density);
        mRingPaint.setColor(ContextCompat.getColor(context, R.color.color_icons));
        mProgressPaint.setStyle(Paint.Style.FILL);
        mProgressPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        // Clamps to 0 through MAX_PROGRESS: 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        // Redraws so the centre dot follows the new checked state.
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize keeps an exact size and caps at an at-most limit: at density 3 the wish is
        // 96 px, and an at-most 80 spec gives 80.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Takes off the stroke width because the stroke is centred on the oval's edge; a 96 px box
        // at density 3 (stroke 6 px) gives radius 45, keeping the ring inside.
        float radius = (Math.min(width, height) - mRingPaint.getStrokeWidth()) / 2;
        // Skips drawing when padding leaves too little room for a ring.
        if (radius <= 0) return;
        float cx = getPaddingLeft() + width / 2f;
        float cy = getPaddingTop() + height / 2f;
        mBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawOval(mBounds, mRingPaint);
        if (mProgress > 0) {
            // Starts at -90 degrees, which is twelve o'clock, and sweeps clockwise; progress 25
            // gives 360 * 25 / 100 = 90 degrees, a quarter pie since useCenter is true.
            canvas.drawArc(mBounds, -90, 360f * mProgress / MAX_PROGRESS, true, mProgressPaint);
        }
        if (isChecked()) {
            // A dot one third of the ring radius, drawn with the same paint as the wedge.
            canvas.drawCircle(cx, cy, radius / 3, mProgressPaint);
        }
    }
}
