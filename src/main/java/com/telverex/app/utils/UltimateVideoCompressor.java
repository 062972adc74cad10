/*
 * Compresses a video with SiliCompressor on an AsyncTask when it is over 20 MB, and shows a
 * blocking progress dialog. The dialog's percentage comes from a timer, not from the encoder. The
 * task sends message 0 to open the dialog and start the timer, each timer tick sends message 2
 * with a percentage, and onPostExecute sends message 1 on success. The shared fields
 * compressFinish, number and tickTimes decide when the dialog reaches 100% and when onSuccess
 * fires. Smaller files are reported at once with their original path.
 */
package com.telverex.app.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.iceteck.silicompressorr.SiliCompressor;
import com.lzy.okgo.utils.HttpUtils;

import java.io.File;

public class UltimateVideoCompressor {
	private static final String TAG = "VideoCompressor";
	Context mContext;

	private static final int BITRATE_1080P = 8000 * 1000;
	private static final int BITRATE_720P = 5000 * 1000;
	private static final int BITRATE_480P = 2500 * 1000;

	/**
	 * Set by the background task; it tells message 1 whether to run the closing progress count or
	 * to report success at once.
	 */
	private boolean isCompressed = false;
	/**
	 * Path given to onSuccess: the input path when compression is skipped, otherwise the path
	 * SiliCompressor returned.
	 */
	private String filePath;
	private String path;
	private RefreshVideoDialog handler;
	private CountDownTimer timer;
	private CompressionCallback callback;
	public boolean compressFinish = false;
	/**
	 * The shown percentage is 100 - number; each tick lowers number by one from the 100 set in
	 * compress.
	 */
	private int number;
	private int tickTimes;
	private ProgressDialog mVideoCompressProgressDialog;

	/**
	 * bitrate is passed to SiliCompressor, and maxEdge caps the longer side of the frame in
	 * calculateOutputSize.
	 */
	public enum Quality {
		LOW(BITRATE_480P, 640),
		MEDIUM(BITRATE_720P, 1280),
		HIGH(BITRATE_1080P, 1920);

		final int bitrate;
		final int maxEdge;

		Quality(int bitrate, int maxEdge) {
			this.bitrate = bitrate;
			this.maxEdge = maxEdge;
		}
	}

	public interface CompressionCallback {
		void onSuccess(String outputPath);
		void onFailure(String error);
		void onProgress(int progress);
	}

	/**
	 * The handler and timer must exist before the task runs, because message 0 starts the timer
	 * and every tick sends through the handler. The handler's no-argument constructor binds it to
	 * the calling thread's Looper, so this must be called from a thread that has one, normally the
	 * main thread.
	 */
	public void compress(Context context, String inputPath, String outputPath, 
			Quality quality, CompressionCallback callback) {
		this.callback = callback;
		this.compressFinish = false;
		this.number = 100;
		getHandler();
		setTimer(500);
		new CompressionTask(context, quality, callback).execute(inputPath, outputPath);
	}
	private void getHandler() {
		if (handler == null) {
			handler = new RefreshVideoDialog();
		}
	}
	private static class Result {
		final boolean success;
		final String path;

		Result(String path, boolean success) {
			this.path = path;
			this.success = success;
		}
	}

