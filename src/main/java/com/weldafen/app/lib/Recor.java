/*
 * Records mono 16-bit PCM at 44.1 kHz from the microphone into a temporary file on background
 * threads, and reports each phase to a callback as a Result. The volatile Recing field is the
 * shared state machine. Start moves it from 0 to 1, setup moves it to 2, and Finish, Cancel or the
 * time limit move it to 9 or 5. The read thread returns it to 0 after cleanup, and a setup failure
 * returns it to 0 directly. ShellStart adds the web-page path: a finished recording is converted
 * to MP3, optionally uploaded, and reported to the page through WebExec.
 */
package com.weldafen.app.lib;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;

import java.io.File;
import java.io.FileOutputStream;

public final class Recor {

    public static final Recor INSTANCE=new Recor();

    private Recor(){}

    public final class Result{
        public int Stat = 0; //0=失败 1=开始成功 5=取消 9=成功
        public int Time=0; //秒
        public File Pcm=null;
        public String Err=null;
        public String Local=null;
        public String Remote=null;

        public Result(int stat){
            Stat=stat;
        }
        public Result(int stat,long time,File pcm){
            Stat=stat;
            // The elapsed time in milliseconds is rounded up to whole seconds, so 1200 ms gives 2
            // and 60000 ms gives 60.
            Time = (int)Math.ceil((double)time/1000);
            Pcm=pcm;
        }
        public Result(int stat,String err){
            Stat=stat;
            Err=err;
        }

        public void WebExec(){
            final StringBuilder sb = new StringBuilder(300);
            // For example, a cancel produces OnResult({"stat":5}). Only success adds time, local
            // and remote, and only other outcomes add err, with its double quotes
            // backslash-escaped.
            sb.append("if(window.$$&&$$.Rcod)$$.Rcod.OnResult({\"stat\":").append(Stat);
            if(Stat==9){
                if(Time>0)sb.append(",\"time\":").append(Time);
                if(Local!=null)sb.append(",\"local\":\"").append(Local).append("\"");
                if(Remote!=null)sb.append(",\"remote\":\"").append(Remote).append("\"");
            }else{
                if(Err!=null && Err.length()>0){
                    sb.append(",\"err\":\"").append(Err.replace("\"","\\\"")).append("\"");
                }
            }
            sb.append("})");
            RwtShell.INSTANCE.WebJs(sb.toString());
            if(Stat==9 && Pcm!=null){
                Pcm.deleteOnExit();
            }
        }
    }

    public void ShellStart(final Json parames){
        // This callback runs on the recorder's threads, so MP3 conversion and upload block the
        // read thread. Because Recing is reset only after the callback returns, a new Start is
        // refused until they finish.
        final Action<Result> callback=new Action<Result>(){
            public void run(Result parm){
                if(parm==null){
                    RwtShell.INSTANCE.WebJs("if(window.$$&&$$.Rcod)$$.Rcod.OnResult()");
                }else{
                    if(parm.Stat!=9){
                        parm.WebExec();
                    }else{ //转mp3并网盘
                        // The MP3 path is the PCM path with ".mp3" appended. When "save" is true,
                        // "sub" is passed to the upload and its return value becomes Remote.
                        final File mp3 = new File(parm.Pcm.getPath() + ".mp3");
                        if(LameUtil.PcmToMp3(parm.Pcm, mp3, false)){
                            parm.Local=mp3.getAbsolutePath();
                            boolean save=false;
                            String sub=null;
                            if(parames!=null){
                                save= parames.GetChild("save").ToBool();
                            }
                            if(!save){
                                parm.WebExec();
                            }else{
                                sub=parames.GetChild("sub").ToStr();
                                final String remote = Aliyun.INSTANCE.Upload(parm.Local, sub, null, "mp3", "audio/mpeg", null);
                                parm.Remote=remote;
                                parm.WebExec();
                            }
                        }else{
                            // A failed conversion is reported as stat 0 with no err text.
                            parm.Stat=0;
                            parm.WebExec();
                        }
                    }
                }
            }
        };
        Start(callback);
    }

