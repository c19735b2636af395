/*
 * Polls a task server every 900 seconds, starting 150 seconds after Init, on one scheduled thread.
 * Each run fetches the task rows and asks the web page once for a token through the shell bridge.
 * Rows whose ExecName matches StdName, ignoring case, go to Std. Std reports a task done when a
 * locally recorded call time is later than the task's time.
 */
package com.weldafen.app.lib;

import android.net.Uri;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class RwtTask {

    public static final RwtTask INSTANCE=new RwtTask();

    private RwtTask(){}

    public void Init(){
        // Later calls return without scheduling a second timer.
        if(starting)return;
        starting=true;
        final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor();
        timer.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                Execs();
            }
        },150,900, TimeUnit.SECONDS);
    }
    private boolean starting=false;
    private volatile boolean execing =false;

    private void Execs(){
        // A run that overlaps an unfinished one is skipped; each early return clears the flag so
        // later runs proceed.
        if(execing)return;
        execing=true;
        final String s = Utils.HttpGet(atUrl + "getall?@app=10", 30, null);
        if(s==null || s.length()<1){
            execing=false;
            return;
        }

        final JsonArray rows = Json.Parse(s).GetChild("rows").ToJsonArr();
        if(rows==null || rows.size()<1){
            execing=false;
            return;
        }
        // The token arrives asynchronously, so the run sleeps 15 s for the page to answer. If no
        // answer has come, token stays null, Std reports nothing, and the next run asks again.
        if(token==null){
            RwtShell.INSTANCE.WebExec("Token", null, new Action<Json>() {
                @Override
                public void run(Json parm){
                    token=parm.ToStr();
                }
            });
            try{ Thread.sleep(15000); }catch(InterruptedException e){ e.printStackTrace(); }
        }
        for(final JsonElement je:rows){
            final Json row=new Json(je);
            String name=row.GetChild("ExecName").ToStr();
            if(name==null || name.length()<1)continue;
            name=name.toLowerCase();
            if(StdName.equals(name)) Std(row);
        }
        execing=false;
    }

    private String token=null;

    private static final String atUrl = "http://msg.tasks.example/AppTask/";
    public static final String StdName = "youmengcall";
    public static final String FileName = "app.tasks.txt";


    // YouMeng Call: a provider called (through the bridge, time in FileName) after the task's
    // TaskTime, both in ms, is the task done; the task server is told so with the page's token.
    private void Std(final Json row){
        // Null or empty file content parses to Null, so called is 0. For example, with called 5000
        // and TaskTime 4000 the task is reported, while with called 4000 it is skipped. The Done
        // response is ignored.
        final double called = Json.Parse(Utils.ReadDocFile(FileName)).GetChild(StdName).ToDouble();
        if(token==null || row.GetChild("TaskDone").ToBool() || called<=row.GetChild("TaskTime").ToDouble())return;
        Utils.HttpGet(atUrl + "Done?id=" + Uri.encode(row.GetChild("ID").ToStr()) + "&token=" + Uri.encode(token), 30, null);
    }

}
