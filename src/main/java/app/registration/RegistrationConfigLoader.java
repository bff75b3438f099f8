/*
 * Loads optional registration field settings from an XML raw resource into a SparseArray keyed by
 * view id. It also keeps a fixed list of payment form field ids. parseConfig reads the resource
 * into a DOM and returns its item elements. loadRegistrationConfig turns each item into a
 * RegistrationFieldData under the id resolved from its layout_id. Any failure is logged and the
 * loading stops.
 */
package app.registration;

import android.util.SparseArray;

import app.di5.AppContainer;
import app.util.DateFormats;
import com.evsanor.pressreader.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class RegistrationConfigLoader {
    /**
     * Filled once when the class loads, with the 13 ids from getAllFieldIds stored as boxed
     * Integers.
     */
    public static final ArrayList fieldIdList = new ArrayList();
    public static final int[] paymentFieldIds = {R.id.payment_credit_card_holder, R.id.payment_credit_card_number, R.id.payment_credit_cvv, R.id.payment_credit_card_expire_year, R.id.payment_credit_card_expire_month, R.id.payment_credit_card_street, R.id.payment_credit_card_city, R.id.payment_credit_card_state, R.id.payment_credit_card_zip, R.id.payment_credit_card_country};

    static {
        for (int id : getAllFieldIds()) {
            fieldIdList.add(id);
        }
    }

    /**
     * The result is the 10 payment ids followed by three more, 13 in all. A new array is built on
     * every call, so callers may change it without touching paymentFieldIds.
     */
    public static int[] getAllFieldIds() {
        int[] baseIds = paymentFieldIds;
        int[] allIds = new int[baseIds.length + 3];
        System.arraycopy(baseIds, 0, allIds, 0, baseIds.length);
        allIds[paymentFieldIds.length] = R.id.payment_credit_card_type;
        allIds[paymentFieldIds.length + 1] = R.id.payment_credit_card_country;
        allIds[paymentFieldIds.length + 2] = R.id.user_credit_card_country;
        return allIds;
    }

    public static NodeList parseConfig(int resId) throws IOException, ParserConfigurationException, SAXException {
        InputStream stream = AppContainer.getInstance().appContext.getResources().openRawResource(resId);
        Document document;
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(stream);
        } finally {
            // The finally block closes the stream even when parsing throws.
            stream.close();
        }
        // normalize merges adjacent text nodes before the item elements are collected.
        document.getDocumentElement().normalize();
        return document.getElementsByTagName("item");
    }

    public static void loadRegistrationConfig(SparseArray<RegistrationFieldData> fields, int resId) {
        // A resource id of 0 means there is no extra config, so the map is left unchanged.
        if (resId != 0) {
            try {
                NodeList items = parseConfig(resId);
                for (int index = 0; index < items.getLength(); index++) {
                    Element element = (Element) items.item(index);
                    // SparseArray.put replaces any entry with the same key, so when two items
                    // resolve to the same id, the later one wins.
                    fields.put(DateFormats.getResourceId(AppContainer.getInstance().appContext, "id", element.getAttribute("layout_id")), new RegistrationFieldData(element));
                }
            } catch (Exception e) {
                logging.Logger.Forest logger = logging.Logger.Forest.INSTANCE;
                logger.tag("RegistrationActivity");
                logger.w("no extra registration config");
                logging.Logger.e(e);
            }
        }
    }
}
