package com.normeria.runtime.integrator;

import com.normeria.krypton.api.DataTransferObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <p>
 * A static class providing a stateless way to pass objects from a layer to another, without knowing
 * each layer. This is useful for very limited use cases, such as UX improvement, authentication
 * context, etc...
 * </p>
 *
 */
public final class DataIntegrator {

  /**
   * Each thread gets its own empty map on first access. Values set on one thread are invisible to
   * any other thread, including worker threads.
   */
  private static final ThreadLocal<Map<DataType, DataTransferObject>> DTO_CACHE =
      new ThreadLocal<Map<DataType, DataTransferObject>>() {
        @Override
        protected Map<DataType, DataTransferObject> initialValue() {
          return new HashMap<>();
        }
      };

  private static final ThreadLocal<Map<ObjectKey, Object>> OBJECT_CACHE =
      new ThreadLocal<Map<ObjectKey, Object>>() {
        @Override
        protected Map<ObjectKey, Object> initialValue() {
          return new HashMap<>();
        }
      };

  public enum ObjectKey {
    CURRENT_REQUEST_HOST
  }

  /**
   * Shared by all threads and never cleared by close(). ConcurrentHashMap rejects null keys and
   * values, so putting null throws NullPointerException.
   */
  private static final ConcurrentHashMap<CacheKey, Object> STATIC_CACHE =
      new ConcurrentHashMap<>();

  public enum DataType {
    USER, ORIGINAL_USER;
  }

  public enum CacheKey {
    MANAGER_API_URL, VIEWER_ACCESS_ALLOW_ALL_ORG;
  }

  /**
   * <p>
   * Associate a DTO to a declared dataType. This method will override any previous DTO set for the
   * same data type.
   * </p>
   * 
   * @param dataTypes the type of DTO
   * @param vo the value associated
   */
  public static void setSessionDTO(DataType dataTypes, DataTransferObject vo) {
    // Replaces any earlier value for this type on the current thread only.
    DTO_CACHE.get().put(dataTypes, vo);
  }

  /**
   * <p>
   * Finds the DTO by record data type
   * </p>
   * 
   * @param dataType the type of DTO declared here {@link DataType}
   * @return DataTransferObject if DTO available. Otherwise null.
   */
  public static DataTransferObject getSessionDTO(DataType dataType) {
    return DTO_CACHE.get().get(dataType);
  }

  /**
   * <p>
   * Associates any object to the session
   * </p>
   * 
   * @param key any other object
   * @param value any value object
   */
  public static void setSessionObject(ObjectKey key, Object value) {
    if (OBJECT_CACHE.get() == null) {
      OBJECT_CACHE.set(new HashMap<>());
    }
    OBJECT_CACHE.get().put(key, value);
  }

  /**
   * <p>
   * Retrieves object based on a key
   * </p>
   *
   * @param objectKey associated to the stored value
   * @return A object stored in the current session
   */
  public static Object getSessionObject(ObjectKey objectKey) {
    return OBJECT_CACHE.get().get(objectKey);
  }

  /**
   * <p>
   * Caches global "thread-safe" data
   * </p>
   * 
   * @param key any type of key
   * @param value any value associated with the key
   */
  public static void setGlobalCache(CacheKey key, Object value) {
    STATIC_CACHE.put(key, value);
  }

  /**
   * <p>
   * Retrieves Global Cache data
   * </p>
   * 
   * @param key associated to a stored object by global context
   * @return any Object. Null if no object found or wrong key.
   */
  public static Object getGlobalCache(CacheKey key) {
    // Null when nothing was stored under the key.
    return STATIC_CACHE.get(key);
  }

  /**
   * <p>
   * At the end of a thread-based context, the data integrator should be freed from any temporarily
   * data storage (If the thread is reused).
   * </p>
   */
  public static void close() {
    // Only the per-thread maps are removed; the next get() on this thread builds fresh empty maps.
    // Without this, a pooled thread would keep the previous user.
    DTO_CACHE.remove();
    OBJECT_CACHE.remove();
  }

}
