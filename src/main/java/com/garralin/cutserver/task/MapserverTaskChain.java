/*
 * Starts tasks in insertion order, with workingIndex recording the last one started, so calling
 * start again runs only tasks added since. rollback undoes the started tasks in reverse order,
 * once.
 */
package com.garralin.cutserver.task;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MapserverTaskChain {
    private Logger logger = LoggerFactory.getLogger(getClass());
    private List<BaseMapserverTask> tasks = new ArrayList<>();
    private int workingIndex = -1;
    private boolean rollbacked = false;

    public void addTask(BaseMapserverTask task) {
        tasks.add(task);
    }

    public void start() {
        if (tasks.isEmpty() || workingIndex >= tasks.size() - 1) {
            return;
        }
        for (int i = workingIndex + 1; i < tasks.size(); i++) {
            tasks.get(i).start();
            // The index advances only after start returns, so a task whose start throws is not
            // rolled back.
            workingIndex++;
        }
    }

    public void rollback() {
        if (workingIndex < 0 || rollbacked) {
            return;
        }
        logger.error("正在回滚数据");
        for (int i = workingIndex; i >= 0; i--) {
            tasks.get(i).rollback();
        }
        rollbacked = true;
    }

}
