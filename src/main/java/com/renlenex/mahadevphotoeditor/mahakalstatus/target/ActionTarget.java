package com.renlenex.mahadevphotoeditor.mahakalstatus.target;

/**
 * What a RangedAction applies to.
 */
public interface ActionTarget {
}
