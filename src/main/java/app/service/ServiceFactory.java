package app.service;

import com.evsanor.pressreader.android.core.Service;


/**
 * One account-migration step: moves the user's data of the account token from into service.
 */
public interface ServiceFactory {
    io.reactivex.Completable create(Service service, String from);
}
