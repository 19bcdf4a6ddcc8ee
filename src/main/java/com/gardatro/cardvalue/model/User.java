/*
 * Eight string fields; most have both accessors, but creat_time has only a setter, and state and
 * imei have only getters. Because nothing in this class assigns state or imei, their getters
 * return null unless something outside the class sets those fields.
 */
package com.gardatro.cardvalue.model;

/**
 * A member of the old membership service (op 7). XMLParser fills it from "Huiyuan" elements, and
 * CardValueClient writes its fields into the request bodies.
 */
public class User {
	/**
	 * The status code with which the server answers isTheUser for an existing member; only then does
	 * the client parse the member from the body.
	 */
	public static final String RESPONSE_EXITS = "200";

	private String id;
	private String email;
	private String uname;
	private String phoneNO;
	/**
	 * The password is held as given; nothing here transforms it.
	 */
	private String pwd;
	private String creat_time;
	private String state;
	private String imei;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public String getPhoneNO() {
		return phoneNO;
	}

	public void setPhoneNO(String phoneNO) {
		this.phoneNO = phoneNO;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setCreat_time(String creat_time) {
		this.creat_time = creat_time;
	}

	public String getState() {
		return state;
	}

	public String getImei() {
		return imei;
	}
}
