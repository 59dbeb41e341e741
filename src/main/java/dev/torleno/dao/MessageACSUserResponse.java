package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

import dev.torleno.dao.MessageACS.Id;
import dev.torleno.dao.MessageACS.UserId;

/**
 * One recipient of an inbox item: a user or a group, each a Mongo-style id object, or null.
 */
public class MessageACSUserResponse {

    @SerializedName("cal_id")
    private Id calId;
    @SerializedName("user_id")
    private UserId userId;
    @SerializedName("group_id")
    private Id groupId;
}
