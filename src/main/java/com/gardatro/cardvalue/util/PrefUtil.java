/*
 * Wraps the app's default SharedPreferences for the welcome, world-tour and remember-password
 * flags and a stored username and password. init must run first; before it, or after clear,
 * getters return their defaults and setters do nothing. Credentials are encrypted with Crypter
 * under a key made by applying MD5 twice to a fixed string, then stored as Base64 text.
 * restoreDefault wipes every key but writes the credentials back.
 */
package com.gardatro.cardvalue.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class PrefUtil {

	private static Context sContext = null;
	public static SharedPreferences sPref = null;

	public final static String P_SHOW_WELCOME = "pref.show.welcome";
	public final static String P_ENABLE_WORLDTOUR = "pref.enable.worldtour";
	public final static String P_AHOME_USERNAME = "pref.ahome.username";
	public final static String P_AHOME_PASSWORD = "pref.ahome.password";
	public final static String P_REMEMBER_PASSWORD = "pref.remember.password";

	public static void init(Context context) {
		// Only the first context is kept; later calls change nothing until clear resets both
		// fields.
		if (sContext == null) {
			sContext = context;
			sPref = PreferenceManager.getDefaultSharedPreferences(sContext);
		}
	}

	public static void clear() {
		sContext = null;
		sPref = null;
	}

	public static Editor getEditor() {
		// Returns null before init, so callers have to check the result.
		return (sPref == null) ? null : sPref.edit();
	}

	public static void restoreDefault() {
		if (sPref != null) {
			// The credentials are read before the wipe because clear removes them; the flags fall
			// back to their getter defaults afterwards.
			String username = getAHomeUsername();
			String password = getAHomePassword();
			Editor editor = sPref.edit();
			editor.clear();
			editor.commit();
			setAHomeUsernamePassword(username, password);
		}
	}

	/**
	 * Reverses encrypt: UTF-8 bytes, then Base64 decode, then Crypter decryption with the same
	 * derived key. Empty input, a failed decode or a failed decryption all give "".
	 */
	private static String decrypt(String encValue) {

		if (TextUtils.isEmpty(encValue)) {
			return "";
		}

		byte[] enc = Utilities.getUTF8Bytes(encValue);
		enc = Base64.decodeBase64(enc);
		if (enc == null) {
			return "";
		}

		Crypter c = new Crypter();
		enc = c.decrypt(enc,
				DigestUtils.md5(DigestUtils.md5("ENCRYPT_KEY_PLACEHOLDER".getBytes())));
		if (enc == null) {
			return "";
		}
		return Utilities.getUTF8String(enc);
	}

	/**
	 * A null value passes through as null; anything else comes back as Base64 text of the Crypter
	 * output.
	 */
	private static String encrypt(String value) {
		if (value == null) {
			return null;
		}

		byte[] enc = Utilities.getUTF8Bytes(value);
		Crypter c = new Crypter();
		enc = c.encrypt(enc,
				DigestUtils.md5(DigestUtils.md5("ENCRYPT_KEY_PLACEHOLDER".getBytes())));

		return Utilities.getUTF8String(Base64.encodeBase64(enc));
	}

	public static String getAHomeUsername() {

		if (sPref == null) {
			return "";
		}

		String username = sPref.getString(P_AHOME_USERNAME, null);
		if (username == null) {
			return "";
		}

		return decrypt(username);
	}

	public static String getAHomePassword() {

		if (sPref == null) {
			return "";
		}

		String password = sPref.getString(P_AHOME_PASSWORD, null);
		if (password == null) {
			return "";
		}

		return decrypt(password);
	}

	public static void setAHomeUsernamePassword(String username, String password) {

		if (sPref == null) {
			return;
		}

		Editor editor = sPref.edit();
		// An empty or null argument leaves the stored value unchanged, so this method cannot erase
		// a saved username or password.
		if (!TextUtils.isEmpty(username)) {
			editor.putString(P_AHOME_USERNAME, encrypt(username));
		}
		if (!TextUtils.isEmpty(password)) {
			editor.putString(P_AHOME_PASSWORD, encrypt(password));
		}
		// commit writes synchronously; its success result is not checked.
		editor.commit();
	}

	public static boolean shouldRememberPassword() {

		if (sPref == null) {
			return false;
		}

		return sPref.getBoolean(P_REMEMBER_PASSWORD, false);
	}

	public static void setRememberPassword(boolean remember) {

		if (PrefUtil.sPref == null) {
			return;
		}

		Editor editor = sPref.edit();
		editor.putBoolean(P_REMEMBER_PASSWORD, remember);
		editor.commit();
	}

	public static boolean shouldShowWelcome() {

		if (sPref == null) {
			// Defaults to true, so the welcome screen shows when the preferences are not
			// initialised or the flag was never set.
			return true;
		}

		return sPref.getBoolean(P_SHOW_WELCOME, true);
	}

	public static void setShowWelcome(boolean show) {

		if (PrefUtil.sPref == null) {
			return;
		}

		Editor editor = sPref.edit();
		editor.putBoolean(P_SHOW_WELCOME, show);
		editor.commit();
	}

	public static boolean shouldEnableWorldTour() {

		if (sPref == null) {
			return false;
		}

		return sPref.getBoolean(P_ENABLE_WORLDTOUR, false);
	}

	public static void setEnableWorldTour(boolean flag) {

		if (PrefUtil.sPref == null) {
			return;
		}

		Editor editor = sPref.edit();
		editor.putBoolean(P_ENABLE_WORLDTOUR, flag);
		editor.commit();
	}
}
