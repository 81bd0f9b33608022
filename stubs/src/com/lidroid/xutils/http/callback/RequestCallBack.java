// Small stand-in replacing the xUtils 2 library class RequestCallBack for this app: called on the main thread.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** HTTP 2xx */
	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	/** 其它状态码或网络错误 */
	public abstract void onFailure(HttpException error, String msg);
}
