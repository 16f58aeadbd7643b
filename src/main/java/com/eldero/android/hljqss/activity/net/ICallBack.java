package com.eldero.android.hljqss.activity.net;

/**
 * T is the parsed payload type. Both callbacks receive it wrapped as NetResult<Result<T>>.
 */
public interface ICallBack<T> {

	/**
	 *请求执行完成后的回调
	 *
	 *@param result 请求结果
	 */
	public void onFinishCallback(NetResult<Result<T>> result);

	/**
	 * 循环执行每一个请求后的回调
	 *<br>
	 *<br>
	 *每执行一个请求，返回一次
	 *@param result 请求结果
	 */
	public void onProgressCallback(NetResult<Result<T>> result);

}
