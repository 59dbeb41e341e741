/*
 * Drives the pin board screen for one group. The set...Active methods store the chosen pin id and
 * fire the matching IPinBoard callback. getPinBoardFilter reads that filter's favorites from the
 * local Database. getAlbumsFromServer refreshes the local album tables from the server. Favorite
 * changes are written locally first and then posted to the server, and downloads report their
 * progress back through the same listener. Network calls run on a new thread and deliver on the
 * Android main thread, and their errors are only printed.
 */
package dev.torleno.com;

import android.support.annotation.NonNull;

import dev.config.ConfigSingleton;
import dev.torleno.com.controller.FileManager;
import dev.torleno.com.interfaces.IPinBoard;
import dev.torleno.dao.AlbumResponse.UpdateAlbumResponse;
import dev.torleno.dao.UserLoginDao;
import dev.torleno.manager.HttpApiManagerRx;
import dev.torleno.manager.HttpManagerRx;
import dev.torleno.model.Album;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PinBoard {
    /**
     * Receives every UI callback. It is used without a null check in the setters and the download
     * path, so it must be non-null.
     */
    private IPinBoard iPinBoard;
    /**
     * Only savePinBoardFavoriteChat reads this; it goes into the "group_id" form part. The other
     * methods take their own group_id argument.
     */
    private String group_id;
    /**
     * Holds the pin_id passed to the most recent set...Active call.
     */
    private int pinBoardActive;

    public PinBoard(IPinBoard iPinBoard, String group_id) {
        this.group_id = group_id;
        this.iPinBoard = iPinBoard;
    }

    /**
     * Each of the five setters has the same shape: it records pin_id, then calls exactly one
     * listener method for its filter.
     */
    public void setPinAllActive(int pin_id, String group_id) {
        this.pinBoardActive = pin_id;
        iPinBoard.OnPinAllActive();
    }

    public void setPinDocActive(int pin_id, String group_id) {
        this.pinBoardActive = pin_id;
        iPinBoard.OnPinDocActive();
    }

    public void setPinAlbumsActive(int pin_id, String group_id) {
        this.pinBoardActive = pin_id;
        iPinBoard.OnPinAlbumsActive();
    }

    public void setPinLinkActive(int pin_id, String group_id) {
        this.pinBoardActive = pin_id;
        iPinBoard.OnPinLinkActive();
    }

    public void setPinEventActive(int pin_id, String group_id) {
        this.pinBoardActive = pin_id;
        iPinBoard.OnPinEventActive();
    }

    /**
     * Requests the gallery for the configured company and the given group. A non-null response is
     * written to the album data source, albums first and then pictures. Because of observeOn,
     * those writes run on the main thread.
     */
    public void getAlbumsFromServer(String group_id) {
        Observable<UpdateAlbumResponse> call = HttpManagerRx.getInstatance().getService().
                getGallery(ConfigSingleton.getInstantce().getCompany_id(), group_id);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateAlbumResponse>() {
                    @Override
                    public void onCompleted() {
                        // nothing needed here
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the listener is not told.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UpdateAlbumResponse s) {
                        // A null response is ignored, which leaves the local album data unchanged.
                        if (s != null) {
                            Database.getInstantce().getAlbumDataSource().insertDataAlbums(s.getGallerys(), group_id, false);
                            Database.getInstantce().getAlbumDataSource().insertDataAlbumPictures(s.getPictures());
                        }
                    }
                });
    }

    /**
     * Maps a filter view id to rows of Chat. An unmatched id returns null, and pn_events returns
     * an empty list. For pn_album with two favorite albums, the result is two Chat objects that
     * carry only album fields and the group id.
     */
    public List<Chat> getPinBoardFilter(int pin_id, String group_id) {
        List<Chat> pinList = null;
        switch (pin_id) {
            case R.id.pn_all:
                pinList = Database.getInstantce().getChatDataSource().getPinAllFavorite(group_id);
                break;
            case R.id.pn_doc:
                pinList = Database.getInstantce().getChatDataSource().getPinDocFavorite(group_id);
                break;
            case R.id.pn_album:
                List<Album> albumList = Database.getInstantce().getAlbumDataSource().getPinAlbumsFavorite(group_id, 0);
                pinList = new ArrayList<>();
                for (Album album : albumList) {
                    // Albums are wrapped in Chat so that every filter returns one list type. No
                    // chat id is assigned here.
                    Chat chat = new Chat();
                    chat.setAlbum_id(album.getId());
                    chat.setAlbum_count(album.getCount_photos());
                    chat.setAlbum_name(album.getName());
                    chat.setAlbum_photo(album.getCover_image());
                    chat.setGroupId(album.getGroup_id());
                    pinList.add(chat);
                }
                break;
            case R.id.pn_link:
                pinList = Database.getInstantce().getChatDataSource().getPinLinkFavorite(group_id);
                break;
            case R.id.pn_events:
                pinList = new ArrayList<>();
                break;
        }
        return pinList;
    }

    /**
     * Marks ("F") or unmarks ("U") a pinned item as a favorite here, then on the server
     * (savefavoritechats). An item without a chat id is an album.
     */
    public void savePinBoardFavoriteChat(Chat chat, String fav_type) {
        // Null ids become "" so that the form parts and the isEmpty check below never receive
        // null.
        String chat_id = chat.getId() == null ? "" : chat.getId();
        String album_id = chat.getAlbum_id() == null ? "" : chat.getAlbum_id();
        // Only an exact PIN_FAVORITE value inserts; any other fav_type deletes. For example, a
        // chat with a null id, album_id "a1" and a non-favorite type ends up in
        // deletePinBoardFavoriteAlbum("a1").
        if (PinBoardRowAdapter.PIN_FAVORITE.equals(fav_type)) {
            Database.getInstantce().getChatDataSource().insertPinBoardFavorite(chat);
        } else if (!chat_id.isEmpty()) {
            Database.getInstantce().getChatDataSource().deletePinBoardFavoriteChat(chat_id);
        } else {
            Database.getInstantce().getChatDataSource().deletePinBoardFavoriteAlbum(album_id);
        }
        // The local change has already been made at this point and is not undone if this request
        // fails. Both ids are always sent, and one of them may be "".
        MultipartBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("company_id", ConfigSingleton.getInstantce().getCompany_id())
                .addFormDataPart("user_id", ConfigSingleton.getInstantce().getUser_id())
                .addFormDataPart("chat_id", chat_id)
                .addFormDataPart("album_id", album_id)
                .addFormDataPart("group_id", group_id)
                .addFormDataPart("createdate", ConfigSingleton.getInstantce().getDateTimeNow())
                .addFormDataPart("type", fav_type)
                .build();
        // The response body is ignored, and errors are only printed.
        HttpApiManagerRx.getInstatance().getService().savePinBoardFavoriteChats(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserLoginDao>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(UserLoginDao userLoginDao) {
                    }
                });
    }

    /**
     * The listener first receives OnStartDownload. The download is then started, and only after
     * that is the forwarding listener registered on the FileManager.
     */
    public void downloadFile(String path) {
        iPinBoard.OnStartDownload();
        FileManager fileManager = new FileManager();
        fileManager.downloadFileSync(path);
        fileManager.setOnDownloadFileListener(getIDownloadFile());
    }

    @NonNull
    private FileManager.IDownloadFile getIDownloadFile() {
        return new FileManager.IDownloadFile() {
            @Override
            public void onCreateProgress() {

            }

            @Override
            public void onProgress(int i) {
                iPinBoard.OnDownloadProgress(i);
            }

            @Override
            public void onSuccess(File file) {
                iPinBoard.OnDownloadSuccess(file);
            }

            @Override
            public void onFailure(Throwable t) {
                iPinBoard.OnDownloadFaile(t);
            }
        };
    }
}
