/*
 * An empty class: it holds no state and defines no methods of its own.
 */
package com.ss.android.socialbase.downloader.m;

public class SegmentFile {
}
