/*
 * Seventeen string fields, all with a getter and a setter except storeBus, which has only a
 * setter. Each setter stores exactly what it is given, so a setter called with null replaces the
 * "" start value, and the getter then returns null.
 */
package com.gardatro.cardvalue.model;

import java.io.Serializable;

/**
 * A store as the quickstart services send it. Each parser fills only some fields, and the rest keep
 * their "" start values, so the screens' equals("") checks and the 3-star fallback apply to them.
 * Serializable like Shop, because ParcelBank writes it with writeValue.
 */
public class Newstore implements Serializable {
	/**
	 * id and storeId are separate fields, and setting one never changes the other, so code must
	 * read whichever one its parser filled.
	 */
	private String id = "";
	private String storeId = "";
	private String favor = "";
	private String comm = "";
	private String foot = "";
	private String recomm = "";
	private String storeName = "";
	private String logo = "";
	private String storeBus = "";
	private String addr = "";
	/**
	 * storeLat and storeLng are one coordinate pair, and lat and lng below are another; they are
	 * independent, so filling one pair leaves the other at "".
	 */
	private String storeLat = "";
	private String storeLng = "";
	private String storeContact = "";
	private String storeInfo = "";
	/**
	 * The integral is text like every other field here; "" means the parser did not set it, not a
	 * value of zero.
	 */
	private String storeIntegral = "";
	/**
	 * A second pair of coordinates, separate from storeLat and storeLng; which pair a screen reads
	 * decides whether an unset "" reaches it.
	 */
	private String lat = "";
	private String lng = "";

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getStoreId() {
		return storeId;
	}

	public void setStoreId(String storeId) {
		this.storeId = storeId;
	}

	public String getFavor() {
		return favor;
	}

	public void setFavor(String favor) {
		this.favor = favor;
	}

	public String getComm() {
		return comm;
	}

	public void setComm(String comm) {
		this.comm = comm;
	}

	public String getFoot() {
		return foot;
	}

	public void setFoot(String foot) {
		this.foot = foot;
	}

	public String getRecomm() {
		return recomm;
	}

	public void setRecomm(String recomm) {
		this.recomm = recomm;
	}

	public String getStoreName() {
		return storeName;
	}

	public void setStoreName(String storeName) {
		this.storeName = storeName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public void setStoreBus(String storeBus) {
		this.storeBus = storeBus;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getStoreLat() {
		return storeLat;
	}

	public void setStoreLat(String storeLat) {
		this.storeLat = storeLat;
	}

	public String getStoreLng() {
		return storeLng;
	}

	public void setStoreLng(String storeLng) {
		this.storeLng = storeLng;
	}

	public String getStoreContact() {
		return storeContact;
	}

	public void setStoreContact(String storeContact) {
		this.storeContact = storeContact;
	}

	public String getStoreInfo() {
		return storeInfo;
	}

	public void setStoreInfo(String storeInfo) {
		this.storeInfo = storeInfo;
	}

	public String getStoreIntegral() {
		return storeIntegral;
	}

	public void setStoreIntegral(String storeIntegral) {
		this.storeIntegral = storeIntegral;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}
}
