/*
 * Backs a photo grid with one of two lists chosen at construction: a group's chat photos when type
 * is "photo", or album pictures when type is "photoalbum". The constructor also writes the item
 * count into the action bar title. getView inflates one of two row layouts depending on mode. In
 * "show" mode it loads the image behind a spinner and opens a preview screen on tap. Any other
 * mode loads album pictures under a selection overlay that mirrors each picture's checkbox flag,
 * which changeSelection toggles and getSelected collects.
 */
package dev.torleno.com.album;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pnikosis.materialishprogress.ProgressWheel;

import dev.torleno.com.PreviewImage;
import dev.torleno.com.R;
import dev.torleno.model.AlbumPicture;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;
import dev.torleno.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for gallery
 */
final class SampleGridViewAdapter extends BaseAdapter {

    /**
     * Used for Glide requests, toasts and preview intents.
     */
    private final Context       context;
    private final LayoutInflater    infalter;
    /**
     * type picks the list and mode picks the row layout. Both are compared as strings on every
     * bind and are set only in the constructor. title holds the plain name without the count.
     */
    String type,title,mode;
    /**
     * Sent as "group_id" for chat photos and as "album_id" for album pictures.
     */
    String group_id;

    /**
     * Only the list matching type is loaded and the other stays null. getItem reads chats and
     * getItem2 reads photos.
     */
    List<Chat> chats;
    List<AlbumPicture> photos;

    /**
     * Queries the database on the calling thread, newest first ("DESC"). For title "Trip" and 12
     * photos the bar shows "Trip(12)". The += changes only the parameter, so this.title keeps
     * "Trip", which is later sent as the preview title for album pictures.
     */
    public SampleGridViewAdapter(ActionBar myActionBar, Context context, String group_id, String type, String title, String mode) {
        super();
        this.context    = context;
        this.type   = type;
        this.title = title;
        this.mode   = mode;
        this.group_id = group_id;
        infalter = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        
        // Any other type loads neither list and leaves the action bar title unchanged.
        if(type.equals("photo")){
            chats = Database.getInstantce().getChatDataSource().getPhotosOfGroup(group_id, "DESC");
            title += "("+chats.size()+")";
            myActionBar.setTitle(title);
        }else if(type.equals("photoalbum")){
            photos = Database.getInstantce().getAlbumDataSource().getPhotosOfAlbum(group_id, "DESC");
            title += "("+photos.size()+")";
            myActionBar.setTitle(title);
        }
    }

    /**
     * "photo" counts chats, and every other type counts photos.
     */
    @Override
    public int getCount() {
        if(type.equals("photo")){
            return chats.size();
        }else{
            return photos.size();
        }
    }

    /**
     * Reads the chat list, so it only serves the "photo" type.
     */
    @Override
    public Chat getItem(int i) {
        return chats.get(i);
    }

    /**
     * Album picture at a position, used by the album show branch, the selection rows and selection
     * tracking.
     */
    public AlbumPicture getItem2(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable across data changes.
        return i;
    }

