/*
 * JPA entity for one row of tb_cut_task_group: a named task group tied to a service, with its
 * configuration text, status, sort order, soft-delete flag, log and start and end times. The
 * static constants give the Integer codes written to the status, delete-flag and service-type
 * columns, so code that stores or filters rows uses them instead of bare numbers.
 */
package com.garralin.cutserver.dto;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 切片任务
 */
@Entity
@Table(name = "tb_cut_task_group")
public class TbCutTaskGroupEntity {

	/**
	 * Codes stored in f_status; they are boxed Integer objects, so compare them with equals rather
	 * than ==.
	 */
	public static final Integer STATUS_WORKING = 0;
	public static final Integer STATUS_WAITING = 1;
	public static final Integer STATUS_PAUSE = 2;
	public static final Integer STATUS_SUCCESS = 3;
	public static final Integer STATUS_FAILURE = 4;
	public static final Integer STATUS_STOP = 5;

	/**
	 * Value of f_is_delete for a row that is not soft-deleted.
	 */
	public static final Integer NOTDELETED = 0;

	/**
	 * Value of serviceType for a data service.
	 */
	public static final Integer DATA_SERVICE = 1;

	/**
	 * String key with no generated value, so callers must assign the id before the entity is
	 * persisted.
	 */
	@Id
	@Column(name = "f_id")
	private String id;

	@Column(name = "f_name")
	private String name;

	@Column(name = "f_service_id")
	private String serviceId;

	@Column(name = "f_service_type")
	private Integer serviceType;

	/**
	 * Stored as a plain string; this entity does not parse or check its contents.
	 */
	@Column(name = "f_config")
	private String config;

	@Column(name = "f_status")
	private Integer status;

	@Column(name = "f_sort")
	private Integer sort;

	@Column(name = "f_is_delete")
	private Integer isDelete;

	/**
	 * Declared as a text column so long logs are not cut to the default string column length.
	 */
	@Column(name = "f_log", columnDefinition = "text")
	private String log;

	@Column(name = "f_start_time")
	private Date startTime;

	@Column(name = "f_end_time")
	private Date endTime;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public void setServiceType(Integer serviceType) {
		this.serviceType = serviceType;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	public Integer getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(Integer isDelete) {
		this.isDelete = isDelete;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public Date getEndTime() {
		return endTime;
	}
}
