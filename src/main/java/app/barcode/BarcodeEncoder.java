/*
 * Encodes text into a ZXing BitMatrix for a chosen BarcodeFormat and hint map.
 */
package app.barcode;

import com.google.zxing.WriterException;

import java.util.EnumMap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;

public interface BarcodeEncoder {
  BitMatrix encode(
        String contents, BarcodeFormat format, EnumMap hints) throws WriterException;
}
