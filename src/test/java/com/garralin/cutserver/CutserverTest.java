package com.garralin.cutserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.garralin.AppInitializingBean;
import com.garralin.application.framework.core.exception.BusinessException;
import com.garralin.cutserver.callback.CutTaskCallback;
import com.garralin.cutserver.config.MapServerClient;
import com.garralin.cutserver.config.TileMongoDBConfig;
import com.garralin.cutserver.dao.TbCutTaskGroupDao;
import com.garralin.cutserver.dto.TbCutTaskGroupEntity;
import com.garralin.cutserver.service.ICutTaskService;
import com.garralin.cutserver.task.BaseMapserverTask;
import com.garralin.cutserver.task.MapserverTaskChain;
import com.garralin.cutserver.task.MapserverTransactionManager;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.northpool.resources.datasource.MongodbDataSource;
import com.northpool.service.client.Client;
import com.northpool.service.config.data_service.IDataService;
import com.northpool.service.config.data_source.IDataSourceInService;
import com.northpool.service.config.vector_service.IVectorService;
import com.northpool.service.manager.data_sources.IDataSourcesManager;
import com.northpool.spatial.grid.Grid;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/**
 * 在真实的上下文里（PostgreSQL、进程内的 MongoDB 替身、引擎替身）走一遍各项任务。
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CutserverTest {

	/**
	 * Static so the server is bound before the Spring context starts and the property source below
	 * can read its port; bind() with no arguments picks a free local port.
	 */
	static final InetSocketAddress mongo = new MongoServer(new MemoryBackend()).bind();
	/**
	 * Test-side client on the same server, used only to seed or read tile collections directly.
	 */
	static final MongoClient tileDb = MongoClients.create("mongodb://" + mongo.getHostString() + ":" + mongo.getPort());

	@DynamicPropertySource
	static void tileStore(DynamicPropertyRegistry registry) {
		// Points the application's tile store at the in-memory server, database rescenter_tile;
		// tiles() reads the same database name, so the two must change together.
		registry.add("tilemongodb.uri", () -> "mongodb://" + mongo.getHostString() + ":" + mongo.getPort() + "/rescenter_tile");
	}

	@Autowired
	AppInitializingBean appInitializingBean;
	@Autowired
	MapServerClient msClient;
	@Autowired
	ICutTaskService taskService;
	@Autowired
	TbCutTaskGroupDao taskDao;
	@Autowired
	TestRestTemplate http;

	@Test
	void startUpRegistersTileStoreAndPausesUnfinishedTasks() {
		// Context start-up must already have registered the tile data source under
		// TileMongoDBConfig.id.
		assertNotNull(msClient.getClient().getDataSourcesManager().get(TileMongoDBConfig.id));
		String working = saveTask(TbCutTaskGroupEntity.STATUS_WORKING);
		String waiting = saveTask(TbCutTaskGroupEntity.STATUS_WAITING);
		// Called again by hand because the rows above were saved after the context had started;
		// both the WORKING row and the WAITING row must turn into PAUSE.
		appInitializingBean.afterPropertiesSet();
		assertEquals(TbCutTaskGroupEntity.STATUS_PAUSE, task(working).getStatus());
		assertEquals(TbCutTaskGroupEntity.STATUS_PAUSE, task(waiting).getStatus());
	}

	@Test
	void addCutTaskDropsOldTilesAndCutsEachLevel() throws Exception {
		String service = publish();
		// Marker document placed in the service's tile collection before cutting; the last
		// assertion expects it to be gone, which shows that old tiles are dropped first.
		tiles(service).insertOne(new Document("z", 99));
		Outcome outcome = new Outcome();
		String taskId = taskService.addCutTask(vectorService(service), service, 0, 2, outcome);
		awaitStatus(taskId, TbCutTaskGroupEntity.STATUS_SUCCESS);
		assertEquals("succeed", outcome.result);
		// Three log entries separated by <br/>, one each for levels 0, 1 and 2.
		assertEquals(3, task(taskId).getLog().split("<br/>").length);
		assertEquals(1 + 4 + 16, tiles(service).countDocuments());
		assertEquals(0, tiles(service).countDocuments(new Document("z", 99)));
	}

	@Test
	void logAnswersTheTaskLog() throws Exception {
		String taskId = cut(publish(), 1);
		// log.do answers success with the stored log in data; an unknown id gives null data, and
		// its success flag is not checked.
		JSONObject log = call("log.do", taskId);
		assertTrue(log.getBoolean("success"));
		assertEquals(task(taskId).getLog(), log.getString("data"));
		assertNull(call("log.do", "no-such-task").getString("data"));
	}

	@Test
	void deleteMarksTasksAndDropsTilesOfThoseNotSucceeded() throws Exception {
		String succeededService = publish(), failedService = publish();
		// Both cuts go to level 1, so each service holds 1+4 = 5 tiles.
		String succeeded = cut(succeededService, 1), failed = cut(failedService, 1);
		// Marks the second task failed directly in the table, with no failed engine run behind it.
		taskDao.finish(failed, TbCutTaskGroupEntity.STATUS_FAILURE, new java.util.Date());
		// delete.do takes several ids, comma-separated, in taskIds.
		assertTrue(http.postForObject("/cut/task/delete.do?taskIds=" + succeeded + "," + failed, null, JSONObject.class).getBoolean("success"));
		assertEquals(1, task(succeeded).getIsDelete());
		assertEquals(1, task(failed).getIsDelete());
		// Deleting keeps a succeeded task's status and its 5 tiles, while the failed task loses
		// its status and all of its tiles.
		assertEquals(TbCutTaskGroupEntity.STATUS_SUCCESS, task(succeeded).getStatus());
		assertNull(task(failed).getStatus());
		assertEquals(5, tiles(succeededService).countDocuments());
		assertEquals(0, tiles(failedService).countDocuments());
	}

	@Test
	void pausedTaskStaysPausedAndStartResumesItToTheEnd() throws Exception {
		String service = publish();
		// Levels 0 to 8 give 87381 tiles, so the pause can land mid-cut; waiting for the first
		// tile makes sure cutting has begun.
		String taskId = taskService.addCutTask(vectorService(service), service, 0, 8, new Outcome());
		await(() -> tiles(service).countDocuments() > 0);
		assertTrue(call("pause.do", taskId).getBoolean("success"));
		// 引擎依次执行任务组：后加的这个任务成功时，被暂停的任务组已经结束
		cut(publish(), 0);
		assertEquals(TbCutTaskGroupEntity.STATUS_PAUSE, task(taskId).getStatus());
		// Count and log are read only after the paused group has ended, so they no longer change.
		long cutBeforePause = tiles(service).countDocuments();
		String logBeforePause = task(taskId).getLog();
		// Proves the pause stopped the cut before all 87381 tiles were written.
		assertTrue(cutBeforePause < 87381);

		assertTrue(call("start.do", taskId).getBoolean("success"));
		awaitStatus(taskId, TbCutTaskGroupEntity.STATUS_SUCCESS);
		// The exact total after resuming means no tile was written twice.
		assertEquals(87381, tiles(service).countDocuments());
		// Column x = 0 of level 8 must hold exactly 2^8 = 256 tiles, one per y.
		assertEquals(256, tiles(service).countDocuments(new Document("z", 8).append("x", 0)));
		// Resuming appends to the log instead of replacing it; a log that was still null at pause
		// time counts as empty.
		assertTrue(task(taskId).getLog().startsWith(logBeforePause == null ? "" : logBeforePause));
		assertTrue(task(taskId).getLog().contains("第8级"));
	}

	@Test
	void stopMarksTaskStoppedAndCancelDropsItsTiles() throws Exception {
		String service = publish();
		String taskId = taskService.addCutTask(vectorService(service), service, 0, 8, new Outcome());
		await(() -> tiles(service).countDocuments() > 0);
		// stop.do answers at once, and status STOP and an end time are already set when it
		// returns.
		assertTrue(call("stop.do", taskId).getBoolean("success"));
		assertEquals(TbCutTaskGroupEntity.STATUS_STOP, task(taskId).getStatus());
		assertNotNull(task(taskId).getEndTime());
		// The count is polled rather than asserted once, so the collection may finish emptying
		// after stop.do has answered.
		await(() -> tiles(service).countDocuments() == 0);
	}

	@Test
	void failedCutHearsFailAndRetryCutsItAgain() throws Exception {
		IDataSourcesManager manager = msClient.getClient().getDataSourcesManager();
		IDataSourceInService tileStore = manager.get(TileMongoDBConfig.id);
		String service = publish();
		Outcome outcome = new Outcome();
		String taskId;
		// A ServerSocket held open on a free port gives an address with no MongoDB behind it and
		// keeps other processes from taking the port; serverSelectionTimeoutMS=300 makes the cut
		// fail quickly.
		try (ServerSocket noMongo = new ServerSocket(0)) {
			MongodbDataSource unreachable = new MongodbDataSource();
			unreachable.setUri("mongodb://127.0.0.1:" + noMongo.getLocalPort() + "/rescenter_tile?serverSelectionTimeoutMS=300");
			// Replaces the registered tile data source under the same id with the unreachable one.
			manager.update(IDataSourceInService.create(msClient.getClient(), TileMongoDBConfig.id, TileMongoDBConfig.id, unreachable));
			taskId = taskService.addCutTask(vectorService(service), service, 0, 2, outcome);
			awaitStatus(taskId, TbCutTaskGroupEntity.STATUS_FAILURE);
		} finally {
			// Restores the original data source even when the wait fails, because the context and
			// its engine client are shared with the other tests.
			manager.update(tileStore);
		}
		assertEquals("fail", outcome.result);

		// retry.do runs after the real store is back, so the second cut succeeds with 1+4+16 = 21
		// tiles.
		assertTrue(call("retry.do", taskId).getBoolean("success"));
		awaitStatus(taskId, TbCutTaskGroupEntity.STATUS_SUCCESS);
		assertEquals(21, tiles(service).countDocuments());
	}

	@Test
	void startOfUnknownTaskAnswersFailure() {
		// An unknown id yields a response body with success false.
		assertFalse(call("start.do", "no-such-task").getBoolean("success"));
	}

	@Test
	void startWithFullQueueAnswersFailure() throws Exception {
		String done = cut(publish(), 0), blocker = publish(), filler = publish();
		// Levels 0 to 9 occupy the engine while the queue fills below; level 9 alone has 2^9 × 2^9
		// = 262144 tiles.
		String blockerTask = taskService.addCutTask(vectorService(blocker), blocker, 0, 9, new Outcome());
		// Adds level-0 tasks until addCutTask returns null, which is its answer when the queue is
		// full; the loop has no other exit.
		while (taskService.addCutTask(vectorService(filler), filler, 0, 0, new Outcome()) != null) {
		}
		JSONObject answer = call("start.do", done);
		// Stopped before the assertions, so the blocker is stopped even when an assertion below
		// fails.
		taskService.stopTask(blockerTask);
		assertFalse(answer.getBoolean("success"));
		// The refused start leaves the finished task's SUCCESS status unchanged.
		assertEquals(TbCutTaskGroupEntity.STATUS_SUCCESS, task(done).getStatus());
	}

	@Test
	void failedServiceCallRollsBackEveryStartedEngineTask() {
		List<String> rolledBack = new ArrayList<>();
		// The chain is started before the service call, and that call runs on this same thread.
		MapserverTaskChain chain = MapserverTransactionManager.getTaskChain();
		// Fake engine task whose rollback records that it was undone.
		chain.addTask(new BaseMapserverTask() {
			public void start() {
			}

			public void rollback() {
				rolledBack.add("layer");
			}
		});
		chain.start();
		// startTask on an unknown id throws BusinessException, and the started task on the chain
		// must be rolled back exactly once.
		assertThrows(BusinessException.class, () -> taskService.startTask("no-such-task"));
		assertEquals(List.of("layer"), rolledBack);
	}

	/**
	 * Callback that keeps the name of the last callback that was called.
	 */
	static class Outcome implements CutTaskCallback {
		/**
		 * volatile, so a value written by a thread other than the test's is seen by the test
		 * thread, which reads it after awaitStatus.
		 */
		volatile String result;

		public void succeed() {
			result = "succeed";
		}

		public void fail() {
			result = "fail";
		}
	}

	/** 像资源中心那样在引擎中发布一个数据服务和同名的矢量服务 */
	String publish() {
		// Random svc_ id without dashes, so each call names a new tile collection.
		String id = "svc_" + UUID.randomUUID().toString().replace("-", "");
		Client client = msClient.getClient();
		// The data service stores its tiles in the tile data source that start-up registered.
		client.getDataServiceManager().register(IDataService.create(id, client.getDataSourcesManager().get(TileMongoDBConfig.id)));
		// Vector service with a default Grid and one layer keyed by the id, whose label is null.
		client.getVectorServiceManager().register(IVectorService.create(id, new Grid(), Map.of(id, () -> null)));
		return id;
	}

	IVectorService vectorService(String service) {
		return msClient.getClient().getVectorServiceManager().get(service);
	}

	/**
	 * Cuts levels 0 to endLevel and blocks until the task row shows SUCCESS; if that status is
	 * never reached, the test fails through await's 60 s timeout.
	 */
	String cut(String service, int endLevel) throws Exception {
		String taskId = taskService.addCutTask(vectorService(service), service, 0, endLevel, new Outcome());
		awaitStatus(taskId, TbCutTaskGroupEntity.STATUS_SUCCESS);
		return taskId;
	}

	String saveTask(Integer status) {
		TbCutTaskGroupEntity entity = new TbCutTaskGroupEntity();
		entity.setId(UUID.randomUUID().toString());
		entity.setStatus(status);
		entity.setIsDelete(TbCutTaskGroupEntity.NOTDELETED);
		taskDao.save(entity);
		return entity.getId();
	}

	TbCutTaskGroupEntity task(String taskId) {
		// get() throws NoSuchElementException when no row has this id.
		return taskDao.findById(taskId).get();
	}

	MongoCollection<Document> tiles(String service) {
		// Same database name as tilemongodb.uri above, with one collection per service id.
		return tileDb.getDatabase("rescenter_tile").getCollection(service);
	}

	JSONObject call(String action, String taskId) {
		// POSTs with taskId as a query parameter and no body; the id is not URL-encoded, and UUIDs
		// and "no-such-task" need no encoding.
		return http.postForObject("/cut/task/" + action + "?taskId=" + taskId, null, JSONObject.class);
	}

	void awaitStatus(String taskId, Integer status) throws InterruptedException {
		// status goes first, so a row whose status is null compares false instead of throwing.
		await(() -> status.equals(task(taskId).getStatus()));
	}

	static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 50 ms for up to 60 s; the condition is checked first, so one that is already
		// true returns at once, and a condition that throws ends the wait with that exception.
		long deadline = System.currentTimeMillis() + 60_000;
		while (!condition.getAsBoolean()) {
			assertTrue(System.currentTimeMillis() < deadline, "等待超时");
			Thread.sleep(50);
		}
	}
}
