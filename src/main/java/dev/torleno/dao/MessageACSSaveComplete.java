/*
 * Gson reads only the id key of the reply and ignores any other keys.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class MessageACSSaveComplete {
    @SerializedName("id")
    private String id;
    public String getId() { return id; }
}
