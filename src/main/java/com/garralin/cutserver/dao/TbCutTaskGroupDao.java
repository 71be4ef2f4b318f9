/*
 * Spring Data repository for cut task groups keyed by a String id, adding update queries that set
 * a task's status with its start or end time, append to its log, soft-delete it and change its
 * queue order. Queue order is held in sort: the min, max and neighbour lookups consider only rows
 * with status 1 that are not deleted, while start and finish clear sort as a task leaves the
 * queue. On an empty queue, findMinSort and findMaxSort return null because SQL min and max yield
 * NULL.
 */
package com.garralin.cutserver.dao;

import com.garralin.cutserver.dto.TbCutTaskGroupEntity;

import java.util.Date;
import java.util.Map;

import javax.transaction.Transactional;

import org.springframework.data.jpa.repository.JpaSpecificationExecutor;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.CrudRepository;

public interface TbCutTaskGroupDao extends CrudRepository<TbCutTaskGroupEntity,String>, JpaSpecificationExecutor<TbCutTaskGroupEntity> {
	/**
	 * 开始任务
	 */
	@Transactional
	@Modifying
	@Query("update TbCutTaskGroupEntity set status = ?2, startTime = ?3, sort = null where id = ?1")
	void start(String id, Integer status, Date startTime);

	/**
	 * 结束任务
	 */
	@Transactional
	@Modifying
	@Query("update TbCutTaskGroupEntity set status = ?2, endTime = ?3, sort = null where id = ?1")
	void finish(String id, Integer status, Date endTime);

	/**
	 * 结束任务
	 */
	@Transactional
	@Modifying
	@Query("update TbCutTaskGroupEntity set status = ?2, endTime = ?3, sort = null, log = ?4 where id = ?1")
	void finish(String id, Integer status, Date endTime, String log);

	/**
	 * 更新日志
	 */
	@Transactional
	@Modifying
	@Query(value = "update tb_cut_task_group set f_log = concat(f_log, ?2, '<br/>') where f_id = ?1", nativeQuery = true)
	void updateLog(String id, String log);

	/***
	 * 删除任务
	 * @param id
	 */
	@Modifying
	@Query("update TbCutTaskGroupEntity set isDelete = 1 where id in (?1)")
	void deleteByIds(String[] id);

	/***
	 * 更新状态和优先级
	 * @param id
	 */
	@Modifying
	@Query("update TbCutTaskGroupEntity set status = ?2, sort = ?3 where id = ?1")
	void updateStatus(String id, Integer status, Integer sort);
	
	/***
	 * 获取最小的优先级
	 */
	@Query(value="SELECT min(f_sort) FROM tb_cut_task_group where f_status = 1 and f_is_delete <> 1", nativeQuery= true)
	Integer findMinSort();
	/***
	 * 获取最大的优先级
	 */
	@Query(value="SELECT max(f_sort) FROM tb_cut_task_group where f_status = 1 and f_is_delete <> 1", nativeQuery= true)
	Integer findMaxSort();

	/**
	 * Sets a single row's sort. The neighbour queries below find the nearest queued, undeleted
	 * task below or above a given sort; for example, with queued sorts 3, 5 and 8 and input 5,
	 * findLastTask returns the row with sort 3 and findNextTask the row with 8, each as a map with
	 * keys id and sort.
	 */
	@Modifying
	@Query("update TbCutTaskGroupEntity set sort = ?2 where id = ?1")
	void updateSort(String id, int sort);
	//上一个任务
	@Query(value="select f_id as id, f_sort as sort from tb_cut_task_group where f_sort < ?1 and f_status = 1 and f_is_delete <> 1 order by f_sort desc limit 1", nativeQuery= true)
	Map<String,Object> findLastTask(Integer sort);
	//下一个任务
	@Query(value="select f_id as id, f_sort as sort from tb_cut_task_group where f_sort > ?1 and f_status = 1 and f_is_delete <> 1 order by f_sort asc limit 1", nativeQuery= true)
	Map<String,Object> findNextTask(Integer sort);
	
	//将给定任务中状态不为3的任务状态置空
	@Modifying
	@Query("update TbCutTaskGroupEntity set status = null where id in ?1 and status <> 3")
	void updateStatusByDeleteIds(String[] ids);

	/**
	 * 
	* @Description：将状态包含在数组status中的任务都暂停
	* @param status
	 */
	@Modifying
	@Query("update TbCutTaskGroupEntity set status = 2 where status in ?1")
	void pauseTaskByStatus(int[] status);

}
