/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：切片调度。加入的任务组在一个工作线程上依次执行，队列长度固定；
 * 暂停、取消只发出信号并立即返回，由任务组随后回调 onPause、onCancel。
 */
package com.northpool.tiledispatch.task;

import com.northpool.tiledispatch.task.group.TileDispatchTaskGroup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TileDispatchTaskManager {

	private static final int QUEUE_SIZE = 100;

	private static final TileDispatchTaskManager instance = new TileDispatchTaskManager();

	private final Map<String, TileDispatchTaskGroup> groups = new ConcurrentHashMap<>();

	private final ExecutorService worker = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "tile-dispatch");
		thread.setDaemon(true);
		return thread;
	});

	public static TileDispatchTaskManager getInstance() {
		return instance;
	}

	/**
	 * 队列在已有任务之外是否还能再放下 count 个以上的任务组
	 */
	public boolean isEnough(int count) {
		return groups.size() + count < QUEUE_SIZE;
	}

	public void addTask(String id, TileDispatchTaskGroup group) {
		groups.put(id, group);
		worker.execute(() -> {
			try {
				group.run();
			} finally {
				groups.remove(id, group);
			}
		});
	}

	public void pause(String id) {
		find(id).pause();
	}

	public void cancel(String id) {
		find(id).cancel();
	}

	private TileDispatchTaskGroup find(String id) {
		TileDispatchTaskGroup group = groups.get(id);
		if (group == null) {
			throw new IllegalArgumentException("任务不存在或已结束：" + id);
		}
		return group;
	}
}
