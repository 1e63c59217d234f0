/*
 * Holds the update flow's process-wide mutable state as public static fields: current asset, APK
 * and module versions, download settings, the bundled zip archives to unpack and how far unpacking
 * has got. UnZIPManager reads IsUseFullRes, UnzipRes, UnzipCount and the version strings to decide
 * what to extract. The nested classes hold integer codes: Msg codes are sent as Handler message
 * codes.
 */
package app.update;

import java.util.ArrayList;
import java.util.List;

public class ConfigInfo {
//=============================================================================下载更新配置
	public static String CurAssestVersion="";
	public static String CurAPKVersion ="";
	public static String CurDllVersion ="";
	public static String downApkURL ="";
	public static Boolean FullURL =false;//是否使用完整的下载地址
	public static int channelID=0;//渠道号
	public static int VoiceVersion =2;
	public static String ApkName="";
	public static String VersionURL="";
	public static String cdnVersion="" ;
	
	/**
	 * Archives are unpacked in array order, and UnzipCount indexes into this array, so reordering
	 * it changes which archive a saved count resumes at.
	 */
	public static String [] UnzipRes={"/assets/First.zip","/assets/Second.zip"};//解压路径
	public static String SpecialResName="/assets/SpecialRes.zip";//特殊下载的资源
	/**
	 * Index of the next archive in UnzipRes; check_UnZIP treats a value at or beyond
	 * UnzipRes.length as all archives done.
	 */
	public static int UnzipCount =0;
	public static String VersionFilePath="";
	public static String DefaultPackname="";
	public static String ServerConfig="";
	public static String PackageVersion="";
	public static String ErrorMsg="";
	public static boolean IsUseFullRes=false;//是否全部使用CDN资源
	public static boolean IsDirectDownDll=false;//是否直接下载模块
	public static String androidId="";
	public static List<String> grantPermissions=new ArrayList<String>();
	/**
	 * Codes are not in numeric order and 7 and 13 are unassigned here, so a new code must not
	 * reuse any listed value.
	 */
	public class Msg
	{
		public static final int VERSION_DOWNLOAD_FINISH = 2;// 版本下载完成
		public static final int UPDATE_DOWNLOAD_PROCESS = 1;// 下载版本的进度
		public static final int VERSION_DOWNLOAD_FAILED = 3;// 版本下载失败
		public static final int DLL_DOWNLOAD_FINISH = 4;// 模块版本下载完成
		public static final int DLL_DOWNLOAD_FAILED = 5;// 模块下载失败
		public static final int UNZIP_FINISH = 6;// UNZIP完成
		public static final int UNZIP_FAILED = 8;// UNZIP失败
		public static final int DLL_MOVE_FINISH = 9;// 移动模块完成
		public static final int BEGIN_Download_DLL = 11;// 开始模块下载
		public static final int SPLASH_FINISH = 12;// 开场LOGO完成
		public static final int DLL_MOVE_FAILED = 10;
		public static final int File_DOWN_FINISH = 16;//特殊资源文件下载完成
		public static final int File_DOWN_FAILED = 17;//特殊资源文件下载失败
		public static final int File_MOVE_FINISH = 14;//移动特殊资源文件完成
		public static final int File_MOVE_FAILED = 15;//移动特殊资源文件失败
		public static final int Enter_Unity = 18;//开始进入unity
	}
	public static class SubmitGameDataState{
		public static final int SelectServer=1;
		public static final int CreateRole=2;
		public static final int GotoGame=3;
		public static final int UpLevel=4;
		public static final int LayoutGame=5;
		public static final int OnlineInfo=6;
	}
}
