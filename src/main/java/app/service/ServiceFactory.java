package app.service;

import com.evsanor.pressreader.android.core.Service;

import request.ServiceRequest;

/**
 * Builds one ServiceRequest for each pair of Service and uid.
 */
public interface ServiceFactory {
    ServiceRequest create(Service service, String uid);
}
