/*
 * Builds rows for the profile list in three layouts, each with its own holder class. getView
 * reuses a recycled row only when the type stored under R.id.me_item_type matches the item's
 * category; otherwise it inflates and tags a fresh row, then binds text and images from the item.
 * The profile row's badge and the authentication setting's suffix both follow the current
 * account's isUsernameDisplay flag.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.GXTApplication;
import cn.ralvirel.gxt.chat.adapter.model.MeInfo;
import cn.ralvirel.gxt.chat.adapter.model.MeListItem;
import cn.ralvirel.gxt.chat.adapter.model.Recommend;
import cn.ralvirel.gxt.chat.adapter.model.Setting;
import cn.ralvirel.gxt.chat.api.User;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

/**
 * List adapter for the profile page. MeListItem.getCategory() picks the row kind: TYPE_ME is
 * profile info, TYPE_SETTING is a setting, and any other value builds a recommendation row.
 */
public class MeInfoAdapter extends BaseAdapter {
	private List<MeListItem> items = null;
	/**
	 * -1 means not yet measured; the first recommendation row reads the dimension and later rows
	 * reuse it.
	 */
	private int recommendAvatarSize = -1;
	private View.OnClickListener itemClickListener;
	/**
	 * Used only for recommendation avatars: in-memory and disk cache, with the qlb image on
	 * failure or an empty URI.
	 */
	private DisplayImageOptions displayOptions;// 异步下载图片配置

	public MeInfoAdapter(List<MeListItem> items,
			View.OnClickListener itemClickListener) {
		this.items = items;
		// Only the profile row's avatar gets this listener.
		this.itemClickListener = itemClickListener;
		displayOptions = new DisplayImageOptions.Builder()
		.cacheInMemory(true)
		.showImageOnFail(R.drawable.qlb)
		.showImageForEmptyUri(R.drawable.qlb)
		.cacheOnDisk(true).considerExifParams(true)
		.build();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeInfoHolder meInfoHolder = null;
		SettingHolder settingHolder = null;
		RecommendHolder recommendHolder = null;
		View itemView = null;
		int type = items.get(position).getCategory();
		if (convertView != null) {
			// A recycled row is reused only when its type tag equals this item's category, and its
			// plain tag is then cast to that type's holder. Every row this adapter inflates
			// carries the type tag, so its own rows never reach the Integer cast without one.
			if (convertView == null
					|| ((Integer) convertView.getTag(R.id.me_item_type))
							.intValue() == type) {
				if (type == MeListItem.TYPE_ME) {
					meInfoHolder = (MeInfoHolder) convertView.getTag();
				} else if (type == MeListItem.TYPE_SETTING) {
					settingHolder = (SettingHolder) convertView.getTag();
				} else {
					recommendHolder = (RecommendHolder) convertView.getTag();
				}

				itemView = convertView;
			}
		}
			
		// Reached when there was no recycled row or its type differed.
		if (itemView == null) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			if (type == MeListItem.TYPE_ME) {
				meInfoHolder = new MeInfoHolder();
				itemView = this.createMeInfoRow(inflater, meInfoHolder);
			} else if (type == MeListItem.TYPE_SETTING) {
				settingHolder = new SettingHolder();
				itemView = this.createSettingRow(inflater, settingHolder);
			} else {
				recommendHolder = new RecommendHolder();
				itemView = this.createRecommendRow(inflater, recommendHolder);
			}
			// Stored under a key separate from the holder tag set in the create methods, so a
			// recycled row keeps both.
			itemView.setTag(R.id.me_item_type, type);
		}
		
