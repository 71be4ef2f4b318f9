package com.garralin.cutserver.service;

import com.garralin.cutserver.callback.CutTaskCallback;
import com.northpool.service.config.vector_service.IVectorService;

public interface ICutTaskService {

    /**
     * 初始化任务，未完成的任务将被暂停
     */
    public void initTask();

    /**
     * 获取任务日志
     *
     * @param taskId
     */
    public String getTaskLog(String taskId);

    /**
     * 删除任务
     *
     * @param taskIds 逗号分隔的任务id
     */
    public void deleteTask(String taskIds);

    /**
     * 暂停任务
     *
     * @param taskId
     */
    public void pauseTask(String taskId);

    /**
     * 启动任务
     *
     * @param taskId
     */
    public void startTask(String taskId);

    /**
     * 停止任务，该任务将被标为停止并取消执行
     *
     * @param taskId
     */
    public void stopTask(String taskId);

    /**
     * 重试任务
     *
     * @param taskId
     */
    public void reTryTask(String taskId);

    /**
     * 添加缓存任务
     *
     * @param vectorService
     * @param dataId
     * @param beginLevel
     * @param endLevel
     * @param callback
     */
    String addCutTask(IVectorService vectorService, String dataId,
                      final Integer beginLevel, final Integer endLevel, CutTaskCallback callback) throws Exception;

}
