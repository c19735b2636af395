/*
 * Runs speech dictation through the iFlytek SpeechRecognizer and reports its progress to the web
 * page by running JavaScript through RwtShell. StartListen creates the SDK utility and the
 * recognizer on first use, builds a Result session from the page's options and starts listening.
 * The anonymous RecognizerListener then updates that session and pushes interim text, the final
 * text or an error back to the page. The shared LisRst field holds the current session, and its
 * Status code decides which callbacks and calls still act; FinishListen and CancelListen change
 * that status to stop or cancel. When a PCM recording was requested, the final result converts it
 * to MP3 and may upload it before reporting.
 */
package com.weldafen.app.lib;

import android.os.Bundle;
import android.util.Log;

import com.czt.mp3recorder.util.LameUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.weldafen.app.MainActivity;

import java.io.File;

/** 讯飞云 */
public final class IFly
{
    /** 暴露对象 */
    public static final IFly INSTANCE = new IFly();

    /** 是否已经初始化 */
    private static boolean Inited = false;

    /** 讯飞云听写 */
    private SpeechRecognizer Listen = null;

    /** 当前的说话结果 */
    private Result LisRst = null;

    /** 最后一次触发结束的时间也 */
    private long EndTime = 0;



    /** 构造(私有化) */
    private IFly()
    {
    }


    /** 初始化讯飞云 */
    private static void Init()
    {
        // 是否已经初始化？
        if ( ! Inited )
        {
            // 定制日志
            Setting.setLogPath( Utils.TempDir().getPath() );

            // 创建讯飞云
            SpeechUtility.createUtility( MainActivity.INSTANCE, "appid=YOUR_IFLY_APPID" );

            // Inited is static, so createUtility runs at most once per process.
            Inited = true;
        }
    }




    // ----------------------------------------------------------------------------------------------------


    // 听写结果
    private final class Result
    {
        // 状态（0准备中，1正在监听，2管你挂掉，3正常结束，4调用结束，5触发结束，6超时放弃，7放弃）
        public int Status = 0;

        // 开始结束时间（毫秒）
        public long BegTime = 0;
        /**
         * Stays 0 until the session is stopped or finished; Time measures against it.
         */
        public long EndTime = 0;

        // 原始录音数据PCM文件完整路径
        public File Pcm = null;
 
        // 压缩MP3文件路径（仅仅是参考）
        public String Local = null;
        /**
         * Set from the Upload return value when the MP3 is saved remotely.
         */
        public String Remote = null;

        // 要求转存
        public boolean Save = false;
        /**
         * Passed to Upload with the MP3 path.
         */
        public String Sub = null;

        // 读入配置（void$$IFly.Listen({start:0或1,audio:0或1,save:0或1,sub:"demo"});）
        public Result( Json parames )
        {
            // 开始记录时间也
            BegTime = System.currentTimeMillis();
            // Without options no recording file is made; only the start time is kept.
            if ( parames == null ) return;

            // 检查记录录音原始数据
            boolean audio = parames.GetChild( "audio" ).ToBool();
            boolean save = parames.GetChild( "save" ).ToBool();
            // A PCM file is prepared when either audio or save is set; save also marks the MP3 for
            // upload.
            if ( ! audio && ! save ) return;

            // 创建原始数据
            Pcm = Utils.TempAutoFile( null, "pcm", "ifly" );

            // 同时判断是否要求备份到文档服务器上
            if ( save )
            {
                Save = true;
                Sub = parames.GetChild( "sub" ).ToStr();
            }
        }

        // 以秒为单位的时长
        public int Time()
        {
            // For example BegTime 1000 and EndTime 3500 give 2.5 s, rounded up to 3; the result is
            // clamped to 1..90, so a zero or negative span reports 1.
            int n = (int) Math.ceil( ( EndTime - BegTime ) / 1000.0 );
            if ( n < 1 ) n = 1;
            else if ( n > 90 ) n = 90;

            return n;
        }

    }

    /** 触发一下系统事件 */    
    public void WebExec( String func, boolean inited )
    {
        // Builds for example "if(window.$$&&$$.IFly)$$.IFly.OnListenStart(true)", or an empty
        // argument list when inited is false; the guard skips the call when the page has no such
        // object.
        StringBuilder sb = new StringBuilder( 100 );
        sb.append( "if(window.$$&&$$.IFly)$$.IFly." );
        sb.append( func );
        sb.append( "(" );

        if ( inited ) sb.append( "true" );
        sb.append( ")" );

        RwtShell.INSTANCE.WebJs( sb.toString() );
    }

