package krypton.testcase.primitive;

import com.normeria.testautomation.runtime.core.api.HasValue;

public enum WorkflowStatus implements HasValue<String> {
  TODO,
  DOING,
  DONE;

  @Override
  public String value() {
    return name();
  }
}
