/*
 * Checks whether the current user may perform an action on a business object class, and throws a
 * SecurityException when the user is denied. Both checkPermission overloads end in
 * checkPermissionRequest; the instance form rejects null and checks the object's runtime class.
 * Checks run only in manager execution, and elsewhere every action is allowed.
 */
package com.normeria.testautomation.runtime.core.persistence;

import com.normeria.runtime.integrator.DataIntegrator;
import com.normeria.runtime.integrator.ManagementService;
import com.normeria.runtime.usermgt.permission.Action;
import com.normeria.runtime.usermgt.permission.SystemUser;
import com.normeria.runtime.usermgt.permission.persona.PermissionDTO;
import com.normeria.testautomation.runtime.bo.BusinessObject;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.util.Alarm;
import com.normeria.testautomation.runtime.vo.UserVO;

public final class PermissionValidator {

	private PermissionValidator() {
		// Restrict
	}

	/**
	 * For New BO's
	 */
	public static <B extends BusinessObject> void checkPermission(final Class<?> bo, final Action action) {
		checkPermissionRequest(bo, action);
	}

	/**
	 * For Existing BO
	 */
	public static <B extends BusinessObject> void checkPermission(final B bo, final Action action) {

		// A null object has no class to check, so it is refused as a security failure rather than
		// left to cause a NullPointerException.
		if (bo == null) {
			throw new com.normeria.runtime.usermgt.permission.execption.SecurityException(
					"Unable to check the permission on undefined Business Object! Business Object is NULL!");
		}

		checkPermission(bo.getClass(), action);
	}

	/**
	 * Delegates the check permission to management service for the internal
	 * Engine
	 */
	private static <B extends BusinessObject> void checkPermissionRequest(final Class<?> bo, final Action action) {

		// Outside manager execution the method returns without any check.
		if (Toolbox.isManagerExecution()) {
			final UserVO userVO = (UserVO) DataIntegrator.getSessionDTO(DataIntegrator.DataType.USER);
			// Agent execution and the two system users skip the management service entirely.
			if (Toolbox.isAgentExecution() || (userVO != null && (SystemUser.SYSTEM_USER.isMatch(userVO)
					|| SystemUser.VIEWER_ACESS_SYSTEM_USER.isMatch(userVO)))) {
				Alarm.debug("Permission granted as a System User! User -> " + SystemUser.SYSTEM_USER.getUser().getName());
				return;
			}

			PermissionDTO dto = new ManagementService().hasPermission(userVO, bo, action);
			// Only an explicit denial throws; a null answer from the service lets the action
			// proceed.
			if (dto != null && !dto.isHasPermission()) {
				throw new com.normeria.runtime.usermgt.permission.execption.SecurityException("User does not has the permission to perform the action! User -> "
						+ userVO.getUserId() + ", Action -> " + action + ", on the business object -> " + bo.getName());
			}
		}
	}
}
