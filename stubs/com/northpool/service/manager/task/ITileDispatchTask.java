/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：切片任务组中的一个任务。
 */
package com.northpool.service.manager.task;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

public interface ITileDispatchTask {

	/**
	 * 执行任务，每切完一级向 logger 写一条进度；stopped 为真时尽快返回
	 */
	void run(Consumer<String> logger, BooleanSupplier stopped);
}
