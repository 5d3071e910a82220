package com.app.scc.cache;

public interface OnImageLoadedInterface {

    /**
     * Called on the main thread once the image was loaded and shown.
     */
    void onImageLoaded();
}
