/*
 * Declares an interface with no methods, so any class may implement it.
 */
package com.ss.android.socialbase.downloader.k;

public interface SegmentListener {
}
