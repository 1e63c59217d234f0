/*
 * Unpacks the bundled zip archives listed in ConfigInfo.UnzipRes into a folder, one archive per
 * UnzipThread run, and reports results through a Handler. check_UnZIP is the entry point: it sends
 * UNZIP_FINISH at once when CDN resources are used or every archive is done; otherwise it starts
 * from index 0 when the asset version differs from the APK version, or resumes at
 * ConfigInfo.UnzipCount. beginUnzip stores the archive path in AssestURL and replaces any running
 * thread. UnZipFolder writes the entries, rejecting any that resolve outside the target folder,
 * and on I/O failure sets errormsg and sends UNZIP_FAILED.
 */
package app.update;

import android.content.Context;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import app.utility.AssetCopier;

public class UnZIPManager {


	public static final String CALLBACK_GAMEOBJECT_NAME="(AndroidSDKCallback)";
	public static final String CALLBACK_UNZIP_FINISH="";
	UnzipThread unZipThread;
	Handler mHandler ;
	String errormsg;
	String AssestURL;
	/**
	 * Reset to 0 whenever check_UnZIP starts an archive.
	 */
	int FaileCount=0;
	int UnzipCount=-2;//-2 表示没有正在解压，否则为正在解压的zip脚标
	Context mContext;
	public UnZIPManager(Context context)
	{
		mHandler = new UnzipHandler(this);
		mContext=context;
		}
	/**
	 * Interrupt only asks the thread to stop; the field still refers to it afterwards.
	 */
	public void CloseThread(){
		if(unZipThread!=null){
			unZipThread.interrupt();
		}
	}
	/**
	 * Restarts extraction of the archive already stored in AssestURL.
	 */
	public void repeatUnzip(){
    	if(unZipThread!=null){
    		unZipThread.interrupt();
    	}
    	unZipThread = new UnzipThread(this);
    	unZipThread.start();
	}
	/**
	 * Returns the index of the archive being unpacked, or -2 when none is.
	 */
	public int CheckAssestUnZiping()
	{
		return UnzipCount;
	   }
	/** Returns false when unzipping failed, after it has set errormsg and sent UNZIP_FAILED. */
	public boolean UnZipFolder(InputStream inputStream, String strOutputfolder) 
	{
		  ZipInputStream inZip = new ZipInputStream(inputStream);
		  ZipEntry zipEntry = null;
		  String szName = "";
		  try 
		  {
		   // Every entry path is checked against this folder before anything is written.
		   File baseFolder = new File(strOutputfolder + File.separator);
		   while ((zipEntry = inZip.getNextEntry()) != null) 
		   {
		    szName = zipEntry.getName();

		    if (zipEntry.isDirectory()) 
		    {
		     //获取部件的文件夹名
		     szName = szName.substring(0, szName.length() - 1);
		     File folder = new File(strOutputfolder+File.separator + szName);
		     if (!isInsideFolder(baseFolder, folder)) {
		    	 throw new IOException("Zip entry outside of output folder: " + zipEntry.getName());
		     }
		     folder.mkdirs();
		    }
		    else
		    {
		    	File file = new File(strOutputfolder + File.separator + szName);
		    	if (!isInsideFolder(baseFolder, file)) {
		    		throw new IOException("Zip entry outside of output folder: " + szName);
		    	}
		    	if(file.exists()){
		    		// An existing file or folder at the entry's path is removed before the entry
		    		// is written.
		    		AssetCopier.deleteRecursively(file, false);
		    		}
		    		try {
		    			// Failures here are ignored; if the parent really is missing,
		    			// createNewFile or the stream below throws IOException and the whole unzip
		    			// fails.
		    			file.getParentFile().mkdirs();
		    			}
		    		catch(Exception e) {
		    			}
		    			file.createNewFile();
		    			// 获取文件的输出流
		    			FileOutputStream out = new FileOutputStream(file);
		    			try {
			    			int len;
			    			byte[] buffer = new byte[2048];
			    			// 读取（字节）字节到缓冲区
			    			while ((len = inZip.read(buffer)) != -1) 
			    			{
			    				out.write(buffer, 0, len);
			    				out.flush();
			    			}
		    			} finally {
			    			out.close();
		    			}

		    	}
		   }
		   inZip.close();
		   return true;
		  } catch (FileNotFoundException e)
		  {
			errormsg=e.getMessage();
			mHandler.sendEmptyMessage(ConfigInfo.Msg.UNZIP_FAILED);
		    e.printStackTrace();
		  } 
		  catch (IOException e)
		  {
			errormsg=e.getMessage();
			mHandler.sendEmptyMessage(ConfigInfo.Msg.UNZIP_FAILED);
		    e.printStackTrace();
		  }          
		  return false;
		 }
	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The separator is appended
	 * so that with base "/data/out", "/data/out/a.txt" passes but "/data/outside/a.txt" fails.
	 */
	private static boolean isInsideFolder(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (targetPath.equals(basePath)) {
			return true;
		}
		if (!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return targetPath.startsWith(basePath);
	}
	/**
	 * Any exception while starting the thread is swallowed, so no failure message is sent for it.
	 */
	public void beginUnzip(String url ){
    	try{
    		AssestURL=url;
        	if(unZipThread!=null){
        		unZipThread.interrupt();
        	}
        	unZipThread = new UnzipThread(this);
        	unZipThread.start();
    	}
    	catch(Exception e){
    	}
	}
	/**
	 * With two archives: an empty CurAssestVersion starts First.zip at index 0; matching versions
	 * with ConfigInfo.UnzipCount 1 resume Second.zip; a count of 2 sends UNZIP_FINISH.
	 */
	public void check_UnZIP(){
		if(!ConfigInfo.IsUseFullRes){
		if(CheckAssestVersion()){
			ConfigInfo.UnzipCount=0;
			UnzipCount=ConfigInfo.UnzipCount;
			FaileCount=0;
			beginUnzip(ConfigInfo.UnzipRes[UnzipCount]);
		}
		else if(ConfigInfo.UnzipCount<ConfigInfo.UnzipRes.length){
			UnzipCount=ConfigInfo.UnzipCount;
			FaileCount=0;
			beginUnzip(ConfigInfo.UnzipRes[UnzipCount]);
			}
		else
		{
		UnzipCount=-2;
		mHandler.sendEmptyMessage(ConfigInfo.Msg.UNZIP_FINISH);
		}
		}
		else{
			UnzipCount=-2;
			mHandler.sendEmptyMessage(ConfigInfo.Msg.UNZIP_FINISH);
		}
		}
	/**
	 * True only when the asset version is null, empty or differs from the APK version and at least
	 * one archive is listed.
	 */
	public boolean CheckAssestVersion(){
		if(ConfigInfo.CurAssestVersion==null||ConfigInfo.CurAssestVersion.equals("")||!ConfigInfo.CurAssestVersion.equals(ConfigInfo.CurAPKVersion)){
			if(ConfigInfo.UnzipRes.length>0){return true;}
			else{return false;}
			}
		return false;
		}
	/**
	 * Reads the HotUpdateMgr singleton's local version, so that manager's version data must be
	 * loaded first. On JSONException the keys added so far are still returned.
	 */
	public String SetVersionDate()
	{
		JSONObject jos = new JSONObject();  
		try {
			jos.put("apkVersion", ConfigInfo.CurAPKVersion);
			jos.put("assestVersion", ConfigInfo.CurAPKVersion);
			jos.put("specialResVersion", HotUpdateMgr.getInstance().mVersionManager.localVersion.specialResVersion);
			jos.put("dllVersion", ConfigInfo.CurDllVersion);
			jos.put("unzipcount", ConfigInfo.UnzipCount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jos.toString(); 
	}
}
