/*
 * Callback contract a cut task uses to report success or failure.
 */
package com.garralin.cutserver.callback;

public interface CutTaskCallback {
	/**
	 * 任务成功结束时回调的方法
	 */
	void succeed();
	/**
	 * 任务失败时回调的方法
	 */
	void fail();
}
