/*
 * Declares a class with no fields or methods, holding no response data.
 */
package com.ss.android.socialbase.downloader.n;

public class HttpResponse {
}
