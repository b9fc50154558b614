/*
 * Resolves the Environment a test runs against from test plan parameters, the test instance and
 * its GTAF annotation. getEffectiveEnvironment first rebuilds an EnvironmentHelper snapshot of the
 * plan parameters, then tries the following in order. For agent runs with the KM override flag set
 * and suite override off, it builds a plan-only environment. With suite override on, it uses the
 * instance's own environment, the studio dropdown choice, the plan base URL or the GTAF settings.
 * Last, it looks for a known environment matching the plan base URL or an Envs name. A null return
 * means nothing matched; failed precondition checks throw instead.
 */
package com.normeria.testautomation.runtime.testng;

import com.google.common.base.Preconditions;
import com.google.common.base.Supplier;
import com.google.common.net.InetAddresses;
import com.normeria.testautomation.runtime.annotations.GTAF;
import com.normeria.testautomation.runtime.bo.EnvironmentImpl;
import com.normeria.testautomation.runtime.core.Environment;
import com.normeria.testautomation.runtime.core.HasEnvironment;
import com.normeria.testautomation.runtime.core.TestType;
import com.normeria.testautomation.runtime.core.Toolbox;
import com.normeria.testautomation.runtime.core.api.Environments;
import com.normeria.testautomation.runtime.core.api.Envs;
import com.normeria.testautomation.runtime.core.testplan.parameters.TestPlanParameters;
import com.normeria.testautomation.runtime.core.util.EnvDropdownHelper;

import java.util.Objects;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;

public class TestNGEnvironmentHelper {

  private TestNGAutomationContext context;
  private EnvironmentHelper testPlan;

  public TestNGEnvironmentHelper(TestNGAutomationContext context) {
    this.context = context;
  }

  public Environment getEffectiveEnvironment() {
    // This must run first, because every later branch reads testPlan, which is replaced on each
    // call.
    buildEnvironmentFromTestPlan();
    final Object obj = getInstance();
    // IF agent == TRUE and KM envname overridable == TRUE and suite env not overridable then only consider the test plan param
    if (isKMEnvironmentOverridable() && !isEnvironmentOverridable() && Toolbox.isAgentExecution()) {
      // Each check throws NullPointerException when its parameter is null. The type falls back to
      // the TestType.UNKNOWN name, and Environment.Type.valueOf below throws
      // IllegalArgumentException unless the string names one of its constants.
      Preconditions.checkNotNull(this.testPlan.getEnvName(), "envName can not be empty");
      Preconditions.checkNotNull(this.testPlan.getType(), "testType can not be empty");
      Preconditions.checkNotNull(this.testPlan.getBaseurl(), "baseUrl can not be empty");
      Environment environment = Environments.create(this.testPlan.getEnvName(), this.testPlan.getBaseurl(), this.testPlan.canBenchmark(),
            com.normeria.testautomation.runtime.core.Environment.Type.valueOf(this.testPlan.getType()), this.testPlan.getFteid(),
            Environment.Company.UNDEFINED);
    return environment;
    }
    // The suite override is on unless the plan says otherwise, because envinsuiteoverridable falls
    // back to "true" when it is read.
    if (isEnvironmentOverridable()) {
      if (obj instanceof HasEnvironment) {
        final HasEnvironment targetEnv = ((HasEnvironment) getInstance());
        return targetEnv.getEnvironment();
      } else if (obj instanceof Environment) {
        final Environment targetEnv = ((Environment) getInstance());
        return targetEnv;
      } else {
        Environment studioEnv = null;
        // A studio dropdown choice takes precedence when set. Otherwise the supplier tries the
        // plan base URL, then the GTAF annotation, and yields null if both give nothing.
        Optional<Environment> env = Optional.ofNullable(EnvDropdownHelper.getEnv());
        studioEnv = env.orElseGet(new Supplier<Environment>() {

          @Override
          public Environment get() {

            // When a base URL is present, a blank envname becomes the UNDEFINED name, but the type
            // string must still name an Environment.Type constant.
            if (StringUtils.isNotBlank(testPlan.getBaseurl())) {
              // ACCEPT THE CURRENT VALUES FROM KM;
              return Environments.create(
                  StringUtils.isNotBlank(testPlan.getEnvName()) ? testPlan.getEnvName() : Envs.UNDEFINED.name(),
                  testPlan.getBaseurl(), testPlan.canBenchmark(),
                  com.normeria.testautomation.runtime.core.Environment.Type.valueOf(testPlan.getType()), testPlan.getFteid(),
                  Environment.Company.UNDEFINED);

            } else if (hasGTAFAnnotation()) {
              // WITH ENVS TO FIND THE MATCHING RESOURCE
              GTAF config = obj.getClass().getAnnotation(GTAF.class);
              Envs envs = config.env();

              Environment environment = handleEnvs(envs, config);
              if (environment != null) {
                return environment;
              }
            }

            return null;//TEST FAILURE

          }

        });

        if (Objects.nonNull(studioEnv)) {
          return studioEnv;
        }

        // Reached when the supplier yielded null. The annotation is tried again before the code
        // falls through to the plan-based search.
        if (hasGTAFAnnotation()) {
          GTAF config = obj.getClass().getAnnotation(GTAF.class);
          Envs envs = config.env();

          Environment environment = handleEnvs(envs, config);
          if (environment != null) {
            return environment;
          }

        }

      }

    }
    final com.google.common.base.Optional<Environment> optionalEnv;
    // The assignment inside the condition runs only when a base URL is present, so optionalEnv is
    // read only after it has been set. A URL whose host and base URI match a known environment
    // returns that environment directly.
    if (testPlan.isBaseUrlPresent() && (optionalEnv = Environments.findByHostAndBasUri(testPlan.getBaseurl())).isPresent()) {
      return optionalEnv.get();
    } else if (testPlan.isNamePresent()) {

      // Envs.valueOf needs the exact constant name, so a lower-case "fte" throws. The catch turns
      // that, and any precondition failure from handleEnvs, into null.
      try {
        final Envs envs = Envs.valueOf(testPlan.getEnvName());
        final Environment environment = handleEnvs(envs, testPlan.getBaseurl(), testPlan.canBenchmark(), testPlan.getFteid());
        if (environment == null) {
          return null;
        }
        return environment;
      } catch (Exception e) {
        return null;
      }

    }
    return null;
  }

