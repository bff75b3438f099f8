package com.evsanor.pressreader.android.mylibrary;

import java.util.Date;

/**
 * The issue a download is asked for: the publication's cid and the issue date (PaymentOptions
 * fills both before handing it to LibraryCallback.download).
 */
public class IssueReference {
    public String cid;
    public Date date;
}
