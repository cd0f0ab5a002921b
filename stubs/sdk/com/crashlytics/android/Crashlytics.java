/*
 * Stand-in for the Crashlytics kit of the Fabric SDK, which can't be had here: a kit that
 * Fabric.with takes, and that sends no crash report.
 */
package com.crashlytics.android;

public class Crashlytics {
}
