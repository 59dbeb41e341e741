/*
 * Uploads chat photos, videos, voice clips and photo albums for one chat group, and copies that
 * group's albums into the local database. A client binds, calls LocalService.getService with the
 * group id, sets a listener through setOnChatServiceListener and then starts uploads.
 * uploadImageQueue, resendUpload and uploadAlbum run on RxJava schedulers, and uploadVideo runs on
 * a Retrofit callback. Each photo or video gets a local chat id, and its prepare, progress and
 * result reach the listener when one is set and the service is marked bound; otherwise they go to
 * a status-bar notification under that id. Albums report progress the same way and save their
 * result through saveAlbum, and the group id, bound flag, item index and last stored subscription
 * are fields shared by every upload.
 */
package dev.torleno.com;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.pubnub.api.PubNub;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.controller.CountingFileRequestBody2;
import dev.torleno.com.controller.FileManager;
import dev.torleno.com.interfaces.IAlbumsFragment;
import dev.torleno.com.interfaces.IChatService;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.dao.AlbumResponse.UpdateAlbumResponse;
import dev.torleno.dao.AlbumResponse.UploadAlbumResponse;
import dev.torleno.dao.ChatDao;
import dev.torleno.dao.UploadFileResponse;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpManager;
import dev.torleno.manager.HttpManagerRx;
import dev.torleno.model.Album;
import dev.torleno.model.AlbumPicture;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;
import dev.torleno.util.PreferenceUtil;
import dev.torleno.util.StorageUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Headers;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A started and bound service: START_STICKY has the system recreate it, and clients reach it
 * in-process through the LocalService binder.
 */
