package dev.torleno.com.controller;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import dev.config.ConfigSingleton;
import dev.torleno.dao.AlbumDelPhotoResponse;
import dev.torleno.dao.AlbumResponse.UploadAlbumResponse;
import dev.torleno.manager.HttpManager;
import dev.torleno.model.AlbumPicture;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;

/**
 * Downloads files into the app's folder and uploads or deletes album photos. Every callback is
 * delivered on the main thread after the call returns, so a listener set after starting the work
 * still receives it.
 */
public class FileManager {

    /** Size that chat photos are scaled to before upload. */
    public static final int WIDTH = 1024;
    public static final int HIGTH = 1024;

    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private IDownloadFile downloadListener;
    private IUploadAlbum uploadListener;
    private IDeletePhoto deleteListener;

    public FileManager() {
    }

    public FileManager(IDownloadFile downloadListener) {
        this.downloadListener = downloadListener;
    }

    public void setOnDownloadFileListener(IDownloadFile listener) { this.downloadListener = listener; }
    public void setOnUploadAlbumChangeListener(IUploadAlbum listener) { this.uploadListener = listener; }
    public void setOnDeletePhotoAlbumChangeListener(IDeletePhoto listener) { this.deleteListener = listener; }

    /** Downloads url into the image folder, reporting progress in percent. */
    public void downloadFileSync(final String url) {
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                if (downloadListener != null) downloadListener.onCreateProgress();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File folder = new File(Environment.getExternalStorageDirectory(), ConfigSingleton.getInstantce().getImage_folder());
                    folder.mkdirs();
                    File file = new File(folder, android.net.Uri.parse(url).getLastPathSegment());
                    Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute();
                    if (!response.isSuccessful()) {
                        response.close();
                        throw new IOException("Download failed: " + response.code());
                    }
                    ResponseBody body = response.body();
                    long length = body.contentLength();
                    try (InputStream in = body.byteStream(); OutputStream out = new java.io.FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        long total = 0;
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            total += read;
                            if (length > 0) {
                                final int percent = (int) (total * 100 / length);
                                mainThread.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (downloadListener != null) downloadListener.onProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    final File done = file;
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) downloadListener.onSuccess(done);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            if (downloadListener != null) downloadListener.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    /** Creates an album from the picked files (POST gallery/create), reporting upload progress. */
    public void UploadAlbum(String name, final String album_id, String group_id, String page, String[] paths) {
        final JSONArray requestFiles = new JSONArray();
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .addFormDataPart("user_id", ConfigSingleton.getInstantce().getUser_id())
                .addFormDataPart("gallery_name", name)
                .addFormDataPart("group_id", group_id);
        for (String path : paths) {
            requestFiles.put(path);
        }
        addPictures(builder, Arrays.asList(paths), new PicturesProgress() {
            @Override
            public void onProgress(final float progress) {
                mainThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uploadListener != null) uploadListener.onProgress(progress, album_id);
                    }
                });
            }
        });
        HttpManager.getInstatance().getService().getAlbumResponse(builder.build()).enqueue(new Callback<UploadAlbumResponse>() {
            @Override
            public void onResponse(Call<UploadAlbumResponse> call, retrofit2.Response<UploadAlbumResponse> response) {
                if (uploadListener == null) return;
                if (!response.isSuccessful()) {
                    uploadListener.onBodyError(response);
                } else if (response.body() == null) {
                    uploadListener.onBodyErrorIsNull();
                } else {
                    uploadListener.onResponse(response.body(), requestFiles, album_id);
                }
            }

            @Override
            public void onFailure(Call<UploadAlbumResponse> call, Throwable t) {
                if (uploadListener != null) uploadListener.onFailure(t);
            }
        });
    }

    /** Hears how much of all the pictures is sent, in percent, on the uploading thread. */
    public interface PicturesProgress {
        void onProgress(float progress);
    }

    /** Adds each file as a pictures[] part, reporting the share of all of them sent so far. */
    public static void addPictures(MultipartBody.Builder builder, List<String> paths, final PicturesProgress listener) {
        long size = 0;
        for (String path : paths) {
            size += new File(path).length();
        }
        final long totalSize = Math.max(size, 1);
        final long[] sent = new long[paths.size()];
        for (int i = 0; i < paths.size(); i++) {
            final int index = i;
            File file = new File(paths.get(i));
            builder.addFormDataPart("pictures[]", file.getName(), new CountingFileRequestBody2(file, "image/jpeg", new CountingFileRequestBody2.ProgressListener() {
                @Override
                public void transferred(long bytesWritten) {
                    sent[index] = bytesWritten;
                    long all = 0;
                    for (long s : sent) all += s;
                    listener.onProgress(all * 100f / totalSize);
                }
            }));
        }
    }

    /** Deletes the given pictures of an album (POST gallery/deletepictures). */
    public void DeletePhoto(String album_id, ArrayList<AlbumPicture> pictures, String group_id, String page) {
        final JSONArray ids = new JSONArray();
        try {
            for (AlbumPicture picture : pictures) {
                ids.put(new JSONObject().put("_id", picture.getId()));
            }
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .addFormDataPart("user_id", ConfigSingleton.getInstantce().getUser_id())
                .addFormDataPart("gallery_id", album_id)
                .addFormDataPart("group_id", group_id)
                .addFormDataPart("pictures", ids.toString())
                .build();
        HttpManager.getInstatance().getService().getDeletePhotosResponse(body).enqueue(new Callback<AlbumDelPhotoResponse>() {
            @Override
            public void onResponse(Call<AlbumDelPhotoResponse> call, retrofit2.Response<AlbumDelPhotoResponse> response) {
                if (deleteListener == null) return;
                if (!response.isSuccessful()) {
                    deleteListener.onBodyError(response);
                } else if (response.body() == null) {
                    deleteListener.onBodyErrorIsNull();
                } else {
                    deleteListener.onResponse(response.body(), ids);
                }
            }

            @Override
            public void onFailure(Call<AlbumDelPhotoResponse> call, Throwable t) {
                if (deleteListener != null) deleteListener.onFailure(t);
            }
        });
    }


    public interface IDownloadFile {
        void onCreateProgress();
        void onProgress(int progress);
        void onSuccess(File file);
        void onFailure(Throwable t);
    }

    public interface IUploadAlbum {
        void onProgress(float progress, String album_id);
        void onResponse(UploadAlbumResponse response, JSONArray requestFiles, String album_id);
        void onBodyError(retrofit2.Response<UploadAlbumResponse> response);
        void onBodyErrorIsNull();
        void onFailure(Throwable t);
    }

    public interface IDeletePhoto {
        void onResponse(AlbumDelPhotoResponse response, JSONArray pictures);
        void onBodyError(retrofit2.Response response);
        void onBodyErrorIsNull();
        void onFailure(Throwable t);
    }
}
