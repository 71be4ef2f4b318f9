/*
 * MongoDB 的替身：本机没有 MongoDB，用 mongo-java-server（内存存储、真实的 MongoDB 协议）
 * 在 127.0.0.1:27017（或第一个参数给的端口）上提供瓦片库与引擎服务库，进程结束时数据随之清空。
 */
package com.garralin.stubs;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;
import org.slf4j.LoggerFactory;

public class MongoServerLauncher {

	public static void main(String[] args) {
		((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 27017;
		new MongoServer(new MemoryBackend()).bind("127.0.0.1", port);
		System.out.println("MongoDB 替身已在 127.0.0.1:" + port + " 上启动");
	}
}
