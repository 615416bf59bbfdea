/*
 * Carries progress and error details for an asynchronous transfer and lets Android pass them
 * between components as a Parcel; strMsg, count, current and strMsgId cross the Parcel, throwable
 * does not.
 */
package com.jaldara.libs.controller.listeners;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 传输信息Bean
 */
public class AsyncBeanInfo implements Parcelable {

    public String strMsg;
    public long count;
    public long current;
    /**
     * Never written to the Parcel, so an instance rebuilt by CREATOR always has this field null.
     */
    public Throwable throwable;
    public int strMsgId;

    @Override
    public String toString() {
        return "strMsg:" + strMsg + ",count:" + count + ",current:" + current;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(strMsg);
        dest.writeLong(count);
        dest.writeLong(current);
        dest.writeInt(strMsgId);
    }

    public static final Parcelable.Creator<AsyncBeanInfo> CREATOR = new Parcelable.Creator<AsyncBeanInfo>() {
        @Override
        public AsyncBeanInfo createFromParcel(Parcel source) {
            AsyncBeanInfo inf = new AsyncBeanInfo();
            inf.strMsg = source.readString();
            inf.count = source.readLong();
            inf.current = source.readLong();
            // Reads must follow the exact order writeToParcel writes: string, long, long, then
            // int.
            inf.strMsgId = source.readInt();
            return inf;
        }

        @Override
        public AsyncBeanInfo[] newArray(int size) {
            return new AsyncBeanInfo[size];
        }
    };
}
