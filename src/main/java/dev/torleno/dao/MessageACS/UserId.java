package dev.torleno.dao.MessageACS;

import dev.torleno.dao.MessageACSResponse;

/**
 * A Mongo-style user id object, {"$id": "..."}.
 */
public class UserId extends MessageACSResponse.User_id {
}
