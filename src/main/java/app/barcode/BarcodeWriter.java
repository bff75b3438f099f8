/*
 * Picks a format-specific encoder for each ZXing BarcodeFormat and hands the whole encoding to it,
 * so this class holds no state and adds no logic of its own. Every call builds a new encoder,
 * passes the contents, format and hints through unchanged, and returns that encoder's matrix as a
 * BarcodeMatrix.
 */
package app.barcode;

import com.google.android.gms.internal.play_billing.s4_2;
import com.google.zxing.WriterException;

import app.client.QrCodeEncoder;
import datamatrix.DataMatrixEncoder;
import input.TapHitTester;
import onboarding.UpcAWriter;

import java.util.EnumMap;

import linear.CodabarEncoder;
import linear.Code128Encoder;
import linear.Code39Encoder;
import linear.Code93Encoder;
import linear.Ean13Encoder;
import linear.Ean8Encoder;
import linear.ItfEncoder;
import linear.UpcEEncoder;
import matrix.BarcodeMatrix;

public final class BarcodeWriter implements BarcodeEncoder {
    @Override
    public final BarcodeMatrix encode(String str, BarcodeFormat barcodeFormat, EnumMap enumMap) throws WriterException {
        BarcodeEncoder encoder;
        // A null format throws NullPointerException here, because a Java switch on an enum reads
        // the enum's ordinal.
        switch (barcodeFormat) {
            case EAN_8:
                encoder = new Ean8Encoder(13);
                break;
            case UPC_E:
                encoder = new UpcEEncoder(13);
                break;
            case EAN_13:
                encoder = new Ean13Encoder(13);
                break;
            case UPC_A:
                encoder = new UpcAWriter(1);
                break;
            case QR_CODE:
                encoder = new QrCodeEncoder();
                break;
            case CODE_39:
                encoder = new Code39Encoder(13);
                break;
            case CODE_93:
                encoder = new Code93Encoder(13);
                break;
            case CODE_128:
                encoder = new Code128Encoder(13);
                break;
            case ITF:
                encoder = new ItfEncoder(13);
                break;
            case PDF_417:
                encoder = new TapHitTester();
                break;
            case CODABAR:
                encoder = new CodabarEncoder(13);
                break;
            case DATA_MATRIX:
                encoder = new DataMatrixEncoder();
                break;
            case AZTEC:
                encoder = new s4_2();
                break;
            default:
                // Formats with no case above end here; for example MAXICODE gives the message "No
                // encoder available for format MAXICODE".
                throw new IllegalArgumentException("No encoder available for format ".concat(String.valueOf(barcodeFormat)));
        }
        // The result is cast to BarcodeMatrix, so an encoder that returned any other BitMatrix
        // would raise ClassCastException here.
        return (BarcodeMatrix) encoder.encode(str, barcodeFormat, enumMap);
    }
}
