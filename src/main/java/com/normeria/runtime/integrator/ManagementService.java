/*
 * Answers permission queries for a user, a business-object type and an action. hasPermission maps
 * the viewer-access system user to the system user. getPermission then asks a PersonaValidator
 * bound in the Guice injector or, when none is bound, posts the request as JSON to the manager's
 * haspermission endpoint. MANAGER_API_URL must be in DataIntegrator's global cache before the
 * first remote call, and all instances share one lazily created client.
 */
package com.normeria.runtime.integrator;

import com.google.common.base.Supplier;
import com.google.inject.Binding;
import com.google.inject.Inject;
import com.google.inject.Key;
import com.normeria.runtime.usermgt.permission.Action;
import com.normeria.runtime.usermgt.permission.SystemUser;
import com.normeria.runtime.usermgt.permission.execption.SecurityException;
import com.normeria.runtime.usermgt.permission.persona.PermissionDTO;
import com.normeria.runtime.usermgt.permission.persona.PersonaRequestDTO;
import com.normeria.runtime.usermgt.permission.persona.PersonaValidator;
import com.normeria.testautomation.runtime.bo.RootBO;
import com.normeria.testautomation.runtime.core.Factory;
import com.normeria.testautomation.runtime.vo.UserVO;

import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.ws.rs.ProcessingException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.client.Invocation;
import javax.ws.rs.client.WebTarget;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

/**
 * <ul>
 * Management implementation logic
 * </ul>
 */

public final class ManagementService {

	@Inject
	private PersonaValidator personaValidator;

	private static Client client;

	/**
	 * Synchronized so concurrent first calls create only one Client; later calls return the cached
	 * one.
	 */
	private static synchronized Client getClient() {
		if (client == null) {
			client = ClientBuilder.newBuilder().sslContext(EstablishTrustedConnection.DEFAULT.get()).build();
		}
		return client;
	}

	/**
	 * Throws NullPointerException if MANAGER_API_URL was never cached; apiPath is joined to the
	 * base by plain string concatenation.
	 */
	private WebTarget initConnection(final String apiPath) {

		// Reuses one shared client, using the JVM's default SSL context.
		final WebTarget wt =
			getClient()
			.target(
					DataIntegrator
					.getGlobalCache(DataIntegrator.CacheKey.MANAGER_API_URL)
					.toString() + apiPath);
		return wt;
	}


	public PermissionDTO hasPermission(UserVO user, RootBO boType, Action action){

		return hasPermission(user, boType.getClass(), action);
	}

	public PermissionDTO hasPermission(UserVO user, Class boType, Action action){

		if(user == null){
			throw new SecurityException("[ManagementServicePermission] User is undefined");
		}

		// The viewer-access system user is checked as the system user, so both get the same
		// permissions.
		if(user!=null && SystemUser.VIEWER_ACESS_SYSTEM_USER.getUser().getUserName().equals(user.getUserName())){

			user = SystemUser.SYSTEM_USER.getUser();
		}

		final PersonaRequestDTO dto = new PersonaRequestDTO(user.getUserName(), boType.getName(), action);
		return getPermission(dto);
	}

	private PermissionDTO getPermission(PersonaRequestDTO dto){

		// The validator is looked up on every call, replacing the injected field.
		// getExistingBinding returns null when nothing is bound, which selects the REST path.
		final Binding<PersonaValidator> binding = Factory.getInjector().getExistingBinding(Key.get(PersonaValidator.class));
		personaValidator = binding == null ? null : binding.getProvider().get();

		//Check if persona validator exists in current jar otherwise make a service call to the manager REST API
		if(personaValidator != null){
			return personaValidator.hasPermission(dto);

		}else{

			try{

				System.out.println("[Management Persona Service] Retrieving the personas from the REST API call!");
				WebTarget wt = initConnection("/management/api/user/haspermission");
				Invocation.Builder ib = wt.request("application/json").accept("application/json");

				Response response = null;

				final int maxRetries = 5;
				int i = 0;

				// i starts at 0 and is checked before incrementing, so up to six posts are made;
				// only a ProcessingException leads to another attempt.
				while(i <= maxRetries){

					i++;

					try {
						response = ib.post(Entity.entity(dto, MediaType.APPLICATION_JSON));

						// A non-200 status is not a ProcessingException, so it skips the retry.
						// The response is closed in finally, and the outer catch wraps the
						// exception in a new SecurityException.
						if(response.getStatus() != 200){
							throw new SecurityException("Unable to access user persona validator api service! HTTP response status -> " + response.getStatus());
						}

						return response.readEntity(PermissionDTO.class);

					}catch (ProcessingException e) {

						System.err.println("[ManagementService] error:Reconnecting to " + wt.getUri() + ", \n" + e.getMessage());
					}finally{
						if (response != null) {
							response.close();
						}
					}
				}

			}catch (Exception apiException){
				throw new SecurityException("Unable to access user persona validator api service!", apiException);
			}

		}

		// Reached when every attempt failed with ProcessingException, so the caller gets null
		// rather than an exception.
		return null;

	}

	/**
	 * Enum based singleton approach <br>
	 * Http Client
	 */
	public enum EstablishTrustedConnection implements Supplier<SSLContext> {
		DEFAULT {
			@Override
			public SSLContext get() {
				try {
					// A missing default algorithm becomes an unchecked IllegalStateException,
					// since Supplier.get declares no checked exceptions.
					return SSLContext.getDefault();
				} catch (NoSuchAlgorithmException e) {
					throw new IllegalStateException(e);
				}
			}
		};
	}
}
