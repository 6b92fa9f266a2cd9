/*
 * Searches for users by keyword, shows the results as a paged list, and offers category entries
 * that open recommendation fragments. Typing, the search button or the keyboard's search action
 * calls search(), which resets paging and calls loadFriends(). loadFriends() starts a SearchTask
 * that fetches one page from ServerApi, and addResults() appends it to the shared friends list and
 * advances page. Scrolling to the bottom fetches the next page until a short page clears hasMore.
 * Row actions reuse SearchTask in an invitation mode: it calls ServerApi and EMContactManager,
 * saves an InviteMessage through NewFriendsMsgDao and marks the row's status.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.AddContactAdapter;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.FriendSearch;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.easemob.chat.EMContactManager;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用户
 */
public class SearchFriendFragment extends Fragment
{
    /**
     * Holds the keyword. loadFriends reads it each time it runs, so every page request uses the
     * box's current text.
     */
    private EditText searchEdit;
    private LinearLayout userLayout = null;
    private LinearLayout listWrapper = null;
    private RelativeLayout magicLayout = null;
    private RelativeLayout classmateLayout = null;
    private ListView listView = null;
    /**
     * The same list instance is handed to the adapter, so it is only ever changed in place and
     * then followed by notifyDataSetChanged; assigning a new list would detach it from the
     * adapter.
     */
    private List<FriendSearch> friends = null;
    private AddContactAdapter adapter = null;
    /**
     * Loading/error footer. It is removed once the last page arrives or the list is empty, and
     * search() adds it back.
     */
    private View footerView = null;
    private ImageButton searchButton;
    private View emptyView = null;
	/**
	 * Latest search or paging request. It is cancelled before a new one starts and when a category
	 * is opened.
	 */
	private SearchTask searchTask = null;
	/**
	 * Latest invitation request, kept apart from searchTask so that an invitation never cancels a
	 * search in progress.
	 */
	private SearchTask addTask = null;
    /**
     * Cleared when a page returns fewer than pageSize rows. After that, loadFriends(true) removes
     * the footer instead of requesting more.
     */
    private boolean hasMore = true;
    /**
     * Next page number sent to the server. addResults resets it to 1 for a new search and
     * increments it after each page.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_search_friend, container, false);

        // Must run before addFooterView below, because footerView stays null until it is inflated
        // here.
        initFooter();

        searchEdit = (EditText)view.findViewById(R.id.edit_note);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        searchEdit.setOnEditorActionListener(new SearchEditorActionListener());

        userLayout = (LinearLayout)view.findViewById(R.id.ll_user);
        listWrapper = (LinearLayout)view.findViewById(R.id.list_warpper);

        classmateLayout = (RelativeLayout)view.findViewById(R.id.classmate);
        magicLayout = (RelativeLayout)view.findViewById(R.id.magic);

        listView = (ListView)view.findViewById(R.id.ll_listview);
        emptyView = view.findViewById(R.id.nodata_tip);
        // The ListView shows this tip in place of the rows while the adapter is empty.
        listView.setEmptyView(emptyView);

        CategoryClickListener categoryListener = new CategoryClickListener();
        magicLayout.setOnClickListener(categoryListener);
        classmateLayout.setOnClickListener(categoryListener);

        searchButton = (ImageButton)view.findViewById(R.id.search);
        SearchClickListener searchClickListener = new SearchClickListener();
        searchButton.setOnClickListener(searchClickListener);
        
        userLayout.setClickable(true);
        userLayout.setOnClickListener(searchClickListener);

        friends = new ArrayList<FriendSearch>();

        adapter = new AddContactAdapter(friends, new ContactActionListener());
        // The footer is added before setAdapter, which older platform versions require. It is not
        // selectable, so item clicks only reach data rows.
        listView.addFooterView(footerView, null, false);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new SearchItemClickListener());
        listView.setOnScrollListener(new SearchScrollListener());

        // Chooses the category block's content from the logged-in account.
        showEntries();

        return view;
    }
    
    /**
     * Handles the return from FriendInfoActivity, which is started with request code 50227. That
     * activity reports the row index under "sended". Result code 50227 sets the row's status to
     * 11, and 50312 sets it to 12.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	
        if (requestCode == 50227 && resultCode == 50227)
        {
        	int position = data.getIntExtra("sended", 0);
        	friends.get(position).setStatus(11);
        	adapter.notifyDataSetChanged();
        }
        else if (requestCode == 50227 && resultCode == 50312)
        {
        	int position = data.getIntExtra("sended", 0);
        	friends.get(position).setStatus(12);
        	adapter.notifyDataSetChanged();
        }
    }

    /**
     * The category block is shown only when the account has username display on. User types 1 and
     * 2 get their own avatar and label strings; any other type hides the block.
     */
    private void showEntries()
    {
        if (!GXTApplication.getInstance().getAccount().isUsernameDisplay())
        {
        	userLayout.setVisibility(View.GONE);
        }
        else
        {
        	int userType = GXTApplication.getInstance().getAccount().getBaseUserType();
        	
        	ImageView avatar = (ImageView)magicLayout.findViewById(R.id.magic_avatar);
            TextView magicName = (TextView)magicLayout.findViewById(R.id.magic_name);
            TextView classmateName = (TextView)classmateLayout.findViewById(R.id.classmate_name);
             switch (userType)
             {
             case 1: 
            	 avatar.setImageResource(R.drawable.search_magic_ts);
                 magicName.setText(R.string.search_megic_ts);
                 classmateName.setText(R.string.search_classment);
                 break;
             case 2: 
            	 avatar.setImageResource(R.drawable.search_magic_ls);
                 magicName.setText(R.string.search_megic_ls);
                 classmateName.setText(R.string.search_megic_classment);
            	 break;
             default:
            	 userLayout.setVisibility(View.GONE);
            	 break;
             }
        }
    }

