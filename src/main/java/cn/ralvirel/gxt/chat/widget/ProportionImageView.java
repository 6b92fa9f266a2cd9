/*
 * ImageView whose height follows its width by a ratio taken from the proportion layout attribute;
 * the height spec it is given is ignored.
 */
package cn.ralvirel.gxt.chat.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.ralvirel.gxt.R;

/**
 * 保持宽高比的ImageView：高度 = 宽度 / proportion（布局属性proportion，缺省1.5）
 */
public class ProportionImageView extends ImageView {
	private float proportion = 1.5f;

	public ProportionImageView(Context context) {
		super(context);
	}

	public ProportionImageView(Context context, AttributeSet attrs) {
		// Delegates so views built from XML read the proportion attribute.
		this(context, attrs, 0);
	}

	public ProportionImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProportionImageView);
		proportion = a.getFloat(R.styleable.ProportionImageView_proportion, proportion);
		a.recycle();
	}

	/**
	 * 宽高比（宽/高）
	 */
	public float getProportion() {
		return proportion;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Example: width 300 with proportion 1.5 gives height 200, fractions cut off. Width comes
		// from the spec even when it is UNSPECIFIED, and the drawable's size is not consulted.
		setMeasuredDimension(width, (int) (width / proportion));
	}
}
