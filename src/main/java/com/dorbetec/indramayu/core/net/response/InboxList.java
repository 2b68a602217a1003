/*
 * Holds a list of Inbox messages and carries it across a Parcel as one list.
 */
package com.dorbetec.indramayu.core.net.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.dorbetec.indramayu.core.data.Inbox;

import java.util.ArrayList;
import java.util.List;

import unnamed.DataField;

public class InboxList implements Parcelable {

    @DataField(name = "messages")
    private List<Inbox> messages;

    public List<Inbox> getMessages() {
        return messages;
    }

    /**
     * The list must exist before readList can add to it; the Inbox class loader lets elements be
     * rebuilt as Inbox, and a list written as null comes back empty.
     */
    public InboxList(Parcel in) {
        messages = new ArrayList<>();
        in.readList(messages, Inbox.class.getClassLoader());
    }

    /**
     * messages stays null here, so getMessages may return null for an object built this way.
     */
    public InboxList() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeList(this.messages);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<InboxList> CREATOR = new Creator<InboxList>() {
        @Override
        public InboxList createFromParcel(Parcel source) {
            return new InboxList(source);
        }

        @Override
        public InboxList[] newArray(int size) {
            return new InboxList[size];
        }
    };
}
