package com.weldafen.app.lib;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import com.weldafen.app.MainActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Answers every request the page makes to G.Host: /$/func?guid#json is a bridge call handed to
 * RwtShell.ExecShell (its reply reaches the page as script); /@path or /@uri is a file of this
 * device (a picked or taken photo); any other path is the bundled web app in assets/web/, or, when the
 * bundle has no such file, left to the network (null).
 */
public final class WebRsc {

    public static final WebRsc INSTANCE = new WebRsc();

    private static final String Root = "web/";

    private static final HashMap<String, String> Mimes = new HashMap<String, String>()
    {{
        put("html", "text/html");
        put("htm", "text/html");
        put("js", "application/javascript");
        put("css", "text/css");
        put("json", "application/json");
        put("txt", "text/plain");
        put("png", "image/png");
        put("jpg", "image/jpeg");
        put("jpeg", "image/jpeg");
        put("gif", "image/gif");
        put("svg", "image/svg+xml");
        put("mp3", "audio/mpeg");
        put("mp4", "video/mp4");
    }};

    private WebRsc(){}

    /** The bundled main page, with the markers MainActivity fills in. */
    public String App_Html(){
        return Utils.ReadStr(open("index.html"));
    }

    /** The version of the bundled web app (assets/web/ver.txt). */
    public String App_Ver(){
        String v = Utils.ReadStr(open("ver.txt"));
        return v == null ? null : v.trim();
    }

    public WebResourceResponse Get(Uri uri){
        String path = uri.getPath();
        if(path == null || path.length() < 1) path = "/";
        if(path.startsWith("/$/")){
            RwtShell.INSTANCE.ExecShell(uri.toString());
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream(new byte[0]));
        }
        InputStream ins = null;
        if(path.startsWith("/@")){
            path = Utils.GetUrlFilePath(MainActivity.INSTANCE, path.substring(2));
            if(path != null && new File(path).isFile()){
                try{ ins = new FileInputStream(path); }catch(Exception e){ ins = null; }
            }
        }
        else{
            if(path.endsWith("/")) path += "index.html";
            ins = open(path.substring(1));
        }
        if(ins == null) return null;
        return new WebResourceResponse(mime(path), "UTF-8", ins);
    }

    private InputStream open(String name){
        try{
            return MainActivity.INSTANCE.getAssets().open(Root + name);
        }
        catch(Exception e){
            return null;
        }
    }

    private static String mime(String path){
        int dot = path.lastIndexOf('.');
        String m = dot < 0 ? null : Mimes.get(path.substring(dot + 1).toLowerCase());
        return m == null ? "application/octet-stream" : m;
    }

}
