/*
 * Every task shares one cached pool of daemon threads named "AsyncTask", so tasks run in parallel
 * and idle threads are reused. Each call to execute replaces mFuture, so cancel reaches only the
 * most recent submission.
 */
package com.gardatro.cardvalue.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;

/**
 * The project's own small AsyncTask: onPreExecute runs on the calling thread, doInBackground on a
 * background thread, and onPostExecute is posted to the main looper. After cancel the result is
 * dropped and onPostExecute never runs, so a cancelled request reports to no listener.
 */
public abstract class AsyncTask<Params, Progress, Result> {
	private static final ExecutorService sExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncTask");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Written by cancel and read by the posted callback; volatile, so a write from any thread is
	 * seen.
	 */
	private volatile boolean mCancelled = false;
	private Future<?> mFuture;

	protected abstract Result doInBackground(Params... params);

	protected void onPreExecute() {
	}

	protected void onPostExecute(Result result) {
	}

	@SafeVarargs
	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		// Runs synchronously on whatever thread calls execute, so it always finishes before
		// doInBackground can start.
		onPreExecute();
		mFuture = sExecutor.submit(new Runnable() {
			public void run() {
				// If this throws, submit keeps the exception in the Future, so nothing is posted
				// and onPostExecute never runs.
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					public void run() {
						// Checked when the result is delivered, so a cancel that comes after
						// doInBackground has finished but before this runnable runs still
						// suppresses the result.
						if (!mCancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		mCancelled = true;
		// Returns false if execute was never called; an interrupt only stops doInBackground if
		// that code checks for it or blocks interruptibly.
		return mFuture != null && mFuture.cancel(mayInterruptIfRunning);
	}
}
