/*
 * Shows a profile preview dialog for a chat contact with two actions: open the chat or open
 * contact details. setProfileModel must be called with a non-null Chat before showProfile, because
 * showProfile reads the title and image from the user record looked up there. The chat button
 * notifies the optional controller. The details button starts ContactDetails through the
 * IChatWindow singleton. Both buttons dismiss the dialog.
 */
package dev.torleno.com.controller;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import dev.torleno.com.ContactDetails;
import dev.torleno.com.R;
import dev.torleno.com.interfaces.IChatWindow;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;
import dev.torleno.model.User;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ViewProfileDialog implements View.OnClickListener {
    private Context mContext;
    private String url, name, id;
    private AlertDialog.Builder mBuilder;
    private AlertDialog materialDialog;
    private TextView preview_profile_name,preview_job;
    private Button preview_dialog_chat, preview_dialog_detail;
    private ImageView userImage;
    private UserLoginDao _user;
    User user;
    /**
     * Optional callback; while it is null, the chat button only dismisses the dialog.
     */
    IChartViewProfileDialogController iChartViewProfileDialogController;

    public ViewProfileDialog(Context context) {
        this.mContext = context;
    }

    public void setProfileModel(Chat model) {
        if (model != null) {
            // Builds "First Last" by string concatenation, so a null part appears as the text
            // "null", for example "Ana null".
            this.name = model.getFirstname() + " " + model.getLastname();
            this.url = model.getProfile();
            this.id = model.getUserId();
            // Both lookups run on the calling thread. With a null model, every field keeps its
            // previous value.
            user = Database.getInstantce().getUsersDataSource().getDataUserById(id);
            _user = Database.getInstantce().getUsersDataSource().getUserId(id);
        }
    }

    /**
     * Inflates the dialog layout, fills in the profile and shows the dialog
     */
    public void showProfile() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent because the AlertDialog takes the view through
        // setView below.
        View v = inflater.inflate(R.layout.preview_dialog_new, null, false);
        preview_profile_name = (TextView) v.findViewById(R.id.profileName);
        preview_job=(TextView) v.findViewById(R.id.profileTitle);
        preview_dialog_chat = (Button) v.findViewById(R.id.preview_dialog_chat);
        preview_dialog_detail = (Button) v.findViewById(R.id.preview_dialog_detail);
        preview_dialog_chat.setOnClickListener(this);
        preview_dialog_detail.setOnClickListener(this);
        userImage = (ImageView) v.findViewById(R.id.previewdialog_profileImage);

        preview_profile_name.setText(name);
        // user comes from setProfileModel; if it was never set, or the lookup found nothing, this
        // line throws a NullPointerException.
        preview_job.setText(user.getTitle());

        // Glide runs only for a non-empty image path; otherwise the ImageView keeps the image set
        // in the layout.
        if (this.user.getprofile_img() != null && !this.user.getprofile_img().isEmpty()) {
            // This thumbnail request loads at 0.1 of its 64 by 64 override, about 6 by 6 pixels,
            // and is shown while the 128 by 128 image loads. Both requests are circle-cropped and
            // use the default contact placeholder.
            DrawableRequestBuilder<String> thumbnailRequest = Glide.with(mContext).load(user.getprofile_img()).override(64, 64).fitCenter().dontAnimate().bitmapTransform(new CropCircleTransformation(mContext)).placeholder(ContextCompat.getDrawable(mContext, R.drawable.contacts_defaultuserimg)).thumbnail(0.1f);
            // DiskCacheStrategy.RESULT caches the transformed 128 by 128 result, so later opens
            // skip decoding and cropping again.
            Glide.with(mContext).load(user.getprofile_img()).override(128, 128).fitCenter().dontAnimate().thumbnail(thumbnailRequest).bitmapTransform(new CropCircleTransformation(mContext)).diskCacheStrategy(DiskCacheStrategy.RESULT).placeholder(ContextCompat.getDrawable(mContext, R.drawable.contacts_defaultuserimg)).into(userImage);
        }
        //showing the dialog show contact details and chat
        mBuilder = new AlertDialog.Builder(mContext, R.style.AppTheme_Dialog);
        mBuilder.setView(v);
        // materialDialog is assigned only here, and the buttons that call onClick exist only after
        // this method runs, so onClick sees a dialog.
        materialDialog = mBuilder.create();
        materialDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //route to chat window
            case R.id.preview_dialog_chat:
                if (iChartViewProfileDialogController != null)
                    iChartViewProfileDialogController.OnChatOpen();
                materialDialog.dismiss();
                break;
            // route to contact detail
            case R.id.preview_dialog_detail:
                // FLAG_ACTIVITY_CLEAR_TOP means that if ContactDetails is already in the task, the
                // activities above it are cleared. The extras pass the display name and user id.
                materialDialog.dismiss();
                Intent mIntent;
                mIntent = new Intent(mContext, ContactDetails.class);
                mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.putExtra("TITLE", name);
                mIntent.putExtra("USER_ID", id);
                mIntent.putExtra("clickChat", "open");
                // The launch goes through the IChatWindow singleton with the tag "ContactDetails",
                // not through mContext directly.
                IChatWindow.getInstance().setStartActivityNoneResult(mIntent, "ContactDetails");
        }
    }

    public void setOnChartViewProfileDialogController(IChartViewProfileDialogController i) {
        this.iChartViewProfileDialogController = i;
    }

    /**
     * Implemented by the caller to react when the user picks the chat action.
     */
    public interface IChartViewProfileDialogController {
        public void OnChatOpen();
    }
}
