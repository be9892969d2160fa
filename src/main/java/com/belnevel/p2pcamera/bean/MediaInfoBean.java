/*
 * Plain holder for one media entry's strings: a name, the photo and video paths, their sizes, the
 * video's UID and a root path. Each field has its own getter and setter, with no checks or derived
 * values.
 */
package com.belnevel.p2pcamera.bean;

public class MediaInfoBean {
	private String mediaName;
	private String photo_path;
	private String vedio_path;
	/**
	 * Sizes are kept as strings, so any formatting or unit is whatever the caller put in.
	 */
	private String photoSize;
	private String vedioSize;
	private String vedioUID;
	private String rootPath;

	public String getRootPath() {
		return rootPath;
	}

	public void setRootPath(String rootPath) {
		this.rootPath = rootPath;
	}

	public String getVedioUID() {
		return vedioUID;
	}

	public void setVedioUID(String vedioUID) {
		this.vedioUID = vedioUID;
	}

	public String getVedio_path() {
		return vedio_path;
	}

	public void setVedio_path(String vedio_path) {
		this.vedio_path = vedio_path;
	}

	public String getPhoto_path() {
		return photo_path;
	}

	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public String getVedioSize() {
		return vedioSize;
	}

	public void setVedioSize(String vedioSize) {
		this.vedioSize = vedioSize;
	}

	public String getPhotoSize() {
		return photoSize;
	}

	public void setPhotoSize(String photoSize) {
		this.photoSize = photoSize;
	}

}
