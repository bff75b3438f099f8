/*
 * Describes one edition's advertisement set, with its cid, date, display fields and six bag
 * addresses, attaches the matching set to a library item, and parses a text image fit mode.
 */
package ads;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import app.library.LibraryItem;

public final class EditionInfo {
    public String path;
    public String cid;
    public Date date;
    public String url;
    public String name;
    public String title;
    public String thumbnail;
    public String icon;
    /**
     * When true, the entry matches every issue of its cid, whatever the date.
     */
    public boolean allDates;
    /** The addresses of the edition's advertisement bags. */
    public String bagUrl;
    public String adviceBagUrl;
    public String unreadBagUrl;
    public String newstandBagUrl;
    public String newstandAdviceBagUrl;
    public String newstandUnreadBagUrl;

    public static void attachEdition(ArrayList<EditionInfo> arrayList, LibraryItem item) {
        Iterator<EditionInfo> it = arrayList.iterator();
        while (it.hasNext()) {
            EditionInfo advertisement = it.next();
            // A match needs the same cid and either allDates or an issue id starting with the cid
            // plus date as eight digits (year, month, day); Locale.US keeps those digits
            // independent of the device locale.
            if (advertisement.cid.equals(item.getCid()) && (advertisement.allDates || item.getIssueId().startsWith(advertisement.cid + new SimpleDateFormat("yyyyMMdd", Locale.US).format(advertisement.date)))) {
                // The loop goes on after a match, so the last matching entry in the list wins;
                // with no match, adBags keeps its old value.
                item.adBags = advertisement;
            }
        }
    }

    public enum ImageFitMode {
        WIDTH,
        HEIGHT,
        FULL_SIZE,
        NONE;

        public static ImageFitMode parse(String value) {
            if (value == null) {
                return NONE;
            }
            String lowerCase = value.toLowerCase();
            // Each case is a string's hash, checked with equals; "none" keeps c at 3 and unknown
            // text gets 65535, and both end at NONE, while "FullSize" lowercases to "fullsize",
            // sets c to 2 and returns FULL_SIZE.
            char c = 3;
            switch (lowerCase.hashCode()) {
                case -1221029593:
                    if (lowerCase.equals("height")) {
                        c = 1;
                        break;
                    }
                    c = 65535;
                    break;
                case 3387192:
                    if (lowerCase.equals("none")) {
                        break;
                    }
                    c = 65535;
                    break;
                case 113126854:
                    if (lowerCase.equals("width")) {
                        c = 0;
                        break;
                    }
                    c = 65535;
                    break;
                case 1331962640:
                    if (lowerCase.equals("fullsize")) {
                        c = 2;
                        break;
                    }
                    c = 65535;
                    break;
                default:
                    c = 65535;
                    break;
            }
            if (c == 0) {
                return WIDTH;
            }
            if (c == 1) {
                return HEIGHT;
            }
            if (c != 2) {
                return NONE;
            }
            return FULL_SIZE;
        }
    }
}
