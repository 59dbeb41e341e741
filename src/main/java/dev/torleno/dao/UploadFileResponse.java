package dev.torleno.dao;

/**
 * The chat row that a photo upload answers with; it has the fields of a ChatDao.
 */
public class UploadFileResponse extends ChatDao {
}