		// Show item info
		if (type == MeListItem.TYPE_ME) {
			MeInfo info = (MeInfo) items.get(position).getItem();
			String photo = info.getPhoto();
			int defaultSize = parent.getResources().getDimensionPixelSize(
					R.dimen.photo_me_setting);
			// Loaded without displayOptions, at the photo_me_setting size in pixels.
			ImageLoader.getInstance().displayImage(photo, meInfoHolder.avatarView,
					new ImageSize(defaultSize, defaultSize));
			// The phone goes into titleView and getQrcode into nicknameView.
			meInfoHolder.titleView.setText(info.getPhone());
			meInfoHolder.nameView.setText(info.getName());
			
			meInfoHolder.nicknameView.setText(info.getQrcode());
			meInfoHolder.avatarView.setOnClickListener(itemClickListener);
			User user = GXTApplication.getInstance().getAccount();
			// isUsernameDisplay shows or hides the badge and the getQrcode line together.
			if (user.isUsernameDisplay()) {
				meInfoHolder.authBadge.setVisibility(View.VISIBLE);
				meInfoHolder.nicknameView.setVisibility(View.VISIBLE);
			} else {
				meInfoHolder.authBadge.setVisibility(View.GONE);
				meInfoHolder.nicknameView.setVisibility(View.GONE);
			}
		} else if (type == MeListItem.TYPE_RECOMMEND) {
			Recommend recommend = (Recommend) items.get(position).getItem();
			// calculate avatar size
			if (recommendAvatarSize == -1) {
				Context ctx = parent.getContext();
				recommendAvatarSize = ctx.getResources()
						.getDimensionPixelSize(R.dimen.me_recommend_avatar);
			}

			recommendHolder.titleView.setText(recommend.getTitle());
			recommendHolder.summaryView.setText(recommend.getSummary());
			// Uses displayOptions, so a failed or empty avatar URI shows the fallback image.
			ImageLoader.getInstance().displayImage(recommend.getAvatar(), new ImageViewAware(recommendHolder.avatarView),
					displayOptions, new ImageSize(recommendAvatarSize, recommendAvatarSize), null, null);
			// Recycled rows keep their old header visibility, so TYPE_ONE forces it visible and
			// TYPE_TWO hides it; any other category leaves it as the recycled row had it.
			if(recommend.getCategory()==Recommend.TYPE_ONE&&recommendHolder.headerWrapper.getVisibility()!=View.VISIBLE){
				recommendHolder.headerWrapper.setVisibility(View.VISIBLE);
			}else if(recommend.getCategory()==Recommend.TYPE_TWO&&recommendHolder.headerWrapper.getVisibility()==View.VISIBLE){
				recommendHolder.headerWrapper.setVisibility(View.GONE);
			}
		} else {
			Setting setting = (Setting) items.get(position).getItem();
			
			settingHolder.iconView.setImageResource(setting.getResource());
			// The title is reset here on every bind, so the authentication suffix appended below
			// never piles up on a recycled row.
			settingHolder.titleView.setText(setting.getTitle());
			// 如果是认证项显示出是否已认证
			if (setting.getCategory() == Setting.CATEGORY_FOUR) {
				User user = GXTApplication.getInstance().getAccount();
				if (user.isUsernameDisplay()) {
					settingHolder.titleView.setText(settingHolder.titleView
							.getText()
							+ parent.getResources().getString(
									R.string.authen));
				} else {
					settingHolder.titleView.setText(settingHolder.titleView
							.getText()
							+ parent.getResources().getString(
									R.string.authen_no));
				}
			}

		}
		return itemView;
	}

	/**
	 * Each create method inflates its layout, stores the child views in the holder and sets the
	 * holder as the row's plain tag; getView adds the type tag afterwards.
	 */
	private View createMeInfoRow(LayoutInflater inflater, MeInfoHolder holder) {
		View itemView = inflater.inflate(R.layout.row_me_info, null);
		holder.avatarView = (ImageView) itemView
				.findViewById(R.id.avatar_row_me_info);
		holder.authBadge = (ImageView) itemView
				.findViewById(R.id.anthen_row_me_info);
		holder.nameView = (TextView) itemView
				.findViewById(R.id.name_row_me_info);
		holder.nicknameView = (TextView) itemView
				.findViewById(R.id.nickname_row_me_info);
		holder.titleView = (TextView) itemView
				.findViewById(R.id.phone_row_me_info);
		itemView.setTag(holder);
		return itemView;
	}

	private View createSettingRow(LayoutInflater inflater, SettingHolder holder) {
		View itemView = inflater.inflate(R.layout.row_me_setting, null);
		holder.iconView = (ImageView) itemView
				.findViewById(R.id.avatar_row_me_setting);
		holder.titleView = (TextView) itemView
				.findViewById(R.id.title_row_me_setting);
		itemView.setTag(holder);
		return itemView;
	}

	private View createRecommendRow(LayoutInflater inflater,
			RecommendHolder holder) {
		View itemView = inflater.inflate(R.layout.row_me_recommend, null);
		holder.headerWrapper = (LinearLayout) itemView
				.findViewById(R.id.headerwapper_row_me_recommend);
		holder.headerView = (TextView) itemView
				.findViewById(R.id.header_row_me_recommend);
		holder.avatarView = (ImageView) itemView
				.findViewById(R.id.avatar_row_me_recommend);
		holder.titleView = (TextView) itemView
				.findViewById(R.id.title_row_me_recommend);
		holder.summaryView = (TextView) itemView
				.findViewById(R.id.summary_row_me_recommend);
		itemView.setTag(holder);
		return itemView;
	}

	/**
	 * holder cache for my info
	 */
	class MeInfoHolder {
		ImageView avatarView;
		ImageView authBadge;
		TextView nameView;
		TextView nicknameView;
		TextView titleView;
	}

	/**
	 * holder cache for setting
	 */
	class SettingHolder {
		ImageView iconView;
		TextView titleView;
	}

	/**
	 * holder cache for recommend
	 */
	class RecommendHolder {
		/**
		 * Shown or hidden by recommendation category on every bind.
		 */
		LinearLayout headerWrapper;
		TextView headerView;
		ImageView avatarView;
		TextView titleView;
		TextView summaryView;
	}

}
