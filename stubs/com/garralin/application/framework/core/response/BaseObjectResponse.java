/*
 * garralin 框架（厂商自有 Web 框架，无处可取）的替身：带数据的成功响应。
 */
package com.garralin.application.framework.core.response;

public class BaseObjectResponse extends BaseResponse {

	private Object data;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
