package com.eldero.android.hljqss.activity.net;

/**
 * NetAsyncTask shows the dialog in onPreExecute and closes it in onPostExecute or onCancelled.
 */
public interface IDialogControl {
	/**
	 * 显示Dialog的回调，用于在网络请求开始时显示dialog
	 * @param message 	提示文字
	 * @param netAsyncTask	网络请求类，可以通过 {@link NetAsyncTask#stopTask()} 取消网络连接
	 */
	public void showDialog(String message, NetAsyncTask netAsyncTask);

	/**
	 * 结束Dialog的回调，用于在网络请求完成后结束dialog
	 */
	public void closeDialog();
}
