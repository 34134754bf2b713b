/*
 * Plain holder for one row of DBManager's downloading table. queryDownloadingVideos fills every
 * field from the row, and addDownloadingVideo writes every field except downloadId, whose value
 * the insert returns.
 */
package com.selnevo.app114.entity;

/**
 * A video download in progress: count is the whole size, downCount what is stored, downNowCount
 * where the download resumes, downNow 1 while it runs and 0 when paused.
 */
public class DownloadingVideo {
	/**
	 * The row's _id. It is set only when the row is read back, because addDownloadingVideo returns
	 * the new id instead of setting it here.
	 */
	private int downloadId;
	/**
	 * Stored in the name column.
	 */
	private String videoNamme;
	/**
	 * Stored in the parent column.
	 */
	private String videoParent;
	private String videoPic;
	private String videoUrl;
	private int count;
	/**
	 * Changed in the store with updataDownVideoDownCount.
	 */
	private int downCount;
	/**
	 * Changed in the store with updataDownVideoDownNowById.
	 */
	private int downNow;
	/**
	 * Changed in the store with updataDownVideoDownNowCount.
	 */
	private int downNowCount;

	public int getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(int downloadId) {
		this.downloadId = downloadId;
	}

	public String getVideoNamme() {
		return videoNamme;
	}

	public void setVideoNamme(String videoNamme) {
		this.videoNamme = videoNamme;
	}

	public String getVideoParent() {
		return videoParent;
	}

	public void setVideoParent(String videoParent) {
		this.videoParent = videoParent;
	}

	public String getVideoPic() {
		return videoPic;
	}

	public void setVideoPic(String videoPic) {
		this.videoPic = videoPic;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getDownCount() {
		return downCount;
	}

	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}

	public int getDownNow() {
		return downNow;
	}

	public void setDownNow(int downNow) {
		this.downNow = downNow;
	}

	public int getDownNowCount() {
		return downNowCount;
	}

	public void setDownNowCount(int downNowCount) {
		this.downNowCount = downNowCount;
	}
}
