/*
 * Binds campus activities to rows inflated from row_active, reusing views through a ViewHolder
 * kept as each row's tag. Images go through the Universal Image Loader singleton with options
 * built once in the constructor: memory and disk caching, EXIF orientation, and a light
 * placeholder while loading. The requested size is the screen width by a height derived from the
 * image view's proportion, so the loader can decode no larger than the row shows.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.Activity;
import cn.ralvirel.gxt.chat.widget.ProportionImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * Campus activity rows: image at screen width, title, description, author and time. The items
 * are the Activity objects ServerApi.getActivities builds.
 */
public class ActivityAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the caller's changes appear after notifyDataSetChanged.
	 */
	private List<Activity> activities;
	private int screenWidth;
	private DisplayImageOptions options;

	public ActivityAdapter(List<Activity> activities, int screenWidth,
			Context context) {
		this.activities = activities;
		this.screenWidth = screenWidth;
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(new ColorDrawable(context.getResources().getColor(android.R.color.background_light)))
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	@Override
	public int getCount() {
		return activities.size();
	}

	@Override
	public Object getItem(int position) {
		return activities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns the activity's own id rather than its position.
		return activities.get(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its five views are looked up once. Recycled rows take the
		// cached holder from the tag and skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_active, parent, false);
			holder = new ViewHolder();
			holder.imageView = (ProportionImageView) convertView.findViewById(R.id.image_row_active);
			holder.titleView = (TextView) convertView.findViewById(R.id.title_row_active);
			holder.summaryView = (TextView) convertView.findViewById(R.id.summary_row_active);
			holder.fromView = (TextView) convertView.findViewById(R.id.from_row_active);
			holder.timeView = (TextView) convertView.findViewById(R.id.time_row_active);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Activity activity = activities.get(position);
		holder.titleView.setText(activity.getTitle());
		holder.summaryView.setText(activity.getDescription());
		holder.fromView.setText(activity.getAuthor());
		holder.timeView.setText(activity.getTime());
		// The height is the width divided by the view's proportion; for example, screenWidth 1080
		// with proportion 2.0 requests 1080 by 540. The two null arguments mean no loading or
		// progress listeners.
		ImageLoader.getInstance().displayImage(activity.getImageUrl(),
				new ImageViewAware(holder.imageView), options,
				new ImageSize(screenWidth, (int) (screenWidth / holder.imageView.getProportion())),
				null, null);
		return convertView;
	}

	class ViewHolder {
		ProportionImageView imageView;
		TextView titleView;
		TextView summaryView;
		TextView fromView;
		TextView timeView;
	}
}
