/*
 * Holds a process-wide unit-test flag and tells whether a user is one of the two SystemUser
 * accounts by comparing user names.
 */
package com.normeria.krypton.framework.util;

import com.google.common.base.Preconditions;
import com.normeria.runtime.usermgt.permission.SystemUser;
import com.normeria.testautomation.runtime.vo.UserVO;

import java.util.Arrays;
import java.util.regex.Pattern;

public final class RuntimeEnvironmentUtil {

  /**
   * Once set, the flag stays true for the life of the JVM, because nothing resets it.
   */
  private static boolean isUnitTest = false;
  
  /**
   * Inspects the current thread's stack and passes only if some frame's class name matches one of
   * the two listed test classes in full. Otherwise checkState throws IllegalStateException and the
   * flag stays unchanged.
   */
  public static void setIsUnitTest(){
    Preconditions.checkState(Arrays.stream(Thread.currentThread().getStackTrace())
        .anyMatch(elem->Pattern.matches("(com.normeria.testautomation.agent.AgentMockServicesTest|com.normeria.testautomation.runtime.test.BaseUnitTest)", elem.getClassName())),
        "Class is not allowed to enable unit test mode.");
    isUnitTest = true;
  }

  public static boolean isUnitTest() {
    return isUnitTest;
  }

  /**
   * A null user gives false. User names are compared with equals, so the match is case-sensitive.
   */
  public static boolean isSystemUser(UserVO userVO) {
    return null != userVO && SystemUser.SYSTEM_USER.getUser().getUserName().equals(userVO.getUserName());
  }

  public static boolean isViewerSystemUser(UserVO userVO) {
    return null != userVO && SystemUser.VIEWER_ACESS_SYSTEM_USER.getUser().getUserName().equals(userVO.getUserName());
  }

  public static boolean isAnySystemUser(UserVO userVO) {
    return isSystemUser(userVO) || isViewerSystemUser(userVO);
  }
}
