/*
 * Keeps the chat SDK integration for the app. It supplies its own notifier, notification click
 * handler, data model and voice-call receiver to the base helper, and starts MainActivity when the
 * login conflicts or the token is invalid. It also caches, per process, the account, two tokens,
 * groups, special names and two friend maps. Each is loaded lazily from ChatModel or TokenStore on
 * first get and dropped by setting it to null. Logout wraps the caller's callback so that a
 * successful logout also clears this cached state.
 */
package cn.ralvirel.gxt.chat;

import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import cn.ralvirel.gxt.auth.helper.BaseChatHelper;
import cn.ralvirel.gxt.auth.session.TokenInfo;
import cn.ralvirel.gxt.auth.session.TokenStore;
import cn.ralvirel.gxt.auth.store.UserStore;
import cn.ralvirel.gxt.chat.activity.MainActivity;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.receiver.VoiceCallReceiver;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.OnMessageNotifyListener;
import com.easemob.chat.OnNotificationClickListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 环信帮助类
 */
public class ChatHelper extends BaseChatHelper {

	// contact list in cache
	private Map<String, Friend> friendsByName;
	/**
	 * Both friend maps are built together by refreshContacts from one friend list: friendsById
	 * holds every friend by uid, and friendsByName holds only friends with a non-empty chat
	 * username.
	 */
	private Map<String, Group> groups;
	private Map<String, Friend> friendsById;
	private Map<String, String> specialNames;

	/**
	 * Each token is cached here and mirrored in TokenStore; a null field is reloaded from the
	 * store on the next get.
	 */
	private TokenInfo userToken;
	private TokenInfo appToken;
	private User account;

	@Override
	public UserStore getDataModel() {
		return getModel();
	}

	@Override
	protected void initHelper() {
		super.initHelper();
	}

	@Override
	protected OnMessageNotifyListener createMessageNotifier() {
		return new MessageNotifier(this);
	}

	@Override
	protected OnNotificationClickListener createClickHandler() {
		return new NotificationClickHandler(this);
	}

	@Override
	protected void onConflict() {
		// Starting an Activity from a non-Activity context such as the application requires
		// FLAG_ACTIVITY_NEW_TASK; the "conflict" extra lets MainActivity tell this launch apart.
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("conflict", true);
		context.startActivity(intent);
	}

	/**
	 * Reached from LogoutCallback when a logout had no caller callback; the "token_valide" extra
	 * set to false tells MainActivity why it was started.
	 */
	protected void onTokenInvalid() {
		Intent intent = new Intent(context, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("token_valide", false);
		context.startActivity(intent);
	}

	@Override
	protected void registerVoiceReceiver() {
		super.registerVoiceReceiver();
		// After the base registration, this also listens for the SDK's incoming voice call
		// broadcast and hands it to VoiceCallReceiver; each call registers a new receiver
		// instance.
		IntentFilter callFilter = new IntentFilter(EMChatManager.getInstance()
				.getIncomingVoiceCallBroadcastAction());
		context.registerReceiver(new VoiceCallReceiver(), callFilter);
	}

	@Override
	protected UserStore createDataModel() {

		return new ChatModel(context);
	}

	@Override
	public boolean isReady() {

		// Ready only when all four stored credentials (chat and gxt username and password) are
		// non-null; an empty string still counts as set.
		return getModel().getUsername() != null
				&& getModel().getPassword() != null
				&& getModel().getGxtPassword() != null
				&& getModel().getGxtUsername() != null;
	}

	public ChatModel getModel() {
		// The cast holds because createDataModel always builds a ChatModel.
		return (ChatModel) dataModel;
	}

	public void setAccount(User account) {

		this.account = account;
	}

	public User getAccount() {
		// A null result from loadAccount leaves the field null, so the next call queries the
		// database again.
		if (account == null) {
			account = getModel().loadAccount(getUsername());

		}
		return account;
	}

	public TokenInfo getUserToken() {
		if (userToken == null) {
			userToken = TokenStore.getInstance().loadAccessToken();
		}
		return userToken;
	}

	public void setUserToken(TokenInfo tokenInfo) {
		// Stamps the time of receipt on the passed object before caching and persisting it, so the
		// caller's instance is changed; a null argument throws NullPointerException.
		tokenInfo.refreshTime = System.currentTimeMillis();
		userToken = tokenInfo;
		TokenStore.getInstance().saveAccessToken(tokenInfo);
	}

	public TokenInfo getAppToken() {
		if (appToken == null) {
			appToken = TokenStore.getInstance().loadBaseToken();
		}
		return appToken;
	}

	public void setAppToken(TokenInfo tokenInfo) {
		tokenInfo.refreshTime = System.currentTimeMillis();
		appToken = tokenInfo;
		TokenStore.getInstance().saveBaseToken(tokenInfo);
	}

	public void clearCaches() {
		// Only the tokens are dropped; the account, groups, special names and friend maps stay
		// cached.
		appToken = null;
		userToken = null;

		TokenStore.getInstance().clearTokens();
	}

	public Map<String, Group> getGroups() {
		// With no username, the current field is returned as is, possibly null, and nothing is
		// loaded.
		if (getUsername() != null)
			if (groups == null)
				groups = getModel().loadGroups();

		return groups;
	}

	public void setGroups(Map<String, Group> groups) {
		this.groups = groups;
	}

	public Map<String, Friend> getFriendsByName() {
		if (getUsername() != null)
			if (friendsByName == null)
				refreshContacts();

		return friendsByName;
	}

	public Map<String, String> getSpecialNames() {
		// Unlike groups and friends, special names load whether or not a username is set.
		if (specialNames == null) {
			specialNames = getModel().loadSpecialNames();
		}

		return specialNames;
	}

	public Map<String, Friend> getFriendsById() {
		// Setting this map to null through setFriendsById makes the next call rebuild both friend
		// maps, since refreshContacts replaces them together.
		if (getUsername() != null)
			if (friendsById == null)
				refreshContacts();

		return friendsById;
	}

	private void refreshContacts() {
		Log.e("DemoHXSDKHelper", "refreshContact");
		List<Friend> friends = getModel().loadFriends();
		// A duplicate uid or chat username keeps the last friend in list order. For example,
		// friends [A uid "1" name "a", B uid "2" name ""] give friendsById with keys "1" and "2",
		// and friendsByName with key "a" only.
		int size = friends.size();
		friendsById = new HashMap<String, Friend>(size);
		friendsByName = new HashMap<String, Friend>();
		for (int i = 0; i < size; i++) {
			Friend user = friends.get(i);
			friendsById.put(user.getUid(), user);
			if (user.getChatUsername() != null
					&& !"".equals(user.getChatUsername())) {
				friendsByName.put(user.getChatUsername(), user);
			}
		}
	}

	public void setFriendsById(Map<String, Friend> users) {
		friendsById = users;
	}

	@Override
	public void logout(EMCallBack callback) {
		// The wrapper clears local state on success before the caller's callback runs.
		super.logout(new LogoutCallback(this, callback));
	}

}
