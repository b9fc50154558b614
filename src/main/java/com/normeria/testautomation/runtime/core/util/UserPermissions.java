/*
 * Checks permission per user id against a set built once, empty, when the single constant is
 * created, so every check returns false.
 */
package com.normeria.testautomation.runtime.core.util;

import com.google.common.collect.ImmutableSet;
import com.normeria.testautomation.runtime.core.Environment;

import java.util.Set;

/**
 * Represents the collection of users and their permission
 *
 */
public enum UserPermissions implements Permissions
{
  INSTANCE {
    private final Set<String> USERS = makeUserACL();

    @Override
    public final boolean hasPermission(final String userid, final Environment env)
    {
      // Ids are lowercased before lookup, so a null id throws; the environment is not consulted.
      return USERS.contains(userid.toLowerCase());
    }

    private final Set<String> makeUserACL()
    {
      return ImmutableSet.<String>builder().build();
    }

    @Override
    public final boolean hasPermission(final String userid) {
      return hasPermission(userid,null);
    }
  };

}
