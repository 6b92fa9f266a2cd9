/*
 * Builds a single diagnostic text screen once, in onCreate. It shows traffic counters for mobile
 * data, the whole device and this app's uid, the device uptime, and the app's first install time.
 * It then lists the groups held in application memory, in the local GroupDao database and in the
 * chat SDK's group list, followed by the current account with its role and a WebView cookie.
 * Everything goes into one StringBuilder that is set on the TextView, and nothing refreshes
 * afterwards.
 */
package cn.ralvirel.gxt.chat.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.webkit.CookieManager;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.api.User;
import cn.ralvirel.gxt.chat.db.GroupDao;
import cn.ralvirel.gxt.chat.domain.Group;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class TrafficMonitor extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_traffic_monitor);
		TextView txtView = (TextView) findViewById(R.id.txt_traffic_info);
		// 调用TrafficStats获取流量信息
		int uid = getApplicationInfo().uid;
		long mobileRxBytes = TrafficStats.getMobileRxBytes();// 收到数据
		long mobileTxBytes = TrafficStats.getMobileTxBytes();// 发送数据
		long totalRxBytes = TrafficStats.getTotalRxBytes();
		long totalTxBytes = TrafficStats.getTotalTxBytes();
		long uidRxBytes = TrafficStats.getUidRxBytes(uid);
		long uidTxBytes = TrafficStats.getUidTxBytes(uid);
		StringBuilder sb = new StringBuilder();
		sb.append("开机时间：" + getUptime() + "\n");
		sb.append("应用安装时间：" + getInstallTime() + "\n");
		sb.append("手机网络收到的数据:" + mobileRxBytes + "Bytes," + mobileRxBytes
				/ (1000f * 1024) + "M" + "\n");
		sb.append("手机网络传输的数据:" + mobileTxBytes + "Bytes," + mobileTxBytes
				/ (1000f * 1024) + "M" + "\n");
		sb.append("手机总共收到的数据:" + totalRxBytes + "Bytes，" + totalRxBytes
				/ (1000f * 1024) + "M" + "\n");
		sb.append("手机总共传输的数据:" + totalTxBytes + "Bytes，" + totalTxBytes
				/ (1000f * 1024) + "M" + "\n");
		sb.append("该应用总共收到的数据:" + uidRxBytes + "Bytes，" + uidRxBytes
				/ (1000f * 1024) + "M" + "\n");
		sb.append("该应用总共传输的数据:" + uidTxBytes + "Bytes，" + uidTxBytes
				/ (1000f * 1024) + "M" + "\n");
		sb.append("<----- 内存中群组数据 ----->\n");
		for (Group group : getMemoryGroups()) {
			sb.append("    <--" + group.getName() + "-->\n");
			sb.append("    " + group.getId() + "\n");
			sb.append("    " + group.getEasemobId() + "\n");
		}
		sb.append("<----- 数据库中群组数据 ----->\n");
		for (Group group : getDatabaseGroups()) {
			sb.append("    <--" + group.getName() + "-->\n");
			sb.append("    " + group.getId() + "\n");
			sb.append("    " + group.getEasemobId() + "\n");
		}
		sb.append("<----- 环信本地数据库中群组数据 ----->\n");
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			sb.append("    <--" + group.getGroupName() + "-->\n");
			sb.append("    环信id" + group.getGroupId() + "\n");
			sb.append("    创建者环信id" + group.getOwner() + "\n");
		}
		sb.append("<----- 内存中当前用户信息 ----->\n");
		User user = GXTApplication.getInstance().getAccount();
		// The account is appended through its toString and its role follows on the next line.
		sb.append(user).append("\n");
		sb.append("当前登录用户角色" + user.getBaseUserType() + "\n");
		sb.append("<----- Cookie ----->\n");
		// If no cookie is stored, StringBuilder appends the text "null".
		sb.append(CookieManager.getInstance().getCookie(
				"https://graph.example"));
		txtView.setText(sb.toString());
	}

	/**
	 * Splits a millisecond count with division and remainders; for example 90,061,000 ms gives 1
	 * day, then 3,661,000 left gives 1 hour, then 61,000 left gives 1 minute and 1 second.
	 */
	private String formatDuration(long period) {
		long days = period / (1000 * 60 * 60 * 24);
		long hours = (period % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		long mins = (period % (1000 * 60 * 60)) / (1000 * 60);
		long secs = (period % (1000 * 60)) / (1000);
		return days + " 天 " + hours + " 小时 " + mins + " 分钟 " + secs + " 秒 ";
	}

	private String getUptime() {
		// elapsedRealtime counts milliseconds since boot, including time spent in deep sleep.
		return formatDuration(SystemClock.elapsedRealtime());
	}

	@SuppressLint("NewApi")
	private String getInstallTime() {
		// -1 means unknown. It stays -1 when the package lookup throws or the API level is
		// GINGERBREAD or lower, and the failure text is returned.
		long installTime = -1;
		PackageManager pkMag = getPackageManager();
		String pkName = this.getPackageName();
		PackageInfo info = null;
		try {
			info = pkMag.getPackageInfo(pkName, 0);
			installTime = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD ? info.firstInstallTime : -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		String format = "获取失败";
		if (installTime != -1) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(installTime);
			format = formatDate(cal);
		}
		return format;
	}

	/**
	 * Uses the Calendar's default time zone and a 24-hour clock with no zero padding; for example
	 * 9:05:03 becomes 9时5分3秒.
	 */
	private String formatDate(Calendar cal) {
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH 从0开始
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);
		return year + "年" + month + "月" + day + "日" + hour + "时" + minute + "分"
				+ second + "秒";
	}

	private List<Group> getMemoryGroups() {
		Map<String, Group> groups = GXTApplication.getInstance().getGroups();
		// Copies the map's values into a new list, so the display loop works on a snapshot.
		return new ArrayList<Group>(groups.values());
	}

	private List<Group> getDatabaseGroups() {
		GroupDao dao = new GroupDao(this);
		return dao.getAllGroups();
	}
}
