/*
 * Abstract source of a File directory for a given album name.
 */
package dev.torleno.com;

import java.io.File;

abstract class AlbumStorageDirFactory {
    public abstract File getAlbumStorageDir(String albumName);
}
