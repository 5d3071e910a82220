package com.app.scc.signature;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.app.scc.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Custom Canvas class for digital signature
 *
 */
public final class SignatureCanvasView extends View {

    // used for merging the bitmap and canvas
    private Bitmap mExtraBitmap;
    /**
     * Strokes are drawn into this offscreen bitmap as they arrive, so onDraw only copies the
     * cached image and outlines the frame.
     */
    private Canvas mExtraCanvas;

    // base background color, also used when clearing the canvas
    private int mBackgroundColor = ResourcesCompat.getColor(getResources(), R.color.white, null);

    // canvas drawing color which is black by default
    private final int mDrawColor = ResourcesCompat.getColor(getResources(), R.color.black, null);

    // size of the View of the canvas
    private Rect mFrame;

    // helper variables for coords and threshold value
    private float mX;
    private float mY;
    /**
     * Minimum move in pixels on either axis before a segment is added. From (10,10), a touch at
     * (12,13) adds nothing; one at (14,10) adds a segment.
     */
    private static final float TOUCH_TOLERANCE = 4;

    /**
     * The path for canvas drawing
     */
    private final Path mPath;

    /**
     * The paint used for the stroke and the frame
     */
    private final Paint mPaint;

    /**
     * SignatureListener used for event handling whether it can create
     * specific signature file or not
     */
    private SignatureListener signatureListener;

    /**
     * flag for indicating user has touched on the canvas area or not
     */
    private boolean isCanvasTouched;

    /**
     * alternative constructor
     *
     * @param context context (Activity/Fragment)
     */
    public SignatureCanvasView(Context context) {
        this(context, null);
    }

    /**
     * Constructor for SignatureCanvasView class
     * to detail initializations.
     *
     * @param context context (Activity/Fragment)
     * @param attrs   AttributeSet of the view
     */
    public SignatureCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialising objects
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setColor(mDrawColor);

        // anti alias for canvas drawing
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        // The same width also applies to the frame drawn in onDraw.
        mPaint.setStrokeWidth(4);
    }

    public SignatureListener getSignatureListener() {
        return signatureListener;
    }

    public void setSignatureListener(SignatureListener signatureListener) {
        this.signatureListener = signatureListener;
    }

    /**
     * Method to detail all the canvas size changes operations
     *
     * @param w    new width of the view
     * @param h    new height of the view
     * @param oldw old width of the view
     * @param oldh old height of the view
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new bitmap replaces the old one on every resize, so strokes drawn earlier are lost.
        // createBitmap rejects a zero width or height.
        mExtraBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        mExtraCanvas = new Canvas(mExtraBitmap);
        mExtraCanvas.drawColor(mBackgroundColor);
        mExtraCanvas.clipRect(0, 0, w, h);
        mFrame = new Rect(0, 0, w, h);
    }

    /**
     * Method which is ran during onDraw event
     *
     * @param canvas the final output of the drawing
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Relies on onSizeChanged having run first, since mExtraBitmap is null until then.
        canvas.drawBitmap(mExtraBitmap, 0, 0, null);
        canvas.drawRect(mFrame, mPaint);
        // Stops a scrolling parent from taking move events mid-signature. It is requested again on
        // each draw.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    /**
     * it detail out the touch at user's first contact
     *
     * @param x - x cord for the starting point on canvas
     * @param y - y cord for the starting point on canvas
     */
    private void touchStart(float x, float y) {
        mPath.moveTo(x, y);
        mX = x;
        mY = y;
    }

    /**
     * @param x - x cord of the current point on canvas
     * @param y - y cord of the current point on canvas
     */
    private void touchMove(float x, float y) {

        // setting up a flag, if user touches on the canvas
        isCanvasTouched = true;

        // Only a move sets isCanvasTouched, so a tap with no drag still counts as an empty canvas.
        final float dx = Math.abs(x - mX);
        final float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
            // Curves to the midpoint, using the last point as control. Last (0,0), touch (8,4)
            // gives control (0,0), end (4,2). The whole path is redrawn into the bitmap each time.
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            mX = x;
            mY = y;

            // Draw the path in the extra bitmap to cache it.
            mExtraCanvas.drawPath(mPath, mPaint);
        }
    }

    private void touchUp() {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                break;
        }
        // Always consumes the event so the rest of the gesture comes to this view.
        return true;
    }

    // clearing up the canvas
    public void clearSignature() {
        // resetting the flag
        isCanvasTouched = false;

        // reset the path and close it
        mPath.reset();
        mPath.close();

        // Fills with the current background colour. The path was reset, so later strokes start
        // fresh.
        mExtraCanvas.drawColor(mBackgroundColor);
        invalidate();
    }

    public interface SignatureListener {
        void onSignatureSaved(File file);

        // throws event if  the user didn't touched on the canvas area
        void onCanvasEmpty();
    }

    public void saveSignature() {
        this.setDrawingCacheEnabled(true);
        this.setDrawingCacheQuality(DRAWING_CACHE_QUALITY_HIGH);

        // isCanvasTouched is cleared only after a successful write. On any exception the trace is printed and
        // neither listener callback fires.
        if (isCanvasTouched) {
            // The capture includes the frame rectangle as well as the strokes.
            Bitmap bitmap = getDrawingCache();
            File file;
            try {
                // The file name comes from the current time in milliseconds. PNG is lossless, so
                // the quality of 100 has no effect.
                file = new File(getContext().getFilesDir(), System.currentTimeMillis() + ".png");
                file.createNewFile();
                try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                }
                isCanvasTouched = false;
                if (signatureListener != null) {
                    signatureListener.onSignatureSaved(file);
                }
                this.setDrawingCacheEnabled(false);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (signatureListener != null) {
            signatureListener.onCanvasEmpty();
        }
    }

    public void deleteSignature(File file) {
        file.delete();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        // Only sets the colour used by later clears. The current bitmap is not repainted.
        mBackgroundColor = backgroundColor;
    }

    public void setDrawColor(int color) {
        mPaint.setColor(color);
    }

    public void setStrokeSize(float size) {
        mPaint.setStrokeWidth(size);
    }
}
