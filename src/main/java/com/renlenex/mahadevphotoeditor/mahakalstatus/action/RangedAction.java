package com.renlenex.mahadevphotoeditor.mahakalstatus.action;

import com.renlenex.mahadevphotoeditor.mahakalstatus.target.ActionTarget;

/**
 * Define a {@link com.renlenex.mahadevphotoeditor.mahakalstatus.target.ActionTarget} and range on which it applies.
 */
public abstract class RangedAction {

  public final int start;
  public final int end;

  /**
   * No check ties start to end here; each subclass's apply decides how the range is used.
   */
  public RangedAction(int start, int end) {
    this.start = start;
    this.end = end;
  }

  public abstract void apply(ActionTarget richEditor);

}
