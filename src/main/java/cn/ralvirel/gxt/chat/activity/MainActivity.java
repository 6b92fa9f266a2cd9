package cn.ralvirel.gxt.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.FriendDao;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.db.NewFriendsMsgDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.InviteMessage;

import com.easemob.EMConnectionListener;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.EMNotifier;
import com.easemob.chat.GroupChangeListener;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.easemob.util.EMLog;

import java.util.List;
import java.util.UUID;

/**
 * Main screen with four tabs. It also takes chat SDK broadcasts and listener callbacks for
 * messages, contacts, groups and the connection, and handles being logged out by another sign-in.
 */
public class MainActivity extends BaseActivity {
    protected static final String TAG = "MainActivity";
    
    private TextView unreadMsgNumber;
    TextView unreadContactsNumber;
    private boolean isConflict = false;

    private Button[] tabButtons;
    private Fragment[] fragments;
    int currentTab;

    ConversationHistoryFragment conversationFragment;

    ContactListFragment contactsFragment;

    private AroundFragment aroundFragment;

    private MeFragment settingFragment;

    private NewMessageReceiver newMessageReceiver;

    private NewFriendsMsgDao invitationDao;

    android.app.AlertDialog.Builder conflictDialogBuilder;

    private android.app.AlertDialog conflictDialog;

    private boolean conflictHandled;

    private ConnectionListener connectionListener;

    private GroupListener groupListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved flag is written in onSaveInstanceState. An activity recreated after a conflict
        // goes straight to the login screen without building any views.
        if (savedInstanceState != null && savedInstanceState.getBoolean("isConflict", false)) {
            finish();
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        setContentView(R.layout.activity_main);
        initViews();
        Log.e(TAG,"onCreate-->getintent");
        // The conflictHandled check stops the dialog being shown twice when onNewIntent brings the
        // same extra.
        if (getIntent().getBooleanExtra("conflict", false) && !conflictHandled) {
            showConflictDialog();
        }
        
        invitationDao = new NewFriendsMsgDao(this);
        conversationFragment = new ConversationHistoryFragment();
        contactsFragment = new ContactListFragment();
        aroundFragment = new AroundFragment();
        settingFragment = new MeFragment();
        // The array order must match the tab indexes in onTabClicked and the buttons in initViews.
        fragments = new Fragment[] { conversationFragment, contactsFragment, aroundFragment, settingFragment };
        // Only the conversation fragment is attached here. The other fragments are attached the
        // first time their tab is clicked.
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        fTransaction.add(R.id.fragment_container, conversationFragment);
        fTransaction.show(conversationFragment).commit();
        newMessageReceiver = new NewMessageReceiver();
        IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Every receiver here uses the same priority. NewMessageReceiver calls abortBroadcast,
        // which keeps the broadcast from reaching lower-priority receivers.
        intentFilter.setPriority(3);
        registerReceiver(newMessageReceiver, intentFilter);

        IntentFilter ackMessageIntentFilter = new IntentFilter(EMChatManager.getInstance().getAckMessageBroadcastAction());
        ackMessageIntentFilter.setPriority(3);
        registerReceiver(ackReceiver, ackMessageIntentFilter);

        IntentFilter cmdIntentFilter = new IntentFilter(EMChatManager.getInstance().getCmdMessageBroadcastAction());
        cmdIntentFilter.setPriority(3);
        registerReceiver(cmdReceiver, cmdIntentFilter);

        connectionListener = new ConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
        EMContactManager.getInstance().setContactListener(new ContactListener());
        groupListener = new GroupListener();
        EMGroupManager.getInstance().addGroupChangeListener(groupListener);
        
        // This runs last, after all receivers and listeners are registered.
        EMChat.getInstance().setAppInited();
    }

    private void initViews() {
        unreadMsgNumber = (TextView) findViewById(R.id.unread_msg_number);
        unreadContactsNumber = (TextView) findViewById(R.id.unread_contacts_number);
        tabButtons = new Button[4];
        tabButtons[0] = (Button) findViewById(R.id.btn_conversation);
        tabButtons[1] = (Button) findViewById(R.id.btn_contacts);
        tabButtons[2] = (Button) findViewById(R.id.btn_around);
        tabButtons[3] = (Button) findViewById(R.id.btn_setting);
        tabButtons[0].setSelected(true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG,"request code-->"+requestCode+"  , resultCode-->"+resultCode+" , data-->"+data);
        // Dispatch is by result code only; the request code is ignored.
        switch (resultCode) {
        // contact list changed
        case 50227:
            // Only the fragment on screen is refreshed.
            if(currentTab==1){
                contactsFragment.refresh();
            }else{
                if(currentTab==0){
                    conversationFragment.refresh();
                }
            }
            break;
        // personal info changed
        case 50312:
            // This can run before the fragment exists, so check for null first.
            if(contactsFragment!=null){
                contactsFragment.refresh();
            }
            
            break;
        case SettingActivity.RESULT_LOGOUT:
            // Login info is cleared before the login screen starts, so it opens without the old
            // session.
            GXTApplication.getInstance().clearLoginInfo();
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            finish();
            
            break;
        default:
            break;
        }
    }
    
