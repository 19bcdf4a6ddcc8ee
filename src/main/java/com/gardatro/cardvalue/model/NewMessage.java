/*
 * Holds one letter's id, content, time and sender as strings. time has a setter but no getter, so
 * it is stored but never read through this class; the other fields have both accessors and no
 * checks.
 */
package com.gardatro.cardvalue.model;

/** One letter between card friends. */
public class NewMessage {
	private String id;
	private String content;
	private String time;
	private String senderId;
	private String sender;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}
}
