/*
 * Decides what to update by comparing versions from three sources: the installed APK's
 * versionName, a JSON version file under external storage, and a JSON list fetched from
 * ConfigInfo.VersionURL. startCheck reads the APK version and resolves the file path on the
 * caller's thread. VersionCheckThread then loads the local file and picks the matching remote
 * entry, leaving the results in localVersion, remoteVersion, newVersion and static ConfigInfo
 * fields. Outcomes reach the caller as messages on the supplied handler. The compare and save
 * methods read fields that the check fills in.
 */
package app.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import zt.update.charmap.CharMapper;
import app.utility.AssetCopier;
import app.utility.Utility;

public class VersionChecker {
    Context context;
    Handler handler;
    public VersionInfo localVersion;
    public VersionInfo remoteVersion;
    public NewVersionInfo newVersion;
    public File versionFile;
    VersionCheckThread loadThread;
    String errorMessage;
    public VersionChecker(Context context,Handler handler)
    {
        this.context=context;
        this.handler=handler;
        localVersion=new VersionInfo(this);
        remoteVersion=new VersionInfo(this);
        newVersion=new NewVersionInfo(this);
    }
    public int compareVersion(String version1, String version2) {
        if (version1 == null || version1.equals(""))
            version1 = "1";
        if (version2 == null || version2.equals(""))
            version2 = "1";
        List<String> version1Array = splitVersion(version1);
        List<String> version2Array = splitVersion(version2);
        if (version1Array.size() > version2Array.size()) {
            int difference = version1Array.size() - version2Array.size();
            for (int i = 0; i < difference; i++) {
                version2Array.add("0");
            }
        } else if (version1Array.size() < version2Array.size()) {
            int difference = version2Array.size() - version1Array.size();
            for (int i = 0; i < difference; i++) {
                version1Array.add("0");
            }
        }
        for (int i = 0; i < version1Array.size(); i++) {
            int v1 = Integer.parseInt(version1Array.get(i));
            int v2 = Integer.parseInt(version2Array.get(i));
            if (v1 == v2)
                continue;
            else if (v1 < v2) {
                return -1;
            } else {
                return 1;
            }
        }

        return 0;
    }

    /**
     * Set by readApkVersion. It is true when the APK version has at most three parts, so
     * fetchRemoteVersions appends ".0" before looking it up.
     */
    boolean needsZeroSuffix=true;
    /**
     * Order matters: the thread reads ConfigInfo.CurAPKVersion, needsZeroSuffix and versionFile,
     * so those are set first, and any earlier check thread is interrupted before the new one
     * starts.
     */
    public void startCheck()
    {
        HotUpdateMgr.getInstance().mUpdateState=UpdateState.LoadVersion;
        readApkVersion();
        ensureVersionFile();
        stopCheck();
        loadThread=new VersionCheckThread(this);
        loadThread.start();
    }

    /**
     * mkdirs does nothing for folders that already exist, so repeated calls are harmless.
     */
    public void createFolders(String basePath)
    {
        new File(basePath + "/files/Android/").mkdirs();
        new File(basePath + "/files/Audio/").mkdirs();
        new File(basePath + "/files/Map/").mkdirs();
        new File(basePath + "/files/MiniMap/").mkdirs();
        new File(basePath + "/files/Model/").mkdirs();
        new File(basePath + "/files/ScaleMap/").mkdirs();
        new File(basePath + "/files/Table/").mkdirs();
        new File(basePath + "/version/").mkdirs();
    }

    /**
     * Returns a growable list because compareVersion appends padding parts to it.
     */
    List<String> splitVersion(String value)
    {
        List<String> retu = new ArrayList<String>();
        String[] temp = value.split("\\.");
        for (int i = 0; i < temp.length; i++) {
            retu.add(temp[i]);
        }
        return retu;
    }

