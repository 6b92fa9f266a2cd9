/*
 * Binds each Campaign to a sale row: its title, a status line that depends on whether the campaign
 * has ended, is ending soon or is running, its interest text, a cover image and tag icons, as many
 * as the row's container has image slots. Text colors and image options are resolved once in the
 * constructor and reused for every row.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.api.ImageItem;
import cn.ralvirel.gxt.chat.domain.Campaign;
import cn.ralvirel.gxt.chat.widget.ProportionImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.util.List;

public class SaleAdapter extends BaseAdapter {

	private int displayMode;
	private List<Campaign> items;
	private int imageSize;
	private DisplayImageOptions imageOptions;
	private int grayColor;
	private int darkColor;

	public SaleAdapter(List<Campaign> items, int imageSize, Context context) {
		this.items = items;
		this.imageSize = imageSize;
		final Resources resources = context.getResources();

		darkColor = resources.getColor(R.color.font_dark_default);
		grayColor = resources.getColor(R.color.font_gray_default);

		// Cover images are cached in memory and on disk, and the light background color shows
		// while one loads.
		imageOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.showImageOnLoading(new ColorDrawable(context.getResources().getColor(android.R.color.background_light)))
				.cacheOnDisk(true)
				.considerExifParams(true).build();

	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getCampaign(position);
	}

	public Campaign getCampaign(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {

			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.row_china_mobile_sale, parent, false);

		}

		final TextView titleText = (TextView) convertView
				.findViewById(R.id.txt_title_china_mobile_row);

		final TextView countDownInfoText = (TextView) convertView
				.findViewById(R.id.txt_info_count_down);
		final TextView countDownText = (TextView) convertView
				.findViewById(R.id.txt_count_down_china_mobile_row);
		final TextView numberText = (TextView) convertView
				.findViewById(R.id.txt_number_china_mobile_row);
		final ProportionImageView imageView = (ProportionImageView) convertView
				.findViewById(R.id.img_china_mobile_row);
		
		final LinearLayout imageContainer = (LinearLayout) convertView.findViewById(R.id.linearLayout_img_container);
		
		final LinearLayout countDownLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout_bg_count_down);

		final Campaign sale = items.get(position);

		titleText.setText(sale.getTitle());

		// Ended is checked first, so an ended campaign shows the end status even if it also counts
		// as ending soon. Each branch sets the title color, the countdown visibility and the
		// background because a recycled row keeps whatever the previous campaign left.
		if (sale.isEnded()) {
			titleText.setTextColor(grayColor);
			countDownInfoText.setText(R.string.sale_status_end);
			countDownText.setVisibility(View.GONE);
			countDownLayout.setBackgroundResource(R.color.bg_end_sale);
		} else if (sale.isEndingSoon()) {
			countDownInfoText
					.setText(R.string.sale_info_status_almost_end);
			countDownText.setVisibility(View.GONE);
			titleText.setTextColor(darkColor);
			countDownLayout.setBackgroundResource(R.color.bg_start_sale);
		} else {
			countDownInfoText.setText(R.string.sale_info_status_start);
			countDownText.setVisibility(View.VISIBLE);
			// Only running campaigns show the day count, followed by the character 天; with
			// getDaysLeft of 5 it reads "5天".
			countDownText.setText(sale.getDaysLeft() + "天");
			titleText.setTextColor(darkColor);
			countDownLayout.setBackgroundResource(R.color.bg_start_sale);
		}

		numberText.setText(sale.getInterestText());

		// The requested height is imageSize divided by the view's proportion, so an imageSize of
		// 600 with proportion 1.5 asks for 600 by 400.
		ImageLoader.getInstance().displayImage(
				sale.getCover(),
				new ImageViewAware(imageView),
				imageOptions,
				new ImageSize(imageSize,
						(int) (imageSize / imageView.getProportion())),
				null, null);
		
		// Tags fill the container's child slots in order, and validIndex ends as the number of
		// slots filled. With 5 tags and 3 slots, all 3 slots are shown; with 1 tag and 3 slots,
		// slot 0 is shown and the loop below hides the other two.
		final int imageCount = imageContainer.getChildCount();
		int validIndex = 0;
		for(int i=0; i<sale.getTags().size(); i++){
			
			final ImageItem item = sale.getTags().get(i);
			if(i >= imageCount){
				break;
			}
			
			final ImageView imageTag = (ImageView) imageContainer.getChildAt(i);
			// a recycled row may have hidden this slot before
			imageTag.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(item.getImageUrl(), imageTag);
			validIndex = i+1;
		}
		
		for(int i=validIndex; i< imageCount; i++){
			
			imageContainer.getChildAt(i).setVisibility(View.GONE);
		}

		return convertView;
	}

}
