/*
 * Empty package-private interface that AlarmRepository implements; it declares no methods.
 */
package com.brirevan.alarmclock.data;

interface AlarmDataSource {

}