    /**
     * Does nothing before the first startCheck, while loadThread is still null.
     */
    public void stopCheck()
    {
        if(loadThread!=null)
            loadThread.interrupt();
    }
    public void readApkVersion()
    {
        try {
            ConfigInfo.CurAPKVersion= context.getPackageManager().getPackageInfo(ConfigInfo.ApkName, 0).versionName;
            String[] temp = ConfigInfo.CurAPKVersion.split("\\.");
            String BaseVersion="";
            if(temp.length>3)
            {
                needsZeroSuffix=false;
                BaseVersion=temp[0]+"."+temp[1]+"."+temp[2];
            }
            else
            {
                needsZeroSuffix=true;
                BaseVersion=ConfigInfo.CurAPKVersion;
            }
            ConfigInfo.PackageVersion=BaseVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
    void ensureVersionFile()
    {
        // The app-specific external path is built by hand. Only the folder is created here, not
        // the file.
        String localSDPathString = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+context.getPackageName()+"/version/";
        File localSDPath = new File(localSDPathString);
        if (!localSDPath.exists())
            localSDPath.mkdirs();
        versionFile = new File(localSDPath, "VersionFile.json");
        ConfigInfo.VersionFilePath=versionFile.getPath();
    }
    /**
     * An existing file marks this as not the first run. A file that is unreadable or lacks any key
     * (getString and getInt throw on a missing key) falls back to setDefaultVersions, which sets
     * firstGame back to true.
     */
    void loadVersionFile() {
        if (versionFile.exists()) {
            BufferedReader fin = null;
            try {
                HotUpdateMgr.getInstance().firstGame = false;
                fin = new BufferedReader(new FileReader(versionFile));
                JSONObject verObj = new JSONObject(AssetCopier.readAll(fin));
                // The key is spelled "assestVersion", and buildVersionJson writes the same
                // spelling, so the two must change together.
                localVersion.assetVersion = verObj.getString("assestVersion");
                localVersion.apkVersion = verObj.getString("apkVersion");
                localVersion.specialResVersion = verObj.getString("specialResVersion");
                localVersion.dllVersion=verObj.getString("dllVersion");
                ConfigInfo.UnzipCount=verObj.getInt("unzipcount");
                // An empty dllVersion is treated like a missing file, and every local value is
                // reset to its default.
                if(localVersion.dllVersion==null||localVersion.dllVersion.equals(""))
                {
                    setDefaultVersions();
                }
                fin.close();
            } catch (Exception e) {
                e.printStackTrace();
                setDefaultVersions();
            } finally {
                if (fin != null) {
                    try {
                        fin.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else {
            setDefaultVersions();
        }
        // Runs on every path, so the ConfigInfo copies match localVersion after loading.
        ConfigInfo.CurAssestVersion=localVersion.assetVersion;
        ConfigInfo.CurDllVersion=localVersion.dllVersion;
    }
    /**
     * Every version becomes "1" except dllVersion, which comes from the DLLVERSION application
     * metadata. The folder layout is also created under the app's external data directory.
     */
    public void setDefaultVersions()
    {
        ConfigInfo.UnzipCount=0;
        localVersion.assetVersion = "1";
        localVersion.apkVersion = "1";
        localVersion.specialResVersion = "1";
        localVersion.dllVersion=Utility.getStrApplicationInfo(context, "DLLVERSION");
        HotUpdateMgr.getInstance().firstGame = true;
        String targetDirFullname = Environment.getExternalStorageDirectory().toString()+"/Android/data/"+context.getPackageName();
        createFolders(targetDirFullname);
    }
    /**
     * Returns true only when a matching entry was found and read. Every false return has already
     * posted VERSION_DOWNLOAD_FAILED.
     */
    boolean fetchRemoteVersions()
    {
        HttpURLConnection httpURLConn = null;
        InputStream inStream = null;
        BufferedReader reader = null;
        try {
            httpURLConn = (HttpURLConnection) new URL(ConfigInfo.VersionURL).openConnection();
            httpURLConn.setRequestMethod("GET");
            httpURLConn.setRequestProperty("Charset", "UTF-8");
            httpURLConn.setConnectTimeout(7000);
            httpURLConn.setReadTimeout(7000);
            httpURLConn.setUseCaches(true);
            httpURLConn.setRequestProperty("Connection","Keep-Alive");
            httpURLConn.connect();
            if (httpURLConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                inStream = httpURLConn.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inStream));
                String content=AssetCopier.readAll(reader);
                // The body passes through CharMapper.translate before JSON parsing, and the parsed
                // object is kept again as text in ConfigInfo.ServerConfig.
                content= CharMapper.translate(content);
                JSONObject obj=new JSONObject(content);
                ConfigInfo.ServerConfig=obj.toString();
                JSONArray array=obj.getJSONArray("VersionList");
                ConfigInfo.downApkURL=obj.getString("APKURL");
                // Entries are keyed by their "version" string; when a key repeats, the later entry
                // wins.
                Map<String,String> map=new HashMap<String,String>();
                for(int i=0;i<array.length();i++)
                {
                    JSONObject object=array.getJSONObject(i);
                    map.put(object.getString("version"),object.toString());
                }
                String Curversion= ConfigInfo.CurAPKVersion;
                if(needsZeroSuffix)
                    Curversion+=".0";
                JSONObject targetObject=null;
                if(map.containsKey(Curversion))
                {
                    targetObject=new JSONObject(map.get(Curversion));
                }
                else if(map.containsKey(ConfigInfo.PackageVersion))
                {
                    targetObject=new JSONObject(map.get(ConfigInfo.PackageVersion));
                }
                else if(map.containsKey("default"))
                {
                    targetObject=new JSONObject(map.get("default"));
                }
                else {
                    Log.e("错误","未找到对应配置信息");
                }
                reader.close();
                inStream.close();
                httpURLConn.disconnect();
                if (targetObject!=null) {
                    // A missing required key throws JSONException, which the catch turns into a
                    // failure message. The dll and special-resource URLs are resUrl followed by a
                    // fixed file name.
                    remoteVersion.dllVersion = targetObject.getString("dllVersion");
                    remoteVersion.dllUrl=targetObject.getString("resUrl")+"Assembly-CSharp.dll";
                    remoteVersion.specialResVersion = targetObject.getString("specialResVersion");
                    remoteVersion.specialResUrl=targetObject.getString("resUrl")+"SpecialRes.zip";
                    newVersion.version=targetObject.getString("newVersion");
                    newVersion.resUrl=targetObject.getString("resUrl");
                    // cdnVersion and IsDirectDownDll are optional and keep their earlier values
                    // when absent.
                    if(targetObject.has("cdnVersion"))
                    {
                        ConfigInfo.cdnVersion = targetObject.getString("cdnVersion");
                    }
                    if(targetObject.has("IsDirectDownDll"))
                    {
                        // Only the exact string "true" turns this on.
                        ConfigInfo.IsDirectDownDll=targetObject.getString("IsDirectDownDll").equals("true");
                    }
                    return true;
                }
                this.handler.sendEmptyMessage(ConfigInfo.Msg.VERSION_DOWNLOAD_FAILED);
                return  false;
            } else {
                // 关闭连接
                httpURLConn.disconnect();
                this.handler.sendEmptyMessage(ConfigInfo.Msg.VERSION_DOWNLOAD_FAILED);
                return false;
            }

        } catch (Exception e) {
            // Any failure, bad JSON included, is stored in errorMessage and reported as
            // VERSION_DOWNLOAD_FAILED.
            errorMessage=e.getMessage();
            this.handler.sendEmptyMessage(ConfigInfo.Msg.VERSION_DOWNLOAD_FAILED);
            e.printStackTrace();
            return false;
        }finally{


            try {
                if(reader!=null)
                    reader.close();
                if(inStream!=null)
                    inStream.close();
                if (httpURLConn != null)
                    httpURLConn.disconnect();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
    public void onVersionLoaded()
    {
        // A result of 1 means the running APK is newer than the apkVersion saved in the version
        // file.
        int cmpRs = compareApkVersion();
        if(cmpRs == 1 )
        {
            Log.d("Android","Installation");
            HotUpdateMgr.getInstance().CoverInstallation=true;
        }
    }
    /**
     * Metadata is read before saving so that the written file holds the refreshed dll and
     * special-resource versions.
     */
    public void onDllMoved()
    {
        readAppMetaVersions();
        saveVersionFile();
    }
    public void readAppMetaVersions()
    {
        localVersion.dllVersion=Utility.getStrApplicationInfo(context, "DLLVERSION");
        localVersion.specialResVersion=Utility.getStrApplicationInfo(context,"SPECIALVERSION");
    }
    /**
     * Each compare helper returns 1 when its first argument is newer. For example,
     * compareDllVersion returns -1 when the server's dllVersion is higher than the local one.
     */
    public int compareApkVersion()
    {
        return compareVersion(ConfigInfo.CurAPKVersion, localVersion.apkVersion);
    }
    public int compareDllVersion()
    {
        return compareVersion(localVersion.dllVersion, remoteVersion.dllVersion);
    }
    public int compareApkWithSpecial()
    {
        return compareVersion(ConfigInfo.CurAPKVersion, remoteVersion.specialResVersion);
    }
    public int compareSpecialVersion()
    {
        return compareVersion(localVersion.specialResVersion, remoteVersion.specialResVersion);
    }
    /**
     * versionFile must already be set by ensureVersionFile.
     */
    void saveVersionFile()
    {
        AssetCopier.writeFile(buildVersionJson(), versionFile.getPath());
    }
    /**
     * Records the running APK version rather than localVersion.apkVersion, so after a save
     * compareApkVersion returns 0 until the APK changes. It also syncs the ConfigInfo copies as a
     * side effect.
     */
    public String buildVersionJson()
    {
        JSONObject obj=new JSONObject();
        try {
            obj.put("apkVersion",ConfigInfo.CurAPKVersion);
            obj.put("assestVersion",localVersion.assetVersion);
            obj.put("specialResVersion",localVersion.specialResVersion);
            obj.put("dllVersion",localVersion.dllVersion);
            obj.put("unzipcount",ConfigInfo.UnzipCount);
            ConfigInfo.CurAssestVersion=localVersion.assetVersion;
            ConfigInfo.CurDllVersion=localVersion.dllVersion;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
