/*
 * Manages tile-cutting tasks. Each task is a database row holding status, a config JSON with the
 * begin and end level, a log and a sort order, paired with a task group handed to the shared
 * TileDispatchTaskManager singleton under the row id. The public addCutTask builds a fresh row and
 * drops the service's existing tiles before queuing. startTask reloads a row, detaches it and
 * queues it again with resume set. The private addCutTask commits the waiting row in its own
 * transaction before registering callbacks, so engine threads can update status and log through
 * the DAO.
 */
package com.garralin.cutserver.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garralin.application.framework.core.exception.BusinessException;
import com.garralin.application.framework.core.orm.query.QuerySpecification;
import com.garralin.cutserver.aop.MapserverTransactional;
import com.garralin.cutserver.callback.CutTaskCallback;
import com.garralin.cutserver.config.MapServerClient;
import com.garralin.cutserver.config.TileMongoDBConfig;
import com.garralin.cutserver.dao.TbCutTaskGroupDao;
import com.garralin.cutserver.dto.TbCutTaskGroupEntity;
import com.garralin.cutserver.service.ICutTaskService;
import com.northpool.gis.vector_cut.screenloction.enums.LAYER_TYPE;
import com.northpool.resources.datasource.MongodbDataSource;
import com.northpool.service.config.Constants;
import com.northpool.service.config.data_service.IDataService;
import com.northpool.service.config.data_source.IDataSourceInService;
import com.northpool.service.config.vector_service.IVectorService;
import com.northpool.service.config.vector_service.layer.ILayer;
import com.northpool.service.manager.data_service.IDataServiceManager;
import com.northpool.service.manager.task.ITileDispatchTask;
import com.northpool.spatial.grid.Grid;
import com.northpool.tiledispatch.task.TileDispatchTaskManager;
import com.northpool.tiledispatch.task.group.TileDispatchTaskGroup;
import com.northpool.tiledispatch.task.task.TileLayerCutTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionDefinition;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.DefaultTransactionDefinition;

@Service
@Transactional
@MapserverTransactional
public class CutTaskServiceImpl implements ICutTaskService {
    private Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private TbCutTaskGroupDao taskDao;
    @Autowired
    private MapServerClient msClient;
    @Autowired
    private PlatformTransactionManager transactionManager;
    @PersistenceContext
    private EntityManager entityManager;
    private final String LEVEL_SEPARATOR = "-";

    /**
     * 初始化任务，未完成的任务将被暂停
     */
    @Override
    public void initTask() {
        // Rows left working or waiting are switched to paused in one DAO call, and startTask can
        // resume them later.
        int[] status = new int[]{TbCutTaskGroupEntity.STATUS_WORKING, TbCutTaskGroupEntity.STATUS_WAITING};
        taskDao.pauseTaskByStatus(status);
        logger.info("已暂停未完成的任务");
    }

    @Override
    public String getTaskLog(String taskId) {
        // Returns null when no row has this id.
        Optional<TbCutTaskGroupEntity> optional = taskDao.findById(taskId);
        if (optional.isPresent()) {
            return optional.get().getLog();
        }
        return null;
    }

    @Override
    public void deleteTask(String taskIds) {
        // The split ids feed the delete calls, while the query takes the raw comma-separated
        // string as an IN filter; for example "a,b" gives "Q_id_S_IN=a,b".
        String[] ids = taskIds.split(",");
        List<TbCutTaskGroupEntity> tasks = taskDao.findAll(new QuerySpecification("Q_id_S_IN=" + taskIds));
        for (TbCutTaskGroupEntity task : tasks) {
            // Tiles are dropped only for tasks not in success status. deleteTileByTask looks the
            // row up again by id.
            if (!TbCutTaskGroupEntity.STATUS_SUCCESS.equals(task.getStatus())) {
                deleteTileByTask(task.getId());
            }
        }
        taskDao.deleteByIds(ids);
        taskDao.updateStatusByDeleteIds(ids);
    }

    @Override
    public void pauseTask(String taskId) {
        // The row is marked paused before the manager call, so the status changes even when pause
        // throws; that failure is only logged.
        taskDao.updateStatus(taskId, TbCutTaskGroupEntity.STATUS_PAUSE, null);
        TileDispatchTaskManager taskManager = TileDispatchTaskManager.getInstance();
        try {
            taskManager.pause(taskId);
        } catch (Exception e) {
            logger.warn(e.getMessage(), e);
        }
    }

