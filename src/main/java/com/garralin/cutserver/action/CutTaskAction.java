/*
 * Exposes task control endpoints under /cut/task (log, delete, pause, stop, start, retry), each
 * passing its single request parameter straight to ICutTaskService. Every handler catches any
 * exception, logs it and returns a failure response carrying the exception message, so service
 * errors reach the client as a normal response body rather than an HTTP error. Because every path
 * ends in .do, these requests also pass through the transaction filter registered in
 * CutserverConfig.
 */
package com.garralin.cutserver.action;

import com.garralin.application.framework.core.response.BaseObjectResponse;
import com.garralin.application.framework.core.response.BaseResponse;
import com.garralin.application.framework.core.response.PostAndGetMapping;
import com.garralin.cutserver.service.ICutTaskService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/cut/task")
public class CutTaskAction {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private ICutTaskService taskService;

	/**
	 * 获取任务日志
	 */
	@PostAndGetMapping("/log.do")
	public BaseResponse getTaskLog(String taskId) {
		try {
			BaseObjectResponse response = new BaseObjectResponse();
			// Only this handler returns data: the log text is wrapped in a BaseObjectResponse,
			// while the other handlers return a bare success message.
			String result = taskService.getTaskLog(taskId);
			response.setData(result);
			response.setMessage("获取成功");
			return response;
		} catch (Exception e) {
			logger.error("获取任务列表失败： ", e);
			// e.getMessage() may be null for some exceptions, in which case the failure response
			// carries no message.
			return BaseResponse.buildFailuaResponse(e.getMessage());
		}
	}
	/**
	 * 删除任务
	 */
	@PostMapping("/delete.do")
	public BaseResponse deleteTask(String taskIds) {
		try {
			// taskIds arrives as one string; splitting it into individual ids is left to the
			// service.
			taskService.deleteTask(taskIds);
			return BaseResponse.buildSuccessResponse("删除成功");
		} catch (Exception e) {
			logger.error("获取任务列表失败： ", e);
			return BaseResponse.buildFailuaResponse(e.getMessage());
		}
	}

	/**
	 * 暂停任务
	 */
	@PostMapping("/pause.do")
	public BaseResponse pauseTask(String taskId) {
		try {
			taskService.pauseTask(taskId);
			return BaseResponse.buildSuccessResponse("暂停成功");
		} catch (Exception e) {
			logger.error("暂停任务失败： ", e);
			return BaseResponse.buildFailuaResponse(e.getMessage());
		}
	}

	/**
	 * 停止任务
	 */
	@PostMapping("/stop.do")
	public BaseResponse stopTask(String taskId) {
		try {
			taskService.stopTask(taskId);
			return BaseResponse.buildSuccessResponse("停止成功");
		} catch (Exception e) {
			logger.error("停止任务失败： ", e);
			return BaseResponse.buildFailuaResponse(e.getMessage());
		}
	}

	/**
	 * 启动任务
	 */
	@PostMapping("/start.do")
	public BaseResponse startTask(String taskId) {
		try {
			taskService.startTask(taskId);
			return BaseResponse.buildSuccessResponse("启动成功");
		} catch (Exception e) {
			logger.error("启动任务失败： ", e);
			return BaseResponse.buildFailuaResponse(e.getMessage());
		}
	}

	/**
	 * 重试任务
	 */
	@PostMapping("/retry.do")
	public BaseResponse reTryTask(String taskId) {
		try {
			// Success here only means the retry was started, matching the message returned.
			taskService.reTryTask(taskId);
			return BaseResponse.buildSuccessResponse("重试开始");
		} catch (Exception e) {
			logger.error("重试任务失败： ", e);
			return BaseResponse.buildFailuaResponse(e.getMessage());
		}
	}
}
