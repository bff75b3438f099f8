/*
 * Base for bundle purchase results, with helpers that pull a tag's text out of an XML string and
 * parse a price.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.text.TextUtils;

public abstract class BundlePurchaseStatus {
    public static final String STATUS = "status";

    protected String mStatus;

    /**
     * Takes the text between the last open tag and the last close tag. Example: tag status in
     * <a><status>ok</status></a> gives substring(11, 13), which is ok.
     */
    protected String getValue(String xmlResponse, String tag) {
        String openTag = "<" + tag + ">";
        return xmlResponse
                .substring(
                        xmlResponse.lastIndexOf(openTag) + openTag.length(),
                        xmlResponse.lastIndexOf("</" + tag + ">"));
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public abstract float getPrice();

    public abstract String getStatus();

    /**
     * Commas become dots, so 3,99 parses as 3.99. Empty, null or unparsable input yields 0.
     */
    protected float parseFloat(String value) {
        float price = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                price = Float.valueOf(value.replace(',', '.'));
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return price;
    }
}
