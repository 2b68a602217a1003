/*
 * Base for parcelled data: describeContents returns 0, and the helpers map booleans to ints where
 * only 1 means true.
 */
package com.dorbetec.indramayu.core.data;

import android.os.Parcelable;

public abstract class BaseData implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	public static int toInt(boolean data) {
		return data ? 1 : 0;
	}

	public static boolean toBoolean(int data) {
		return data == 1 ? true : false;
	}
}
