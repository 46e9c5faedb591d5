/*
 * Declares an empty class with only its implicit constructor and Object's methods.
 */
package com.ss.android.socialbase.downloader.h;

public class SegmentTask {
}
