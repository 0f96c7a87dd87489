/*
 * Main-thread callback for list loads; at most one method runs per request.
 */
package com.renmelor.ajp.async;

import java.util.ArrayList;

public interface OnArrayDataLoaded<T> {
    void OnModelArrayLoaded(ArrayList<T> result);

    void OnErrorOccured(String message);
}
