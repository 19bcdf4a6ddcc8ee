/*
 * Runs a background loop that takes screenshots from a shared list in first-in order, downloads
 * each over HTTP into the app cache directory and broadcasts REFRESH once a file is fully written.
 * Callers add items with addScreenshotDownloadQueue; when the list is empty the thread blocks in
 * wait on the Context object, so a notify on that same Context is needed to wake it after adding.
 * The list and the set of queued URLs are touched by both the caller and this thread.
 */
package com.gardatro.cardvalue.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.gardatro.cardvalue.model.Screenshot;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultHttpRequestRetryHandler;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Daemon thread that downloads queued screenshots into the cache directory and broadcasts REFRESH
 * after each file is saved.
 */
public class ScreenshotDownloadDaemon extends Thread{
	public static String REFRESH ="com.gardatro.cardvalue.util.freshview";
	private Context mContext;
	private List<Screenshot> mScreenshotDownloadQueue;
	/**
	 * Checked only at the top of the loop, so setting it does not wake a thread already blocked in
	 * wait.
	 */
	private boolean mDestroyed = false;
	private HashSet<String> mQueuedUrls =new HashSet<String>();
	public ScreenshotDownloadDaemon(Context context){
		// A daemon thread does not keep the process alive on its own.
		setDaemon(true);
		setName("Screenshot Download Thread");
		mContext = context;
		mScreenshotDownloadQueue = new ArrayList<Screenshot>();
	}
	public void onDestroyed(){
		mDestroyed = true;
	}
	
	public void addScreenshotDownloadQueue(Screenshot screenshot){
		System.out.println("add screenhso downdlod ");
		// A URL already in the set is skipped. It is removed once its download has been tried, so
		// a URL whose download failed can be queued again.
		if(mQueuedUrls.contains(screenshot.url))
		{
			System.out.println("contains is true ");
		}else{
			System.out.println("contains is false ");
			mScreenshotDownloadQueue.add(screenshot);
			mQueuedUrls.add(screenshot.url);
		}
	}

	/**
	 * Only the http scheme on port 80 is registered, so an https URL fails inside execute and is
	 * caught in run.
	 */
	private DefaultHttpClient createHttpClient(){
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		final SocketFactory sf = PlainSocketFactory.getSocketFactory();

		schemeRegistry.register(new Scheme("http", sf, 80));
		
		final HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "UTF-8");
		HttpProtocolParams.setUseExpectContinue(params, false);

		HttpConnectionParams.setConnectionTimeout(params, 30000);
		// Connect and read timeouts are 30 s each.
		HttpConnectionParams.setSoTimeout(params, 30000);

		final ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);
		DefaultHttpClient client = new DefaultHttpClient(ccm, params);
		// Retries a request up to three times on I/O errors, but not once the request has been
		// fully sent.
		client.setHttpRequestRetryHandler(new DefaultHttpRequestRetryHandler(3, false));

		return client;
	}

	/**
	 * Returns true only when the whole body has been copied to the file; a failed copy deletes the
	 * partial file so the exists check in run will not treat it as cached.
	 */
	private boolean processGetResponse(File file, HttpResponse response) throws IOException{
		byte[] buf = new byte[4096];
		HttpEntity entity = response.getEntity();
		InputStream is = entity.getContent();
		if(is==null){
			return false;
		}
		else{
			if(file.exists() && !file.delete()){
				return false;
			}
			File parent = file.getParentFile();
			if(!parent.exists() && !parent.mkdirs()){                
				return false;
			}
			FileOutputStream fos = null;
			int n = 0;
			try {
				fos = new FileOutputStream(file);
				while((n=is.read(buf))!=-1){
					fos.write(buf, 0, n);
				}
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return false;
			}
			finally{
				if(fos!=null){
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if(is!=null){
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}

	@Override
	public void run() {
		while(!mDestroyed){
			Screenshot screenshot = null;
			synchronized(mContext){
				if(!mScreenshotDownloadQueue.isEmpty()){
					// Taking index 0 serves items in the order they were added.
					screenshot = mScreenshotDownloadQueue.remove(0);
				}
			}
			// A null item (empty list) or an item with an empty url leads to the wait branch; such
			// an item is dropped.
			if (screenshot != null && !TextUtils.isEmpty(screenshot.url)) {
				File file = getCacheFile(screenshot);
				// A file already in the cache is not fetched again, and the removal in the finally
				// below is not reached, so its URL stays in the set.
				if (!file.exists()) {
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					DefaultHttpClient client = createHttpClient();
					try {
						Log.d("====tag", screenshot.url + "");
						// Spaces, brackets and pipes are escaped first, then the host may be
						// swapped for the configured server.
						HttpGet method = new HttpGet(Utilities.serverUrl(Utilities.escapeSpecialCharForUrlSegments(screenshot.url)));
						HttpResponse response = client.execute(method);
						int status = response.getStatusLine().getStatusCode();
						// Any status below 300 counts as success; processGetResponse is not called
						// for 3xx or higher, so nothing is written.
						if(status<300 && processGetResponse(file, response)){
							Intent intent = new Intent(REFRESH);
							mContext.sendBroadcast(intent);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Each download uses its own client, and it is shut down whether the
						// request succeeds or throws. The URL leaves the set under the monitor
						// the screens hold when they add to it.
						client.getConnectionManager().shutdown();
						synchronized (mContext) {
							mQueuedUrls.remove(screenshot.url);
						}
					}
				}
			} else {
				try {
					synchronized (mContext) {
						// Waits with no timeout until some thread calls notify on this Context.
						mContext.wait();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private File getCacheFile(Screenshot screenshot) {
		String[] urlArray = screenshot.url.split("/");
		String fileName = urlArray[urlArray.length - 1];
		File file = new File(mContext.getCacheDir(), "screenshot" + fileName+ "_");
		return file;
	}
}
