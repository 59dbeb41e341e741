/*
 * Loads a user's contacts, groups, favorites, stickers, contact types and chat pages from HTTP
 * services into the local database, then tells the UI singletons to refresh. The service registers
 * itself with the IMainActivityService singleton when it is created, and the OnLoad* callbacks are
 * the methods that listener exposes. Each request runs on a new thread and is delivered on the
 * Android main thread. The users and groups loads share two flags so that the chat-page load
 * starts only after both have finished, whichever order they finish in. A repeating timer also
 * pushes a chat-list refresh every eight hours until the service is destroyed.
 */
package dev.torleno.com;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;

import dev.config.ConfigSingleton;
import dev.config.MyUser;
import dev.torleno.com.interfaces.IChatFragment;
import dev.torleno.com.interfaces.IContactFragment;
import dev.torleno.com.interfaces.IInboxFragment;
import dev.torleno.com.interfaces.IMainActivity;
import dev.torleno.com.interfaces.IMainActivityService;
import dev.torleno.dao.ContactTypeResponse;
import dev.torleno.dao.GroupChatDao;
import dev.torleno.dao.GroupResponse;
import dev.torleno.dao.PinBoardFavoriteDao;
import dev.torleno.dao.StickerResponse;
import dev.torleno.dao.UserFavoritDao;
import dev.torleno.dao.UserResponse;
import dev.torleno.manager.HttpApiManagerRx;
import dev.torleno.manager.HttpManagerJsonRx;
import dev.torleno.model.Chat;
import dev.torleno.model.Database;
import dev.torleno.model.Group;
import dev.torleno.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Runs as a started or bound Android service and also acts as the IMainActivityService change
 * listener, so other components reach these loaders through that singleton rather than through the
 * binder.
 */