    /**
     * Rows are recycled through a ViewHolder kept as the view's tag. Because mode never changes, a
     * recycled row always has the layout of the current mode.
     */
    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        View rowView = view;
        ViewHolder viewHolder;
        LogUtil.LogD(SampleGridViewAdapter.class, "Mode : "+mode);
        if (rowView == null) {
            viewHolder = new ViewHolder();
            // The show layout fills only imgQueue and progressWheel. The other layout fills only
            // imgQueue and imgQueueMultiSelected, so the other mode's holder fields stay null.
            if(mode.equals("show")){

                rowView = infalter.inflate(
                        R.layout.gallery_item, null);
                viewHolder.imgQueue = rowView.findViewById(R.id.imgQueue);
                viewHolder.progressWheel = (ProgressWheel)rowView.findViewById(R.id.progress_wheel);

            }else{

                rowView = infalter.inflate(
                        R.layout.sample_gridview_activity_delete_item, null);
                viewHolder.imgQueue = rowView.findViewById(R.id.imgQueue);
                viewHolder.imgQueueMultiSelected = rowView.findViewById(R.id.imgQueueMultiSelected);
                // The overlay is made visible only when the row is created. Recycled rows keep
                // that state.
                viewHolder.imgQueueMultiSelected.setVisibility(View.VISIBLE);

            }
            // Set tag
            rowView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) rowView.getTag();
        }

        // The image and listeners are rebound on every call, recycled rows included, so stale
        // content is replaced.
        if(mode.equals("show")){
            showProgress(viewHolder);
            showImage(viewHolder, position);
        }else{
            deleteImage(viewHolder, position);
        }

        return rowView;
    }

    /**
     * Called on every bind. Only the Glide callbacks in showImage hide the wheel again.
     */
    private void showProgress(ViewHolder holder){
        holder.progressWheel.setVisibility(View.VISIBLE);
        holder.progressWheel.spin();
    }

    private void stopProgress(ViewHolder holder){
        holder.progressWheel.setVisibility(View.GONE);
        holder.progressWheel.stopSpinning();
    }

    /**
     * Starts an async Glide load into the row and sets a tap listener that opens PreviewImage with
     * the item's paths, id and title.
     */
    private void showImage(final ViewHolder holder, int position){

        LogUtil.LogD(SampleGridViewAdapter.class, "Type : "+type);

        if(type.equals("photo")){

            // The chat branch loads the small-image path, not the full image path.
            final Chat url = getItem(position);

            /** Let's see how we can load a thumbnail of the image first. **/
            DrawableRequestBuilder<String> thumbnailRequest = Glide
                    .with(context)
                    .load(url.getSImage())
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(0.1f);

            // The main request loads the same small image. Meanwhile thumbnailRequest shows a 10%
            // version, itself preceded by a 10% thumbnail of that. RESULT caches the decoded,
            // resized result on disk. The placeholder shows while loading, and the warning icon on
            // failure.
            Glide
                    .with(context)
                    .load(url.getSImage())
                    .dontAnimate()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(thumbnailRequest)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.ic_warning_white_48dp)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false lets Glide still apply the error drawable. The spinner
                        // stops and a long toast appears centered on screen.
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            stopProgress(holder);
                            Toast toast = Toast.makeText(context, R.string.preview_image_error_msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            stopProgress(holder);
                            return false;
                        }
                    })
                    .into(holder.imgQueue);


            // Captured as finals so the click listener can send them. FilePath is the full image
            // and ThumbPath is the small one.
            final String FilePath = url.getImage();
            final String ThumbPath = url.getSImage();
            final String ID = url.getId();

        /* If there is no file title, use the file name from the path */
            String title;
            // An empty file title falls back to the text after the last '/'. For "a/b/c.jpg", i=3
            // and p=9, giving "c.jpg". A path without '/' gives i=-1, so the whole path is kept.
            if(url.getFile_title().equals("")){
                int i = url.getImage().lastIndexOf('/');
                int p = url.getImage().length();
                title = url.getImage().substring(i+1, p);
            }else{
                title = url.getFile_title();
            }

            final String finalTitle = title;

            // The listener is replaced on each bind, so a recycled row opens its current item.
            // "page" names this adapter as the caller.
            holder.imgQueue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent imageIntent = new Intent(context, PreviewImage.class);
                    imageIntent.putExtra("group_id", group_id);
                    imageIntent.putExtra("id", ID);
                    imageIntent.putExtra("page", "SampleGridViewAdapter");
                    imageIntent.putExtra("File_path", FilePath);
                    imageIntent.putExtra("File_title", finalTitle);
                    imageIntent.putExtra("simage", ThumbPath);

                    LogUtil.LogD(SampleGridViewAdapter.class, "Type    : "+type+"\nGroupID : "+group_id+"\nID      : "+ID+"\nFile_path : "+FilePath+"\nSimage  : "+ThumbPath+"\n");
                    context.startActivity(imageIntent);

                }
            });
        }else if(type.equals("photoalbum")){
            /**
             * An AlbumPicture URL from the database
             */
            final AlbumPicture url = getItem2(position);

            /** Let's see how we can load a thumbnail of the image first. **/
            DrawableRequestBuilder<String> thumbnailRequest = Glide
                    .with(context)
                    .load(url.getS_image())
                    .fitCenter()
                    .dontAnimate()
                    .dontTransform()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(0.1f);

            // Same two-step load and spinner handling as the chat branch, reading the album
            // picture's small image.
            Glide
                    .with(context)
                    .load(url.getS_image())
                    .dontAnimate()
                    .fitCenter()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .thumbnail(thumbnailRequest)
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.ic_warning_white_48dp)
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            stopProgress(holder);
                            Toast toast = Toast.makeText(context, R.string.preview_image_error_msg, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return false;
                        }
                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            stopProgress(holder);
                            return false;
                        }
                    })
                    .into(holder.imgQueue);

            final String FilePath = url.getImage();
            final String ThumbPath = url.getS_image();
            final String ID = url.getId();

            // Album pictures all share the adapter's title without the count, rather than a
            // per-file name.
            String title = this.title;


            final String finalTitle = title;

            holder.imgQueue.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent imageIntent = new Intent(context, PreviewImage.class);
                    imageIntent.putExtra("id", ID);
                    // The id that chat photos send as "group_id" is sent here under "album_id".
                    imageIntent.putExtra("album_id", group_id);
                    imageIntent.putExtra("page", "SampleGridViewAdapter");
                    imageIntent.putExtra("File_path", FilePath);
                    imageIntent.putExtra("File_title", finalTitle);
                    imageIntent.putExtra("simage", ThumbPath);

                    LogUtil.LogD(SampleGridViewAdapter.class, "Type    : "+type+"\nGroupID : "+group_id+"\nID      : "+ID+"\nFile_path : "+FilePath+"\nSimage  : "+ThumbPath+"\n");
                    context.startActivity(imageIntent);

                }
            });
        }

    }




    /**
     * Binds a selection row. DiskCacheStrategy.NONE skips the disk cache, so each bind fetches the
     * image again. No listener is attached, because this layout has no spinner. It always reads
     * the album list.
     */
    private void deleteImage(ViewHolder holder, int position){

        /**
         * An AlbumPicture URL from the database
         */
        AlbumPicture url = getItem2(position);

        /** Let's see how we can load a thumbnail of the image first. **/
        DrawableRequestBuilder<String> thumbnailRequest = Glide
                .with(context)
                .load(url.getS_image())
                .fitCenter()
                .dontAnimate()
                .dontTransform()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .thumbnail(0.1f);

        Glide
                .with(context)
                .load(url.getS_image())
                .dontAnimate()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .thumbnail(thumbnailRequest)
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.ic_warning_white_48dp)
                .into(holder.imgQueue);


        // Every bind sets the overlay from the model flag, so a picked picture stays picked when
        // its row is recycled or rebound.
        holder.imgQueueMultiSelected.setSelected(url.getCheckbox());

    }


    /**
     * v must be a row made by getView, since its tag is cast to ViewHolder. The model flag and the
     * overlay flip together, so later binds and getSelected agree with what is shown.
     */
    public void changeSelection(View v, int position) {

        AlbumPicture url = getItem2(position);

        if (url.getCheckbox() == false) {
            ((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(true);
            url.setCheckbox(true);
        } else {
            ((ViewHolder) v.getTag()).imgQueueMultiSelected.setSelected(false);
            url.setCheckbox(false);
        }


    }

    /**
     * Returns a new list of flagged pictures in adapter order. It is empty when none are picked
     * and needs the album list to be loaded.
     */
    public ArrayList<AlbumPicture> getSelected() {
        ArrayList<AlbumPicture> data = new ArrayList<AlbumPicture>();
        for (int i = 0; i < photos.size(); i++) {
            if (photos.get(i).getCheckbox()) {
                data.add(photos.get(i));
            }
        }
        return data;
    }

    /**
     * Per-row cache of the views found at inflation, so recycled rows skip findViewById.
     */
    public class ViewHolder {
        ImageView imgQueue;
        ImageView imgQueueMultiSelected;
        ProgressWheel progressWheel;
    }

}
