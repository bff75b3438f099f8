/*
 * Holds the state of one suspended call to the default mergeItems implementation, including an
 * owner reference, two lists and an iterator kept between suspension points. invokeSuspend stores
 * the delivered value, flags label and calls mergeItems again with this object and null for both
 * list arguments. The implementation then picks up from these fields.
 */
package app.catalog.dao;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import java.util.Iterator;
import java.util.List;

@DebugMetadata(c = "com.lanvinix.pressreader.android.data.database.dao.PublicationDao", f = "PublicationDao.kt", l = {49, 51}, m = "insertPublicationsForCategory$suspendImpl", v = 1)
public final class InsertPublicationsContinuation extends ContinuationImpl {
    public final ReadingListSource dao;
    public ReadingListSource owner;
    public List items;
    public List list;
    public Iterator iterator;
    public Object result;
    // invokeSuspend sets its resume flag on label, not on this field.
    public int suspendState;
    public int label;

    public InsertPublicationsContinuation(ReadingListSource dao, Continuation<? super InsertPublicationsContinuation> continuation) {
        super((Continuation) continuation);
        this.dao = dao;
    }

    @Override
    public final Object invokeSuspend(Object $result) {
        this.result = $result;
        // The sign bit tells the suspend implementation that it is being resumed.
        this.label |= 0x80000000;
        return ReadingListSource.DefaultImpls.mergeItems(this.dao, null, null, this);
    }
}
