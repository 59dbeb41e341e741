package dev.torleno.com.mzba.fresco.ui.widget;

/**
 * Listener for image download progress.
 */
public interface ImageDownloadListener {

    /**
     * Called with the current download progress.
     *
     * @param progress value
     */
    void onUpdate(int progress);

}
