/*
 * Fills a ProfileEditWindow's view fields from a layout and clears them again on unbind. The
 * constructor looks up each field by id and casts it to the declared type. unbind then nulls the
 * same thirteen fields and drops its own reference to the window.
 */
package dev.torleno.com;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

public class ProfileEditWindow_ViewBinding<T extends ProfileEditWindow> implements Unbinder{
	
   protected T target;
	
    /**
     * findRequiredViewAsType throws if an id is missing from source. The quoted text names the
     * field in that error.
     */
    public ProfileEditWindow_ViewBinding(T target, Finder finder, Object source) {
        this.target = target;

        target.profileImage = finder.findRequiredViewAsType(source, R.id.profileImage, "field 'profileImage'", ImageView.class);
        // The field names differ from the ids: nameInput comes from nameInputRow and titleInput
        // from titleTitleRow.
        target.nameInput = finder.findRequiredViewAsType(source, R.id.nameInputRow, "field 'nameInput'", EditText.class);
        target.titleInput = finder.findRequiredViewAsType(source, R.id.titleTitleRow, "field 'titleInput'", EditText.class);
        target.profileName = finder.findRequiredViewAsType(source, R.id.profileName, "field 'profileName'", TextView.class);
        target.profileTitle = finder.findRequiredViewAsType(source, R.id.profileTitle, "field 'profileTitle'", TextView.class);
        target.toolbar = finder.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.newPhoto = finder.findRequiredViewAsType(source, R.id.newPhoto, "field 'newPhoto'", ImageView.class);
        target.imgAddPhone = finder.findRequiredViewAsType(source, R.id.imgAddPhone, "field 'imgAddPhone'", ImageView.class);
        target.imgAddEmail = finder.findRequiredViewAsType(source, R.id.imgAddEmail, "field 'imgAddEmail'", ImageView.class);
        target.imgAddInstant = finder.findRequiredViewAsType(source, R.id.imgAddInstant, "field 'imgAddInstant'", ImageView.class);

        // The layout must declare the three container classes at these ids, or the cast to that
        // type fails.
        target.mLayEditPhone = finder.findRequiredViewAsType(source, R.id.list_edit_phone, "field 'mLayEditPhone'", ProfileEditPhone.class);
        target.mLayEditEmail = finder.findRequiredViewAsType(source, R.id.list_edit_email, "field 'mLayEditEmail'", ProfileEditEmail.class);
        target.mLayEditInstant = finder.findRequiredViewAsType(source, R.id.list_edit_instant, "field 'mLayEditInstant'", ProfileEditInstant.class);





    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one clears target below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.profileImage = null;
        target.nameInput = null;
        target.titleInput = null;
        target.profileName = null;
        target.profileTitle = null;
        target.toolbar = null;
        target.newPhoto = null;
        target.imgAddPhone = null;
        target.imgAddEmail = null;
        target.imgAddInstant = null;
        target.mLayEditPhone = null;
        target.mLayEditEmail = null;
        target.mLayEditInstant = null;

        // Dropping the reference lets the window be collected and marks these bindings as used up.
        this.target = null;
    }
}
