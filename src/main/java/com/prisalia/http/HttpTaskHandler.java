/*
 * A task that tracks its own status, builds its request and consumes the parsed response.
 */
package com.prisalia.http;

public interface HttpTaskHandler {
    void setTaskStatus(HttpTaskStatus taskStatus);

    HttpTaskStatus getTaskStatus();

    HttpRequestBean request();

    void response(HttpResponseBean responseBean);
}
