/*
 * Sends a list of JSON POST requests one after another on a background thread and turns each reply
 * into the given type with Gson. onPreExecute may show a wait dialog that receives this task so it
 * can call stopTask. doInBackground runs executeNet once per NetParams and publishes each
 * NetResult, tagged with its position, to onProgressCallback; the last result goes to
 * onFinishCallback after the dialog closes. Cancelling ends instead with a -1003 result through
 * onCancelled. HTTPS connections accept only servers whose chain leads to one certificate bundled
 * in the app's assets.
 */
package com.eldero.android.hljqss.activity.net;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.eldero.android.hljqss.activity.activitys.MyApplication;
import com.eldero.android.hljqss.activity.utils.AndroidLogUtils;
import com.eldero.android.hljqss.activity.utils.ContantsKt;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManagerFactory;

/**
* <p>Title: [Android客户端]</p>
* <p>Description: [框架网络请求类]</p>
*/
public class NetAsyncTask<T> extends AsyncTask<String, NetResult<T>, NetResult<T>> {
	
	private String url;

	private boolean isShowDialog = true;//是否显示dialog

	private boolean isCloseDialog = true;//是否关闭dialog

	private List<NetParams> netParamsList;

	private Context context;

	/**
	 * Both timeouts are in milliseconds; 30000 is 30 seconds, one for connecting and one for
	 * reading the response.
	 */
	private int connectionTimeout = 30000;
	
	private int soTimeout = 30000;
	
	private IDialogControl iDialogControl;

	private ICallBack<T> callback;

	/**
	 * Charset used to turn Base64-decoded bytes into text when isDecode is true.
	 */
	private static String uniCodeString = "gbk";

	/**
	 * When true, replies are treated as Base64 text and decoded before Gson parses them.
	 */
	private boolean isDecode = false;

	/**
	 * True from the start of executeNet until GetJson has written the request body, that is, while
	 * connecting and sending.
	 */
	private boolean isDuringConnect = false;

	/**
	 * Set from each request's NetParams just before it is sent, and read by the hostname verifier
	 * during that request's handshake.
	 */
	private String hostName = "";

	private Type type;

	private String message;
	
	/**
	 * Each task gets its own cached pool, so executeTask does not wait behind other AsyncTasks on
	 * the default serial executor.
	 */
	private Executor executor = Executors.newCachedThreadPool();
	
	/**NetAsyncTask的构造函数
	 * @param url				请求url
	 * @param message			等待框显示信息
	 * @param type				Json数据所要转换成的类型
	 * @param iDialogControl	DialogCallback, 用于显示等待框的回调
	 * @param netParamsList		多个网络请求参数
	 * @param activity			使用此类的Activity的上下文(context)
	 * @param callback			网络请求后的回调
	 */
	public NetAsyncTask(String url, String message, Type type, IDialogControl iDialogControl, Context activity, List<NetParams> netParamsList, ICallBack callback){
		this.url = url;
		this.netParamsList = netParamsList;
		this.context = activity;
		this.callback = callback;
		this.type = type;
		this.message = message;
		this.iDialogControl = iDialogControl;
	}

	public boolean isDuringConnect() {
		return isDuringConnect;
	}

	public void setDecode(boolean decode) {
		isDecode = decode;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(iDialogControl != null && isShowDialog){
			// Runs on the UI thread before doInBackground; passing this lets the dialog cancel the
			// request through stopTask.
			iDialogControl.showDialog(message, this);
		}
	}

	@Override
	protected NetResult<T> doInBackground(String... params) {
		NetResult<T> backData = new NetResult<T>();//存放后台数据
		ConnectionDetector cd = new ConnectionDetector(context);
		// Without a connection no request is attempted and the result is -1002.
		if(cd.isConnectingToInternet()){//有网络
			if (netParamsList == null || netParamsList.size() == 0){//为空,参数错误
				backData.setErrorMessage("参数异常，请检查接口传入参数是否正确");
				backData.setResultCode(-1004);
				return backData;
			}
			for(int i = 0; i < netParamsList.size(); i++){
				// A cancelled task returns null here; AsyncTask then calls onCancelled instead of
				// onPostExecute, so the null never reaches the callbacks.
				if (isCancelled()){
					return null;
				}
				NetParams netParams = netParamsList.get(i);
				backData = executeNet(netParams);
				backData.setPosition(i);
				// Each per-request result goes to onProgressCallback, and only the last one is
				// also returned as the final result. For example, three params give progress at
				// positions 0, 1 and 2, then finish with the position-2 result.
				publishProgress(backData);
			}
		}else{
			backData.setErrorMessage("当前无网络");
			backData.setResultCode(-1002);
		}

		return backData;
	}

