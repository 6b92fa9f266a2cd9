package cn.ralvirel.gxt.chat.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.ralvirel.gxt.AppTestBase;
import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.domain.Group;
import cn.ralvirel.gxt.chat.domain.GroupMember;
import cn.ralvirel.gxt.chat.domain.Info;
import cn.ralvirel.gxt.chat.domain.InviteMessage;
import cn.ralvirel.gxt.chat.domain.InviteMessage.InvitationStatus;

/** A cell recycled from a row of another kind shows only what its new row holds. */
public class RecycledCellsTest extends AppTestBase {

	private final Context context = RuntimeEnvironment.getApplication();
	private final GridView parent = new GridView(context);

	@Test
	public void groupMemberAfterAHiddenDeleteTileShowsItsAvatar() {
		GXTApplication.getInstance().setAccount(new User("1", "张伟", "", "张老师", "", "", "gxt1", "", "13800000001",
				1, "示例大学", 1));
		Group group = new Group("9", "g9", "三年二班", "", "", "", "", "", "1", 0, 2, 0, 0, 0);
		GroupMemberAdapter adapter = new GroupMemberAdapter(group, new ArrayList<GroupMember>(Arrays.asList(
				new GroupMember("张伟", "", "", "gxt1", "", "1"), new GroupMember("王芳", "", "", "gxt2", "", "2"))),
				context);
		adapter.enterDeleteMode();
		View tile = adapter.getView(3, null, parent);
		assertEquals(View.INVISIBLE, tile.findViewById(R.id.image_avatar).getVisibility());
		assertEquals(View.VISIBLE, adapter.getView(1, tile, parent).findViewById(R.id.image_avatar).getVisibility());
	}

	@Test
	public void invitationAfterAnAcceptedOneShowsItsStatus() {
		NewFriendsAdapter adapter = new NewFriendsAdapter(context, Arrays.asList(
				new InviteMessage("gxt2", 1, "2,王芳", InvitationStatus.BEAGREED),
				new InviteMessage("gxt3", 2, "3,李雷", InvitationStatus.AGREED)));
		View row = adapter.getView(0, null, parent);
		assertEquals(View.INVISIBLE, row.findViewById(R.id.user_state).getVisibility());
		TextView state = (TextView) adapter.getView(1, row, parent).findViewById(R.id.user_state);
		assertEquals(View.VISIBLE, state.getVisibility());
		assertEquals("已同意", state.getText().toString());
	}

	@Test
	public void recordCellAfterAVideoKeepsNoTagOrTexts() {
		Info video = new Info();
		video.filePath = "/sdcard/none.mp4";
		video.duration = 12;
		video.size = 3456;
		ImageGridAdapter adapter = new ImageGridAdapter(context, Collections.singletonList(video), parent);
		View cell = adapter.getView(0, adapter.getView(1, null, parent), parent);
		assertNull(cell.findViewById(R.id.imageView).getTag());
		assertEquals("", ((TextView) cell.findViewById(R.id.chatting_size_iv)).getText().toString());
		assertEquals("", ((TextView) cell.findViewById(R.id.chatting_length_iv)).getText().toString());
	}
}
