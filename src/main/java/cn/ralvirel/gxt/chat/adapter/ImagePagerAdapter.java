/*
 * Pages through a fixed list of prebuilt views. Each page is added to the ViewPager when
 * instantiated and removed when destroyed, and the view itself serves as the page key, so
 * isViewFromObject compares by identity.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

	private List<View> pages;

	public ImagePagerAdapter(List<View> pages) {

		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager) container).addView(pages.get(position));

		return pages.get(position);
	}

	@Override
	public void destroyItem(View view, int position, Object object) {
		((ViewPager) view).removeView(pages.get(position));
	}

}
