/*
 * Opens ClawActivity and UploadActivity through the full lifecycle and checks that neither one
 * finishes, that neither one sets a content view, and that UploadActivity's window has its title
 * bar turned off.
 */
package com.gardatro.cardvalue.uii;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.view.Window;

import com.gardatro.cardvalue.AppTestBase;

import org.junit.Test;

public class BareScreensTest extends AppTestBase {
	@Test
	public void clawAndUploadOpenEmpty() {
		ClawActivity claw = open(ClawActivity.class);
		UploadActivity upload = open(UploadActivity.class);
		assertFalse(claw.isFinishing() || upload.isFinishing());
		// android.R.id.content is the frame that receives the content view, so zero children means
		// setContentView was never called.
		assertEquals(0, ((ViewGroup) claw.findViewById(android.R.id.content)).getChildCount());
		assertEquals(0, ((ViewGroup) upload.findViewById(android.R.id.content)).getChildCount());
		assertTrue(upload.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
	}
}
