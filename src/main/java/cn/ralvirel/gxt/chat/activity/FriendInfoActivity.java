/*
 * Shows one contact's profile and lets the user open a chat, send a friend request, invite a
 * non-registered contact by SMS, edit a remark or delete the friend. readIntentExtras takes the
 * Friend either from the application's friend map or from the intent, depending on the source
 * code. initViews then draws it and, for every source except an add request, starts a
 * FriendOperationTask to fetch fresher data. All server and chat-service calls run in
 * FriendOperationTask, kept in the single loadTask slot. Its onPostExecute branches on the
 * result's type and updates the view, the in-memory friend maps and the local database.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

public class FriendInfoActivity extends BaseActivity {
	
//	删除      添加
	public static final int TYPE_DELETE = 1;
	public static final int TYPE_ADD = 2;
	
	/**
	 * Source codes arrive under EXTRA_CATE_FROM and decide where friend is read from and which
	 * task type refreshes it.
	 */
	public static final int SOURCE_FRIEND_LIST = 10;
	public static final int SOURCE_ADD_REQUEST = 20;
	public static final int SOURCE_GROUP = 30;
	public static final int SOURCE_GROUP_ADMIN = 40;
	public static final int SOURCE_CHAT = 50;
	
	/**
	 * Request code matched in onActivityResult to pick up the edited remark.
	 */
	public static final int REQUEST_EDIT_REMARK = 15561;
	
	public static final String EXTRA_FRIEND = "friend";
	public static final String EXTRA_ADD_POSITION = "add_postion";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_USER_PHONE = "user_phone";
	public static final String EXTRA_GROUP_ID = "group_id";
	public static final String EXTRA_CATE_FROM = "cateFrom";
	
	public static final String BASE_URL = "http://app.campus-chat.example/";
	
	/**
	 * Set in onCreate only when the extras were valid, and cleared in onDestroy.
	 */
	public static FriendInfoActivity instance = null;
	
	private int cateFrom =SOURCE_FRIEND_LIST;//首次进入的来源
	
	private TextView nameView,phoneView,schoolView,departmentView,classView;
	private Button sendButton;
	private ImageView avatarView;
	private ImageView authenticationView;
	
	Friend friend;//数据源
	private int addPosition;//当前好友位置
	private DisplayImageOptions imageOptions;
	
	/**
	 * One slot for the running task; each new operation cancels the previous one, so only one
	 * result reaches the screen.
	 */
	FriendOperationTask loadTask = null;
	
	boolean pending = false;
	private String groupId = "";
	
	Dialog dialog = null;
	int mode = TYPE_ADD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//从Intent中读Friend 来源 更新ui  通过id在后台获取对象
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_info);
		// On invalid extras the activity finishes before any view is bound and instance is left as
		// it was.
		if(!readIntentExtras()){//读取传递过来的参数
			finish();
		}else{
			initImageOptions();
			initViews();//绑定view   可以使用同样的资源控制界面
			instance = this;
		}
		
		
	}
	//接收修改备注的结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_EDIT_REMARK && resultCode == RESULT_OK){
			// The remark comes back under the "data" extra and is sent with the friend's uid;
			// params[1] becomes the remark.
			String remark = data.getStringExtra("data");
			if(loadTask!=null)loadTask.cancel(true);
			loadTask = new FriendOperationTask(FriendOperationTask.TYPE_EDIT_REMARK);
			loadTask.execute(friend.getUid(),remark);
		}
	}
	
	
	private void initImageOptions(){
		imageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).showImageOnFail(R.drawable.default_avatar)
			.showImageForEmptyUri(R.drawable.default_avatar)
			.cacheOnDisk(true).considerExifParams(true).build();
	}
	// onCreate中激活 
	private boolean readIntentExtras(){
		// An absent source counts as SOURCE_CHAT.
		cateFrom = getIntent().getIntExtra(EXTRA_CATE_FROM, SOURCE_CHAT);
		String userId = getIntent().getStringExtra(EXTRA_USER_ID);
		// Every source needs a user id; for friend-list and chat sources it must also be a key in
		// the application's friend map, or the activity closes.
		if(userId == null) return false;
		switch(cateFrom){
		case SOURCE_FRIEND_LIST:case SOURCE_CHAT:
			friend = GXTApplication.getInstance().getFriendsById().get(userId);
			if(friend ==null){
				return false;
			}
			break;
		case SOURCE_ADD_REQUEST:
			// The list position is carried back to the caller in the result intent under "sended".
			addPosition = getIntent().getIntExtra(EXTRA_ADD_POSITION,0);
			friend = (Friend) getIntent().getParcelableExtra(EXTRA_FRIEND);
			break;
		case SOURCE_GROUP:case SOURCE_GROUP_ADMIN://源自群成员，信息在intent中，但完整度不够 需要查询更新
			friend = (Friend) getIntent().getParcelableExtra(EXTRA_FRIEND);
			groupId = getIntent().getStringExtra(EXTRA_GROUP_ID);
			// Group sources need a group id because TYPE_LOAD_INFO passes it to getGroupMember.
			if(groupId ==null)return false;
			break;
		// Any other source value is rejected.
		default:
			return false;
		}
		return true;
	}
	
	private void initViews(){
		avatarView  = (ImageView) findViewById(R.id.avatar_friend_info);
		nameView  = (TextView) findViewById(R.id.name_row_friend_info);
		phoneView = (TextView) findViewById(R.id.phone_row_friend_info);
		schoolView = (TextView) findViewById(R.id.school_friend_info);
		departmentView = (TextView) findViewById(R.id.dep_friend_info);
		classView = (TextView) findViewById(R.id.class_friend_info);
		sendButton = (Button) findViewById(R.id.btn_send_msg);
		
		authenticationView = (ImageView) findViewById(R.id.authen_row_friend_info);
		
		sendButton.setOnClickListener(new SendMessageClickListener());
		// Draws the data at hand first; the task result redraws later. Add requests are shown as
		// received, with no network fetch.
		updateViews(true);
		//发请求
		if(cateFrom!=FriendInfoActivity.SOURCE_ADD_REQUEST){
			loadFriendInfo(cateFrom);
		}
		
	}
	private void loadFriendInfo(int from)
    {
			
			// Without an active network only a toast is shown and the screen keeps the intent
			// data.
			if (!isNetworkAvailable(this)) {
				Toast.makeText(this, R.string.network_none,
						Toast.LENGTH_SHORT).show();	
			} else {
				if (loadTask !=null) {
					loadTask.cancel(true);
					loadTask = null;	
				}
				
				
				// Friend-list and chat sources use TYPE_REFRESH (getFriendByUid, result written
				// back to caches and the database); group sources keep TYPE_LOAD_INFO
				// (getGroupMember, screen only).
				int taskType = FriendOperationTask.TYPE_LOAD_INFO;
				switch(from){
				case FriendInfoActivity.SOURCE_FRIEND_LIST:
				case FriendInfoActivity.SOURCE_CHAT:
					taskType = FriendOperationTask.TYPE_REFRESH;
					break;
				}
				
				loadTask = new FriendOperationTask(taskType);
				// params[0] is the uid and params[1] the group id, which stays "" for non-group
				// sources.
				loadTask.execute(friend.getUid(),groupId);
				
			}
				
			
		
	}
	//更新view    第一次有没有图片资源
	public void updateViews(boolean forAvatar) {
		// A non-empty chat username marks a registered user. The button reads "send" for users in
		// the friend map and "add" otherwise, and the overflow icon is shown only for friends.
		if(friend.getChatUsername()!=null&&!"".equals(friend.getChatUsername())){
			//是注册用户，检查是否好友
			Friend f = GXTApplication.getInstance().getFriendsById().get(friend.getUid());
			if(f!=null){
				//是已加好友
				sendButton.setText(getResources().getString(R.string.friend_info_send));
				((ImageView)findViewById(R.id.overflow)).setVisibility(View.VISIBLE);
			}else{
				sendButton.setText(getResources().getString(R.string.friend_info_add));
			}
			nameView.setText(friend.getName());
			phoneView.setText(getString(R.string.nickname)+friend.getNickName());
		}
		//显示 邀请 菜单
		else{
			// Contacts without a chat username get the invite label and a "not registered" line in
			// place of the nickname.
			sendButton.setText(getResources().getString(R.string.friend_info_invite));
			phoneView.setText(R.string.regist_none);
			nameView.setText(friend.getName());
		}
		schoolView.setText(friend.getUserDepartment());
		if(friend.isVip()==true){
			authenticationView.setVisibility(View.VISIBLE);
		}else{
			authenticationView.setVisibility(View.GONE);
		}
			// forAvatar false skips the image load; onPostExecute passes true only when the avatar
			// URL changed. The image is requested at a square size of avatar_width pixels.
			if(forAvatar){
				String loadPath = friend.getAvatarUrl();
				Log.e("加载的图片地址", String.valueOf(loadPath));
				int width = getResources().getDimensionPixelSize(R.dimen.avatar_width);
				ImageLoader.getInstance().displayImage(loadPath,new ImageViewAware(avatarView),imageOptions,new ImageSize(width,width),null,null);
			}
	}
	
	/**
	 * Marks the screen as opened from the friend list and redraws the current friend, avatar
	 * included.
	 */
	public void reloadFriend(){
		cateFrom = SOURCE_FRIEND_LIST;
		updateViews(true);
	}
	
	public boolean isNetworkAvailable(Context context) {   
		   ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(   
		        Context.CONNECTIVITY_SERVICE);   
		   // Returns true whenever some active network info exists, without checking its connected
		   // state.
		   return connectivity.getActiveNetworkInfo() != null;   
		  } 
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling with AsyncTask makes onCancelled run instead of onPostExecute, so a finished
		// activity is not updated.
		if(loadTask!=null){
			loadTask.cancel(true);
			loadTask=null;
		}
		instance = null;
	}
	
	class SendMessageClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.btn_send_msg:
				onSendMessageClick();
				break;
			}
		}
	}
	
	// 不用getUserId：与Context隐藏的int getUserId()同名
	public String  getChatUserId(){
		if(mode==TYPE_DELETE||friend==null){
			return null;
		}else{
			return friend.getChatUsername();
		}
	}
	
	/**
	 * Opens the SMS app addressed to the phone with the body prefilled; the user still sends it.
	 */
	public void sendSms(String phone,String content){
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phone));
		intent.putExtra("sms_body", content);
		startActivity(intent); 
	}
	
	/**
	 * Three outcomes: no chat username sends an SMS invite naming the own user and BASE_URL; a
	 * friend opens a single chat; a registered non-friend starts a TYPE_ADD_FRIEND task.
	 */
	public void onSendMessageClick(){
		if(friend==null)return;
		if(friend.getChatUsername()==null||"".equals(friend.getChatUsername())){
			//非注册用户，发邀请
			String myName  = GXTApplication.getInstance().getAccount().getUsername();
			
			sendSms(friend.getPhone(), myName+"邀请您来到高校通与全班同学一起嗨聊！现在就去"+BASE_URL);
		}else{//注册用户，看是否好友
			if(GXTApplication.getInstance().getFriendsById().get(friend.getUid())!=null){
				Intent intent = new Intent(this,ChatActivity.class);
				intent.putExtra("userId",friend.getChatUsername());
				intent.putExtra("userName",friend.getName());
				intent.putExtra("chatType",ChatActivity.CHATTYPE_SINGLE);
				startActivity(intent);
			}else{
				if(loadTask!=null)loadTask.cancel(true);
				loadTask = new FriendOperationTask(FriendOperationTask.TYPE_ADD_FRIEND);
				User self =GXTApplication.getInstance().getAccount();
				// Order read by doInBackground: [0] own uid, [1] friend uid, [2] friend chat
				// username, [3] "ownName,ownAvatar", [4] friend name, [5] friend avatar URL.
				loadTask.execute(self.getUid(),
						friend.getUid(),
						friend.getChatUsername(),
						self.getUsername()+","+self.getAvatar(),
						friend.getName(),
						friend.getAvatarUrl()
						);
			}
		}
	}
	
	public void overflow(View v){
			
		// Builds a popup with remark and delete entries; each listener is given this activity and
		// the window.
		PopupWindow window = new PopupWindow(this);
		View popupView = getLayoutInflater().inflate(R.layout.popup_window_friend_info,null);
		TextView deleteView = (TextView) popupView.findViewById(R.id.delete_friend);
		TextView remarkView = (TextView) popupView.findViewById(R.id.remark_friend);
		
		remarkView.setOnClickListener(new EditRemarkClickListener(this,window));
		deleteView.setOnClickListener(new PopupActionClickListener(this, window));
		popupView.setOnTouchListener(new PopupDismissTouchListener(this,window));
		
		window.setFocusable(true);
		window.setOutsideTouchable(false);
		window.setContentView(popupView);
		window.setBackgroundDrawable(null);
		window.setWindowLayoutMode(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		window.showAsDropDown(v);
	}
	
	//显示操作对话框
	void showOperationDialog(int mode) {
		// Cancels any earlier dialog so only one is shown.
		if(dialog!=null){
			dialog.cancel();
		}
		
		AlertDialog.Builder dBuilder= new AlertDialog.Builder(this);
		
		if(mode == TYPE_DELETE){
			String part1 = getResources().getString(R.string.friendinfo_delete1);
			String part3 = getResources().getString(R.string.friendinfo_delete2);
			SpannableString message = new SpannableString(part1+friend.getName()+part3);
			// The span colours only the name: from part1.length() to length minus part3.length();
			// e.g. part1 of 4 chars, name of 2, part3 of 3 gives length 9 and span 4..6.
			message.setSpan(new ForegroundColorSpan(
					getResources().getColor(R.color.logout_bg)), part1.length(), message.length()-part3.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);
			
			dBuilder.setMessage(message);
			dBuilder.setNegativeButton(R.string.cancel, null);
			dBuilder.setNeutralButton(R.string.ok, new FriendInfoDialogClickListener(this));
			
			dialog = dBuilder.create();
		}else if(mode == TYPE_ADD){
			SpannableString title = new SpannableString("添加"+friend.getName()+"为好友");
			// "添加" is 2 chars and "为好友" 3, so 2..length-3 covers the name; for a 2-char name the
			// length is 7 and the span 2..4.
			title.setSpan(
					new ForegroundColorSpan(getResources().getColor(R.color.title_add)),
					2,
					title.length()-3,
					SpannableString.SPAN_EXCLUSIVE_INCLUSIVE
					);
			
			View contentView = getLayoutInflater().inflate(R.layout.add_message_dialog,null);
			TextView titleView =  (TextView) contentView.findViewById(R.id.title);
			titleView.setText(title);
			EditText msgView = (EditText) contentView.findViewById(R.id.message);
			TextView okView =  (TextView) contentView.findViewById(R.id.ok);
			
			dBuilder.setView(contentView);
			dialog = dBuilder.create();
			
			// The custom view has no builder buttons; the OK listener gets the EditText to read
			// the request message.
			okView.setOnClickListener(new FriendInfoSaveClickListener(this,msgView));
		}
		dialog.show();
	}
	//增删改查
	class FriendOperationTask extends AsyncTask<String,Void,Object>{
		public static final int TYPE_ADD_FRIEND = 0;
		public static final int TYPE_DELETE_FRIEND = 1;
		public static final int TYPE_LOAD_INFO = 2;
		public static final int TYPE_REFRESH = 3;
		public static final int TYPE_EDIT_REMARK=4;
		
		/**
		 * Filled in doInBackground and read in onPostExecute; AsyncTask makes background writes
		 * visible to onPostExecute.
		 */
		private Dialog progressDialog = null;
		private int operation = TYPE_ADD_FRIEND;
		private String friendId = "";
		private String avatarUrl = "";
		private String ownerId = "";
		private String nickname = "";
		private String userId = "";
		private String remark = "";
		
		private boolean succeeded = false;
		public FriendOperationTask(){
			
		}
		public FriendOperationTask(int op){
			this.operation = op;
		}
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only user-started operations (add, delete, remark) block the screen with a
			// non-cancelable progress dialog; load and refresh run silently.
			if(operation!=TYPE_LOAD_INFO&&operation!=TYPE_REFRESH){
				AlertDialog.Builder builder = new AlertDialog.Builder(FriendInfoActivity.this);
				View view = LayoutInflater.from(FriendInfoActivity.this).inflate(R.layout.layout_download_tip, null);
				((TextView)view.findViewById(R.id.tip_progress)).setText("正在操作,请稍候...");
				progressDialog = builder.create();
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(false);//防止用户取消
				progressDialog.show();
				progressDialog.setContentView(view);
				Log.i("FriendInfoActivity", "onclick onPreExecute");
			}
		}

		@Override
		protected Object doInBackground(String... params) {
			Object ret = null;
			try {
				
				// default serves TYPE_DELETE_FRIEND (and any unlisted code) with params [0] owner
				// uid, [1] friend uid, [2] chat username. Load, refresh and remark return the
				// server result directly and skip the "succ" marker.
				switch(operation){
					case TYPE_ADD_FRIEND:
						ServerApi.sendFriendInvitation(params[1]);
						// The server invitation goes first; if it throws ApiException the
						// chat-service contact request is never made. The request reason becomes
						// "ownUid,ownName,ownAvatar".
						EMContactManager.getInstance().addContact(params[2],params[0]+","+params[3]);
						avatarUrl = params[5];
						nickname = params[4];
						userId = params[2];
						friendId = params[1];
						break;
					default://删除好友
						EMContactManager.getInstance().deleteContact(params[2]);
						ownerId = params[0];
						friendId = params[1];
						ServerApi.getFriendStatus(params[1]);
						break;
					case TYPE_LOAD_INFO:
						return ServerApi.getGroupMember(params[0],params[1]);
					case TYPE_REFRESH:
						return ServerApi.getFriendByUid(params[0]);
					case TYPE_EDIT_REMARK:
						remark = params[1];
						return ServerApi.setFriendCustomName(params[0],params[1]);
				}
				// Add and delete report success as a String, which onPostExecute tests with
				// instanceof.
				ret =  new String("succ");
			} catch (EaseMobException e){
				e.printStackTrace();
				ret = e;
				// A delete failing with this NullPointerException message still queries the friend
				// status; the exception is returned and onPostExecute treats it as a completed
				// deletion.
				if(e.getMessage().contains("Failed to delete contact:java.lang.NullPointerException")){
					try {
						ServerApi.getFriendStatus(params[1]);
						return ret;
					} catch (Exception e1) {
						e1.printStackTrace();
						return ret;
					}
				}
			} catch (ApiException e) {
				e.printStackTrace();
				ret = e;
			} 
			return ret;
		}
		private void finishAfterAdd(){
			Intent data = new Intent();
            // Result codes 50227 after adding and 50312 after deleting tell the caller which
            // action finished; both carry addPosition.
            data.putExtra("sended",addPosition);
            setResult(50227, data);
            // Clearing friend makes onSendMessageClick return early until the activity closes.
            friend = null;
			finish();
		}
		private void finishAfterDelete(){
			Intent data = new Intent();
            data.putExtra("sended",addPosition);
            setResult(50312, data);
            friend = null;
			finish();
		}
		//执行完成之后拿到结果result
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			// The dialog is closed first so every branch below leaves no progress dialog open.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.cancel();
			}
			// A null result or cancelled task ends here with no change to the screen.
			if(isCancelled()||result==null){				
				Log.e("FriendInfo", "请求出错OR取消请求");
				return;
			}else if(result instanceof String){
				if(operation == TYPE_ADD_FRIEND){
					//添加申请成功
					Toast.makeText(getApplicationContext(), "你的邀请已发出", Toast.LENGTH_SHORT).show();
					NewFriendsMsgDao dao = new NewFriendsMsgDao(FriendInfoActivity.this);
					// Earlier invitation records for this chat username are removed, so one record
					// remains; it stores "friendUid,nickname,avatarUrl" as text and as reason.
					dao.deleteByUsername(userId);
					InviteMessage msg = new InviteMessage(userId, System.currentTimeMillis(), friendId+","+nickname+","+avatarUrl, InviteMessage.InvitationStatus.INVITEED);
					msg.setReason(friendId+","+nickname+","+avatarUrl);
					dao.insert(msg);
					finishAfterAdd();
				}else if(operation == TYPE_DELETE_FRIEND){
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					new FriendDao(FriendInfoActivity.this).deleteFriendByUid(friendId);
					// Removes the friend from the id map, then uses the removed entry's chat
					// username to clear the name map and invitation records.
					Friend mf = GXTApplication.getInstance().getFriendsById().remove(friendId);
					GXTApplication.getInstance().getFriendsById();
					if(mf!=null){
						GXTApplication.getInstance().getFriendsByName().remove(mf.getChatUsername());
						new NewFriendsMsgDao(FriendInfoActivity.this).deleteByUsername(mf.getChatUsername());
					}
					finishAfterDelete();
				}else if(operation == TYPE_EDIT_REMARK){
					// setFriendCustomName's String result becomes the new name on screen and in
					// the cached entry, which is then saved; the avatar is not reloaded.
					FriendInfoActivity.this.friend.setName((String)result);
					
					Friend mf = GXTApplication.getInstance().getFriendsByName().get(friend.getChatUsername());
					if(mf!=null){
						Log.e("Edit remark", (String)result);
						mf.setName((String)result);
						new FriendDao(FriendInfoActivity.this).updateFriend(mf);
					}
					updateViews(false);
					
				}
			}else if(result instanceof Friend){
				// Friend results come from load or refresh. The avatar reloads unless both URLs
				// are null or equal: "a.png" to "a.png" skips it, null to "b.png" or "b.png" to
				// null reloads.
				Friend f = (Friend) result;
				//刷新信息
				if((f.getAvatarUrl()==null && friend.getAvatarUrl()==null)
						|| (f.getAvatarUrl()!=null&& f.getAvatarUrl().equals(friend.getAvatarUrl()))){
					friend = f;
					updateViews(false);
				}else{
					friend = f;
					updateViews(true);
				}
				// Only refresh writes back to both maps and the database; an empty uid skips this,
				// and the name map is updated only for a non-empty chat username.
				if(operation == TYPE_REFRESH){
					if(friend.getUid()==null||friend.getUid().equals(""))
						return;
					Log.e("FriendInfoActivity", "Task post -->updata firned info");
					GXTApplication.getInstance().getFriendsById().put(friend.getUid(), friend);
					if(friend.getChatUsername()!=null && !"".equals(friend.getChatUsername())){
						GXTApplication.getInstance().getFriendsByName().put(friend.getChatUsername(), friend);
					}
					new FriendDao(FriendInfoActivity.this).updateFriend(friend);
				}
				
				
			}else if(result instanceof EaseMobException){
				EaseMobException e = (EaseMobException) result;
				String errorMessage = e.getMessage();
				//判断错误原因
				if(operation == TYPE_ADD_FRIEND){
					//添加失败
					Toast.makeText(getApplicationContext(), "添加失败",Toast.LENGTH_SHORT).show();
				}else if(errorMessage.contains("Failed to delete contact:java.lang.NullPointerException")){//删除时的空指针错误，按删除成功处理
					Log.e("FrinendInfo", "EaseMobException-->"+e.getErrorCode()+"   ,   "+e.getMessage()+"   ,  "+e.getCause());
					Toast.makeText(getApplicationContext(), "删除成功", Toast.LENGTH_SHORT).show();
					new FriendDao(FriendInfoActivity.this).deleteFriendByUid(friendId);
					Friend mf = GXTApplication.getInstance().getFriendsById().remove(friendId);
					GXTApplication.getInstance().getFriendsById();
					if(mf!=null){
						GXTApplication.getInstance().getFriendsByName().remove(mf.getChatUsername());
						new NewFriendsMsgDao(FriendInfoActivity.this).deleteByUsername(mf.getChatUsername());
					}
					finishAfterDelete();
				}
				
			}else if(result instanceof ApiException){
				ApiException e = (ApiException) result;
				// An invalid token is handed to the application; other server errors show their
				// message.
				if(ApiException.ERROR_CODE_TOKEN_INVALID==e.getErrorCode()){
					GXTApplication.getInstance().onTokenInvalid();
				}else{
					Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
				}
			}
			
		}
		
	}
	
}
