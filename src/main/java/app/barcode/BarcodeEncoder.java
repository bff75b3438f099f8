package app.barcode;

import com.google.zxing.WriterException;

import java.util.EnumMap;

import matrix.BarcodeMatrix;

/**
 * Encodes text into a matrix for one format, with optional hints.
 */
public interface BarcodeEncoder {
  BarcodeMatrix encode(
        String contents, BarcodeFormat format, EnumMap hints) throws WriterException;
}
