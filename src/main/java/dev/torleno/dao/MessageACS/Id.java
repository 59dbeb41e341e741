package dev.torleno.dao.MessageACS;

import dev.torleno.dao.MessageACSResponse;

/**
 * A Mongo-style id object, {"$id": "..."}.
 */
public class Id extends MessageACSResponse.Id {
}
