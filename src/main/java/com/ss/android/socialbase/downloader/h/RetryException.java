/*
 * Declares a checked exception that carries no state beyond what Exception provides.
 */
package com.ss.android.socialbase.downloader.h;

public class RetryException extends Exception {
}
