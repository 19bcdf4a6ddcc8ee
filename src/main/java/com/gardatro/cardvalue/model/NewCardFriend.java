/*
 * Holds a friend's id, nickname and last latitude and longitude as strings; the two position
 * fields have setters only, so they cannot be read back through this class.
 */
package com.gardatro.cardvalue.model;

/** A nearby card friend with the last position the server knows. */
public class NewCardFriend {
	private String id;
	private String nickname;
	private String lastLat;
	private String lastLng;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setLastLat(String lastLat) {
		this.lastLat = lastLat;
	}

	public void setLastLng(String lastLng) {
		this.lastLng = lastLng;
	}
}
