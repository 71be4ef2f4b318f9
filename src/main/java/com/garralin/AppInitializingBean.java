/*
 * At startup, once Spring has injected its fields, checks that the tile MongoDB URI is usable,
 * then registers that MongoDB with the engine client as a data source under TileMongoDBConfig.id,
 * and finally calls the task service's initTask. If either step fails, it logs the error and stops
 * the whole process, so initTask only runs after the tile store is registered.
 */
package com.garralin;

import com.garralin.cutserver.config.MapServerClient;
import com.garralin.cutserver.config.TileMongoDBConfig;
import com.garralin.cutserver.service.ICutTaskService;
import com.garralin.cutserver.utils.MongoUtils;
import com.northpool.resources.datasource.IDataSource;
import com.northpool.service.config.data_source.IDataSourceInService;
import com.northpool.service.manager.data_sources.IDataSourcesManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 启动类
 *
 */
@Component
public class AppInitializingBean implements InitializingBean {

	private Logger logger = LoggerFactory.getLogger(this.getClass());

	@Autowired
	private TileMongoDBConfig tileMongoDBConfig;

	@Autowired
	private MapServerClient msClient;

	@Autowired
	private ICutTaskService taskService;

	@Override
	public void afterPropertiesSet() {
		try {
			MongoUtils.isValid(tileMongoDBConfig.getUri());
		} catch (Exception e) {
			logger.error("瓦片库配置不可用：",e);
			logger.error("程序已关闭。。。");
			// Exit status is 0 here, so a process supervisor sees a normal exit rather than a
			// failure.
			System.exit(0);
		}
		IDataSourcesManager manager = msClient.getClient().getDataSourcesManager();
		IDataSource dbDs = tileMongoDBConfig.getMongodbDataSource();
		// The same id serves as both the service id and its name, which is what the get lookup
		// below searches by.
		IDataSourceInService service = IDataSourceInService.create(msClient.getClient(), TileMongoDBConfig.id, TileMongoDBConfig.id, dbDs);
		try {
			// A null lookup means nothing is registered yet; otherwise update replaces the
			// existing entry, so repeated restarts do not fail on a duplicate id.
			if(manager.get(TileMongoDBConfig.id) == null) {
				manager.register(service);
			} else {
				manager.update(service);
			}
		} catch (Exception e) {
			logger.error("向引擎注册瓦片库失败：",e);
			logger.error("程序已关闭。。。");
			System.exit(0);
		}
		logger.info("瓦片库注册成功！");
		taskService.initTask();
	}
}
