package com.weldafen.app.lib;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * Uploads to the object store: the bytes are PUT to http://Host/remote path and are then served at
 * that URL, which is the remote answered. With a callback the upload runs on its own thread and
 * reports (true, url) or (false, null) there; without one it runs on the caller's thread and the
 * return value is the url, or null when it failed.
 */
public final class Aliyun {

    public static final Aliyun INSTANCE = new Aliyun();

    static public final String Host = "oss.uploads.example";

    private Aliyun(){}

    /** A new random object path: prefix/[sub/]name.ext */
    public String RandPath(String prefix, String sub, String ext){
        return path(prefix, sub, null, ext);
    }

    private static String path(String prefix, String sub, String name, String ext){
        StringBuilder sb = new StringBuilder(60);
        if(prefix != null && prefix.length() > 0){
            sb.append(prefix);
            sb.append('/');
        }
        if(sub != null && sub.length() > 0){
            sb.append(sub);
            sb.append('/');
        }
        sb.append(name != null && name.length() > 0 ? name : UUID.randomUUID().toString().replace("-", ""));
        if(ext != null && ext.length() > 0){
            sb.append('.');
            sb.append(ext);
        }
        return sb.toString();
    }

    /** Uploads a local file as [sub/]name.ext, a random name when none is given; ext defaults to the file's own. */
    public String Upload(String local, String sub, String name, String ext, String mime, Action2<Boolean, String> callback){
        if((ext == null || ext.length() < 1) && local != null && local.lastIndexOf('.') > local.lastIndexOf('/')){
            ext = local.substring(local.lastIndexOf('.') + 1);
        }
        return Upload(local, path(null, sub, name, ext), mime, callback);
    }

    public String Upload(String local, String remote, String mime, Action2<Boolean, String> callback){
        return put(null, local, remote, mime, callback);
    }

    public String Upload(byte[] data, String remote, String mime, Action2<Boolean, String> callback){
        return put(data, null, remote, mime, callback);
    }

    private String put(final byte[] data, final String local, final String remote, final String mime, final Action2<Boolean, String> callback){
        if(callback == null) return send(data, local, remote, mime);
        new Thread(new Runnable() {
            @Override
            public void run(){
                String url = send(data, local, remote, mime);
                callback.run(url != null, url);
            }
        }).start();
        return null;
    }

    private String send(byte[] data, String local, String remote, String mime){
        if(remote == null || remote.length() < 1) return null;
        String url = "http://" + Host + "/" + remote;
        HttpURLConnection con = null;
        try{
            if(data == null) data = Utils.ReadBytes(new FileInputStream(new File(local)), true);
            con = (HttpURLConnection)new URL(url).openConnection();
            con.setRequestMethod("PUT");
            con.setDoOutput(true);
            con.setConnectTimeout(8 * 1000);
            con.setReadTimeout(60 * 1000);
            con.setRequestProperty("Content-Type", mime == null || mime.length() < 1 ? "application/octet-stream" : mime);
            con.setFixedLengthStreamingMode(data.length);
            OutputStream out = con.getOutputStream();
            try{
                out.write(data);
            }
            finally{
                out.close();
            }
            if(con.getResponseCode() == 200) return url;
            Log.e("Aliyun", url + ": " + con.getResponseCode());
        }
        catch(Exception e){
            Log.e("Aliyun", url, e);
        }
        finally{
            if(con != null) con.disconnect();
        }
        return null;
    }

}
