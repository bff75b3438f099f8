package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzav;

public final class EventCreator implements Parcelable.Creator {
    public static void writeEventToParcel(zzav event, Parcel parcel, int flags) {
        int dataPosition = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeString(parcel, 2, event.b, false);
        SafeParcelWriter.writeParcelable(parcel, 3, event.c, flags, false);
        SafeParcelWriter.writeString(parcel, 4, event.d, false);
        SafeParcelWriter.writeLong(parcel, 5, event.e);
        SafeParcelWriter.finishObjectHeader(parcel, dataPosition);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        long parcelSize = 0L;
        String name = null;
        String origin = null;
        zzat params = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int parcelIndex = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(parcelIndex)) {
                case '\u0002':
                    name = SafeParcelReader.createString(parcel, parcelIndex);
                    break;
                case '\u0003':
                    params = (zzat) SafeParcelReader.createParcelable(parcel, parcelIndex, zzat.CREATOR);
                    break;
                case '\u0004':
                    origin = SafeParcelReader.createString(parcel, parcelIndex);
                    break;
                case '\u0005':
                    parcelSize = SafeParcelReader.readLong(parcel, parcelIndex);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, parcelIndex);
                    break;
            }
        }

        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        return new zzav(name, params, origin, parcelSize);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzav[size];
    }
}
