/*
 * One entry of GetMessageResponse's "readed" list: a raw createdate string and a "user_id" decoded
 * as UserId_, a different type from the UserId used at the message level.
 */
package dev.torleno.dao.MessageACS;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Readed {

    @SerializedName("createdate")
    @Expose
    private String createdate;

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    @SerializedName("user_id")
    @Expose
    private UserId_ userId;

    public UserId_ getUserId() {
        return userId;
    }

    public void setUserId(UserId_ userId) {
        this.userId = userId;
    }
}
