package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.ServerConfig;
import cn.ralvirel.gxt.chat.widget.ProportionImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * Campus activity rows: image at screen width, title, description, author and time. The items
 * are the ServerConfig objects ServerApi.getActivities builds (host = title, apiPath =
 * description, uploadPath = author, imagePath = image url, resourcePath = time).
 */
public class ActivityAdapter extends BaseAdapter {

	private List<ServerConfig> activities;
	private int screenWidth;
	private DisplayImageOptions options;

	public ActivityAdapter(List<ServerConfig> activities, int screenWidth,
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
		return activities.get(position).getPort();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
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
		ServerConfig activity = activities.get(position);
		holder.titleView.setText(activity.getHost());
		holder.summaryView.setText(activity.getApiPath());
		holder.fromView.setText(activity.getUploadPath());
		holder.timeView.setText(activity.getResourcePath());
		ImageLoader.getInstance().displayImage(activity.getImagePath(),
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
