package dev.torleno.dao.AlbumResponse;

/**
 * The reply key "0" of album uploads and updates; nothing reads its content.
 */
public class _0 {
}
