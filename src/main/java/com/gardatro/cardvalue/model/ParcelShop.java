/*
 * Wraps one Shop so it can be passed as a Parcelable. Because Shop is Serializable,
 * Parcel.writeValue stores it in serialized form. readValue in the Parcel constructor, reached via
 * CREATOR, then rebuilds a separate copy. newArray throws UnsupportedOperationException.
 */
package com.gardatro.cardvalue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelShop implements Parcelable {

	public static final Parcelable.Creator<ParcelShop> CREATOR = new Parcelable.Creator<ParcelShop>() {
		@Override
		public ParcelShop createFromParcel(Parcel in) {
			return new ParcelShop(in);
		}

		@Override
		public ParcelShop[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};
	private Shop shop;

	public ParcelShop(Shop ps) {
		this.shop = ps;
	}

	public ParcelShop(Parcel in) {
		this.shop = (Shop) in.readValue(Shop.class.getClassLoader());
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.shop);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Shop getShop() {
		return shop;
	}

}
