/*
 * Draws a vertical index, a header string then A to Z and #, in equal slices of its height. On
 * touch it maps the finger's y to a slice and scrolls the attached ListView to the section with
 * that name. setListView must be called first, and the list's adapter, or the one wrapped inside
 * it, must be a SectionIndexer whose sections equal these strings. Otherwise touches are consumed
 * but move nothing.
 */
package cn.ralvirel.gxt.chat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import cn.ralvirel.gxt.R;

/**
 * 列表旁的字母索引：按下或滑过一个字母，列表跳到该字母分组的第一行。
 * 分组来自列表adapter的SectionIndexer（getSections的名称与字母相同者）。
 */
public class Sidebar extends View {
	private Paint paint;
	private ListView listView;
	private String[] letters;

	public Sidebar(Context context) {
		super(context);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public Sidebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// The first entry comes from a string resource and is matched against sections in the same
		// way as the letters.
		letters = new String[] { getContext().getString(R.string.search_header),
				"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
				"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#" };
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.DKGRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
				getResources().getDisplayMetrics()));
	}

	/**
	 * 设置索引所控制的列表
	 */
	public void setListView(ListView listView) {
		this.listView = listView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float center = getWidth() / 2f;
		// Each of the 28 entries gets height/28 pixels, with its baseline at the bottom of its
		// slice.
		float letterHeight = getHeight() / (float) letters.length;
		for (int i = 0; i < letters.length; i++) {
			canvas.drawText(letters[i], center, letterHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			// Example: height 560 gives slices of 20, so y 45 maps to index 2, letter "B"; touches
			// above or below the view are clamped to the first or last entry.
			int index = (int) (event.getY() / (getHeight() / (float) letters.length));
			if (index < 0) {
				index = 0;
			} else if (index >= letters.length) {
				index = letters.length - 1;
			}
			scrollToLetter(letters[index]);
			// Returning true on DOWN keeps the MOVE events of the gesture coming to this view.
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// UP and CANCEL are consumed with no further action.
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 列表跳到名称为letter的分组的第一行；没有此分组时不动
	 */
	private void scrollToLetter(String letter) {
		if (listView == null || listView.getAdapter() == null) {
			return;
		}
		ListAdapter adapter = listView.getAdapter();
		// 有header或footer时ListView把adapter包在HeaderViewListAdapter里
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		if (!(adapter instanceof SectionIndexer)) {
			return;
		}
		SectionIndexer indexer = (SectionIndexer) adapter;
		Object[] sections = indexer.getSections();
		for (int i = 0; i < sections.length; i++) {
			// A match needs String sections equal to the letter; other section types never match,
			// and the first match wins.
			if (letter.equals(sections[i])) {
				listView.setSelection(indexer.getPositionForSection(i));
				return;
			}
		}
	}
}
