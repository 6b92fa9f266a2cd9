/*
 * Lists subscription messages straight from the caller's list, each row showing relative time,
 * title, summary and an optional image. Rows are recycled through a ViewHolder stored as the
 * view's tag, so the four child views are looked up once per inflated row. Images go through the
 * shared Universal Image Loader instance, which has to be initialised before any row with an image
 * is bound.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Subscription;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 订阅消息列表，直接显示调用方的列表
 */
public class SubscriptionAdapter extends BaseAdapter {

	/**
	 * Not copied, so the caller's changes show after the adapter is told the data changed; it must
	 * not be null.
	 */
	private List<Subscription> subscriptions;
	private Context context;

	public SubscriptionAdapter(List<Subscription> subscriptions, Context context) {
		this.subscriptions = subscriptions;
		this.context = context;
	}

	@Override
	public int getCount() {
		return subscriptions.size();
	}

	@Override
	public Subscription getItem(int position) {
		return subscriptions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflated with no parent, so layout params set on the row layout's root are not
			// applied from the list.
			convertView = View.inflate(context, R.layout.row_subscription, null);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.image = (ImageView) convertView
					.findViewById(R.id.image_row_subscription);
			holder.summary = (TextView) convertView
					.findViewById(R.id.summary_row_subscription);
			// The holder travels with the view, so a recycled row skips the findViewById calls in
			// the else branch.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Subscription subscription = getItem(position);
		holder.time.setText(subscription.formatRelativeTime());
		holder.title.setText(subscription.getTitle());
		holder.summary.setText(subscription.getSummary());
		// A null or empty url hides the image. Visibility is set in both branches because a
		// recycled row may still carry the previous item's state.
		if (TextUtils.isEmpty(subscription.getImgUrl())) {
			holder.image.setVisibility(View.GONE);
		} else {
			holder.image.setVisibility(View.VISIBLE);
			// The image is fetched off the UI thread by the loader and set on this ImageView when
			// ready.
			ImageLoader.getInstance().displayImage(subscription.getImgUrl(),
					holder.image);
		}
		return convertView;
	}

	private static class ViewHolder {
		TextView time;
		TextView title;
		ImageView image;
		TextView summary;
	}
}
