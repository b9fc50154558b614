/*
 * Shares objects whose class carries @SharingOptions between tests by storing their Jackson JSON
 * under an MD5 key in a CacheDataStoreBO row, with a copy kept in the suite attributes of the
 * current test context. setCache writes to the suite and the database. getCache checks the suite
 * first, then reads the row and counts each use against the reuse limit from the annotation. The
 * key combines class name, caller key, execution plan id or override version, environment name and
 * annotation version, so changing any of them makes earlier entries unreachable. Each cached value
 * is also attached to the current test as a text dump.
 */
package com.normeria.testautomation.runtime.core.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.common.net.MediaType;
import com.normeria.testautomation.runtime.annotations.SharingOptions;
import com.normeria.testautomation.runtime.bo.CacheDataStoreBO;
import com.normeria.testautomation.runtime.bo.FileAttachment;
import com.normeria.testautomation.runtime.core.TestCache;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Actions;
import com.normeria.testautomation.runtime.core.persistence.BOUtil;
import com.normeria.testautomation.runtime.core.persistence.Procedure;
import com.normeria.testautomation.runtime.core.persistence.Transactions;
import com.jayway.restassured.RestAssured;
import com.jayway.restassured.response.Response;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;
import org.hibernate.Criteria;
import org.hibernate.criterion.Restrictions;

public class SharedPublic
{
	public static boolean setCache(String key, Object obj)
	{
		System.out.println(key);
		if (obj == null)
			return false;

		SharingOptions so = obj.getClass().getAnnotation(SharingOptions.class);
		if (so != null)
		{
		    Optional.fromNullable(Toolbox.getSystemProperty("agent.execution"));
			return saveLocally(key, obj, so);
		}
		return false;
	}

	private static boolean saveLocally(String key, Object obj, SharingOptions so)
	{
		// The in-memory copy is set before serialization, so it stays available in this suite even
		// when JSON writing fails below.
		String hashKey = KeyMaker.from(obj.getClass(), key, TestCache.getTestExecutionPlanUuid(), Actions.getEnv().getName(), String.valueOf(so.version()));
		setInMemoryLocalCache(hashKey, obj);

		ObjectMapper mapper = new ObjectMapper();
		byte[] toCache;
		try
		{
			toCache = mapper.writeValueAsBytes(obj);
			CacheDataStoreBO cacheStore = new CacheDataStoreBO();
			cacheStore.setDataKey(hashKey);
			cacheStore.setDataValue(toCache);
			// maxCount caps how many database reads getLocal may serve from this row; usedCount
			// starts at zero.
			cacheStore.setMaxCount(so.reuseCount());
			cacheStore.setUsedCount(0);
			BOUtil.save(cacheStore);

			Actions.logger().info("[GlobalCache] Object locally cached with the key :" + hashKey);
			return false;
		}
		catch (JsonProcessingException e)
		{

			Actions.logger().warn("[Global Cache] Error in caching in global cache. Continue without global caching");
		}
		return false;
	}

	/**
	 * PUTs the JSON to the cache service with the hash key as the uid query parameter; it returns
	 * true once the request completes, whatever the response body says, and false on any
	 * exception.
	 */
	private static boolean saveRemote(String key, Object obj, SharingOptions so)
	{
		ObjectMapper mapper = new ObjectMapper();
		String hashKey = KeyMaker.from(obj.getClass(), key, TestCache.getTestExecutionPlanUuid(), Actions.getEnv().getName(), String.valueOf(so.version()));
		try
		{
			// convert object to json string
			String toCache = mapper.writeValueAsString(obj);
			Response response = RestAssured.with().body(toCache).queryParam("uid", hashKey).contentType("application/json;charset=UTF-8").put("http://cache-service.example//management/api/cache/save");
			response.asString();

			Actions.logger().info("[GlobalCache] Object remotely cached with the key :" + hashKey);
			return true;
		}
		catch (Exception e)
		{
			Actions.logger().warn("[Global Cache] Error in caching in global cache. Continue without global caching");
		}
		return false;

	}

	public static <T> T getCache(String key, Class<T> clazz)
	{
		SharingOptions so = clazz.getAnnotation(SharingOptions.class);
		if (so != null)
		{

            Optional.fromNullable(Toolbox.getSystemProperty("agent.execution"));
              return getLocal(key, clazz, so);

		}
		return null;
	}

