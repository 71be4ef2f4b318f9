/*
 * Starts the full application from a plain main method, then works with its beans: for each id and
 * end-level pair it registers the data and vector services, adds a cut from level 0 with a
 * callback that prints the outcome, and prints the task id, leaving the application running
 * afterwards.
 */
package com.garralin.example;

import com.garralin.CutserverApplication;
import com.garralin.cutserver.callback.CutTaskCallback;
import com.garralin.cutserver.config.MapServerClient;
import com.garralin.cutserver.config.TileMongoDBConfig;
import com.garralin.cutserver.service.ICutTaskService;
import com.northpool.service.client.Client;
import com.northpool.service.config.data_service.IDataService;
import com.northpool.service.config.vector_service.IVectorService;
import com.northpool.spatial.grid.Grid;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 示例：充当资源中心的其余部分，启动切片服务，在引擎替身中发布两个矢量服务并各加一个切片任务，
 * 打印任务 id 与结果，服务继续运行，可用 curl 试 log、pause、stop、start、retry、delete。
 */
public class CutTaskExample {

	public static void main(String[] args) throws Exception {
		ConfigurableApplicationContext context = SpringApplication.run(CutserverApplication.class, args);
		// Closes the Spring context when the JVM exits, for example on Ctrl+C.
		context.registerShutdownHook();
		Client client = context.getBean(MapServerClient.class).getClient();
		ICutTaskService taskService = context.getBean(ICutTaskService.class);
		// Each pair holds a service id and its end level as text, which Integer.valueOf parses
		// below.
		String[][] services = {{"roads", "6"}, {"rivers", "9"}};
		for (String[] service : services) {
			String id = service[0];
			client.getDataServiceManager().register(IDataService.create(id, client.getDataSourcesManager().get(TileMongoDBConfig.id)));
			client.getVectorServiceManager().register(IVectorService.create(id, new Grid(), Map.of(id, () -> null)));
			String taskId = taskService.addCutTask(client.getVectorServiceManager().get(id), id, 0, Integer.valueOf(service[1]), new CutTaskCallback() {
				public void succeed() {
					System.out.println("切片任务成功：" + id);
				}

				public void fail() {
					System.out.println("切片任务失败：" + id);
				}
			});
			// taskId prints as null when addCutTask refuses the task, as it does when the queue is
			// full.
			System.out.println("已添加切片任务 " + id + "（0-" + service[1] + " 级）：taskId=" + taskId);
		}
	}
}
