/*
 * Write-only holder of one check-in comment: six string fields with setters and no getters, so
 * once the parser fills them nothing reads them back through this class.
 */
package com.gardatro.cardvalue.model;

/** One check-in comment read by parseQiandao. */
public class Qiandao {
	private String id;
	private String content;
	private String time;
	private String membername;
	private String store;
	private String dizhu;

	public void setId(String id) {
		this.id = id;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setMembername(String membername) {
		this.membername = membername;
	}

	public void setStore(String store) {
		this.store = store;
	}

	public void setDizhu(String dizhu) {
		this.dizhu = dizhu;
	}
}
