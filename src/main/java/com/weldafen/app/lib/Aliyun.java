package com.weldafen.app.lib;

import java.util.UUID;

/**
 * Uploads to the Aliyun OSS object store. The code holds no OSS endpoint or credentials, so no
 * upload can be made: each reports failure (false, null) and returns null.
 */
public final class Aliyun {

    public static final Aliyun INSTANCE = new Aliyun();

    private Aliyun(){}

    /** A new random object path: prefix/[sub/]name.ext */
    public String RandPath(String prefix, String sub, String ext){
        StringBuilder sb = new StringBuilder(60);
        sb.append(prefix);
        sb.append('/');
        if(sub != null && sub.length() > 0){
            sb.append(sub);
            sb.append('/');
        }
        sb.append(UUID.randomUUID().toString().replace("-", ""));
        if(ext != null && ext.length() > 0){
            sb.append('.');
            sb.append(ext);
        }
        return sb.toString();
    }

    /** Uploads a local file under a new random path in sub; returns the remote path, null on failure. */
    public String Upload(String local, String sub, String name, String ext, String mime, Action2<Boolean, String> callback){
        return fail(callback);
    }

    public String Upload(String local, String remote, String mime, Action2<Boolean, String> callback){
        return fail(callback);
    }

    public String Upload(byte[] data, String remote, String mime, Action2<Boolean, String> callback){
        return fail(callback);
    }

    private String fail(Action2<Boolean, String> callback){
        if(callback != null) callback.run(false, null);
        return null;
    }

}
