/*
 * Opens the camera in onResume once the runtime camera permission is granted, starts the preview
 * when both the camera and the surface exist, and releases the camera in onPause. Each preview
 * frame is handed to a DecodeTask only while no other decode is running, with the decoding flag
 * acting as the gate. The task decodes off the main thread and, on a hit, ends the screen with the
 * text.
 */
package com.selnevo.app114.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.selnevo.app114.R;

/**
 * The scanner: shows the camera preview and decodes its frames with zxing until one holds a code,
 * then returns its text as "result" with RESULT_OK. Back returns RESULT_CANCELED.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {

	Camera camera;
	SurfaceHolder holder;
	/**
	 * The camera and the surface can arrive in either order, so whichever of onResume or
	 * surfaceCreated comes second starts the preview.
	 */
	boolean hasSurface;
	/**
	 * Set when a frame is queued and cleared in onPostExecute, so at most one frame is decoded at
	 * a time and frames arriving meanwhile are dropped.
	 */
	boolean decoding;
	final MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.capture_layout);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			// onResume runs again once the user has answered
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 1);
			return;
		}
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, R.string.scan_no_camera, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		camera.setPreviewCallback(this);
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (camera != null) {
			// The callback is cleared before the release so that no frame is delivered for a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder h) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder h) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		if (decoding || data == null) {
			return;
		}
		decoding = true;
		// The preview size is read for each frame so the task knows the Y plane's dimensions. For
		// example, 640 by 480 means the first 307200 bytes are luminance.
		Camera.Size size = cam.getParameters().getPreviewSize();
		new DecodeTask(size.width, size.height).execute(data);
	}

	/** Decodes the luminance (Y) plane of one NV21 preview frame; null when it holds no code. */
	class DecodeTask extends AsyncTask<byte[], Void, String> {
		final int width, height;

		DecodeTask(int width, int height) {
			this.width = width;
			this.height = height;
		}

		@Override
		protected String doInBackground(byte[]... frames) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(frames[0], width, height, 0, 0, width, height, false);
			try {
				return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
			} catch (ReaderException e) {
				return null;
			} finally {
				// reset clears the reader's state after each attempt, hit or miss, because the
				// same reader is reused for every frame.
				reader.reset();
			}
		}

		@Override
		protected void onPostExecute(String text) {
			decoding = false;
			if (text != null && !isFinishing()) {
				setResult(RESULT_OK, new Intent().putExtra("result", text));
				finish();
			}
		}
	}
}
