package dev.torleno.dao.AlbumResponse;

import dev.torleno.dao.MessageACSResponse;

/**
 * A Mongo-style id object, {"$id": "..."}.
 */
public class Id extends MessageACSResponse.Id {
}
