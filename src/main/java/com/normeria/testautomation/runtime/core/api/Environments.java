/*
 * Holds the known environments and helpers to build, classify and look them up. Environments are
 * matched by host and base path against the predefined set, matched by name against Envs
 * constants, or checked for testing and benchmark use. Two nested helpers map each environment to
 * its SFTP or AS2 server details and fail fast when the current environment has none.
 */
package com.normeria.testautomation.runtime.core.api;

import com.gargoylesoftware.htmlunit.util.UrlUtils;
import com.google.common.base.Function;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableSet;
import com.google.common.net.InetAddresses;
import com.normeria.testautomation.runtime.bo.EnvironmentImpl;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.TestCache;

import java.net.URL;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.grep4j.core.model.ServerDetails;
import org.testng.collections.Maps;
import org.testng.collections.Sets;

/**
 * Helper to create and recognize environment
 *
 */
public class Environments {

	/**
	 * Hash-set iteration order is unspecified, so when two entries share host and path, lookups
	 * return either one.
	 */
	static final Set<Environment> PREDEFINED = Sets.newHashSet();

	public static Set<Environment> predefined() {
		// Returns a snapshot copy, so callers cannot change the set through it.
		return ImmutableSet.copyOf(PREDEFINED);
	}

	public static final Function<Environment, Boolean> BENCHMARK_POLICY = new Function<Environment, Boolean>() {
		@Override
		public Boolean apply(final Environment input) {
			if (null != input) {
				// An FTE environment with a base URL is decided here alone: it is true when its
				// host is an IP literal or contains its id, and false otherwise even if its type
				// is development.
				if ((null != input.getBaseUrl()) && Envs.FTE.name().equals(input.getName())) {
					return InetAddresses.isInetAddress(input.getBaseUrl().getHost())
							|| input.getBaseUrl().getHost().contains(input.getId());
				}
				// Any other non-null environment qualifies only when its type reports development;
				// null input, or a missing type, gives false.
				if ((input.getType() != null) && input.getType().isDevelopment()) {
					return Boolean.TRUE;
				}
			}
			return Boolean.FALSE;
		}
	};

	@SuppressWarnings("deprecation")
	public static Environment create(final String name, final String baseUrl, final boolean allowClearingServerLog,
			final Environment.Type type, final String id, final Environment.Company company) {

		return new EnvironmentImpl(name, baseUrl, allowClearingServerLog, type, id, company);
	}

	static Environment create(final Envs envs, final String baseUrl, final boolean allowClearingServerLog,
			final Environment.Type type, final Environment.Company company) {
		// The Envs constant's name serves as both name and id.
		return create(envs.name(), baseUrl, allowClearingServerLog, type, envs.name(), company);
	}

	public static Set<Environment> testing() {
		return ImmutableSet.of(Envs.RCTQ.get(), Envs.SUPPORTQ.get());
	}

	public static boolean isTesting(final Environment env) {
		for (Environment e : testing()) {
			// Compares hosts only, case-sensitively, ignoring port and path.
			if (env.getBaseUrl().getHost().equals(e.getBaseUrl().getHost())) {
				return true;
			}
		}
		return false;
	}

	public static Optional<Environment> findByHostAndBasUri(final String input) {
		try {
			// No match yields null, which Optional.of rejects; that exception is caught as well,
			// so unknown hosts, like malformed input, give absent.
			return Optional.of(findByHostAndBasUri(UrlUtils.toUrlSafe(input)));
		} catch (final Throwable invalid_base_url) {
			return Optional.absent();
		}
	}

	public static Environment findByHostAndBasUri(final URL input) {
		// Returns null rather than throwing when the input is null, has no host, or matches
		// nothing.
		if ((null == input) || (input.getHost() == null)) {
			return null;
		}
		for (final Environment predefined : PREDEFINED) {
			if (isSameHostAndUri(input, predefined.getBaseUrl())) {
				return predefined;
			}
		}
		return null;
	}

