package dev.torleno.dao.MessageACS;

/**
 * One completion of an inbox item: {"user_id": {"$id"}, "createdate", "type"}; nothing reads its fields.
 */
public class Complete {
}