    /**
     * Because the method is synchronized, the check and set of Recing are one step across
     * concurrent callers. A busy recorder gets a stat 0 result at once on the caller's thread.
     * Otherwise setup runs on a new thread.
     */
    public synchronized void Start(final Action<Result> callback){
        if(Recing!=0) {
            if(callback!=null)callback.run(new  Result(0, "正在录音，请稍后再试"));
        }else{
            Recing=1;
            new Thread(new Runnable() {
                @Override
                public void run(){
                    start(callback);
                }
            }).start();
        }
    }

    private void start(final Action<Result> callback){
        final int ORC=MediaRecorder.AudioSource.MIC;
        final int AUDIO_INPUT = AudioFormat.CHANNEL_IN_MONO;
        final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;
        AudioRecord recorder =null;
        final File pcm=Utils.TempAutoFile(null,"pcm","recor");
        FileOutputStream pcmfos=null;

        int siz;
        try{
            // The chunk size is at least 4096 bytes and the recorder's internal buffer is five
            // times that. At 88200 bytes per second, a 4096-byte chunk is about 46 ms of audio.
            int min = AudioRecord.getMinBufferSize(44100,AUDIO_INPUT,FORMAT); //缓存空间大小
            if(min<4096)min=4096;
            recorder=new AudioRecord(ORC,44100,AUDIO_INPUT,FORMAT,min*5);
            siz=min;
            pcmfos=new FileOutputStream(pcm);
            recorder.startRecording();
        }catch (final Exception e){
            if(recorder!=null)try{recorder.release();}catch (Exception x){}
            // Recing is reset before the failure callback, so that callback may start a new
            // recording.
            Recing=0;
            if(callback!=null)callback.run(FailResult);
            if(pcmfos!=null)try{pcmfos.close();}catch (Exception x){}
            Log.e("Recor", "start", e);
            return;
        }
        // StartResult is sent while Recing is still 1, so a Finish or Cancel made inside this
        // callback is ignored.
        if(callback!=null)callback.run(StartResult);
        final AudioRecord client=recorder;
        final int size=siz;
        final FileOutputStream pcmfos2=pcmfos;
        final long begTime=System.currentTimeMillis();
        Recing=2;
        new Thread(new Runnable() {
            public void run(){
                byte[] buffer = new byte[size];
                int num; long endTime=System.currentTimeMillis();
                while(Recing==2){
                    num = client.read(buffer, 0, size);
                    if(num>0) {
                        try{ pcmfos2.write(buffer, 0, num); }catch (Exception e){}
                    }
                    endTime=System.currentTimeMillis();
                    // The 300000 ms limit is checked only after each read, so a recording can run
                    // one chunk past five minutes.
                    if((endTime-begTime)>=MaxTime){
                        Recing=9; break;
                    }
                }
                try{ client.stop(); }catch (Exception e){ e.printStackTrace(); }
                if(Recing==9){
                    // On a normal finish, one more read after stop is written before the file is
                    // closed. The reported duration uses endTime from the last loop pass.
                    num = client.read(buffer, 0, size);
                    if(num>0){ try{ pcmfos2.write(buffer, 0, num); }catch (Exception e){} }
                    try{ client.release(); }catch (Exception e){ e.printStackTrace(); }
                    try{pcmfos2.close();}catch (Exception e){}
                    if(callback!=null)callback.run(new Result(9, endTime-begTime, pcm));
                    Recing=0;
                }else{
                    if(callback!=null){
                        if(Recing==5)callback.run(CancelResult);
                        else callback.run(FailResult);
                    }
                    try{ client.release(); }catch (Exception e){ e.printStackTrace(); }
                    try{pcmfos2.close();}catch (Exception e){}
                    Recing=0;
                }
            }
        }).start();
    }

    /**
     * Finish and Cancel act only while recording (state 2); in any other state they do nothing.
     */
    public void Finish(){
        if(Recing==2)Recing=9;
    }
    public void Cancel(){
        if(Recing==2)Recing=5;
    }

    private volatile int Recing=0; // 0=空闲 1=初始化中  2=录制中 9=正常结束 5=取消
    private final int MaxTime=1000*60*5;

    /**
     * These are shared across every recording. ShellStart changes fields only on stat 9 results,
     * which are always created fresh.
     */
    private final Result FailResult=new Result(0);
    private final Result CancelResult=new Result(5);
    private final Result StartResult=new Result(1);


}
