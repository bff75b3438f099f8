package services;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Holds the HTTP client and the Retrofit adapter built over it (RetrofitProvider sets both); each
 * service interface is created from the adapter.
 */
public class ServiceLocator {
    public final int mode;
    public OkHttpClient client;
    public Retrofit restAdapter;

    public ServiceLocator(int mode) {
        this.mode = mode;
    }

    public <T> T getService(Class<T> service) {
        return restAdapter.create(service);
    }

    public <T> T create(Class<T> service) {
        return restAdapter.create(service);
    }
}
