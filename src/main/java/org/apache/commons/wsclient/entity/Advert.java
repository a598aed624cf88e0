package org.apache.commons.wsclient.entity;

import android.graphics.Bitmap;

/**
 * 广告：图片地址、点击打开的链接和已加载的图片
 */
public class Advert {
	private String image;

	private String linkUrl;

	private Bitmap bitmap;

	public Advert() {
	}

	public Advert(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
