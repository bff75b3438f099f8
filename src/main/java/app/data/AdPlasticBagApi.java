package app.data;

import android.util.Pair;

import app.callbacks6.ViewUtils;
import app.library.LibraryItem;

import com.evsanor.pressreader.android.core.Service;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

public final class AdPlasticBagApi {
    public static ArrayList fetchAdPlasticBags(Service service, ArrayList arrayList) throws Exception {
        ApiRequest apiRequest = new ApiRequest("get-ad-plastic-bag", false);
        ArrayList arrayList2 = new ArrayList();
        StringBuilder sb = new StringBuilder();
        Pair screenSize = ViewUtils.getScreenSize();
        sb.append(String.format("<screenSize width=\"%1$s\" height=\"%2$s\" scale=\"1\"/>", screenSize.first, screenSize.second));

        Iterator it = arrayList.iterator();
        while (it.hasNext()) {
            LibraryItem libraryItem = (LibraryItem) it.next();
            sb.append(String.format("<item cid=\"%1$s\" date=\"%2$s\"/>", libraryItem.getCid(), new SimpleDateFormat("MM/dd/yyyy", Locale.US).format(libraryItem.getIssueDate())));
        }

        apiRequest.fallbackContent = sb.toString();
        apiRequest.responseElement.getChild("item").setStartElementListener(new ItemListParser(arrayList2));

        apiRequest.request(service, null);
        return arrayList2;
    }
}
