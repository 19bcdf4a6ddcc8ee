/*
 * Write-only holder: the four string fields have setters but no getters here, so values the
 * parsers set cannot be read back through this class.
 */
package com.gardatro.cardvalue.model;

/** A category, or a shop of one category, as the category parsers read them. */
public class FenleiYi {
	private String id;
	private String addr;
	private String fenleiname;
	private String logopath;

	public void setId(String id) {
		this.id = id;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setFenleiname(String fenleiname) {
		this.fenleiname = fenleiname;
	}

	public void setLogopath(String logopath) {
		this.logopath = logopath;
	}
}