	private static boolean isSameHostAndUri(final URL baseU, final URL url) {
		// Hosts compare ignoring case, and paths must match as well; ports, queries and protocols
		// are not compared.
		return StringUtils.equalsIgnoreCase(baseU.getHost(), url.getHost())
				&& isSameBaseUri(baseU.getPath(), url.getPath());
	}

	/**
	 * With matches(), this accepts only an empty path or a single slash, so a URL with no path and
	 * one whose path is / count as the same base; other paths such as /app and /APP match through
	 * the case-insensitive comparison.
	 */
	private static final Pattern BASE_URI_EMPTY_PATTERN = Pattern.compile("(^$|/)");

	private static boolean isSameBaseUri(final String path, final String path2) {
		return (BASE_URI_EMPTY_PATTERN.matcher(path).matches() && BASE_URI_EMPTY_PATTERN.matcher(path2).matches())
				|| StringUtils.equalsIgnoreCase(path, path2);
	}

	/**
	 * Returns true if the environment from Actions (Tests) is in the given list
	 * of enums.
	 **/
	public static boolean isIn(final Envs... envs) {
		return isIn(TestCache.getEnv(), envs);

	}

	/**
	 * Returns true if the given environment is in the given list
	 * of enums.
	 **/
	public static boolean isIn(final Environment env, final Envs... envs) {
		for (final Envs e : envs) {
			// The name comparison is exact and case-sensitive against the constant's name().
			if (env.getName().equals(e.name())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * @return the opposite of isIn(...).
	 */
	public static boolean notIn(final Environment input, final Envs... envs) {
		return !isIn(input, envs);
	}

	/**
	 * @return the opposite of isIn(...).
	 */
	public static boolean notIn(final Envs... envs) {
		return notIn(TestCache.getEnv(), envs);
	}

	public static class SFTPServerDetails {

		/**
		 * Keyed by Environment, so lookups depend on that type's equals and hashCode.
		 */
		static final Map<Environment, ServerDetails> SFTP_HOSTS = Maps.newHashMap();

		@SuppressWarnings("deprecation")
		public static Optional<ServerDetails> getCurrent() {
			final Environment key = Actions.getEnv();
			return get(key);
		}

		public static Optional<ServerDetails> get(final Environment key) {
			return Optional.fromNullable(SFTP_HOSTS.get(key));
		}

		public static Optional<ServerDetails> getCurrentValidated() {
			final Optional<ServerDetails> sd = getCurrent();
			// Throws IllegalStateException when the current environment has no entry, so getHost
			// and getPort either return configured values or throw.
			Preconditions.checkState(sd.isPresent(),
					"SFTP Server Configuration is missing in Env Configuration For" + Actions.getEnv()
							+ " ; Please Contact _Support@vendor.example");
			return sd;
		}

		public static String getHost() {

			return getCurrentValidated().get().getHost();
		}

		public static int getPort() {
			return getCurrentValidated().get().getPort();

		}

	}

	public static class AS2ServerDetails {

		/**
		 * Uses the same lookup and validation pattern as the SFTP helper, kept in a separate
		 * table.
		 */
		static final Map<Environment, ServerDetails> AS2_HOSTS = Maps.newHashMap();

		@SuppressWarnings("deprecation")
		public static Optional<ServerDetails> getCurrent() {
			final Environment key = Actions.getEnv();
			return get(key);
		}

		public static Optional<ServerDetails> get(final Environment key) {
			return Optional.fromNullable(AS2_HOSTS.get(key));
		}

		public static Optional<ServerDetails> getCurrentValidated() {
			final Optional<ServerDetails> sd = getCurrent();
			Preconditions.checkState(sd.isPresent(),
					"AS2 Server Configuration is missing in Env Configuration For" + Actions.getEnv()
							+ " ; Please Contact _Support@vendor.example");
			return sd;
		}

		public static String getHost() {

			return getCurrentValidated().get().getHost();
		}

		public static int getPort() {
			return getCurrentValidated().get().getPort();

		}

	}

	/**
	 * @see Environment#FTE_URL_BUILDER
	 */
	public static String makeFteUrlForFteId(final String fteid) {
		// Delegates to the builder function and casts its result to String.
		return (String) Environment.FTE_URL_BUILDER.apply(fteid);
	}

}
