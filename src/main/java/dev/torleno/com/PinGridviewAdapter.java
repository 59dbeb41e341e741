/*
 * Shows a list of Chat items as square image cells in a grid. Each cell loads a small image as a
 * quick thumbnail and then the full image through Glide. Tapping a cell opens PreviewImage through
 * IChatWindow. The cell size is derived from the drawer width so that three cells fit across.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.model.Chat;

import java.util.List;

public class PinGridviewAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied, so getCount and getItem always reflect its current contents.
     */
    private List<Chat> pinList2;
    /**
     * Set only in the click handler, to the item that was last tapped.
     */
    private Chat mChat;
    private int drawer_width;

    public PinGridviewAdapter(Context context, List<Chat> pinList2, int drawer_width) {
        this.context = context;
        this.pinList2 = pinList2;
        this.drawer_width = drawer_width;
    }

    public int getCount() {
        return pinList2.size();
    }

    public Object getItem(int position) {
        return pinList2.get(position);
    }

    /**
     * Every row reports id 0, so ids cannot tell rows apart.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (convertView == null) {
            holder = new ViewHolder();

            // Inflated without a parent, so the layout params declared on the XML root are not
            // applied.
            convertView = inflater.inflate(R.layout.grid_drive, null);

            holder.imgViewFlag = (ImageView) convertView.findViewById(R.id.imageView2);

            // The size is computed only when a view is created. Recycled views keep it, which
            // works because drawer_width is fixed for the adapter's lifetime.
            final float scale = context.getResources().getDisplayMetrics().density;
            final int _scale_result = 3;
            // The whole float expression is cast to int before the integer division by 3. For
            // example, a drawer_width of 1080 at density 3 gives 1080 - 60 - 108 = 912, and 912 /
            // 3 = 304 px per side.
            final int _column_width = (int) (drawer_width - 20 * scale - (36 * scale)) / _scale_result;
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(_column_width, _column_width);
            holder.imgViewFlag.setLayoutParams(lp);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // For a null entry the loading is skipped, so a recycled view keeps whatever image it
        // showed before.
        if (pinList2.get(position) != null) {
            // Loads getSImage at 10% size with no disk cache. It is shown until the full getImage
            // load below finishes. The placeholder appears before either load, and the warning
            // icon appears on error.
            DrawableRequestBuilder<String> thumbnailRequest = Glide
                    .with(context)
                    .load(pinList2.get(position).getSImage())
                    .dontAnimate()
                    .dontTransform()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(0.1f);

            Glide
                    .with(context)
                    .load(pinList2.get(position).getImage())
                    .dontAnimate()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .thumbnail(thumbnailRequest)
                    .placeholder(R.drawable.placeholder)
            .error(R.drawable.ic_warning_white_48dp)
                    .into(holder.imgViewFlag)
            ;
        }

        // The listener is set again on every getView, so the captured position always matches the
        // row currently bound. The item is read at click time.
        holder.imgViewFlag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChat = (Chat) pinList2.get(position);
                Intent intent = new Intent(context, PreviewImage.class);
                intent.putExtra("File_path", mChat.getImage());
                intent.putExtra("simage", mChat.getSImage());
                intent.putExtra("page", "DriveFragment");
                intent.putExtra("File_title", mChat.getFile_title());

                // The activity is started through the IChatWindow instance, tagged
                // "DriveFragment", rather than through this adapter's context.
                IChatWindow mChatWindow = IChatWindow.getInstance();
                mChatWindow.setStartActivityNoneResult(intent, "DriveFragment");
            }
        });

        return convertView;
    }

    /**
     * Stored as the view's tag so a recycled view skips findViewById and the sizing step.
     */
    public static class ViewHolder {
        ImageView imgViewFlag;
    }
}
