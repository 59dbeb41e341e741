/*
 * Callback contract for uploads run from a service. It reports preparation, server response, error
 * and progress, each tagged with the list position and an int result.
 */
package dev.torleno.com.interfaces;

import dev.torleno.dao.UploadFileResponse;

import java.io.File;

//upload from service
public interface IChatService {
    void onUploadPrepare(Object file, int position, Class<?> fragment);
    void onUploadResponse(UploadFileResponse response, int position, int result);
    void onUploadError(File file, Throwable error, int position, int result);
    void onUploadProgress(int progress, int position, int result);
}
