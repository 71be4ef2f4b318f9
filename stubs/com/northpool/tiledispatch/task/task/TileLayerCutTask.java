/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：图层切片。逐级、逐列把格网的瓦片 (z, x, y) 作为文档写进瓦片库中以服务命名的集合；
 * 续切（resume）时保留已写好的列。
 */
package com.northpool.tiledispatch.task.task;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import com.northpool.gis.vector_cut.screenloction.enums.LAYER_TYPE;
import com.northpool.resources.datasource.MongodbDataSource;
import com.northpool.service.config.vector_service.layer.ILayer;
import com.northpool.service.manager.task.ITileDispatchTask;
import com.northpool.spatial.grid.Grid;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.bson.Document;

public class TileLayerCutTask implements ITileDispatchTask {

	private final String serviceId;

	private final ILayer layer;

	private final Grid grid;

	private final MongodbDataSource dataSource;

	private final int beginLevel;

	private final int endLevel;

	private final LAYER_TYPE type;

	private boolean resume;

	public TileLayerCutTask(String serviceId, ILayer layer, Grid grid, MongodbDataSource dataSource,
							Integer beginLevel, Integer endLevel, LAYER_TYPE type) {
		this.serviceId = serviceId;
		this.layer = layer;
		this.grid = grid;
		this.dataSource = dataSource;
		this.beginLevel = beginLevel;
		this.endLevel = endLevel;
		this.type = type;
	}

	public void setResume(boolean resume) {
		this.resume = resume;
	}

	@Override
	public void run(Consumer<String> logger, BooleanSupplier stopped) {
		try (MongoClient client = MongoClients.create(dataSource.getUri())) {
			MongoCollection<Document> tiles = dataSource.getCollection(client, serviceId);
			for (int z = beginLevel; z <= endLevel; z++) {
				int size = grid.getSize(z);
				Document level = new Document("z", z).append("type", type.name());
				int done = resume ? (int) (tiles.countDocuments(level) / size) : 0;
				for (int x = done; x < size; x++) {
					if (stopped.getAsBoolean()) {
						return;
					}
					List<Document> column = new ArrayList<>(size);
					for (int y = 0; y < size; y++) {
						column.add(new Document(level).append("x", x).append("y", y));
					}
					tiles.insertMany(column);
				}
				logger.accept(type + " 第" + z + "级切片完成，共" + (long) size * size + "个瓦片");
			}
		}
	}
}
