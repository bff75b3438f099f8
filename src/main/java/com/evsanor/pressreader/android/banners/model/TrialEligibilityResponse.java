/*
 * A Parcelable result of a trial eligibility check, mapped from JSON by Gson. It holds whether the
 * user is eligible, a promo code and a numeric reason for not being eligible. Equality and the
 * hash code depend on the eligible flag alone, so two responses with different promo codes compare
 * equal.
 */
package com.evsanor.pressreader.android.banners.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import app.trial.EligibilityResult;

public class TrialEligibilityResponse implements Parcelable, EligibilityResult {

    /**
     * Gson fills these three fields from the JSON keys named in the annotations.
     */
    @SerializedName("isEligible")
    public boolean eligible;

    @SerializedName("promoCode")
    public String promoCode;

    @SerializedName("notEligibleReason")
    public int reason;

    public TrialEligibilityResponse() {
    }

    @Override
    public final boolean isEligible() {
        return eligible;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TrialEligibilityResponse)) return false;
        TrialEligibilityResponse that = (TrialEligibilityResponse) o;
        return eligible == that.eligible;
    }

    @Override
    public final int hashCode() {
        // Returns 1 when eligible and 0 otherwise, which stays consistent with equals because both
        // use only this flag.
        return eligible ? 1 : 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Fields are written in this order: the boolean as one byte, then the promo code, then the
        // reason. createFromParcel reads them in the same order, and changing one side without the
        // other misreads every later field.
        parcel.writeByte((byte) (eligible ? 1 : 0));
        parcel.writeString(promoCode);
        parcel.writeInt(reason);
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    public static final Creator<TrialEligibilityResponse> CREATOR = new Creator<TrialEligibilityResponse>() {
        @Override
        public TrialEligibilityResponse createFromParcel(Parcel parcel) {
            TrialEligibilityResponse response = new TrialEligibilityResponse(0);
            // Any non-zero byte is read back as eligible.
            response.eligible = parcel.readByte() != 0;
            response.promoCode = parcel.readString();
            response.reason = parcel.readInt();
            return response;
        }

        @Override
        public TrialEligibilityResponse[] newArray(int size) {
            return new TrialEligibilityResponse[size];
        }
    };

    public TrialEligibilityResponse(int ignored) {
    }
}
