/*
 * Checks PrefUtil's stored login and flags. Each test clears the preferences and then calls init
 * with the application, in that order. The username and password are stored as Base64 of an
 * encoding that hides the plain text, and restoreDefault resets the three flags while keeping both
 * credentials.
 */
package com.gardatro.cardvalue.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.apache.commons.codec.binary.Base64;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {
	@Before
	public void init() {
		PrefUtil.clear();
		PrefUtil.init(RuntimeEnvironment.getApplication());
	}

	@Test
	public void credentialsRoundTripEncryptedAndSurviveRestoreDefault() {
		assertTrue(PrefUtil.shouldShowWelcome());
		assertFalse(PrefUtil.shouldRememberPassword());
		assertFalse(PrefUtil.shouldEnableWorldTour());
		PrefUtil.setAHomeUsernamePassword("alice", "秘密123");
		String stored = PrefUtil.sPref.getString(PrefUtil.P_AHOME_PASSWORD, null);
		assertTrue(Base64.isBase64(stored));
		// The decoded bytes don't contain the password, so what is stored is more than Base64 of
		// its text.
		assertFalse(new String(Base64.decodeBase64(stored), java.nio.charset.StandardCharsets.UTF_8).contains("秘密123"));
		assertNotEquals("alice", PrefUtil.sPref.getString(PrefUtil.P_AHOME_USERNAME, null));
		// An empty username leaves the stored one in place, while the password is replaced.
		PrefUtil.setAHomeUsernamePassword("", "new-pass");
		assertEquals("alice", PrefUtil.getAHomeUsername());
		assertEquals("new-pass", PrefUtil.getAHomePassword());

		PrefUtil.setShowWelcome(false);
		PrefUtil.setRememberPassword(true);
		PrefUtil.setEnableWorldTour(true);
		assertTrue(PrefUtil.shouldRememberPassword() && PrefUtil.shouldEnableWorldTour() && !PrefUtil.shouldShowWelcome());
		PrefUtil.restoreDefault();
		assertEquals("alice", PrefUtil.getAHomeUsername());
		assertEquals("new-pass", PrefUtil.getAHomePassword());
		assertTrue(PrefUtil.shouldShowWelcome());
		assertFalse(PrefUtil.shouldRememberPassword());
		assertFalse(PrefUtil.shouldEnableWorldTour());
	}

	@Test
	public void aStoredValueThatIsNotCiphertextReadsAsEmpty() {
		// Both values are valid Base64 but not what the setter writes, and each reads back as an
		// empty string instead of failing.
		PrefUtil.getEditor().putString(PrefUtil.P_AHOME_USERNAME, Base64.encodeBase64String("alice".getBytes()))
				.putString(PrefUtil.P_AHOME_PASSWORD, Base64.encodeBase64String(new byte[16])).commit();
		assertEquals("", PrefUtil.getAHomeUsername());
		assertEquals("", PrefUtil.getAHomePassword());
	}
}
