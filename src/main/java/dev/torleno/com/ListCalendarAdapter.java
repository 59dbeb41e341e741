/*
 * Adapts a list of Message events for the calendar: rows without a photo use a text layout, and
 * rows with one use a picture layout filled by Glide. getView reuses a ViewHolder for each view
 * type and shows each event's local time as hours and minutes. Tapping a row opens
 * MessageEventComment with that event's details. getItemViewType picks the layout, and ListView
 * reuses a view only for rows of the same type, so each holder always matches its layout.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.torleno.model.Message;
import dev.torleno.util.ScreenUtils;

import java.util.List;

public class ListCalendarAdapter extends BaseAdapter {

    private final List<Message> rowItem;
    private final Context context;
    /**
     * Passed to Glide.with, so image loads follow this fragment's lifecycle.
     */
    private CalendarFragment calendarFragment;

    /**
     * Caches the views found in a row; eventImage is filled only for the picture layout.
     */
    private static class ViewHolder {
        ImageView eventImage;
        TextView eventName;
        TextView eventDetail;
        TextView showTime;
        TextView event_description;
        RelativeLayout event_calendar_row;
    }

    ListCalendarAdapter(Context context, List<Message> rowItems, CalendarFragment calendarFragment) {
        this.context = context;
        this.rowItem = rowItems;
        this.calendarFragment = calendarFragment;
    }

    @Override
    public int getCount() {
        return rowItem.size();
    }

    @Override
    public Object getItem(int position) {
        return rowItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        // indexOf returns the first equal element, so the id matches position only while no
        // earlier item equals this one.
        return rowItem.indexOf(getItem(position));
    }

    /**
     * Two types: 0 for a row with an empty cal_photo, 1 for a row with a photo.
     */
    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        final Message row_pos = rowItem.get(position);
        // Example: an empty cal_photo string gives type 0 and the text-only layout; any other text
        // gives type 1.
        return row_pos.getCal_photo().isEmpty()?0:1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final Message row_pos = rowItem.get(position);
        final int type = getItemViewType(position);

        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            if(type == 0) {
                convertView = mInflater.inflate(R.layout.tab_calendar_event, parent, false);
            } else {
                convertView = mInflater.inflate(R.layout.tab_calendar_event_picture, parent, false);
                holder.eventImage = (ImageView) convertView.findViewById(R.id.eventImage);
            }
            holder.eventName = (TextView) convertView.findViewById(R.id.eventName);
            holder.showTime = (TextView) convertView.findViewById(R.id.showTime);
            holder.eventDetail = (TextView) convertView.findViewById(R.id.eventDetail);
            holder.event_description = (TextView) convertView.findViewById(R.id.event_description);
            holder.event_calendar_row = (RelativeLayout) convertView.findViewById(R.id.event_calendar_row);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if(type == 1) {
            // The image's height is set to the screen width on every bind, so picture rows get a
            // box as tall as the screen is wide.
            holder.eventImage.getLayoutParams().height = ScreenUtils.getInstantce().getScreenWidth();
            if (row_pos.getCal_photo() != null && !row_pos.getCal_photo().isEmpty()) {
                Glide.with(calendarFragment)
                        .load(row_pos.getCal_photo())
                        .fitCenter()
                        .into(holder.eventImage);
            }
        }

        // The listener is set again on every bind, so a recycled row opens the event it currently
        // shows.
        holder.event_calendar_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MessageEventComment.class);
                intent.putExtra("CalID", row_pos.getCal_id());
                intent.putExtra("cal_detail", row_pos.getCal_detail());
                // The cal_description extra carries getCal_tel_us, the same value shown in
                // event_description.
                intent.putExtra("cal_description", row_pos.getCal_tel_us());
                intent.putExtra("cal_photo", row_pos.getCal_photo());
                intent.putExtra("cal_height", row_pos.getHeight());
                context.startActivity(intent);
            }
        });

        // The converted date is split on spaces and its second token on colons. Example: a second
        // token of 14:05:00 shows as 14:05; the value needs at least one space and one colon.
        String[] date_cal = ConfigSingleton.getInstantce().returnTimeZone(row_pos.getCal_date()).split(" ");
        String[] time = date_cal[1].split(":");

        holder.showTime.setText(time[0]+":"+time[1]);
        holder.eventName.setText(row_pos.getCal_event_type().toUpperCase());
        holder.eventDetail.setText(row_pos.getCal_detail());
        holder.event_description.setText(row_pos.getCal_tel_us());
        return convertView;
    }
}
