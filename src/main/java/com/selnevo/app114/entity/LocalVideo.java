package com.selnevo.app114.entity;

/**
 * A finished video download: its row id, its name (the file or folder under
 * Constant.DOWNLOAD_MEDIA_PATH) and the name of the video it belongs to.
 */
public class LocalVideo {
	/**
	 * This is the _id of the "downloaded" row, which delDownloadedVideo takes.
	 */
	private int downloadId;
	private String videoName;
	private String videoParent;

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoParent() {
		return videoParent;
	}

	public void setVideoParent(String videoParent) {
		this.videoParent = videoParent;
	}
}
