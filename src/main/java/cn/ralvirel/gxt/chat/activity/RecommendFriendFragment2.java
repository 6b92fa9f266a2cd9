/*
 * Shows a paged list of suggested contacts, picked by the search type and organization id passed
 * in the fragment arguments, and lets the user open a profile, add a contact, chat or send a text.
 * onActivityCreated starts the first page request and sets up the list. FriendListScrollListener
 * calls loadMore when scrolling stops at the end of the list. Each RecommendTask page result is
 * added to friendList, which moves pageIndex forward and clears hasMore when a page comes back
 * short. Row actions from the adapter come back through ContactActionListener, which starts an
 * add-contact RecommendTask or launches an intent.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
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

public class RecommendFriendFragment2 extends Fragment
{
    public static final String EXTRA_SEARCH_TYPE="search_type";
    public static final String EXTRA_ORGANIZATION="search_organiztional";

    /**
     * Values for EXTRA_SEARCH_TYPE. Each one picks both the title in onCreateView and the server
     * call in requestInBackground. Any other value, including TYPE_DEFAULT and the 0 that getInt
     * returns when the argument is missing, takes the default branch in both places.
     */
    public static final  int  TYPE_CLASSMATE = 1;
    public static final  int  TYPE_SCHOOL    = 2;
    public static final  int  TYPE_TEACHER    = 3;
    public static final  int  TYPE_DEFAULT   = 4;

    private int searchType=TYPE_CLASSMATE;


    /**
     * hasMore, and pageIndex (the next page to ask for, starting at 1), change only in
     * appendFriends. A failed or cancelled request therefore asks for the same page again next
     * time.
     */
    private boolean hasMore=true;
    /*-------------朋友相关-----------------------------*/
    private int  pageIndex=1;
    /**
     * Backing list shared with friendAdapter. Row positions from the list and from item clicks
     * index it directly, because the only extra view is the footer, which sits after every row.
     */
    private List<FriendSearch> friendList=null;
    /*------------------------------------------------*/

    private View backView=null;
    private ListView  listView=null;

    /**
     * Footer that shows loading or error text. It is taken out of the list once no more data is
     * expected or the list turns out empty.
     */
    private View footerView=null;
    private View emptyView=null;

    private AddContactAdapter friendAdapter=null;

    /**
     * Paging and add-contact requests have separate task fields, so each one cancels only its own
     * earlier run and never the other kind.
     */
    private RecommendTask loadTask=null;
    private RecommendTask addContactTask=null;
    /**
     * Stays "-1" when the argument is absent. It is only sent with the TYPE_SCHOOL and
     * TYPE_CLASSMATE member queries.
     */
    private String organizationId="-1";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_recommend_friend, container, false);
        // Built before the list is set up, and starts in the loading state.
        addFooter(inflater);

        TextView titleView=(TextView)  root.findViewById(R.id.title_text);

        backView = root.findViewById(R.id.recommend_back);
        backView.setOnClickListener(new RecommendBackClickListener());
        listView=(ListView) root.findViewById(R.id.ll_listview);

        searchType=getArguments().getInt(EXTRA_SEARCH_TYPE);
        organizationId=getArguments().getString(EXTRA_ORGANIZATION);
        if(organizationId==null)
        {
            organizationId="-1";
        }
        switch (searchType)
        {
            case TYPE_CLASSMATE:
                titleView.setText(R.string.search_megic_ts);
                break;
            case TYPE_SCHOOL:
                titleView.setText(R.string.search_classment);
                break;
            case TYPE_TEACHER:
                titleView.setText(R.string.search_megic_ls);
                break;
            default:
                titleView.setText(R.string.search_megic_classment);
        }

        emptyView=root.findViewById(R.id.nodata_tip);
        Log.w("RecommendFriendFragment", "onCreateView");
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page request starts before friendList is created. This works because
        // onPostExecute runs on the main thread, so it cannot run until this method has returned.
        if (loadTask != null) loadTask.cancel(true);
        loadTask = new RecommendTask();
        loadTask.execute(pageIndex+"");
        emptyView.setVisibility(View.GONE);
        friendList=new ArrayList<FriendSearch>();

        friendAdapter=new AddContactAdapter(friendList,new ContactActionListener());
        // The footer is added before setAdapter and marked as not selectable, so tapping it does
        // not reach SearchFriendItemClickListener.
        listView.addFooterView(footerView,null,false);
        listView.setAdapter(friendAdapter);
        listView.setOnItemClickListener(new SearchFriendItemClickListener());
        listView.setOnScrollListener(new FriendListScrollListener());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 50227 matches the one used in SearchFriendItemClickListener. Result 50227
        // sets the row's status to 11 and result 50312 sets it to 12. The row is the position in
        // the "sended" extra, which is 0 when that extra is missing.
        if(requestCode==50227&&resultCode==50227){
            int position=intent.getIntExtra("sended", 0);
            friendList.get(position).setStatus(11);
            friendAdapter.notifyDataSetChanged();
        }
        else if(requestCode==50227&&resultCode==50312){
            int position=intent.getIntExtra("sended", 0);
            friendList.get(position).setStatus(12);
            friendAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 初始化footerView
     */
    private void addFooter(LayoutInflater inflater)
    {
        footerView  = (LinearLayout) inflater.inflate(R.layout.layout_footer,null);
        footerView.setVisibility(LinearLayout.VISIBLE);
        showFooterLoading(true);
    }

    /**
     * 显示或隐藏加载进度条
     * @param flag  true显示;false隐藏
     */
    private void showFooterLoading(boolean flag)
    {
        ProgressBar pb;
        TextView tv;
        // true shows the spinner with the loading text. false hides the spinner and shows the
        // error text in the same spot.
        if(flag)
        {
            pb=(ProgressBar)footerView.findViewById(R.id.progress_footer);
            if(pb.getVisibility()!=View.VISIBLE)   pb.setVisibility(View.VISIBLE);
            tv=(TextView)footerView.findViewById(R.id.tip_footer);
            tv.setText(R.string.tip_loading_footer);
            if(tv.getVisibility()!=View.VISIBLE)  tv.setVisibility(View.VISIBLE);
        }
        else
        {
            pb=(ProgressBar)footerView.findViewById(R.id.progress_footer);
            if(pb.getVisibility()!=View.GONE)   pb.setVisibility(View.GONE);
            tv=(TextView)footerView.findViewById(R.id.tip_footer);
            tv.setText(R.string.tip_error_footer);
            if(tv.getVisibility()!=View.VISIBLE)  tv.setVisibility(View.VISIBLE);
        }
    }
    /**
     * 加载更多
     */
    public void loadMore()
    {

        // Any page request still running is cancelled first. Since pageIndex has not moved, the
        // new task asks for the same page again.
        if (loadTask != null) loadTask.cancel(true);
        if (!hasMore)
        {
            /*--没有更多的数据，不用加载更多--*/
            listView.removeFooterView(footerView);
        }
        else
        {
            showFooterLoading(true);
            loadTask = new RecommendTask();
            loadTask.execute(pageIndex+"");
        }
    }
    /**
     * 搜索朋友列表项点击
     */
    public class SearchFriendItemClickListener implements AdapterView.OnItemClickListener
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.i("SearchFriendFragment","ItemClickListener->postion-->"+position);
            // Reads the row through the list's own adapter. A position here is also valid as an
            // index into friendList.
            FriendSearch sf=(FriendSearch)parent.getAdapter().getItem(position);
            Friend friend=new Friend();
            friend.setName(sf.getUserName());
            friend.setAvatarUrl(sf.getAvatar());
            friend.setUid(sf.getUserId());
            friend.setChatUsername(sf.getChatUsername());
            friend.setUserDepartment(sf.getDepartment());
            friend.setPhone(sf.getPhone());
            friend.setNickName(sf.getNickname());

            Intent intent=new Intent();
            intent.setClass(parent.getContext(), FriendInfoActivity.class);
            intent.putExtra("friend",friend);
            // Goes with request code 50227. The result handler reads a row position back from a
            // different extra, "sended".
            intent.putExtra("add_postion",position);
            intent.putExtra("cateFrom", 20);
            intent.putExtra("user_id",friend.getUid());

            startActivityForResult(intent, 50227);
        }
    }
    /**
     * 加载朋友任务，主要负责分页
     */
    class RecommendTask extends AsyncTask<String,Void,Object> {
        /**
         * A mode of ACTION_ADD or higher marks an add-contact task, which shows a blocking dialog.
         * The default mode, 0, loads one page of friends.
         */
        public static final int ACTION_ADD=10;
        public static final int ACTION_APPLY=11;
        /**
         * Sent to the server as the page size. appendFriends also compares each result's size
         * against it to detect the last page.
         */
        private int pageSize=10; //每一页的大小
        private  int mode=0;
        /**
         * Index in friendList of the row whose status changes after a successful add.
         */
        private  int  offset=0; /*多用于定位，比如添加联系人时在列表中有offset,之后将改变状态改的是该下标对应的对象*/

        private Dialog progressDialog=null;
        public RecommendTask()
        {

        }
        public RecommendTask(int mode,int offset) {
            this.mode=mode;
            this.offset=offset;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog cannot be dismissed by the user. onPostExecute closes it once the request
            // finishes.
            if(mode>=RecommendTask.ACTION_ADD){
                AlertDialog.Builder dialogBuilder=new AlertDialog.Builder(getActivity());
                View    dialogView=LayoutInflater.from(getActivity()).inflate(R.layout.layout_download_tip, null);
                TextView tv=(TextView)dialogView.findViewById(R.id.tip_progress);
                tv.setText("正在操作,请稍候...");
                progressDialog=dialogBuilder.create();
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
                progressDialog.setContentView(dialogView);
                Log.i("RecommendTask","onclick onPreExecute");
            }
        }
        @Override
        protected Object doInBackground(String... params) {


            return requestInBackground(params);
        }

        protected Object requestInBackground(String... params)
        {
            Object ret=null;
            try {
                // Add mode expects these params: [0] own uid, [1] target user id, [2] target chat
                // username, [3] own "nickname,avatar", [4] target name, [5] target avatar. The
                // contact request's reason becomes "uid,nickname,avatar". The server invitation
                // goes first, and if it throws, addContact is never called.
                if(mode>=ACTION_ADD){
                    ServerApi.sendFriendInvitation(params[1]);
                    EMContactManager.getInstance().addContact(params[2],params[0]+","+params[3]);
                    // These fields are written here on the worker thread. saveInvitedFriend reads
                    // them in onPostExecute, which AsyncTask runs after doInBackground returns.
                    targetAvatar=params[5];
                    targetName=params[4];
                    targetChatUsername=params[2];
                    ret="succ";
                }else{
                    // The server call follows searchType: TYPE_TEACHER calls getTeachers,
                    // TYPE_SCHOOL getStudentOrganMembers, TYPE_CLASSMATE getWorkmateOrganMembers,
                    // and anything else getClassmates.
                    switch (searchType)
                    {
                        case TYPE_TEACHER:
                            ret= ServerApi.getTeachers(params[0],pageSize+"");
                            break;
                        case TYPE_SCHOOL:
                            ret=ServerApi.getStudentOrganMembers(organizationId,params[0],pageSize+"");
                            break;
                        case TYPE_CLASSMATE:
                            ret=ServerApi.getWorkmateOrganMembers(organizationId,params[0],pageSize+"");
                            break;
                        default:
                            ret=ServerApi.getClassmates(params[0],pageSize+"");
                            break;
                    }
                }

            }  catch (ApiException e) {
                ret= e;
                e.printStackTrace();
            } catch (EaseMobException e) {
                ret=e;
                e.printStackTrace();
            }
            return ret;
        }

        /**
         * 将加载的朋友加入到列表中
         * @param data
         */
        private void appendFriends(List<FriendSearch> data)
        {
            // For example, with pageSize 10, pages of 10 and then 7 rows leave pageIndex at 3 and
            // clear hasMore after the second page. A first page of 0 rows also removes the footer
            // and shows emptyView.
            pageIndex++;  //分页编号加一
            friendList.addAll(data);
            if(data.size()<pageSize)  //页数据不足，说明没有更多数据了
            {
                hasMore=false;
                listView.removeFooterView(footerView);
            }
            if(friendList.size()==0){ /*如果没数据*/
                listView.removeFooterView(footerView);
                listView.setEmptyView(emptyView);
            }
        }
        private  String targetAvatar="";
        private  String targetName="";
        private  String targetChatUsername="";
        /**
         * Removes any earlier record for targetChatUsername first, so each user keeps a single
         * invitation row. The id uses the same comma layout as the message text. Finally it marks
         * row pos with status 11.
         */
        private void saveInvitedFriend(int pos){
            NewFriendsMsgDao  newFriendsMsgDao=new NewFriendsMsgDao(getActivity());
            newFriendsMsgDao.deleteByUsername(targetChatUsername);
            InviteMessage msg=new InviteMessage(targetChatUsername,System.currentTimeMillis(),targetChatUsername+","+targetName+","+targetAvatar,
                    InviteMessage.InvitationStatus.INVITEED);
            msg.setReason(targetChatUsername+","+targetName+","+targetAvatar);
            newFriendsMsgDao.insert(msg);
            friendList.get(pos).setStatus(11);
        }
        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // The dialog is closed only while the activity is still attached.
            if(progressDialog!=null&&progressDialog.isShowing()&& getActivity()!=null){
                progressDialog.cancel();
            }
            // Returning early skips notifyDataSetChanged and leaves the footer as it was.
            if (isCancelled()||result==null|| getActivity()==null)
            { /*请求失败时*/
                Log.e("RecommendFriendFragment", "请求出错OR取消请求");
                return;
            }

            if (result instanceof ApiException)
            {
                ApiException e = (ApiException) result;
                // An invalid token is handed to the application. Other API errors show a toast,
                // but only for add-contact tasks.
                if(ApiException.ERROR_CODE_TOKEN_INVALID == e.getErrorCode())
                {
                    Log.d("RecommendFriendFragment",e.getErrorMessage());
                    GXTApplication.getInstance().onTokenInvalid();
                }
                else if(mode>=RecommendTask.ACTION_ADD) Toast.makeText(getActivity(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // The footer switches to the error text for API errors in both modes.
                showFooterLoading(false);

                Log.e("RecommendFriendFragment", "result error:" + e.getErrorMessage());
            }else if(result instanceof  EaseMobException){
                if(mode>=RecommendTask.ACTION_ADD) {
                    Toast.makeText(getActivity(),"添加失败",Toast.LENGTH_SHORT).show();
                }
            }
            else{
                // A successful page result is added to the list. A successful add records the
                // invitation and marks row offset with status 11.
                if(mode<RecommendTask.ACTION_ADD) {
                    appendFriends((List<FriendSearch>) result);
                }else if(mode>=RecommendTask.ACTION_ADD){
                    saveInvitedFriend(offset);
                }
            }
            friendAdapter.notifyDataSetChanged();
        }
    }
    /**
     * 列表滚动监听器，主要是当用户滚动到最下面的时候，再激发loadMore()方法
     */
    class FriendListScrollListener implements AbsListView.OnScrollListener
    {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            int lastViewItem=view.getLastVisiblePosition();
            // The count includes the footer while it is attached. With 10 rows and the footer,
            // itemCount is 10, so loading starts when the footer is on screen and scrolling has
            // stopped.
            int itemCount=view.getCount()-1;

            if(scrollState==AbsListView.OnScrollListener.SCROLL_STATE_IDLE&&lastViewItem>=itemCount)
            {
                Log.i("SearchFriendFragment","ScrollListener-->onScrollStateChanged-->我又要加载新内容了");
                loadMore();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
    /**
     * 返回按纽监听器
     */
    class RecommendBackClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View v) {
            // Goes back by popping the host activity's fragment back stack.
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }
    class ContactActionListener implements AddContactActivity.OnResultListener{

        @Override
        public void onResult(int offset,int mode) {
            // Only an earlier add-contact task is cancelled. Paging keeps running.
            if (addContactTask != null) addContactTask.cancel(true);
            FriendSearch fs=friendList.get(offset);
            switch (mode){
                // Action codes 12 and 14 both start a task with mode 12, which is at least
                // ACTION_ADD. The params are in the order requestInBackground reads them.
                case 12:
                case 14: /*可添加操作*/
                    addContactTask = new RecommendTask(12,offset);
                    User  account= GXTApplication.getInstance().getAccount();
                    addContactTask.execute(new String[]{account.getUid(),fs.getUserId(),fs.getChatUsername(),account.getNickname()+","+account.getAvatar(),fs.getUserName(),fs.getAvatar()});
                    break;
                case 13: //发消息
                    // Opens a one-to-one chat with the row's chat username.
                    Intent intent = new Intent(getActivity(), ChatActivity.class);
                    intent.putExtra("userId",fs.getChatUsername());
                    intent.putExtra("userName", fs.getUserName());
                    intent.putExtra("chatType", ChatActivity.CHATTYPE_SINGLE);
                    startActivity(intent);
                    break;
                case 15://发送短信
                    // Opens an SMS composer to the row's phone number. The body is an invitation
                    // message that includes the current account's username.
                    Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("smsto:" + fs.getPhone()));
                    User u = GXTApplication.getInstance().getAccount();
                    String name = u.getUsername();
                    sendIntent.putExtra(
                            "sms_body",
                            name + "邀请您来到高校通与全班同学一起嗨聊！现在就去"
                                    + "http://app.download.example/");
                    startActivity(sendIntent);
                    break;
                default:
                    break;
            }

        }
    }
}