  /**
   * True only when the KM_ENVNAME_OVERRIDABLE parameter equals "true", ignoring case. It is read
   * with no default, so an absent value gives false.
   */
  private boolean isKMEnvironmentOverridable() {
    return StringUtils.isNotBlank(getParameter(TestPlanParameters.KM_ENVNAME_OVERRIDABLE.value()))
        && Boolean.TRUE.toString().equalsIgnoreCase(getParameter(TestPlanParameters.KM_ENVNAME_OVERRIDABLE.value()));
  }

  /**
   * Builds the environment for one Envs value: FTE and UNDEFINED are built from the given URL and
   * id, and every other value comes from envs.get().
   */
  private Environment handleEnvs(Envs envs, String baseUrl, boolean benchmark, String fteid) {
    switch (envs) {
      case FTE:
        // FTE requires an id. Without a base URL, one is made from the id. The resulting host must
        // then contain the id or be an IP literal, otherwise IllegalArgumentException is thrown;
        // for example, id "x1" passes with host "x1.host.test" and fails with "y2.host.test".
        Preconditions.checkArgument(StringUtils.isNotBlank(fteid),
            "For FTE envs; it's mandatory to define the FTE-ID visit https://launchpad.example");
        if (StringUtils.isBlank(baseUrl)) {
          baseUrl = Environments.makeFteUrlForFteId(fteid);
        }

        EnvironmentImpl fteEnv = (EnvironmentImpl) Environments.create(Envs.FTE.name(), baseUrl, false,
            com.normeria.testautomation.runtime.core.Environment.Type.Development, fteid, Environment.Company.NormeRia);

        Preconditions.checkArgument(
            (StringUtils.contains(fteEnv.getBaseUrl().getHost(), fteid)) || InetAddresses.isInetAddress(fteEnv.getBaseUrl().getHost()),
            "For FTE envs; Invalid Host at BaseURL " + fteEnv.getBaseUrl().getHost()); //IF THE HOSTNAME DOESN't CONTAIN THE FTE-ID
        // Server-log clearing is allowed only when the benchmark flag is true and BENCHMARK_POLICY
        // also accepts this environment.
        fteEnv.setAllowClearingServerLog(benchmark && (Boolean) Environments.BENCHMARK_POLICY.apply(fteEnv));
        return fteEnv;

        // END FTE CASE
      case UNDEFINED:

        // Without a base URL, UNDEFINED yields null, which callers treat as no match. With one,
        // the built environment must not be one that Environments.isTesting recognises, otherwise
        // IllegalArgumentException is thrown.
        if (StringUtils.isNotBlank(baseUrl)) {
          Preconditions.checkArgument(StringUtils.isNotBlank(baseUrl), "For UNDEFINED envs; it's mandatory to define the BaseURL");
          EnvironmentImpl environment = (EnvironmentImpl) Environments.create(Envs.UNDEFINED.name(), baseUrl, false,
              com.normeria.testautomation.runtime.core.Environment.Type.Production, fteid, Environment.Company.UNDEFINED);
          Preconditions.checkArgument(!Environments.isTesting(environment), "There's Standard Env Available for " + baseUrl);
          return environment;
        } else {
          return null; //YOU NEVER HANDLE ME!
        }
      default:
        return envs.get();
    }

  }