    /**
     * The footer is inflated without a parent, so it takes its layout params from the ListView
     * when added. It starts in the loading state.
     */
    private void initFooter()
    {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        footerView = (LinearLayout)inflater.inflate(R.layout.layout_footer, null);
        footerView.setVisibility(View.VISIBLE);

        setFooterState(true);
    }

    /**
     * true shows the progress bar with the loading tip; false hides the bar and shows the error
     * tip. The tip is visible either way, and each visibility check only skips a redundant set.
     */
    private void setFooterState(boolean isLoading)
    {
        if (isLoading)
        {
            ProgressBar progress = (ProgressBar)footerView.findViewById(R.id.progress_footer);
            if (progress.getVisibility() != View.VISIBLE)
            {
                progress.setVisibility(View.VISIBLE);
            }

            TextView tip = (TextView)footerView.findViewById(R.id.tip_footer);
            tip.setText(R.string.tip_loading_footer);
            if (tip.getVisibility() != View.VISIBLE)
            {
                tip.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            ProgressBar progress = (ProgressBar)footerView.findViewById(R.id.progress_footer);
            if (progress.getVisibility() != View.GONE)
            {
                progress.setVisibility(View.GONE);
            }

            TextView tip = (TextView)footerView.findViewById(R.id.tip_footer);
            tip.setText(R.string.tip_error_footer);
            if (tip.getVisibility() != View.VISIBLE)
            {
                tip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Switches between the result list and the category block. Showing results hides the block for
     * any nonzero user type. Hiding results restores it only for types 1 or 2 with username
     * display on, the same rule showEntries uses.
     */
    private void setResultVisible(boolean isVisible)
    {
    	int userType = GXTApplication.getInstance().getAccount().getBaseUserType();
        if (isVisible)
        {
            if (listWrapper.getVisibility() == View.GONE)
            {
                listWrapper.setVisibility(View.VISIBLE);
            }

            if (userType != 0 && userLayout.getVisibility() == View.VISIBLE)
            {
            	userLayout.setVisibility(View.GONE);
            }
        }
        else
        {
            if (listWrapper.getVisibility() == View.VISIBLE)
            {
                listWrapper.setVisibility(View.GONE);
            }

            if ((userType == 1 || userType == 2) && GXTApplication.getInstance().getAccount().isUsernameDisplay()
                    && userLayout.getVisibility() == View.GONE)
            {
            	userLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * An empty keyword only opens the alert activity with a prompt. Otherwise paging restarts at
     * page 1 and a non-refresh load runs, which replaces the list contents once it succeeds.
     */
    public void search(String keyword)
    {
        
        if (TextUtils.isEmpty(keyword))
        {
            startActivity(new Intent(getActivity(), AlertDialog.class).putExtra("msg",
                    "请输入用户名"));
            return;
        }
        
        setResultVisible(true);
        hasMore = true;
        page = 1;

        // A previous last page may have removed the footer. The count check puts it back without
        // adding it twice.
        if (listView.getFooterViewsCount() < 1)
        {
             listView.addFooterView(footerView, null, false);
        }

        loadFriends(false);

        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the result list was visible and is now hidden. Clearing the text
     * fires afterTextChanged, which also empties the list and resets page.
     */
    public boolean hideResults()
    {
        boolean result = false;

        if (listWrapper.getVisibility() == View.VISIBLE)
        {
            setResultVisible(false);
            searchEdit.setText("");

            result = true;
        }

        return result;
    }

    /**
     * Cancels the running search so only the newest request's result is applied. isRefresh true
     * means "append the next page". Example: after a first page of 10 rows, page is 2, and
     * scrolling to the bottom sends the current keyword with "2".
     */
    public void loadFriends(boolean isRefresh)
    {
        if (searchTask != null)
        {
        	searchTask.cancel(true);
        }

        // No more pages: drop the footer and send nothing.
        if (isRefresh && !hasMore)
        {
            listView.removeFooterView(footerView);
            return;
        }

        setFooterState(true);
        
        searchTask = new SearchTask(isRefresh);
        GXTApplication.getInstance().getAccount();
        searchTask.execute(searchEdit.getText().toString(), page + "");
    }

    class SearchEditorActionListener implements TextView.OnEditorActionListener
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // Only the IME search action is consumed; returning false for other actions leaves
            // them to the default handling.
            boolean isEnter = false;

            switch (actionId)
            {
                case EditorInfo.IME_ACTION_SEARCH:
                {
                    isEnter = true;

                    // Hides the soft keyboard before searching so the results are not covered.
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);

                    // The text is trimmed, so a query of only spaces reaches search() as empty and
                    // is rejected.
                    String key = v.getText().toString().trim();
                    search(key);
                    break;
                }
                default:
            }

            return isEnter;
        }
    }

    /**
     * Cancels any running search and, if username display is on, replaces R.id.search_content with
     * a recommendation fragment on the back stack. The magic row sends search_type 1 for type 1 or
     * 3 for type 2; any other view sends 2 or 4.
     */
    class CategoryClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {

            if (searchTask != null)
            {
            	searchTask.cancel(true);
            }

            User user = GXTApplication.getInstance().getAccount();
            if (user.isUsernameDisplay())
            {
            	int userType = user.getBaseUserType();
                Bundle bundle = new Bundle();
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack(null);
                
                switch(v.getId())
                {
                    case R.id.magic: 
                    	if (userType == 1)
	                    {
                    		RecommendFriendFragment fragment = new RecommendFriendFragment();
                    		bundle.putInt("search_type", 1);
                    		fragment.setArguments(bundle);
                    		transaction.replace(R.id.search_content, fragment, "organizational");
	                    }
                    	else if (userType == 2)
	                    {
                    		RecommendFriendFragment2 fragment = new RecommendFriendFragment2();
                    		bundle.putInt("search_type", 3);
                    		fragment.setArguments(bundle);
                    		transaction.replace(R.id.search_content, fragment, "recommend");
	                    }
	                    break;
                    
                    default:
                    	if (userType == 1)
	                    {
                    		RecommendFriendFragment fragment = new RecommendFriendFragment();
                    		bundle.putInt("search_type", 2);
                    		fragment.setArguments(bundle);
                    		transaction.replace(R.id.search_content, fragment, "organizational");
	                    }
                    	else if (userType == 2)
	                    {
                    		RecommendFriendFragment2 fragment = new RecommendFriendFragment2();
                    		bundle.putInt("search_type", 4);
                    		fragment.setArguments(bundle);
                    		transaction.replace(R.id.search_content, fragment, "recommend");
	                    }
	                    break;
                }
                transaction.commit();
            }
        }

    }

    /**
     * Receives per-row actions from the adapter as a position and an action code. Codes 12 and 14
     * send a friend invitation, 13 opens a single chat, and 15 opens an SMS invitation to the
     * row's phone number.
     */
    class ContactActionListener implements AddContactActivity.OnResultListener
    {

        @Override
        public void onResult(int position, int result)
        {
        	// Only one invitation runs at a time; a new action cancels the previous one.
        	if (addTask != null)
        	{
        		addTask.cancel(true);
        	}
        	FriendSearch friend = friends.get(position);
            switch (result)
            {
                case 12:
                case 14:
                {
                	addTask = new SearchTask(result, position);
                	User user = GXTApplication.getInstance().getAccount();
                	String userId = user.getUid();
                	String friendUserId = friend.getUserId();
                	String userName = friend.getChatUsername();
                	String nickName = user.getNickname();
                	String avatar = user.getAvatar();
                	String remark = friend.getUserName();
                	String friendAvatar = friend.getAvatar();
                	// requestFriends reads these parameters by index, so the order must match: own
                	// uid, friend user id, friend chat username, "nickname,avatar", remark, friend
                	// avatar. For example, uid "7" with nickname "A" and avatar "x" yields the
                	// reason "7,A,x" for addContact.
                	addTask.execute(userId, friendUserId, userName, nickName + "," + avatar, remark, friendAvatar);
                    break;
                }
                case 13:
                {
                	  Intent intent = new Intent(getActivity(),ChatActivity.class);
	            	  intent.putExtra("userId", friend.getChatUsername());
                      intent.putExtra("userName", friend.getUserName());
                      intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
		              startActivity(intent);
                    break;
                }
                
                case 15:
                {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + friend.getPhone()));
                    String name = GXTApplication.getInstance().getAccount().getUsername();
                    intent.putExtra("sms_body", name + "邀请您来到高校通与全班同学一起嗨聊！现在就去" + "http://download.example/");
                    startActivity(intent);
                    break;
                }
                
            }
        }
    }

    /**
     * Only afterTextChanged does any work.
     */
    class SearchTextWatcher implements TextWatcher
    {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }

        @Override
        public void afterTextChanged(Editable s)
        {
            // Trimmed text of length 0, for example "  ", counts as cleared. The search button is
            // disabled, results are hidden, the list is emptied and page goes back to 1.
            String text = s.toString().trim();
            if (text.length() < 1)
            {
                searchButton.setClickable(false);
                searchButton.setImageResource(R.drawable.search_off);
                setResultVisible(false);

                friends.removeAll(friends);
                adapter.notifyDataSetChanged();
                page = 1;
            }
            else
            {
                 searchButton.setClickable(true);
                 searchButton.setImageResource(R.drawable.search_on);
            }
        }

    }

    /**
     * Shared by the search button and the category wrapper. Only the search and maybe ids act; any
     * other id falls through to default.
     */
    class SearchClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            switch (v.getId())
            {
                case R.id.search:
                {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(),
                            InputMethodManager.RESULT_UNCHANGED_SHOWN);
                    // Reads the box directly because the clicked view is the button, not the edit
                    // field.
                    String key = searchEdit.getText().toString().trim();
                    search(key);
                    break;
                }
                case R.id.maybe:
                {
                    Log.i("测试", "可能认识的人");
                    Toast.makeText(v.getContext().getApplicationContext(), "可能认识的人", Toast.LENGTH_SHORT).show();
                    break;
                }

                default:
                    break;
            }
        }
    }

    /**
     * Copies the clicked row into a Friend and opens FriendInfoActivity for a result. No header
     * views are added, so position is also the index into friends, which is what onActivityResult
     * relies on.
     */
    public class SearchItemClickListener implements AdapterView.OnItemClickListener
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            Log.i("SearchFriendFragment", "ItemClickListener->postion-->" + position);
            FriendSearch friendSearch = (FriendSearch)parent.getAdapter().getItem(position);
            Friend friend = new Friend();
            friend.setName(friendSearch.getUserName());
            friend.setAvatarUrl(friendSearch.getAvatar());
            friend.setUid(friendSearch.getUserId());
            friend.setChatUsername(friendSearch.getChatUsername());
            friend.setUserDepartment(friendSearch.getDepartment());
            friend.setPhone(friendSearch.getPhone());
            friend.setNickName(friendSearch.getNickname());
            Intent i = new Intent();
            i.setClass(parent.getContext(), FriendInfoActivity.class);
            i.putExtra("friend", friend);
            i.putExtra("add_postion", position);
            i.putExtra("cateFrom", 20);
            i.putExtra("user_id", friend.getUid());
            // This request code must match the one checked in onActivityResult.
            startActivityForResult(i, 50227);

        }

    }

    /**
     * Loads the next page when scrolling stops with the last item visible.
     */
    class SearchScrollListener implements AbsListView.OnScrollListener
    {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState)
        {
            int lastVisiblePosition = view.getLastVisiblePosition();
            // getCount includes the footer. Example: 10 rows plus the footer gives count 11, so
            // the threshold is 10 and is reached once the footer is on screen.
            int count = view.getCount()-1;
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    && lastVisiblePosition >= count)
            {
                 Log.i("SearchFriendFragment", "ScrollListener-->onScrollStateChanged-->我又要加载新内容了");
                 loadFriends(true);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount)
        {

        }

    }
    
    /**
     * One task type serves two roles, chosen by the constructor. The boolean form keeps mode 0 and
     * fetches a search page. The int form carries action code 12 or 14 and sends an invitation.
     * The background result is a list, the string "succ" or a caught exception, and onPostExecute
     * dispatches on its type.
     */
    class SearchTask extends AsyncTask<String, Void, Object>
    {
    	private boolean isRefresh = false;
        /**
         * Sent as the page size, and also compared with each page's size to detect the last page.
         */
        private int pageSize = 10;
        public static final int DEFAULT_TYPE = 0;
        private int mode = DEFAULT_TYPE;
        private Dialog progressDialog = null;
        /**
         * friendAvatar, remark and userAccount are filled in the background and read by saveInvite
         * after completion.
         */
        private String friendAvatar = "";
        private String remark = "";
        private String userAccount = "";
        private int friendIndex = 0;

        public SearchTask(int mode, int friendIndex)
        {
        	this.mode = mode;
        	this.friendIndex = friendIndex;
        }
        
        public SearchTask(boolean isRefresh)
        {
            this.isRefresh = isRefresh;
        }

        @Override
        protected Object doInBackground(String... params)
        {
            return requestFriends(params);
        }

    	@Override
    	protected void onPreExecute() 
    	{
    		super.onPreExecute();
    		// Only invitation modes (10 and above) show this blocking, non-cancelable dialog.
    		if (mode >= 10)
    		{
    			android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
    	        View view = LayoutInflater.from(getActivity()).inflate(
    	                R.layout.layout_download_tip, null);
    	        TextView tips = (TextView) view.findViewById(R.id.tip_progress);
    	        tips.setText("正在操作,请稍候...");

    	        progressDialog = builder.create();
    	        progressDialog.setCanceledOnTouchOutside(false);
    	        progressDialog.setCancelable(false);
    	        progressDialog.show();
    	        // The content is set after show(), so the layout the builder installs when the
    	        // dialog is created does not replace it.
    	        progressDialog.setContentView(view);
    	        Log.i("SearchTask", "onclick onPreExecute");
    		}
    	}
        
        /**
         * For invitations, the server invitation runs first; if it throws, the EMContactManager
         * call is skipped. For searches, params[0] is the keyword and params[1] the page.
         * ApiException and EaseMobException are returned rather than thrown, so onPostExecute can
         * report them.
         */
        protected Object requestFriends(String... params)
        {
            Object result = null;

            try
            {
            	// 添加联系人
            	switch (mode)
                {
                case 12:
                case 14:
                {
                	ServerApi.sendFriendInvitation(params[1]);
                	EMContactManager.getInstance().addContact(params[2] , params[0] + ","+params[3]);
                	friendAvatar = params[5];
                	remark = params[4];
                	userAccount = params[2];
                	result = "succ";
                    break;
                }
                default:
                	 // 搜索联系人
                    result = ServerApi.searchFriends(params[0], params[1], pageSize + "");
                }
            }
            catch (ApiException ae)
            {
                result = ae;
                ae.printStackTrace();
            } catch (EaseMobException e) 
            {
            	result = e;
				e.printStackTrace();
			}

            return result;

        }
        
        /**
         * A new search clears the list and sets page to 1 before the increment, so page is 2 after
         * the first page. Example: a refresh returning 4 rows, fewer than 10, clears hasMore and
         * removes the footer. An empty list also drops the footer so the empty view stands alone.
         */
        private void addResults(List<FriendSearch> results)
        {
            if (!isRefresh)
            {
                friends.removeAll(friends);
                page = 1;
            }

            page++;
            friends.addAll(results);

            if (results.size() < pageSize)
            {
                hasMore = false;
                listView.removeFooterView(footerView);
            }

            if (friends.size() == 0)
            {
                listView.removeFooterView(footerView);
            }
        }
        
        /**
         * Replaces any stored invite for the same chat username with a new INVITEED record whose
         * reason is "username,remark,avatar", then sets the row's status to 11. The adapter
         * refresh in onPostExecute shows the change.
         */
        private void saveInvite(int friendIndex)
        {
        	NewFriendsMsgDao dao = new NewFriendsMsgDao(getActivity());
        	dao.deleteByUsername(userAccount);
        	  // 保存发出的好友邀请
        	InviteMessage msg = new InviteMessage(userAccount, System.currentTimeMillis(),userAccount + "," + remark + "," + friendAvatar,InviteMessage.InvitationStatus.INVITEED);
        	msg.setReason(userAccount  + "," + remark + "," + friendAvatar);
            dao.insert(msg);
            friends.get(friendIndex).setStatus(11);
        }

        @Override
        protected void onPostExecute(Object result)
        {
            super.onPostExecute(result);
            // The dialog is closed before the early returns below, so it never stays up after a
            // failed or detached request.
            if (progressDialog != null && progressDialog.isShowing() && getActivity() != null)
            {
            	progressDialog.cancel();
            }

            if (isCancelled() || result == null || getActivity() == null)
            {
                Log.e("SearchFriendFragment", "请求出错OR取消请求");
                return;
            }

            if (result instanceof ApiException)
            {
                ApiException ae = (ApiException)result;
                // An invalid token is passed to the application handler, and nothing else is
                // updated.
                if (ApiException.ERROR_CODE_TOKEN_INVALID == ae.getErrorCode())
                {
                    Log.d("SearchFriendFragment", ae.getErrorMessage());
                    GXTApplication.getInstance().onTokenInvalid();
                    return;
                }
   
                // Invitation errors are shown as a toast. Search errors go through addResults with
                // an empty list, so a new search is emptied and paging ends.
                if (mode >= 10)
                {
	                Toast.makeText(getActivity(), ae.getErrorMessage(), Toast.LENGTH_SHORT)
	                        .show();
                }
                else
                {
                	addResults(new ArrayList<FriendSearch>());
                }
                setFooterState(false);
            }
            else if (result instanceof EaseMobException)
            {
            	// A contact-manager failure is reported only for action 14; for 12 nothing is
            	// shown.
            	if (mode == 14)
            	{
            		Toast.makeText(getActivity(), "添加失败", Toast.LENGTH_SHORT).show();
            	}
            }
            else
            {
            	// Mode below 10 means the result is a page of search rows; otherwise the
            	// invitation succeeded and is recorded locally.
            	if (mode < 10)
                {
	                List<FriendSearch> results = (List<FriendSearch>)result;
	
	                addResults(results);
                }
                else if (mode >= 10)
                {
                	saveInvite(friendIndex);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }
}
