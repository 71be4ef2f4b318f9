/*
 * garralin 框架（厂商自有 Web 框架，无处可取）的替身：接口统一的响应 JSON。
 */
package com.garralin.application.framework.core.response;

public class BaseResponse {

	private boolean success = true;

	private String message;

	public static BaseResponse buildSuccessResponse(String message) {
		BaseResponse response = new BaseResponse();
		response.setMessage(message);
		return response;
	}

	public static BaseResponse buildFailuaResponse(String message) {
		BaseResponse response = buildSuccessResponse(message);
		response.success = false;
		return response;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
