package com.calmeno.timer.pojo;

/**
 * An alarm stored in DBHelper's alarms table. Its callers only ask whether an id is still stored,
 * so it carries no fields.
 */
public class AlarmData {
}