    public void onTabClicked(View view) {
        // An unknown view id falls back to tab 0.
        int index = 0;
        switch (view.getId()) {
        case R.id.btn_conversation:
            index = 0;
            break;
        case R.id.btn_contacts:
            index = 1;
            break;
        case R.id.btn_around:
            index = 2;
            break;
        case R.id.btn_setting:
            index = 3;
            break;
        }
        if (currentTab != index) {
            FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
            // fragments[currentTab] is still the old tab here. currentTab is only updated at the
            // end of the method.
            trx.hide(fragments[currentTab]);
            // A fragment is added to the container only once. Later switches reuse the added
            // instance.
            if (!fragments[index].isAdded()) {
                trx.add(R.id.fragment_container, fragments[index]);
            }
            trx.show(fragments[index]).hide(fragments[currentTab]).commit();
        }
        
        // The button states are updated even when the same tab is clicked again.
        tabButtons[currentTab].setSelected(false);
        tabButtons[index].setSelected(true);
        currentTab = index;
    }

    @Override
    protected void onDestroy() {
        // receivers may not have been registered
        try {
            // When onCreate returns early after a conflict, no receiver is registered.
            // unregisterReceiver would then throw, and the exception is swallowed.
            unregisterReceiver(newMessageReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(ackReceiver);
        } catch (Exception e) {
        }
        try {
            unregisterReceiver(cmdReceiver);
        } catch (Exception e) {
        }
        // The contact listener is replaced by the next screen's; the others are added, so removed here.
        EMChatManager.getInstance().removeConnectionListener(connectionListener);
        EMGroupManager.getInstance().removeGroupChangeListener(groupListener);
        if (conflictDialog != null) {
            conflictDialog.dismiss();
            conflictDialogBuilder = null;
        }
        super.onDestroy();
    }
    
    
    private class NewMessageReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
        	Log.d("NewMessageBroadcastReceiver", "我执行了一次");
            String from = intent.getStringExtra("from");
            String msgId = intent.getStringExtra("msgid");
            // The message is looked up by the id carried in the broadcast.
            EMMessage message = EMChatManager.getInstance().getMessage(msgId);
            // messages of the chat that is currently open are left to ChatActivity
            if (ChatActivity.activityInstance != null) {
                // For a group chat the open chat is matched against the message's recipient. For a
                // private chat it is matched against the sender.
                if (message.getChatType() == ChatType.GroupChat) {
                    if (message.getTo().equals(ChatActivity.activityInstance.getToChatUsername())){
                        return;
                    }
                } else {
                    if (from.equals(ChatActivity.activityInstance.getToChatUsername())) {
                        return;
                    }
                }
            }

            // Reached only when the message is not for the open chat. Returning earlier leaves the
            // broadcast to go on to other receivers.
            abortBroadcast();
            
            notifyNewMessage(message);
            updateUnreadMsgLabel();

            // The conversation list is only refreshed while its tab is shown.
            if (currentTab == 0) {
                if(conversationFragment!=null){
                    conversationFragment.refresh();
                }
            }
        }
    }

    private BroadcastReceiver ackReceiver = new MessageAckReceiver(this);

    private BroadcastReceiver cmdReceiver = new TransparentMessageReceiver(this);

    /**
     * A count of zero or less hides the badge. INVISIBLE keeps the badge's space in the layout.
     */
    public void updateUnreadMsgLabel() {
        int count = getUnreadMsgCount();
        if (count > 0) {
            unreadMsgNumber.setText(String.valueOf(count));
            unreadMsgNumber.setVisibility(View.VISIBLE);
        } else {
            unreadMsgNumber.setVisibility(View.INVISIBLE);
        }
    }

    class ConnectionListener implements EMConnectionListener {
        final MainActivity activity = MainActivity.this;

        private ConnectionListener() {
        }

        @Override
        public void onConnected() {
            // Both callbacks only post work through runOnUiThread.
            runOnUiThread(new HideLoadingRunnable(this));
        }

        @Override
        public void onDisconnected(final int error) {
            runOnUiThread(new ConnectErrorRunnable(this, error));
        }
    }

    class ContactListener implements EMContactListener {
        final MainActivity activity = MainActivity.this;

        private ContactListener() {
        }

        @Override
        public void onContactAdded(List<String> usernameList) {
        	Log.e("增加了联系人时回调此方法", "---->");
            FriendDao dao = new FriendDao(MainActivity.this);
            for(int i=0 ;i< usernameList.size();i++){
                try {
                    Friend f = ServerApi.getFriendByChatName(usernameList.get(i));
                    dao.saveFriend(f);
                    Log.e("增加了联系人时回调此方法", f.toString());
                    // The contact map is keyed by the fetched username. The chat contact map is
                    // keyed by the name the SDK reported.
                    GXTApplication.getInstance().getFriendsById().put(f.getUid(), f);
                    GXTApplication.getInstance().getFriendsByName().put(usernameList.get(i), f);
                } catch (final ApiException e) {
                    e.printStackTrace();
                    // invalid token
                    if(ApiException.ERROR_CODE_TOKEN_INVALID == e.getErrorCode()){
                        // Code 1002 ends the session. Any other API error is only shown as a
                        // toast.
                        MainActivity.this.runOnUiThread(new LogoutRunnable(this));
                    }else{
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Toast.makeText(MainActivity.this.getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }
            runOnUiThread(new ContactsUpdateRunnable(this, usernameList));
        }

        @Override
        public void onContactDeleted(final List<String> usernameList) {
        	Log.e("好友删除通知",usernameList.size()+"<-----");
        	NewFriendsMsgDao dao = new NewFriendsMsgDao(MainActivity.this);
            FriendDao frDao = new FriendDao(MainActivity.this);
            for(int i=0 ;i< usernameList.size();i++){
                String username= usernameList.get(i);
                // Removing from the chat contact map gives the Friend needed to clear the contact
                // map and the server entry. If the user is unknown, only the invitations below are
                // deleted.
                Friend f = GXTApplication.getInstance().getFriendsByName().remove(username);
                if(f!=null){
                    GXTApplication.getInstance().getFriendsById().remove(f.getUid());
                    try {
                        ServerApi.getFriendStatus(f.getUid());
                    } catch (ApiException e) {
                        e.printStackTrace();
                        if(e.getErrorCode()==ApiException.ERROR_CODE_TOKEN_INVALID){
                            GXTApplication.getInstance().onTokenInvalid();
                        }
                    }
                    Log.e("好友删除通知","获取好有相关信息-->"+f.getUid());
                }
                // Stored invitations from this user are deleted whether or not a Friend entry was
                // found.
                dao.deleteByUsername(username);
                try {
                    frDao.deleteFriendByChatUsername(f.getChatUsername());
                } catch (Exception e) {
                    
                    e.printStackTrace();
                }
            }
            runOnUiThread(new FriendRemovedRunnable(this, usernameList));
        }

        @Override
        public void onContactInvited(String username, String reason) {
                Log.e("邀请来了",String.valueOf(reason));
            // invitations without a reason are refused
            if(reason==null || "".equals(reason)){
                try {
                    EMChatManager.getInstance().refuseInvitation(username);
                } catch (EaseMobException e) {
                    e.printStackTrace();
                    // A failed refusal is retried exactly once, and a second failure is only
                    // logged.
                    try {
                        EMChatManager.getInstance().refuseInvitation(username);
                    } catch (EaseMobException e1) {
                        e1.printStackTrace();
                    }
                }
            }else{
                List<InviteMessage> msgs = invitationDao.getAll();
                // Earlier friend invitations from the same user are deleted, so only the newest
                // one is kept. Entries with a group id are group applications and are left alone.
                for (InviteMessage inviteMessage : msgs) {
                    if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(username)) {
                        invitationDao.deleteByUsername(username);
                    }
                }
                InviteMessage msg = new InviteMessage();
                msg.setFrom(username);
                msg.setTime(System.currentTimeMillis());
                msg.setReason(reason);
                msg.setMessage(reason);

                msg.setStatus(InviteMessage.InvitationStatus.BEINVITEED);
                onNewInvitation(msg);
            }
        }

        @Override
        public void onContactAgreed(String username) {
            List<InviteMessage> msgs = invitationDao.getAll();
            Log.e("好友请求被同意",username);
            for (InviteMessage inviteMessage : msgs) {
                // Only the first stored invitation from this user is marked agreed.
                if (username!=null && username.equals(inviteMessage.getFrom())) {
                    inviteMessage.setStatus(InviteMessage.InvitationStatus.BEAGREED);
                    invitationDao.update(inviteMessage);
                    break;
                }
            }
            runOnUiThread(new FriendRequestAcceptedRunnable(this));
        }

        @Override
        public void onContactRefused(String username) {
        	Log.e("拒绝",username);
            runOnUiThread(new RefreshNewFriendsRunnable(this));
        }
    }

    class GroupListener implements GroupChangeListener {
        final MainActivity activity = MainActivity.this;

        private GroupListener() {
        }

        @Override
        public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {
        	Log.e(TAG,"onInvitationReceived");
            try {
                User account = GXTApplication.getInstance().getAccount();
                Group group = ServerApi.getGroupByChatId(groupId);
                GroupDao gDao = new GroupDao(MainActivity.this);
                gDao.saveGroup(group);
                GXTApplication.getInstance().getGroups().put(group.getEasemobId(), group);
                EMMessage msg = EMMessage.createReceiveMessage(Type.TXT);
                msg.setChatType(ChatType.GroupChat);
                msg.setFrom(inviter);
                // The "name" attribute is always set. It is empty when the inviter is neither the
                // current user nor a known chat contact.
                if(inviter.equals(account.getChatUsername())){
                    msg.addBody(new TextMessageBody(account.getNickname()+"邀请你加入了群聊"));
                    msg.setAttribute("name", account.getNickname());
                }else{
                    Friend f = GXTApplication.getInstance().getFriendsByName().get(inviter);
                    if(f!=null){
                        msg.setAttribute("name", f.getNickName());
                        msg.addBody(new TextMessageBody(f.getNickName()+"邀请你加入了群聊"));
                    }else{
                        msg.addBody(new TextMessageBody("您已被邀请加入群聊"));
                        msg.setAttribute("name", "");
                    }
                }
                msg.setTo(groupId);
                // A locally built message has no server id, so it gets a random one.
                msg.setMsgId(UUID.randomUUID().toString());
                EMChatManager.getInstance().saveMessage(msg);
                EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
                
                runOnUiThread(new GroupListRefreshRunnable(this));
            } catch (ApiException e) {
                e.printStackTrace();
                runOnUiThread(new ErrorRunnable(this, e));
            }
            
        }

        @Override
        public void onInvitationAccpted(final String groupId, final String inviter, final String reason) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, "群组邀请接受---groupId:" + groupId + ",inviter：" + inviter + ",reason:" + reason, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onInvitationDeclined(final String groupId, final String inviter, final String reason) {
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(MainActivity.this, "群组邀请拒绝---groupId:" + groupId + ",inviter：" + inviter + ",reason:" + reason, Toast.LENGTH_SHORT).show();
                }
            });
        }

        @Override
        public void onUserRemoved(String groupId, String groupName) {
            Log.e(TAG,"onUserRemoved");
            runOnUiThread(new GroupRemoveRunnable(this,groupId));
        }

        @Override
        public void onGroupDestroy(String groupId, String groupName) {

            runOnUiThread(new GroupDisbandedRunnable(this,groupId,groupName));
        }

        @Override
        public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
        	InviteMessage msg = new InviteMessage();
            msg.setFrom(applyer);
            msg.setTime(System.currentTimeMillis());
            msg.setGroupId(groupId);
            msg.setGroupName(groupName);
            msg.setReason(reason);
            Log.d(TAG, applyer + " 申请加入群聊：" + groupName);
            msg.setStatus(InviteMessage.InvitationStatus.BEAPPLYED);
            onNewInvitation(msg);
        }

        @Override
        public void onApplicationAccept(String groupId, String groupName, String accepter) {
        	
            // Like onInvitationReceived, a local message is saved so the accepted group appears
            // among the chats.
            EMMessage msg = EMMessage.createReceiveMessage(Type.TXT);
            msg.setChatType(ChatType.GroupChat);
            msg.setFrom(accepter);
            msg.setTo(groupId);
            msg.setMsgId(UUID.randomUUID().toString());
            msg.addBody(new TextMessageBody(accepter + "同意了你的群聊申请"));
            EMChatManager.getInstance().saveMessage(msg);
            EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();

            runOnUiThread(new GroupListResumeRunnable(this));
        }

        @Override
        public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {

        }

    }

    public void refreshUi() {
        runOnUiThread(new UnreadCountUpdater(this));
    }

    public int getNewFriendsCount() {
        // "item_new_friends" is a pseudo-contact whose unread count stands for pending
        // invitations. If it is missing, the result is 0.
        return GXTApplication.getInstance().getFriendsById().get("item_new_friends")!=null? GXTApplication.getInstance().getFriendsById().get("item_new_friends").getUnreadMsgCount():0;
    }

    public int getUnreadMsgCount() {
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    private void onNewInvitation(InviteMessage msg) {
        // The invitation is saved before notifying, so refreshed views can already read it.
        saveInvitationAndCountFriends(msg) ;
        EMNotifier.getInstance(getApplicationContext()).notifyOnNewMsg();
        refreshUi();
        if (currentTab == 1) {
            contactsFragment.refresh();
        }
    }

    /**
     * This requires the contact map to hold "item_new_friends"; otherwise it throws.
     */
    private void saveInvitationAndCountFriends(InviteMessage msg) {
        invitationDao.insert(msg);
        Friend fs = GXTApplication.getInstance().getFriendsById().get("item_new_friends");
        // The count is only raised from 0 to 1, so it marks that invitations exist rather than how
        // many.
        if (fs.getUnreadMsgCount() == 0) {
            fs.setUnreadMsgCount(fs.getUnreadMsgCount() + 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is skipped once a conflict is being handled, so the conflict dialog stays up
        // instead of being replaced by this redirect.
        if (!conflictHandled && !GXTApplication.getInstance().getLoggedIn()) {
            Toast.makeText(getApplicationContext(), R.string.info_token_invalide, Toast.LENGTH_SHORT).show();
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        } else if (!isConflict) {
            updateUnreadMsgLabel();
            refreshUi();
            EMChatManager.getInstance().activityResumed();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate so a recreated activity does not reopen the main screen after a
        // conflict.
        outState.putBoolean("isConflict", isConflict);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back sends the task to the background instead of finishing. The activity, its
            // receivers and its listeners stay alive.
            moveTaskToBack(false);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    final void showConflictDialog() {
        // The flag is set before anything that can fail, so the conflict is handled at most once
        // even if the dialog cannot be shown. isConflict is set only after the dialog is shown.
        conflictHandled = true;
        GXTApplication.getInstance().logout(null);
        if (!isFinishing()) {
            try {
                // The builder is kept in a field and reused on later calls; the dialog shown is kept
                // so onDestroy can dismiss it.
                if (conflictDialogBuilder == null) {
                    conflictDialogBuilder = new android.app.AlertDialog.Builder(this);
                }
                conflictDialogBuilder.setTitle("下线通知");
                conflictDialogBuilder.setMessage(R.string.connect_conflict);
                conflictDialogBuilder.setPositiveButton(R.string.ok, new LogoutClickListener(this));
                conflictDialogBuilder.setCancelable(false);
                conflictDialog = conflictDialogBuilder.show();
                isConflict = true;
            } catch (Exception e) {
                EMLog.e(TAG, "color conflictBuilder error" + e.getMessage());
            }

        }
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
        // Same conflict check as in onCreate, for intents delivered to an existing instance.
        if (intent.getBooleanExtra("conflict", false) && !conflictHandled) {
            showConflictDialog();
        } 
    }
    
    public boolean isConflict() {
        return isConflict;
    }
    
    PopupWindow popupWindow;
    public void showPoppupMenu(View view){
        // The window is reused, but its content is inflated again and its listeners are set again
        // on every call.
        if(popupWindow==null)
        popupWindow = new PopupWindow(this);
        View popView = getLayoutInflater().inflate(R.layout.popup_window_add_friend, null);
        TextView add_friend = (TextView) popView.findViewById(R.id.add_friend);
        TextView group_chat = (TextView) popView.findViewById(R.id.group_chat);
        TextView scan = (TextView) popView.findViewById(R.id.scan);
        add_friend.setOnClickListener(new AddContactClickListener2(this));
        group_chat.setOnClickListener(new GroupChatClickListener(this));
        scan.setOnClickListener(new DismissClickListener(this));
        popView.setOnTouchListener(new PopupTouchListener(this));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setContentView(popView);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setWindowLayoutMode(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
       
        // A y offset of -16 pixels lifts the popup so it overlaps the bottom of the anchor by 16
        // pixels.
        popupWindow.showAsDropDown(view,0,-16);  
    }

}
