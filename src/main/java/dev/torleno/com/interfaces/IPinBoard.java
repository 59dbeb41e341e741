package dev.torleno.com.interfaces;

import java.io.File;

/**
 * Callbacks for a download's lifecycle (start, integer progress, success with a File, failure with
 * a Throwable) and for pin filter selection.
 */
public interface IPinBoard {
    void OnStartDownload();

    void OnDownloadProgress(int progressValue);

    void OnDownloadSuccess(File file);

    void OnDownloadFaile(Throwable e);


    void OnPinEventActive();

    void OnPinLinkActive();

    void OnPinAlbumsActive();

    void OnPinAllActive();

    void OnPinDocActive();
}