public class MainActivityService extends Service
        implements IMainActivityService.OnMainActivityServiceChangeListener {

    /**
     * Created once per service instance; onBind hands the same binder to every client.
     */
    private IBinder iBinder = new LocalService();
    /**
     * Set when the users response has been stored, and cleared together with loadGroup once the
     * chat-page load has been started; it is read and written only in callbacks delivered on the
     * main thread.
     */
    private boolean loadUser;
    /**
     * Set when the groups request either succeeds or fails, so a group failure still lets the
     * chat-page load go ahead on the data already in the database.
     */
    private boolean loadGroup;
    /**
     * Kept so onDestroy can stop the interval; without it the timer would keep firing after the
     * service is gone.
     */
    private Subscription timerSubscription;

    public MainActivityService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Registering here means the listener exists only while the service is alive, and a later
        // service instance replaces this one as the listener.
        IMainActivityService.getInstance().setOnMainActivityServiceChangeListener(this);

        // Starts the refresh timer; its first tick fires straight away.
        timer();
    }

    @Override
    public void onDestroy() {
        // Null only if onCreate never reached timer().
        if (timerSubscription != null) {
            timerSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return iBinder;
    }

    /**
     * Pairs a group response with a user response; both fields are public and can also be read
     * through the getters.
     */
    public class Result {

        public GroupResponse getGroupResponse() {
            return groupResponse;
        }

        public UserResponse getUserResponse() {
            return userResponse;
        }

        public UserResponse userResponse;
        public GroupResponse groupResponse;

        public Result(GroupResponse groupResponse, UserResponse userResponse) {
            this.groupResponse = groupResponse;
            this.userResponse = userResponse;
        }
    }

    @Override
    public void OnSendPubnubOnly() {

    }

    @Override
    public void OnSendPubnubAndSubScribeChannel() {

    }

    @Override
    public void OnLoadPinBoardFavorite(IMainActivityService iMainActivityService) {
        String company_id = iMainActivityService.getCompany_id();
        String user_id = iMainActivityService.getUser_id();
        String create_date = iMainActivityService.getCreate_date();

        Observable<List<PinBoardFavoriteDao> > call = HttpApiManagerRx.getInstatance().getService().getPinBoardFavoriteChats(company_id, user_id, create_date);
        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<PinBoardFavoriteDao>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<PinBoardFavoriteDao> pinBoardFavoriteDaoList) {

                        if (pinBoardFavoriteDaoList != null && !pinBoardFavoriteDaoList.isEmpty()) {

                            List<Chat> chatList = new ArrayList<Chat>();

                            for (PinBoardFavoriteDao pinBoardFavoriteDao : pinBoardFavoriteDaoList) {

                                Chat chat = new Chat();

                                // Id and album id are copied only when non-empty, so a blank value
                                // leaves the Chat's default rather than an empty string.
                                if (pinBoardFavoriteDao.getChat_id() != null && !pinBoardFavoriteDao.getChat_id().isEmpty()) {
                                    chat.setId(pinBoardFavoriteDao.getChat_id());
                                }

                                if (pinBoardFavoriteDao.getAlbum_id() != null && !pinBoardFavoriteDao.getAlbum_id().isEmpty()) {
                                    chat.setAlbum_id(pinBoardFavoriteDao.getAlbum_id());
                                }

                                chat.setUserId(pinBoardFavoriteDao.getUser_id());
                                chat.setGroupId(pinBoardFavoriteDao.getGroup_id());
                                chat.setCreatedate(pinBoardFavoriteDao.getCreatedate());

                                chatList.add(chat);
                            }

                            // The whole list is written in one call after the loop, not row by
                            // row.
                            Database.getInstantce().getChatDataSource().insertPinBoardFavoriteChat(chatList);
                        }
                    }
                });
    }

    private void timer() {
        // interval(0, 8, HOURS) emits 0 at once, then 1 after eight hours, 2 after sixteen, and so
        // on; with no observeOn, the chat-fragment listener is called off the main thread.
        timerSubscription = Observable.interval(0, 8, TimeUnit.HOURS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(aLong -> {
                    LogUtil.LogD(MainActivityService.class, "Timer : " + aLong);
                    IChatFragment.getInstance().setUpdateListenerDataByTimer();
                });

    }


    /**
     * Binder that clients receive from onBind; getService returns this binder object itself.
     */
    public class LocalService extends Binder {
        public LocalService getService() {
            return LocalService.this;
        }
    }

    @Override
    public void OnLoadDataJsonUsersThread() {
        // The activity is captured before the request so the same instance is passed to
        // loadDataPageChat when the response arrives.
        final Activity myActivity = IMainActivityService.getInstance().getActivity();

        // Sets three 120-second timeouts on the shared JSON manager before this request is made;
        // the contact-type load sets the same values.
        HttpManagerJsonRx.getInstatance().setTimeOut(120, 120, 120, TimeUnit.SECONDS);
        Observable<UserResponse> call = HttpManagerJsonRx.getInstatance().getService().getUsersJson();

        call
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UserResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(MainActivityService.class, "OnLoadDataJsonUsersThread Error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final UserResponse responseDao) {
                        Database.getInstantce().getUsersDataSource().bulkInsertUsers2(MyUser.getUserId(), responseDao.getUsers());
                        loadUser = true;
                        IMainActivityService.getInstance().loadDataFavoriteThread();
                        if(!ConfigSingleton.getInstantce().getUser_type().equals("T")) {
                            try {
                                // Wrapped so that a failing contact-fragment update does not stop
                                // the group check and completion callback below.
                                IContactFragment.getInstance().setUpdateListenerData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Groups already stored, so this response is the second to arrive and
                        // starts the chat-page load. For example, groups first sets loadGroup
                        // true; then users sets loadUser true, loads chats, clears both flags, and
                        // reports false below.
                        if (loadGroup) {
                            List<Group> groups = Database.getInstantce().getGroupsDataSource().getGroupAllUserChat();
                            JSONArray chat_update = Database.getInstantce().getChatDataSource().getCreatedateOfChat(groups);
                            IMainActivityService.getInstance().loadDataPageChat(chat_update, myActivity, groups);
                            loadUser = false;
                            loadGroup = false;
                        }
                        // Reports true when users finished before groups, and false when this call
                        // has already started the chat load and reset the flags.
                        IMainActivity.getInstance().setLoadDataJsonUsersThreadComplete(loadUser);
                    }
                });

    }

    @Override
    public void OnLoadDataJsonGroupsAndUsers() {

    }

    @Override
    public void OnLoadDataJsonGroupsThread() {
        final Activity myActivity = IMainActivityService.getInstance().getActivity();

        Observable<GroupResponse> call = HttpApiManagerRx.getInstatance().getService().getGroupsUser(ConfigSingleton.getInstantce().getCompany_id(), ConfigSingleton.getInstantce().getUser_id());


        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<GroupResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        LogUtil.LogD(MainActivityService.class, "OnLoadDataJsonGroupsThread Error\n" +
                                "LoadUsers : " + loadUser + "\n" +
                                "LoadGroup : " + loadGroup);
                        // A failed group request counts as done, so a finished users load can
                        // still start the chat-page load from the groups already in the database.
                        loadGroup = true;

                        if (loadUser) {
                            List<Group> groups = Database.getInstantce().getGroupsDataSource().getGroupAllUserChat();
                            JSONArray chat_update = Database.getInstantce().getChatDataSource().getCreatedateOfChat(groups);
                            IMainActivityService.getInstance().loadDataPageChat(chat_update, myActivity, groups);
                            loadGroup = false;
                            loadUser = false;

                        }
                        // Reports the flag after any reset: true means still waiting for users,
                        // false means the chat load has been started.
                        IMainActivity.getInstance().setLoadDataJsonGroupsThreadComplete(loadGroup);
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(GroupResponse data) {
                        Database.getInstantce().getGroupsDataSource().bulkInsertGroups2(data.getGroups());
                        loadGroup = true;
                        // Group members are optional in the response; a null list skips only that
                        // insert.
                        if (data.getUsers() != null) {
                            Database.getInstantce().getGroupUsersDataSource().bulkInsertGroupUsers2(data.getUsers());

                        }
                        if (loadUser) {
                            List<Group> groups = Database.getInstantce().getGroupsDataSource().getGroupAllUserChat();
                            JSONArray chat_update = Database.getInstantce().getChatDataSource().getCreatedateOfChat(groups);
                            IMainActivityService.getInstance().loadDataPageChat(chat_update, myActivity, groups);
                            loadGroup = false;
                            loadUser = false;

                        }
                        IMainActivity.getInstance().setLoadDataJsonGroupsThreadComplete(loadGroup);

                    }
                });

    }

    @Override
    public void OnLoadDataJsonContactTypeThread() {
        HttpManagerJsonRx.getInstatance().setTimeOut(120, 120, 120, TimeUnit.SECONDS);
        Observable<ContactTypeResponse> call = HttpManagerJsonRx.getInstatance().getService().getContactType();

        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ContactTypeResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(MainActivityService.class, "OnLoadDataJsonContactTypeThread Error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final ContactTypeResponse responseDao) {
                        Database.getInstantce().getContactTypeDataSource().bulkInsertContactType2(responseDao.getContactType());
                        Database.getInstantce().getContactTypeUserDataSource().bulkInsertContactTypeUser2(responseDao.getUsers());
                    }
                });

    }

    @Override
    public void OnLoadDataJsonStickersThread() {
        Observable<StickerResponse> call = HttpManagerJsonRx.getInstatance().getService().getStickers();

        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<StickerResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(MainActivityService.class, "OnLoadDataJsonStickersThread Error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final StickerResponse responseDao) {
                        Database.getInstantce().getStickerDataSource().bulkInsertStickerHead2(responseDao.getStickerHead());
                        Database.getInstantce().getStickerDataSource().bulkInsertStickers2(responseDao.getStickerDetail());
                    }
                });

    }

    @Override
    public void OnLoadDataFavoriteThread() {
        Observable<List<UserFavoritDao>> call = HttpApiManagerRx.getInstatance().getService().getFavorite2(
                ConfigSingleton.getInstantce().getCompany_id(),
                ConfigSingleton.getInstantce().getUser_id());

        call

                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<UserFavoritDao>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(MainActivityService.class, "OnLoadDataFavoriteThread Error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final List<UserFavoritDao> response) {
                        if (response != null && !response.isEmpty()) {
                            Database.getInstantce().getFavoriteDataSource().bulkInsertFavorite(response, ConfigSingleton.getInstantce().getUser_id());
                            IContactFragment.getInstance().setUpdateListenerData();
                        } else {
                            if (response != null) {
                                LogUtil.LogD(MainActivityService.class, "Empty " + response.isEmpty());
                            } else {
                                LogUtil.LogD(MainActivityService.class, "Null ");
                            }

                        }

                    }
                });

    }

    @Override
    public void OnLoadDataPageChat() {
        System.out.println("OnLoadDataPageChat==" + ConfigSingleton.getInstantce().getCompany_id() + "===" + ConfigSingleton.getInstantce().getUser_id());
        // The groups are read before the request, so insertGroupUserChat works against the list as
        // it was when this call started.
        List<Group> groups = IMainActivityService.getInstance().getGroups();
        long startTime = System.currentTimeMillis();
        Observable<List<GroupChatDao>> call = HttpApiManagerRx.getInstatance().getService().getGroupChat(
                ConfigSingleton.getInstantce().getCompany_id(),
                ConfigSingleton.getInstantce().getUser_id());

        call.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<GroupChatDao>>() {
                    @Override
                    public void onCompleted() {
                        // onCompleted runs only after a successful response, so an error never
                        // signals completion to the main activity.
                        IMainActivity.getInstance().setLoadDataPageChatComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.LogD(MainActivityService.class, "OnLoadDataPageChat Error");
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(final List<GroupChatDao> response) {
                        // Measures the time from just before the request is built until the
                        // response reaches the main thread.
                        long diff = System.currentTimeMillis() - startTime;
                        System.out.println("Exec Time Tab Chat: " + Long.toString(diff) + "ms");

                        Database.getInstantce().getGroupsDataSource().insertGroupChat(response, ConfigSingleton.getInstantce().getUser_id());

                        Database.getInstantce().getGroupUsersDataSource().insertGroupUserChat(response, null, groups);

                        IChatFragment.getInstance().setUpdateListenerData();
                        IInboxFragment.getInstance().setOnLoadPageInbox();
                    }
                });
    }

}
