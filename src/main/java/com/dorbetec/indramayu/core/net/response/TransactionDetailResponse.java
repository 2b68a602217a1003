/*
 * Wraps one TransactionDetail object and passes it through a Parcel as a nested Parcelable. The
 * only constructor declared takes a Parcel and is protected, so CREATOR is the public way to build
 * an instance.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.TransactionDetail;

import unnamed.DataField;

public class TransactionDetailResponse implements Parcelable {

    @DataField(name = "detailTransaction")
    private TransactionDetail detailTransaction;

    public TransactionDetail getDetailTransaction() {
        return detailTransaction;
    }

    protected TransactionDetailResponse(Parcel in) {
        // Uses the TransactionDetail class loader to rebuild the nested object; a null written
        // here is read back as null.
        this.detailTransaction = in.readParcelable(TransactionDetail.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeParcelable(this.detailTransaction, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TransactionDetailResponse> CREATOR = new Creator<TransactionDetailResponse>() {
        @Override
        public TransactionDetailResponse createFromParcel(Parcel source) {
            return new TransactionDetailResponse(source);
        }

        @Override
        public TransactionDetailResponse[] newArray(int size) {
            return new TransactionDetailResponse[size];
        }
    };
}
