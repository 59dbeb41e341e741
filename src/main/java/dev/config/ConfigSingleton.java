/*
 * Keeps one shared object with the app's settings and session state: server endpoints built from
 * system properties, the signed-in user, UI flags, the contacts picked on a selection screen and a
 * color for each supported file type. The date helpers move "yyyy-MM-dd HH:mm:ss" strings between
 * UTC, which the server uses, and the device's time zone. Each helper builds a fresh
 * SimpleDateFormat on every call, so no formatter is shared between threads. openMessageComment
 * reads a stored inbox item through Database and starts the comment screen that matches its type.
 * Callers reach all of it through getInstantce, which creates the object on first use.
 */
package dev.config;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import dev.torleno.com.MessageAlertComment;
import dev.torleno.com.MessageEventComment;
import dev.torleno.com.MessageReminderComment;
import dev.torleno.com.MessageTaskComment;
import dev.torleno.model.Database;
import dev.torleno.model.Message;


/**
 * Settings and session state of the app. The server addresses come from the system properties
 * torleno.server (default http://127.0.0.1:8089, the backend stand-in on this machine) and
 * torleno.company_id. Dates sent to and read from the server are UTC "yyyy-MM-dd HH:mm:ss".
 */
public class ConfigSingleton {

    /**
     * The single shared object, created lazily inside getInstantce.
     */
    private static ConfigSingleton instance;

    /**
     * The same pattern serves server times and local times; only the time zone given to format()
     * tells them apart.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Base of every endpoint getter below. It is read once, when the singleton is built, so
     * setting the property after that has no effect.
     */
    private final String url_server = System.getProperty("torleno.server", "http://127.0.0.1:8089");
    private final String company_id = System.getProperty("torleno.company_id", "1001");
    private final String company_domain = System.getProperty("torleno.company_domain", "");
    /**
     * Fixed at construction from company_id: an id of "1001" gives "company-1001".
     */
    private final String group_main_company = "company-" + company_id;
    private final String image_folder = "Torleno";

    private String user_id;
    private String user_type;
    private int count_users;
    private boolean loginFirst;
    /**
     * A boxed Boolean that getInApp returns as is. It starts false and setInApp only passes
     * primitives, so it is never null. ChatWindow sets it true in onResume and false in onPause.
     */
    private Boolean inApp = false;
    private boolean bubleChat;
    private boolean editName;
    private boolean editTitle;
    private boolean showGroupAll = true;
    /**
     * Starts as an empty string rather than null, so callers can compare it without a null check.
     */
    private String textSearch = "";
    private String openMessage;
    /**
     * Maps a picked contact id to its type. setSelectContacts replaces the whole map, and the
     * Clear, Put and RemoveId methods then change whichever map is current.
     */
    private HashMap<String, String> selectContacts = new HashMap<>();
    /**
     * Maps an upper-case file extension to a hex color. The constructor fills it and it is never
     * reassigned, but getFileTypeSupport hands out the live map, so a caller's change is seen
     * everywhere.
     */
    private final HashMap<String, String> fileTypeSupport = new HashMap<>();

    /**
     * Private, so getInstantce is the only way to get an instance. Some extension pairs, such as
     * DOC and DOCX, share one color.
     */
    private ConfigSingleton() {
        fileTypeSupport.put("PDF", "#E53935");
        fileTypeSupport.put("DOC", "#1E88E5");
        fileTypeSupport.put("DOCX", "#1E88E5");
        fileTypeSupport.put("XLS", "#43A047");
        fileTypeSupport.put("XLSX", "#43A047");
        fileTypeSupport.put("PPT", "#FB8C00");
        fileTypeSupport.put("PPTX", "#FB8C00");
        fileTypeSupport.put("TXT", "#757575");
        fileTypeSupport.put("ZIP", "#6D4C41");
        fileTypeSupport.put("OTH", "#546E7A");
    }

    /**
     * Synchronized, so two threads calling at once cannot build two instances; every later call
     * also takes the class lock.
     */
    public static synchronized ConfigSingleton getInstantce() {
        if (instance == null) {
            instance = new ConfigSingleton();
        }
        return instance;
    }

