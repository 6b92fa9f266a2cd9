/*
 * Shows a grid of Info entries preceded by one placeholder cell, so grid position p shows entry p
 * - 1. Each real cell is tagged with its position and starts an asynchronous load through
 * GridImageLoader, and GridImageCallback matches the results back to cells by that tag.
 * GridScrollListener watches scrolling, locks the loader while the grid moves and calls
 * loadVisibleImages when it comes to rest.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.domain.Info;
import cn.ralvirel.gxt.chat.loader.GridImageLoader;

import com.easemob.util.DensityUtil;

import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
	
	private List<Info> items;
	private Context context;
	
	GridView gridView;
	GridImageLoader imageLoader;
	
	/**
	 * All cells share this callback. It reads gridView, which the constructor sets before any load
	 * starts.
	 */
	GridImageLoader.ImageLoadListener imageCallback = new GridImageCallback(this);
	
	AbsListView.OnScrollListener scrollListener = new GridScrollListener(this);
	

	public ImageGridAdapter(Context context, List<Info> items, GridView gridView){
		this.context = context;
		this.items = items;
		this.gridView = gridView;
		this.imageLoader = new GridImageLoader();
		
		this.gridView.setOnScrollListener(scrollListener);
	}
	
	@Override
	public int getCount() {
		// The extra cell is the placeholder, so three entries give a count of four.
		return items.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	// position 0 is the placeholder cell and has no item
	public Info getItemAt(int position){
		return position == 0 ? null : items.get(position - 1);
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v;
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			v = LayoutInflater.from(context).inflate(
					R.layout.choose_griditem, null);
			// Each cell is forced to a 100 dp square, converted to pixels for the device density.
			v.setLayoutParams(new AbsListView.LayoutParams(DensityUtil.dip2px(context, 100.0F),
					DensityUtil.dip2px(context, 100.0F)));
			holder.lengthText = (TextView) v
					.findViewById(R.id.chatting_length_iv);
			holder.sizeText = (TextView) v
					.findViewById(R.id.chatting_size_iv);
			holder.imageView = (ImageView) v.findViewById(R.id.imageView);

			v.setTag(holder);
		} else {

			holder = (ViewHolder) convertView.getTag();
			v = convertView;
		}

		
		if (position == 0) {
			holder.imageView.setImageResource(R.drawable.default_image);
			// A recycled cell loses its old position tag, so a late load for that position cannot land
			// here, and its old size and length texts.
			holder.imageView.setTag(null);
			holder.lengthText.setText("");
			holder.sizeText.setText("");
		} else {
			final Info data = getItemAt(position);
			holder.lengthText.setText(data.duration + "");
			holder.sizeText.setText(data.size + "");

			// The default image stays until the loader delivers a bitmap, so a recycled cell does
			// not show another entry's picture in the meantime.
			holder.imageView
					.setImageResource(R.drawable.default_image);
			holder.imageView.setTag(position);
			imageLoader.loadImage(position, data.filePath, imageCallback);
		}

		return v;
	}
	
	public void loadVisibleImages(){
		
		final int start = gridView.getFirstVisiblePosition();
		int end = gridView.getLastVisiblePosition();
		
		// The last visible position is clamped to the final cell before the range goes to the
		// loader as its load limit, and the loader is then unlocked.
		if(end >= this.getCount()){
			end = this.getCount() - 1;
		}
		
		imageLoader.setLoadLimit(start, end);
		imageLoader.unlock();
	}

	class ViewHolder {
		TextView sizeText;
		TextView lengthText;
		ImageView imageView;
	}

}
