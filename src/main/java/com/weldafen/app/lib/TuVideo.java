/*
 * Runs the video capture flow for the web layer. Record or Pick obtains a clip; Cut and cut check
 * it lasts about five seconds and open the trim screen; Edit opens the editor with a time range.
 * Finish closes the screens, uploads the result and a thumbnail, and answers the stored Guid
 * through WebBackcall. recordVPath holds the temporary file this class owns, and RecordVPath
 * deletes the previous file whenever a different path replaces it. Running blocks a second Record
 * until Finish clears it, while RecAtv and CutAtv hold screens that cut or Finish later closes.
 */
package com.weldafen.app.lib;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.gson.JsonObject;
import com.weldafen.app.MainActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.utils.image.BitmapHelper;
import org.lasque.tusdkvideodemo.component.MovieEditorActivity;
import org.lasque.tusdkvideodemo.component.MultipleCameraActivity;
import org.lasque.tusdkvideodemo.custom.MoviePreviewAndCutFullScreenActivity;
import org.lasque.tusdkvideodemo.utils.UriUtils;

//视频处理类
public final class TuVideo {
    /**
     * Request code for the system picker; OnPickResult ignores any other code, so the activity's
     * result handler must forward results here.
     */
    public static final int VideoPickCode = 19007;

    public static final TuVideo INSTANCE = new TuVideo(); //基类单例对象
    private boolean Inited = false;
    private int       Guid = 0;
    /**
     * Set by Record and cleared only by Finish.
     */
    private int       Running = 0;
    private String recordVPath= null;
    private Activity  RecAtv = null;
    private Activity  CutAtv = null;

    private TuVideo() { }

    /**
     * Only Record calls this, on the UI thread; TuSdk is initialised once with the application
     * context.
     */
    private void Initial() {
        if (Inited) return;
        TuSdk.enableDebugLog(true);
        TuSdk.init(MainActivity.INSTANCE.getApplicationContext(), "YOUR_TUSDK_APP_KEY");
        Inited = true;
    }

    private static void releaseRetriever(MediaMetadataRetriever r) {
        // Release errors are printed and swallowed so they never hide the result or exception of
        // the calling try block.
        try { r.release(); } catch (Exception e) { e.printStackTrace(); }
    }

