/*
 * Builds the "me" screen, a list that starts with the account's profile card, then the settings
 * entries, then app recommendations. It also drives avatar changes. Recommendations come first
 * from the local cache and are refreshed by a server task started on attach; that result replaces
 * the cache and rebuilds the recommendation entries. An avatar change goes through camera or
 * gallery, an optional crop, then an upload. The returned URL updates the database, the account,
 * the cached file name and the profile card. The adapter shares the items list, so every change
 * ends with notifyDataSetChanged.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.MeInfoAdapter;
import cn.ralvirel.gxt.chat.adapter.model.MeInfo;
import cn.ralvirel.gxt.chat.adapter.model.MeListItem;
import cn.ralvirel.gxt.chat.adapter.model.Recommend;
import cn.ralvirel.gxt.chat.adapter.model.Setting;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.RecommendDao;
import cn.ralvirel.gxt.chat.db.UserDao;
import cn.ralvirel.gxt.chat.utils.PhotoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * “我”
 */
public class MeFragment extends Fragment{

	private ListView listView = null;
	private MeInfoAdapter adapter = null;
	private List<MeListItem> items = null;
	private List<MeListItem> recommendItems = null;
	private ProgressDialog progressDialog;
	/**
	 * Request code for UserInfoActivity. On RESULT_OK, onActivityResult refreshes the profile
	 * card's name and nickname line.
	 */
	public static final int REQUEST_USER_INFO = 15571;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_me, container, false);
		listView = (ListView)view.findViewById(R.id.listview_me);

		items = new ArrayList<MeListItem>();
		recommendItems = new ArrayList<MeListItem>();

		// The adapter holds this same items list, so adding to or removing from items shows on
		// screen after notifyDataSetChanged.
		adapter = new MeInfoAdapter(items,new AvatarPickerListener());

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new MenuItemClickListener());

		buildMenuItems();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)){
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking start, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MeFragment");
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MeFragment");
	}
	private void buildMenuItems(){
		GXTApplication app = GXTApplication.getInstance();
		User account = app.getAccount();
		Resources res = getResources();
		MeInfo meInfo = new MeInfo(account.getAvatar(), 
				account.getDisplayName(), 
				"手机号："+account.getPhone(), 
				res.getString(R.string.nickname)+account.getNickname());
		MeListItem meItem = new MeListItem(meInfo);
		// The profile card is added first. The upload and user-info handlers rely on it staying at
		// index 0.
		items.add(meItem);
		
		// The authentication entry appears only when the account has isUsernameDisplay() set. Its
		// category 4 opens AuthenActivity.
		if(account.isUsernameDisplay()){
			Setting authenSetting = new Setting(R.drawable.me_authen,"高校通实名认证 - ",4);
			MeListItem setItem2 = new MeListItem(authenSetting);
			items.add(setItem2);
		}
		
		// Category 1 is the entry that opens SettingActivity.
		Setting setting = new Setting(R.drawable.me_setting,"设置",1);
		MeListItem setItem = new MeListItem(setting);
		items.add(setItem);
		
		// Cached recommendations go after the fixed entries.
		loadCachedRecommend();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The recommend task fetches the application list without a progress dialog.
		AvatarUploadTask task = new AvatarUploadTask(AvatarUploadTask.TYPE_RECOMMEND);
		task.execute();
		
	}
	
	/**
	 * 加载缓存推荐
	 */
	public void loadCachedRecommend(){
		RecommendDao dao = new RecommendDao(getActivity());
		// Reads the database on the calling thread.
		List<Recommend> list = dao.getAll();
		showRecommend(list);
	}
	
	/**
	 * 显示推荐列表
	 * @param list
	 */
	public void showRecommend(List<Recommend> list){
		// Drops the previous recommendation entries before rebuilding. Without this, showing the
		// cache and then the server list would list every recommendation twice.
		items.removeAll(recommendItems);
		recommendItems.clear();
		
		for (int i = 0; i < list.size(); i++) {
			Recommend recommend = list.get(i);
			// Only the first recommendation gets category 1; the others keep the category they
			// came with.
			if(i == 0){
				recommend.setCategory(1);
			}
			MeListItem meListItem = new MeListItem(recommend);
			recommendItems.add(meListItem);
		}
		// Appended at the end, so the profile card and settings entries keep their positions.
		items.addAll(recommendItems);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 拍照
	 */
	final void takePhoto() {
		// Request 9302 is handled in onActivityResult by starting the crop step.
		if (PhotoUtils.canPickPhoto(getActivity()))
			startActivityForResult(PhotoUtils.getCameraIntent(GXTApplication.getInstance().getAccount().getUid()), 9302);
	}
	
	/**
	 * 图库选择图片
	 */
	final void pickPhoto() {
		// Request 9301 skips the crop and goes straight to upload.
		if (PhotoUtils.canPickPhoto(getActivity()))
			startActivityForResult(PhotoUtils.getGalleryIntent(GXTApplication.getInstance().getAccount().getUid(), 300), 9301);
	}
	
	
	class AvatarPickerListener implements View.OnClickListener{
		/**
		 * Kept so MePhotoDialogListener can reach takePhoto and pickPhoto.
		 */
		final MeFragment fragment = MeFragment.this;

		private AvatarPickerListener(){}

		@Override
		public void onClick(View v) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			// Index 0 is the camera and index 1 is the gallery, matching MePhotoDialogListener.
			builder.setItems(new String[] { "拍照", "图库" }, new MePhotoDialogListener(this));
			AlertDialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
		}
	}
	
	/**
	 * 点击-item
	 */
	class MenuItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Dispatches first on the list item type. Settings entries then dispatch on their own
			// category: 1 opens settings, 4 opens authentication, and 2 or 3 show a "not yet
			// available" toast.
			int category = items.get(position).getCategory();
			
			if(category == MeListItem.TYPE_SETTING){
				Setting setting = (Setting)items.get(position).getItem();
				Log.d("MeFragment", "-->"+setting.getCategory());
				if(setting.getCategory() == 1){
					Intent intent = new Intent();
					intent.setClass(getActivity(),SettingActivity.class);
					startActivityForResult(intent, 12231);
				}else if(setting.getCategory() == 4){
					Intent intent = new Intent();
					intent.setClass(getActivity(),AuthenActivity.class);
					startActivityForResult(intent, 12231);
				}else if(setting.getCategory() == 2){
					Toast.makeText(getActivity(), "暂未开通此功能，敬请期待！", Toast.LENGTH_SHORT).show();
				}else if(setting.getCategory() == 3){
					Toast.makeText(getActivity(), "暂未开通此功能，敬请期待！", Toast.LENGTH_SHORT).show();
				}
			}else if(category == MeListItem.TYPE_RECOMMEND){
				Intent intent = new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra(WebActivity.EXTRA_TITLE, "应用推荐");
				Recommend recommend = (Recommend)items.get(position).getItem();
				// A recommendation opens its content URL in WebActivity.
				intent.putExtra(WebActivity.EXTRA_URL, recommend.getContentUrl());
				startActivity(intent);
			}else if(category == MeListItem.TYPE_ME){
				Intent intent = new Intent();
				intent.setClass(getActivity(), UserInfoActivity.class);
				// Started for a result so that edits made in UserInfoActivity can be reflected on
				// the profile card.
				startActivityForResult(intent, REQUEST_USER_INFO);
			}
		}
	}
	

	/**
	 * One task class handles two jobs, chosen by type. An upload takes the image path as
	 * params[0]; a recommend fetch takes no params. The result is a String avatar URL, a List of
	 * Recommend, or the ApiException that was caught.
	 */
	public class AvatarUploadTask extends AsyncTask<String,Void,Object> {
			public static final int TYPE_UPLOAD = 0;
			public static final int TYPE_RECOMMEND = 1;
			String token = GXTApplication.getInstance().getAccount().getUid();
			
			@Override
			protected Object doInBackground(String... params) {
				return fetchInBackground(params);
			}
			
			/**
			 * The no-argument constructor, used after photo picking, keeps this default upload
			 * type.
			 */
			private int type = TYPE_UPLOAD;
			public AvatarUploadTask(){}
			public AvatarUploadTask(int type){
				this.type = type;
			}
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Only uploads show a dialog. It is created once, kept in the fragment's field and
				// reused for later uploads.
				if(type != TYPE_RECOMMEND){
					if(progressDialog == null){
						progressDialog = new ProgressDialog(getActivity());
						progressDialog.setMessage("正在上传");
					}
					progressDialog.show();
				}
			}
			
			protected Object  fetchInBackground(String... params) {
				Object object = null;
				try {
					switch (type) {
						case TYPE_RECOMMEND:
							object = ServerApi.getApplications();
							break;
						case TYPE_UPLOAD:
						// Any type other than TYPE_RECOMMEND falls through to upload.
						default:
							object = ServerApi.uploadAvatar(params[0]);
							break;
					}
				} catch (ApiException e) {
					// The exception is returned rather than thrown so onPostExecute can handle it
					// on the UI thread.
					object = e;
					e.printStackTrace();
				}
				
				return object;

			}
			@Override
			protected void onPostExecute(Object result) {
				super.onPostExecute(result);
				// Stops when cancelled, when the result is empty, or when the fragment is
				// detached. Toasts and the DAOs below need getActivity().
				if(isCancelled() || (result == null) || getActivity() == null){
					Log.e("RecommendFriendFragment", "请求出错OR取消请求");
					return;
				}
				// Dismissed for either task type whenever the dialog exists.
				if(progressDialog != null){
					progressDialog.dismiss();
				}
				if(result instanceof ApiException){
					ApiException apiException  = (ApiException)result;
					// Code 1002 calls onTokenInvalid for either task type. Other errors toast only
					// for uploads.
					if(ApiException.ERROR_CODE_TOKEN_INVALID == apiException.getErrorCode()){
						Log.d("SearchFriendFragment", apiException.getErrorMessage());
						GXTApplication.getInstance().onTokenInvalid();
					}else{
						// Recommendation failures other than an invalid token stay silent.
						if(TYPE_RECOMMEND != type){
							Toast.makeText(getActivity(), apiException.getErrorMessage(), Toast.LENGTH_SHORT).show();
						}
					}
				}else if(result != null && result instanceof String){
					//上传头像成功
					Log.e("MeFragment", "头像返回值---->"+result);
					// A String result is the new avatar URL returned by the server.
					String avatarUrl = (String)result;
					// 头像文件以URL的hashCode命名缓存
					String uid = GXTApplication.getInstance().getAccount().getUid();
					File file = new File(PhotoUtils.getAvatarPath(uid));
					// The cached copy is named String.valueOf(avatarUrl.hashCode()), a decimal int
					// that may carry a minus sign, and lives under GXTApplication.picsPath.
					String newFilePath = String.valueOf(avatarUrl.hashCode());
					File netImageFile = new File(GXTApplication.picsPath, newFilePath);
					UserDao dao = new UserDao(getActivity());
					// Passes the application's nickname along with the new URL.
					dao.updateAvatarUrl(GXTApplication.getInstance().getNickname(), avatarUrl);
					GXTApplication.getInstance().getAccount().setAvatar(avatarUrl);
					// 将本地头像文件重命名为以URL命名的文件
					file.renameTo(netImageFile);
					
					// Index 0 is the profile card because buildMenuItems adds it first and
					// showRecommend only appends.
					MeInfo meInfo = (MeInfo)items.get(0).getItem();
					meInfo.setPhoto(avatarUrl);
					adapter.notifyDataSetChanged();
				}else if(result != null && result instanceof List){
					Log.e("MeFragment", "推荐更新城成功---->"+result);
					// The list is saved first so that the next loadCachedRecommend shows it.
					List<Recommend> list = (List<Recommend>)result;
					RecommendDao dao = new RecommendDao(getActivity());
					dao.replaceAll(list);
					
					showRecommend(list);
				}
			}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String uid = GXTApplication.getInstance().getAccount().getUid();
		// Camera result 9302 leads to crop 9303, then upload. Gallery result 9301 goes straight to
		// upload.
		if (requestCode == 9302) {// 拍照返回
			if (resultCode == Activity.RESULT_OK) {
				// 切割头像
				startActivityForResult(PhotoUtils.getCropIntent(uid, 300), 9303);
			}

		} else if (requestCode == 9303 || requestCode == 9301) {
			if (resultCode == Activity.RESULT_OK) {
				AvatarUploadTask task = new AvatarUploadTask();
				// The upload reads the file at getAvatarPath(uid), the same file the success
				// branch later renames.
				task.execute(PhotoUtils.getAvatarPath(GXTApplication.getInstance().getAccount().getUid()));
			}
		}else if(requestCode == REQUEST_USER_INFO &&  resultCode == Activity.RESULT_OK){
			// Only the name and nickname line are refreshed. The phone line and avatar stay as
			// they were.
			MeInfo meInfo = (MeInfo)items.get(0).getItem();
			meInfo.setQrcode(getString(R.string.nickname) + GXTApplication.getInstance().getAccount().getNickname());
			meInfo.setName(GXTApplication.getInstance().getAccount().getDisplayName());
			adapter.notifyDataSetChanged();
		}

		super.onActivityResult(requestCode, resultCode, data);
	}
}
