/*
 * UI-thread step of LoadGroupRunnable that applies a freshly loaded member list. It replaces the
 * activity's members in place and saves the group and its members to the database. It then updates
 * the application's group map, refreshes the adapter and header, and hides the progress bar.
 */
package cn.ralvirel.gxt.chat.activity;

import android.view.View;

import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.db.GroupMemberDao;

import java.util.List;

class GroupMembersApplyRunnable implements Runnable {
	final GroupDetailsActivity.LoadGroupRunnable task;
	private final List members;

	GroupMembersApplyRunnable(GroupDetailsActivity.LoadGroupRunnable task, List members) {
		this.task = task;
		this.members = members;
	}

	@Override
	public void run() {
		// The list is cleared and refilled rather than reassigned, so every holder of the members
		// reference sees the new entries.
		task.activity.members.clear();
		task.activity.members.addAll(members);
		task.activity.groupDao.updateGroup(task.activity.group);
		GXTApplication.getInstance().getGroups()
				.put(task.activity.group.getEasemobId(), task.activity.group);
		GroupMemberDao groupMemberDao = new GroupMemberDao(task.activity);
		groupMemberDao.replaceGroupMembers(members,
				task.activity.group.getId());
		task.activity.memberAdapter.refresh();
		task.activity.refreshGroupInfo();
		task.activity.progressBar.setVisibility(View.GONE);
	}
}
