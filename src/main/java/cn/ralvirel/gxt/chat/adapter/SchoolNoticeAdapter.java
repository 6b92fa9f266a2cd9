/*
 * Lists school notices as row_school_notice rows showing sender, month-day date and content.
 * ArrayAdapter keeps the given list and answers count and item lookups, so this class only binds
 * rows.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Notice;

import java.util.List;

/**
 * 校园通知列表：来源、内容、日期
 */
public class SchoolNoticeAdapter extends ArrayAdapter<Notice> {

	private LayoutInflater inflater;

	public SchoolNoticeAdapter(Context context, List<Notice> notices) {
		super(context, 0, notices);
		// The inflater is taken once from the constructor's context and reused for every new row.
		inflater = LayoutInflater.from(context);
	}

	public Notice getNotice(int position) {
		// Same result as getItem, under a typed name for callers.
		return getItem(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row keeps its old views, and all three texts are rewritten below, so no
		// earlier notice shows through.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_school_notice, parent, false);
		}
		Notice notice = getItem(position);
		((TextView) convertView.findViewById(R.id.from)).setText(notice.getFrom());
		((TextView) convertView.findViewById(R.id.date)).setText(notice.formatMonthDay());
		((TextView) convertView.findViewById(R.id.content)).setText(notice.getContent());
		return convertView;
	}
}
