/*
 * Opens the news screen with a Message wrapped in a Parcemessage under the shop_location extra,
 * then checks the title, the content lines and the image. The screen caches each image in its
 * cache dir as screenshot plus the URL's last path segment plus an underscore, and shows a 200x150
 * bitmap. The tests either write that cache file directly or break a download by pointing the
 * cardvalue.server property at a socket of their own.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardatro.cardvalue.AppTestBase;
import com.gardatro.cardvalue.model.Message;
import com.gardatro.cardvalue.model.Parcemessage;
import com.gardatro.cardvalue.server.Store;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

public class ZixunActivityTest extends AppTestBase {

	/** The news screen for a message as op 13's detail reply gives it to the offers screen. */
	private static ZixunActivity show(String title, String content, String image) {
		Message m = new Message();
		m.setId("1");
		m.setTitle(title);
		m.setContent(content);
		m.setImage("http://www.shop-portal.example/tuan/static/" + image);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZixunActivity.class);
		intent.putExtra("shop_location", new Parcemessage(m));
		return open(ZixunActivity.class, intent);
	}

	/** In the graphics mode that the start (stubs/device Launcher) uses. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void newsItemShowsTitleContentLinesAndTheDownloadedImage() {
		Store.News n = server.store().news.get(0);
		// Joined with spaces because the screen splits content on spaces: lines a and b become "a
		// b" and are shown as a and b, each followed by a newline. A line that itself held a space
		// would be split further and fail the check.
		ZixunActivity item = show(n.title, String.join(" ", n.lines), n.image);
		assertEquals(n.title, ((TextView) item.findViewById(R.id.zixunName)).getText().toString());
		LinearLayout info = item.findViewById(R.id.zixunInfo);
		assertEquals(View.VISIBLE, info.getVisibility());
		assertEquals("资讯信息", ((TextView) info.getChildAt(0)).getText().toString());
		// the content split on spaces, one part per line
		assertEquals(String.join("\n", n.lines) + "\n",
				((TextView) info.getChildAt(1).findViewById(R.id.txtZhekou1)).getText().toString());
		ImageView image = item.findViewById(R.id.zixunMap);
		// For the image news/sized.png this name is screenshotsized.png_, the same name the third
		// test writes.
		File cached = new File(item.getCacheDir(), "screenshot" + n.image.substring(n.image.lastIndexOf('/') + 1) + "_");
		await(() -> cached.exists());
		await(() -> image.getDrawable() instanceof BitmapDrawable);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(200, shown.getWidth());
		assertEquals(150, shown.getHeight());
	}

	/** An image download that breaks off midway (the connection closes early) is tried again on the next visit. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageBrokenOffMidwayIsDownloadedAgainLater() throws IOException {
		Store.News n = server.store().news.get(0);
		AtomicBoolean served = new AtomicBoolean();
		// Port 0 takes any free port, on loopback only, with a backlog of one connection.
		try (ServerSocket breaking = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			new Thread(() -> {
				try (Socket s = breaking.accept()) {
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads the request headers up to the blank line that ends them before
					// answering.
					while (!in.readLine().isEmpty()) {
					}
					// Announces 1000 bytes but sends only four, the start of a PNG signature, and
					// then closes the socket, so the download ends short.
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n\u0089PNG".getBytes(StandardCharsets.ISO_8859_1));
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
				served.set(true);
			}).start();
			System.setProperty("cardvalue.server", "http://127.0.0.1:" + breaking.getLocalPort());
			ZixunActivity first = show(n.title, "", n.image);
			// Waits until the reply is sent and the screen's download thread sits in WAITING, so
			// the broken attempt is over before this socket closes.
			await(() -> served.get() && first.downlaodDaemon.getState() == Thread.State.WAITING);
		}
		serveRequests();
		// A second visit, with requests served again, must still end with an image, so the short
		// download did not stick.
		ImageView image = show(n.title, "", n.image).findViewById(R.id.zixunMap);
		await(() -> image.getDrawable() instanceof BitmapDrawable);
	}

	/** A cached image already 200x150 is shown as it is; a cached file that is no image keeps the placeholder. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aCachedImageOfTheShownSizeOrNoImageAtAll() throws IOException {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "screenshotsized.png_"))) {
			// A real 200x150 PNG under the name the screen looks for, so the screen finds it in
			// the cache.
			Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView image = show("尺寸正好", "内容", "news/sized.png").findViewById(R.id.zixunMap);
		assertFalse(((BitmapDrawable) image.getDrawable()).getBitmap().isRecycled());

		// Bytes that decode to no bitmap leave the ImageView without a drawable.
		Files.write(new File(cache, "screenshotbroken.png_").toPath(), "not an image".getBytes());
		ImageView broken = show("图片损坏", "内容", "news/broken.png").findViewById(R.id.zixunMap);
		assertNull(broken.getDrawable());
	}

	@Test
	public void blankContentAndNullTitleAreHidden() {
		// The literal string "null" counts as no title, and content of only spaces counts as none.
		ZixunActivity item = show("null", "  ", "news/none.png");
		assertEquals(View.GONE, item.findViewById(R.id.zixunName).getVisibility());
		assertEquals(View.GONE, item.findViewById(R.id.zixunInfo).getVisibility());
	}
}
