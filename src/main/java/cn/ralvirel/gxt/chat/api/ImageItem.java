/*
 * Image record built in one constructor call, with no setters; of its four values only the full
 * image url has a getter.
 */
package cn.ralvirel.gxt.chat.api;

/**
 * An image with its owner: ServerApi.getUmes makes one for each user who applied to a campaign
 * (user id, nickname, avatar url, small avatar url); SaleAdapter shows the images on the cover.
 */
public class ImageItem {
	private int id;
	private String name;
	private String imageUrl;
	private String thumbnailUrl;

	/**
	 * Argument order is id, name, image url, thumbnail url; the two urls are both Strings, so
	 * swapping them still compiles.
	 */
	public ImageItem(int id, String name, String imageUrl, String thumbnailUrl) {
		this.id = id;
		this.name = name;
		this.imageUrl = imageUrl;
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}
}
