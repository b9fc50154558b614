/*
 * Groups four enums of capability values: operating system, browser, connection and testing kind.
 * Each enum implements Capability, so its value() returns the display string passed to the enum's
 * constructor.
 */
package krypton.testcase.primitive;

public class Capabilities {

  public enum OS implements Capability {
    WINDOWS10("Windows10"),
    WINDOWS8("Windows8"),
    WINDOWS7("Windows7");

    String value;

    OS(String value) {
      this.value = value;
    }

    @Override
    public String value() {
      return value;
    }
  }

  public enum Browser implements Capability {
    CHROME("Chrome"),
    FIREFOX("Firefox"),
    /**
     * The display string differs from the constant name: IE yields "Ie", not "IE".
     */
    IE("Ie"),
    EDGE("Edge"),
    SAFARI("Safari");

    String value;

    Browser(String value) {
      this.value = value;
    }

    @Override
    public String value() {
      return value;
    }
  }

  public enum Connection implements Capability {
    OVPN("Ovpn");

    String value;

    Connection(String value) {
      this.value = value;
    }

    @Override
    public String value() {
      return value;
    }
  }

  public enum Testing implements Capability {
    WEB("Web"),
    DESKTOP("Desktop"),
    /**
     * Likewise, IMAGEBASED yields "Imagebased", because value() returns this string rather than
     * name().
     */
    IMAGEBASED("Imagebased");

    String value;

    Testing(String value) {
      this.value = value;
    }

    @Override
    public String value() {
      return value;
    }
  }
}
