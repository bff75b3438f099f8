/*
 * Parcelable record of one issue: the publication cid kept in title, the service name kept in
 * subtitle, a date, index, schedule type, code and issueDate. Records come from create,
 * fromIssueId or the Parcel CREATOR. writeToParcel and createFromParcel must keep the same field
 * order and types. equals and hashCode cover title, date, code, index, subtitle and type but not
 * issueDate, so two records that differ only in issueDate are equal.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Objects;

import app.ui2.Period2;

public class NewspaperInfo implements Parcelable {
    public String title;

    public Date date;

    public int index;

    public Period2 type;

    public String code;

    public String subtitle;

    /** The issue's date as the article that opened it reports it. */
    public String issueDate;

    public NewspaperInfo() {}

    /**
     * The issue an issue id names: characters 0-3 are the cid, 4-11 the date as yyyyMMdd (the
     * layout MyLibraryItem reads an issue id with). A date that does not parse stays null.
     */
    public static NewspaperInfo fromIssueId(String issueId) {
        NewspaperInfo info = new NewspaperInfo();
        // The id needs at least 12 characters; a shorter one makes substring throw here or on the
        // next line rather than leaving the date null.
        info.title = issueId.substring(0, 4);
        try {
            // SimpleDateFormat is lenient by default, so out-of-range month or day digits roll
            // over instead of failing; only text that is not a date reaches the catch.
            info.date = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).parse(issueId.substring(4, 12));
        } catch (java.text.ParseException e) {
            info.date = null;
        }
        return info;
    }

    /** The publication's cid: the record keeps it as its title (as IssueOpener builds it). */
    public String getCid() {
        return title;
    }

    public void setCid(String cid) {
        title = cid;
    }

    /** The service the issue comes from: the record keeps its name as its subtitle. */
    public String getServiceName() {
        return subtitle;
    }

    public void setServiceName(String serviceName) {
        subtitle = serviceName;
    }

    /** The issue's schedule (type). */
    public Period2 getIssueType() {
        return type;
    }

    public void setIssueType(Period2 issueType) {
        type = issueType;
    }

    /**
     * The argument is ignored; every field keeps its default, as with the no-argument constructor.
     */
    public NewspaperInfo(int i) {}

    public static NewspaperInfo create(String title, Date date) {
        NewspaperInfo info = new NewspaperInfo();
        info.title = title;
        info.date = date;
        return info;
    }

    public static final Parcelable.Creator<NewspaperInfo> CREATOR = new Parcelable.Creator<NewspaperInfo>() {
        @Override
        public NewspaperInfo createFromParcel(Parcel source) {
            NewspaperInfo output = new NewspaperInfo();
            output.title = source.readString();
            long time = source.readLong();
            // -1 is the marker writeToParcel writes for a null date.
            output.date = time == -1 ? null : new Date(time);
            output.code = source.readString();
            output.index = source.readInt();
            output.subtitle = source.readString();
            int ordinal = source.readInt();
            Period2[] types = Period2.values();
            // Types travel as enum ordinals, so reordering Period2's constants changes what a
            // parcel reads back; -1 or any out-of-range ordinal gives a null type.
            output.type = ordinal >= 0 && ordinal < types.length ? types[ordinal] : null;
            output.issueDate = source.readString();
            return output;
        }

        @Override
        public NewspaperInfo[] newArray(int size) {
            return new NewspaperInfo[size];
        }
    };

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        NewspaperInfo info = (NewspaperInfo) o;

        if (index != info.index)
            return false;

        if (!Objects.equals(title, info.title))
            return false;

        if (!Objects.equals(date, info.date))
            return false;

        if (!Objects.equals(code, info.code))
            return false;

        if (!Objects.equals(subtitle, info.subtitle))
            return false;

        // Enum constants are singletons, so identity comparison here matches Objects.equals.
        return type != null ? type == info.type : info.type == null;
    }

    @Override
    public final int hashCode() {
        // Uses exactly the fields equals compares, with 31 as the multiplier, so equal records
        // always hash alike.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        result = 31 * result + index;
        result = 31 * result + (subtitle != null ? subtitle.hashCode() : 0);
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    @Override
    public final int describeContents() {
        // 0: the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(title);
        // Must mirror createFromParcel field for field: string, long, string, int, string, int,
        // string.
        parcel.writeLong(date != null ? date.getTime() : -1);
        parcel.writeString(code);
        parcel.writeInt(index);
        parcel.writeString(subtitle);
        parcel.writeInt(type != null ? type.ordinal() : -1);
        parcel.writeString(issueDate);
    }

}
