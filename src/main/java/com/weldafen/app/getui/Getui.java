package com.weldafen.app.getui;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.weldafen.app.MainActivity;

/**
 * The Getui push service for the web shell: started once the page is shown, started again on
 * each resume after that, and asked for this device's client id (the page's pushid).
 */
public final class Getui {

    public static final Getui INSTANCE = new Getui();

    private boolean inited = false;

    private Getui(){}

    private Context context(){
        return MainActivity.INSTANCE.getApplicationContext();
    }

    public void Init(){
        inited = true;
        PushManager.getInstance().initialize(context());
    }

    public void OnResume(){
        if(!inited) return;
        PushManager.getInstance().initialize(context());
    }

    /** The client id the push service gave this device, null while it has none. */
    public String GetCid(){
        return PushManager.getInstance().getClientid(context());
    }

}