public class ChatService extends Service {
    /**
     * One binder object is returned by every onBind, and its getService hands out this same
     * service instance.
     */
    private IBinder mIBinder = new LocalService();
    private String groupID;
    /**
     * Created when the service object is constructed, so it posts to that thread's looper;
     * notification progress and completion updates run there.
     */
    private Handler mHandler = new Handler();
    private PubNub pubnub;
    /**
     * Set by setChatID to the id of the photo most recently prepared in uploadImageQueue, and that
     * queue's onNext reports each response under this value.
     */
    private int randomChatID;
    /**
     * Read by generateChatDao: false builds and stores a new placeholder, true reads the stored
     * one back. getService resets it to false.
     */
    private boolean isResend;
    /**
     * Created in onCreate and used whenever the listener is missing or the service is not marked
     * bound.
     */
    private NotificationTask mNotificationTask;
    /**
     * With false, prepare, progress and result go to notifications even when a listener is set,
     * while errors still go to the listener.
     */
    private boolean isBound;
    /**
     * Receives prepare, progress, response and error calls, and stays null until
     * setOnChatServiceListener is called.
     */
    private IChatService iChatService;
    /**
     * Holds only the newest image queue, resend or album upload; starting another overwrites it,
     * so setCancelUpload can stop just the latest one.
     */
    private Subscription subscription;
    /**
     * One index for all uploads: every progress, response and error report carries whatever value
     * setIndexItemUploadPrepare stored last.
     */
    private int chatItemIndex;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read; START_STICKY only controls restarts after the process is killed.
        return Service.START_STICKY;
    }

    /**
     * Callers set this before starting an upload, because the value is read again at each later
     * callback and not captured at start.
     */
    public void setIndexItemUploadPrepare(int indexItemUploadPrepare) {
        this.chatItemIndex = indexItemUploadPrepare;
    }

    public void setServiceBound(boolean isBound) {
        this.isBound = isBound;
    }

    /**
     * Both arguments are ignored. This cancels whichever subscription was stored last: the latest
     * image queue, resend or album upload.
     */
    public void setCancelUpload(String randomChatID, int indexItem) {
        // uploadVideo never stores a subscription here, so this cannot stop a video or voice
        // upload.
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }

    /**
     * Looks up the stored ChatDao under chatID and uploads its prepared file again, reporting under
     * the same id. chatID must parse as an int, or Integer.parseInt throws NumberFormatException.
     */
    public synchronized void resendUpload(final String chatID) {
        // Reads back the placeholder stored under this id; for a photo, s_image is the path of the
        // copy prepareImage wrote, which survives a failed upload.
        final ChatDao mChatDao = (ChatDao) PreferenceUtil.getInstance().getSharedPreferenceObject(chatID, ChatDao.class);
        final int id = Integer.parseInt(chatID);
        final File mFile = new File(mChatDao.getS_image());

        // The old id is reused, so prepare, progress and result are reported under the chat's
        // first id. The upload goes to the current groupID field, not to mChatDao's group_id.
        setUploadPrepare(mChatDao, id, ChatDao.class);
        // Unlike the queue, errors are not turned into an empty result here, so they reach both
        // doOnError and the subscriber's onError.
        subscription = uploadFileToServerAsync(mFile, groupID, id)
                .doOnCompleted(new Action0() {
                    @Override
                    public void call() {
                        // The copy is deleted only on success, so a failed resend can be tried
                        // again from the same file.
                        if (mFile.exists())
                            mFile.delete();
                        LogUtil.LogD(ChatService.class, "doOnCompleted : " + mFile.getAbsolutePath() + "\n");
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The file stays for another resend.
                        setUploadError(null, throwable, id, chatItemIndex);
                        LogUtil.LogD(ChatService.class, "doOnError : ");
                        throwable.printStackTrace();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UploadFileResponse>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.LogD(ChatService.class, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(ChatService.class, "onError : " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<UploadFileResponse> uploadFileResponse) {
                        if (uploadFileResponse != null && !uploadFileResponse.isEmpty()) {
                            UploadFileResponse mResponse = uploadFileResponse.get(0);
                            // Reports under the id parsed from chatID, so the stored row with the
                            // placeholder id is replaced.
                            setUploadResponse(mResponse, id, chatItemIndex);
                            LogUtil.LogD(ChatService.class, "Result : " + new Gson().toJson(mResponse));
                        }
                    }
                });
    }

    /**
     * Sends a video or a voice clip (videoType "video" or "voice"; fileSize holds a voice clip's
     * length "mm:ss") to chats/sendmessagevideoandroid. Its placeholder row holds the local file;
     * the answer, the server's chat row, takes its place, and is reported like a photo's.
     */
    public synchronized void uploadVideo(final String filePath, String videoType, String fileSize) {
        // This local id shadows the randomChatID field, which this method leaves unchanged.
        final int randomChatID = generateChatID();
        final File mFile = new File(filePath);
        ChatDao chat = new ChatDao();
        chat.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
        chat.setGroup_id(groupID);
        chat.setId(String.valueOf(randomChatID));
        chat.setUser_id(ConfigSingleton.getInstantce().getUser_id());
        chat.setVideo(filePath);
        chat.setVideo_type(videoType);
        chat.setFile_size(fileSize);
        chat.setFile_title(mFile.getName());
        chat.setType("message");
        // Stored under the id so that later reads by id, as in resendUpload, find the placeholder.
        PreferenceUtil.getInstance().setSharedPreferenceObject(randomChatID, chat);
        setUploadPrepare(chat, randomChatID, ChatDao.class);

        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .addFormDataPart("user_id", ConfigSingleton.getInstantce().getUser_id())
                .addFormDataPart("group_id", groupID)
                .addFormDataPart("video_type", videoType)
                .addFormDataPart("file_size", fileSize)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"media\"; filename=\"" + mFile.getName() + "\""),
                        new CountingFileRequestBody2(mFile, videoType.equals("voice") ? "audio/*" : "video/*", bytesWritten -> {
                            // Percent of the file sent: 3 000 000 of 12 000 000 bytes gives 25.0,
                            // cast to 25 for reporting.
                            float progress = (bytesWritten / (float) mFile.length()) * 100;
                            setUploadProgress((int) progress, randomChatID, chatItemIndex, mFile.getName());
                        }))
                .build();
        // enqueue sends the request off the main thread, and on Android Retrofit delivers
        // onResponse and onFailure on the main thread.
        HttpManager.getInstatance().getService().getSaveVideoToServer(requestBody).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    // The body must be a JSON array of chat rows; a null body or text that is not
                    // an array throws and ends in setUploadError.
                    JSONArray rows = new JSONArray(response.body());
                    // This runs before the first row is parsed, so an empty array still reaches
                    // the data source and then fails at getJSONObject(0) into setUploadError.
                    Database.getInstantce().getChatDataSource().updatePhotoChatsFromACS(rows, String.valueOf(randomChatID));
                    UploadFileResponse mResponse = new Gson().fromJson(rows.getJSONObject(0).toString(), UploadFileResponse.class);
                    // Same routing as setUploadResponse, written out here because the database is
                    // updated from the rows and not from one response.
                    if (iChatService == null || !isBound)
                        mNotificationTask.setCompletedNotification(randomChatID);
                    else
                        iChatService.onUploadResponse(mResponse, randomChatID, chatItemIndex);
                } catch (JSONException | NullPointerException e) {
                    setUploadError(null, e, randomChatID, chatItemIndex);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                setUploadError(null, t, randomChatID, chatItemIndex);
            }
        });
    }

    public synchronized void uploadAlbum(Album mAlbum) {
        // Placeholder ids look like "T4521". Removing every "T" gives 4521, which becomes the
        // progress id and, as "T" plus it, finds the placeholder again; any other non-digit makes
        // parseInt throw.
        int albumID = Integer.parseInt(mAlbum.getId().replace("T", ""));
        LogUtil.PrintObject(ChatService.class, mAlbum);
        // Preparing the pictures waits for Glide, which must not be done on the main thread.
        Schedulers.newThread().createWorker().schedule(
                () -> uploadAlbumToServerAsync(mAlbum.getName(), albumID, mAlbum.getGroup_id(), "", mAlbum.getPictures()));
    }

    /**
     * Prepares, records and uploads each path in turn through concatMap, so one file's upload
     * finishes before the next file's result can be emitted.
     */
    public synchronized void uploadImageQueue(ArrayList<String> arrFilePath) {
        subscription = Observable
                .from(arrFilePath)
                .concatMap(new Func1<String, Observable<List<UploadFileResponse>>>() {
                    @Override
                    public Observable<List<UploadFileResponse>> call(String filePath) {
                        // Stays empty when preparing the image throws, so that path is skipped
                        // with no prepare, error or notification.
                        Observable<List<UploadFileResponse>> response = Observable.empty();
                        try {
                            LogUtil.D("FilePath : %s", filePath);

                            final File mFile = prepareImage(filePath);
                            final int randomChatID = generateChatID();
                            // The id also goes into the field because the subscriber's onNext,
                            // outside this function, can only read it from there.
                            setChatID(randomChatID);

                            LogUtil.LogD(ChatService.class, "generateChatID_Local  : " + String.valueOf(randomChatID) + "\n" +
                                    "generateChatID_Global : " + getChatID());

                            ChatDao mChatDao = generateChatDao(mFile.getAbsolutePath(), randomChatID);
                            setUploadPrepare(mChatDao, randomChatID, ChatDao.class);

                            response = uploadFileToServerAsync(mFile, groupID, randomChatID)
                                    .doOnCompleted(new Action0() {
                                        @Override
                                        public void call() {
                                            if (mFile.exists())
                                                mFile.delete();
                                            LogUtil.LogD(ChatService.class, "doOnCompleted : " + mFile.getAbsolutePath() + "\n");
                                        }
                                    })
                                    .doOnError(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            // The file stays for a resend (resendUpload reads it back).
                                            setUploadError(null, throwable, randomChatID, chatItemIndex);
                                            LogUtil.LogD(ChatService.class, "doOnError : ");
                                            throwable.printStackTrace();
                                        }
                                    })
                                    .onErrorResumeNext(Observable.<List<UploadFileResponse>>empty())
                                    .delay(1, TimeUnit.SECONDS);
                        } catch (IOException | InterruptedException | ExecutionException e) {
                            e.printStackTrace();
                        }

                        return response;
                    }
                })
                .onBackpressureDrop()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UploadFileResponse>>() {
                    @Override
                    public void onCompleted() {
                        LogUtil.LogD(ChatService.class, "onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(ChatService.class, "onError : " + e.toString());
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<UploadFileResponse> uploadFileResponse) {
                        if (uploadFileResponse != null && !uploadFileResponse.isEmpty()) {
                            UploadFileResponse mResponse = uploadFileResponse.get(0);
                            // randomChatID here is the field, so the response is filed under the
                            // id of the most recently prepared path.
                            setUploadResponse(mResponse, randomChatID, chatItemIndex);
                            LogUtil.LogD(ChatService.class, "Result : " + new Gson().toJson(mResponse));
                        }
                    }
                });
    }

    /**
     * Fetches the company's albums and pictures for the group and stores both; nothing reaches the
     * listener, and errors are only printed.
     */
    public synchronized void doLoadAlbum(final String group_id) {
        Observable<UpdateAlbumResponse> call = HttpManagerRx.getInstatance()
                .getService()
                .getGallery(ConfigSingleton.getInstantce().getCompany_id(), group_id);

        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateAlbumResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UpdateAlbumResponse updateAlbumResponse) {
                        if (updateAlbumResponse != null) {
                            // Passes false where saveAlbum passes true, and here the returned
                            // creation date is not used.
                            Database.getInstantce().getAlbumDataSource().insertDataAlbums(updateAlbumResponse.getGallerys(), group_id, false);
                            Database.getInstantce().getAlbumDataSource().insertDataAlbumPictures(updateAlbumResponse.getPictures());
                        }
                    }
                });
    }

    /**
     * Decodes the picture through Glide to fit FileManager.WIDTH by HIGTH, re-encodes it at
     * quality 85 into internal storage under the source's name, and returns that copy, leaving the
     * source untouched.
     */
    private File prepareImage(String FilePath) throws IOException, InterruptedException, ExecutionException {
        final int COMPRESSED_QUALITY = 85;
        LogUtil.D("FilePath : %s", FilePath);

        FileOutputStream out = null;
        final String extStorageDirectory = StorageUtil.getInstance().getPathInternalStorage();
        // Quotes and outer spaces are removed first. For example "\"/sdcard/DCIM/a.b.jpg\"" gives
        // filename "a.b" and extension "jpg", so the copy is a.b.jpg in internal storage; a name
        // with no extension after the last "/" makes substring throw.
        String path = FilePath.replace("\"", "").trim();
        String filename = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
        String photoPath = path.substring(path.lastIndexOf(".") + 1, path.length());
        File fileCache = new File(extStorageDirectory, filename + "." + photoPath);

        try {
            LogUtil.D("Filename : %s \nPath : %s \nFileCache : %s", filename, photoPath, fileCache.getAbsolutePath());

            Bitmap imageResult;

            // The check is case-sensitive: only lowercase jpg or jpeg read EXIF, so "JPG" takes
            // the plain branch.
            if ((photoPath.equals("jpg") || photoPath.equals("jpeg"))) {
                ExifInterface exif = new ExifInterface(path);
                // ORIENTATION_UNDEFINED is returned when the tag is absent, and the value goes to
                // MyGlideTransformation as read.
                int rotationAngle = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // get() blocks until Glide has the bitmap, so this method must run off the main
                // thread.
                imageResult = Glide.with(getApplicationContext())
                        .load(path)
                        .asBitmap()
                        .fitCenter()
                        .transform(new MyGlideTransformation(getApplicationContext(), rotationAngle))
                        .into(FileManager.WIDTH, FileManager.HIGTH)
                        .get();
            } else {
                imageResult = Glide.with(getApplicationContext())
                        .load(path)
                        .asBitmap()
                        .fitCenter()
                        .into(FileManager.WIDTH, FileManager.HIGTH)
                        .get();
            }
            OutputStream fOutStream = new FileOutputStream(fileCache);

            // The test is lowercased, so png and PNG both stay PNG, whose quality argument Android
            // ignores. Every other extension is written as JPEG while the copy keeps its original
            // name.
            if (photoPath.toLowerCase().equals("png"))
                imageResult.compress(Bitmap.CompressFormat.PNG, COMPRESSED_QUALITY, fOutStream);
            else
                imageResult.compress(Bitmap.CompressFormat.JPEG, COMPRESSED_QUALITY, fOutStream);

            fOutStream.flush();
            fOutStream.close();
            // Recycling after the write frees the bitmap's pixels at once instead of waiting for
            // garbage collection.
            if (imageResult != null)
                imageResult.recycle();
        } catch (IOException | InterruptedException | ExecutionException | NullPointerException e) {
            // Both callers catch IOException, InterruptedException and ExecutionException and then
            // skip that picture.
            throw e;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileCache;
    }

    /**
     * Retrofit's Observable is cold: nothing is sent until it is subscribed, and each subscription
     * sends the request again.
     */
    private synchronized Observable<List<UploadFileResponse>> uploadFileToServerAsync(final File imgFile,
                                                                                      String group_id,
                                                                                      final int randomChatID) {
        MultipartBody requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"company_id\""),
                        RequestBody.create(null, ConfigSingleton.getInstantce().getCompany_id()))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"user_id\""),
                        RequestBody.create(null, ConfigSingleton.getInstantce().getUser_id()))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"group_id\""),
                        RequestBody.create(null, group_id))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"media\"; filename=\"" + imgFile.getName() + "\""),
                        new CountingFileRequestBody2(imgFile, "image/*", bytesWritten -> {
                            // For example 250 000 of 1 000 000 bytes written gives 25.
                            float progress = (bytesWritten / (float) imgFile.length()) * 100;
                            setUploadProgress((int) progress, randomChatID, chatItemIndex, imgFile.getName());
                        }))
                .build();

        // Sets 30-second timeouts on the instance returned by getInstatance before its service is
        // taken.
        HttpManagerRx httpManagerRx = HttpManagerRx.getInstatance().setTimeOut(30, 30, 30, TimeUnit.SECONDS);

        Observable<List<UploadFileResponse>> call = httpManagerRx.getService().getUploadFileResponse(requestBody);

        return call.subscribeOn(Schedulers.computation());
    }

    /**
     * Runs on the worker thread from uploadAlbum. It prepares every picture, adds each as a
     * pictures[] part and reports one combined percent for the whole album under album_id.
     */
    private void uploadAlbumToServerAsync(String album_name,
                                          final int album_id,
                                          final String group_id,
                                          String page,
                                          List<AlbumPicture> paths) {
        MultipartBody.Builder requestBody = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"company_id\""),
                        RequestBody.create(null, ConfigSingleton.getInstantce().getCompany_id()))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"user_id\""),
                        RequestBody.create(null, ConfigSingleton.getInstantce().getUser_id()))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"gallery_name\""),
                        RequestBody.create(null, album_name))
                .addPart(Headers.of("Content-Disposition", "form-data; name=\"group_id\""),
                        RequestBody.create(null, group_id));

        // [0] index of the file in progress, [1] its last progress, [2] sum of earlier files, [3] last reported total
        float[] old_progress = new float[]{0, 0, 0, 0};

        // A picture that fails to prepare is left out of the request but still counts in
        // paths.size(), so the combined percent then stays below 100.
        for (int i = 0; i < paths.size(); i++) {
            try {
                final File imgFile = prepareImage(paths.get(i).getImage());
                final long fileSize = imgFile.length();
                final int finalI = i;
                requestBody
                        .addPart(Headers.of("Content-Disposition", "form-data; name=\"pictures[]\"; filename=\"" + imgFile.getName() + "\""),
                                new CountingFileRequestBody2(imgFile, "image/*", bytesWritten -> {
                                    float progress = (bytesWritten / (float) fileSize) * 100;

                                    // With 2 pictures, slot 1 follows picture 0, so 60 gives (0 +
                                    // 60) / 2 = 30 and 100 gives 50. Picture 1's first callback
                                    // moves slot 0 to 1 and adds slot 1's 100 to slot 2, giving
                                    // (100 + p) / 2, which reaches 100 at its end.
                                    if (finalI == Math.round(old_progress[0])) {
                                        old_progress[1] = progress;
                                    } else {
                                        old_progress[0] = finalI;
                                        old_progress[2] = old_progress[1] + old_progress[2];
                                    }

                                    BigDecimal bg = new BigDecimal((old_progress[2] + progress) / paths.size());
                                    float new_progress = bg.floatValue();
                                    LogUtil.LogD(FileManager.class, "Upload_finalI===" + finalI + "===" + progress + "===" + Math.round(old_progress[0]) + "===" + old_progress[1] + "===" + old_progress[2]);
                                    // Slot 3 suppresses repeats of the same float total, but
                                    // totals that differ yet truncate alike, like 49.7 and 49.8,
                                    // are both reported as 49.
                                    if (old_progress[3] != new_progress)
                                        setUploadProgress(bg.intValue(), album_id, chatItemIndex, imgFile.getName());
                                    old_progress[3] = new_progress;
                                }));
            } catch (IOException | InterruptedException | ExecutionException e) {
                e.printStackTrace();
            }
        }

        // The request is sent only after the loop, so every picture has been prepared before any
        // byte goes out.
        Observable<UploadAlbumResponse> call =
                HttpManagerRx.getInstatance()
                        .setTimeOut(30, 30, 30, TimeUnit.SECONDS)
                        .getService()
                        .getAlbumResponse(requestBody.build());

        // Stored so that setCancelUpload can stop the album upload.
        subscription = call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UploadAlbumResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // On failure the placeholder album "T" plus album_id is removed and the
                        // list is redrawn.
                        Database.getInstantce().getAlbumDataSource().deleteAlbumTMP("T" + album_id);
                        IAlbumsFragment.getInstance().setShowAlbumsList();
                    }

                    @Override
                    public void onNext(UploadAlbumResponse uploadAlbumResponse) {
                        LogUtil.PrintObject(ChatService.class, uploadAlbumResponse);
                        saveAlbum(uploadAlbumResponse, album_id, group_id);
                    }
                });
    }

    /**
     * The album the server made: stored in place of its placeholder ("T" and its id), shown on the
     * group's Albums page and told to the group, whose open chat fetches the album's row.
     */
    private void saveAlbum(UploadAlbumResponse response, int album_id, String group_id) {
        Gson gson = new Gson();
        try {
            // insertDataAlbums returns the album's creation date, which is passed to the last-chat
            // update and to setLoadChatsThread below.
            String createdate = Database.getInstantce().getAlbumDataSource().insertDataAlbums(new JSONArray(gson.toJson(response.getGallerys())), group_id, true);
            Database.getInstantce().getAlbumDataSource().insertDataAlbumPictures(new JSONArray(gson.toJson(response.getPictures())));
            // The placeholder is removed only after the real album and its pictures are stored.
            Database.getInstantce().getAlbumDataSource().deleteAlbumTMP("T" + album_id);
            IAlbumsFragment.getInstance().setShowAlbumsList();
            IMainActivity.getInstance().setUpdateLastChatAndSendPubnub(group_id, "[add a album]", createdate,
                    ConfigSingleton.getInstantce().getUser_id(), new JSONObject(gson.toJson(response.getChats())), "album");
            IChatWindow.getInstance().setLoadChatsThread(createdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Draws from 0 to 9 999 998 and draws again while PreferenceUtil reports the number as an
     * existing local chat id.
     */
    private synchronized int generateChatID() {
        Random r = new Random();
        int numRandom;
        do {
            numRandom = r.nextInt(9999999);
        } while (PreferenceUtil.getInstance().checkDuplicateLocalChatID(numRandom));
        return numRandom;
    }

    /**
     * With isResend false, the placeholder holds one path in image, s_image and c_image, size 0 by
     * 0 and type sendphoto, and is stored under its id; with true, the stored one is read back.
     */
    private synchronized ChatDao generateChatDao(String filePath, int randomChatID) {
        ChatDao chat;
        if (!isResend) {
            chat = new ChatDao();
            chat.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
            chat.setGroup_id(groupID);
            chat.setId(String.valueOf(randomChatID));
            chat.setImage(filePath);
            chat.setS_image(filePath);
            chat.setC_image(filePath);
            chat.setUser_id(ConfigSingleton.getInstantce().getUser_id());
            chat.setWidth("0");
            chat.setHeight("0");
            chat.setType("message");
            chat.set_type("sendphoto");
            PreferenceUtil.getInstance().setSharedPreferenceObject(randomChatID, chat);
        } else {
            chat = (ChatDao) PreferenceUtil.getInstance().getSharedPreferenceObject(randomChatID, ChatDao.class);
        }
        return chat;
    }

    /**
     * Loads MyUser from the database row for status "me" when no user or first name is set, then
     * stores a temporary album with id "T" plus a random number, status uploading and the last
     * path as cover; paths must not be empty.
     */
    private synchronized Album generateAlbum(String album_name, String group_id, String[] paths) {
        UserLoginDao user = MyUser.getUser();
        if (user == null || user.getFirstname() == null) {
            String firstname = Database.getInstantce().getUsersDataSource().getUserStatus("me");
            UserLoginDao _user = Database.getInstantce().getUsersDataSource().getUserId(firstname);
            MyUser.setUser(_user);
            user = MyUser.getUser();
        }

        Album newAlbum = new Album();
        int randomAlbumID = new Random().nextInt(9999999);
        newAlbum.setId("T" + String.valueOf(randomAlbumID));
        newAlbum.setName(album_name);
        newAlbum.setFirstname(user.getFirstname());
        newAlbum.setLastname(user.getLastname());
        newAlbum.setStatus("uploading");
        newAlbum.setCreatedate(ConfigSingleton.getInstantce().getDateTimeNow());
        newAlbum.setCover_image_bitmap(paths[paths.length - 1]);

        File imgFile = new File(paths[paths.length - 1]);
        // Cover bytes are set only when the last path names an existing file.
        if (imgFile.exists())
            newAlbum.setCover_image_bytearray(imgFile);

        newAlbum.setGroup_id(group_id);

        Database.getInstantce().getAlbumDataSource().insertDataAlbumsTmp(newAlbum);
        return null;
    }

    /**
     * Copies all of src into dst in one channel transfer, creating or truncating dst; failures are
     * printed and not thrown.
     */
    public synchronized void copy(File src, File dst) {
        try {
            FileInputStream inStream = new FileInputStream(src);
            FileOutputStream outStream = new FileOutputStream(dst);
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inStream.close();
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private synchronized void setChatID(int chatID) {
        this.randomChatID = chatID;
    }

    private synchronized int getChatID() {
        return this.randomChatID;
    }

    private void setUploadPrepare(Object o, int genRandomChatID, Class<?> type) {
        // The same test as in setUploadProgress and setUploadResponse: a listener is present and
        // the service is marked bound, or else a notification is keyed by the chat id.
        if (iChatService == null || !isBound)
            mNotificationTask.setStartedNotification(genRandomChatID);
        else
            iChatService.onUploadPrepare(o, genRandomChatID, type);
    }

    private void setUploadProgress(int progress, int randomChatID, int chatItemIndex, String fullFileName) {
        if (iChatService == null || !isBound)
            mNotificationTask.updateProgressNotification(randomChatID, progress, fullFileName);
        else
            iChatService.onUploadProgress(progress, randomChatID, chatItemIndex);
    }

    private void setUploadResponse(UploadFileResponse uploadFileResponse, int randomChatID, int chatItemIndex) {
        // The server's response replaces the placeholder row with the local id before the listener
        // or notification is told.
        Database.getInstantce()
                .getChatDataSource()
                .updatePhotoChatsFromACS(uploadFileResponse, String.valueOf(randomChatID));

        if (iChatService == null || !isBound)
            mNotificationTask.setCompletedNotification(randomChatID);
        else
            iChatService.onUploadResponse(uploadFileResponse, randomChatID, chatItemIndex);
    }

    private void setUploadError(File file, Throwable throwable, int randomChatID, int chatItemIndex) {
        // Errors have no notification fallback, and with no listener they are only printed by the
        // callers.
        if (iChatService != null)
            iChatService.onUploadError(file, throwable, randomChatID, chatItemIndex);
    }

    public void setOnChatServiceListener(IChatService iChatService) {
        // Replaces any earlier listener; pass null to send every report except errors to
        // notifications.
        this.iChatService = iChatService;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Built here because NotificationTask calls getSystemService, which needs the service's
        // context, and that context is attached by onCreate.
        mNotificationTask = new NotificationTask();
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    private void setResendUpload(boolean isResend) {
        this.isResend = isResend;
    }

    private void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    /**
     * One builder serves every upload, so the text, icon and progress set for one id carry into
     * the next notification built for another id.
     */
    private class NotificationTask {
        private NotificationManager mNotifyManager;
        private NotificationCompat.Builder mBuilder;
        private String mTitle = "Uploading..";
        private Context mContext;

        public NotificationTask() {
            mContext = Contextor.getInstance().getContext();
            initNotification();
        }

        private void initNotification() {
            mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext);
            // Starts at 0 of 100 in determinate mode, and onlyAlertOnce keeps later updates to the
            // same shown id silent.
            mBuilder.setProgress(100, 0, false);
            mBuilder.setAutoCancel(true);
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setOnlyAlertOnce(true);
        }

        /**
         * Runs on the caller's thread, unlike the two methods below, which post to mHandler.
         */
        private void setStartedNotification(final int notificationID) {
            mBuilder
                    .setSmallIcon(R.drawable.ic_cloud_upload_white_24dp)
                    .setContentTitle(mTitle)
                    .setContentText("Started");

            Intent resultIntent = new Intent(mContext, MainActivity.class);

            // This ensures that navigating backward from the Activity leads out of the app to Home page
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(mContext);

            // Adds the back stack for the Intent
            stackBuilder.addParentStack(MainActivity.class);

            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every upload notification share one
            // PendingIntent to MainActivity.
            PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            mBuilder.setContentIntent(resultPendingIntent);

            mNotifyManager.notify(notificationID, mBuilder.build());
        }

        private void setCompletedNotification(final int notificationID) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mBuilder.setSmallIcon(R.drawable.ic_cloud_upload_white_24dp);
                    mBuilder.setContentTitle(mTitle).setContentText("Completed");

                    // Cancelling first makes the next notify a new notification, so onlyAlertOnce
                    // does not silence the completion alert; the progress bar keeps its last
                    // value.
                    mNotifyManager.cancel(notificationID);
                    mNotifyManager.notify(notificationID, mBuilder.build());
                }
            });
        }

        private void updateProgressNotification(final int notificationID, final int incr, final String fullFileName) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Title and text are set only at 0 or 1 percent, so the file name shown then
                    // stays in the text for the rest of the upload.
                    if (incr <= 1) {
                        mBuilder.setContentTitle(mTitle);
                        mBuilder.setContentText("Upload in progress " + fullFileName);
                    }
                    mBuilder.setSmallIcon(R.drawable.ic_cloud_upload_white_24dp);
                    // Sets the progress indicator to a max value, the
                    // current completion percentage, and "determinate"
                    // state
                    mBuilder.setProgress(100, Math.min(100, incr), false);
                    // Issues the notification
                    mNotifyManager.notify(notificationID, mBuilder.build());
                }
            });
        }
    }

    public class LocalService extends Binder {
        /**
         * Each call sets the group, bound flag and resend flag and fetches the group's albums
         * again through doLoadAlbum before handing out the service.
         */
        public ChatService getService(@NonNull String groupID, boolean isBound) {
            setGroupID(groupID);
            setServiceBound(isBound);
            setResendUpload(false);
            doLoadAlbum(groupID);
            return ChatService.this;
        }
    }
}
