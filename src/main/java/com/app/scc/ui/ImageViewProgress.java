/*
 * Stacks two children in one frame and swaps which one is visible. Callers set the picture through
 * the pass-through setters and toggle showImage between loading and loaded.
 */
package com.app.scc.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * An ImageView with a centred ProgressBar over it, shown while ImageLoader fetches the image.
 */
public class ImageViewProgress extends FrameLayout {

    private final ImageView imageView;
    private final ProgressBar progressBar;

    public ImageViewProgress(Context context) {
        this(context, null);
    }

    public ImageViewProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        // Added first, so the progress bar added next draws on top of it.
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Hidden at start, so only the image shows until showImage(false) is called.
        progressBar.setVisibility(View.GONE);
    }

    public void setImageResource(int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageBitmap(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImageScaleType(ImageView.ScaleType scaleType) {
        imageView.setScaleType(scaleType);
    }

    /**
     * true shows the image and hides the progress bar, false the other way round.
     */
    public void showImage(boolean show) {
        // INVISIBLE rather than GONE keeps the image's place in the layout while the progress bar
        // shows.
        imageView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        progressBar.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