	private NetResult<T> executeNet(NetParams params) {
		NetResult<T> result = new NetResult<T>();
		try{
			isDuringConnect = true;
			String backJson = null;
			// Only PARAMSTYPE_TEXT_WITH_HEADER sends anything. Any other type leaves backJson null
			// and ends as -1001.
			if (params.getParamsType() == NetParams.PARAMSTYPE_TEXT_WITH_HEADER){//JSON请求
				hostName = params.getHostName();
				backJson = GetJson(url, params.getHttpPostHeaderParams(), params.getJsonData());
				AndroidLogUtils.INSTANCE.json("request jsonData:"+backJson);
			}
			// An empty body also results when GetJson gets a status other than 200 and does not
			// read the reply.
			if (backJson == null || "".equals(backJson)){
				result.setErrorMessage("网络返回为空");
				result.setResultCode(-1001);
				return result;
			}

			String data = backJson;

			if (isDecode){
				// The Base64 text is decoded to bytes, and the bytes are decoded to text with
				// uniCodeString, which is gbk unless changed.
				data = new String(FBase64.decode(backJson), uniCodeString);
			}

			// Gson builds T from the JSON using the type passed to the constructor; a parse
			// failure lands in the last catch as -1000.
			T t = new Gson().fromJson(data, type);
			result.setData(t);
			result.setResultCode(1000);
		}catch(CertificateException e){
			Log.i("NetAsyncTask", "CertificateException");
			result.setErrorMessage("证书异常1");
			result.setResultCode(-1000);
		}catch(KeyStoreException e){
			Log.i("NetAsyncTask", "KeyStoreException");
			result.setErrorMessage("证书异常2");
			result.setResultCode(-1000);
		}catch(NoSuchAlgorithmException e){
			Log.i("NetAsyncTask", "NoSuchAlgorithmException");
			result.setErrorMessage("证书异常3");
			result.setResultCode(-1000);
		}catch(IOException e){
			Log.i("NetAsyncTask", "IOException");
			result.setErrorMessage("网络异常2");
			result.setResultCode(-1000);
		}catch (KeyManagementException e) {
			Log.i("NetAsyncTask", "KeyManagementException");
			result.setErrorMessage("证书异常4");
			result.setResultCode(-1000);
		}catch(Exception e){
			Log.i("NetAsyncTask", "Exception");
			result.setErrorMessage("网络异常3");
			result.setResultCode(-1000);
		}
		return result;
	}

	/**
	 * 取得本地储存路径
	 * @return
	 */
	private String getFilePath(){
		String externalState = Environment.getExternalStorageState();
		String path = "";
		// Uses the app's root path when external storage is mounted, and otherwise the internal
		// files directory, with a log subfolder in both cases.
		if(Environment.MEDIA_MOUNTED.equals(externalState)){//检测是否有sd卡
			path = ContantsKt.getRootFilePath(context)+File.separator+"log/";
		}else{
			path = MyApplication.getContext().getFilesDir().getAbsolutePath()+"/log/";
		}
		return path;
	}

	@Override
	protected void onProgressUpdate(NetResult<T>... values) {
		super.onProgressUpdate(values);
		if (callback != null){//回调
			// The raw cast bridges NetResult<T> to the callback's NetResult<Result<T>> parameter;
			// nothing is converted at run time.
			callback.onProgressCallback((NetResult) values[0]);
		}
	}

	@Override
	protected void onPostExecute(NetResult<T> result) {
		super.onPostExecute(result);
		// Closes the dialog before handing over the result, unless setCloseDialog(false) was
		// called.
		if(iDialogControl != null && isCloseDialog){
			iDialogControl.closeDialog();
		}
		if(callback != null){//回调
			callback.onFinishCallback((NetResult) result);
		}
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Cancellation still ends in onFinishCallback, with code -1003, so callers get one
		// finishing call either way.
		NetResult<T> data = new NetResult<T>();
		data.setErrorMessage("网络线程已停止");
		data.setResultCode(-1003);
		if(iDialogControl != null && isCloseDialog){
			iDialogControl.closeDialog();
		}
		if(callback != null){//回调
			callback.onFinishCallback((NetResult) data);
		}
	}

	/**
	 * 中途停止网络连接
	 */
	public void stopTask(){
		// cancel(true) also interrupts the worker thread; the loop in doInBackground checks
		// isCancelled between requests.
		cancel(true);
	}
	
	public void executeTask(){
		// AsyncTask allows one execution per instance, so a second call throws
		// IllegalStateException.
		executeOnExecutor(executor);
	}

