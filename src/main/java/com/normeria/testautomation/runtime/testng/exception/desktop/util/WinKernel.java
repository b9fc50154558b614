package com.normeria.testautomation.runtime.testng.exception.desktop.util;

import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.Structure;
import com.sun.jna.platform.win32.BaseTSD;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.platform.win32.WinBase;
import com.sun.jna.platform.win32.WinDef;
import com.sun.jna.platform.win32.WinNT;
import com.sun.jna.win32.W32APIOptions;

import java.util.Arrays;
import java.util.List;

/**
 * The Interface WinKernel.
 */
public interface WinKernel extends Kernel32 {

  /** The Constant INSTANCE. */
  WinKernel INSTANCE =
      (WinKernel) Native.loadLibrary("kernel32", WinKernel.class, W32APIOptions.UNICODE_OPTIONS);

  /**
   * Creates the job object.
   *
   * @param jobAttributes the job attributes
   * @param name the name
   * @return the win nt. handle
   */
  WinNT.HANDLE CreateJobObject(final WinBase.SECURITY_ATTRIBUTES jobAttributes, final String name);

  /**
   * Sets the information job object.
   *
   * @param hJob the h job
   * @param infoClass the info class
   * @param info the info
   * @param infoLength the info length
   * @return true, if successful
   */
  boolean SetInformationJobObject(WinNT.HANDLE hJob, int infoClass, Pointer info, int infoLength);

  /**
   * Assign process to job object.
   *
   * @param hJob the h job
   * @param hProcess the h process
   * @return true, if successful
   */
  boolean AssignProcessToJobObject(WinNT.HANDLE hJob, WinNT.HANDLE hProcess);

  /**
   * Terminate job object.
   *
   * @param hJob the h job
   * @param uExitCode the u exit code
   * @return true, if successful
   */
  boolean TerminateJobObject(WinNT.HANDLE hJob, long uExitCode);

  /**
   * Resume thread.
   *
   * @param hThread the thread handle
   * @return the int
   */
  int ResumeThread(WinNT.HANDLE hThread);


  /**
   * Lets processes created with CREATE_BREAKAWAY_FROM_JOB start outside the job.
   */
  int JOB_OBJECT_LIMIT_BREAKAWAY_OK = 0x00000800;

  /**
   * When set in LimitFlags, closing the last handle to the job ends every process still in it.
   */
  int JOB_OBJECT_LIMIT_KILL_ON_JOB_CLOSE = 0x00002000;
  /**
   * infoClass values for SetInformationJobObject: 9 expects JOBJECT_EXTENDED_LIMIT_INFORMATION, 4
   * expects JOBOBJECT_BASIC_UI_RESTRICTIONS.
   */
  int JobObjectExtendedLimitInformation = 9;
  int JobObjectBasicUIRestrictions = 4;
  /**
   * UI restriction flag that goes into UIRestrictionsClass; processes in the job cannot use global
   * atoms.
   */
  int JOB_OBJECT_UILIMIT_GLOBALATOMS = 0x00000020;
  /** Windows constant for process creation mode flag */
  int CREATE_SUSPENDED = 0x00000004;

  /** Windows constant for process creation mode flag */
  int CREATE_BREAKAWAY_FROM_JOB = 0x01000000;

  /**
   * The Class JOBJECT_BASIC_LIMIT_INFORMATION.
   */
  public class JOBJECT_BASIC_LIMIT_INFORMATION extends Structure {
    public WinNT.LARGE_INTEGER PerProcessUserTimeLimit;
    public WinNT.LARGE_INTEGER PerJobUserTimeLimit;
    /**
     * Selects which of the other limits Windows enforces. With only
     * JOB_OBJECT_LIMIT_KILL_ON_JOB_CLOSE set, the time, memory and process limits are ignored.
     */
    public int LimitFlags;
    public BaseTSD.SIZE_T MinimumWorkingSetSize;
    public BaseTSD.SIZE_T MaximumWorkingSetSize;
    public int ActiveProcessLimit;
    /**
     * ULONG_PTR and SIZE_T change width between 32-bit and 64-bit JVMs, so the structure size
     * depends on the JVM's bitness.
     */
    public BaseTSD.ULONG_PTR Affinity;
    public int PriorityClass;
    public int SchedulingClass;

    /**
     * Instantiates a new JOBJEC t basic limit information.
     */
    public JOBJECT_BASIC_LIMIT_INFORMATION() {}

    /* (non-Javadoc)
     * @see com.sun.jna.Structure#getFieldOrder()
     */
    @Override
    protected List getFieldOrder() {
      // Every name must match a public field exactly. JNA rejects the structure if a field is left
      // out or an unknown name is listed.
      final List<String> fields = Arrays.asList("PerProcessUserTimeLimit", "PerJobUserTimeLimit",
          "LimitFlags", "MinimumWorkingSetSize", "MaximumWorkingSetSize", "ActiveProcessLimit",
          "Affinity", "PriorityClass", "SchedulingClass");
      return fields;
    }
  }

