/*
 * Acts as a SAX start-element listener shared by two parsers, with kind choosing the work. Kind 0
 * reads an issue document header into the IssueLayout target. Any other kind turns the element's
 * attributes into an AccountDevice and appends it to the ApiRequest target's list.
 */
package app.article;

import android.sax.StartElementListener;

import app.data.ApiRequest;

import com.evsanor.pressreader.android.devicemanagement.model.AccountDevice;

import org.xml.sax.Attributes;

public final class AttributeStartListener implements StartElementListener {

    public final int kind;
    public final Object target;

    public AttributeStartListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void start(final Attributes attributes) {
        switch (this.kind) {
            case 0:
                final IssueLayout il = (IssueLayout) this.target;
                final String id = attributes.getValue("ID");
                final String title = attributes.getValue("title");
                final String lang = attributes.getValue("language");
                // The version is parsed before the docInfo check, so a missing or non-numeric
                // version attribute throws NumberFormatException even when docInfo is already set.
                // Only the first header creates docInfo; later ones are ignored.
                final int version = Integer.parseInt(attributes.getValue("version"));
                if (il.issue.docInfo == null) {
                    il.issue.docInfo = new Issue(id, version, title, lang);
                }
                return;

            default:
                final ApiRequest ar = (ApiRequest) this.target;
                final AccountDevice ad = new AccountDevice(attributes.getValue("activation-number"), attributes.getValue("client-number"), attributes.getValue("client-name"), Integer.parseInt(attributes.getValue("last-active-at")), Integer.parseInt(attributes.getValue("created-at")));
                ar.accountDevices.add(ad);
        }
    }
}
