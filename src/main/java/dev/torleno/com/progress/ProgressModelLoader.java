package dev.torleno.com.progress;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.stream.StreamModelLoader;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Glide loader for image URLs that reports download progress to a listener on the main thread.
 */
public class ProgressModelLoader implements StreamModelLoader<String> {

    private final ProgressListener listener;

    public ProgressModelLoader(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public DataFetcher<InputStream> getResourceFetcher(final String url, int width, int height) {
        return new DataFetcher<InputStream>() {
            private volatile boolean cancelled;
            private ResponseBody body;

            @Override
            public InputStream loadData(Priority priority) throws IOException {
                body = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body();
                final long length = body.contentLength();
                final Handler main = new Handler(Looper.getMainLooper());
                return Okio.buffer(new ForwardingSource(body.source()) {
                    long total;

                    @Override
                    public long read(Buffer sink, long byteCount) throws IOException {
                        if (cancelled) {
                            throw new IOException("cancelled");
                        }
                        long read = super.read(sink, byteCount);
                        total += read == -1 ? 0 : read;
                        final long now = total;
                        final boolean done = read == -1;
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.update(now, length, done);
                            }
                        });
                        return read;
                    }
                }).inputStream();
            }

            @Override
            public void cleanup() {
                if (body != null) {
                    body.close();
                }
            }

            @Override
            public String getId() {
                return url;
            }

            @Override
            public void cancel() {
                cancelled = true;
            }
        };
    }
}
