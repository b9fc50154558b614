package com.normeria.testautomation.runtime.core.security;

import com.normeria.testautomation.runtime.core.util.Alarm;

import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public final class SecureUtils
{
    private SecureUtils()
    {
    }
    
    /**
     * Generates Cryptologically secure pseudo random number generator
     */
    public static SecureRandom random() {
	    try {
	    	// Returns null if SHA1PRNG is unavailable, so callers must check the result.
	    	SecureRandom secRandom = SecureRandom.getInstance ("SHA1PRNG");
	        return secRandom;
		} catch (NoSuchAlgorithmException e) {
			Alarm.error("Exception occrred while generating a secure random!", e);
			
			return null;
		}
    }
    
    /**
     * Generates Cryptologically secure pseudo random number generator
     * where the seed will be the hex of current system timestamp
     */
    public static SecureRandom randomByCurrentTimeStamp () {
	    try {
	    	SecureRandom secRandom =  SecureRandom.getInstance ("SHA1PRNG");
	    	// The generator seeds itself from the system first, so the hex text of the current
	    	// millis (e.g. 1000 ms gives the bytes of "3e8") adds to that seed and does not replace it.
	    	secRandom.nextBytes(new byte[1]);
	    	secRandom.setSeed (Long.toHexString(System.currentTimeMillis()).getBytes());
	    	
	        return secRandom;
		} catch (NoSuchAlgorithmException e) {
			Alarm.error("Exception occrred while generating a secure random!", e);
			
			return null;
		}
    }
}
