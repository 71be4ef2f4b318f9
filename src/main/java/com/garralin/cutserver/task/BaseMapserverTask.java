/*
 * Contract for a task that can be started and later rolled back.
 */
package com.garralin.cutserver.task;

public interface BaseMapserverTask {
    void start();

    void rollback();

}
