/*
 * Callback reporting bytes read, total content length, and whether reading has finished.
 */
package dev.torleno.com.progress;

public interface ProgressListener {
    void update(long bytesRead, long contentLength, boolean done);
}
