/*
 * Holds one task chain per thread, created on first access and reused until release is called.
 */
package com.garralin.cutserver.task;

public class MapserverTransactionManager {
    private static final ThreadLocal<MapserverTaskChain> threadLocal = new ThreadLocal<>();

    public static MapserverTaskChain getTaskChain() {
        MapserverTaskChain taskChain = threadLocal.get();
        if (taskChain == null) {
            taskChain = new MapserverTaskChain();
            threadLocal.set(taskChain);
        }
        return taskChain;
    }

    /**
     * Removing the entry makes this thread's next getTaskChain call build a new chain.
     */
    public static void release() {
        threadLocal.remove();
    }

}
