/*
 * Tracks the device's connectivity as a small integer and keeps a blocking dialog on the main
 * activity while offline. Check registers one connectivity broadcast receiver on the application
 * context and then runs the receiver directly, so the state is refreshed at once and again on
 * every later network change. Each refresh either shows the dialog (state -1) or dismisses it and
 * runs the stored callback (state 0 or above). MainActivity.INSTANCE must exist before the first
 * Check or State call, because registration uses its application context.
 */
package com.weldafen.app.lib;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.weldafen.app.MainActivity;

public final class NetState {

    public static final NetState INSTANCE = new NetState();

    private NetState(){}

    /**
     * -9 lies below every real value and marks "never checked".
     */
    private int state=-9; //-1=无网 0=未知 1=wifi 2=移动

    public int State(){
        // The state is set to 0 before Check, so the first-call test does not pass again. Later
        // calls return the value kept current by broadcasts.
        if(state<-1){
            state=0;
            Check(null);
        }
        return state;
    }

    /**
     * The stored callback is replaced only when act is non-null; a new shell's callback also drops
     * the dialog of the shell before it. The receiver is registered only once, on the application.
     */
    public void Check(final Runnable act){
        if(act!=null){ Act=act; dialog=null; }
        if(Receiver==null){
            Receiver=new NetReceiver();
            final IntentFilter fl=new IntentFilter();
            fl.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            App=MainActivity.INSTANCE.getApplicationContext();
            App.registerReceiver(Receiver,fl);
        }
        // The receiver is called by hand with null arguments, which onReceive never reads. This
        // refreshes the state and applies DoChange on the calling thread.
        Receiver.onReceive(null,null);
    }

    private void DoChange(){
        // Every online refresh runs the callback, including a switch from wifi to mobile. The
        // dialog field is cleared before the posted dismiss runs, so a later offline refresh can
        // post a new dialog.
        if(state>=0){
            if(dialog!=null && MainActivity.INSTANCE!=null){
                final AlertDialog dlg=dialog;
                dialog=null;
                MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        dlg.dismiss();
                    }
                });
            }
            if(Act!=null) Act.run();
        } else{
            if(dialog==null && MainActivity.INSTANCE!=null){
                MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                    @Override
                    public void run(){
                        final AlertDialog.Builder ab=new AlertDialog.Builder(MainActivity.INSTANCE);
                        ab.setTitle("请连接网络");
                        ab.setMessage("本应用需要上网才能使用，请开启并确认连接网络！");
                        // The dialog cannot be cancelled, so only a later online refresh removes
                        // it.
                        ab.setCancelable(false);
                        dialog=ab.show();
                    }
                });
            }
        }
    }

    private Runnable Act=null;

    private Context App=null;

    private NetReceiver Receiver=null;

    private AlertDialog dialog=null;

    private class NetReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            Resh();

            DoChange();
        }

        private void Resh(){
            final ConnectivityManager man
                    =(ConnectivityManager)App.getSystemService(Context.CONNECTIVITY_SERVICE);
            // The mapping is: no manager gives 0; no active network or an unavailable one gives
            // -1; mobile gives 2, wifi gives 1, and any other type gives 0.
            if(man==null){
                state=0;
            }else{
                final NetworkInfo ni = man.getActiveNetworkInfo();
                if(ni==null) {
                    state=-1;
                }else if(!ni.isAvailable()){
                    state=-1;
                }else{
                    final int nt=ni.getType();
                    if(nt==ConnectivityManager.TYPE_MOBILE){
                        state=2;
                    }else if(nt==ConnectivityManager.TYPE_WIFI){
                        state=1;
                    }else{
                        state=0;
                    }
                }
            }
        }

    }

}