    public String getUrl_server() { return url_server; }
    public String getUrl_api() { return url_server; }
    /**
     * The base address is concatenated as is: "/s3" here and "/notify" in getUrl_server_db are
     * appended to the property's value.
     */
    public String getUrl_s3() { return url_server + "/s3"; }
    public String getUrl_server_db() { return url_server + "/notify"; }
    /** PubNub's host: the server's host and port. */
    public String getPubnub_origin() { return url_server.replaceFirst("^https?://", ""); }
    /** PubNub is reached over TLS when the server is, and over plain HTTP only when the server is too. */
    public boolean getPubnub_secure() { return url_server.startsWith("https://"); }
    public String getCompany_id() { return company_id; }
    public String getCompany_domain() { return company_domain; }
    public String getGroup_main_company() { return group_main_company; }
    public String getImage_folder() { return image_folder; }

    public String getUser_id() { return user_id; }
    public void setUser_id(String user_id) { this.user_id = user_id; }
    public String getUser_type() { return user_type; }
    public void setUser_type(String user_type) { this.user_type = user_type; }
    public int getCount_users() { return count_users; }
    public void setCount_users(int count_users) { this.count_users = count_users; }
    public void setLoginFirst(boolean loginFirst) { this.loginFirst = loginFirst; }
    public Boolean getInApp() { return inApp; }
    public void setInApp(boolean inApp) { this.inApp = inApp; }
    public void setBubleChat(boolean bubleChat) { this.bubleChat = bubleChat; }
    public void setEditName(boolean editName) { this.editName = editName; }
    public void setEditTitle(boolean editTitle) { this.editTitle = editTitle; }
    public boolean getEditName() { return editName; }
    public boolean getEditTitle() { return editTitle; }
    public boolean getShowGroupAll() { return showGroupAll; }
    public void setShowGroupAll(boolean showGroupAll) { this.showGroupAll = showGroupAll; }
    public String getTextSearch() { return textSearch; }
    public void setTextSearch(String textSearch) { this.textSearch = textSearch; }
    public String getOpenMessage() { return openMessage; }
    public void setOpenMessage(String openMessage) { this.openMessage = openMessage; }

    /**
     * Returns the live map, not a copy, so a caller's changes alter the session's selection.
     */
    public HashMap<String, String> getSelectContacts() { return selectContacts; }
    public void setSelectContacts(HashMap<String, String> selectContacts) { this.selectContacts = selectContacts; }
    public void setSelectContactsClear() { selectContacts.clear(); }
    public void setSelectContactsPut(String id, String type) { selectContacts.put(id, type); }
    public void setSelectContactsRemoveId(String id) { selectContacts.remove(id); }

    public HashMap<String, String> getFileTypeSupport() { return fileTypeSupport; }

    public String getDialog_fontColor() { return "#212121"; }
    public String getDialog_Color() { return "#FFFFFF"; }
    public String getDialog_btnColor() { return "#1565C0"; }

    /**
     * Locale.US keeps digits and English month names independent of the device's language. The
     * zone decides how a string is read on parse and written on format.
     */
    private static SimpleDateFormat format(TimeZone zone) {
        SimpleDateFormat f = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        f.setTimeZone(zone);
        return f;
    }

    /** Now, in the server's time (UTC). */
    public String getDateTimeNow() {
        // For example, ChatWindow.sendMessage stamps outgoing rows with this value, so they sort
        // with the server's UTC rows.
        return format(TimeZone.getTimeZone("UTC")).format(new Date());
    }

    /** Now, in the device's time zone. */
    public String getDataTimeNowZone() {
        return format(TimeZone.getDefault()).format(new Date());
    }

    /** A server time (UTC) in the device's time zone; "" when it is empty or unreadable. */
    public String returnTimeZone(String date) {
        // Null or empty input returns "" before any parsing.
        if (date == null || date.isEmpty()) {
            return "";
        }
        try {
            // Parses as UTC, then prints in the device zone: on a device at UTC+7, a server time
            // ending 10:00:00 comes back ending 17:00:00.
            return format(TimeZone.getDefault()).format(format(TimeZone.getTimeZone("UTC")).parse(date));
        } catch (ParseException e) {
            // An unreadable input also yields "", not the raw text.
            return "";
        }
    }

    /** The server times (UTC) that bound the device's day "yyyy-MM-dd": after [0], up to [1]. */
    public String[] getDateTimeZoneMessage(String day) {
        SimpleDateFormat utc = format(TimeZone.getTimeZone("UTC"));
        try {
            // The end of the range is the last second of the local day, parsed in the device zone.
            Date end = format(TimeZone.getDefault()).parse(day + " 23:59:59");
            // The start is exactly 24 hours earlier, which is the previous local day's 23:59:59.
            // At UTC+7 both bounds come out as 16:59:59 UTC, one day apart.
            Date start = new Date(end.getTime() - 24L * 60 * 60 * 1000);
            return new String[]{utc.format(start), utc.format(end)};
        } catch (ParseException e) {
            // When the day cannot be parsed, both bounds are the day string itself.
            return new String[]{day, day};
        }
    }

