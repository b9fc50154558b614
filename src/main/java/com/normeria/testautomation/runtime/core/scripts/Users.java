/*
 * Static factories that build UserImpl users tied to an organization; both create overloads
 * delegate to newUser, which only calls the constructor.
 */
package com.normeria.testautomation.runtime.core.scripts;

import com.normeria.testautomation.runtime.bo.Organization;
import com.normeria.testautomation.runtime.bo.User;
import com.normeria.testautomation.runtime.bo.UserImpl;

/**
 * Provides an easy access to any custom user
 */
public class Users
{
	public static User create(String userid, String password, Organization organization)
	{
		return newUser(userid, password, organization);
	}
	
	public static User create(User usr, Organization organization)
    {
	    // Copies only the userid and password from usr, and the given organization replaces
	    // whatever organization usr had.
	    return newUser(usr.getUserid(), usr.getPassword(), organization);
    }
	
	public static User newUser(String userid, String password, Organization organization)
	{
		return new UserImpl(userid, password, organization);
	}
}