    //获取视频时长 毫秒
    public float getVideoDuration(String videoPath) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            // The value is a millisecond count as text; a missing value gives 0, and non-numeric
            // text makes parseFloat throw.
            String duration = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (duration==null) return 0;
            return Float.parseFloat(duration);
        } finally { releaseRetriever(mediaMetadataRetriever); }
    }

    //执行视频录制
    public void Record(int guid) {
        // A second Record while one is running is ignored and gets no callback.
        if (Running>0) return; Running=1; //录制中禁止启动
        Guid=guid; //保存请求码
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!Inited) Initial();
                Intent inet = new Intent(MainActivity.INSTANCE.getApplicationContext(), MultipleCameraActivity.class);
                MainActivity.INSTANCE.startActivity(inet);
            }
        });
    }

    //删除上次录制的视频文件 path:当前录像路径
    private void RecordVPath(String path) {
        // The same path, or null for both, keeps the file; otherwise the old file is deleted and
        // path becomes the owned one.
        if (path==null ? recordVPath==null : path.equals(recordVPath)) return;
        String vpath=recordVPath; recordVPath=path;
        if (vpath!=null) Utils.RemoveFile(vpath);
    }

    //进行视频剪辑处理
    public void Cut(String path, Activity curAtv) {
        if (path==null || path.isEmpty()) return;
        // The recorded file becomes the owned temp file, and any earlier one is deleted.
        RecAtv=curAtv; RecordVPath(path); cut(path); //执行剪辑处理
    }

    private void cut(final String path) {
        float vlen=getVideoDuration(path);
        // 4900 gives 100 ms of slack on the five-second minimum; 4950 passes, while 4800 shows the
        // error and stays on the current screen.
        if (vlen<4900) { //太短禁止剪辑
            if (RecAtv!=null) TuSdk.messageHub().showError(RecAtv, "\u89c6\u9891\u6700\u5c11\u97005\u79d2");
            return;
        }
        //成功返回
        if (RecAtv!=null) {
            // RecAtv is nulled after either branch, because that statement follows the if/else; in
            // the pick flow this finishes the activity passed to Pick.
            if (RecAtv instanceof MultipleCameraActivity) ((MultipleCameraActivity) RecAtv).Finish();
            else RecAtv.finish(); RecAtv=null;
        }
        //跳转到视频剪辑
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent inet = new Intent(MainActivity.INSTANCE.getApplicationContext(), MoviePreviewAndCutFullScreenActivity.class);
                inet.putExtra("videoPath", path);
                MainActivity.INSTANCE.startActivity(inet);
            }
        });
    }

    //进行视频编辑裁剪处理
    //path：视频文件绝对路径; curAtv:当前激活的Activity; start|end:剪辑的开始结束时间。
    public void Edit(final String path, Activity curAtv, float start, float end) {
        // An empty path deletes the owned temp file and opens nothing.
        if (path==null || path.length()<1) { RecordVPath(null); return; } //无效路径
        //记录停留Activity
        CutAtv=curAtv;
        //计算视频长度
        float sec = getVideoDuration(path);
        // end is compared with the millisecond duration and the smaller one is sent; a 12000 clip
        // with end 8000 gives endTime 8000, and with end 20000 gives 12000.
        if (sec>end) sec=end;
        final float ed = sec;
        //跳转到视频编辑
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent inet = new Intent(MainActivity.INSTANCE.getApplicationContext(), MovieEditorActivity.class);
                inet.putExtra("videoPath", path);
                inet.putExtra("startTime", start);
                inet.putExtra("endTime", ed);
                MainActivity.INSTANCE.startActivity(inet);
            }
        });
    }

    //执行视频文件拾取
    public void Pick(Activity curAtv) {
        // Stored so cut can show errors on it and, for a long enough clip, finish it.
        RecAtv = curAtv; //保存请求atv
        final Activity atv=curAtv;
        curAtv.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent inet = new Intent(Intent.ACTION_GET_CONTENT);
                inet.setType("video/*"); inet.addCategory(Intent.CATEGORY_OPENABLE);
                atv.startActivityForResult(inet, VideoPickCode);
            }
        });
    }

    //处理视频文件拾取返回消息
    public void OnPickResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != VideoPickCode) return;
        if (data==null) return;
        Uri uri = data.getData(); if (uri==null) return;
        String path = UriUtils.getFileAbsolutePath(MainActivity.INSTANCE.getApplicationContext(), uri);
        if (path==null) return;
        //跳出到剪辑视频
        RecordVPath(null); cut(path); //执行剪辑处理
    }

    //执行结束全部流程 path:视频绝对路径
    public void Finish(String path, Activity curAtv) {
        // The previous owned file, such as the raw recording, is deleted and the final output
        // takes its place.
        Running=0; RecordVPath(path); //删除历史资源
        Activity atv;
        if (RecAtv!=null) { //录制窗口
            atv=RecAtv; RecAtv=null;
            if (!atv.isFinishing()) {
                // isDestroyed exists only from API 17; older devices check isFinishing alone.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!atv.isDestroyed()) atv.finish();
                } else atv.finish();
            }
        }
        if (CutAtv!=null) { //编辑窗口
            atv=CutAtv; CutAtv=null;
            if (!atv.isFinishing()) {
                if (Build.VERSION.SDK_INT >= 17) {
                    if (!atv.isDestroyed()) atv.finish();
                } else atv.finish();
            }
        }
        if (curAtv!=null && !curAtv.isFinishing()) {
            if (Build.VERSION.SDK_INT >= 17) {
                if (!curAtv.isDestroyed()) curAtv.finish();
            } else curAtv.finish();
        }
        // With no guid or no output, the caller gets null and nothing is uploaded.
        if (Guid<=0 || path==null) { //无请求
            RwtShell.INSTANCE.WebBackcall(Guid, null);
            return;
        }
        //阿里云上传文件
        TuSdk.messageHub().setStatus(MainActivity.INSTANCE, "\u6b63\u5728\u4e0a\u4f20...");
        // A random remote name under "vid" with an mp4 extension; the thumbnail reuses it with
        // ".jpg" appended.
        final String rath=Aliyun.INSTANCE.RandPath("vid", null, "mp4");
        Aliyun.INSTANCE.Upload(path, rath, "video/mp4", new Action2<Boolean, String>() {
            @Override
            public void run(Boolean success, String remotePath) {
                if (!success) {
                    RwtShell.INSTANCE.WebBackcall(Guid, null);
                    RecordVPath(null); //删除当前临时录像
                    Log.e("UpOss", "\u4e0a\u4f20\u5931\u8d25");
                    return;
                }
                //视频上传成功 上传视频缩略图
                uploadThumb(path, rath+".jpg"); //上传视频缩略图
                RecordVPath(null); //删除当前临时录像
                MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        TuSdk.messageHub().showSuccess(MainActivity.INSTANCE, "\u4e0a\u4f20\u6210\u529f");
                        TuSdk.messageHub().dismiss();
                    }
                });
                JsonObject rst=new JsonObject();
                rst.addProperty("url", remotePath);
                // The cover URL is the video URL plus ".jpg", the same suffix that uploadThumb was
                // given.
                rst.addProperty("cover", remotePath+".jpg");
                RwtShell.INSTANCE.WebBackcall(Guid, rst);
            }
        });
    }

    //上传视频缩略图
    private void uploadThumb(String path, String remote) {
        byte[] img=null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path); //视频文件绝对路径
            Bitmap bitmap = mmr.getFrameAtTime(); //取视频参考帧
            if (bitmap==null) return;
            float w=bitmap.getWidth(), h=bitmap.getHeight();
            // The width-to-height ratio keeps the aspect when one side is fixed at 600.
            float sc=w/h;
            //图片缩小
            if ((w>700 && h>100) || (h>700 && w>100)) {
                if (w>600) { w=600; h=600/sc; }
                if (h>600) { h=600; w=600*sc; }
                Bitmap bm=BitmapHelper.imageScale(bitmap, Math.round(w), Math.round(h));
                // The scaled bitmap is used only when it exists and is over 10 pixels wide;
                // otherwise the full frame is encoded.
                if (bm!=null && bm.getWidth()>10) bitmap=bm;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream(10000);
            // Encodes JPEG at quality 80; a failed compress leaves img null, so nothing is
            // uploaded.
            boolean okb=bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            if (okb) img = out.toByteArray();
            out.close(); if (img==null) return;
        }
        catch (IOException e) { e.printStackTrace(); return; }
        finally { releaseRetriever(mmr); }
        //上传阿里云
        if (img.length<10) return;
        // Uploaded with no callback, so a thumbnail failure never reaches the caller.
        Aliyun.INSTANCE.Upload(img, remote, "image/jpeg", null);
    }
}
//end class TuVideo