    @Override
    public void startTask(String taskId) {
        // An unknown id raises BusinessException before anything is queued.
        TbCutTaskGroupEntity taskInfo = taskDao.findById(taskId).orElseThrow(() -> new BusinessException("任务不存在：" + taskId));
        // 任务行由引擎线程更新，本请求的事务不能在提交时把这份旧副本写回去
        entityManager.detach(taskInfo);
        // The config was written by the public addCutTask and supplies beginLevel and endLevel
        // here.
        JSONObject cutConfig = JSONObject.parseObject(taskInfo.getConfig());
        IVectorService vectorService = msClient.getClient().getVectorServiceManager().get(taskInfo.getServiceId());
        try {
            // resume is true, and existing tiles are not dropped here, unlike the public
            // addCutTask. The callback does nothing.
            String queued = addCutTask(cutConfig.getInteger("beginLevel"), cutConfig.getInteger("endLevel"), vectorService, taskInfo, new CutTaskCallback() {
                public void succeed() {
                }

                public void fail() {
                }
            }, true);
            // A null result means the manager's isEnough(0) check refused the task, and nothing
            // was saved.
            if (queued == null) {
                throw new BusinessException("任务队列已满");
            }
        } catch (Exception e) {
            // Every exception, including the queue-full one just thrown, is rewrapped with the
            // "启动任务出错，" prefix.
            throw new BusinessException("启动任务出错，" + e.getMessage());
        }
    }

    @Override
    public void stopTask(String taskId) {
        // The row is finished with stop status and the current time before cancel runs. A cancel
        // failure is only logged; on success, the group's onCancel handler drops the tiles.
        taskDao.finish(taskId, TbCutTaskGroupEntity.STATUS_STOP, new Date());
        TileDispatchTaskManager taskManager = TileDispatchTaskManager.getInstance();
        try {
            taskManager.cancel(taskId);
        } catch (Exception e) {
            logger.warn("停止任务出错：", e);
        }
    }

    /**
     * Returns quietly when the service is unknown or has no storage info. A failed drop is logged
     * and rethrown as BusinessException, which aborts deleteTask or the public addCutTask.
     */
    private void deleteTileByService(String serviceId) {
        IDataServiceManager dataServiceManager = msClient.getClient().getDataServiceManager();
        IDataService dataService = dataServiceManager.get(serviceId);
        if (dataService == null) {
            return;
        }
        if (dataService.getStorageInfo() != null) {
            try {
                dataService.getStorageInfo().drop();
            } catch (Exception e) {
                logger.error("引擎删除瓦片出错：", e);
                throw new BusinessException("引擎删除瓦片出错，" + e.getMessage());
            }
        }
    }

    private void deleteTileByTask(String taskId) {
        // Does nothing when the row no longer exists.
        taskDao.findById(taskId).ifPresent(task -> deleteTileByService(task.getServiceId()));
    }

    @Override
    public void reTryTask(String taskId) {
        // Retry is the same as start: the task resumes from the stored level range.
        startTask(taskId);
    }

    @Override
    public String addCutTask(IVectorService vectorService, String dataId,
                             final Integer beginLevel, final Integer endLevel, CutTaskCallback callback) throws Exception {
        // The level range is stored on the row so startTask can rebuild it later.
        JSONObject cutConfig = new JSONObject();
        cutConfig.put("beginLevel", beginLevel);
        cutConfig.put("endLevel", endLevel);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        TbCutTaskGroupEntity taskInfo = new TbCutTaskGroupEntity();
        taskInfo.setId(UUID.randomUUID().toString());
        taskInfo.setServiceId(dataId);
        // The name is "切片_" followed by the 14-digit timestamp to the second.
        taskInfo.setName("切片_" + format.format(new Date()));
        taskInfo.setServiceType(TbCutTaskGroupEntity.DATA_SERVICE);
        taskInfo.setConfig(cutConfig.toJSONString());
        taskInfo.setIsDelete(TbCutTaskGroupEntity.NOTDELETED);

        // 删除服务已有的瓦片
        this.deleteTileByService(dataId);

        try {
            return addCutTask(beginLevel, endLevel, vectorService, taskInfo, callback, false);
        } catch (Exception e) {
            // On failure the new row is deleted by id, which covers a row committed as waiting
            // before the layer task could be built.
            taskDao.deleteByIds(new String[]{taskInfo.getId()});
            // Any failure is wrapped in a plain Exception.
            throw new Exception(e);
        }
    }

