/*
 * Callback contract an adapter uses to report each row's upload stages; position identifies the
 * list row being uploaded.
 */
package dev.torleno.com.interfaces;

import java.io.File;

//upload from adapter
public interface IChatRowAdapter {
    void onUploadPrepare(File file, int position);
    void onUploadError(File file, Throwable error, int position);
    void onUploadProgress(int progress, int position);
}
