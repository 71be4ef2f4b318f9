/*
 * Checks whether a MongoDB connection string can reach its database by opening a short-lived
 * client and listing collection names, and turns timeout, authentication and socket failures into
 * business errors with user-facing messages.
 */
package com.garralin.cutserver.utils;

import com.garralin.application.framework.core.exception.BusinessException;
import com.mongodb.MongoSecurityException;
import com.mongodb.MongoSocketOpenException;
import com.mongodb.MongoTimeoutException;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.northpool.resources.utils.MongoClientURI;

public class MongoUtils {

    /**
     * 获取mongo客户端
     * @param uri uri
     * @return
     */
    private static MongoClient getClient(String uri) {
        return MongoClients.create(uri);
    }

    /**
     * 判断uri是否能连接mongo
     * @param uri
     * @return
     */
    public static boolean isValid(String uri) {
        // The database named in the URI is the one probed.
        MongoClientURI mongoClientURI = new MongoClientURI(uri);
        MongoClient mongoClient = getClient(uri);
        try {
            // Listing names is lazy, so calling iterator() forces the actual server round trip.
            mongoClient.getDatabase(mongoClientURI.getDatabase()).listCollectionNames().iterator();
        } catch (MongoTimeoutException e) {
            throw new BusinessException("无法连接到MongoDB请检查连接参数是否正确");
        } catch (MongoSecurityException e) {
            throw new BusinessException("账号或密码错误");
        } catch (MongoSocketOpenException e) {
            throw new BusinessException("无法连接到MongoDB请检查连接参数是否正确");
        } finally {
            // Runs on success and failure alike, so no client is left open.
            mongoClient.close();
        }
        // Only success reaches here; failures surface as exceptions, so the result is never false.
        return true;
    }

}
