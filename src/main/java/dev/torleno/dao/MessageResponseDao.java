package dev.torleno.dao;

import com.google.gson.annotations.SerializedName;

public class MessageResponseDao {
}