    private String addCutTask(Integer beginLevel, Integer endLevel, IVectorService vectorService, TbCutTaskGroupEntity taskInfo,
                              CutTaskCallback callback, boolean resume) throws Exception {
        String taskId = taskInfo.getId();
        String cacheDatasourceId = TileMongoDBConfig.id;
        Grid grid = vectorService.getGridTree();
        MongodbDataSource mongodbDataSource = null;
        // If the lookup or the cast fails, the row is saved as failed with a log message and its
        // id is returned. Callers then see an id and no error, although nothing is queued.
        try {
            //获取MongoDB数据库数据源
            IDataSourceInService datasource = msClient.getClient().getDataSourcesManager().get(cacheDatasourceId);
            mongodbDataSource = (MongodbDataSource) datasource.getBean();
        } catch (Exception e) {
            taskInfo.setStatus(TbCutTaskGroupEntity.STATUS_FAILURE);
            taskInfo.setLog("数据源错误：数据源不存在或信息解析错误");
            logger.error("数据源错误：" + cacheDatasourceId, e);
            this.taskDao.save(taskInfo);
            return taskId;
        }

        TileDispatchTaskManager taskManager = TileDispatchTaskManager.getInstance();
        // The queue check comes before any save, so a full queue leaves a new row unsaved and an
        // existing row unchanged.
        if (!taskManager.isEnough(0)) {
            logger.info("任务队列已满");
            return null;
        }

        taskInfo.setStatus(TbCutTaskGroupEntity.STATUS_WAITING);
        // The sort is one past the current maximum, or 0 on an empty table; a maximum of 4 gives
        // 5.
        Integer maxSort = taskDao.findMaxSort();
        taskInfo.setSort(maxSort == null ? 0 : maxSort + 1);
        // The row is committed on its own so it exists for the engine's callbacks while the
        // request transaction is still open.
        saveTaskAndCommit(taskInfo);

        List<ITileDispatchTask> tasks = new ArrayList<>();
        try {
            // Only the first layer of the layer map is cut.
            ILayer layer = vectorService.getLayerMap().values().iterator().next();
            TileLayerCutTask task = new TileLayerCutTask(vectorService.getId(), layer, grid, mongodbDataSource, beginLevel, endLevel, LAYER_TYPE.layer);
            task.setResume(resume);
            tasks.add(task);
            // A second, label task is added only for a line-type label. It is always resumed,
            // whatever the resume argument is.
            if (layer.getLabel() != null && layer.getLabel().getType() == Constants.LABEL_TYPE.line) {
                task = new TileLayerCutTask(vectorService.getId(), layer, grid, mongodbDataSource, beginLevel, endLevel, LAYER_TYPE.label);
                task.setResume(true);
                tasks.add(task);
            }

        } catch (Exception e) {
            logger.error("添加任务出错：", e);
            // The waiting row is already committed when this throws; only the public addCutTask
            // deletes it.
            throw new BusinessException("添加任务出错," + e.getMessage());
        }
        TileDispatchTaskGroup group = new TileDispatchTaskGroup(vectorService.getId(), tasks);
        // Each progress message is logged and written to the row through updateLog.
        group.setLogger(message -> {
            logger.info("切片进度：" + message);
            taskDao.updateLog(taskId, message);
        });
        group.onStart(() -> {
            logger.info("切片任务" + taskId + "开始执行");
            taskDao.start(taskId, TbCutTaskGroupEntity.STATUS_WORKING, new Date());
        });
        // The caller's fail callback runs before the row is finished as failed, and the same order
        // holds for succeed in onSuccess.
        group.onError(() -> {
            callback.fail();
            logger.info("切片任务" + taskId + "执行出错");
            taskDao.finish(taskId, TbCutTaskGroupEntity.STATUS_FAILURE, new Date());
        });

        group.onSuccess(() -> {
            callback.succeed();
            logger.info("切片任务" + taskId + "执行成功");
            taskDao.finish(taskId, TbCutTaskGroupEntity.STATUS_SUCCESS, new Date());
        });

        // Pausing only logs, because pauseTask has already set the status.
        group.onPause(() -> {
            logger.info("切片任务" + taskId + "已取消");
        });
        group.onCancel(() -> {
            logger.info("切片任务" + taskId + "已取消");
            deleteTileByTask(taskId);
        });
        //添加任务
        group.init();
        taskManager.addTask(taskId, group);
        return taskId;
    }

    private void saveTaskAndCommit(TbCutTaskGroupEntity entity) {
        // REQUIRES_NEW suspends the surrounding transaction, so this save commits independently. A
        // failure rolls back only this save and throws BusinessException.
        DefaultTransactionDefinition def = new DefaultTransactionDefinition();
        def.setPropagationBehavior(TransactionDefinition.PROPAGATION_REQUIRES_NEW);
        TransactionStatus status = transactionManager.getTransaction(def);
        try {
            taskDao.save(entity);
            transactionManager.commit(status);
        } catch (Exception e) {
            logger.error("保存任务失败： ", e);
            transactionManager.rollback(status);
            throw new BusinessException("保存任务失败，" + e.getMessage());
        }
    }
}
