package dev.torleno.dao;

/**
 * The chat row that chats/sendmessage answers with; it has the fields of a ChatDao.
 */
public class MessageResponseDao extends ChatDao {
}
