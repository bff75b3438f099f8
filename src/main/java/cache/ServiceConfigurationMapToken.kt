/*
 * Keeps the HashMap<String, ServiceConfiguration> type at runtime so Gson can deserialize it
 * despite erasure.
 */
package cache

import com.google.gson.reflect.TypeToken

class ServiceConfigurationMapToken : TypeToken<HashMap<String, ServiceConfiguration>>()
