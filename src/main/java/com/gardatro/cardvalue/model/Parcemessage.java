/*
 * Parcelable wrapper around one Message, built either directly or from a Parcel through CREATOR.
 * writeToParcel and the Parcel constructor must stay symmetric: one value is written with
 * writeValue, then read back with readValue using Message's class loader and cast. newArray throws
 * UnsupportedOperationException.
 */
package com.gardatro.cardvalue.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Parcemessage implements Parcelable {
	public static final Parcelable.Creator<Parcemessage> CREATOR = new Parcelable.Creator<Parcemessage>() {
		@Override
		public Parcemessage createFromParcel(Parcel in) {
			return new Parcemessage(in);
		}

		@Override
		public Parcemessage[] newArray(int size) {
			throw new UnsupportedOperationException();
		}
	};
	private Message message;

	public Parcemessage(Message mes) {
		this.message = mes;
	}

	public Parcemessage(Parcel in) {
		this.message = (Message) in
				.readValue(Message.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.message);
	}

	public Message getMessage() {
		return message;
	}

}
