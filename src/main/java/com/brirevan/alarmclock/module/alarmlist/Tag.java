/*
 * Holds the module name string used as a tag for this alarm list module.
 */
package com.brirevan.alarmclock.module.alarmlist;

final class Tag {

    static final String Module = "Clock_List";
}