    /** 触发一下系统事件 */    
    public void WebExec( String func, String txt, Result rst )
    {
        // Builds for example
        // $$.IFly.OnListenFinish({"text":"hi","time":3,"local":"/@/path/a.pcm.mp3"}), adding time,
        // local and remote only when rst is given.
        StringBuilder sb = new StringBuilder( 100 );
        sb.append( "if(window.$$&&$$.IFly)$$.IFly." );
        sb.append( func );
        sb.append( "({\"text\":\"" );
        if ( txt != null && txt.length() > 0 ) appendJsStr( sb, txt );
        sb.append( "\"" );

        if ( rst != null )
        {
            sb.append( ",\"time\":" );
            sb.append( rst.Time() );

            if ( rst.Local != null )
            {
                sb.append( ",\"local\":\"/@" );
                appendJsStr( sb, rst.Local );
                sb.append( "\"" );
            }

            if ( rst.Remote != null )
            {
                sb.append( ",\"remote\":\"" );
                appendJsStr( sb, rst.Remote );
                sb.append( "\"" );
            }
        }

        sb.append( "})" );

        RwtShell.INSTANCE.WebJs( sb.toString() );
        // deleteOnExit only schedules the PCM file for removal when the VM exits.
        if ( rst != null && rst.Pcm != null ) rst.Pcm.deleteOnExit();
    }

    /** 把文本写入到 JS 字符串字面量中 */
    private static void appendJsStr( StringBuilder sb, String s )
    {
        for ( int i = 0; i < s.length(); i++ )
        {
            char c = s.charAt( i );

            if ( c == '\\' || c == '"' || c == '\'' ) sb.append( '\\' ).append( c );
            else if ( c < 0x20 || c == '<' || c == '>' || c == '\u2028' || c == '\u2029' )
                sb.append( String.format( "\\u%04x", (int) c ) );
            else sb.append( c );
        }
    }

    private RecognizerListener Listener = new RecognizerListener()
    {
        //开始录音
        public void onBeginOfSpeech()
        {
        }

        //结束录音
        public void onEndOfSpeech()
        {
            Result rst = LisRst;
            if ( rst == null ) return;

            // Status 4 (FinishListen) and 0 or 1 become 5; cancelled (2) or finished (3) sessions
            // are left alone.
            if ( rst.Status == 4 || rst.Status < 2 ) // 调用强制结束 或 是 说话期间连接错误等情况
            {
                rst.Status = 5;
                rst.EndTime = System.currentTimeMillis();
                // The outer EndTime feeds the 10-second restart block in StartListen.
                EndTime = rst.EndTime;
            }
        }

        //音量回调
        public void onVolumeChanged( int volume, byte[] data )
        {
        }

        //扩展用接口，用于传入会话 id
        public void onEvent( int eventType, int arg1, int arg2, Bundle obj )
        {
            Log.w( "IFly.onEvent", "eventType =" + eventType );
        }

        //中间结果
        public void onResult( RecognizerResult results, boolean isLast )
        {
            // 正常的说话之外就不处理了
            Result rst = LisRst;
            // Results for a cancelled (2) or already finished (3) session are dropped.
            if ( rst == null || rst.Status == 2 || rst.Status == 3 || results == null ) return;
            String txt = results.getResultString();

            // 如果只是中间结果就回调就行
            if ( ! isLast )
            {
                // Interim text is forwarded without timing or files.
                if ( txt != null && txt.length() >= 1 )
                    WebExec( "OnListenResult", txt, null );

                return;
            }

            // 这里才是最后一个数据了，需要记录和压缩
            rst.Status = 3;
            // Falls back to the current time when no valid stop time was recorded.
            if ( rst.EndTime < 1 || rst.EndTime < rst.BegTime ) rst.EndTime = System.currentTimeMillis();

            // 没有开启录音
            if ( rst.Pcm == null )
            {
                // LisRst is cleared before reporting so a new StartListen is not blocked by this
                // session.
                LisRst = null;
                rst.Status = 7;
                WebExec( "OnListenFinish", txt, rst );
                return;
            }

            // 压缩数据并返回数据
            LisRst = null;
            // The MP3 is written beside the PCM file with ".mp3" appended to its name.
            File mp3 = new File( rst.Pcm.getPath() + ".mp3" );

            // If conversion fails, the result is reported without a local path.
            if ( ! LameUtil.PcmToMp3( rst.Pcm, mp3, true ) )
                WebExec( "OnListenFinish", txt, rst );
            else
            {
                // 记录本地文件
                rst.Local = mp3.getAbsolutePath();

                // 是否要转存？
                if ( ! rst.Save )
                    WebExec( "OnListenFinish", txt, rst );
                else
                {
                    rst.Remote = Aliyun.INSTANCE.Upload( rst.Local, rst.Sub, null, "mp3", "audio/mpeg", null );
                    WebExec( "OnListenFinish", txt, rst );
                }
            }
        }

        //会话发生错误回调接口
        public void onError( SpeechError error )
        {
            error.getErrorCode();
            Result rst = LisRst;
            if ( rst == null ) return;

            // 安靖抛弃
            LisRst = null;
            // The page gets OnListenError() only if the session had not already finished.
            if ( rst.Status != 3 ) {
                rst.Status = 3;
                WebExec( "OnListenError", false );
            }

            // 显示错误
            Log.e( "IFly", "Listener", error );
        }

    };





