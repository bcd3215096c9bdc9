/*
 * Converts the data-transport Priority values to small integers and back. A static block maps
 * DEFAULT, VERY_LOW and HIGHEST to 0, 1 and 2, then builds the reverse SparseArray from that map
 * so both directions agree. toValue throws IllegalStateException for an unmapped Priority, and
 * fromValue throws IllegalArgumentException for an unknown number.
 */
package com.renlenex.mahadevphotoeditor.mahakalstatus.mapping;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

public final class PriorityMapping {

    private static SparseArray<Priority> valueToPriority = new SparseArray<Priority>();
    private static HashMap<Priority, Integer> priorityToValue = new HashMap<>();

    static {
        priorityToValue.put(Priority.DEFAULT, 0);
        priorityToValue.put(Priority.VERY_LOW, 1);
        priorityToValue.put(Priority.HIGHEST, 2);

        for (Priority p : priorityToValue.keySet()) {
            valueToPriority.append(priorityToValue.get(p), p);
        }
    }

    public static int toValue(Priority priority) {
        Integer value = priorityToValue.get(priority);
        if (value == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return value;
    }
    public static Priority fromValue(int value) {
        Priority priority = valueToPriority.get(value);
        // For example, fromValue(1) returns VERY_LOW, while fromValue(3) reaches this throw.
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }
}
