/*
 * Static counters for swipe and long-click deletions; init zeroes both, and BehaviorManager reads
 * them into its delete event.
 */
package com.brirevan.alarmclock.behavior;

public final class DeleteBehavior {

    public static int swipeToDelete;
    public static int longClickToDelete;

    public static void init() {
        swipeToDelete = 0;
        longClickToDelete = 0;
    }

    public static void swipe() {
        swipeToDelete++;
    }

    public static void longClick() {
        longClickToDelete++;
    }

}
