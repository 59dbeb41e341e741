/*
 * Binds a list of calendar messages to inbox rows in one of four layouts (alert, reminder, task,
 * event), chosen by each message's cal_type. getItemViewType and getViewTypeCount tell the list
 * which layout each row needs, so a recycled view is only reused for a row of the same type.
 * getView inflates that layout once, caches its child views in a ViewHolder, and refills them from
 * the Message on every bind. Task rows read the complete list and event rows read the going list
 * to restore saved state. Tapping a task icon or a going choice updates the row and records the
 * choice through IMessageACS, the database and IInboxFragment, while tapping a row opens a
 * per-type comment screen with the message's id and details as extras.
 */
package dev.torleno.com;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import dev.config.ConfigSingleton;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.com.interfaces.IMessageACS;
import dev.torleno.model.Contextor;
import dev.torleno.model.Database;
import dev.torleno.model.Message;
import dev.torleno.model.MessageComplete;
import dev.torleno.model.MessageEventgoing;
import dev.torleno.util.ScreenUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MessageAdapter extends BaseAdapter {

    /**
     * Rows to show; every adapter method indexes this list by position, and it is held as given
     * rather than copied.
     */
    private final List<Message> rowItem;
    /**
     * Completed task entries; any entry whose cal_id equals a task row's cal_id makes that row
     * draw as done.
     */
    private List<MessageComplete> complete;
    /**
     * Saved event answers; an entry matching an event row's cal_id with type "Y" or "N" replaces
     * the default answer buttons.
     */
    private List<MessageEventgoing> going;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Glide loads for event photos are tied to this fragment, while the constructor's context is
     * used to inflate rows and start activities.
     */
    private InboxFragment inboxFragment;

    /**
     * Keeps the lists by reference, so changes the caller makes to them show up on the next
     * getView; the layout inflater is fetched from the given context once.
     */
    MessageAdapter(Context context, InboxFragment fg,List<Message> items,List<MessageComplete> complete,List<MessageEventgoing> going) {
        super();
        this.context = context;
        this.rowItem=items;
        this.complete=complete;
        this.going=going;
        this.inboxFragment=fg;
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Returns the first index of an element equal to the item, so it equals position unless an
        // equal item sits earlier; equal duplicates then share an id.
        return rowItem.indexOf(getItem(position));
    }

    @Override
    public int getViewTypeCount() {

        // Must stay equal to the number of values getItemViewType can return (0 to 3), or the list
        // may hand a row a recycled view built from another layout.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {

        Message row_pos = rowItem.get(position);
        // Maps cal_type "A" to 0, "R" to 1, "T" to 2 and every other value to 3, which getView
        // draws as an event; getView branches on the same numbers.
        return row_pos.getCal_type().equals("A")?0:row_pos.getCal_type().equals("R")?1:row_pos.getCal_type().equals("T")?2:3;

    }

    /*holds the child views of a row so they are looked up only once*/
    private static class ViewHolder
    {

        /**
         * Only the fields for the inflated type are filled and the rest stay null, which works
         * because views are recycled only within one view type.
         */
        ImageView userImage;
        TextView username;
        TextView commentNum;
        TextView sentTime;
        TableRow row_alert;
        TableRow row_reminder;
        TableRow row_task;
        TableRow row_event;
        TextView title;
        TextView cal_id;
        TextView duefromnow;
        /**
         * Task state icon whose tag is null while undone and "2" while done; its click listener
         * reads the tag to decide which way to toggle.
         */
        ImageView Icontrue;
        ImageView event_image;
        ImageView event_image2;
        TextView text_go;
        TextView date_title;
        TextView time;
        TextView dayofweek;
        TextView monthandyear;
        TextView eventDetails;
        RelativeLayout relativeBackground;
        /**
         * going and notgoing are the answer buttons; text_go and edit_go take their place once an
         * answer is shown.
         */
        ImageView going;
        ImageView notgoing;
        ImageView edit_go;



    }

    /**
     * Highest position that has played the entry animation; it starts at -1 so that row 0 animates
     * when first shown.
     */
    int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The type decides both which layout is inflated for a new view and which fill branch runs
        // below.
        int type = getItemViewType(position);
        final Message row_pos = rowItem.get(position);
        ViewHolder viewHolder;

        // A new view is inflated for its type and its children are looked up once into a holder
        // stored in the view's tag; a recycled view reuses that holder, which matches because it
        // came from a row of the same type.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            if (type == 0) //A
            {
                // Inflating with the parent and false takes the parent's layout params without
                // attaching the view, which ListView requires.
                convertView = mInflater.inflate(R.layout.tab_messages_alert, parent, false);
                viewHolder.row_alert = (TableRow)convertView.findViewById(R.id.row_alert);
                viewHolder.title = (TextView)convertView.findViewById(R.id.title);
            }
            else if (type == 1) //R
            {
                convertView = mInflater.inflate(R.layout.tab_messages_reminder, parent, false);
                viewHolder.title = (TextView)convertView.findViewById(R.id.title);
                viewHolder.row_reminder = (TableRow)convertView.findViewById(R.id.row_reminder);
            }
            else if (type == 2) //T
            {
                convertView = mInflater.inflate(R.layout.tab_messages_task, parent, false);
                viewHolder.title = (TextView)convertView.findViewById(R.id.title);
                viewHolder.row_task = (TableRow)convertView.findViewById(R.id.row_task);
                viewHolder.duefromnow = (TextView) convertView.findViewById(R.id.duefromnow);
                viewHolder.Icontrue = (ImageView) convertView.findViewById(R.id.icon);
            }
            else if (type == 3) //E
            {
                convertView = mInflater.inflate(R.layout.tab_messages_event, parent, false);
                viewHolder.row_event = (TableRow)convertView.findViewById(R.id.row_event);
                viewHolder.title = (TextView)convertView.findViewById(R.id.title);
                viewHolder.event_image = (ImageView)convertView.findViewById(R.id.event_image);
                viewHolder.event_image2 = (ImageView)convertView.findViewById(R.id.event_image2);
                viewHolder.date_title = (TextView)convertView.findViewById(R.id.date_title);
                viewHolder.time = (TextView)convertView.findViewById(R.id.time);
                viewHolder.dayofweek = (TextView)convertView.findViewById(R.id.dayofweek);
                viewHolder.monthandyear = (TextView)convertView.findViewById(R.id.monthandyear);
                viewHolder.eventDetails = (TextView)convertView.findViewById(R.id.eventDetails);
                viewHolder.going = (ImageView)convertView.findViewById(R.id.Going);
                viewHolder.notgoing = (ImageView)convertView.findViewById(R.id.NotGoing);
                viewHolder.text_go = (TextView)convertView.findViewById(R.id.text_go);
                viewHolder.edit_go = (ImageView)convertView.findViewById(R.id.edit_go);
                viewHolder.relativeBackground = (RelativeLayout)convertView.findViewById(R.id.relativeBackground);

            }
            // These ids are looked up whatever the type, so every one of the four layouts has to
            // contain them.
            viewHolder.userImage = (ImageView) convertView.findViewById(R.id.userImage);
            viewHolder.username = (TextView) convertView.findViewById(R.id.username);
            viewHolder.commentNum = (TextView) convertView.findViewById(R.id.commentNum);
            viewHolder.sentTime = (TextView) convertView.findViewById(R.id.sentTime);
            viewHolder.cal_id = (TextView) convertView.findViewById(R.id.cal_id);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The id text is written on every bind so a recycled view never keeps the previous row's
        // id.
        viewHolder.cal_id.setText(row_pos.getCal_id());

        // A non-null count is shown and parsed as an integer: a positive count gets the primary
        // colour background, while zero, a negative count or a null count gets grey. A non-numeric
        // count makes parseInt throw NumberFormatException.
        if(row_pos.getCount_ans() != null ) {

            viewHolder.commentNum.setText(row_pos.getCount_ans());

            int count = Integer.parseInt(row_pos.getCount_ans());

            if(count > 0 ) {
                viewHolder.commentNum.setBackgroundResource(R.color.primary);
            }
            else {
                viewHolder.commentNum.setBackgroundColor(Color.parseColor("#CCCCCC"));
            }

        }
        else {
            viewHolder.commentNum.setBackgroundColor(Color.parseColor("#CCCCCC"));
        }

        // The creation time is first converted by returnTimeZone and then shortened by
        // genTimePageChatShort for display.
        viewHolder.sentTime.setText(ConfigSingleton.getInstantce().genTimePageChatShort(ConfigSingleton.getInstantce().returnTimeZone(row_pos.getCreatedate())));

        if (type == 0) //A
        {
            viewHolder.title.setText(row_pos.getCal_detail());
            // Listeners are set again on every bind, replacing the one left on a recycled row, so
            // a tap opens the comment screen for the message now shown.
            viewHolder.row_alert.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MessageAlertComment.class);
                    intent.putExtra("CalID", row_pos.getCal_id());
                    intent.putExtra("cal_detail", row_pos.getCal_detail());
                    context.startActivity(intent);
                }
            });
        }
        else if (type == 1) //R
        {
            viewHolder.title.setText(row_pos.getCal_detail());
            viewHolder.row_reminder.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MessageReminderComment.class);
                    intent.putExtra("CalID", row_pos.getCal_id());
                    intent.putExtra("cal_detail", row_pos.getCal_detail());
                    context.startActivity(intent);
                }
            });
        }
        else if (type == 2) //T
        {
            viewHolder.title.setText(row_pos.getCal_detail());
            // result stays null when the task has no date, and the due label is cleared first so a
            // recycled row shows no old due text.
            CharSequence result = null;
            viewHolder.duefromnow.setText("");
            if (!row_pos.getCal_date().isEmpty()) {

                // Expects the converted date in the form "yyyy-MM-dd HH:mm:ss", split on the
                // space, then on "-" and ":". For example a month part "03" sets MONTH 2 because
                // Calendar months start at 0, and "14:30:05" sets HOUR_OF_DAY 14, MINUTE 30,
                // SECOND 5. Fewer parts throw ArrayIndexOutOfBoundsException.
                String cal_date = ConfigSingleton.getInstantce().returnTimeZone(row_pos.getCal_date());
                String[] datetime = cal_date.split(" ");
                String[] date = datetime[0].split("-");
                String[] time = datetime[1].split(":");

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(date[0]));
                cal.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                cal.set(Calendar.MINUTE,Integer.parseInt(time[1]));
                cal.set(Calendar.SECOND,Integer.parseInt(time[2]));


                // The current time goes through the same string form and parsing, so both instants
                // are built the same way before they are compared.
                String now = ConfigSingleton.getInstantce().getDateTimeNow();
                String[] datetime2 = now.split(" ");
                String[] date2 = datetime2[0].split("-");
                String[] time2 = datetime2[1].split(":");

                Calendar cal2 = Calendar.getInstance();
                cal2.set(Calendar.YEAR, Integer.parseInt(date2[0]));
                cal2.set(Calendar.MONTH, Integer.parseInt(date2[1])-1);
                cal2.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date2[2]));
                cal2.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time2[0]));
                cal2.set(Calendar.MINUTE,Integer.parseInt(time2[1]));
                cal2.set(Calendar.SECOND,Integer.parseInt(time2[2]));



                // Describes the due time relative to now with a minimum resolution of 0; a due
                // time two hours ahead gives a label like "Due in 2 hours".
                result = DateUtils.getRelativeTimeSpanString(cal.getTimeInMillis(), cal2.getTimeInMillis(), 0);



                viewHolder.duefromnow.setText("Due " + result);
            }

            // A final copy lets the click listener send the same due text that the row shows.
            final CharSequence finalResult = result;
            viewHolder.row_task.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MessageTaskComment.class);
                    intent.putExtra("CalID", row_pos.getCal_id());
                    intent.putExtra("cal_detail", row_pos.getCal_detail());
                    intent.putExtra("due_date","Due "+String.valueOf(finalResult));
                    context.startActivity(intent);
                }
            });
            // Resets the icon, colour and strike-through to undone first, because a recycled view
            // may still show a previous row's done state; the loop below then marks the row done
            // if a match exists.
            viewHolder.Icontrue.setTag(null);
            viewHolder.Icontrue.setImageResource(R.drawable.rowicon_task);
            viewHolder.title.setTextColor(Color.BLACK);
            viewHolder.title.setPaintFlags(viewHolder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));


            // Scans every completed entry with no early exit; one match or several leave the row
            // marked done.
            for (MessageComplete messageComplete : complete) 
            {
                   if(row_pos.getCal_id().equals(messageComplete.getCal_id()))
                   {
                       viewHolder.Icontrue.setTag("2");
                       viewHolder.Icontrue.setImageResource(R.drawable.rowicon_task_done);
                       viewHolder.title.setTextColor(Color.GRAY);
                       viewHolder.title.setPaintFlags(viewHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                   }
            }

            // The final copy lets the listener change this holder's views; because it is set on
            // each bind, it always acts on the current row's message.
            final ViewHolder finalHolder = viewHolder;
            viewHolder.Icontrue.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The tag holds the state, not the saved list: null means undone, so a tap
                    // marks the row done and saves true, and otherwise the row reverts and saves
                    // false. The views change first, then the three save calls run in order;
                    // IMessageACS gets "true" or an empty string, while the other two get a
                    // boolean.
                    if (finalHolder.Icontrue.getTag() == null)
                    {

                        finalHolder.Icontrue.setTag("2");
                        finalHolder.Icontrue.setImageResource(R.drawable.rowicon_task_done);
                        finalHolder.title.setTextColor(Color.GRAY);
                        finalHolder.title.setPaintFlags(finalHolder.title.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                        IMessageACS.getInstance().setSaveCompleteMessage(row_pos.getCal_id(),"true");
                        Database.getInstantce().getMessageDataSource().createCompleteMessageReturn(row_pos.getCal_id(),true);
                        IInboxFragment.getInstance().setOnSaveTaskMessage(row_pos.getCal_id(),true);
                    }
                    else
                    {
                        finalHolder.Icontrue.setTag(null);
                        finalHolder.Icontrue.setImageResource(R.drawable.rowicon_task);
                        finalHolder.title.setTextColor(Color.BLACK);
                        finalHolder.title.setPaintFlags(finalHolder.title.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                        IMessageACS.getInstance().setSaveCompleteMessage(row_pos.getCal_id(),"");
                        Database.getInstantce().getMessageDataSource().createCompleteMessageReturn(row_pos.getCal_id(),false);
                        IInboxFragment.getInstance().setOnSaveTaskMessage(row_pos.getCal_id(),false);
                    }

                }
            });

        }
        else if (type == 3) //E
        {
            // The three event listeners share one holder. Going and not going hide the answer
            // buttons and show the answer text with an edit button, while edit only brings the
            // buttons back and saves nothing.
            final ViewHolder finalHolder = viewHolder;
            viewHolder.going.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finalHolder.going.setVisibility(View.GONE);
                    finalHolder.notgoing.setVisibility(View.GONE);
                    finalHolder.text_go.setVisibility(View.VISIBLE);
                    finalHolder.edit_go.setVisibility(View.VISIBLE);
                    finalHolder.text_go.setText("GOING!");
                    // Going always uses the primary colour; with a photo the colour is made
                    // translucent (alpha 120 of 255) so the photo behind it stays visible.
                    finalHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
                    if (!row_pos.getCal_photo().isEmpty())
                    {
                        finalHolder.relativeBackground.getBackground().setAlpha(120);
                    }
                    IMessageACS.getInstance().setSaveEventMessage(row_pos.getCal_id(),"Y");
                    Database.getInstantce().getMessageDataSource().createCompleteMessageEventReturn(row_pos.getCal_id(),"Y");
                    IInboxFragment.getInstance().setOnSaveEventMessage(row_pos.getCal_id(),"Y");

                }
            });

            viewHolder.notgoing.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finalHolder.going.setVisibility(View.GONE);
                    finalHolder.notgoing.setVisibility(View.GONE);
                    finalHolder.text_go.setVisibility(View.VISIBLE);
                    finalHolder.edit_go.setVisibility(View.VISIBLE);
                    finalHolder.text_go.setText("NOT GOING!");

                    // Not going uses translucent black over a photo and dark grey without one.
                    if (!row_pos.getCal_photo().isEmpty())
                    {
                        finalHolder.relativeBackground.setBackgroundColor(Color.BLACK);
                        finalHolder.relativeBackground.getBackground().setAlpha(120);
                    }
                    else
                    {
                        finalHolder.relativeBackground.setBackgroundColor(Color.DKGRAY);
                    }
                    // The answer is saved as "N" through the same three calls, in the same order,
                    // as the "Y" of the going case.
                    IMessageACS.getInstance().setSaveEventMessage(row_pos.getCal_id(),"N");
                    Database.getInstantce().getMessageDataSource().createCompleteMessageEventReturn(row_pos.getCal_id(),"N");
                    IInboxFragment.getInstance().setOnSaveEventMessage(row_pos.getCal_id(),"N");

                }
            });

            viewHolder.edit_go.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    finalHolder.going.setVisibility(View.VISIBLE);
                    finalHolder.notgoing.setVisibility(View.VISIBLE);
                    finalHolder.text_go.setVisibility(View.GONE);
                    finalHolder.edit_go.setVisibility(View.GONE);
                    // Restores the unanswered background: translucent black over a photo and light
                    // grey without one, matching the defaults set further down.
                    if (!row_pos.getCal_photo().isEmpty())
                    {
                        finalHolder.relativeBackground.setBackgroundColor(Color.BLACK);
                        finalHolder.relativeBackground.getBackground().setAlpha(120);
                    }
                    else
                    {
                        finalHolder.relativeBackground.setBackgroundColor(Color.LTGRAY);
                    }

                }
            });


            viewHolder.title.setText(row_pos.getCal_detail());
            // The details line shows getCal_tel_us only when getCal_where is non-empty, and is
            // cleared otherwise so a recycled row loses its old text.
            if(!row_pos.getCal_where().isEmpty()) {
                viewHolder.eventDetails.setText(row_pos.getCal_tel_us());
            }
            else {
                viewHolder.eventDetails.setText("");
            }

            // Starts each bind in the unanswered state; the going loop at the end overrides this
            // for saved answers.
            viewHolder.going.setVisibility(View.VISIBLE);
            viewHolder.notgoing.setVisibility(View.VISIBLE);
            viewHolder.text_go.setVisibility(View.GONE);
            viewHolder.edit_go.setVisibility(View.GONE);

            // With a photo URL, the image is loaded through Glide, its box is made as tall as the
            // screen is wide, and the overlay becomes translucent black. Without one, the second
            // image is shown and the background is light grey.
            if (row_pos.getCal_photo() != null && !row_pos.getCal_photo().isEmpty())
            {
                System.out.println(row_pos.getCal_photo());
                Glide.with(inboxFragment).load(row_pos.getCal_photo()).fitCenter().into(viewHolder.event_image);
                try {
                    viewHolder.event_image.getLayoutParams().height = ScreenUtils.getInstantce().getScreenWidth();
                }
                catch (NumberFormatException ignored)
                {

                }
                viewHolder.event_image.setVisibility(View.VISIBLE);
                viewHolder.event_image2.setVisibility(View.GONE);
                viewHolder.relativeBackground.setBackgroundColor(Color.BLACK);
                viewHolder.relativeBackground.getBackground().setAlpha(120);
            }
            else
            {
                viewHolder.event_image.setVisibility(View.GONE);
                viewHolder.event_image2.setVisibility(View.VISIBLE);
                viewHolder.relativeBackground.setBackgroundColor(Color.LTGRAY);
            }

            // These stay empty when there is no start date, so the date, day, month and time
            // fields are cleared on a recycled row.
            String _date = "";
            String _day = "";
            String _month = "";
            String _year = "";
            String _time = "";
            String _time2 = "";

            if (!row_pos.getCal_date().isEmpty()) {

                String cal_date = ConfigSingleton.getInstantce().returnTimeZone(row_pos.getCal_date());
                String[] datetime = cal_date.split(" ");
                String[] date = datetime[0].split("-");
                String[] time = datetime[1].split(":");

                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, Integer.parseInt(date[0]));
                cal.set(Calendar.MONTH, Integer.parseInt(date[1])-1);
                cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date[2]));
                cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time[0]));
                cal.set(Calendar.MINUTE,Integer.parseInt(time[1]));
                cal.set(Calendar.SECOND,Integer.parseInt(time[2]));


                // All start-date parts are read before cal is reused for the end time below, so
                // this order must be kept.
                _date =  ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(cal.get(Calendar.DAY_OF_MONTH)));

                // SimpleDateFormat in the default locale gives the full weekday name for EEEE and
                // the short month name for MMM, both upper-cased when shown.
                SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
                _day = dayFormat.format(cal.getTime());

                SimpleDateFormat dayFormat1 = new SimpleDateFormat("MMM");
                _month = dayFormat1.format(cal.getTime());
                _year = Integer.toString(cal.get(Calendar.YEAR));
               _time = ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(cal.get(Calendar.HOUR_OF_DAY))) +":" + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(cal.get(Calendar.MINUTE)));

                // The end date, if present, is parsed the same way into the same Calendar, and
                // only its hour and minute are kept, in _time2.
                if (!row_pos.getCal_date_to().isEmpty())
                {

                    String cal_date_to = ConfigSingleton.getInstantce().returnTimeZone(row_pos.getCal_date_to());
                    String[] datetime2 = cal_date_to.split(" ");
                    String[] date2 = datetime2[0].split("-");
                    String[] time2 = datetime2[1].split(":");


                    cal.set(Calendar.YEAR, Integer.parseInt(date2[0]));
                    cal.set(Calendar.MONTH, Integer.parseInt(date2[1])-1);
                    cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(date2[2]));
                    cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time2[0]));
                    cal.set(Calendar.MINUTE,Integer.parseInt(time2[1]));
                    cal.set(Calendar.SECOND,Integer.parseInt(time2[2]));

                    _time2 = ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(cal.get(Calendar.HOUR_OF_DAY))) +":" + ConfigSingleton.getInstantce()._getFullFormat(Integer.toString(cal.get(Calendar.MINUTE)));
                }
            }

            viewHolder.date_title.setText(_date);
            viewHolder.dayofweek.setText(_day.toUpperCase());
            viewHolder.monthandyear.setText(_month.toUpperCase() + " " + _year);
            // A row counts as all day only when the formatted start is "00:00" and the formatted
            // end is "23:55"; with no end date _time2 stays empty, so the start time is shown.
            if (_time2.equals("23:55") && _time.equals("00:00"))
            {
                viewHolder.time.setText("All Day");
            }
            else
            {
                viewHolder.time.setText(_time);
            }

            // The all-day label uses text size 18 and a clock time uses 21.
            if (viewHolder.time.getText() == "All Day")
            {
                viewHolder.time.setTextSize(18);
            }
            else
            {
                viewHolder.time.setTextSize(21);
            }
            // Opens the event comment screen with the title, the getCal_tel_us text, the photo URL
            // and the height as extras.
            viewHolder.row_event.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MessageEventComment.class);
                intent.putExtra("CalID", row_pos.getCal_id());
                intent.putExtra("cal_detail", row_pos.getCal_detail());
                intent.putExtra("cal_description", row_pos.getCal_tel_us());
                intent.putExtra("cal_photo", row_pos.getCal_photo());
                intent.putExtra("cal_height", row_pos.getHeight());
                context.startActivity(intent);

                    }
           });

            // Applies a saved answer: "Y" draws the going state and "N" the not-going state,
            // exactly as the click listeners do, and other types leave the defaults. Every
            // matching entry is applied in list order, so a later match wins.
            for(MessageEventgoing messageEventgoing : going)
            {
                if(row_pos.getCal_id().equals(messageEventgoing.getCal_id()))
                {
                    if (messageEventgoing.getType().equals("Y"))
                    {

                        viewHolder.going.setVisibility(View.GONE);
                        viewHolder.notgoing.setVisibility(View.GONE);
                        viewHolder.text_go.setVisibility(View.VISIBLE);
                        viewHolder.edit_go.setVisibility(View.VISIBLE);
                        viewHolder.text_go.setText("GOING!");
                        viewHolder.relativeBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.primary));
                        if (!row_pos.getCal_photo().isEmpty())
                        {
                            viewHolder.relativeBackground.getBackground().setAlpha(120);
                        }

                    }
                    else if (messageEventgoing.getType().equals("N"))
                    {
                        viewHolder.going.setVisibility(View.GONE);
                        viewHolder.notgoing.setVisibility(View.GONE);
                        viewHolder.text_go.setVisibility(View.VISIBLE);
                        viewHolder.edit_go.setVisibility(View.VISIBLE);
                        viewHolder.text_go.setText("NOT GOING!");

                        if (!row_pos.getCal_photo().isEmpty())
                        {
                            viewHolder.relativeBackground.setBackgroundColor(Color.BLACK);
                            viewHolder.relativeBackground.getBackground().setAlpha(120);
                        }
                        else
                        {
                            viewHolder.relativeBackground.setBackgroundColor(Color.DKGRAY);
                        }
                    }

                }
            }
        }


        // Loads the sender's picture through Glide when there is a URL. Otherwise any pending
        // Glide load on the recycled view is cleared before the default picture is set, so an
        // earlier row's image cannot arrive later.
        if (row_pos.getProfile_img3() != null && !row_pos.getProfile_img3().isEmpty()) {
            Glide.with(Contextor.getInstance().getContext()).load(row_pos.getProfile_img3()).fitCenter().into(viewHolder.userImage);
        }
        else {
            Glide.clear(viewHolder.userImage);
            viewHolder.userImage.setImageResource(R.drawable.defaultuserimg_sq);
        }

        viewHolder.username.setText(row_pos.getFirstname() + " " + row_pos.getLastname());

        // Only a position beyond any shown before animates, so scrolling back up plays nothing.
        if (position > lastPosition)
        {
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.up_form_buttom);
            convertView.startAnimation(anim);
            lastPosition = position;

        }

        return convertView;
    }

}
