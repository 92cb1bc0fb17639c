/*
 * The states a task moves through: running, finished or cancelled.
 */
package com.prisalia.http;

public enum HttpTaskStatus {
    EXCUTING, COMPLETE, CANCEL
}
