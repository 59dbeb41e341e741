/*
 * Holds one shared set of table data sources, each built on the same DatabaseHelper. Callers pass
 * the helper to init, then call getDatabaseHelper to create and open every data source, and only
 * then use the getters. Before that, each getter returns null. getInstantce creates the single
 * instance on first use.
 */
package dev.torleno.model;

public class Database {
	private static Database instantce;

	private ChatDataSource datasourceChat;
	private UsersDataSource datasourceUser;
	private GroupsDataSource datasourceGroup;
	private GroupUsersDataSource datasourceGroupuser;
	private MessageDataSource datasouceMessage;

	private ContactTypeDataSource datasourceContactType;
	private ContactTypeUserDataSource datasourceContactTypeUser;
	private StickersDataSource datasourceStickers;
	private SettingDataSource datasourceSetting;
	private AlbumsDataSource datasourceAlbums;
	private FavoritesDataSource datasourceFavorite;

	private DatabaseHelper db;

	/**
	 * Returns the one shared instance, creating it on the first call.
	 */
	public static Database getInstantce() {
		if (instantce == null) {
			instantce = new Database();
		}
		return instantce;
	}

	private Database() {
	}

	/**
	 * Must run before getDatabaseHelper, which hands this helper to every data source it builds.
	 */
	public void init(DatabaseHelper context) {
		db = context;
	}

	/**
	 * Returns nothing; it builds a new data source for each table and opens it, replacing any
	 * earlier ones. Objects taken from the getters before a repeat call still point to the old
	 * data sources.
	 */
	public void getDatabaseHelper() {
		datasourceUser = new UsersDataSource(db);
		datasourceUser.open();

		datasourceGroup = new GroupsDataSource(db);
		datasourceGroup.open();

		datasourceGroupuser = new GroupUsersDataSource(db);
		datasourceGroupuser.open();

		datasouceMessage = new MessageDataSource(db);
		datasouceMessage.open();

		datasourceChat = new ChatDataSource(db);
		datasourceChat.open();

		datasourceContactType = new ContactTypeDataSource(db);
		datasourceContactType.open();

		datasourceContactTypeUser = new ContactTypeUserDataSource(db);
		datasourceContactTypeUser.open();

		datasourceStickers = new StickersDataSource(db);
		datasourceStickers.open();

		datasourceSetting = new SettingDataSource(db);
		datasourceSetting.open();

		datasourceAlbums = new AlbumsDataSource(db);
		datasourceAlbums.open();

		datasourceFavorite = new FavoritesDataSource(db);
		datasourceFavorite.open();
	}

	public UsersDataSource getUsersDataSource() {
		return datasourceUser;
	}

	public GroupsDataSource getGroupsDataSource() {
		return datasourceGroup;
	}

	public GroupUsersDataSource getGroupUsersDataSource() {
		return datasourceGroupuser;
	}

	public MessageDataSource getMessageDataSource() {
		return datasouceMessage;
	}

	public ChatDataSource getChatDataSource() {
		return datasourceChat;
	}

	public ContactTypeDataSource getContactTypeDataSource() {
		return datasourceContactType;
	}


	public ContactTypeUserDataSource getContactTypeUserDataSource() {
		return datasourceContactTypeUser;
	}

	public StickersDataSource getStickerDataSource() {
		return datasourceStickers;
	}

	public SettingDataSource getSettingDataSource() {
		return datasourceSetting;
	}

	public AlbumsDataSource getAlbumDataSource() {
		return datasourceAlbums;
	}
	
	public FavoritesDataSource getFavoriteDataSource() {
		return datasourceFavorite;
	}


}