	/**
	 * Builds a two-minute timer, not yet started, that ticks every millisInFuture ms. At 500 ms
	 * the percentage climbs 1% per tick and holds at 99 after 99 ticks, about 50 s, until the task
	 * finishes.
	 */
	public void setTimer(long millisInFuture) {
		this.tickTimes = 0;
		timer = new CountDownTimer(2 * 60 * 1000, millisInFuture) {
			@Override
			public void onTick(long millisUntilFinished) {
				Message message = new Message();
				message.what = 2;
				// After success, ticks lower number to 0 and then keep sending 100. On the tick
				// where tickTimes was 40, the dialog is closed if it is open and onSuccess fires.
				// For example, finishing at 40% on the 50 ms timer takes 60 ticks (3 s) to reach
				// 100, then 41 more (about 2 s).
				if (compressFinish) {
					if (number == 0) {
						message.obj = 100;
						handler.sendMessage(message);
						if (tickTimes++== 40) {
							if (mVideoCompressProgressDialog != null) {
								mVideoCompressProgressDialog.dismiss();
								mVideoCompressProgressDialog = null;
								timer.cancel();
							}
							callback.onSuccess(filePath);
						}
					} else {
						message.obj = 100 - --number;
						handler.sendMessage(message);
					}
				} else {
					if (number == 1) {
						message.obj = 99;
					} else {
						message.obj = 100 - --number ;
						handler.sendMessage(message);
					}
				}
			}
			@Override
			public void onFinish() {

			}
		};
	}
	/**
	 * Runs on the Looper thread it was built on. what 0 opens the dialog and starts the timer, 1
	 * carries the result path after success, and 2 carries a percentage for the dialog text.
	 */
	public class RefreshVideoDialog extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				mVideoCompressProgressDialog = ProgressDialog.show(mContext,
						"", "视频压缩中...", true);
				timer.start();
				break;
			case 1:
				path = (String)msg.obj;
				// A compressed result restarts the timer at 50 ms so the count finishes quickly
				// from its current value. A skipped result never opened a dialog, so it is
				// reported straight away.
				if (isCompressed) {
					timer.cancel();
					setTimer(50);
					timer.start();
				} else {
					callback.onSuccess(filePath);
				}
				break;
			case 2:
				showProgressDialog("视频压缩中..."+ msg.obj + "%");
				break;
			}
		}
	}
	/**
	 * Posts the update to the UI thread and catches any Exception, such as one from a dialog that
	 * was already dismissed and set to null. The key listener consumes Back while the dialog
	 * shows, so the user can't leave it.
	 */
	public void showProgressDialog(final String message) {
		HttpUtils.runOnUiThread(new Runnable() {
			public void run() {
				try {
					mVideoCompressProgressDialog.setMessage(message);
					mVideoCompressProgressDialog.setCancelable(false);
					mVideoCompressProgressDialog.show();
					mVideoCompressProgressDialog
					.setOnKeyListener(new DialogInterface.OnKeyListener() {
						@Override
						public boolean onKey(DialogInterface dialogInterface,
								int keyCode,
								KeyEvent keyEvent) {
							if (keyCode == KeyEvent.KEYCODE_BACK
									&& mVideoCompressProgressDialog
									.isShowing()) {
								return true;
							}
							return false;
						}
					});
				} catch (Exception e) {
				}
			}
		});
	}   
	private class CompressionTask extends AsyncTask<String, Void, Result> {
		private final CompressionCallback callback;
		private final Quality quality;

		CompressionTask(Context context, Quality quality, CompressionCallback callback) {
			UltimateVideoCompressor.this.mContext = context;
			this.quality = quality;
			this.callback = callback;
		}

		@Override
		protected Result doInBackground(String... params) {
			try {
				// Validate input file
				File inputFile = new File(params[0]);
				if (!inputFile.exists()) {
					Log.e(TAG, "File not found: " + params[0]);
					return new Result(null, false);
				}

				// Get file size and check if compression is needed
				long fileSizeInMB = inputFile.length() / (1024 * 1024);

				// Create output directory if it doesn't exist
				File outputDir = new File(params[1]);
				if (!outputDir.exists()) {
					outputDir.mkdirs();
				}

				// If file is not larger than 20MB, don't compress
				if (fileSizeInMB <= 20) {
					// fileSizeInMB is truncated by integer division, so a 20.9 MiB file counts as
					// 20 and is returned uncompressed.
					filePath = params[0];
					isCompressed = false;
					return new Result(filePath, true);
				} else {
					isCompressed = true;
					handler.sendEmptyMessage(0);
				}
				// Get video metadata
				MediaMetadataRetriever retriever = new MediaMetadataRetriever();
				retriever.setDataSource(inputFile.getAbsolutePath());
				// Missing metadata makes parseInt throw, and the catch below turns that into a
				// failed Result.
				int originalWidth = Integer.parseInt(
						retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
				int originalHeight = Integer.parseInt(
						retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));


				// Calculate target resolution
				int[] targetResolution = calculateOutputSize(originalWidth, originalHeight);

				// Perform compression
				filePath = SiliCompressor.with(mContext).compressVideo(
						inputFile.getAbsolutePath(),
						outputDir.getAbsolutePath(),
						targetResolution[0],
						targetResolution[1],
						quality.bitrate
						);
				return new Result(filePath, true);

			} catch (Exception e) {
				Log.e(TAG, "Error: " + e.getMessage());
				return new Result(null, false);
			}
		}

		/**
		 * Scales the longer side down to quality.maxEdge, keeping the height/width ratio and
		 * truncating through the int casts. With LOW (640), a 1080x1920 source gives a ratio of
		 * 1.777... and an output of 360x640. With MEDIUM, 1280x720 is kept unchanged. Square
		 * frames take the last branch.
		 */
		private int[] calculateOutputSize(int originalWidth, int originalHeight) {
			float aspectRatio = originalHeight / (float) originalWidth;

			// Maintain aspect ratio while respecting max dimensions
			int maxDimension = Math.max(originalWidth, originalHeight);
			if (maxDimension <= quality.maxEdge) {
				return new int[] { originalWidth, originalHeight };
			} else if (originalWidth > originalHeight) {
				return new int[]{ quality.maxEdge, (int)(quality.maxEdge * aspectRatio) };
			} else {
				return new int[] { (int)(quality.maxEdge / aspectRatio), quality.maxEdge };
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			if (callback != null) {
				// Set before message 1 is sent, so later ticks take the finishing branch. A failed
				// Result stops the timer and is reported through onFailure.
				if (!result.success) {
					timer.cancel();
					if (mVideoCompressProgressDialog != null) {
						mVideoCompressProgressDialog.dismiss();
						mVideoCompressProgressDialog = null;
					}
					callback.onFailure("Video compression failed");
					return;
				}
				compressFinish = true;
				Message message = new Message();
				message.what = 1;
				message.obj = result.path;
				handler.sendMessage(message);
				LogUtils.i("Silicompressor", "Path: " + result.path);
			}
		}
	}
}
