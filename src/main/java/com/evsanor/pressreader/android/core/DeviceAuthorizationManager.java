package com.evsanor.pressreader.android.core;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.BundleCatalog;
import com.evsanor.pressreader.android.core.catalog.Catalog;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Element;

/**
 * This class is used to authorize and de-authorize the device against default service and service/catalog.
 * It is used in conjunction with Service class.
 */
public class DeviceAuthorizationManager {
	private static final String CLIENT_NAME = "My Phone";
	
	/**
	 * Only static methods are used, so the class is never instantiated.
	 */
	private DeviceAuthorizationManager() { }
	
	/**
	 * Authorize device against default service.
	 * If there is no default service yet, the device is registered implicitly.
	 * 
	 * @return - existing default Service, or new Service (with authorization data) if there was none.
	 * @throws IOException
	 * @throws HttpRequestHelper.ResponseException
	 * @throws HttpRequestHelper.InvalidResponseException
	 */
	public static Service authorize() throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException {
		// When a default service already exists it is returned as is, with no network request.
		Service service = Service.getDefault();
		
		if (service != null)
			return service;
		
		HttpRequestHelper request = new HttpRequestHelper("register-device");
		
		// The anonymous listeners can only write to final locals, so values are captured through
		// wrappers; any element absent from the response stays null.
		final Holder<String> name = new Holder<String>();
		final Holder<String> number = new Holder<String>();
		final Holder<String> activationId = new Holder<String>();
		final Holder<String> serviceUrl = new Holder<String>();
		final Holder<String> baseApplicationUrl = new Holder<String>();
		
		// Listeners must be registered before sendRequest, since they fire while the response is
		// parsed.
		request.getResponseElement()
			.getChild("service-name")
				.setEndTextElementListener(new EndTextElementListener() {
					public void end(String body) {
						name.value = body;
					}
				});
		
		request.getResponseElement().getChild("activation-number").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				number.value = body;
			}
		});
		
		request.getResponseElement().getChild("activation-id").setEndTextElementListener(new EndTextElementListener() {
			public void end(String body) {
				activationId.value = body;
			}
		});
		
		request.getResponseElement().getChild("service-url").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				serviceUrl.value = body;
			}
		});
		
		request.getResponseElement().getChild("baseapplication-url").setEndTextElementListener(new EndTextElementListener() {
			
			public void end(String body) {
				baseApplicationUrl.value = body;
			}
		});
		
		final int MAX_RETRY_ATTEMPTS = 5;
		
		// i changes only on error 206, where it takes the value returned by resetDeviceId. The
		// loop ends on success, on any other error, or once i reaches MAX_RETRY_ATTEMPTS.
		int i = 0;
        
		do {
			// The body is rebuilt on every attempt, so GeneralInfo values, including the device
			// id, are read again after a reset.
			StringBuilder body = new StringBuilder();
			
			body.append("<service-name>");
			body.append(GeneralInfo.getServiceName());
			body.append("</service-name>");
			body.append("<authentication>");
			body.append("<user-name>");
			body.append(GeneralInfo.getDeviceUserName());
			body.append("</user-name>");
			body.append("<user-password>");
			body.append(GeneralInfo.createDevicePassword());
			body.append("</user-password>");
			body.append("<client-number>");
			body.append(GeneralInfo.getClientNumber());
			body.append("</client-number>");
			body.append("<device-id>");
			body.append(GeneralInfo.getDeviceId());
			body.append("</device-id>");
			body.append("</authentication>");
			body.append("<client-name>");
			body.append(CLIENT_NAME);
			body.append("</client-name>");
			body.append("<resend-issues>");
			body.append("0");
			body.append("</resend-issues>");
			
			request.setRequestBody(body.toString());
	
			try {
				request.sendRequest();
				break;
			}
			catch (HttpRequestHelper.ResponseException re) {
				// on error 206 the device id is reset and the request is retried
				if (re.getResponseErrorCode() == 206)
					i = GeneralInfo.resetDeviceId(GAppBase.sInstance);
				else {
					// Other errors are only printed. The loop exits, and the validation below
					// decides the outcome.
					re.printStackTrace();
					break;
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				if (e instanceof IOException)
					throw (IOException) e;
				if (e instanceof RuntimeException)
					throw (RuntimeException) e;
				break;
			}
		}
		while (i < MAX_RETRY_ATTEMPTS);
		
		// Failures swallowed by the loop surface here. The service name must match
		// (case-insensitive), and the activation number and service URL must be present. The base
		// application URL and activation id may be null.
		if (name.value == null || !name.value.equalsIgnoreCase(GeneralInfo.getServiceName()) || number.value == null || serviceUrl.value == null)
			throw new HttpRequestHelper.InvalidResponseException();
		
		// The service is created with the Implicit activation type, so isAuthorized still returns
		// false for it.
		service = Service.create(GeneralInfo.getServiceName(), CLIENT_NAME, serviceUrl.value, baseApplicationUrl.value, GeneralInfo.getDeviceUserName(), number.value, Service.ActivationTypes.Implicit, activationId.value);
		
		// setActive is only called on a non-null service; a null from create is returned to the
		// caller.
		if (service != null)
			service.setActive();

		return service;
	}
	
	/**
	 * Get list of services available for provided credentials.
	 * 
	 * @param email
	 * @param password
	 * @param clientName
	 * @return list of service names, or NULL if there are none.
	 * @throws IOException
	 * @throws HttpRequestHelper.ResponseException
	 * @throws HttpRequestHelper.InvalidResponseException
	 */
	public static List<String> getAvailableServices(String email, String password, String clientName) throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException {
		// User-supplied strings are XML-encoded; the client number is appended as is.
		StringBuilder body = new StringBuilder();
		
		body.append("<authentication>");
		body.append("<user-name>");
		body.append(XmlHelper.XmlEncode(email));
		body.append("</user-name>");
		body.append("<user-password>");
		body.append(XmlHelper.XmlEncode(password));
		body.append("</user-password>");
		body.append("<client-number>");
		body.append(GeneralInfo.getClientNumber());
		body.append("</client-number>");
		body.append("</authentication>");
		body.append("<client-name>");
		body.append(XmlHelper.XmlEncode(clientName));
		body.append("</client-name>");
		body.append("<resend-issues>");
		body.append("0");
		body.append("</resend-issues>");
		
		org.w3c.dom.Document result = HttpRequestHelper.sendRequest("universal-register", body.toString());
		Element response = XmlHelper.getElement(result, "response");

		// A response without child nodes is rejected. One that has children but no service-name
		// yields null, not an exception.
		if (response == null || !response.hasChildNodes())
			throw new HttpRequestHelper.InvalidResponseException();
		
		List<String> list = XmlHelper.getChildrensValues(response, "service-name");
		
		// An empty result is turned into null, so callers check for null only.
		if (list == null || list.size() == 0)
			list = null;
		
		return list;
	}
	
	/**
	 * This method is used in conjunction with "getAvailableServices" method. Credentials, clientName and service name should be consistent with "getAvailableServices".
	 * If service is already explicitly authorized it will return it.
	 * Otherwise the default service is de-authorized, and the new service is authorized and reported as Active.
	 * 
	 * @param serviceName
	 * @param email
	 * @param password
	 * @param clientName
	 * @return - already authorized Service, or new Service (with authorization data).
	 * @throws IOException
	 * @throws HttpRequestHelper.ResponseException
	 * @throws HttpRequestHelper.InvalidResponseException
	 */
	public static Service authorize(String serviceName, String email, String password, String clientName) throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException {
		Service service = Service.get(serviceName);
		
		// An explicitly activated service is returned without a request. An implicit one with the
		// same name is registered again.
		if (service != null && service.isExplicitlyActivated())
			return service;
		
		StringBuilder body = new StringBuilder();
		
		body.append("<service-name>");
		body.append(serviceName);
		body.append("</service-name>");
		body.append("<authentication>");
		body.append("<user-name>");
		body.append(XmlHelper.XmlEncode(email));
		body.append("</user-name>");
		body.append("<user-password>");
		body.append(XmlHelper.XmlEncode(password));
		body.append("</user-password>");
		body.append("<client-number>");
		body.append(GeneralInfo.getClientNumber());
		body.append("</client-number>");
		body.append("</authentication>");
		body.append("<client-name>");
		body.append(XmlHelper.XmlEncode(clientName));
		body.append("</client-name>");
		body.append("<resend-issues>");
		body.append("0");
		body.append("</resend-issues>");
		
		org.w3c.dom.Document result = HttpRequestHelper.sendRequest("universal-register", body.toString());
		
		Element response = XmlHelper.getElement(result, "response");

		if (response == null || !response.hasChildNodes())
			throw new HttpRequestHelper.InvalidResponseException();
				
		HashMap<String, String> responseMap = XmlHelper.getElementsMap(response);
		
		// A missing service-name gives null here, which never matches, so the response is
		// rejected.
		if (!serviceName.equalsIgnoreCase(responseMap.get("service-name")))
			throw new HttpRequestHelper.InvalidResponseException();
		
		String number = responseMap.get("activation-number");
		String actiovationId = responseMap.get("activation-id");
		String serviceUrl = responseMap.get("service-url");
		String baseAppUrl = responseMap.get("baseapplication-url");
		
		// Only the activation number and service URL are required; the activation id and base URL
		// may be null.
		if (number == null || serviceUrl == null)
			throw new HttpRequestHelper.InvalidResponseException();
		
		// The response is fully validated before the default service is de-authorized, so a bad
		// response leaves the existing registration in place. If de-authorization throws, no new
		// service is created.
		Service defaultService = Service.getDefault();
		
		if (defaultService != null)
			deauthorize(defaultService);
		
		service = Service.create(serviceName, clientName, serviceUrl, baseAppUrl, email, number, Service.ActivationTypes.Explicit, actiovationId);
		
		if (service != null)
			service.setActive();
		
		return service;
	}
	
	/**
	 * This method will un-authorize the active explicitly authorized service.
	 * It doesn't check is application Trial or Smart.
	 * 
	 * @throws IOException
	 * @throws HttpRequestHelper.ResponseException
	 * @throws HttpRequestHelper.InvalidResponseException
	 */
	public static void deauthorize() throws IOException, HttpRequestHelper.ResponseException, HttpRequestHelper.InvalidResponseException  {
		// Nothing happens unless the active service is explicitly activated.
		if (!isAuthorized())
			return;
		
		Service service = Service.getActive();
		
		deauthorize(service);
		
		// if no active service left, fall back to the default device registration
		if (Service.getActive() == null)
			authorize();
	}
	
	private static void deauthorize(Service service) throws IOException, HttpRequestHelper.ResponseException {
		// Local catalogs are deleted before the unregister request, so they are gone even if the
		// request throws. The Service record is deleted only after the request returns.
		Catalog.getCatalog(service).delete();
		
		// A bundle catalog is deleted only in the smart edition.
		if (GAppBase.sInstance.getAppConfiguration().isSmartEdition())
			BundleCatalog.get(service).delete();
		
		StringBuilder body = new StringBuilder();
		
		body.append("<service-name>");
		body.append(XmlHelper.XmlEncode(service.getName()));
		body.append("</service-name>");
		body.append("<authentication>");
		body.append("<user-name>");
		body.append(XmlHelper.XmlEncode(service.getUserName()));
		body.append("</user-name>");
		body.append("<client-number>");
		body.append(GeneralInfo.getClientNumber());
		body.append("</client-number>");
		body.append("<activation-number>");
		body.append(service.getActivationNumber());		 
		body.append("</activation-number>");
		body.append("</authentication>");
		body.append("<client-name>");
		body.append(XmlHelper.XmlEncode(service.getClientName()));
		body.append("</client-name>");
		
		HttpRequestHelper.sendRequest("unregister", body.toString());
		
		service.delete();
	}
	
	/**
	 * Check is current service authorized.
	 * 
	 * @return
	 */
	public static boolean isAuthorized() {
		// An implicit device registration counts as not authorized.
		Service service = Service.getActive();
		
		// if there is any service with explicit activation
		if (service != null && service.isExplicitlyActivated())
			return true;
		
		return false;
	}
}
