/*
 * Fourteen string fields, all with a getter and a setter except photopath, which has only a
 * setter; nothing is validated or defaulted, so every unset field is null. The one class serves a
 * profile, a registration form and a single comment, so a given instance usually has only the
 * fields its source fills, such as content and time for a comment.
 */
package com.gardatro.cardvalue.model;

/** A user of the quickstart services: profile, registration form, or one comment. */
public class NewUser {
	private String id;
	private String nickname;
	private String content;
	private String time;
	private String lastLat;
	private String lastLng;
	private String email;
	/**
	 * asset, integral and friendnum hold numbers as text; nothing here parses them, so a caller
	 * that needs a number must convert it and handle null.
	 */
	private String asset;
	private String integral;
	private String friendnum;
	private String username;
	private String photopath;
	private String sex;
	/**
	 * The password is stored exactly as given; this class neither transforms nor clears it.
	 */
	private String password;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getLastLat() {
		return lastLat;
	}

	public void setLastLat(String lastLat) {
		this.lastLat = lastLat;
	}

	public String getLastLng() {
		return lastLng;
	}

	public void setLastLng(String lastLng) {
		this.lastLng = lastLng;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAsset() {
		return asset;
	}

	public void setAsset(String asset) {
		this.asset = asset;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public String getFriendnum() {
		return friendnum;
	}

	public void setFriendnum(String friendnum) {
		this.friendnum = friendnum;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public void setPhotopath(String photopath) {
		this.photopath = photopath;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
