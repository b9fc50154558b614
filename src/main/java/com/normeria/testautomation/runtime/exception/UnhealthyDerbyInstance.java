/*
 * Unchecked `GTAFException` marking a Derby database instance as unusable. Besides the usual
 * forwarding constructors, the nested `Helper` runs a connectivity check and turns any failure
 * into this exception.
 */
package com.normeria.testautomation.runtime.exception;

import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.starter.DerbyStarter;

public class UnhealthyDerbyInstance extends GTAFException {

  private static final long serialVersionUID = 2212330105790099129L;

  /**
   * {@inheritDoc}
   */
  public UnhealthyDerbyInstance() {
    super();
  }

  /**
   * {@inheritDoc}
   */
  public UnhealthyDerbyInstance(String message, Throwable cause, boolean enableSuppression,
      boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }

  /**
   * {@inheritDoc}
   */
  public UnhealthyDerbyInstance(String message, Throwable cause) {
    super(message, cause);
  }

  /**
   * {@inheritDoc}
   */
  public UnhealthyDerbyInstance(String message) {
    super(message);
  }

  /**
   * {@inheritDoc}
   */
  public UnhealthyDerbyInstance(Throwable cause) {
    super(cause);
  }
  
  public static class Helper {
    
    public static void check() throws UnhealthyDerbyInstance {
      // Both the `Toolbox` lookup of `DerbyStarter` and `checkConnectivity` sit inside the `try`.
      // Any exception from either becomes the cause of an `UnhealthyDerbyInstance` with the
      // message "Connectivity check failed".
      try {
        DerbyStarter derby = Toolbox.getStarterService(DerbyStarter.class);
        derby.checkConnectivity();
      } catch (Exception connectivityFailed) {
        throw new UnhealthyDerbyInstance("Connectivity check failed", connectivityFailed);
      }
    }
  }
}
