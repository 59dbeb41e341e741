/*
 * Holds one JSON "skill" string, set by Gson through reflection on the private field.
 */
package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class SkillDao {

    @SerializedName("skill")
    private String skill;

}
