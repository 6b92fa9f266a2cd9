/*
 * Static client for the chat backend's REST endpoints: each method builds a form or query string,
 * sends it through HttpUtil with a Bearer header, and turns the JSON reply into domain objects, a
 * status string or nothing. Two tokens cached on GXTApplication drive authentication. The app
 * token comes from the client_credentials grant and serves captcha, registration, password reset,
 * version check and feedback. The user token comes from loginWithPassword, is renewed with its
 * refresh token, and serves the account, friend, group and feed calls. Authenticated calls refresh
 * an expired token first, and on an ApiException carrying ERROR_CODE_TOKEN_EXPIRED they refresh
 * again and re-invoke themselves with the same arguments; a reply that is not the expected JSON is
 * reported as ApiException.createSessionExpired.
 */
package cn.ralvirel.gxt.chat.api;

import android.content.Context;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.auth.session.TokenInfo;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.model.Recommend;
import cn.ralvirel.gxt.chat.domain.Campaign;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.GroupMember;
import cn.ralvirel.gxt.chat.domain.News;
import cn.ralvirel.gxt.chat.utils.HttpUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerApi {

	/**
	 * Client identity sent as form fields with every token request: the password login, the
	 * refresh_token grant and the client_credentials grant.
	 */
	private static final String CLIENT_ID = "<clientId>";
	private static final String CLIENT_SECRET = "<clientSecret>";
	/**
	 * Resolved once, when the class loads, from the system property gxt.api.base_url or else the
	 * default. Every endpoint path is concatenated directly after it, so the value must end with a
	 * slash, e.g. base + "account".
	 */
	private static final String BASE_URL = System.getProperty("gxt.api.base_url", "https://api.service.example/");
	/**
	 * Application context captured at class-load time; only sendForgotPasswordCaptcha uses it, to
	 * look up localized error messages.
	 */
	private static Context appContext = GXTApplication.getInstance();

	/**
	 * 提交表单并获取标准字符串的请求
	 * 
	 * @param apiPath
	 *            API路径
	 * @param params
	 *            提交表单
	 * @return 标准字符串
	 * @throws ApiException
	 */
	private static String postForStateWithToken(String apiPath,
			Map<String, String> params) throws ApiException {
		// 认证令牌判断
		if (!hasValidAppToken()) {
			// The boolean result is not checked here; a failed refresh leaves the cached app token
			// unchanged and the request goes out with it, and the expired-token branch below then
			// decides what happens.
			refreshAppToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		// The header is built after the refresh check so that it carries the newest cached app
		// token.
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getAppToken().token);
		try {
			// HttpUtil reports failures as ApiException, and the error code it carries selects the
			// retry branch below.
			String httpResponse = httpUtil.post(apiPath, headers, params);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			// Only the "state" field of the reply is returned; a body that is not a JSON object or
			// lacks "state" raises JSONException, which is reported as a session-expired error.
			return json.getString("state");
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			// On an expired token the app token is refreshed and the whole method runs again with
			// the same arguments, rebuilding the header from the new token; if the refresh returns
			// false, the original error is rethrown.
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshAppToken()) {
					// 刷新后重新请求
					return postForStateWithToken(apiPath, params);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 提交表单并获取标准字符串的请求
	 * 
	 * @param apiPath
	 *            API路径
	 * @param params
	 *            提交表单
	 * @return 标准字符串
	 * @throws ApiException
	 */
	public static String postForState(String apiPath,
			Map<String, String> params) throws ApiException {
		// 认证令牌判断
		if (!hasValidAppToken()) {
			// Same flow as postForStateWithToken, but public, so code outside this class can post
			// a form to any app-token endpoint and get back its "state" field.
			refreshAppToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getAppToken().token);
		try {
			String httpResponse = httpUtil.post(apiPath, headers, params);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			// A missing "state" key or a non-JSON body becomes a session-expired ApiException, not
			// a null result.
			return json.getString("state");
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			// A successful refresh leads to a recursive retry; the retry's result is returned as
			// this call's result.
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshAppToken()) {
					// 刷新后重新请求
					return postForState(apiPath, params);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 
	 * @param account
	 *            用户注册的email地址或者表现形式为+xxx xxxxxxxxxx的电话号码
	 * @return 标准字符串
	 * @throws ApiException
	 */
	public static String sendForgotPasswordCaptcha(String account)
			throws ApiException {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("account", account);
			// Uses the app token and the forgot-password flavour of the captcha endpoint
			// (identity=forgot); the server's "state" string is returned to the caller.
			return postForStateWithToken(BASE_URL + "captcha?identity=forgot",
					params);
		} catch (ApiException e) {
			// Only HTTP 429 gets its message rewritten: a message starting with "too_many_request"
			// becomes the localized account-blocked text, and one starting with "please_wait"
			// becomes the localized wait text. Any other code or message passes through untouched.
			if (e.getErrorCode() == 429) {
				String errMsg = e.getErrorMessage();
				if (errMsg.startsWith("too_many_request")) {// 账号被封锁
					e.setErrorMessage(appContext.getResources().getString(
							R.string.err_msg_account_block));
				} else if (errMsg.startsWith("please_wait")) {// 请稍后再申请获取验证码
					e.setErrorMessage(appContext.getResources().getString(
							R.string.err_msg_please_wait));
				}
			}
			// The same exception object is rethrown, so callers keep its error code but see the
			// replaced message.
			throw e;
		}
	}

	/**
	 * 
	 * @param account
	 *            用户注册的email地址或者表现形式为+xxx xxxxxxxxxx的电话号码
	 * @param captcha
	 *            手机或者邮箱验证码
	 * @param stateCode
	 *            数据验证码
	 * @return 标准字符串
	 * @throws ApiException
	 */
	public static String verifyForgotPasswordCaptcha(String account,
			String captcha, String stateCode) throws ApiException {
		// Three form fields go to the forgot-password verification endpoint: the account, the
		// captcha the user typed, and the state code, sent under the key "state".
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("captcha", captcha);
		params.put("state", stateCode);
		// Runs through postForState, so it authenticates with the app token and returns the
		// reply's "state" field.
		return postForState(BASE_URL + "captcha/verification?identity=forgot",
				params);
	}

	/**
	 * 重新设置用户密码
	 * 
	 * @param account
	 *            用户注册的email地址或者表现形式为+xxx xxxxxxxxxx的电话号码
	 * @param password
	 *            用户注册密码
	 * @param stateCode
	 *            用户账号验证码
	 * @throws ApiException
	 */
	public static void resetPassword(String account, String password,
			String stateCode) throws ApiException {
		// 认证令牌判断
		if (!hasValidAppToken()) {
			// Password reset happens without a logged-in user, so this uses the app token,
			// refreshed first if it has expired.
			refreshAppToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getAppToken().token);
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("password", password);
		params.put("state", stateCode);
		try {
			// PUT with the form; the reply body is ignored, and success means only that no
			// ApiException was thrown.
			httpUtil.put(BASE_URL + "password", headers, params);
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshAppToken()) {
					// 刷新后重新请求
					resetPassword(account, password, stateCode);
					return;
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 发送手机号码验证码
	 * 
	 * @param account
	 *            用户注册的email地址或者表现形式为+xxx xxxxxxxxxx的电话号码
	 * @return 标准字符串
	 * @throws ApiException
	 */
	public static String sendRegisterCaptcha(String account)
			throws ApiException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		// Registration flavour of the captcha request (identity=regist); unlike the
		// forgot-password path, no 429 messages are rewritten here.
		return postForStateWithToken(BASE_URL + "captcha?identity=regist",
				params);
	}

	/**
	 * 验证手机号码验证码
	 * 
	 * @param account
	 *            用户注册的email地址或者表现形式为+xxx xxxxxxxxxx的电话号码
	 * @param captcha
	 *            手机或者邮箱验证码
	 * @param stateCode
	 *            数据验证码
	 * @return 标准字符串
	 * @throws ApiException
	 */
	public static String verifyRegisterCaptcha(String account, String captcha,
			String stateCode) throws ApiException {
		// Same three-field form as the forgot-password verification, sent to the identity=regist
		// variant of the endpoint.
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("captcha", captcha);
		params.put("state", stateCode);
		return postForState(BASE_URL + "captcha/verification?identity=regist",
				params);
	}

	/**
	 * 注册新的用户
	 * 
	 * @param account
	 *            用户注册的email地址或者表现形式为+xxx xxxxxxxxxx的电话号码
	 * @param nickname
	 *            用户昵称
	 * @param password
	 *            用户注册密码
	 * @param stateCode
	 *            用户账号验证码
	 * @throws ApiException
	 */
	public static void register(String account, String nickname,
			String password, String stateCode) throws ApiException {
		// 认证令牌判断
		if (!hasValidAppToken()) {
			// Registration is sent with the app token, not a user token.
			refreshAppToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("account", account);
		params.put("nickname", nickname);
		params.put("password", password);
		params.put("state", stateCode);
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getAppToken().token);
		try {
			// POST to the account endpoint; the reply body is ignored, so success means only that
			// HttpUtil did not throw.
			httpUtil.post(BASE_URL + "account", headers, params);
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshAppToken()) {
					// 刷新后重新请求
					register(account, nickname, password, stateCode);
					// Returning here keeps a successful retry from reaching the rethrow below.
					return;
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 使用密码登录
	 * 
	 * @param username
	 *            手机或者邮箱
	 * @param password
	 *            用户密码
	 * @return 是否成功
	 * @throws ApiException
	 */
	public static boolean loginWithPassword(String username, String password)
			throws ApiException {
		// No token check and no Authorization header (headers are null): this request is the one
		// that produces the user token.
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> params = new HashMap<String, String>();
		// OAuth2 password grant: client id and secret plus the user's own credentials, with the
		// scope string listing the areas the new token is requested for.
		params.put("grant_type", "password");
		params.put("client_id", CLIENT_ID);
		params.put("client_secret", CLIENT_SECRET);
		params.put("scope", "friends,groups,account,activity,application,ume");
		params.put("username", username);
		params.put("password", password);
		try {
			String httpResponse = httpUtil.post(BASE_URL + "oauth2/access_token",
					null, params);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			// All three reply fields are required; if any is missing, a JSONException is raised
			// and reported as a session-expired error.
			String acessToken = json.getString("access_token");
			int expiresIn = json.getInt("expires_in");
			String refreshToken = json.getString("refresh_token");

			// 保存认证令牌
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.token = acessToken;
			tokenInfo.aliveTime = expiresIn;
			tokenInfo.refreshToken = refreshToken;
			// A successful password login caches its tokens as the user token. Every call that
			// uses the user token depends on this, including refreshUserToken.
			GXTApplication.getInstance().setUserToken(tokenInfo);
			// Every path either returns true or throws, so false is never returned.
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		}
	}

	/**
	 * 
	 * @return user
	 * @throws ApiException
	 */
	public static User fetchAccountInfo() throws ApiException {
		// User-token endpoint; an expired token is refreshed before the header is built.
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.get(BASE_URL + "account", headers);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			// uid is required as an int and handed to User as text through uid + "", e.g. 42
			// becomes "42".
			int uid = json.getInt("uid");
			String uName = getStringOrEmpty(json, "name");
			String nickname = getStringOrEmpty(json, "nickname");
			String avatarLarge300x300 = getStringOrEmpty(json, "avatar_url");
			String avatarSmallUrl = getStringOrEmpty(json, "avatar_small_url");
			// The chat username and password are required, while the display fields around them
			// fall back to "" when null or absent.
			String chatName = json.getString("chat_username");
			String chatPwd = json.getString("chat_password");
			String phone = getStringOrEmpty(json, "phone");
			// user_credentials is required; a missing value throws and is reported as a
			// session-expired error.
			int userType = json.getInt("user_credentials");
			// A null or absent school_id becomes 0 rather than throwing, because isNull is true in
			// both cases.
			int schoolId = json.isNull("school_id") ? 0 : json
					.getInt("school_id");
			String schoolName = getStringOrEmpty(json, "school_name");
			// The User is built with an empty token; the image URLs come from avatar_url and
			// avatar_small_url.
			String token = "";
			return new User(uid + "", uName, token, nickname,
					avatarLarge300x300, avatarSmallUrl, chatName, chatPwd,
					phone, userType, schoolName, schoolId);
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return fetchAccountInfo();
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 修改用户昵称
	 * 
	 * @param nickname
	 *            新的用户昵称
	 * @throws ApiException
	 */
	public static void updateNickname(String nickname) throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			// Refreshes the user token before the PUT if it has expired.
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickname", nickname);
		try {
			// PUT with the single nickname field; the reply is ignored.
			httpUtil.put(BASE_URL + "account/nickname", headers, params);
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					updateNickname(nickname);
					// Returning after the retry keeps a successful second attempt from being
					// rethrown as an error.
					return;
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * Uploads the file at localPath as a file part named "avatar", with no extra form fields
	 * (null), to the account avatar endpoint, and returns the avatar_url the server reports. Uses
	 * the user token and the same refresh-and-retry handling as the other user calls.
	 */
	public static String uploadAvatar(String localPath) throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String response = httpUtil.uploadFile(BASE_URL
					+ "account/avatar", headers, null, "avatar",
					localPath);
			JSONObject json = new JSONObject(response);
			// avatar_url is required in the reply; without it a session-expired ApiException is
			// thrown.
			return json.getString("avatar_url");
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return uploadAvatar(localPath);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * Instance method, unlike the rest of the class, that fetches downloadUrl with its own
	 * DefaultHttpClient and no Authorization header and streams the body into saveTo. Returns true
	 * only when the copy finishes; any exception is printed and yields false.
	 */
	public boolean downloadFile(String downloadUrl, File saveTo) {
		boolean result = false;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet get = new HttpGet(downloadUrl);
		try {
			InputStream is = httpClient.execute(get).getEntity().getContent();
			FileOutputStream fos = null;
			if (is != null) {
				// Missing parent directories and the target file are created before the stream is
				// opened; an existing file is overwritten from the start by FileOutputStream.
				if (!saveTo.getParentFile().exists()) {
					saveTo.getParentFile().mkdirs();
				}
				if (!saveTo.exists()) {
					saveTo.createNewFile();
				}
				fos = new FileOutputStream(saveTo);
				// Copies in 1 KB chunks; read returns the byte count or -1 at the end, and exactly
				// ch bytes are written, so a final partial chunk of, say, 300 bytes is written as
				// 300 bytes.
				byte[] buff = new byte[1024];
				int ch = 0;
				while ((ch = is.read(buff)) != -1) {
					fos.write(buff, 0, ch);
				}
			}
			fos.flush();
			fos.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取用户通讯录信息
	 * 
	 * @return map包含Friend和Group
	 * @throws ApiException
	 */
	public static Map<String, List> fetchArchives() throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		// The result has three keys, "friends", "groups" and "notices", each holding a raw List,
		// so callers cast by key.
		Map<String, List> map = new HashMap<String, List>();
		List<Friend> friends = new ArrayList<Friend>();
		List<Group> groups = new ArrayList<Group>();
		List<String> notices = new ArrayList<String>();
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.get(
					BASE_URL + "account/archives", headers);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			JSONArray jsonFriends = json.getJSONArray("friends");
			JSONArray jsonGroups = json.getJSONArray("groups");
			// All three arrays must be present in the reply; if any is missing, the whole call
			// fails as session expired, even when the others parsed.
			JSONArray jsonNotices = json.getJSONArray("notices");
			for (int i = 0; i < jsonNotices.length(); i++) {
				JSONObject notice = jsonNotices.getJSONObject(i);
				String noticeId = notice.getString("notice_id");
				String noticeName = notice.getString("notice_name");
				// Each notice is flattened to "id,name", e.g. notice_id "7" with notice_name
				// "Exam" becomes "7,Exam".
				notices.add(noticeId + "," + noticeName);
			}

			// 将好友解析成领域对象
			for (int i = 0; i < jsonFriends.length(); i++) {
				JSONObject jsonFriend = jsonFriends.getJSONObject(i);
				int uid = jsonFriend.getInt("uid");
				String chatName = getStringOrEmpty(jsonFriend, "chat_username");
				String uName = jsonFriend.getString("name");
				String nickName = getStringOrEmpty(jsonFriend, "nickname");
				int credentials = jsonFriend.getInt("user_credentials");
				String avatar = getStringOrEmpty(jsonFriend, "avatar_url");
				String department = getStringOrEmpty(jsonFriend,
						"user_department");
				String sign = "singnature";
				// The archive carries no account, phone or signature, so the fixed strings
				// "account", "phone" and "singnature" plus an empty last argument fill those
				// constructor slots.
				Friend friend = new Friend(uid + "", "account", chatName,
						"phone", uName, nickName, credentials, avatar,
						department, sign, "");
				friends.add(friend);
			}

			for (int i = 0; i < jsonGroups.length(); i++) {
				JSONObject jsonGroup = jsonGroups.getJSONObject(i);
				int groupId = jsonGroup.getInt("group_id");
				String groupName = jsonGroup.getString("group_name");
				String chatGroupId = jsonGroup.getString("chat_group_id");
				String customName = getStringOrEmpty(jsonGroup, "custom_name");
				String customNickname = getStringOrEmpty(jsonGroup,
						"custom_nickname");
				int createUserId = jsonGroup.getInt("create_user_id");
				int allowQuit = jsonGroup.getInt("allow_quit");
				int allowInvite = jsonGroup.getInt("allow_invite");
				String createTime = jsonGroup.getString("create_time");
				int isBlock = jsonGroup.getInt("is_block");
				// The avatar and description are passed as "", and the fixed values 2 and -1 sit
				// in the positions that fetchGroup fills from group_type and member_max.
				Group group = new Group(groupId + "", chatGroupId, groupName,
						"", customNickname, customName, "", createTime,
						createUserId + "", 2, -1, allowInvite, allowQuit,
						isBlock);
				groups.add(group);
			}
			map.put("friends", friends);
			map.put("groups", groups);
			map.put("notices", notices);
			return map;
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return fetchArchives();
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 通过index和size设置分页获取同事的机构列表信息
	 * 
	 * @param index
	 * @param size
	 * @return
	 * @throws ApiException
	 */
	public static List<Organization> getWorkmateOrgans(String index, String size)
			throws ApiException {
		// Paging values are passed through as text and spliced into the query unvalidated, e.g.
		// index "0" and size "20" give "index=0&size=20".
		return fetchOrgans("index=" + index + "&size=" + size,
				"friends/workmate/organ");
	}

	/**
	 * 通过index和size设置分页获取该用户学生所在的机构列表信息
	 * 
	 * @param index
	 * @param size
	 * @return
	 * @throws ApiException
	 */
	public static List<Organization> getStudentOrgans(String index, String size)
			throws ApiException {
		// Same organ list request as getWorkmateOrgans, against the student organ path.
		return fetchOrgans("index=" + index + "&size=" + size,
				"friends/student/organ");
	}

	/**
	 * 
	 * @param keys
	 * @param apiPath
	 * @return
	 * @throws ApiException
	 */
	private static List<Organization> fetchOrgans(String keys, String apiPath)
			throws ApiException {
		// Shared by both organ listings: the query string and path are supplied by the caller and
		// joined as BASE_URL + apiPath + "?" + keys.
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		List<Organization> organs = new ArrayList<Organization>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.get(BASE_URL + apiPath + "?"
					+ keys, headers);
			// The reply must be a top-level JSON array; an empty array yields an empty list.
			JSONArray json = new JSONArray(httpResponse);
			int length = json.length();
			for (int i = 0; i < length; i++) {
				JSONObject temp = json.getJSONObject(i);
				// Both fields fall back to "" when null or absent, so entries are never skipped.
				String orgId = getStringOrEmpty(temp, "organ_id");
				String orgName = getStringOrEmpty(temp, "organ_name");
				Organization organ = new Organization();
				organ.setOrgId(orgId);
				organ.setOrgName(orgName);
				organs.add(organ);
			}
		} catch (JSONException e) {
			// Unlike most handlers, this one converts the parse error without printing a stack
			// trace.
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return fetchOrgans(keys, apiPath);
				}
			}
			// 重新抛出
			throw error;
		}
		// Reached only when the try block completes; a retried call returns from inside the catch
		// instead.
		return organs;
	}

	/**
	 * 通过index和size设置分页获取同事
	 * 
	 * @param organId
	 * @param index
	 * @param size
	 * @return
	 * @throws ApiException
	 */
	public static List<FriendSearch> getWorkmateOrganMembers(String organId,
			String index, String size) throws ApiException {
		// organId is placed into the path as given, without URL encoding.
		return fetchFriendList("index=" + index + "&size=" + size,
				"friends/workmate/organ/" + organId + "/member");
	}

	/**
	 * 通过index和size设置分页获取同班同学
	 * 
	 * @param index
	 * @param size
	 * @return
	 * @throws ApiException
	 */
	public static List<FriendSearch> getClassmates(String index, String size)
			throws ApiException {
		// Same paged friend listing as the member lookups, without an organ segment.
		return fetchFriendList("index=" + index + "&size=" + size,
				"friends/classmate");
	}

	/**
	 * 通过index和size设置分页获取该班老师
	 * 
	 * @param index
	 * @param size
	 * @return
	 * @throws ApiException
	 */
	public static List<FriendSearch> getTeachers(String index, String size)
			throws ApiException {
		return fetchFriendList("index=" + index + "&size=" + size,
				"friends/teacher");
	}

	/**
	 * 通过index和size设置分页获取同机构同学
	 * 
	 * @param organId
	 * @param index
	 * @param size
	 * @return
	 * @throws ApiException
	 */
	public static List<FriendSearch> getStudentOrganMembers(String organId,
			String index, String size) throws ApiException {
		// Student counterpart of getWorkmateOrganMembers; the organ id is likewise inserted
		// unencoded.
		return fetchFriendList("index=" + index + "&size=" + size,
				"friends/student/organ/" + organId + "/member");
	}

	public static List<FriendSearch> searchFriends(String keyword,
			String index, String size) throws ApiException {
		try {
			// Only the keyword is URL-encoded as UTF-8, e.g. "li ming" becomes "li+ming"; index
			// and size are appended as given.
			return fetchFriendList(
					"account=" + URLEncoder.encode(keyword, "utf-8") + "&index="
							+ index + "&size=" + size, "search/friend");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// UTF-8 is always supported by the JVM, but the checked exception still has to be
			// handled; it is mapped to a network error.
			throw ApiException.createNetworkError();
		}
	}

	/**
	 * 按关键字获取用户/同事/同班同学列表数据
	 * 
	 * @param keys
	 * @param apiPath
	 * @return
	 * @throws ApiException
	 */
	private static List<FriendSearch> fetchFriendList(String keys, String apiPath)
			throws ApiException {
		// Common parser for every paged user list: search, classmates, teachers, and workmate or
		// student organ members.
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		List<FriendSearch> friends = new ArrayList<FriendSearch>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.get(BASE_URL + apiPath + "?"
					+ keys, headers);
			// The reply must be a JSON array; only a non-array body or a non-object element
			// throws, because every field read below falls back to "".
			JSONArray json = new JSONArray(httpResponse);
			int length = json.length();
			for (int i = 0; i < length; i++) {
				JSONObject temp = json.getJSONObject(i);
				String uName = getStringOrEmpty(temp, "name");
				// The user id is read as text, and a missing id becomes "" rather than an error.
				String uid = getStringOrEmpty(temp, "user_id");
				String avatar = getStringOrEmpty(temp, "avatar_url");
				String chatName = getStringOrEmpty(temp, "chat_username");
				String department = getStringOrEmpty(temp, "user_department");
				String nickName = getStringOrEmpty(temp, "nickname");
				String phone = getStringOrEmpty(temp, "phone_number");
				// Search results carry no status field, so every entry gets the fixed status
				// 10.
				int status = FriendSearch.STATUS_CODE_10;
				// 创建好友实例并添加至列表
				FriendSearch friend = new FriendSearch(uName, phone, department,
						uid, nickName, chatName, avatar, status);
				friends.add(friend);
			}
		} catch (JSONException e) {
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return fetchFriendList(keys, apiPath);
				}
			}
			// 重新抛出
			throw error;
		}
		return friends;
	}

	/**
	 * 修改好友自定义名称
	 * 
	 * @param friendUid
	 *            好友UID
	 * @param customName
	 *            自定义好友名称
	 * @return 新定义的好友名称
	 * @throws ApiException
	 */
	public static String setFriendCustomName(String friendUid, String customName)
			throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		Map<String, String> params = new HashMap<String, String>();
		params.put("custom_name", customName);
		try {
			// PUT to friends/<uid> with the new custom name; the uid is not URL-encoded.
			String httpResponse = httpUtil.put(BASE_URL + "friends/"
					+ friendUid, headers, params);
			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			// Returns the name the server echoes back, or "" if it returns null or omits it.
			return getStringOrEmpty(json, "custom_name");
		} catch (JSONException e) {
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return setFriendCustomName(friendUid, customName);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 发送添加好友邀请
	 * 
	 * @param friendUid
	 *            好友Uid
	 * @return 邀请状态
	 * @throws ApiException
	 */
	public static String sendFriendInvitation(String friendUid)
			throws ApiException {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("friend_uid", friendUid);
		// Returns the reply's "status" field through postAndGetStatus, which uses the user token.
		return postAndGetStatus(formMap, "friends/invitation");
	}

	/**
	 * 同意好友邀请
	 * 
	 * @param friendUid
	 *            好友uid
	 * @return 邀请状态
	 * @throws ApiException
	 */
	public static String acceptFriendInvitation(String friendUid)
			throws ApiException {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("friend_uid", friendUid);
		// Same form as the invitation, posted to the agreement path.
		return postAndGetStatus(formMap, "friends/agreement");
	}

	/**
	 * 提交表单并获取标准字符串的请求
	 * 
	 * @param params
	 *            提交表单
	 * @return 标准字符串
	 * @throws ApiException
	 */
	private static String postAndGetStatus(Map<String, String> params,
			String subPath) throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			// Like postForState, but with the user token, with the sub-path supplied relative to
			// BASE_URL, and reading "status" instead of "state".
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.post(BASE_URL + subPath, headers,
					params);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			// "status" is required; a reply without it fails as session expired.
			return json.getString("status");
		} catch (JSONException e) {
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return postAndGetStatus(params, subPath);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 删除好友，并获取删除后的状态
	 * 
	 * @param friendUid
	 *            好友uid
	 * @return 删除状态
	 * @throws ApiException
	 */
	public static String getFriendStatus(String friendUid) throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			// Despite its name, this sends a DELETE for friends/<uid> and returns the "status"
			// field of the reply.
			String httpResponse = httpUtil.delete(BASE_URL + "friends/"
					+ friendUid, headers);
			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			return json.getString("status");
		} catch (JSONException e) {
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return getFriendStatus(friendUid);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 根据ChatName号码获取好友信息
	 * 
	 * @param chatName
	 *            好友chatName
	 * @return 好友
	 * @throws ApiException
	 */
	public static Friend getFriendByChatName(String chatName)
			throws ApiException {
		// Both friend lookups hit friends/<segment>; the identity query tells the server whether
		// the segment is a chat name or a uid.
		return fetchFriend("identity=chat_name", "friends/" + chatName);
	}

	/**
	 * 根据好友uid获取好友信息
	 * 
	 * @param friendUid
	 *            好友uid
	 * @return 好友
	 * @throws ApiException
	 */
	public static Friend getFriendByUid(String friendUid) throws ApiException {
		return fetchFriend("identity=friend_uid", "friends/" + friendUid);
	}

	public static Friend getGroupMember(String uid, String groupId)
			throws ApiException {
		// An empty keyword still leaves a bare "?" at the end, e.g. groups/9/member/4?.
		return fetchFriend("", "groups/" + groupId + "/member/" + uid);
	}

	private static Friend fetchFriend(String keyword, String apiPath)
			throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			// Single-friend lookup shared by the three getters; the user token is refreshed first
			// if it has expired.
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.get(BASE_URL + apiPath + "?"
					+ keyword, headers);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			// uid, chat_username, name and user_credentials are required; nickname, avatar and
			// department fall back to "".
			int uid = json.getInt("uid");
			String chatName = json.getString("chat_username");
			String uName = json.getString("name");
			String nickName = getStringOrEmpty(json, "nickname");
			int credentials = json.getInt("user_credentials");
			String avatar = getStringOrEmpty(json, "avatar_url");
			String department = getStringOrEmpty(json, "user_department");
			// Signature and the account and phone slots are fixed strings, as in fetchArchives,
			// not server data.
			String sign = "singnature";
			return new Friend(uid + "", "account", chatName, "phone",
					uName, nickName, credentials, avatar, department, sign, "");
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return fetchFriend(keyword, apiPath);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 根据群组数据ID获取群组信息
	 * 
	 * @param dataId
	 *            群组ID
	 * @return Group
	 * @throws ApiException
	 */
	public static Group getGroupByDataId(String dataId) throws ApiException {
		// Group lookup by data id; the identity query tells the server how to read the path
		// segment.
		return fetchGroup("identity=data_id", "groups/" + dataId);
	}

	/**
	 * 根据Chat Group ID号码获取群组信息
	 * 
	 * @param chatId
	 *            群组ChatID
	 * @return
	 * @throws ApiException
	 */
	public static Group getGroupByChatId(String chatId) throws ApiException {
		// Same path shape as getGroupByDataId; only identity=chat_id differs.
		return fetchGroup("identity=chat_id", "groups/" + chatId);
	}

	private static Group fetchGroup(String keys, String apiPath)
			throws ApiException {
		// Group detail parser; it requires the type, member limit and permission flags that the
		// list endpoints fill with fixed values.
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.get(BASE_URL + apiPath + "?"
					+ keys, headers);
			JSONObject json = new JSONObject(httpResponse);
			String groupId = json.getString("group_id");
			String groupName = json.getString("group_name");
			String groupDescription = getStringOrEmpty(json, "group_description");
			// group_type, member_max, allow_invite, allow_quit and is_block are required ints;
			// only the description, avatar and custom names may be absent.
			int groupType = json.getInt("group_type");
			int memberMax = json.getInt("member_max");
			String createTime = json.getString("create_time");
			String createUserId = json.getString("create_user_id");
			String chatGroupId = json.getString("chat_group_id");
			int allowInvite = json.getInt("allow_invite");// ：是否允许成员邀请其它人加入群
			int allowQuit = json.getInt("allow_quit");// ：是否允许成员退群聊
			int isBlock = json.getInt("is_block"); // 屏蔽状态
			String avatar = getStringOrEmpty(json, "avatar");
			String customNickName = getStringOrEmpty(json, "custom_nickname");
			String customName = getStringOrEmpty(json, "custom_name");
			return new Group(groupId + "", chatGroupId, groupName,
					avatar, customNickName, customName, groupDescription,
					createTime, createUserId + "", groupType, memberMax,
					allowInvite, allowQuit, isBlock);
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return fetchGroup(keys, apiPath);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 拉好友进群
	 * 
	 * @param groupId
	 * @param userIds
	 * @throws ApiException
	 */
	public static void addGroupMembers(String groupId, List<String> userIds)
			throws ApiException {
		// 组合表单
		Map<String, String> formMap = new HashMap<String, String>();
		// Builds a comma-separated id list, e.g. ["3","7"] gives "3,7," and the substring then
		// drops the last character to give "3,7". The list must hold at least one id for the
		// substring bounds to be valid.
		StringBuilder UIdStr = new StringBuilder();
		for (String uid : userIds) {
			UIdStr.append(uid + ",");
		}
		formMap.put("data",
				UIdStr.toString().substring(0, UIdStr.length() - 1));
		// POST to groups/<id>/member through submitForm; the reply is ignored.
		submitForm(formMap, "groups/" + groupId + "/member");
	}

	/**
	 * 创建群，拉好友进群
	 * 
	 * @param title
	 * @param description
	 * @param apply
	 * @param userIds
	 * @throws ApiException
	 */
	public static void createGroup(String title, String description,
			boolean apply, List<String> userIds) throws ApiException {
		// 组合表单
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("group_name", title);
		formMap.put("group_description", description);
		// apply maps to allow_invite as 1 for true and 2 for false, not 1 and 0.
		int allowInvite = apply ? 1 : 2;
		formMap.put("allow_invite", allowInvite + "");
		StringBuilder UIdStr = new StringBuilder();
		for (String uid : userIds) {
			UIdStr.append(uid + ",");
		}
		// Member ids are joined the same way as in addGroupMembers, so userIds also needs at least
		// one entry here.
		formMap.put("data",
				UIdStr.toString().substring(0, UIdStr.length() - 1));
		submitForm(formMap, "groups");
	}

	/**
	 * 踢出群
	 * 
	 * @param groupId
	 * @param userId
	 * @throws ApiException
	 */
	public static void removeGroupMember(String groupId, String userId)
			throws ApiException {
		// sendDeleteRequest does not add BASE_URL itself, so callers pass the full URL; with empty
		// params the URL ends in a bare "?".
		sendDeleteRequest("", BASE_URL + "groups/" + groupId + "/member/"
				+ userId);
	}

	/**
	 * 获取群聊所有成员信息
	 * 
	 * @param chatGroupId
	 * @return
	 * @throws ApiException
	 */
	public static List<GroupMember> getGroupMembers(String chatGroupId)
			throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			// The member list is fetched with the user token, refreshed first if it has expired.
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		List<GroupMember> users = new ArrayList<GroupMember>();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			// The path segment is whatever id the caller passes as chatGroupId, inserted
			// unencoded.
			String httpResponse = httpUtil.get(BASE_URL + "groups/"
					+ chatGroupId + "/member", headers);
			JSONArray json = new JSONArray(httpResponse);
			for (int i = 0; i < json.length(); i++) {
				JSONObject temp = json.getJSONObject(i);
				String uName = getStringOrEmpty(temp, "name");
				String uid = getStringOrEmpty(temp, "uid");
				// The member chat name is read from "chat_user_name", a different key from the
				// "chat_username" used by the friend parsers.
				String cName = getStringOrEmpty(temp, "chat_user_name");
				String nickname = getStringOrEmpty(temp, "nickname");
				String avatar = getStringOrEmpty(temp, "avatar_url");
				String customNickname = getStringOrEmpty(temp, "custom_nickname");
				GroupMember user = new GroupMember(uName, nickname,
						customNickname, cName, avatar, uid);
				users.add(user);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return getGroupMembers(chatGroupId);
				}
			}
			// 重新抛出
			throw error;
		}
		return users;
	}

	public static void leaveGroup(String groupId) throws ApiException {
		// Leaving deletes the caller's own membership resource, groups/<id>/user; dissolving,
		// below, deletes the group itself.
		sendDeleteRequest("", BASE_URL + "groups/" + groupId + "/user");
	}

	public static void dissolveGroup(String groupId) throws ApiException {
		sendDeleteRequest("", BASE_URL + "groups/" + groupId);
	}

	public static void setGroupBlocked(String groupId, boolean blocked)
			throws ApiException {
		Map<String, String> formMap = new HashMap<String, String>();
		// true is sent as "1" and false as "0"; this setter and the two custom-name setters below
		// all PUT a single field to the same groups/<id>/user path.
		int is_block = blocked ? 1 : 0;
		formMap.put("is_block", is_block + "");
		sendGroupUserUpdate(formMap, "groups/" + groupId + "/user");
	}

	public static void setGroupCustomName(String groupId, String customName)
			throws ApiException {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("custom_name", customName);
		sendGroupUserUpdate(formMap, "groups/" + groupId + "/user");
	}

	public static void setGroupCustomNickname(String groupId,
			String customNickname) throws ApiException {
		Map<String, String> formMap = new HashMap<String, String>();
		formMap.put("custom_nickname", customNickname);
		sendGroupUserUpdate(formMap, "groups/" + groupId + "/user");
	}

	private static void sendGroupUserUpdate(Map<String, String> params,
			String apiPath) throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			// PUT helper for per-user group settings; BASE_URL is prepended here, unlike in
			// sendDeleteRequest.
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			// The reply is ignored; success means only that no ApiException was thrown.
			httpUtil.put(BASE_URL + apiPath, headers, params);
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					sendGroupUserUpdate(params, apiPath);
					return;
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 发送DELETE请求
	 * 
	 * @param params
	 * @param apiPath
	 * @throws ApiException
	 */
	private static void sendDeleteRequest(String params, String apiPath)
			throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			// apiPath must already be a full URL; "?" plus params is always appended, even when
			// params is empty.
			httpUtil.delete(apiPath + "?" + params, headers);
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					sendDeleteRequest(params, apiPath);
					return;
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 提交表单
	 * 
	 * @param params
	 * @param apiPath
	 * @throws ApiException
	 */
	private static void submitForm(Map<String, String> params, String apiPath)
			throws ApiException {
		// POST helper whose reply is ignored; group creation and member addition rely on it.
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		try {
			HttpUtil httpUtil = new HttpUtil();
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("Authorization", "Bearer "
					+ GXTApplication.getInstance().getUserToken().token);
			// The token header is built inside the try block, but it reads the same user token as
			// the other helpers.
			httpUtil.post(BASE_URL + apiPath, headers, params);
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					submitForm(params, apiPath);
					return;
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 获取应用推荐列表
	 * 
	 * @return
	 * @throws ApiException
	 */
	public static List<Recommend> getApplications() throws ApiException {
		// The list is created before the token check, so an empty server array returns an empty
		// list, not null.
		List<Recommend> apps = new ArrayList<Recommend>();
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		// The token is read once into a local variable, and the header uses that snapshot.
		TokenInfo userTokenInfo = GXTApplication.getInstance()
				.getUserToken();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer " + userTokenInfo.token);
		try {
			String httpResponse = httpUtil.get(BASE_URL + "application",
					headers);
			JSONArray json = new JSONArray(httpResponse);
			for (int i = 0; i < json.length(); i++) {
				JSONObject temp = json.getJSONObject(i);
				// Every application field falls back to "", so only a malformed array or element
				// makes the call fail.
				String appId = getStringOrEmpty(temp, "app_id");
				String appIcon = getStringOrEmpty(temp, "app_icon");
				String appName = getStringOrEmpty(temp, "app_name");
				String appDesc = getStringOrEmpty(temp, "app_description");
				String appUrl = getStringOrEmpty(temp, "app_url");
				apps.add(new Recommend(appId, appIcon, appName, appDesc, appUrl));
			}
		} catch (JSONException e) {
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return getApplications();
				}
			}
			// 重新抛出
			throw error;
		}
		return apps;
	}

	public static CheckUpdate checkAppVersion(String sign) throws ApiException {
		// 认证令牌判断
		if (!hasValidAppToken()) {
			// The version check needs no logged-in user and runs on the app token.
			refreshAppToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getAppToken().token);
		try {
			StringBuilder sb = new StringBuilder();
			// Path built as version/1/verification/<sign>, e.g. sign "abc" gives
			// version/1/verification/abc; sign is not encoded.
			sb.append("version/").append(1).append("/verification/").append(sign);
			String httpResponse = httpUtil.get(BASE_URL + sb.toString(),
					headers);
			JSONObject json = new JSONObject(httpResponse);
			String versionCode = getStringOrEmpty(json, "app_version");
			// app_version_id and allow_update are required ints; the other fields fall back to "".
			int versionId = json.getInt("app_version_id");
			String toSize = getStringOrEmpty(json, "app_size");
			int isUpdate = json.getInt("allow_update");
			String message = getStringOrEmpty(json, "version_note");
			String updateUrl = getStringOrEmpty(json, "download_url");
			return new CheckUpdate(isUpdate, message, updateUrl,
					toSize, versionCode, versionId);
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshAppToken()) {
					// 刷新后重新请求
					return checkAppVersion(sign);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * Posts the feedback form with the app token: type is sent as app_env, versionCode as
	 * app_version, contacts as contact, and message as content.
	 */
	public static void sendFeedback(String contacts, String message,
			String versionCode, String type) throws ApiException {
		if (!hasValidAppToken()) {
			refreshAppToken();
		}
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getAppToken().token);
		Map<String, String> params = new HashMap<String, String>();
		params.put("app_env", type);
		params.put("app_version", versionCode);
		params.put("contact", contacts);
		params.put("content", message);
		try {
			HttpUtil httpUtil = new HttpUtil();
			// The reply is ignored; the HttpUtil instance is created inside the try block, but the
			// handling matches the other calls.
			httpUtil.post(BASE_URL + "feedback", headers, params);
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshAppToken()) {
					// 刷新后重新请求
					sendFeedback(contacts, message, versionCode, type);
					// Returning after a successful retry keeps the rethrow below from running.
					return;
				}
			}
			// 重新抛出
			throw error;
		}
	}

	public static List<Activity> getActivities(String index, String size)
			throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("activity?index=").append(index).append("&size=")
					.append(size);
			String httpResponse = httpUtil.get(BASE_URL + sb.toString(),
					headers);
			// 解析JSON响应体
			JSONArray json = new JSONArray(httpResponse);
			List<Activity> activities = new ArrayList<Activity>();
			// One Calendar and one formatter are reused for every item, so this loop runs on a
			// single thread's objects.
			Calendar now = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < json.length(); i++) {
				JSONObject temp = json.getJSONObject(i);
				int aid = temp.getInt("activity_id");
				String title = temp.getString("title");
				String description = getStringOrEmpty(temp, "description");
				String from = getStringOrEmpty(temp, "author");
				String imgUrl = temp.getString("image_url");
				String htmlUrl = temp.getString("detail_url");
				// create_time is in seconds and is converted to milliseconds, e.g. 90 becomes
				// 90000, then formatted as "yyyy-MM-dd HH:mm:ss" in the device's default time
				// zone.
				long timeInMillis = temp.getLong("create_time") * 1000;
				now.setTimeInMillis(timeInMillis);
				String time = sdf.format(now.getTime());
				// title, image_url and detail_url are required per item; the description and
				// author fall back to "".
				Activity activity = new Activity(aid, title, description,
						from, imgUrl, htmlUrl, time);
				activities.add(activity);
			}
			return activities;
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return getActivities(index, size);
				}
			}
			// 重新抛出
			throw error;
		}
	}
	
	public static List<Campaign> getUmes(String index, String size)
			throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("ume?index=").append(index).append("&size=")
					.append(size);
			String httpResponse = httpUtil.get(BASE_URL + sb.toString(),
					headers);
			// 解析JSON响应体
			JSONArray rarr = new JSONArray(httpResponse);
			List<Campaign> campaigns = new ArrayList<Campaign>();
			for (int i = 0; i < rarr.length(); i++) {
				JSONObject temp = rarr.getJSONObject(i);
				int umeId = temp.getInt("ume_id");
				String title = temp.getString("title");
				String imgUrl = temp.getString("image_url");
				String htmlUrl = temp.getString("detail_url");
				// end_time is converted from seconds to milliseconds but kept as a long, not
				// formatted, e.g. 120 becomes 120000.
				long endTime = temp.getLong("end_time") * 1000;
				int visit = temp.getInt("visits");
				// The item's "status" value is passed to Campaign as the applied flag.
				int isApplied = temp.getInt("status");
				
				// Each item must carry an "apply" array, and every applicant needs all four
				// fields; one bad applicant fails the whole page as session expired.
				JSONArray papplies = temp.getJSONArray("apply");
				List<ImageItem> applyUsers = new ArrayList<>();
				for (int j = 0; j < papplies.length(); j++) {
					JSONObject imageItem = papplies.getJSONObject(j);
					int uid = imageItem.getInt("user_id");
					String nickname = imageItem.getString("nickname");
					String avatarLarge = imageItem.getString("avatar_url");
					String avatarSmall = imageItem.getString("avatar_small_url");
					applyUsers.add(new ImageItem(uid, nickname, avatarLarge, avatarSmall));
				}
				Campaign campaign = new Campaign(title, imgUrl, umeId, htmlUrl,
						endTime, visit, isApplied, applyUsers);
				campaigns.add(campaign);
			}
			return campaigns;
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return getUmes(index, size);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	public static List<News> getNewsList(String index, String size)
			throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			StringBuilder sb = new StringBuilder();
			// Reads the same activity endpoint as getActivities and maps each item to News
			// instead.
			sb.append("activity?index=").append(index).append("&size=")
					.append(size);
			String httpResponse = httpUtil.get(BASE_URL + sb.toString(),
					headers);
			// 解析JSON响应体
			JSONArray json = new JSONArray(httpResponse);
			List<News> newsList = new ArrayList<News>();
			Calendar now = new GregorianCalendar();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			for (int i = 0; i < json.length(); i++) {
				JSONObject temp = json.getJSONObject(i);
				int aid = temp.getInt("activity_id");
				String title = temp.getString("title");
				String description = getStringOrEmpty(temp, "description");
				String from = getStringOrEmpty(temp, "author");
				String imgUrl = temp.getString("image_url");
				String htmlUrl = temp.getString("detail_url");
				long timeInMillis = temp.getLong("create_time") * 1000;
				now.setTimeInMillis(timeInMillis);
				String time = sdf.format(now.getTime());
				// The category is always 0, since the activity reply has no category field.
				int cateType = 0;
				// News takes the time before the author, a different argument order from Activity.
				News news = new News(aid, title, description, time, from,
						imgUrl, cateType, htmlUrl);
				newsList.add(news);
			}
			return newsList;
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return getNewsList(index, size);
				}
			}
			// 重新抛出
			throw error;
		}
	}

	public static User loadUserCredentials() throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			// Reads account/credentials with the user token; user_name, user_credentials and
			// school_id are required here, unlike fetchAccountInfo, which tolerates a null
			// school_id.
			String httpResponse = httpUtil.get(BASE_URL + "account/"
					+ "credentials", headers);
			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			String uName = json.getString("user_name");
			String phone = getStringOrEmpty(json, "phone_number");
			String organName = getStringOrEmpty(json, "organ_name");
			int credentials = json.getInt("user_credentials");
			int orgId = json.getInt("school_id");
			String schoolName = getStringOrEmpty(json, "school_name");
			// Rather than building a new User, this changes the object returned by
			// GXTApplication.getAccount() through its setters and returns that same object.
			User user = GXTApplication.getInstance().getAccount();
			user.setUsername(uName);
			user.setPhone(phone);
			user.setUserType(credentials);
			// School and organ are joined with a hyphen, e.g. "North" and "Math" give
			// "North-Math"; if both are absent, the result is "-".
			user.setSchoolName(schoolName + "-" + organName);
			user.setSchoolId(orgId);
			return user;
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return loadUserCredentials();
				}
			}
			// 重新抛出
			throw error;
		}
	}

	/**
	 * 获取群组列表
	 * 
	 * @return List
	 * @throws ApiException
	 */
	public static List<Group> getGroups() throws ApiException {
		// 认证令牌判断
		if (!hasValidUserToken()) {
			refreshUserToken();
		}
		List<Group> groups = new ArrayList<Group>();
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("Authorization", "Bearer "
				+ GXTApplication.getInstance().getUserToken().token);
		try {
			String httpResponse = httpUtil.get(BASE_URL + "groups", headers);
			// 解析JSON响应体
			JSONArray json = new JSONArray(httpResponse);
			for (int i = 0; i < json.length(); i++) {
				JSONObject temp = json.getJSONObject(i);
				// Every field is read with getString, getInt or getLong, so a group missing any of
				// them fails the whole list as session expired.
				int groupId = temp.getInt("group_id");
				String groupName = temp.getString("group_name");
				String chatGroupId = temp.getString("chat_group_id");
				String customName = temp.getString("custom_name");
				String customNickname = temp.getString("custom_nickname");
				long createTime = temp.getLong("create_time");
				int isBlock = temp.getInt("is_block");
				// The list reply lacks the detail fields, so the fixed description "群组描述信息", an
				// empty creator, type 1, member limit 0 and both permission flags 1 are filled in;
				// create_time is stored as its numeric text.
				Group group = new Group(groupId + "", chatGroupId, groupName,
						"", customNickname, customName, "群组描述信息",
						createTime + "", "", 1, 0, 1, 1, isBlock);
				groups.add(group);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw ApiException.createSessionExpired();
		} catch (ApiException error) {
			error.printStackTrace();
			if (error.getErrorCode() == ApiException.ERROR_CODE_TOKEN_EXPIRED) {
				// 刷新AccessToken
				if (refreshUserToken()) {
					// 刷新后重新请求
					return getGroups();
				}
			}
			// 重新抛出
			throw error;
		}
		return groups;
	}

	/**
	 * 判断当前应用认证令牌是否有效
	 * 
	 * @return true表示有效，false为无效
	 */
	private static boolean hasValidAppToken() {
		// A null cached token counts as invalid, which makes callers request a new one.
		boolean isValid = false;
		TokenInfo appTokenInfo = GXTApplication.getInstance()
				.getAppToken();
		if (appTokenInfo != null) {
			long now = System.currentTimeMillis();
			// aliveTime is in seconds and refreshTime in epoch milliseconds; with aliveTime 3600,
			// the token is valid strictly before refreshTime + 3,600,000.
			long alive = appTokenInfo.aliveTime * 1000;
			long born = appTokenInfo.refreshTime;
			if (alive + born > now) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * 判断当前用户认证令牌是否有效
	 * 
	 * @return true表示有效，false为无效
	 */
	private static boolean hasValidUserToken() {
		// Same expiry test as hasValidAppToken, applied to the cached user token.
		boolean isValid = false;
		TokenInfo userTokenInfo = GXTApplication.getInstance()
				.getUserToken();
		if (userTokenInfo != null) {
			long now = System.currentTimeMillis();
			long alive = userTokenInfo.aliveTime * 1000;
			long born = userTokenInfo.refreshTime;
			// The comparison is strict, so at the exact expiry millisecond the token already
			// counts as expired.
			if (alive + born > now) {
				isValid = true;
			}
		}
		return isValid;
	}

	/**
	 * 刷新用户认证令牌
	 * 
	 * @return true表示重置成功，false则代表不成功
	 * @throws ApiException
	 */
	private static boolean refreshUserToken() throws ApiException {
		// Needs a cached user token, because its refreshToken is what gets exchanged;
		// loginWithPassword is what first stores one.
		TokenInfo userTokenInfo = GXTApplication.getInstance()
				.getUserToken();
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("client_id", CLIENT_ID);
		params.put("client_secret", CLIENT_SECRET);
		params.put("refresh_token", userTokenInfo.refreshToken);
		try {
			// Token requests carry no Authorization header (null headers); the client id and
			// secret in the form identify the app.
			String httpResponse = httpUtil.post(BASE_URL
					+ "oauth2/refresh_token", null, params);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			String acessToken = json.getString("access_token");
			int expiresIn = json.getInt("expires_in");
			String refreshToken = json.getString("refresh_token");

			// 保存认证令牌
			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.token = acessToken;
			tokenInfo.aliveTime = expiresIn;
			tokenInfo.refreshToken = refreshToken;
			// The cached user token is replaced with a new TokenInfo holding the new access token,
			// lifetime and refresh token.
			GXTApplication.getInstance().setUserToken(tokenInfo);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// false is returned only when the reply cannot be parsed; an ApiException from the POST
		// propagates to the caller instead.
		return false;
	}

	/**
	 * 刷新应用认证令牌
	 * 
	 * @return true表示重置成功，false则代表不成功
	 */
	private static boolean refreshAppToken() throws ApiException {
		// client_credentials grant with scope "basic", needing only the app's id and secret.
		HttpUtil httpUtil = new HttpUtil();
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "client_credentials");
		params.put("client_id", CLIENT_ID);
		params.put("client_secret", CLIENT_SECRET);
		params.put("scope", "basic");
		try {
			String httpResponse = httpUtil.post(BASE_URL + "oauth2/access_token",
					null, params);

			// 解析JSON响应体
			JSONObject json = new JSONObject(httpResponse);
			String acessToken = json.getString("access_token");
			// No refresh token is read, so the app token is renewed by requesting a fresh one each
			// time.
			int expiresIn = json.getInt("expires_in");

			TokenInfo tokenInfo = new TokenInfo();
			tokenInfo.token = acessToken;
			tokenInfo.aliveTime = expiresIn;
			// The app token is cached apart from the user token, which user calls read instead.
			GXTApplication.getInstance().setAppToken(tokenInfo);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Like refreshUserToken, false means an unparsable reply; HTTP errors propagate as
		// ApiException.
		return false;
	}

	private static String getStringOrEmpty(JSONObject json, String key)
			throws JSONException {
		// isNull is true both for an absent key and for an explicit JSON null, so either case
		// yields "" instead of an exception.
		return json.isNull(key) ? "" : json.getString(key);
	}

}
