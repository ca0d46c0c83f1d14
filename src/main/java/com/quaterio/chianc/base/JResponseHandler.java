package com.quaterio.chianc.base;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the whole reply as the model named by the subclass's type argument
 * (new JResponseHandler&lt;OrderResponse&gt;() {...}) and hands it to onSuccessObject with the
 * HTTP status.
 */
public abstract class JResponseHandler<T> extends NoopCallback<T> {

	@Override
	public void onSuccess(String content) {
		T result = null;
		try {
			result = JSON.parseObject(content, modelType());
		} catch (RuntimeException e) {
			onFailure(200, "数据解析失败", e);
			return;
		}
		onSuccessObject(200, result);
	}

	private Type modelType() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			return ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		return Object.class;
	}

	public abstract void onSuccessObject(int statusCode, T response);
}
