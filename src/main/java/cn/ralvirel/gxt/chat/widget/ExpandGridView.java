package cn.ralvirel.gxt.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 展开全部行的GridView：按内容的全部高度测量，放在ScrollView中时不再自己滚动
 */
public class ExpandGridView extends GridView {

	public ExpandGridView(Context context) {
		super(context);
	}

	public ExpandGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 高度给到最大（AT_MOST），GridView就量出所有行的高度
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// An AT_MOST spec this large lets the grid measure every row. Shifting Integer.MAX_VALUE
		// right by 2 keeps the size within the 30 bits a MeasureSpec has, since its top two bits
		// hold the mode.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
