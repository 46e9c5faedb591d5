/*
 * Declares the operations a segmented-download storage offers: creating, checking, enabling,
 * removing and clearing tasks keyed by a DownloadException, registering listeners and HTTP
 * responses, and writing a response to a path at an offset.
 */
package com.ss.android.socialbase.downloader.k;

import com.ss.android.socialbase.downloader.h.DownloadException;
import com.ss.android.socialbase.downloader.h.RetryException;
import com.ss.android.socialbase.downloader.h.SegmentTask;
import com.ss.android.socialbase.downloader.h.StorageException;
import com.ss.android.socialbase.downloader.m.SegmentFile;
import com.ss.android.socialbase.downloader.n.HttpResponse;

public interface DownloadStorage {
    SegmentTask createTask(DownloadException downloadException, long offset);

    /**
     * Same inputs as createTask, plus the SegmentFile the task is tied to.
     */
    SegmentTask createTaskForFile(SegmentFile segmentFile, DownloadException downloadException, long offset);

    SegmentFile getFile(int index);

    void release(long offset);

    void setTaskState(DownloadException downloadException, boolean enabled);

    void addListener(SegmentListener segmentListener);

    void addResponse(HttpResponse httpResponse);

    boolean hasTask(DownloadException downloadException);

    /**
     * Callers must handle RetryException as well as the boolean result.
     */
    boolean isValid(long offset) throws RetryException;

    void removeTask(DownloadException downloadException);

    void clearTask(DownloadException downloadException);

    /**
     * Callers must handle both DownloadException and StorageException.
     */
    void writeResponse(String path, HttpResponse httpResponse, long offset) throws DownloadException, StorageException;
}