  /**
   * Takes the URL, benchmark flag and id from the GTAF annotation rather than from the plan.
   */
  private Environment handleEnvs(Envs envs, GTAF config) {
    return handleEnvs(envs, config.baseUrl(), config.benchmark(), config.fteid());
  }

  private boolean hasGTAFAnnotation() {
    return this.context.hasGTAFAnnotation();
  }

  private Object getInstance() {
    return this.context.getInstance();
  }

  private boolean isEnvironmentOverridable() {

    return StringUtils.isNotBlank(testPlan.getEnvOverride()) && Boolean.TRUE.toString().equalsIgnoreCase(testPlan.getEnvOverride());
  }

  /**
   * Reads a fresh snapshot of the plan parameters. Only envinsuiteoverridable (default "true") and
   * test.type (default the TestType.UNKNOWN name) are given defaults.
   */
  private void buildEnvironmentFromTestPlan() {

    this.testPlan = new EnvironmentHelper();
    this.testPlan.setEnvName(getParameter("envname"));
    this.testPlan.setFteid(getParameter("FTE_ID"));
    this.testPlan.setBaseurl(getParameter("baseurl"));
    this.testPlan.setLogreset(getParameter("allowlogreset"));
    this.testPlan.setEnvOverride(getParameter("envinsuiteoverridable", Boolean.TRUE.toString()));
    this.testPlan.setType(getParameter("test.type", TestType.UNKNOWN.name()));

  }

  private String getParameter(String key, String defaultValue) {
    return this.context.getParameter(key, defaultValue);
  }

  private String getParameter(String key) {
    return this.context.getParameter(key);
  }

  /**
   * Holds the plan parameter strings. Its presence checks treat null, empty and whitespace-only
   * values as absent.
   */
  static class EnvironmentHelper {

    private String envName;
    private String fteid;
    private String baseurl;
    private String logreset;
    private String envOverride;
    private String type;

   

    public String getType() {
      return type;
    }

    public void setType(String type) {
      this.type = type;
    }

    public EnvironmentHelper() {

    }

    /**
     * Benchmarking is requested only when allowlogreset equals "true", ignoring case; null gives
     * false.
     */
    public boolean canBenchmark() {
      return StringUtils.equalsIgnoreCase(Boolean.TRUE.toString(), getLogreset());
    }

    public boolean isBaseUrlPresent() {
      return StringUtils.isNotBlank(getBaseurl());
    }

    public boolean isNamePresent() {
      return StringUtils.isNotBlank(getEnvName());
    }

    public boolean isBaseUrlAndNamePresent() {
      return this.isBaseUrlPresent() && this.isNamePresent();
    }

    public String getEnvName() {
      return envName;
    }

    public void setEnvName(String envName) {
      this.envName = envName;
    }

    public String getFteid() {
      return fteid;
    }

    public void setFteid(String fteid) {
      this.fteid = fteid;
    }

    public String getBaseurl() {
      return baseurl;
    }

    public void setBaseurl(String baseurl) {
      this.baseurl = baseurl;
    }

    public String getLogreset() {
      return logreset;
    }

    public void setLogreset(String logreset) {
      this.logreset = logreset;
    }

    public String getEnvOverride() {
      return envOverride;
    }

    public void setEnvOverride(String envOverride) {
      this.envOverride = envOverride;
    }

  }

}
