package app.data;

import android.sax.StartElementListener;

import ads.EditionInfo;

import logging.Logger;

import app.util.DateFormats;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;

public final class ItemListParser implements StartElementListener {
    public final ArrayList items;

    public ItemListParser(ArrayList arrayList) {
        this.items = arrayList;
    }

    @Override
    public final void start(Attributes attributes) {
        EditionInfo editionInfo = new EditionInfo();
        editionInfo.cid = attributes.getValue("cid");

        try {
            String value = attributes.getValue("date");

            if (value != null && !value.startsWith("1/1/0001")) {
                editionInfo.date = new SimpleDateFormat("MM/dd/yyyy", Locale.US).parse(value);
            } else {
                editionInfo.allDates = true;
            }
        } catch (ParseException e) {
            Logger.log(e);
            editionInfo.date = new Date();
        }

        editionInfo.path = attributes.getValue("url");
        editionInfo.name = attributes.getValue("unreadUrl");
        editionInfo.title = attributes.getValue("adviseUrl");
        // Newsstand stretching and position are parsed but not kept.
        EditionInfo.ImageFitMode.parse(attributes.getValue("stretchingNewstand"));
        DateFormats.parseIntOr(10, -1, attributes.getValue("positionNewstand"));
        editionInfo.url = attributes.getValue("urlNewstand");
        editionInfo.thumbnail = attributes.getValue("unreadUrlNewstand");
        editionInfo.icon = attributes.getValue("adviceUrlNewstand");
        this.items.add(editionInfo);
    }
}
