/*
 * Carries screen state across a Parcel between Android components: a title, group and chat ids,
 * three flags, shared text, one or many shared image Uris, and a notification id. writeToParcel
 * and the private Parcel constructor must write and read the fields in the same order and with the
 * same types, because Parcel data carries no field tags. CREATOR is the entry point the platform
 * uses to rebuild instances.
 */
package dev.torleno.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ResultParcelable  implements Parcelable {

    /**
     * Holds the simple class name, "ResultParcelable", for use as a key when storing an instance.
     */
    public static String KEY = ResultParcelable.class.getSimpleName();

    private String title;
    private String groupID;
    private String formParent;

    private boolean bubbleChat;
    private boolean openChatFormNotification;

    private String chatIdDefault;
    private Uri sharedImageUri;
    private String sharedText;
    private ArrayList<Uri> sharedImagesUri;

    private int notificationID;

    private boolean closeDialog;



    public ResultParcelable() {

    }

    private ResultParcelable(Parcel in) {
        title = in.readString();
        groupID = in.readString();
        formParent = in.readString();
        chatIdDefault = in.readString();
        // Each boolean travels as one byte, 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        bubbleChat = in.readByte() != 0;
        openChatFormNotification = in.readByte() != 0;
        sharedText = in.readString();
        // Needs the Uri class loader to rebuild the Uri; a null written by writeParcelable reads
        // back as null.
        sharedImageUri = in.readParcelable(Uri.class.getClassLoader());
        // Returns null when writeTypedList was given a null list, so an unset list stays null
        // after the round trip.
        sharedImagesUri = in.createTypedArrayList(Uri.CREATOR);
        notificationID = in.readInt();
        closeDialog = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order mirrors the constructor: four strings, two flag bytes, shared text, the single
        // Uri, the Uri list, the id and then closeDialog. A new field must be added at the same
        // position in both methods.
        dest.writeString(title);
        dest.writeString(groupID);
        dest.writeString(formParent);
        dest.writeString(chatIdDefault);
        dest.writeByte((byte) (bubbleChat ? 1 : 0));
        dest.writeByte((byte) (openChatFormNotification ? 1 : 0));
        dest.writeString(sharedText);
        dest.writeParcelable(sharedImageUri, flags);
        dest.writeTypedList(sharedImagesUri);
        dest.writeInt(notificationID);
        dest.writeByte((byte) (closeDialog ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    /**
     * The platform reads this static field to rebuild single instances and arrays when
     * unparcelling.
     */
    public static final Creator<ResultParcelable> CREATOR = new Creator<ResultParcelable>() {
        @Override
        public ResultParcelable createFromParcel(Parcel in) {
            return new ResultParcelable(in);
        }

        @Override
        public ResultParcelable[] newArray(int size) {
            return new ResultParcelable[size];
        }
    };

    public boolean isOpenChatFormNotification() {
        return openChatFormNotification;
    }

    public void setOpenChatFormNotification(boolean openChatFormNotification) {
        this.openChatFormNotification = openChatFormNotification;
    }

    public boolean isCloseDialog() {
        return closeDialog;
    }

    public void setCloseDialog(boolean closeDialog) {
        this.closeDialog = closeDialog;
    }

    public int getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(int notificationID) {
        this.notificationID = notificationID;
    }

    public boolean isBubbleChat() {
        return bubbleChat;
    }

    public void setBubbleChat(boolean bubleChat) {
        this.bubbleChat = bubleChat;
    }

    public String getChatIdDefault() {
        return chatIdDefault;
    }

    public void setChatIdDefault(String chatIdDefault) {
        this.chatIdDefault = chatIdDefault;
    }

    public Uri getSharedImageUri() {
        return sharedImageUri;
    }

    public void setSharedImageUri(Uri sharedImageUri) {
        this.sharedImageUri = sharedImageUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String group_id) {
        this.groupID = group_id;
    }

    public String getFormParent() {
        return formParent;
    }

    public void setFormParent(String formParent) {
        this.formParent = formParent;
    }

    public String getSharedText() {
        return sharedText;
    }

    public void setSharedText(String sharedText) {
        this.sharedText = sharedText;
    }

    public ArrayList<Uri> getSharedImagesUri() {
        return sharedImagesUri;
    }

    public void setSharedImagesUri(ArrayList<Uri> sharedImages) {
        this.sharedImagesUri = sharedImages;
    }
}