	private static <T> T getLocal(String key, Class<T> clazz, SharingOptions so)
	{
		String hashKey;
        // An override version takes the plan uuid's place in the key.
        if(TestCache.getOverrideAllContextVersion().isPresent())
        {
            hashKey = KeyMaker.from(clazz,
                    key,
                    (String) TestCache.getOverrideAllContextVersion().get(),
                    Actions.getEnv().getName(), String.valueOf(so.version()));
        }
        else
        {
        hashKey = KeyMaker.from(clazz, key, TestCache.getTestExecutionPlanUuid(),
                Actions.getEnv().getName(), String.valueOf(so.version()));
        }

		// A suite-level hit returns without touching the database, so it does not use up one of
		// the row's allowed reads.
		T obj = getInMemoryLocalCache(hashKey);
		if (obj != null)
			return obj;

		ObjectMapper mapper = new ObjectMapper();
		try
		{
			// The anonymous Procedure cannot assign locals, so it reports through this list, which
			// ends up with one element, the object or null, when the procedure completes.
			final List<T> result = new ArrayList<T>();
			Transactions.exec(new Procedure()
			{
				@Override
				public void execute() throws Throwable
				{
					Criteria c = BOUtil.createCriteria(CacheDataStoreBO.class);
					c.add(Restrictions.eq("dataKey", hashKey));

					CacheDataStoreBO cachedBO = (CacheDataStoreBO) c.uniqueResult();

					if (cachedBO != null)
					{
						// With reuseCount 2, maxCount is 2: reads at usedCount 0 and 1 succeed and
						// raise it to 1 and 2, and a third read finds 2 > 2 false and yields null.
						if (cachedBO.getMaxCount() > cachedBO.getUsedCount())
						{
							Object o = mapper.readValue(cachedBO.getDataValue(), clazz);
							cachedBO.setUsedCount(cachedBO.getUsedCount() + 1);
							cachedBO.saveNow();
							result.add((T) o);
						}
						else
						{
							Actions.logger().warn("[Global Cache] Cached context has been expired");
							result.add(null);
						}
					}
					else
					{
						Actions.logger().warn("[Global Cache] No context found!");

						result.add(null);
					}
				}
			});

			// Copying the result into the suite answers later calls for a found object from
			// memory, without another database read.
			setInMemoryLocalCache(hashKey, result.get(0));
			return result.get(0);
		}

		catch (Exception e)
		{
			Actions.logger().warn("[Global Cache] Error occured. Continue without global caching");
			return null;
		}
	}

	/**
	 * Unlike the local lookup, the non-override key leaves out the execution plan id, so remote
	 * entries are shared across plans. The service signals a missing entry with an empty body and
	 * a used-up one with the text EXPIRED.
	 */
	private static <T> T getFromRemote(String key, Class<T> clazz, SharingOptions so)
	{
		ObjectMapper mapper = new ObjectMapper();
		try
		{
		    String hashKey;
	        if(TestCache.getOverrideAllContextVersion().isPresent())
	        {
	            hashKey = KeyMaker.from(clazz,
	                    key,
	                    (String) TestCache.getOverrideAllContextVersion().get(),
	                    Actions.getEnv().getName(), String.valueOf(so.version()));
	        }
	        else
	        {
	            hashKey = KeyMaker.from(clazz, key,
	                    Actions.getEnv().getName(), String.valueOf(so.version()));
	        }

		    Response response = RestAssured.given().queryParam("uid", hashKey).contentType("application/json;charset=UTF-8")
					.get("http://cache-service.example//management/api/cache/get");
			String responseStr = response.asString();

			if ("".equals(responseStr))
			{
				Actions.logger().warn("[Global Cache] No context found!. Continue without global caching");
				return null;
			}
			else if ("EXPIRED".equals(responseStr))
			{
				Actions.logger().warn("[Global Cache] Cached context has been expired");
				return null;
			}

			Object o = mapper.readValue(responseStr, clazz);
			return (T) o;
		}
		catch (Exception e)
		{
			Actions.logger().warn("[Global Cache] Error occured. Continue without global caching");
			return null;
		}
	}

	private static void setInMemoryLocalCache(String key, Object value)
	{
		// The suite attribute is the in-memory cache read by getInMemoryLocalCache; the rest
		// records a multi-line reflection dump of the value as a plain-text attachment named after
		// the hash key.
		TestCache.getTestContext().getSuite().setAttribute(key, value);
		byte[] data = ToStringBuilder.reflectionToString(value, ToStringStyle.MULTI_LINE_STYLE).getBytes();
		FileAttachment dataAttach = new FileAttachment();
		dataAttach.setData(data);
		dataAttach.setTimestamp(Calendar.getInstance().getTime());
		dataAttach.setSize(data.length);

		dataAttach.setDescription(TestCache.getUuid() + System.currentTimeMillis() + MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setMimetype(MediaType.PLAIN_TEXT_UTF_8);
		dataAttach.setFilename(key + " (CACHED DATA).txt");
		TestCache.attach(dataAttach);
	}

	private static <O> O getInMemoryLocalCache(String key)
	{
		O obj = (O) TestCache.getTestContext().getSuite().getAttribute(key);
		return obj;
	}

	public static class KeyMaker
	{
		/**
		 * The class name and arguments are joined with no separator before hashing, so only the
		 * joined text matters; e.g. class a.B with args "k" and "p1" hashes the string "a.Bkp1" to
		 * a 32-character hex MD5 digest.
		 */
		public static String from(Class<?> cls, String... args)
		{
			StringBuilder builder = new StringBuilder();
			builder.append(cls.getName());

			for (String arg : args)
			{
				builder.append(arg);
			}
			builder.toString();
			return DigestUtils.md5Hex(builder.toString());
		}

	}

}
