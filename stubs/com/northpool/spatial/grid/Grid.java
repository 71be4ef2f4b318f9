/*
 * NorthPool 地图引擎 SDK 的替身（无处可取，见 README）：四叉树格网，第 z 级有 2^z × 2^z 个瓦片。
 */
package com.northpool.spatial.grid;

public class Grid {

	public int getSize(int level) {
		return 1 << level;
	}
}
