/*
 * hideChild walks the node's subtree depth first and removes each descendant from the flat list.
 */
package com.elnovel.tinycalendar.utils;

import com.elnovel.tinycalendar.ui.tasks.TaskTreeNode;

import java.util.List;

/**
 * Helpers for the task tree shown as a flat list.
 */
public class TreeUtils {

    /**
     * Removes every descendant of node (its children, their children, and so on) from data, the
     * list an adapter shows, so that node can be dragged alone. node itself stays.
     */
    public static void hideChild(List<TaskTreeNode> data, TaskTreeNode node) {
        List<TaskTreeNode> childList = node.getChildList();
        if (childList == null) {
            return;
        }
        for (TaskTreeNode child : childList) {
            // Grandchildren go before their parent; remove drops the first equal entry, and a node
            // missing from data is simply not found.
            hideChild(data, child);
            data.remove(child);
        }
    }
}
