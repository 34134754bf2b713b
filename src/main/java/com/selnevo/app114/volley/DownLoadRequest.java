package com.selnevo.app114.volley;

import com.selnevo.app114.util.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes the whole response body into downFile and delivers a Boolean.
 */
public class DownLoadRequest extends Request<Boolean> {

	/** Lock to serialize file writes. */
	private final static Object sWriteLock = new Object();

	/** The listener to notify when the download is finished. */
	private final Response.Listener<Boolean> mListener;

	File downFile;

	/**
	 * Creates a new download request with the given url.
	 * 
	 * @param url
	 *            URL of the file
	 * @param errorListener
	 *            Error listener
	 * @param listener
	 *            Listener to receive the download result
	 * @param downFile
	 *            File the data is written to
	 */
	public DownLoadRequest(String url, Response.ErrorListener errorListener,
			Response.Listener<Boolean> listener, File downFile) {
		super(Request.Method.GET, url, errorListener);
		mListener = listener;

		this.downFile = downFile;

		// The target file is created up front; an IOException is only logged and construction goes
		// on.
		if (!this.downFile.exists()) {

			try {
				this.downFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The request tag is the target File itself.
		setTag(downFile);

	}

	public File getDownFile() {

		return downFile;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		// Serialize all file writes on a global lock.
		synchronized (sWriteLock) {
			// The lock is static, so across all instances only one response is written to disk at
			// a time.
			return writeToFile(response);

		}
	}

	public Response<Boolean> writeToFile(NetworkResponse response) {

		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		boolean isDownload = false;
		boolean failed = false;
		try {
			if (response.data.length > 0) {

				// Opening the stream truncates any earlier content of downFile.
				fos = new FileOutputStream(downFile);
				bos = new BufferedOutputStream(fos);
				bos.write(response.data);
				isDownload = true;

			} else {
				isDownload = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			failed = true;
		}finally{
			try {
				if (bos != null) {
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				failed = true;
			}
		}

		// A failed write or an empty file on disk gives a NetworkError. An empty body leaves
		// earlier content in place.
		if (failed || Utils.getFileSize(downFile) == 0) {
			return Response.error(new NetworkError(response));
		} else {

			return Response.success(isDownload,
					HttpHeaderParser.parseCacheHeaders(response));

		}

	}

	@Override
	protected void deliverResponse(Boolean response) {
		mListener.onResponse(response);
	}

}
