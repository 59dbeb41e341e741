/*
 * Singleton relay that tells one registered listener about album screen events. Each set method
 * stores its arguments in fields of the shared instance and then calls the matching listener
 * method with no arguments. The listener therefore has to read the values back through the
 * getters. Only one listener is held at a time, and registering another replaces it. With no
 * listener set, the values are still stored but nobody is notified.
 */
package dev.torleno.com.interfaces;

public class IAlbumsFragment {

    private static IAlbumsFragment iAlbumsFragment;
    /**
     * Each registration replaces the previous listener rather than adding to it; passing null
     * stops all notifications.
     */
    private OnAlbumsFragmentChangeListener onAlbumsFragmentChangeListener;

    public void setOnAlbumsFragmentChangeListener(OnAlbumsFragmentChangeListener listener) {
        this.onAlbumsFragmentChangeListener = listener;
    }

    public void setShowAlbumsList() {
        if (onAlbumsFragmentChangeListener != null) onAlbumsFragmentChangeListener.OnShowAlbumsList();
    }

    private float progress;
    /**
     * Progress and album id are stored together, so the listener reads them as a pair through
     * getProgress and getAlbum_id.
     */
    public void setProgressUpdate(float progress, String album_id) {
        this.progress = progress;
        this.album_id = album_id;
        if (onAlbumsFragmentChangeListener != null) onAlbumsFragmentChangeListener.OnSetProgressUpdate();
    }

    private String album_id2;
    /**
     * This album id is kept apart from the album_id field, so icon-status events and progress
     * events do not overwrite each other's id.
     */
    public void setChangeIconStatus(String album_id) {
        this.album_id2 = album_id;
        if (onAlbumsFragmentChangeListener != null) onAlbumsFragmentChangeListener.OnChangeIconStatus();
    }

    private String album_name;
    private String group_id;
    private String[] paths;
    public void setCreateAlbumPicture(String album_name, String group_id, String[] paths) {
        this.album_name = album_name;
        this.group_id = group_id;
        this.paths = paths;
        if (onAlbumsFragmentChangeListener != null) onAlbumsFragmentChangeListener.OnCreateAlbumPicture();
    }

    private String album_id;
    public float getProgress() { return this.progress; }
    public String getAlbum_id() {
        return this.album_id;
    }
    public String getAlbum_id2() { return this.album_id2; }
    public String getAlbum_name() {
        return this.album_name;
    }
    public String getGroup_id() {
        return this.group_id;
    }
    public String[] getPaths() { return this.paths; }

    public interface OnAlbumsFragmentChangeListener {
        public void OnShowAlbumsList();
        public void OnSetProgressUpdate();
        public void OnChangeIconStatus();
        public void OnCreateAlbumPicture();
    }

    private IAlbumsFragment() {}

    /**
     * Synchronized, so concurrent first calls still create only one instance; the static field
     * keeps that instance, with its listener and last stored values, for every later caller.
     */
    public static synchronized IAlbumsFragment getInstance() {
        if(iAlbumsFragment == null) {
            iAlbumsFragment = new IAlbumsFragment();
        }

        return iAlbumsFragment;
    }
}
