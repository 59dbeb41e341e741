/*
 * Shows images full screen in a swipeable pager, with save and share actions for the image on
 * screen. onCreate reads the intent's "page" extra to choose the source: a chat group's photos, an
 * album's photos, or a single file path. It fills the static imageList with one map per image,
 * keyed "Image" for the full image and "SImage" for the thumbnail, and sets the static position to
 * the image to open first. SamplePagerAdapter reads both fields, and on API 23+ it is attached
 * only once camera and storage permissions are held. Load and download progress go to
 * customProgressDialog, which is closed on success, failure, cancel or denial.
 */
package dev.torleno.com;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.FileManager;
import dev.torleno.com.mzba.fresco.ui.widget.HackyViewPager;
import dev.torleno.com.progress.ProgressListener;
import dev.torleno.com.progress.ProgressModelLoader;
import uk.co.senab.photoview.PhotoView;
import dev.torleno.model.AlbumPicture;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;
import dev.torleno.util.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class PreviewImage extends AppCompatActivity implements FileManager.IDownloadFile, CustomProgressDialog.ICustomProgressDialog {

    /**
     * Bundle key for the pager's lock flag, written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String ISLOCKED_ARG = "isLocked";
    /**
     * Request code that onRequestPermissionsResult matches to handle this screen's own permission
     * request.
     */
    private static final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 4;
    private ViewPager mViewPager;
    private String file_title, page, file_name;
    private Uri imageUri;
    /**
     * Static and recreated on every onCreate. SamplePagerAdapter reads it for its count and for
     * each page's paths, so its order must match chats or photos index for index.
     */
    static ArrayList<HashMap<String, String>> imageList;
    /**
     * Index of the image to open first. It stays 0 when no id in the list matches the requested
     * one.
     */
    static int position;
    /**
     * URL that file_download fetches. It is set when the pager is attached and updated by the
     * scroll listener, so Save follows the page on screen.
     */
    static private String url_download;
    /**
     * Filled only in the chat branches of onCreate; the scroll listener indexes it by page number.
     */
    private List<Chat> chats;
    private List<AlbumPicture> photos;
    public static String thumbnail_path;

    /**
     * Plain "Loading image" dialog, shown for sharing and after permissions are granted, and
     * dismissed by the Glide listeners.
     */
    private ProgressDialog progressDialog;

    /**
     * Reassigned by onCreateProgress, so later progress and dismiss calls go to whichever instance
     * was created last.
     */
    private CustomProgressDialog customProgressDialog;
    private SamplePagerAdapter samplePagerAdapter;

    /**
     * Clears the app-wide in-app flag while the screen is paused; onResume and onCreate set it
     * again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        ConfigSingleton.getInstantce().setInApp(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConfigSingleton.getInstantce().setInApp(true);
    }

    /**
     * Builds imageList and the starting position from the intent, sets the toolbar and the scroll
     * listener, then attaches the pager adapter, or defers it until permissions are granted on API
     * 23+.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_image);
        LogUtil.LogD(this.getClass(), "onCreate..");
        // Covers the screen until the first image loads. A tap on the dialog comes back through
        // this activity's onClick, which cancels the load.
        customProgressDialog = CustomProgressDialog.newInstance("TYPE_DEFAULE");
        customProgressDialog.show(getSupportFragmentManager(), CustomProgressDialog.TAG);
        customProgressDialog.setOnClickListener(this);
        imageList = new ArrayList<>();
        ConfigSingleton.getInstantce().setInApp(true);
        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle(R.string.preview);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        position = 0;
        if (getIntent() != null) {
            Intent intent = getIntent();
            // "File_path" must be present, because substring is called on it. For
            // "/dir/photo.jpg", fileName is "photo.jpg" and file_name is "photo". A name with no
            // '.' gets the current time formatted yyyyMMdd_HHmmss instead.
            String file_path = intent.getStringExtra("File_path");
            file_title = intent.getStringExtra("File_title");
            thumbnail_path = intent.getStringExtra("simage");
            String fileName = file_path.substring(file_path.lastIndexOf('/') + 1, file_path.length());
            if (fileName.lastIndexOf('.') != -1) {
                file_name = fileName.substring(0, fileName.lastIndexOf('.'));
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault());
                String currentDateandTime = sdf.format(new Date());
                file_name = currentDateandTime;
            }
            if (file_title == null || file_title.equals(""))
                file_title = file_name;
            getSupportActionBar().setTitle(file_title);
            // "page" must be present, since equals is called on it. Any value other than the two
            // handled below shows just the one file_path image.
            page = intent.getStringExtra("page");
            // Group photos are loaded in ascending order, and one map is added per chat in the
            // same order. If more than one chat matches chat_id, the last match sets position.
            if (page.equals("ChatWindow")) {
                String group_id = intent.getStringExtra("group_id");
                String chat_id = intent.getStringExtra("chat_id");
                chats = Database.getInstantce().getChatDataSource().getPhotosOfGroup(group_id, "ASC");
                int i = 0;
                for (Chat chat : chats) {
                    if (chat.getId().equals(chat_id)) {
                        position = i;
                        LogUtil.LogD(this.getClass(), "Position : " + String.valueOf(position) + "\nID : " + chat.getId() + "\nLink : " + chat.getImage());
                    }
                    HashMap<String, String> map = new HashMap<>();
                    map.put("Image", chat.getImage());
                    map.put("SImage", chat.getSImage());
                    imageList.add(map);
                    i += 1;
                }
                LogUtil.LogD(this.getClass(), "Page : " + page + "\n"
                        + "GroupID : " + group_id + "\n"
                        + "ChatID : " + chat_id + "\n");
            } else if (page.equals("SampleGridViewAdapter")) {
                if (intent.getStringExtra("group_id") != null) {
                    String group_id = intent.getStringExtra("group_id");
                    String chat_id = intent.getStringExtra("id");
                    chats = Database.getInstantce().getChatDataSource().getPhotosOfGroup(group_id, "ASC");
                    int i = 0;
                    for (Chat chat : chats) {
                        if (chat.getId().equals(chat_id)) {
                            position = i;
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Image", chat.getImage());
                        map.put("SImage", chat.getSImage());
                        imageList.add(map);
                        i += 1;
                    }
                    LogUtil.LogD(this.getClass(), "Page : " + page + "\n"
                            + "GroupID : " + group_id + "\n"
                            + "ChatID : " + chat_id + "\n");
                } else {
                    String album_id = intent.getStringExtra("album_id");
                    String id = intent.getStringExtra("id");
                    photos = Database.getInstantce().getAlbumDataSource().getPhotosOfAlbum(album_id, "ASC");
                    int i = 0;
                    for (AlbumPicture photo : photos) {
                        if (photo.getId().equals(id)) {
                            position = i;
                            LogUtil.LogD(this.getClass(), "Position : " + String.valueOf(position) + "\nID : " + photo.getId() + "\nLink : " + photo.getImage());
                        }
                        HashMap<String, String> map = new HashMap<>();
                        map.put("Image", photo.getImage());
                        map.put("SImage", photo.getS_image());
                        imageList.add(map);
                        i += 1;
                    }
                    LogUtil.LogD(this.getClass(), "Album \n" + "AlbumID : " + album_id + "\n"
                            + "ChatID : " + id + "\n");
                }
            } else {
                // Single-image case: chats and photos stay null, and the list holds just file_path
                // with the passed thumbnail.
                HashMap<String, String> map = new HashMap<>();
                map.put("Image", file_path);
                map.put("SImage", thumbnail_path);
                imageList.add(map);
            }
        }


        // file_title can still be null only when no intent was read, since the branch above
        // replaces a null or empty title with file_name.
        if (file_title == null) {
            file_title = "";
        } else {
            getSupportActionBar().setTitle(file_title);
        }

        if (getIntent() != null) {
            // A one-element array lets the anonymous listener update the last page whose title was
            // applied. It starts at 0 because onCreate already titled the first page.
            final int[] pageSelected = {0};
            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // onPageScrolled fires many times during a drag, so the title and URL are
                    // updated only when the page index changes. With a single image the index
                    // stays 0, so neither list is read while both are null.
                    if (pageSelected[0] != position) {
                        // Repeats onCreate's test, so the list read here is the one that was
                        // loaded.
                        if (page.equals("ChatWindow") || (page.equals("SampleGridViewAdapter") && getIntent().getStringExtra("group_id") != null)) {
                            Chat chat = chats.get(position);
                            // An empty chat title falls back to the file name without its
                            // extension. Unlike onCreate, there is no timestamp fallback; a name
                            // without a '.' is used whole.
                            if (chat.getFile_title().equals("")) {
                                String file_path = chat.getImage();
                                String fileName = file_path.substring(file_path.lastIndexOf('/') + 1, file_path.length());
                                String file_name = fileName.lastIndexOf('.') != -1 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
                                getSupportActionBar().setTitle(file_name);
                            } else {
                                getSupportActionBar().setTitle(chat.getFile_title());
                            }
                            // Keeps the Save action pointed at the image of the page now shown.
                            url_download = chat.getImage();
                        } else {
                            // Album pages are titled from the image file name only, using the same
                            // extension stripping as the chat branch.
                            AlbumPicture photo = photos.get(position);
                            String file_path = photo.getImage();
                            String fileName = file_path.substring(file_path.lastIndexOf('/') + 1, file_path.length());
                            String file_name = fileName.lastIndexOf('.') != -1 ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
                            getSupportActionBar().setTitle(file_name);
                            url_download = photo.getImage();
                        }
                        pageSelected[0] = position;
                    }
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // The span colours the whole message black.
        SpannableString title = new SpannableString("Loading image");
        title.setSpan(new ForegroundColorSpan(Color.BLACK), 0, title.length(), 0);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(title);




        // Restores the lock flag that onSaveInstanceState stored for this pager.
        if (savedInstanceState != null) {
            boolean isLocked = savedInstanceState.getBoolean(ISLOCKED_ARG, false);
            ((HackyViewPager) mViewPager).setLocked(isLocked);
        }
        // On API 20 and up, hides the status bar with sticky immersive mode and lays the content
        // out beneath it.
        if (Build.VERSION.SDK_INT > 19) {
            View decorView = getWindow().getDecorView();

            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
        // When a permission is missing, onCreate returns before the adapter is attached, and
        // onRequestPermissionsResult attaches it on grant.
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissionsNeeded = new ArrayList<>();
            final List<String> permissionsList = new ArrayList<>();
            // addPermission returns false only for a missing permission that needs no rationale,
            // so permissionsNeeded lists those display names while permissionsList holds every
            // missing permission.
            if (!addPermission(permissionsList, Manifest.permission.CAMERA))
                permissionsNeeded.add("Camera");
            if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE))
                permissionsNeeded.add("Read Storage");

            if (permissionsList.size() > 0) {
                if (permissionsNeeded.size() > 0) {
                    // Need Rationale
                    String message = "You need to grant access to " + permissionsNeeded.get(0);
                    // With both names needed, the message becomes "You need to grant access to
                    // Camera, Read Storage".
                    for (int i = 1; i < permissionsNeeded.size(); i++)
                        message = message + ", " + permissionsNeeded.get(i);
                    showMessageOKCancel(message,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= 23)
                                        requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                                                REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                                }
                            });
                    // The request is made only if the user presses OK. Cancel closes the progress
                    // dialog and leaves the pager empty.
                    return;
                }
                if (Build.VERSION.SDK_INT >= 23)
                    requestPermissions(permissionsList.toArray(new String[permissionsList.size()]),
                            REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                return;
            }

        }
        // imageList must not be empty here: get(position) on an empty list throws
        // IndexOutOfBoundsException.
        samplePagerAdapter = new SamplePagerAdapter();
        mViewPager.setAdapter(samplePagerAdapter);
        // Jumps to the image the caller asked for, and records its URL for Save.
        mViewPager.setCurrentItem(position);
        url_download = imageList.get(position).get("Image");
        LogUtil.LogD(this.getClass(), "CurrentItem : " + String.valueOf(position) + "\n"
                + "File Path : " + url_download + "\n"
                + "File Name : " + file_name);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the content-resolver entry at imageUri when one is held.
        if (imageUri != null) {
            getContentResolver().delete(imageUri, null, null);
        }
        System.gc();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_image, menu);
        return true;
    }

    /**
     * The home button goes back and both save items download url_download. Sharing is
     * asynchronous. Every item except home falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.save:
                file_download();
                break;
            case R.id.preview_save_image:
                file_download();
                break;
            // Loads the image of the page shown as a Bitmap, writes it to a PNG and offers it
            // through an ACTION_SEND chooser.
            case R.id.preview_shared_image:
                progressDialog.show();
                // Reads the current pager item from imageList, not url_download, so the shared
                // image always matches the page shown.
                Glide.with(this)
                        .load(imageList.get(mViewPager.getCurrentItem()).get("Image"))
                        .asBitmap()
                        .listener(new RequestListener<String, Bitmap>() {
                            @Override
                            public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                // Closes the loading dialog on failure. Returning false lets Glide
                                // go on to its normal failure handling for the target.
                                progressDialog.dismiss();
                                e.printStackTrace();
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(new SimpleTarget<Bitmap>() {

                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // getLocalBitmapUri returns null if writing fails. Then no chooser
                                // opens, but the dialog is still dismissed.
                                Uri bmpUri = getLocalBitmapUri(resource);
                                if (bmpUri != null) {
                                    Intent sharingIntent = new Intent();
                                    sharingIntent.setAction(Intent.ACTION_SEND);
                                    sharingIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
                                    sharingIntent.setType("image/*");
                                    startActivity(Intent.createChooser(sharingIntent, "Share Image"));
                                }
                                progressDialog.dismiss();
                            }
                        });
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    // Saves the bitmap as a PNG in the image folder and returns its file URI
    public Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;
        try {
            // mkdir creates only the last directory level, under the external storage root.
            File directory = new File(Environment.getExternalStorageDirectory() + "/" + ConfigSingleton.getInstantce().getImage_folder());
            if (!directory.exists()) {
                directory.mkdir();
            }
            // The millisecond suffix gives each share its own file, such as
            // share_image_<millis>.png, so earlier shared files are kept.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + ConfigSingleton.getInstantce().getImage_folder() + "/share_image_" + System.currentTimeMillis() + ".png");
            if (file.exists()) {
                file.delete();
            }
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so Android ignores the quality value 90.
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.close();
            bmpUri = Uri.fromFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpUri;
    }

    /**
     * Does nothing until url_download has been set. The download reports back through this
     * activity's onCreateProgress, onProgress, onSuccess and onFailure.
     */
    public void file_download() {
        if (url_download != null) {
            String[] filenameArray = url_download.split("\\.");
            String extension = filenameArray[filenameArray.length - 1];
            FileManager fileManager = new FileManager(PreviewImage.this);
            fileManager.setOnDownloadFileListener(this);
            fileManager.downloadFileSync(url_download);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                Map<String, Integer> perms = new HashMap<>();
                // Initial
                perms.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
                // Both permissions default to granted, so one missing from the result arrays
                // counts as granted. If the arrays are empty, for example after an interrupted
                // request, the grant path runs.
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for CAMERA and READ_EXTERNAL_STORAGE
                if (perms.get(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    progressDialog.show();
                    // The adapter is set here on the grant path and stored in
                    // samplePagerAdapter.
                    samplePagerAdapter = new SamplePagerAdapter();
                    mViewPager.setAdapter(samplePagerAdapter);
                    mViewPager.setCurrentItem(position);
                    // The adapter is attached here for the same reasons as at the end of onCreate,
                    // which returned early.
                    url_download = imageList.get(position).get("Image");

                } else {
                    // Permission Denied
                    Toast.makeText(this, "Some Permission is Denied", Toast.LENGTH_SHORT)
                            .show();
                    // On denial the pager never gets an adapter; only the dialog is closed.
                    customProgressDialog.dismiss();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    /**
     * Below API 23 this always returns true and adds nothing. Otherwise a missing permission is
     * always added to the list. The method returns false only when no rationale should be shown,
     * and true in every other case.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (Build.VERSION.SDK_INT >= 23)
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                permissionsList.add(permission);
                // Check for Rationale Option
                if (!shouldShowRequestPermissionRationale(permission))
                    return false;
            }
        return true;
    }

    /**
     * Only OK runs the listener. Cancel closes the dialog and the loading dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        // The message is shown as the dialog title. The OK listener is supplied by the caller.
        AlertDialog.Builder alert = new AlertDialog.Builder(PreviewImage.this);
        alert.setTitle(message);
        alert.setPositiveButton("OK", okListener);
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                customProgressDialog.dismiss();
            }
        });
        alert.show();
    }

    /**
     * Replaces the current progress dialog with an up/down-style one for a file download. The
     * earlier instance is no longer referenced by the field.
     */
    @Override
    public void onCreateProgress() {
        customProgressDialog = CustomProgressDialog.newInstance("TYPE_UPDOWN");
        customProgressDialog.show(getSupportFragmentManager(), CustomProgressDialog.TAG);

    }

    @Override
    public void onProgress(int progress) {
        customProgressDialog.setProgress(progress);
    }

    /**
     * Makes the downloaded file visible in the gallery before closing the dialog.
     */
    @Override
    public void onSuccess(File file) {
        StorageUtil.getInstance().syncToGallery(file);
        customProgressDialog.dismiss();
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
        customProgressDialog.dismiss();
    }

    /**
     * Handles a tap on the progress dialog. Only the most recently started page request is
     * cleared, through the adapter's target.
     */
    @Override
    public void onClick() {
        if (samplePagerAdapter != null)
            Glide.clear(samplePagerAdapter.getTarget());
        Toast.makeText(this, "Cancel preview image!!!", Toast.LENGTH_LONG).show();
        customProgressDialog.dismiss();
    }

    /**
     * Creates one PhotoView per page and loads the full image through ProgressModelLoader, showing
     * the thumbnail first. Download progress is passed to the UI thread through mHandler.
     */
    public class SamplePagerAdapter extends PagerAdapter {
        /**
         * Holds the request of the page instantiated last. The pager also builds neighbouring
         * pages, so it may not be the page on screen.
         */
        private Target<GlideDrawable> target;

        private ProgressListener progressListener = new ProgressListener() {
            @Override
            public void update(long bytesRead, long contentLength, boolean done) {
                // The division is done on longs and truncated before the float conversion: 512 of
                // 2048 bytes gives 25. A contentLength of 0 makes the long division throw
                // ArithmeticException.
                final float progressf = 100 * bytesRead / contentLength;

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        customProgressDialog.setProgress((int) progressf);
                        // On completion the dialog is dismissed before its progress is set to 100.
                        if (done) {
                            customProgressDialog.dismiss();
                            customProgressDialog.setProgress(100);
                            LogUtil.LogD(PreviewImage.class, "Done loading");
                        }
                    }
                });
            }
        };

        /**
         * Created with the adapter on the UI thread, so the posted runnables run on that thread's
         * looper.
         */
        private Handler mHandler = new Handler();

        public Target<GlideDrawable> getTarget() {
            return target;
        }

        @Override
        public int getCount() {
            return imageList.size();
        }

        /**
         * positionA is filled but never read here. The page is built entirely from
         * imageList.get(index).
         */
        @Override
        public View instantiateItem(ViewGroup container, final int index) {
            PhotoView photoView = new PhotoView(container.getContext());

            ArrayList<Integer> positionA = new ArrayList<>();
            positionA.add(index);
            positionA.add(position);

            HashMap<String, String> map = imageList.get(index);

            String image = map.get("Image");
            String simage = map.get("SImage");

            // Loads the SImage thumbnail at a 0.1 size multiplier without animation or transforms.
            // It is shown until the full image arrives.
            DrawableRequestBuilder<String> thumbnailRequest = Glide
                    .with(container.getContext())
                    .load(simage)
                    .dontAnimate()
                    .dontTransform()
                    .thumbnail(0.1f);

            // With DiskCacheStrategy.NONE the full image is not cached on disk, so it is fetched
            // and its progress reported again each time a page is rebuilt.
            target = Glide.with(container.getContext())
                    .using(new ProgressModelLoader(progressListener))
                    .load(image)
                    .dontAnimate()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(thumbnailRequest)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.ic_warning_white_48dp)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Closes both dialogs and shows a centred error toast. Returning false
                        // lets Glide show the error drawable.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            customProgressDialog.dismiss();
                            progressDialog.dismiss();
                            Toast toast = Toast.makeText(container.getContext(), R.string.preview_image_error_msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // Both dialogs close when any page's image is ready, not only the
                            // first page's.
                            customProgressDialog.dismiss();
                            progressDialog.dismiss();
                            return false;
                        }
                    })
                    .into(photoView);

            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);

            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            System.out.println("destroyItem==" + position + "==object==" + position);
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            System.out.println(view + "==" + object);
            return view == object;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * Returns true only when mViewPager is a HackyViewPager, which guards the cast in
     * onSaveInstanceState.
     */
    private boolean isViewPagerActive() {
        System.out.println(mViewPager);
        return (mViewPager != null && mViewPager instanceof HackyViewPager);
    }

    /**
     * Saves the pager's lock flag under ISLOCKED_ARG so onCreate can restore it after recreation.
     */
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        if (isViewPagerActive())
            outState.putBoolean(ISLOCKED_ARG, ((HackyViewPager) mViewPager).isLocked());
        super.onSaveInstanceState(outState);
    }
}
