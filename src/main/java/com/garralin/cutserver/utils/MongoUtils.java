package com.garralin.cutserver.utils;

import com.garralin.application.framework.core.exception.BusinessException;
import com.mongodb.MongoSecurityException;
import com.mongodb.MongoSocketOpenException;
import com.mongodb.MongoTimeoutException;
import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoIterable;
import com.northpool.resources.utils.MongoClientURI;

public class MongoUtils {

    /**
     * 获取mongo客户端
     * @param uri uri
     * @return
     */
    private static MongoClient getClient(String uri) {
        MongoClient mongoClient = MongoClients.create(uri);
        return mongoClient;
    }

    /**
     * 判断uri是否能连接mongo
     * @param uri
     * @return
     */
    public static boolean isValue(String uri) {
        MongoClientURI mongoClientURI = new MongoClientURI(uri);
        MongoClient mongoClient = getClient(uri);
        boolean result = true;
        try {
            MongoIterable<String> mongoIterable = mongoClient.getDatabase(mongoClientURI.getDatabase()).listCollectionNames();
            mongoIterable.iterator();
        } catch (MongoTimeoutException e) {
            throw new BusinessException("无法连接到MongoDB请检查连接参数是否正确");
        } catch (MongoSecurityException e) {
            throw new BusinessException("账号或密码错误");
        } catch (MongoSocketOpenException e) {
            throw new BusinessException("无法连接到MongoDB请检查连接参数是否正确");
        } finally {
            mongoClient.close();
        }
        return result;
    }

}
