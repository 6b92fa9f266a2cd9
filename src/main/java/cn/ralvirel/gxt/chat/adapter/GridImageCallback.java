/*
 * Delivers GridImageLoader results to the grid cell whose tag equals the loaded position, as
 * ImageGridAdapter sets it, and a failed load shows the default image. If no cell carries that
 * tag, for example because the cell was recycled for another position, the result is dropped.
 */
package cn.ralvirel.gxt.chat.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import cn.ralvirel.gxt.R;
import cn.ralvirel.gxt.chat.loader.GridImageLoader;

class GridImageCallback implements GridImageLoader.ImageLoadListener {
	final ImageGridAdapter owner;

	GridImageCallback(ImageGridAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onImageLoaded(Integer position, Bitmap bitmap) {
		System.out.println("posiIOn:" + position);
		ImageView iv = (ImageView) owner.gridView.findViewWithTag(position);
		if (iv != null) {
			iv.setImageBitmap(bitmap);
		}
	}

	@Override
	public void onImageError(Integer position) {
		System.out.println("onerror:" + position);
		final ImageView iv = (ImageView) owner.gridView.findViewWithTag(position);
		if (iv != null) {
			iv.setImageResource(R.drawable.default_image);
		}
	}
}
