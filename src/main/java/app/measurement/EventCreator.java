package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import typing.ConfirmFlag;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.measurement.internal.zzat;
import com.google.android.gms.measurement.internal.zzav;

public final class EventCreator implements Parcelable.Creator {
    public static void writeEventToParcel(zzav event, Parcel parcel, int flags) {
        int dataPosition = ConfirmFlag.beginObjectHeader(20293, parcel);
        ConfirmFlag.writeString(parcel, 2, event.b);
        ConfirmFlag.writeParcelable(parcel, 3, event.c, flags);
        ConfirmFlag.writeString(parcel, 4, event.d);
        ConfirmFlag.writeHeader(parcel, 5, 8);
        parcel.writeLong(event.e);
        ConfirmFlag.finishObjectHeader(dataPosition, parcel);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int validateObjectHeader = SafeParcelReader.q(parcel);
        long parcelSize = 0L;
        String name = null;
        String origin = null;
        zzat params = null;
        while (parcel.dataPosition() < validateObjectHeader) {
            int parcelIndex = parcel.readInt();
            switch ((char) parcelIndex) {
                case '\u0002':
                    name = SafeParcelReader.c(parcelIndex, parcel);
                    break;
                case '\u0003':
                    params = (zzat) SafeParcelReader.b(parcel, parcelIndex, zzat.CREATOR);
                    break;
                case '\u0004':
                    origin = SafeParcelReader.c(parcelIndex, parcel);
                    break;
                case '\u0005':
                    parcelSize = SafeParcelReader.n(parcelIndex, parcel);
                    break;
                default:
                    SafeParcelReader.p(parcelIndex, parcel);
                    break;
            }
        }

        SafeParcelReader.f(validateObjectHeader, parcel);
        return new zzav(name, params, origin, parcelSize);
    }

    @Override
    public final Object[] newArray(int size) {
        return new zzav[size];
    }
}
