/*
 * Holds a list of Transaction entries and sends it through a Parcel as a single list.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.Transaction;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class TransactionList implements Parcelable {

    @DataField(name = "transactionList")
    private List<Transaction> transactionList;

    public List<Transaction> getTransactionList() {
        return transactionList;
    }

    /**
     * transactionList stays null here, so getTransactionList can return null for an object built
     * this way.
     */
    public TransactionList() {

    }

    /**
     * readList needs an existing list to fill; the Transaction class loader rebuilds each element,
     * and a list written as null reads back as empty.
     */
    protected TransactionList(Parcel in) {
        this.transactionList = new ArrayList<>();
        in.readList(this.transactionList, Transaction.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.transactionList);
    }

    public static final Creator<TransactionList> CREATOR = new Creator<TransactionList>() {
        @Override
        public TransactionList createFromParcel(Parcel source) {
            return new TransactionList(source);
        }

        @Override
        public TransactionList[] newArray(int size) {
            return new TransactionList[size];
        }
    };
}