  /**
   * The Class IO_COUNTERS.
   */
  public class IO_COUNTERS extends Structure {
    /**
     * Filled in by Windows on query. They are part of the layout only because the extended
     * structure embeds them.
     */
    public WinDef.ULONGLONG ReadOperationCount;
    public WinDef.ULONGLONG WriteOperationCount;
    public WinDef.ULONGLONG OtherOperationCount;
    public WinDef.ULONGLONG ReadTransferCount;
    public WinDef.ULONGLONG WriteTransferCount;
    public WinDef.ULONGLONG OtherTransferCount;

    /* (non-Javadoc)
     * @see com.sun.jna.Structure#getFieldOrder()
     */
    @Override
    protected List getFieldOrder() {
      final List<String> fields =
          Arrays.asList("OtherOperationCount", "OtherTransferCount", "ReadOperationCount",
              "ReadTransferCount", "WriteOperationCount", "WriteTransferCount");
      return fields;
    }
  }

  /**
   * The Class JOBOBJECT_BASIC_UI_RESTRICTIONS.
   */
  public class JOBOBJECT_BASIC_UI_RESTRICTIONS extends Structure {

    /**
     * The Class ByReference.
     */
    public static class ByReference extends JOBOBJECT_BASIC_UI_RESTRICTIONS
        implements Structure.ByReference {
      public ByReference() {}

      /**
       * Instantiates a new by reference.
       *
       * @param memory the memory
       */
      public ByReference(final Pointer memory) {
        // Views native memory that already exists instead of allocating new memory.
        super(memory);
      }
    }

    /**
     * Bitwise OR of JOB_OBJECT_UILIMIT flags, for example JOB_OBJECT_UILIMIT_GLOBALATOMS (0x20).
     */
    public int UIRestrictionsClass;

    public JOBOBJECT_BASIC_UI_RESTRICTIONS() {}

    /**
     * Instantiates a new JOBOBJECT basic UI restrictions.
     *
     * @param memory the memory
     */
    public JOBOBJECT_BASIC_UI_RESTRICTIONS(final Pointer memory) {
      super(memory);
    }

    /* (non-Javadoc)
     * @see com.sun.jna.Structure#getFieldOrder()
     */
    @Override
    protected List getFieldOrder() {
      return Arrays.asList("UIRestrictionsClass");
    }

  }

  /**
   * The Class JOBJECT_EXTENDED_LIMIT_INFORMATION.
   */
  public class JOBJECT_EXTENDED_LIMIT_INFORMATION extends Structure {


    /**
     * The Class ByReference.
     */
    public static class ByReference extends JOBJECT_EXTENDED_LIMIT_INFORMATION
        implements Structure.ByReference {
      public ByReference() {}

      /**
       * Instantiates a new by reference.
       *
       * @param memory the memory
       */
      public ByReference(final Pointer memory) {
        super(memory);
      }
    }

    /**
     * Embedded by value, not as a pointer. Set its LimitFlags to apply KILL_ON_JOB_CLOSE or
     * BREAKAWAY_OK.
     */
    public JOBJECT_BASIC_LIMIT_INFORMATION BasicLimitInformation;
    public IO_COUNTERS IoInfo;
    /**
     * Byte limits that apply only when their matching limit flag is set. The peak values are
     * reported by Windows.
     */
    public BaseTSD.SIZE_T ProcessMemoryLimit;
    public BaseTSD.SIZE_T JobMemoryLimit;
    public BaseTSD.SIZE_T PeakProcessMemoryUsed;
    public BaseTSD.SIZE_T PeakJobMemoryUsed;

    /**
     * Instantiates a new JOBJEC t extended limit information.
     */
    public JOBJECT_EXTENDED_LIMIT_INFORMATION() {
      // Allocates its own native memory. Pass getPointer() as info and size() as infoLength to
      // SetInformationJobObject.
      super();
    }

    /**
     * Instantiates a new JOBJEC t extended limit information.
     *
     * @param memory the memory
     */
    public JOBJECT_EXTENDED_LIMIT_INFORMATION(final Pointer memory) {
      super(memory);
    }

    /* (non-Javadoc)
     * @see com.sun.jna.Structure#getFieldOrder()
     */
    @Override
    protected List getFieldOrder() {
      return Arrays.asList("BasicLimitInformation", "IoInfo", "ProcessMemoryLimit",
          "JobMemoryLimit", "PeakProcessMemoryUsed", "PeakJobMemoryUsed");
    }
  }

}
