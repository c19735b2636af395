/*
 * Holds app-wide constants plus values computed on first call and then kept in static fields.
 * ChannelID reads the channel from a META-INF entry name inside the installed package and saves it
 * with Utils.WriteDocFile. A later process reuses the saved value only while VerChanged reports no
 * change in WebRsc's app version. AppDevice builds the user-agent tag from that channel.
 * CleanCheckWeb compares a remote marker with a saved copy on a worker thread and tells RwtShell
 * to clear its cache when the marker changes.
 */
package com.weldafen.app;

import android.os.Build;
import android.util.Log;

import com.weldafen.app.lib.RwtShell;
import com.weldafen.app.lib.Utils;
import com.weldafen.app.lib.WebRsc;

import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class G {

	static public final int SdkVer=Build.VERSION.SDK_INT;
	static public final int AppVer=350;
	static public final int AppCode=10;
	static public final boolean IsDebug=false;

	static public final String Host="m.app.example";
	static public final String Dom="com";
	static public final String Scheme="http";
	static public final String JumpActionName="android.intent.action.VIEW";
	static public final String JumpUrlSchema="exampleapp";
	static public final String JumpUrlHost="app.example";
	static public final String JumpUrlPath="jumpapp";

	/**
	 * Prefix of the package entry whose remaining name is the channel. For example, an entry named
	 * with this prefix followed by abc12345 yields abc12345.
	 */
	static private final String channelKey="META-INF/channel.";

	static private String channelID=null;
	static private final String channelFile="app.channel.txt";

	public static String ChannelID(){
		if(channelID!=null) return channelID;
		else if(!VerChanged()){
			String chan=Utils.ReadDocFile(channelFile);
			// The saved value is accepted only if it is longer than 6 characters and the version
			// is unchanged; otherwise the package is scanned again.
			if(chan!=null && chan.length()>6){
				channelID=chan;
				return channelID;
			}
		}
		// This fallback is returned when no entry matches or the scan throws. It is never written
		// to the doc file, so the next process scans again.
		channelID="00000000";
		ZipFile zip=null;
		try{
			zip=new ZipFile(MainActivity.INSTANCE.getApplicationInfo().sourceDir);
			Enumeration<?> entries=zip.entries();
			while(entries.hasMoreElements()){
				ZipEntry entry=(ZipEntry)entries.nextElement();
				String name=entry.getName();
				if(name.startsWith(channelKey)){
					channelID=name.substring(channelKey.length());
					Utils.WriteDocFile(channelFile, channelID);
					break;
				}
			}
		}
		catch(Exception e){
			Log.e("ChannelID","Fail",e);
		}
		finally{
			try{ if(zip!=null) zip.close(); }catch(Exception ex){ }
		}
		return channelID;
	}

	/**
	 * -1 means not yet computed. The result is 2 below API 22 and 0 otherwise.
	 */
	static private int appLow=-1;
	static public int AppLow(){
		if(appLow>=0) return appLow;
		else if(SdkVer<22){
			appLow=2;
		}
		else{
			appLow=0;
		}
		return appLow;
	}

	static private String appDevice=null;
	public static String AppDevice(){
		if(appDevice!=null) return appDevice;
		// With AppVer 350 and channel abc12345, this gives "rwt.and-350.abc12345 Brand-Model".
		appDevice="rwt.and-"+AppVer+"."+ChannelID()+" "+Build.BRAND+"-"+Build.MODEL;
		return appDevice;
	}


	private final static String verFile="app.ver.txt";
	/**
	 * -1 means not yet checked, 0 means unchanged and 1 means changed. It is settled on the first
	 * call, so later calls return the same answer.
	 */
	static private int verChanged=-1;

	public static boolean VerChanged(){
		boolean res=false;
		if(verChanged>=0) res=(verChanged==1);
		else{
			String sver=null;
			String fver=null;
			sver=WebRsc.INSTANCE.App_Ver();
			if(sver==null || sver.length()<1) verChanged=0;
			else{
				fver=Utils.ReadDocFile(verFile);
				if(sver.equals(fver)) verChanged=0;
				else{
					Utils.WriteDocFile(verFile, sver);
					// A first run with no saved version stores the new version but counts as
					// unchanged.
					if(fver==null) verChanged=0;
					else{
						verChanged=1;
						res=true;
					}
				}
			}
		}
		return res;
	}

	private final static String clearFile="app.clear.txt";
	public static void CleanCheckWeb(){
		// The HTTP request runs on its own thread so the caller is not blocked.
		new Thread(new Runnable() {
			@Override
			public void run(){
				String url="http://"+Host+"/app.clear.html";
				String sver=Utils.HttpGet(url, 5, null);
				if(sver==null || sver.length()<1) return;
				String fver=Utils.ReadDocFile(clearFile);
				if(sver.equals(fver)) return;
				RwtShell st=RwtShell.INSTANCE;
				if(st==null) return;
				Utils.WriteDocFile(clearFile, sver);
				// A marker seen for the first time is only stored. The cache is cleared only when
				// it replaces a different earlier marker.
				if(fver==null || fver.length()<1) return;
				st.ClearCache(0);
			}
		}).start();
	}

}