    /** Text of a day separator in a chat for a local time: "Today", "Yesterday" or the date. */
    public String getObjectDateShow(String date) {
        // Keeps the text before the first space, which is the date part; a string without a space
        // is used whole.
        String day = date.split(" ")[0];
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (day.equals(f.format(cal.getTime()))) {
            return "Today";
        }
        // Calendar.add steps back across month and year ends, so the first of a month still finds
        // the previous month's last day as yesterday.
        cal.add(Calendar.DAY_OF_MONTH, -1);
        if (day.equals(f.format(cal.getTime()))) {
            return "Yesterday";
        }
        try {
            // Older days are rewritten as an English weekday, day, short month and year.
            return new SimpleDateFormat("EEE, d MMM yyyy", Locale.US).format(f.parse(day));
        } catch (ParseException e) {
            // A day that cannot be parsed is shown as it was given.
            return day;
        }
    }

    /** A local time as shown in lists: the time for today, else the date. */
    public String genTimePageChatShort(String date) {
        // The input needs at least "yyyy-MM-dd HH:mm", which is 16 characters; anything shorter,
        // or null, gives "".
        if (date == null || date.length() < 16) {
            return "";
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // For today the result is "HH:mm", from characters 11 to 15. Otherwise it is "dd/MM/yy",
        // taken from characters 8–9, 5–6 and 2–3.
        return date.startsWith(today) ? date.substring(11, 16) : date.substring(8, 10) + "/" + date.substring(5, 7) + "/" + date.substring(2, 4);
    }

    /** A local time as "d MMM yyyy HH:mm". */
    public String genDateTimeShort(String date) {
        try {
            // Both the parse and the output use the device zone, so no UTC conversion happens
            // here; the input must already be local.
            return new SimpleDateFormat("d MMM yyyy HH:mm", Locale.US).format(format(TimeZone.getDefault()).parse(date));
        } catch (ParseException e) {
            return "";
        }
    }

    /** Two digits: "7" gives "07". */
    public String _getFullFormat(String number) {
        // Pads only strings shorter than two characters, so "" gives "0" and "123" is returned
        // unchanged; a null argument throws.
        return number.length() < 2 ? "0" + number : number;
    }

    /**
     * Opens the comment page of the inbox item cal_id, by its type, with the extras the inbox rows
     * send, and clears the request; an item not stored yet stays requested.
     */
    public void openMessageComment(Activity activity, String cal_id) {
        Message message = Database.getInstantce().getMessageDataSource().getMessageData(cal_id);
        // A type of null means the item is not stored yet. Returning here, before openMessage is
        // cleared, keeps the request so a later call can open it.
        if (message.getCal_type() == null) {
            return;
        }
        openMessage = null;
        Class<?> page;
        // "A", "R" and "T" choose their own screens; every other code, unknown ones included,
        // opens the event screen.
        switch (message.getCal_type()) {
            case "A": page = MessageAlertComment.class; break;
            case "R": page = MessageReminderComment.class; break;
            case "T": page = MessageTaskComment.class; break;
            default: page = MessageEventComment.class;
        }
        Intent intent = new Intent(activity, page);
        intent.putExtra("CalID", cal_id);
        intent.putExtra("cal_detail", message.getCal_detail());
        intent.putExtra("cal_description", message.getCal_tel_us());
        intent.putExtra("cal_photo", message.getCal_photo());
        intent.putExtra("cal_height", message.getHeight());
        // An empty date adds no "due_date" extra. The date is read as a non-null string here.
        if (!message.getCal_date().isEmpty()) {
            try {
                long due = format(TimeZone.getTimeZone("UTC")).parse(message.getCal_date()).getTime();
                // Reads the due date as UTC epoch milliseconds. With a minimum resolution of 0,
                // the text reads like "Due in 2 days" or "Due 3 hours ago".
                intent.putExtra("due_date", "Due " + DateUtils.getRelativeTimeSpanString(due, System.currentTimeMillis(), 0));
            } catch (ParseException e) {
                // An unreadable date is logged, and the screen still opens without a "due_date"
                // extra.
                e.printStackTrace();
            }
        }
        activity.startActivity(intent);
    }
}