    private void InitListen()
    {
        // 创建 成功听写对象 
        SpeechRecognizer iat = SpeechRecognizer.createRecognizer( MainActivity.INSTANCE, new InitListener()
        {
            public void onInit( int code )
            {
                // Code 0 means success; any other code reports a failed start and clears Listen so
                // the next StartListen creates a new recognizer.
                if ( code == 0 ) return;
                WebExec( "OnListenStart", false );

                // 初始化失败
                Log.e( "IFly.Init", String.valueOf( code ) );
                Listen = null;
            }

        });

        // The parameters below apply to every session; speech_timeout of 90000 ms matches the
        // 90-second cap in Result.Time.
        Listen = iat;

        //设置听写参数
        //     清空参数
        iat.setParameter( "params", null );

        //     设置为cloud或local，默认为cloud			
        iat.setParameter( "engine_type", "cloud" );

        //     设置返回结果为json、xml、plain（纯文本），默认为 plain
        iat.setParameter( "result_type", "plain" );

        //     采样率为 8000 或 16000，默认为16000
        iat.setParameter( "sample_rate", "16000" );

        //     设置语言类别
        iat.setParameter( "language", "zh_cn" );

        //     设置语言区域，只对 language 为 zh_cn 有限
        iat.setParameter( "accent", "\"mandarin\"" );

        //     最长说话时间
        iat.setParameter( "speech_timeout", "90000" );

        //     设置静止超时时长
        iat.setParameter( "timeout", "20000" );

        //     设置前端开始录音断点距离
        iat.setParameter( "vad_bos", "15000" );

        //     设置后端结束录音断点距离
        iat.setParameter( "vad_eos", "15000" );

        //     设置是否保留标点符
        iat.setParameter( "asr_ptt", "1" );

        //     设置音频来源
        iat.setParameter( "audio_source", "1" );

        //     设置听写结果音频格式，可自定义保存路径
        iat.setParameter( "audio_format", "pcm" );

        //     设置音频保存路径，默认只保存在内存中
        iat.setParameter( "asr_audio_path", null );
    }


    /** 开始监听 */
    public void StartListen( Json parames )
    {
        // The SDK and recognizer are created on first use or after a failed init cleared Listen.
        if ( Listen == null )
        {
            Init();
            InitListen();
        }

        SpeechRecognizer iat = Listen;

        // 是否已经开始了？
        if ( LisRst != null && ( LisRst.Status < 2 || System.currentTimeMillis() - EndTime < 10000 ) )
        {
            // A session still at status 0 or 1, or one stopped less than 10 s ago and not yet
            // cleared, blocks a new start and reports OnListenStart() without true.
            WebExec( "OnListenStart", false );
            return;
        }

        // 启动监听 
        Result rst = new Result( parames );
        // The recording path is set for this session only.
        LisRst = rst;
        // The recording path is set per session, and cleared when no PCM file was requested.
        iat.setParameter( "asr_audio_path", rst.Pcm != null ? rst.Pcm.getAbsolutePath() : null );

        // 返回结果
        int reutrn_code = iat.startListening( Listener );

        // 开始失败
        if ( reutrn_code != 0 )
        {
            // On a non-zero start code the session is dropped so the next call can try again.
            LisRst = null;
            WebExec( "OnListenStart", false );
            return;
        }

        // 正常开始了吗？
        if ( LisRst == null ) return;
        rst.Status = 1;
        rst.BegTime = System.currentTimeMillis();

        WebExec( "OnListenStart", true );
    }


    /** 强制取消监听 */
    public void CancelListen()
    {
        Result rst = LisRst;
        if ( rst == null || rst.Status == 2 || rst.Status == 3 ) return;

        // The status is set before the null check, so callbacks ignore the session even without a
        // recognizer.
        rst.Status = 2;
        if ( Listen == null )return;

        Listen.cancel();
        WebExec( "OnListenCancel", false );
    }


    /** 结束录音 */
    public void FinishListen()
    {
        Result rst = LisRst;
        // Acts only while the status is 0, 1 or 2.
        if ( rst == null || rst.Status > 2 ) return;

        // Status 4 lets onEndOfSpeech mark the session 5 and take its end time.
        rst.Status = 4;
        if ( Listen != null ) Listen.stopListening();

        rst.EndTime = System.currentTimeMillis();
        // Recording EndTime here starts the 10-second window in which StartListen refuses a new
        // session.
        EndTime = rst.EndTime;
    }

}