	public String GetJson(String urlstr, Map<String, String> headParam, String content)
			throws Exception {
		AndroidLogUtils.INSTANCE.i("request url:"+urlstr);
		AndroidLogUtils.INSTANCE.json("request jsonData:"+content);
		URL url = new URL(urlstr);
		HttpURLConnection conn;

		// The scheme check ignores case; only https connections get the bundled-certificate trust
		// and the hostname check.
		if(urlstr.toLowerCase().startsWith("https")){
			HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
			trustAppointCertificate(context, httpsURLConnection);
			conn = httpsURLConnection;
		}else{
			conn = (HttpURLConnection) url.openConnection();
		}

		conn.setConnectTimeout(connectionTimeout);
		conn.setReadTimeout(soTimeout);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Connection", "keep-alive");
		conn.setRequestProperty("Charsert", "UTF-8");
		conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
		conn.setRequestProperty("Accept-Encoding", "");
		conn.setRequestProperty("accept", "application/json");
		// Caller headers are set after the defaults, so one with the same name replaces the
		// default value; a null map throws and surfaces as -1000.
		for (Map.Entry<String, String> entry : headParam.entrySet()) {
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
		DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
		// The body is sent as UTF-8 bytes, which matches the charset named in Content-Type.
		dos.write(content.getBytes("utf-8"));
		dos.flush();
		// Cleared once the body is written; the wait for the response follows.
		isDuringConnect = false;
		// Reading the status completes the exchange. Only a 200 status has its body read below,
		// and other statuses that still open a stream yield an empty string.
		int status = conn.getResponseCode();
		AndroidLogUtils.INSTANCE.i("result code:"+status);
		// The reader uses the platform default charset, and lines are joined without separators,
		// which JSON parsing does not need.
		BufferedReader bf = new BufferedReader(new InputStreamReader(
				conn.getInputStream()));
		String line = "";
		StringBuilder jsonStr = new StringBuilder();
		if (status == 200) {
			while ((line = bf.readLine()) != null) {
				jsonStr.append(line);
			}
		}
		dos.close();
		conn.disconnect();
		return jsonStr.toString();
	}

	public void trustAppointCertificate(Context mcontext, HttpsURLConnection conn)
			throws Exception {
		// Load CAs from an InputStream
		CertificateFactory cf = CertificateFactory.getInstance("X.509");


		// The asset named CERT_NAME must hold one X.509 certificate; a missing file throws an
		// IOException before any connection is made.
		InputStream caInput = mcontext.getAssets()//
				.open(ContantsKt.CERT_NAME);//最常用的证书格式X509
		Certificate ca = cf.generateCertificate(caInput);


		// Create a KeyStore containing our trusted CAs
		String keyStoreType = KeyStore.getDefaultType();
		KeyStore keyStore = KeyStore.getInstance(keyStoreType);
		// Loading with null creates an empty store, and this must happen before any entry can be
		// added.
		keyStore.load(null, null);
		keyStore.setCertificateEntry("ca", ca);


		// Create a TrustManager that trusts the CAs in our KeyStore
		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
		// The trust manager knows only the certificate above, so a server chain that does not lead
		// to it fails the handshake.
		tmf.init(keyStore);


		// Create an SSLContext that uses our TrustManager
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);
		conn.setSSLSocketFactory(context.getSocketFactory());

		// 校验域名：只接受请求参数中的域名及固定的两个域名
		conn.setHostnameVerifier(new HostnameVerifier() {
			@Override
			public boolean verify(String hostname, SSLSession sslSession) {
				// Accepts the host from the current request params or one of the two fixed names,
				// and only when the certificate matches that host. Any other host fails the handshake.
				if(!HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, sslSession)){
					return false;
				}
				if(hostName.equals(hostname.trim())){
					return true;
				}else if("www.gov-portal.example".equals(hostname.trim())){
					return true;
				}else if("app.gov-portal.example".equals(hostname.trim())){
					return true;
				}
				return false;
			}
		});
	}

	public String getImageName(String url){
		String imageName = "";
		if(url != null){
			// Takes the text after the last slash, so "a/b/c.png" gives "c.png". With no slash,
			// lastIndexOf returns -1 and the whole string is kept; a null url gives "".
			imageName = url.substring(url.lastIndexOf("/")+1);
		}
		return imageName;
	}


	/**
	 * 连接超时时间，默认为30秒
	 * @param connectionTimeout 连接超时时间（毫秒）
	 */
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	/**
	 * json读取超时时间，默认为30秒
	 * @param soTimeout json读取超时时间
	 */
	public void setSoTimeout(int soTimeout) {
		this.soTimeout = soTimeout;
	}

	/**
	 * 设置解密编码格式,默认为gbk
	 * @param uniCodeString 编码格式
	 */
	public void setUniCodeString(String uniCodeString) {
		// Writes the static field, so the change applies to every instance, including tasks
		// already created.
		NetAsyncTask.uniCodeString = uniCodeString;
	}

	/**
	 * 结束dialog，默认为true
	 * @param closeDialog 设置为false，则不结束dialog, 设置为true, 则自动结束Dialog, 默认为true
	 */
	public void setCloseDialog(boolean closeDialog) {
		// Read when the task finishes or is cancelled, so it can still be changed while the task
		// runs.
		isCloseDialog = closeDialog;
	}

	/**
	 * 显示dialog，默认为true
	 * @param showDialog 设置为false，则不显示dialog, 设置为true, 则自动显示Dialog, 默认为true
	 */
	public void setShowDialog(boolean showDialog) {
		// Read only in onPreExecute, so it has an effect only when set before executeTask.
		isShowDialog = showDialog;
	}

}
