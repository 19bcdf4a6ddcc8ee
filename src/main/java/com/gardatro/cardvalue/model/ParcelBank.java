/*
 * Wraps one Newstore so it can travel as a Parcelable. writeToParcel stores it with
 * Parcel.writeValue, and the Parcel constructor, reached through CREATOR, reads it back with
 * readValue and casts it. CREATOR.newArray throws UnsupportedOperationException.
 */
package com.gardatro.cardvalue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelBank implements Parcelable {
	public static final Parcelable.Creator<ParcelBank> CREATOR = new Parcelable.Creator<ParcelBank>() {
		@Override
		public ParcelBank createFromParcel(Parcel in) {
			return new ParcelBank(in);
		}

		@Override
		public ParcelBank[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};
	private Newstore store;

	public ParcelBank(Newstore store) {
		this.store = store;
	}

	public ParcelBank(Parcel in) {
		this.store = (Newstore) in.readValue(Shop.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.store);
	}

	public Newstore getStore() {
		return store;
	}

}
