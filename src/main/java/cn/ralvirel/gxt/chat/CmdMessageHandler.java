/*
 * Handles command messages from the chat SDK by their action string. An "update_contact" message
 * carries a JSON object in its "contacts" attribute. Its fields become a Friend that is written to
 * the database, and then the cached friend maps are dropped so the next read rebuilds them.
 * "new_notice" and any other action do nothing.
 */
package cn.ralvirel.gxt.chat;

import android.content.Context;
import android.util.Log;

import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.domain.Friend;

import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdMessageHandler {

	private static final String NEW_NOTICE_ACTION = "new_notice";
	private static final String UPDATE_CONTACT_ACTION = "update_contact";

	// 处理透传消息，按action分发
	public static void handleCmdMessage(Context context, EMMessage message) {

		if (message != null) {
			// The body must be a CmdMessageBody; any other body type makes this cast throw
			// ClassCastException.
			String action = ((CmdMessageBody) message.getBody()).action;// 获取自定义action
			Log.e("CMD　dis", action);
			if (UPDATE_CONTACT_ACTION.equals(action)) {
				try {
					String extData = message.getStringAttribute("contacts", "");
					// Every field below is required. A missing key, unparsable text, or a value
					// that cannot be read as the requested type throws JSONException, which is
					// caught and printed, and then no update is written.
					JSONObject data = new JSONObject(extData);
					int uid = data.getInt("uid");

					String schoolAccount = data.getString("account");

					String username = data.getString("chat_username");

					String phoneNum = data.getString("phone");

					String name = data.getString("name");
					String nickname = data.getString("nickname");
					int userType = data.getInt("user_type");
					String avatarUrl = data.getString("avatar_url");
					String department = data.getString("user_department");
					String sign = data.getString("singnature");

					// The uid is stored as a string, for example 42 becomes "42"; the signature is
					// read under the key "singnature" exactly as spelled.
					Friend user = new Friend("" + uid, schoolAccount, username,
							phoneNum, name, nickname, userType,
							avatarUrl, department, sign, "");
					FriendDao dao = new FriendDao(context);
					dao.updateFriend(user);
					// Clearing friendsById makes ChatHelper rebuild both friend maps from the
					// database on the next getFriendsById, so the updated friend shows up.
					GXTApplication.getInstance().setFriendsById(null);
				} catch (JSONException e) {
					 e.printStackTrace();
				}
			}else if (NEW_NOTICE_ACTION.equals(action)) {
				// 新通知暂不处理
			}
		}

	}

}
