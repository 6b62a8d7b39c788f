/*
 * Sorts processes by how deeply each one is nested, so root processes come first. The constructor
 * indexes the given list by id, and compare finds each depth by following parent ids through that
 * index.
 */
package com.ralnoro.workflow.engine.dao;

import com.ralnoro.workflow.engine.mediation.Process;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProcessComparator implements Comparator<Process> {

    private Map<String, Process> processMap = new HashMap<>();

    public ProcessComparator(List<Process> processList) {
        for (Process p : processList)
            processMap.put(p.getId(), p);
    }

    @Override
    public int compare(Process p1, Process p2) {
        // Subtracting the two depths gives the order: for depths 2 and 0 this returns 2, so p1
        // sorts after p2.
        return findDepth(p1) - findDepth(p2);
    }

    // Number of ancestors between the process and its root process.
    private int findDepth(Process p) {
        if (p.isRootProcess()) {
            return 0;
        } else {
            Process parent = processMap.get(p.getParent().getId());
            // Every non-root parent must be in the list given to the constructor; otherwise
            // sorting fails with this exception.
            if (null == parent) {
                throw new IllegalStateException("Failed to find parent process in processMap.");
            }

            return 1 + findDepth(parent);
        }
    }

}
