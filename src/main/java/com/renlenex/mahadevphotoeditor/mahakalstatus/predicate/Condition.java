/*
 * A yes-or-no test that isSatisfied returns, taking no arguments.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.predicate;

public interface Condition {
    boolean isSatisfied();
}
