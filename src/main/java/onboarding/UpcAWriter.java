/*
 * The delegate's type depends on the constructor. Int mode 2 stores a view-to-property map read by
 * getFloatValue, any other int stores the EAN13Writer that encode uses, and the fragment
 * constructor stores the fragment. Each method casts delegate to the type it needs, so calling one
 * on an object built for another throws ClassCastException.
 */
package onboarding;

import android.view.View;

import app.barcode.BarcodeEncoder;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import java.util.EnumMap;
import java.util.HashMap;

/**
 * This object renders a UPC_A code as a EAN_13 code.
 */
public final class UpcAWriter implements BarcodeEncoder {
    public final Object delegate;

    public UpcAWriter(int mode) {
        switch (mode) {
            case 2:
                delegate = new HashMap<>();
                return;
            default:
                delegate = new EAN13Writer();
                return;
        }
    }

    public float getFloatValue(View view, String property) {
        HashMap<View, HashMap<String, float[]>> valuesByView = (HashMap<View, HashMap<String, float[]>>) delegate;

        if (valuesByView.containsKey(view)) {
            HashMap<String, float[]> properties = valuesByView.get(view);
            if (properties != null && properties.containsKey(property)) {
                float[] values = properties.get(property);
                if (values != null && values.length > 0) {
                    return values[0];
                }
            }
        }
        // NaN marks a missing view, a missing property or an empty array.
        return Float.NaN;
    }

    @Override
    public BitMatrix encode(String contents,
                                           BarcodeFormat format,
                                           EnumMap hints) throws com.google.zxing.WriterException {
        if (format != BarcodeFormat.UPC_A) {
            throw new IllegalArgumentException("Can only encode UPC-A, but got " + format);
        }

        // A UPC-A code is an EAN-13 code with a leading 0, e.g. "036000291452" becomes
        // "0036000291452".
        String upcA = "0" + contents;

        // Width and height 0 leave the writer at its own minimum size.
        return ((EAN13Writer) this.delegate).encode(upcA, BarcodeFormat.EAN_13, 0, 0, hints);
    }

    public UpcAWriter(OnboardingFragment host) {
        delegate = host;
    }
}
