/*
 * Main-thread callback for single-model loads; at most one method runs per request.
 */
package com.renmelor.ajp.async;

public interface OnDataLoaded<T> {
    void OnModelLoaded(T model);

    void OnErrorOccured(String message);
}
