/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：切片任务组。依次执行其中的任务，按结果回调 onStart、onSuccess、onError，
 * 收到暂停、取消信号时停下并回调 onPause、onCancel。
 */
package com.northpool.tiledispatch.task.group;

import com.northpool.service.manager.task.ITileDispatchTask;

import java.util.List;
import java.util.function.Consumer;

import org.slf4j.LoggerFactory;

public class TileDispatchTaskGroup {

	private final String id;

	private final List<ITileDispatchTask> tasks;

	private Consumer<String> logger;

	private Runnable onStart, onError, onSuccess, onPause, onCancel;

	private volatile Runnable stopSignal;

	public TileDispatchTaskGroup(String id, List<ITileDispatchTask> tasks) {
		this.id = id;
		this.tasks = tasks;
	}

	public void init() {
		stopSignal = null;
	}

	public void run() {
		if (stopSignal == null) {
			onStart.run();
			try {
				for (ITileDispatchTask task : tasks) {
					task.run(logger, () -> stopSignal != null);
				}
			} catch (RuntimeException e) {
				LoggerFactory.getLogger(getClass()).error("切片出错：" + id, e);
				onError.run();
				return;
			}
		}
		(stopSignal == null ? onSuccess : stopSignal).run();
	}

	public void pause() {
		stopSignal = onPause;
	}

	public void cancel() {
		stopSignal = onCancel;
	}

	public void setLogger(Consumer<String> logger) {
		this.logger = logger;
	}

	public void onStart(Runnable onStart) {
		this.onStart = onStart;
	}

	public void onError(Runnable onError) {
		this.onError = onError;
	}

	public void onSuccess(Runnable onSuccess) {
		this.onSuccess = onSuccess;
	}

	public void onPause(Runnable onPause) {
		this.onPause = onPause;
	}

	public void onCancel(Runnable onCancel) {
		this.onCancel = onCancel;
	}
}
