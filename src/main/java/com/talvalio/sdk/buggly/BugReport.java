/*
 * Installs one shared instance as the process-wide default uncaught-exception handler and
 * remembers the handler it replaced. On a crash, handleException turns the throwable and its
 * causes into text. postExceptionInfo then sends that text as a form POST, with the client header,
 * to the bug-report endpoint, and the crash is passed on to the saved handler. The static
 * isCrashReport flag links the two paths: the success callback sets it and forwards the crash
 * itself. register must run first, because the crash path reads mContext and mDefaultHandler.
 */
package com.talvalio.sdk.buggly;

import android.content.Context;
import android.widget.Toast;

import com.talvalio.sdk.constant.UrlHome;
import com.talvalio.sdk.log.Logger;
import com.talvalio.sdk.net.HttpClient;
import com.talvalio.sdk.net.RequestBase;
import com.talvalio.sdk.net.RequestManager;
import com.talvalio.sdk.net.Response;
import com.talvalio.sdk.net.module.ClientInfoWrapper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class BugReport implements Thread.UncaughtExceptionHandler{
	
	/**
	 * Header string that is worked out once and reused by every report.
	 */
	private static String clientInfo;
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;
	private String crashTip = "应用开小差了，稍后重启下，亲！";
	private static BugReport bugReport;
	private static boolean isCrashReport;//错误信息是否已上报成功
	
	private static BugReport getInstance(){
		if(bugReport == null){
			bugReport = new BugReport();
		}
		return bugReport;
	}
	
	//注册bug上报
	public static void register(Context mContext){
		// A failed header lookup is swallowed so that registration still installs the handler;
		// handleException tries the lookup again at crash time.
		try {
			if(clientInfo == null){
				clientInfo = ClientInfoWrapper.getHeader(mContext);
			}
		} catch (Exception e) {
		}
		getInstance().init(mContext);
	}
	
	private void init(Context mContext){
		this.mContext = mContext;
		// The previous handler is saved before this one replaces it, so crashes can still reach
		// the system handler. A second register finds itself there and keeps the one it saved.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * 错误捕获处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// handleException returns false only for a null throwable, so any real crash takes the
		// else branch. With the 2000 ms pause inside postExceptionInfo plus this one, about 4000
		// ms pass before the fallback forwarding.
		if(!handleException(ex,thread) && mDefaultHandler != null){
			//系统来处理程序错误
			mDefaultHandler.uncaughtException(thread, ex);
		}else{
			try {
				Thread.sleep(2000);//延迟系统处理，等待错误信息上报提交
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// A successful report has already handed the crash over.
			if (!isCrashReport)
				mDefaultHandler.uncaughtException(thread, ex);
		}
	}
	
	/**
	 * 处理错误
	 */
	private boolean handleException(Throwable ex,Thread thread){
		if(ex == null){
			return false;
		}
		if(clientInfo == null){
			clientInfo = ClientInfoWrapper.getHeader(mContext);
		}
		ex.printStackTrace();
		Logger.dev().i("ex:");
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		// The main trace is written first, then the loop appends the full trace of each cause in
		// turn.
		ex.printStackTrace(printWriter);
		Throwable th = ex.getCause();
		while (th != null) {
			th.printStackTrace(printWriter);
			th = th.getCause();
		}
		printWriter.close();
		String exceptionInfoString = stringWriter.toString();
		postExceptionInfo(exceptionInfoString,thread,ex);
		return true;
	}
	
	/**
	 * 上报错误信息
	 * @param exceptionInfo
	 */
	private void postExceptionInfo(String exceptionInfo,final Thread thread,final Throwable ex){
		// A report has already succeeded, so the crash goes straight to the previous handler
		// without being posted again.
		if(isCrashReport){
			mDefaultHandler.uncaughtException(thread, ex);
			return ;
		}
		Logger.dev().i("ex:"+exceptionInfo);
		RequestBase request = new RequestBase();
		request.setUrlString(UrlHome.BUG_REPORT);
		request.setClientInfo(clientInfo);
		request.setParams("exceptionInfo"+"="+exceptionInfo);
		request.setDataType("application/x-www-form-urlencoded;charset=UTF-8");
		request.setTimeOut(3000);
		request.setMethod("POST");
		Response listener=new Response() {
			@Override
			public void onSuccess(int code, String responseId, String resultString) {
				Logger.dev().i("bug report successufl");
				isCrashReport = true;
				mDefaultHandler.uncaughtException(thread, ex);
			}
			@Override
			public void onFailure(int code, String failureString) {
			}
		};
		RequestManager.getInstance().setHttpClient(new HttpClient()).setRequestBase(request).setRequestListener(listener).excute();
		try {
			Thread.sleep(2000);
		} catch (Exception e) {
		}
	}
	
	private void showTip(){
		Toast.makeText(mContext, crashTip, Toast.LENGTH_LONG).show();
	}
	

}
