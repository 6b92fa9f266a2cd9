/*
 * Shows one group's name, mute switch and member grid, and carries out changes to that group.
 * onCreate looks the group up in the application's group map by the "groupChatId" extra and fills
 * the grid from the local member table. It then starts LoadGroupRunnable to fetch fresh members
 * and group data from the server. Clicks open EditActivity, AlertDialog or ExitGroupDialog for a
 * result, and onActivityResult matches the request code, shows the shared progressDialog and
 * starts the matching background task. Those tasks and listeners receive this activity and work on
 * its group, members, memberAdapter and progressDialog fields, while refreshGroupInfo redraws the
 * title and mute box.
 */
package cn.ralvirel.gxt.chat.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.GroupMemberAdapter2;
import cn.ralvirel.gxt.chat.api.ApiException;
import cn.ralvirel.gxt.chat.api.ServerApi;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.db.GroupMemberDao;
import cn.ralvirel.gxt.chat.domain.Friend;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.GroupMember;
import cn.ralvirel.gxt.chat.widget.ExpandGridView;

import com.easemob.chat.EMChatManager;

import java.util.Arrays;
import java.util.List;

/**
 * 群组详情主页面.
 */
public class GroupDetailsActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "GroupDetailsActivity";
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult. Only
     * REQUEST_ADD_MEMBERS is package-visible, and its result must carry a "newmembers" string
     * array.
     */
    final static int REQUEST_ADD_MEMBERS = 0;
    private final static int REQUEST_EXIT_GROUP = 1;
    private final static int REQUEST_DISSOLVE_GROUP = 2;
    private final static int REQUEST_CLEAR_HISTORY = 3;
    private final static int REQUEST_CHANGE_NAME = 5;
    private final static int REQUEST_CHANGE_NICK_NAME = 6;
    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null only while this screen exists.
     */
    public static GroupDetailsActivity instance;
    GroupMemberAdapter2 memberAdapter;
    List<GroupMember> members;
    private ExpandGridView memberGrid;
    private RelativeLayout blockMsgLayout;
    private RelativeLayout clearHistoryLayout;
    private RelativeLayout changeGroupNameLayout1;
    private RelativeLayout changeGroupNameLayout2;
    private RelativeLayout changeNickNameLayout;
    private Button exitButton;
    private Button exitDeleteButton;
    /**
     * Created lazily by whichever path needs it first (onActivityResult, removeMember, onClick or
     * GroupOperationTask) and then reused, so each path sets its own message before showing it.
     */
    ProgressDialog progressDialog;
    TextView groupNameView;
    ProgressBar progressBar;
    CheckBox blockMsgCheckBox;
    private String groupId;
    GroupDao groupDao;
    /**
     * Taken from the application's group map in onCreate, then replaced by the server copy in
     * LoadGroupRunnable on a worker thread.
     */
    Group group;

    String pendingInput = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_details);
        instance = this;

        groupNameView = (TextView) findViewById(R.id.group_name);
        memberGrid = (ExpandGridView) findViewById(R.id.gridview);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        clearHistoryLayout = (RelativeLayout) findViewById(R.id.clear_all_history);
        changeGroupNameLayout1 = (RelativeLayout) findViewById(R.id.rl_change_group_name_1);
        changeGroupNameLayout2 = (RelativeLayout) findViewById(R.id.rl_change_group_name_2);
        blockMsgLayout = (RelativeLayout) findViewById(R.id.rl_switch_block_groupmsg);
        changeNickNameLayout = (RelativeLayout) findViewById(R.id.rl_change_group_nick_name);
        exitButton = (Button) findViewById(R.id.btn_exit_grp);
        exitDeleteButton = (Button) findViewById(R.id.btn_exitdel_grp);
        blockMsgCheckBox = (CheckBox) findViewById(R.id.checkBox_block_msg);

        blockMsgCheckBox.setOnClickListener(this);
        blockMsgLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        changeGroupNameLayout1.setOnClickListener(this);
        changeGroupNameLayout2.setOnClickListener(this);
        changeNickNameLayout.setOnClickListener(this);

        groupId = getIntent().getStringExtra("groupChatId");

        // A missing or unknown id gives null here, and the activity closes at once, before the
        // DAO, adapter or loader are set up.
        group = GXTApplication.getInstance().getGroups().get(groupId);

        if (group == null) {
            finish();
            return;
        }

        groupDao = new GroupDao(this);
        blockMsgCheckBox.setChecked(group.isMsgBlocked());
        ((TextView) findViewById(R.id.group_name)).setText(group.getDisplayName());
        //如果是群主显示解散按钮
        if (GXTApplication.getInstance().getAccount().getUid().equals(group.getOwner())) {
            // The owner keeps rename row 1 and the exit-and-delete button. Other members keep
            // rename row 2, the plain exit button and the mute switch.
            blockMsgLayout.setVisibility(View.GONE);
            exitButton.setVisibility(View.GONE);
            changeGroupNameLayout2.setVisibility(View.GONE);
        } else {
            changeGroupNameLayout1.setVisibility(View.GONE);
            exitDeleteButton.setVisibility(View.GONE);
            changeGroupNameLayout1.setVisibility(View.GONE);
        }

        // 填充群组成员列表
        members = new GroupMemberDao(this).getMembersByGroup(group.getId());
        // The adapter gets this same list object, so adding to members and calling
        // notifyDataSetChanged updates the grid.
        memberAdapter = new GroupMemberAdapter2(group, members, this);
        memberGrid.setAdapter(memberAdapter);

        memberAdapter.setOnItemClickListener(new GroupDetailsAvatarClickListener(this));

        memberGrid.setOnTouchListener(new GroupDetailsTouchListener(this));

        // Runs on a separate thread because the ServerApi calls block; results return to the UI
        // thread through runOnUiThread.
        new Thread(new LoadGroupRunnable()).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any other result code, such as a cancelled dialog, does nothing. The dialog is first
        // built with the adding message, and every case except add-members overwrites it. For
        // example, a confirmed dissolve sets the dissolving message and then calls dissolveGroup.
        if (resultCode == RESULT_OK) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("正在添加...");
                progressDialog.setCanceledOnTouchOutside(false);
            }
            switch (requestCode) {
                case REQUEST_ADD_MEMBERS:
                    String[] newMembers = intent.getStringArrayExtra("newmembers");
                    // An empty array means no new uid was picked, so no dialog is shown and no
                    // request is sent.
                    if (newMembers.length != 0) {
                        progressDialog.show();
                        addMembers(newMembers);
                    }
                    // The dialog shown for adding stays up until GroupOperationTask.onPostExecute
                    // dismisses it.
                    break;
                case REQUEST_EXIT_GROUP:
                    progressDialog.setMessage("正在退出群聊...");
                    progressDialog.show();
                    leaveGroup();
                    break;
                case REQUEST_DISSOLVE_GROUP:
                    progressDialog.setMessage("正在解散群聊...");
                    progressDialog.show();
                    dissolveGroup();
                    break;
                case REQUEST_CLEAR_HISTORY:
                    progressDialog.setMessage("正在清空群消息...");
                    progressDialog.show();
                    clearChatHistory();
                    break;
                case REQUEST_CHANGE_NAME:
                    String newName = intent.getStringExtra("data");
                    // An empty result leaves the name unchanged and shows no dialog.
                    if (!TextUtils.isEmpty(newName)) {
                        progressDialog.setMessage("正在修改群名称...");
                        progressDialog.show();
                        new Thread(new GroupRenameTask(this, newName)).start();
                    }
                    break;
                case REQUEST_CHANGE_NICK_NAME:
                    newName = intent.getStringExtra("data");
                    // This editor was prefilled from group.getCustomNickname() in onClick. The new
                    // value goes to GroupNicknameTask.
                    if (!TextUtils.isEmpty(newName)) {
                        progressDialog.setMessage("正在修改群组内昵称...");
                        progressDialog.show();
                        new Thread(new GroupNicknameTask(this, newName)).start();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void exitGroup(View view) {
        // A confirmed ExitGroupDialog returns as REQUEST_EXIT_GROUP, which leads to leaveGroup.
        startActivityForResult(new Intent(this, ExitGroupDialog.class), REQUEST_EXIT_GROUP);
    }

    public void exitDeleteGroup(View view) {
        // Uses the same dialog with an extra warning text; a confirmation returns as
        // REQUEST_DISSOLVE_GROUP, which leads to dissolveGroup.
        startActivityForResult(new Intent(this, ExitGroupDialog.class).putExtra("deleteToast", getString(R.string.dissolution_group_hint)),
                REQUEST_DISSOLVE_GROUP);
    }


    /**
     * 清空群聊天记录
     */
    public void clearChatHistory() {
        // Runs on the UI thread and clears only the local Easemob conversation keyed by the
        // group's Easemob id; nothing is sent to ServerApi.
        EMChatManager.getInstance().clearConversation(group.getEasemobId());
        progressDialog.dismiss();
        Toast.makeText(this, "清除聊天记录成功", Toast.LENGTH_SHORT).show();
    }


    /**
     * 删除群成员
     *
     * @param username
     */
    public void removeMember(String username) {
        User user = GXTApplication.getInstance().getAccount();
        //如果是本人不删除
        if (username != null && !"".equals(username) && !user.getUid().equals(username)) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(this);
            }
            progressDialog.setMessage("正在删除 ...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // GroupDeleteTask receives the activity and the uid, and works on this activity's
            // fields.
            new Thread(new GroupDeleteTask(this, username)).start();
        }
    }

    /**
     * 退出群聊
     */
    private void leaveGroup() {
        new Thread(new GroupExitTask(this)).start();
    }

    /**
     * 解散群聊
     */
    private void dissolveGroup() {

        new Thread(new GroupDisbandTask(this)).start();
    }


    private void addMembers(String[] newMembers) {


        // The picked uids become the varargs of doInBackground; the dialog was already shown by
        // onActivityResult.
        new GroupOperationTask(group, GroupOperationTask.OPERATION_ADD_MEMBERS).execute(newMembers);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_change_group_name_1:
            case R.id.rl_change_group_name_2:
                // EditActivity is prefilled with the current display name. Its result returns as
                // REQUEST_CHANGE_NAME with the new text in "data".
                startActivityForResult((new Intent(GroupDetailsActivity.this, EditActivity.class).putExtra("data", group.getDisplayName())), REQUEST_CHANGE_NAME);
                break;
            case R.id.rl_change_group_nick_name:
                Intent intent = new Intent(this, EditActivity.class);
                intent.putExtra("data", group.getCustomNickname());
                intent.putExtra("title", "修改群组内昵称");
                startActivityForResult(intent, REQUEST_CHANGE_NICK_NAME);
                break;
            case R.id.clear_all_history:
                // AlertDialog here is an activity class in this package. Confirming it returns
                // RESULT_OK under REQUEST_CLEAR_HISTORY.
                intent = new Intent(GroupDetailsActivity.this, AlertDialog.class);
                intent.putExtra("cancel", true);
                intent.putExtra("titleIsCancel", true);
                intent.putExtra("msg", "确定清空此群的聊天记录吗？");
                startActivityForResult(intent, REQUEST_CLEAR_HISTORY);
                break;

            case R.id.rl_switch_block_groupmsg:
            case R.id.checkBox_block_msg:
                // The row and the checkbox both start the same task. The box is set from
                // group.isMsgBlocked() again whenever refreshGroupInfo runs.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(this);
                    progressDialog.setCanceledOnTouchOutside(false);
                }
                progressDialog.setMessage("正在操作...");
                progressDialog.show();
                new Thread(new GroupMessageBlockTask(this)).start();
                break;
            default:
                break;
        }

    }


    final void refreshGroupInfo() {
        // Builds the title as the name followed by the member count in brackets, e.g. "Team(5)"
        // when the adapter counts five members.
        groupNameView.setText(group.getDisplayName() + "(" + memberAdapter.getMemberCount() + ")");
        blockMsgCheckBox.setChecked(group.isMsgBlocked());
    }

    @Override
    public void back(View view) {
        // Both back paths finish with RESULT_OK for whichever activity started this one.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the static reference so it does not keep pointing at a destroyed activity.
        instance = null;
    }


    class LoadGroupRunnable implements Runnable {
        /**
         * The helper runnables receive this runnable, not the activity, and reach the activity
         * through this field.
         */
        final GroupDetailsActivity activity = GroupDetailsActivity.this;

        @Override
        public void run() {
            try {
                // 加载群组成员
                List<GroupMember> groupMembers = ServerApi.getGroupMembers(group.getId());
                group = ServerApi.getGroupByDataId(group.getId());
                runOnUiThread(new GroupMembersApplyRunnable(this, groupMembers));
            } catch (ApiException e) {
                e.printStackTrace();
                runOnUiThread(new GroupMembersErrorRunnable(this, e));
            }
        }
    }

    /**
     * Performs member changes on a background thread: doInBackground calls ServerApi and returns
     * "success" or the ApiException, and onPostExecute updates the UI. Only the add, remove and
     * dissolve codes call the server; any other code does nothing and still returns "success".
     */
    class GroupOperationTask extends AsyncTask<String, Void, Object> {
        public static final int OPERATION_ADD_MEMBERS = 1;
        public static final int OPERATION_REMOVE_MEMBER = 2;
        public static final int OPERATION_EXIT_GROUP = 3;
        public static final int OPERATION_CHANGE_NAME = 4;
        public static final int OPERATION_DISSOLVE_GROUP = 5;
        public static final int OPERATION_BLOCK_MESSAGES = 6;
        public static final int OPERATION_CHANGE_NICK_NAME = 7;

        private int operation;
        private String[] memberIds;
        /**
         * Shadows the activity's group. The remove case uses this copy, while the add and dissolve
         * cases read the activity's current group.
         */
        private Group group;

        public GroupOperationTask(Group group, int operation) {
            this.operation = operation;
            this.group = group;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(GroupDetailsActivity.this);
            }
            // Only sets the text; showing the dialog is left to the caller.
            progressDialog.setMessage("正在操作，请稍后...");
        }

        @Override
        protected Object doInBackground(String... strings) {
            memberIds = strings;
            Object object = "";
            try {
                switch (operation) {
                    case OPERATION_REMOVE_MEMBER:
                        ServerApi.removeGroupMember(group.getId(), memberIds[0]);
                        break;
                    case OPERATION_ADD_MEMBERS:
                        ServerApi.addGroupMembers(GroupDetailsActivity.this.group.getId(), Arrays.asList(memberIds));
                        break;
                    case OPERATION_DISSOLVE_GROUP:
                        ServerApi.dissolveGroup(GroupDetailsActivity.this.group.getId());
                        break;
                    default:
                        break;
                }
                // Reached by any operation that did not throw, including codes that make no server
                // call.
                object = "success";
            } catch (ApiException e) {
                object = e;
            }
            return object;
        }

        @Override
        protected void onPostExecute(Object object) {
            super.onPostExecute(object);
            // Only a successful add changes the UI. A successful remove or dissolve leaves the
            // progress dialog open.
            if (object instanceof String) {
                if ("success".equals(object)) {
                    switch (operation) {
                        case OPERATION_ADD_MEMBERS:
                            for (int i = 0; i < memberIds.length; i++) {
                                // Each picked uid is looked up among the friends and inserted at
                                // index 0, so new members come first in reverse pick order. For
                                // example, picks [a, b] give members [b, a, ...old].
                                Friend friend = GXTApplication.getInstance().getFriendsById().get(memberIds[i]);
                                GroupMember gm = new GroupMember(friend);
                                members.add(0, gm);
                            }
                            progressDialog.dismiss();
                            refreshGroupInfo();
                            memberAdapter.notifyDataSetChanged();
                            break;
                    }
                }
            } else if (object instanceof ApiException) {
                ApiException e = (ApiException) object;
                progressDialog.dismiss();
                Toast.makeText(getApplicationContext(), e.getErrorMessage(), Toast.LENGTH_SHORT).show();
                // An invalid-token error also logs the user out after the toast.
                if (ApiException.ERROR_CODE_TOKEN_INVALID == e.getErrorCode()) {
                    GXTApplication.getInstance().logout(null);
                }
            }
        }
    }
}
