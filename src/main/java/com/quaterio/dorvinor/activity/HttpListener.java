package com.quaterio.dorvinor.activity;

import com.alibaba.fastjson.JSON;
import com.quaterio.chianc.base.NoopCallback;
import com.quaterio.chianc.utils.LogUtil;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the reply as the type the subclass names (new HttpListener&lt;ParseModel&lt;List&lt;X&gt;&gt;&gt;()
 * {...}) and hands it to onResult; a reply that cannot be read, and a failed request, are only logged.
 */
public abstract class HttpListener<T> extends NoopCallback<T> {

	@Override
	public void onSuccess(String content) {
		T result;
		try {
			result = JSON.parseObject(content, resultType());
		} catch (RuntimeException e) {
			LogUtil.logError("应答解析失败：" + e.getMessage());
			return;
		}
		if (result != null) {
			onResult(result);
		}
	}

	private Type resultType() {
		Type type = getClass().getGenericSuperclass();
		if (type instanceof ParameterizedType) {
			return ((ParameterizedType) type).getActualTypeArguments()[0];
		}
		return Object.class;
	}

	public abstract void onResult(T result);
}
