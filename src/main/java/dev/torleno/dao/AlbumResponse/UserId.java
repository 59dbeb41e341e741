package dev.torleno.dao.AlbumResponse;

import dev.torleno.dao.MessageACSResponse;

/**
 * A Mongo-style user id object, {"$id": "..."}.
 */
public class UserId extends MessageACSResponse.User_id {
}
