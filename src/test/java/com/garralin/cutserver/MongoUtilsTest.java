/*
 * Checks that MongoUtils.isValid reports an unreachable MongoDB with a BusinessException that
 * carries a fixed message.
 */
package com.garralin.cutserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.garralin.application.framework.core.exception.BusinessException;
import com.garralin.cutserver.utils.MongoUtils;

import java.net.ServerSocket;

import org.junit.jupiter.api.Test;

class MongoUtilsTest {

	@Test
	void unreachableMongoIsReported() throws Exception {
		int port;
		// Takes a free port and closes the socket at once, so nothing listens there.
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// serverSelectionTimeoutMS=300 keeps the failing check short.
		BusinessException e = assertThrows(BusinessException.class,
				() -> MongoUtils.isValid("mongodb://127.0.0.1:" + port + "/rescenter_tile?serverSelectionTimeoutMS=300"));
		assertEquals("无法连接到MongoDB请检查连接参数是否正确", e.getMessage());
	}
}
