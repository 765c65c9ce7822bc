/*
 * Downloads an HTTP response body into memory while showing a cancellable progress dialog and
 * holding a partial wake lock. WebClient drives it in order: onPreExecute stores the request,
 * takes the wake lock and posts dialog creation, and handleResponse reads the body in blocks and
 * posts progress. onPostExecute, or handleException, releases the lock, dismisses the dialog and
 * reports the outcome. Cancelling the dialog sets a flag that the read loop checks after each
 * block. Subclasses receive the bytes through onDownloadComplete, run on the main-thread executor.
 */
package com.norsazo.cooper.infrastructure.network.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.norsazo.cooper.R;
import com.norsazo.cooper.base.Toasts;
import com.google.common.base.Preconditions;
import com.google.common.io.Closeables;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * Responsible for downloading data from an HTTP stream into a byte array.
 */
public abstract class DownloadDataHandler implements ResponseHandler {
	/**
	 * 4096 bytes per read, also the output buffer's starting capacity.
	 */
	private static final int BLOCK_SIZE = 1024 << 2;
	private final String tag = DownloadDataHandler.class.getSimpleName();
	private Executor mainThreadExecutor;
	private String title;
	private Context ctx;
	private HttpRequestBase request = null;
	/**
	 * Set by the dialog's cancel listener on the main thread and read by the loop on the network
	 * thread, so it is atomic.
	 */
	private final AtomicBoolean mCancelled = new AtomicBoolean();
	private PowerManager.WakeLock mWakeLock;
	private ProgressDialog mProgressDialog;
	/**
	 * Assigned only after a 2xx body was read to its end; null makes onPostExecute show the
	 * failure toast.
	 */
	private byte[] data;

	public DownloadDataHandler(Executor mainThreadExecutor, Context ctx, String progressDialogTitle) {
		this.ctx = ctx;
		this.title = progressDialogTitle;
		this.mainThreadExecutor = mainThreadExecutor;

		this.mCancelled.set(false);
	}

	private void cancel() {
		mCancelled.set(true);
	}

	@Override
	public void handleResponse(String url, HttpResponse response) throws Exception {
		// onPreExecute must have run, since the stored request is what gets aborted on cancel.
		Preconditions.checkState(request != null, "request must be set");

		int status = response.getStatusLine().getStatusCode();
		// A status outside 200 to 299 is only logged; data stays null, so the failure toast is
		// shown.
		if (status < 200 || status >= 300) {
			Log.e(tag, "Could not download data, status " + status);
			return;
		}

		HttpEntity body = response.getEntity();

		InputStream inputStream = body.getContent();
		try {
			StreamHandler streamHandler = new StreamHandler(inputStream, body.getContentLength());
			while (streamHandler.readBlock()) {
				// Allows cancel the request if the download is cancelled
				if (mCancelled.get()) {
					// Aborting drops the connection, and returning before data is assigned leaves
					// it null.
					request.abort();
					return;
				}
				// Posted after every block, including the last one that returned data.
				onProgressUpdate(streamHandler.getProgress());
			}

			data = streamHandler.getStreamContents();

		} finally {
			Closeables.closeQuietly(inputStream);
		}
	}

	@Override
	public final void handleException(Exception error) {
		Log.e(tag, "Could not download data.", error);
		// Runs the same cleanup as a normal finish, releasing the wake lock and dismissing the
		// dialog.
		onPostExecute();
	}

	public abstract void onDownloadComplete(byte[] data);

	private void onProgressUpdate(final double progressFraction) {
		// A fraction of 0.25, from 2048 of 8192 bytes, becomes 25 on the dialog's 0 to 100 scale.
		final int value = (int) (100 * progressFraction);

		mainThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Relies on the dialog created by the runnable onPreExecute posted earlier to this
				// executor.
				mProgressDialog.setIndeterminate(false);
				mProgressDialog.setMax(100);
				mProgressDialog.setProgress(value);
			}
		});
	}

	@Override
	public final void onPreExecute(HttpRequestBase request) {
		this.request = request;

		PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
		// A partial lock keeps the CPU running even if the screen turns off; onPostExecute
		// releases it.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
		mWakeLock.acquire();

		mainThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				instantiateNotifications();
				mProgressDialog.show();
			}
		});
	}

	@Override
	public final void onPostExecute() {

		// The null check covers a finish reached before onPreExecute acquired the lock.
		if (mWakeLock != null) {
			mWakeLock.release();
		}

		mainThreadExecutor.execute(new Runnable() {
			@Override
			public void run() {
				// Dismiss the dialog since the background task is completed
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}

				Context ctx = DownloadDataHandler.this.ctx;

				// Toasts and onDownloadComplete need an Activity; with any other context nothing
				// is reported and onDownloadComplete never runs.
				if (ctx instanceof Activity) {
					Activity activity = (Activity) ctx;

					if (data == null) {
						Toasts.showProminentToast(activity, R.string.subtitle_file_download_unable_msg,
								Toast.LENGTH_LONG);
					} else if (mCancelled.get()) {
						Toasts.showProminentToast(activity, R.string.subtitle_file_download_cancelled_msg,
								Toast.LENGTH_SHORT);
					} else {
						Toasts.showProminentToast(activity, R.string.subtitle_file_download_complete_msg,
								Toast.LENGTH_SHORT);
						onDownloadComplete(data);
					}
				}
			}
		});
	}

	private void instantiateNotifications() {
		mProgressDialog = new ProgressDialog(ctx);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(ctx.getString(R.string.subtitle_file_download_in_progress_msg));
		// Indeterminate until the first progress update turns it into a 0 to 100 bar.
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// A user cancel only sets the flag; the download stops after the next block is read.
		mProgressDialog.setCancelable(true);
		mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(final DialogInterface dialogInterface) {
				cancel();
			}

		});
	}

	private class StreamHandler {
		private InputStream content;
		private long contentLength;
		private long offset = 0;
		private boolean done = false;
		private final byte[] block = new byte[BLOCK_SIZE];
		private final ByteArrayOutputStream result;

		public StreamHandler(InputStream stream, long streamLength) {
			content = stream;
			contentLength = streamLength;
			result = new ByteArrayOutputStream(BLOCK_SIZE);
		}

		/**
		 * A read of 0 bytes keeps the loop going; only -1, end of stream, ends it.
		 */
		private boolean readBlock() throws IOException {
			int read = content.read(block, 0, BLOCK_SIZE);

			if (read > 0) {
				result.write(block, 0, read);
				offset += read;
			}
			done = (read < 0);

			return !done;
		}

		public double getProgress() {
			// An unknown length, reported as -1, or 0 shows no progress instead of dividing by
			// zero.
			if (contentLength <= 0) {
				return 0;
			}

			// Capped at 1.0 in case the body runs longer than the declared length.
			return Math.min(1.0, ((double) offset) / contentLength);
		}

		public byte[] getStreamContents() {
			return result.toByteArray();
		}
	}
}
