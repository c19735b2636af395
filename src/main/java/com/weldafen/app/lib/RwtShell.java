/*
 * Bridges a WebView page and native Android features. The page sends strings shaped like
 * /$/name?guid#json to ExecShell, which URL-decodes and splits them with parse and then dispatches
 * on the lowercased name to a handler. Each handler answers through WebBackcall, which runs
 * $$App.$backcall(guid, data) on the UI thread. Handlers that start another activity store a
 * callback under a request code in Rstbacks, and Rstcall later runs it with the result. Calls from
 * native code into the page go through WebExec, which stores a callback under a negative id; the
 * page's _shlbkcall message with that id resolves it. All state sits in the single INSTANCE and
 * its maps and counters.
 */
package com.weldafen.app.lib;

import android.app.Activity;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.weldafen.app.MainActivity;
import com.weldafen.app.R;
import com.weldafen.app.getui.Getui;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Singleton: the constructor is private, so INSTANCE is the only object, and its maps and counters
 * are shared by every caller.
 */
public final class RwtShell {
    public static final RwtShell INSTANCE = new RwtShell();

    /**
     * JavaScript that defines window.$$Shell as a table of supported function names, with DeVER as
     * the version number. Each name, once lowercased, matches a case in ExecShell's switch. The
     * internal _shlbkcall case is not listed here.
     */
    public static final String DefineJS = "window.$$Shell={"
            + "DeVER:171026,"                                                   // 版本号
            + "Gps:1,"
            + "Map:1,"
            + "NetState:1,"
            + "PushID:1,"
            + "GetRow:1,GetRows:1,SetRow:1,SetRows:1,RemoveRow:1,RemoveRows:1,ClearDB:1,"
            + "ClearCache:1,"
            + "SelImg:1,"
            + "SelImgs:1,"
            + "CameraImg:1,"
            + "SaveImgB64:1,"
            + "UpOss:1,"
            + "MakeVideo:1,"
            + "OpenLink:1,"                                                     // 本地打开链接
            + "OpenBrowser:1,"                                                  // 调用浏览器打开
            + "DialPhone:1,"
            + "DialID:1,"
            + "Std:1,"
            + "Vibrate:1,"
            + "Dudu:1,"
            + "SendNotify:1,"
            + "Alipay:1,"
            + "Copy2Clip:1,"

            + "IMStart:1,"
            + "IMSendMsg:1,"
            + "IMLogout:1,"

            + "RcodStart:1," //开启录音
            + "RcodCancel:1," //取消录音
            + "RcodFinish:1," //完成录音

            + "IFlyStartListen:1," //开启讯飞录音识别
            + "IFlyFinishListen:1," //完成讯飞录音识别
            + "IFlyCancelListen:1," //取消讯飞录音识别

            + "ShareSNS:1,"                                                     // 分享
            + "AuthSNS:1,"                                                      // 转向授权并分享
            + "UnAuthSNS:1"                                                     // 取消授权

            + "}";

    /**
     * Per-process cache of phone numbers keyed by user id, filled only by FetchPhone after a
     * successful lookup. Entries never expire.
     */
    private final HashMap<Integer, String> Phones = new HashMap<>(100);
    /**
     * One shared Gson parser, used by parse to turn the text after '#' into a JsonElement.
     */
    private JsonParser JsParser = new JsonParser();

    /**
     * Vibration pattern in milliseconds for Vibrator.vibrate: wait 10, vibrate 200, wait 300,
     * vibrate 200.
     */
    private long[] VibrateTimes = new long[]{10, 200, 300, 200};
    /**
     * Created on the first Dudu call. soundID0 and soundID1 are two loads of the same sound, and
     * soundIdx switches between them on each play.
     */
    private SoundPool soundPool = null;
    private int soundID0 = 0;
    private int soundID1 = 0;
    private int soundIdx = 0;

    /**
     * Next request code for startActivityForResult. It counts up from 10000000, which keeps it
     * above the 1000000 floor that Rstcall checks.
     */
    private int Rstid = 10000000;
    private HashMap<Integer, Action<RstActionParam>> Rstbacks = new HashMap<>(100);

    /**
     * Next id for a native-to-page callback. It counts down from -1000, so these ids never collide
     * with page callback ids, which are 1000 or more.
     */
    private int Guid = -1000;
    private HashMap<Integer, Action<Json>> Callbacks = new HashMap<>(100);

    /**
     * 私有构造器--单件
     */
    private RwtShell() {
        // Nothing
    }

    /**
     * 应用隐藏，pause回调
     */
    public void OnPause() {
        // Sets the page flag only when window.$$ exists, so a page that has not loaded its script
        // sees no error. OnResume clears the same flag.
        WebJs("if(window.$$)window.$$.AppHiding=true");
    }

    /**
     * 应用显现，resume回调
     */
    public void OnResume() {
        WebJs("if(window.$$)window.$$.AppHiding=false");
    }

    //##############################################################################################

    /**
     * 查询电话
     */
    private String FetchPhone(int userid) {
        // Ids below 10000 are rejected without a network call. A cached number of 5 or more
        // characters is returned directly.
        if (userid < 10000) {
            return null;
        }

        String phone = Phones.get(userid);
        if (phone != null && phone.length() >= 5) {
            return phone;
        }

        // The token is the hex MD5 of "userid/<fixed text>/yyMMddHHmm/" with the time in GMT, so
        // the token changes every minute. The same Date is reused for the t parameter, so both
        // values describe one instant.
        Date now = new Date();
        SimpleDateFormat format0 = new SimpleDateFormat("yyMMddHHmm");
        format0.setTimeZone(TimeZone.getTimeZone("GMT"));
        String text = userid + "/SECRET_SALT_PLACEHOLDER/" + format0.format(now) + "/";

        String token;
        try {
            byte[] bytes = text.getBytes("ASCII");
            MessageDigest md = MessageDigest.getInstance("md5");
            byte[] bets = md.digest(bytes);
            token = Conv.ToHexString(bets);
        } catch (Exception e) {
            Log.e("FetchPhone", "Fail", e);
            return null;
        }

        // Full GMT time sent as t. URL encoding turns the space into '+' and each ':' into %3A. If
        // encoding fails, the raw text is sent.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        format1.setTimeZone(TimeZone.getTimeZone("GMT"));
        String time = format1.format(now);
        try {
            time = URLEncoder.encode(time, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A reply is accepted only if it is at least 3 characters, parses as JSON, has a true
        // success field and has a mob of 5 or more characters. Any other reply returns null and is
        // not cached.
        text = Utils.HttpGet("http://vis.app.example/s/moa?s=" + userid + "&c=" + token
                + "&t=" + time, 0, null);
        if (text == null || text.length() < 3) {
            return null;
        }

        Json rst = Json.Parse(text);
        if (rst == null) {
            return null;
        }
        if (!rst.GetChild("success").ToBool()) {
            return null;
        }
        phone = rst.GetChild("mob").ToStr();
        if (phone == null || phone.length() < 5) {
            return null;
        }

        // Only numbers that passed every check are cached, so a failed lookup is retried on the
        // next call.
        Phones.put(userid, phone);
        return phone;
    }

    //##############################################################################################

    /**
     * 脚本回调
     *
     * @param guid 回调号
     * @param rst  回调数据
     */
    public void WebBackcall(final int guid, final JsonElement rst) {
        // Ids below 1000 are never sent back. This covers a guid that failed to parse and stayed
        // 0, and the negative ids used by WebExec.
        if (guid < 1000 || MainActivity.RWeb == null) {
            return;
        }

        final StringBuilder js = new StringBuilder(300);
        js.append("if($$App)$$App.$backcall(");
        js.append(guid);
        // With no data, the call becomes $$App.$backcall(1234). Otherwise the JSON text is added
        // as a second argument, for example $$App.$backcall(1234,true).
        if (rst == null) {
            // Nothing
        } else if (rst != null) {
            js.append(",");
            js.append(rst.toString());
        }
        js.append(")");

        // The WebView can be driven only on the UI thread. evaluateJavascript exists from API 19;
        // older versions run the script through a javascript: URL.
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 19) {
                    MainActivity.RWeb.evaluateJavascript(js.toString(), null);
                } else {
                    MainActivity.RWeb.loadUrl("javascript:" + js.toString());
                }
            }
        });
    }

    //##############################################################################################

    private class AUri {
        /**
         * Result of parse. Guid stays 0 if the number cannot be read. Parames stays Json.Null when
         * no JSON follows '#'.
         */
        public String Func = null;
        public int Guid = 0;
        public Json Parames = Json.Null;

        public AUri(String func) {
            Func = func;
        }
    }

    /**
     * 解析调用格式
     * 格式：/$/函数名?回调号#参数JSON
     */
    private AUri parse(String uri) {
        String s;
        try {
            s = URLDecoder.decode(uri, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        // The whole string is URL-decoded first, which also turns every '+' into a space. Example:
        // /$/GetRow?1234#{"tb":"u","id":"5"} gives Func "getrow", Guid 1234 and Parames
        // {"tb":"u","id":"5"}.
        int from = 0, to = 0;
        int LEN = s.length();
        // Strings shorter than 10 characters cannot hold the marker, a name, '?', a number and
        // '#', so they are dropped without a reply.
        if (LEN < 10) {
            return null;
        }

        from = s.indexOf("/$/");

        // The name must be at least one character between /$/ and '?'. The guid must be at least
        // one character between '?' and '#'. Otherwise null is returned and no reply is sent.
        to = s.indexOf('?', from + 3);
        if (to <= from + 3) {
            return null;
        }

        // Trimming and lowercasing make the dispatch case-insensitive, so "GetRow" and "getrow"
        // reach the same handler.
        String func = s.substring(from + 3, to).trim().toLowerCase();
        from = to + 1;
        to = s.indexOf('#', from);
        if (to <= from) {
            return null;
        }

        AUri au = new AUri(func);

        // A guid that does not parse is only logged. The call still runs, but its reply is dropped
        // by WebBackcall because 0 is below 1000.
        String guid0 = s.substring(from, to);
        try {
            au.Guid = Integer.parseInt(guid0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Nothing after '#' means no parameters. Parames keeps Json.Null and handlers read their
        // fields from that.
        if (to + 1 >= LEN) {
            return au;
        }

        String elem0 = s.substring(to + 1);
        try {
            // Bad JSON is only logged, so the function still runs with Json.Null as its
            // parameters.
            JsonElement ja = JsParser.parse(elem0);
            if (ja != null) {
                au.Parames = new Json(ja);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return au;
    }

    /**
     * 执行调用格式
     * 格式：/$/函数名?回调号#参数JSON
     *
     * @param uri 调用串
     */
    public void ExecShell(String uri) {
        // Null input, or a string that parse rejects, ends here without a reply, because no guid
        // is known yet.
        if (uri == null) {
            return;
        }
        AUri au = parse(uri);
        if (au == null) {
            return;
        }
        // A name shorter than 2 characters is answered with an empty reply so that the page's
        // callback is not left waiting.
        if (au.Func == null || au.Func.length() < 2) {
            WebBackcall(au.Guid, null);
            return;
        }

        int guid = au.Guid;
        Json parames = au.Parames;

        // Handlers run on the calling thread. Those that touch views or start activities post that
        // work to the UI thread themselves. Several cases, such as setrow, vibrate and openlink,
        // never reply.
        switch (au.Func) {
            case "gps":
                Gps1(parames);
                break;
            case "map":
                Map(parames, guid);
                break;
            case "netstate":
                NetState1(parames, guid);
                break;
            case "pushid":
                PushID(guid);
                break;
            case "getrow":
                GetRow(parames, guid);
                break;
            case "getrows":
                GetRows(parames, guid);
                break;
            case "setrow":
                SetRow(parames);
                break;
            case "setrows":
                SetRows(parames);
                break;
            case "removerow":
                RemoveRow(parames);
                break;
            case "removerows":
                RemoveRows(parames);
                break;
            case "cleardb":
                ClearDB(parames);
                break;
            case "clearcache":
                ClearCache(guid);
                break;
            case "vibrate":
                Vibrate();
                break;
            case "dudu":
                Dudu(parames);
                break;
            case "sendnotify":
                SendNotify(parames);
                break;
            case "selimg":
                SelImg(guid);
                break;
            case "selimgs":
                SelImgs(guid);
                break;
            case "cameraimg":
                CameraImg(guid);
                break;
            case "makevideo":
                MakeVideo(guid);
                break;
            case "saveimgb64":
                SaveImgB64(parames, guid);
                break;
            case "uposs":
                UpOss(parames, guid);
                break;
            case "dialphone":
                DialPhone(parames);
                break;
            case "openlink":
                OpenLink(parames);
                break;
            case "openbrowser":
                OpenBrowser(parames);
                break;
            case "dialid":
                DialID(parames);
                break;
            case "std":
                Std(parames);
                break;
            case "alipay":
                Alipay1(parames, guid);
                break;
            case "copy2clip":
                Copy2Clip(parames, guid);
                break;
            case "sharesns":
                ShareSNS(parames, guid);
                break;

            case "imstart":
                IMStart(parames);
                break;
            case "imsendmsg":
                IMSendMsg(parames, guid);
                break;
            case "imlogout":
                IMLogout();
                break;

            case "rcodstart":
                Recor.INSTANCE.ShellStart(parames);
                break;

            case "rcodcancel":
                Recor.INSTANCE.Cancel();
                break;

            case "rcodfinish":
                Recor.INSTANCE.Finish();
                break;

            case "iflystartlisten":
                IFly.INSTANCE.StartListen(parames);
                break;

            case "iflyfinishlisten":
                IFly.INSTANCE.FinishListen();
                break;

            case "iflycancellisten":
                IFly.INSTANCE.CancelListen();
                break;

            case "authsns":
                AuthSNS(parames, guid);
                break;
            case "unauthsns":
                UnAuthSNS(parames, guid);
                break;
            // The page reports the result of a WebExec call here, with the negative id it was
            // given as the guid.
            case "_shlbkcall":
                ShellBackcall(parames, guid);
                break;

            // Unknown names get an empty reply, so the page can tell that a function is not
            // supported.
            default:
                WebBackcall(guid, null);
        }
    }

    //##############################################################################################

    /**
     * 获得GPS
     */
    private void Gps1(Json parames) {
        // Only passes the refresh flag on. The position is not returned through this guid.
        boolean refresh = parames.GetChild("refresh").ToBool();
        Baidu.INSTANCE.GetGps(refresh);
    }

    //##############################################################################################

    /**
     * 显示地图
     */
    private void Map(Json parames, final int guid) {
        double lat = parames.GetChild("lat").ToDouble();
        double lng = parames.GetChild("lng").ToDouble();
        // Both coordinates must be greater than zero. A missing or zero value, and any negative
        // latitude or longitude, answers false without opening anything.
        if (lat <= 0 || lng <= 0) {
            WebBackcall(guid, Json.False);
            return;
        }

        final StringBuilder sb = new StringBuilder(150);
        // Example: lat 30.5, lng 120.2, label "West Lake" gives
        // ...destination=latlng:30.5,120.2|name:West+Lake. The label is URL-encoded, so its space
        // becomes '+'.
        sb.append("baidumap://map/direction?destination=latlng:");
        sb.append(lat);
        sb.append(",");
        sb.append(lng);

        String label = parames.GetChild("label").ToStr();
        if (label != null && label.length() > 0) {
            sb.append("|name:");
            try {
                label = URLEncoder.encode(label.trim(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append(label);
        }

        final Uri uri = Uri.parse(sb.toString());

        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent inet = new Intent();
                inet.setData(uri);
                // Answers false when no installed activity handles the URI, so startActivity is
                // reached only when a handler exists. The answer comes from the UI thread after
                // the activity starts.
                List<ResolveInfo> list
                        = MainActivity.INSTANCE.getPackageManager().queryIntentActivities(inet, 0);
                if (list == null || list.size() < 1) {
                    WebBackcall(guid, Json.False);
                } else {
                    MainActivity.INSTANCE.startActivity(inet);
                    WebBackcall(guid, Json.True);
                }
            }
        });
    }

    private void Map1(Json parames, final int guid) {
        double lat = parames.GetChild("lat").ToDouble();
        double lng = parames.GetChild("lng").ToDouble();
        if (lat <= 0 || lng <= 0) {
            WebBackcall(guid, Json.False);
            return;
        }

        String label = parames.GetChild("label").ToStr();
        if (label != null && label.length() > 0) {
            label = "(" + label.trim() + ")";
        }

        // Builds a geo: query with the label in parentheses, for example
        // geo:0,0?q=30.5,120.2(Home), sent as ACTION_VIEW and checked for a handler the same way
        // as in Map.
        final Uri uri = Uri.parse("geo:0,0?q=" + lat + "," + lng + label);

        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent inet = new Intent(Intent.ACTION_VIEW, uri);
                List<ResolveInfo> list
                        = MainActivity.INSTANCE.getPackageManager().queryIntentActivities(inet, 0);
                if (list == null || list.size() < 1) {
                    WebBackcall(guid, Json.False);
                } else {
                    MainActivity.INSTANCE.startActivity(inet);
                    WebBackcall(guid, Json.True);
                }
            }
        });
    }

    //##############################################################################################

    /**
     * 网络状态
     */
    private void NetState1(Json parames, int guid) {
        // Replies with the integer returned by NetState.INSTANCE.State() as a JSON number.
        int state = NetState.INSTANCE.State();
        JsonPrimitive parms = new JsonPrimitive(state);
        WebBackcall(guid, parms);
    }

    //##############################################################################################

    /**
     * 获取 pushid
     */
    private void PushID(int guid) {
        // Replies at once if an id is already known. Otherwise it polls for one before replying.
        String cid = Getui.INSTANCE.GetCid();
        if (cid != null && cid.length() > 0) {
            WebBackcall(guid, new JsonPrimitive(cid));
            return;
        }
        // Waits n*500 ms on each of 20 passes (500, 1000, ..., 10000 ms), about 105 seconds in
        // all, on the calling thread. If no id appears, it replies with no data.
        int n = 0;
        while (n++ < 20) {
            try {
                Thread.sleep(n * 500);
            } catch (Exception e) {
                e.printStackTrace();
            }
            cid = Getui.INSTANCE.GetCid();
            if (cid != null && cid.length() > 0) {
                WebBackcall(guid, new JsonPrimitive(cid));
                return;
            }
        }
        WebBackcall(guid, null);
    }

    //##############################################################################################

    /**
     * 获取单条缓存记录
     */
    private void GetRow(Json parames, int guid) {
        // Table name and id are both required. Without either, the reply carries no data.
        String tb = parames.GetChild("tb").ToStr();
        if (tb == null || tb.length() < 1) {
            WebBackcall(guid, null);
            return;
        }

        String id = parames.GetChild("id").ToStr();
        if (id == null || id.length() < 1) {
            WebBackcall(guid, null);
            return;
        }

        // The stored value is returned as-is. When CacheDB gives null, the reply has no data, the
        // same as a missing record.
        JsonElement rst = CacheDB.INSTANCE.Get(tb, id);
        WebBackcall(guid, rst);
    }

    /**
     * 获取多条缓存记录
     */
    private void GetRows(Json parames, int guid) {
        String tb = parames.GetChild("tb").ToStr();
        if (tb == null || tb.length() < 1) {
            WebBackcall(guid, null);
            return;
        }

        // ids must be a non-empty JSON array. The array of results from CacheDB is sent back
        // unchanged.
        JsonArray ids = parames.GetChild("ids").ToJsonArr();
        if (ids == null || ids.size() < 1) {
            WebBackcall(guid, null);
            return;
        }

        JsonArray rst = CacheDB.INSTANCE.Gets(tb, ids);
        WebBackcall(guid, rst);
    }

    /**
     * 保存单条缓存记录
     */
    private void SetRow(Json parames) {
        // Never replies, even on success. Missing tb, id or val silently does nothing.
        String tb = parames.GetChild("tb").ToStr();
        if (tb == null || tb.length() < 1) {
            return;
        }

        String id = parames.GetChild("id").ToStr();
        if (id == null || id.length() < 1) {
            return;
        }

        JsonElement val = parames.GetChild("val").ToJsonElem();
        if (val == null) {
            return;
        }

        // minute is passed through unchanged. When absent, it is whatever ToInt gives for a
        // missing field.
        int minute = parames.GetChild("minute").ToInt();
        CacheDB.INSTANCE.Set(tb, id, val, minute);
    }

    /**
     * 保存多条缓存记录
     */
    private void SetRows(Json parames) {
        String tb = parames.GetChild("tb").ToStr();
        if (tb == null || tb.length() < 1) {
            return;
        }

        JsonArray ids = parames.GetChild("ids").ToJsonArr();
        if (ids == null || ids.size() < 1) {
            return;
        }

        // ids and vals are passed as two separate arrays. Their lengths are not compared here.
        JsonArray vals = parames.GetChild("vals").ToJsonArr();
        if (vals == null || vals.size() < 1) {
            return;
        }

        int minute = parames.GetChild("minute").ToInt();
        CacheDB.INSTANCE.Sets(tb, ids, vals, minute);
    }

    /**
     * 删除单条缓存记录
     */
    private void RemoveRow(Json parames) {
        String tb = parames.GetChild("tb").ToStr();
        if (tb == null || tb.length() < 1) {
            return;
        }

        String id = parames.GetChild("id").ToStr();
        if (id == null || id.length() < 1) {
            return;
        }

        // Needs both tb and id. There is no reply.
        CacheDB.INSTANCE.Remove(tb, id);
    }

    /**
     * 删除多条缓存记录
     */
    private void RemoveRows(Json parames) {
        String tb = parames.GetChild("tb").ToStr();
        if (tb == null || tb.length() < 1) {
            return;
        }

        JsonArray ids = parames.GetChild("ids").ToJsonArr();
        if (ids == null || ids.size() < 1) {
            return;
        }

        // Removes the listed ids from one table. An empty or missing ids array does nothing.
        CacheDB.INSTANCE.Removes(tb, ids);
    }

    /**
     * 清空表缓存
     */
    private void ClearDB(Json parames) {
        String tb = parames.GetChild("tb").ToStr();
        if (tb == null || tb.length() < 1) {
            return;
        }
        // The name "**" clears the whole cache through Clear. Any other name empties only that
        // table.
        if ("**".equals(tb)) {
            CacheDB.INSTANCE.Clear();
        } else {
            CacheDB.INSTANCE.Empty(tb);
        }
    }

    //##############################################################################################

    /**
     * 清除缓存
     */
    public void ClearCache(final int guid) {
        // The WebView cache is cleared later on the UI thread. The temp folder and CacheDB are
        // cleared right away, and true is sent without waiting for the WebView step.
        if (MainActivity.RWeb != null) {
            MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.RWeb.clearCache(true);
                }
            });
        }
        Utils.ClearTempDir();
        CacheDB.INSTANCE.Clear();
        WebBackcall(guid, Json.True);
        return;
    }

    //##############################################################################################

    /**
     * 触发震动
     */
    public void Vibrate() {
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Repeat index -1 plays the pattern once, so one call gives the two pulses in
                // VibrateTimes.
                Vibrator man = (Vibrator) MainActivity.INSTANCE.getSystemService(Service.VIBRATOR_SERVICE);
                man.vibrate(VibrateTimes, -1);
            }
        });
    }

    //##############################################################################################

    /**
     * 播放声音，触发震动
     */
    public void Dudu(boolean vibrate) {
        // The pool is built once. Lollipop and later use SoundPool.Builder; older versions use the
        // old constructor with one stream on the music channel.
        if (soundPool == null) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    SoundPool.Builder bd = new SoundPool.Builder();
                    soundPool = bd.build();
                } else {
                    soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
                }
                // The same sound is loaded twice so that each play can use the other copy of the
                // sample.
                soundID0 = soundPool.load(MainActivity.INSTANCE, R.raw.dudu, 1);
                soundID1 = soundPool.load(MainActivity.INSTANCE, R.raw.dudu, 1);
            } catch (Exception e) {
                Log.e("Dudu", "soundPool", e);
            }
        }
        // Switches between the two loaded ids. Before any play soundIdx is 0, so the first play
        // uses soundID0 unless that id is also 0.
        if (soundIdx == soundID0) {
            soundIdx = soundID1;
        } else {
            soundIdx = soundID0;
        }
        // Priority 9, loop 0 (play once) and rate 1 (normal speed).
        soundPool.play(soundIdx, 50, 50, 9, 0, 1);
        if (vibrate) {
            Vibrate();
        }
    }

    private void Dudu(Json parames) {
        // Reads the vibrate flag from the page's parameters and passes it on.
        boolean vibrate = parames.GetChild("vibrate").ToBool();
        Dudu(vibrate);
    }

    //##############################################################################################

    private void SendNotify(Json parames) {
        if (parames == null) {
            return;
        }

        // Only text is required. title, cata, icon and page are passed to MainActivity.ShowNotify
        // as read, even when missing.
        String text = parames.GetChild("text").ToStr();
        if (text == null || text.length() < 1) {
            return;
        }

        String title = parames.GetChild("title").ToStr();
        int cata = parames.GetChild("cata").ToInt();
        String icon = parames.GetChild("icon").ToStr();
        String page = parames.GetChild("page").ToStr();

        MainActivity.INSTANCE.ShowNotify(text, cata, title, icon, page);
    }

    //##############################################################################################

    private void SelImg(final int guid) {
        // The callback is stored before the picker starts so that its request code is already
        // mapped when the result arrives. Cancel, a missing Intent or a missing URI each reply
        // with no data.
        int rstid = this.addRstback(new Action<RstActionParam>() {
            @Override
            public void run(RstActionParam parm) {
                if (parm == null || parm.Result != Activity.RESULT_OK) {
                    WebBackcall(guid, null);
                    return;
                }

                final Intent ine = parm.Inet;
                if (ine == null) {
                    WebBackcall(guid, null);
                    return;
                }
                final Uri uri = ine.getData();
                if (uri == null) {
                    WebBackcall(guid, null);
                    return;
                }

                String url = null;
                // For a content URI whose last path segment is itself an absolute path, that path
                // is used. Any other URI is kept whole. Example: a last segment of /storage/a.jpg
                // gives /@/storage/a.jpg.
                if ("content".equalsIgnoreCase(uri.getScheme())) {
                    String p = uri.getLastPathSegment();
                    if (p != null && p.length() > 0 && p.charAt(0) == '/') {
                        url = p;
                    }
                }
                if (url == null) {
                    url = uri.toString();
                }

                if (url == null || url.length() < 1) {
                    WebBackcall(guid, null);
                    return;
                }
                JsonObject rst = new JsonObject();
                rst.addProperty("success", true);
                // The "/@" prefix marks a local reference. UpOss strips it again before reading
                // the file.
                rst.addProperty("url", "/@" + url);
                WebBackcall(guid, rst);
            }
        });

        // Asks for an openable image. EXTRA_LOCAL_ONLY limits the choice to files already on the
        // device.
        final Intent inet = new Intent(Intent.ACTION_GET_CONTENT);
        inet.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        inet.addCategory(Intent.CATEGORY_OPENABLE);
        inet.putExtra(Intent.EXTRA_LOCAL_ONLY, true);       // 仅显示手机上的文件，跳过驱动挂载的文件
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.INSTANCE.startActivityForResult(inet, rstid);
            }
        });
    }

    private void CameraImg(final int guid) {
        // The camera writes to a temp URI made first. If none can be made, the page gets an empty
        // reply and a short toast is shown.
        final Uri tmpuri = Utils.TempCameraUri();
        if (tmpuri == null) {
            WebBackcall(guid, null);
            Toast.makeText(MainActivity.INSTANCE, "拍照失败", Toast.LENGTH_SHORT).show();
            return;
        }

        // Only the result code is checked. The photo is expected at tmpuri, so the returned Intent
        // is not read.
        int rstid = this.addRstback(new Action<RstActionParam>() {
            @Override
            public void run(RstActionParam parm) {
                if (parm == null) {
                    WebBackcall(guid, null);
                    return;
                }
                if (parm.Result != Activity.RESULT_OK) {
                    WebBackcall(guid, null);
                    return;
                }

                JsonObject rst = new JsonObject();
                rst.addProperty("success", true);
                // Replies with the temp file's path behind the "/@" prefix, for example
                // /@/…/tmp.jpg.
                rst.addProperty("url", "/@" + tmpuri.getPath());
                WebBackcall(guid, rst);
            }
        });

        final Intent inet = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // EXTRA_OUTPUT makes the camera save the full image to tmpuri.
        inet.putExtra(MediaStore.EXTRA_OUTPUT, tmpuri);
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.INSTANCE.startActivityForResult(inet, rstid);
            }
        });
    }

    /**
     * 选择多张照片返回
     */
    private void SelImgs(final int guid) {
        // Multiple picks arrive as ClipData, which is read only on API 16 and up. A single pick
        // arrives as the Intent's data URI.
        int rstid = this.addRstback(new Action<RstActionParam>() {
            @Override
            public void run(RstActionParam parm) {
                if (parm == null || parm.Result != Activity.RESULT_OK) {
                    WebBackcall(guid, null);
                    return;
                }

                final Intent ine = parm.Inet;
                if (ine == null) {
                    WebBackcall(guid, null);
                    return;
                }

                ClipData cd = null;
                int len = 0;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    cd = ine.getClipData();
                    if (cd != null) {
                        len = cd.getItemCount();
                    }
                }

                // urls is added to the reply at once and filled in place, so each path below
                // appears in the JSON that is sent.
                JsonObject rst = new JsonObject();
                JsonArray urls = new JsonArray(len + 1);
                rst.add("urls", urls);

                // No clip items: falls back to the single data URI, handled the same way as in
                // SelImg, and replies with a one-element urls array.
                if (len < 1) {
                    final Uri uri = ine.getData();
                    if (uri == null) {
                        WebBackcall(guid, null);
                        return;
                    }

                    String url = null;
                    if ("content".equalsIgnoreCase(uri.getScheme())) {
                        String p = uri.getLastPathSegment();
                        if (p != null && p.length() > 0 && p.charAt(0) == '/') {
                            url = p;
                        }
                    }
                    if (url == null) {
                        url = uri.toString();
                    }

                    if (url == null || url.length() < 1) {
                        WebBackcall(guid, null);
                        return;
                    }

                    rst.addProperty("success", true);
                    urls.add("/@" + url);
                    WebBackcall(guid, rst);
                    return;
                }

                // URIs that are missing or empty are skipped instead of failing the whole pick.
                for (int i = 0; i < len; i++) {
                    Uri uri = cd.getItemAt(i).getUri();
                    if (uri == null) {
                        continue;
                    }

                    String ur = null;
                    if ("content".equalsIgnoreCase(uri.getScheme())) {
                        String p = uri.getLastPathSegment();
                        if (p != null && p.length() > 0 && p.charAt(0) == '/') {
                            ur = p;
                        }
                    }
                    if (ur == null) {
                        ur = uri.toString();
                    }

                    if (ur == null || ur.length() < 1) {
                        continue;
                    }
                    urls.add("/@" + ur);
                }

                // success is set only when at least one path was collected. Otherwise the reply is
                // {"urls":[]} without success.
                if (urls.size() > 0) {
                    rst.addProperty("success", true);
                }
                WebBackcall(guid, rst);
            }
        });

        final Intent inet = new Intent(Intent.ACTION_GET_CONTENT);
        inet.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        inet.addCategory(Intent.CATEGORY_OPENABLE);
        inet.putExtra(Intent.EXTRA_LOCAL_ONLY, true);       // 仅显示手机上的文件，跳过驱动挂载的文件
        inet.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        // Wraps the request in a chooser titled for image selection and sets EXTRA_ALLOW_MULTIPLE
        // on both Intents.
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_TITLE, "选择图片");
        chooser.putExtra(Intent.EXTRA_INTENT, inet);
        chooser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.INSTANCE.startActivityForResult(chooser, rstid);
            }
        });
    }

    //##############################################################################################

    /**
     * 制作视频
     */
    private void MakeVideo(final int guid) {
        // Passes the guid on, so any reply for this call comes from TuVideo.
        TuVideo.INSTANCE.Record(guid);
    }

    //##############################################################################################

    /**
     * 保存Base64文件为图片
     */
    private void SaveImgB64(Json parames, int guid) {
        // Requires at least 10 characters of Base64 and at least 10 decoded bytes. Otherwise the
        // reply has no data.
        String b64 = parames.GetChild("b64").ToStr();
        if (b64 == null || b64.length() < 10) {
            WebBackcall(guid, null);
            return;
        }

        String title = parames.GetChild("title").ToStr();
        String path;

        try {
            // parse URL-decodes the whole call, which turns each '+' into a space. Replacing
            // whitespace with '+' puts the Base64 text back before decoding.
            byte[] bts = Base64.decode(b64.replaceAll("\\s", "+"), Base64.DEFAULT);
            if (bts == null || bts.length < 10) {
                WebBackcall(guid, null);
                return;
            }

            // A missing title uses the default text. A given title is trimmed. The title names the
            // temp file and the gallery entry.
            if (title == null || title.length() < 1) {
                title = "晨星";
            } else {
                title = title.trim();
            }

            // The bytes are always written to a .jpg temp file, whatever image format they hold.
            // The stream is closed in finally even if the write fails.
            File file = Utils.TempAutoFile(title, "jpg", null);
            FileOutputStream fs = new FileOutputStream(file);
            try {
                fs.write(bts);
                fs.flush();
            } finally {
                fs.close();
            }
            path = file.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            WebBackcall(guid, null);
            return;
        }

        // The page is told true once the file is saved. The later gallery insert and media scan
        // can fail without changing that answer; failures are only logged.
        WebBackcall(guid, Json.True);

        try {
            MediaStore.Images.Media.insertImage(MainActivity.INSTANCE
                    .getContentResolver(), path, title, null);
            MainActivity.INSTANCE.sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + path)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //##############################################################################################

    /**
     * 文件上传OSS云
     */
    private void UpOss(Json parames, final int guid) {
        // local is required. A leading "/@", as produced by SelImg, SelImgs and CameraImg, is
        // removed, and the rest must be an absolute path to an existing file.
        final String ori = parames.GetChild("local").ToStr("").trim();
        String local = ori;
        if (local == null || local.length() < 1) {
            Log.e("UpOss", "无local");
            WebBackcall(guid, null);
            return;
        }
        if (local.substring(0, 2).equalsIgnoreCase("/@")) {
            local = local.substring(2);
        }
        if (local.charAt(0) != '/'){
            Log.e("UpOss", "local无效");
            WebBackcall(guid, null);
            return;
        }

        File file = new File(local);
        if (!file.exists()) {
            Log.e("UpOss", "local不存在");
            WebBackcall(guid, null);
            return;
        }

        String sub = parames.GetChild("sub").ToStr("").trim();
        String ext = parames.GetChild("ext").ToStr("").trim();
        String mime = parames.GetChild("mime").ToStr("").trim();

        // sub, ext and mime default to empty strings. The upload result arrives through the
        // callback, with a success flag first and the remote name second.
        Aliyun.INSTANCE.Upload(local, sub, null, ext, mime, new Action2<Boolean, String>() {
            @Override
            public void run(Boolean parm1, String parm2) {
                if (!parm1) {
                    Log.e("UpOss", "上传失败");
                    WebBackcall(guid, null);
                    return;
                }
                JsonObject rst = new JsonObject();
                rst.addProperty("success", true);
                // local is echoed exactly as the page sent it, prefix included, so the page can
                // match the reply to its request.
                rst.addProperty("local", ori);
                rst.addProperty("remote", parm2);
                WebBackcall(guid, rst);
            }
        });
    }

    //##############################################################################################

    /**
     * 本地打开链接
     */
    private void OpenLink(Json parames) {
        // The url is passed on without checks, even when missing.
        String url = parames.GetChild("url").ToStr();
        MainActivity.INSTANCE.OpenLinkView(url);
    }

    //##############################################################################################

    /**
     * 调用浏览器打开
     */
    private void OpenBrowser(Json parames) {
        String url = parames.GetChild("url").ToStr();
        // URLs shorter than 4 characters are ignored, and no reply is ever sent.
        if (url == null || url.length() < 4) {
            return;
        }

        final Intent inet = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.INSTANCE.startActivity(inet);
            }
        });
    }

    //##############################################################################################

    /**
     * 电话启动
     */
    private void DialPhone(Json parames) {
        String phone = parames.GetChild("phone").ToStr();
        // Numbers shorter than 5 characters show a 3-second tip in the page instead of dialing.
        // Std still runs on both paths, so the statistic is recorded either way.
        if (phone == null || phone.length() < 5) {
            WebTips("号码无效", 3);
            Std(parames);
            return;
        }
        // ACTION_CALL starts the call directly, without the dialer confirmation that ACTION_DIAL
        // would show.
        final Intent inet = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MainActivity.INSTANCE.startActivity(inet);
            }
        });
        Std(parames);
    }

    /**
     * 电话启动
     */
    private void DialID(Json parames) {
        // The same "t" field is the user id here and, read as a string, the statistics target in
        // Std.
        int to = parames.GetChild("t").ToInt();

        // 查询电话
        final String phone = FetchPhone(to);
        // FetchPhone gives null for ids below 10000 and for failed lookups, and both cases show
        // the invalid-number tip.
        if (phone == null || phone.length() < 5) {
            WebTips("号码无效", 3);
            Std(parames);
            return;
        }

        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent inet = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                MainActivity.INSTANCE.startActivity(inet);
            }
        });
        Std(parames);
    }

    /**
     * 友盟统计资料：f源，t目的
     */
    private void Std(Json parames) {
        // A target "t" is required. The source "f" defaults to "0".
        String to = parames.GetChild("t").ToStr();
        if (to == null || to.length() < 1) {
            return;
        }
        // The file update happens only when the statistics call reports success.
        String from = parames.GetChild("f").ToStr("0");
        boolean done = Umeng.INSTANCE.Std(from, to);
        if (!done) {
            return;
        }

        // 记录app.tasks.txt
        String ext = Utils.ReadDocFile("app.tasks.txt");
        // Reads app.tasks.txt as a JSON object, starts from an empty object if it is not one, and
        // sets youmengcall to the current time in milliseconds. Example: {"a":1} becomes
        // {"a":1,"youmengcall":<ms>}.
        JsonObject rst = Json.Parse(ext).ToJsonObj();
        if (rst == null) {
            rst = new JsonObject();
        }
        rst.addProperty("youmengcall", new Date().getTime());
        Utils.WriteDocFile("app.tasks.txt", rst.toString());
    }

    //##############################################################################################

    /**
     * 支付宝支付
     */
    private void Alipay1(final Json parames, final int guid) {
        // Pay info of fewer than 10 characters is rejected with an empty reply.
        String payinfo = parames.GetChild("payinfo").ToStr();
        if (payinfo == null || payinfo.length() < 10) {
            WebBackcall(guid, null);
            return;
        }

        // PayTask.payV2 blocks until the payment screen closes, so it runs on a new thread rather
        // than the caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask pay = new PayTask(MainActivity.INSTANCE);
                Map<String, String> map = pay.payV2(payinfo, true);
                if (map == null) {
                    WebBackcall(guid, null);
                    return;
                }
                // The three result fields are packed into one string as
                // resultStatus={S};memo={M};result={R}. A missing key leaves its braces empty.
                StringBuilder rst = new StringBuilder(500);
                rst.append("resultStatus={");
                String status = map.get("resultStatus");
                if (status != null) {
                    rst.append(status);
                }
                rst.append("};memo={");
                String memo = map.get("memo");
                if (memo != null) {
                    rst.append(memo);
                }
                rst.append("};result={");
                String result = map.get("result");
                if (result != null) {
                    rst.append(result);
                }
                rst.append("}");

                // The packed text is sent as a JSON string, so the page must split it itself.
                WebBackcall(guid, new JsonPrimitive(rst.toString()));
            }
        }).start();
    }

    //##############################################################################################

    /**
     * 复制到剪贴板
     */
    private void Copy2Clip(Json parames, final int guid) {
        // Empty text is rejected. The clipboard is written on the UI thread with the label "text".
        final String txt = parames.GetChild("txt").ToStr();
        if (txt == null || txt.length() < 1) {
            WebBackcall(guid, null);
            return;
        }

        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any failure while reaching the clipboard service or setting the clip becomes
                    // an empty reply instead of an exception.
                    ClipboardManager man = (ClipboardManager) MainActivity.INSTANCE.getSystemService(Activity.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("text", txt);
                    man.setPrimaryClip(cd);
                    WebBackcall(guid, Json.True);
                } catch (Exception e) {
                    WebBackcall(guid, null);
                }
                return;
            }
        });
    }

    //##############################################################################################

    /**
     * 友盟分享
     */
    private void ShareSNS(final Json parames, final int guid) {
        // target must be 1 or more. The share content comes from the nested params object.
        int platform = parames.GetChild("target").ToInt();
        if (platform < 1) {
            WebBackcall(guid, null);
            return;
        }
        Json params = parames.GetChild("params");
        if (params == null) {
            WebBackcall(guid, null);
        } else {
            // text defaults to an empty string. url, image and title are passed as read, even if
            // missing. The integer given to the callback is sent back as the reply.
            Umeng.INSTANCE.Share(platform, params.GetChild("text").ToStr(""),
                    new Action<Integer>() {
                        @Override
                        public void run(Integer parm) {
                            WebBackcall(guid, new JsonPrimitive(parm));
                        }
                    },
                    params.GetChild("url").ToStr(),
                    params.GetChild("image").ToStr(),
                    params.GetChild("title").ToStr());
        }
    }

    //##############################################################################################

    /**
     * 授权并分享
     */
    private void AuthSNS(final Json parames, final int guid) {
        // Replies with the authorization result first, whatever it is. The follow-up share happens
        // only after that.
        final int platform = parames.GetChild("target").ToInt();
        if (platform < 1) {
            WebBackcall(guid, null);
            return;
        }

        Umeng.INSTANCE.Auth(platform, new Action<JsonElement>() {
            @Override
            public void run(JsonElement parm) {
                WebBackcall(guid, parm);

                if (parm == null || !parm.isJsonObject()) {
                    return;
                }
                // Sharing after authorization needs a JSON object result and non-empty
                // params.text. Otherwise it stops after the reply.
                Json params = parames.GetChild("params");
                if (params == null) {
                    return;
                }
                final String txt = params.GetChild("text").ToStr();
                if (txt == null || txt.length() < 1) {
                    return;
                }

                // This share's outcome is ignored, because the page has already had its one reply.
                // url and title fall back to fixed defaults.
                Umeng.INSTANCE.Share(platform, txt, new Action<Integer>() {
                    @Override
                    public void run(Integer parm) {
                        // Nothing
                    }
                }, params.GetChild("url").ToStr("http://m.app.example/"),
                        params.GetChild("image").ToStr(),
                        params.GetChild("title").ToStr("晨星"));
            }
        });
    }

    /**
     * 取消授权
     */
    private void UnAuthSNS(Json parames, final int guid) {
        // target must be 1 or more. The result object is passed back unchanged.
        int platform = parames.GetChild("target").ToInt();
        if (platform < 1) {
            WebBackcall(guid, null);
            return;
        }

        Umeng.INSTANCE.UnAuth(platform, new Action<JsonElement>() {
            @Override
            public void run(JsonElement parm) {
                if (parm == null) {
                    WebBackcall(guid, null);
                    return;
                }
                WebBackcall(guid, parm);
            }
        });
    }

    //##############################################################################################

    /**
     * 启动IM
     */
    private void IMStart(Json parames) {
        if (parames == null) {
            return;
        }
        // Only uid is required. sig, nick and face may be missing and are passed in the order uid,
        // nick, sig, face.
        String uid = parames.GetChild("uid").ToStr();
        if (uid == null || uid.length() < 1) {
            return;
        }
        String sig = parames.GetChild("sig").ToStr();
        String nick = parames.GetChild("nick").ToStr();
        String face = parames.GetChild("face").ToStr();
        Timc.INSTANCE.Start(uid, nick, sig, face);
    }

    /**
     * 发送消息
     */
    private void IMSendMsg(final Json parames, final int guid) {
        if (parames == null) {
            WebBackcall(guid, null);
            return;
        }
        // The guid is passed on, so the reply comes from the IM helper.
        Timc.INSTANCE.SendMsg(parames, guid);
    }

    /**
     * 登出IM
     */
    private void IMLogout() {
        // No reply is sent for logout.
        Timc.INSTANCE.Logout();
    }

    //##############################################################################################

    /**
     * 增加调用会话
     * 返回：参数rstid
     */
    private int addRstback(Action<RstActionParam> callback) {
        // Returns 0 for a null callback. Otherwise it stores the callback under the current Rstid
        // and advances it, so the first code is 10000000, then 10000001.
        if (callback == null) {
            return 0;
        }
        int rstid = Rstid++;
        Rstbacks.put(rstid, callback);

        return rstid;
    }

    /**
     * Carries the Intent returned by the started activity, which may be null, and its result code.
     */
    public final class RstActionParam {
        public Intent Inet;
        public int Result;

        public RstActionParam(Intent inet, int rst) {
            Inet = inet;
            Result = rst;
        }
    }

    /**
     * 本地调用返回
     */
    public void Rstcall(int rstid, int rst, Intent inet) {
        // Codes below 1000000 are ignored. The callback is removed before it runs, so a repeated
        // result for the same code finds nothing.
        if (rstid < 1000000) {
            return;
        }
        Action<RstActionParam> act = Rstbacks.remove(rstid);
        if (act != null) {
            act.run(new RstActionParam(inet, rst));
        }
    }

    //##############################################################################################

    /**
     * 注册回调，返回回调id
     */
    private int addCallback(Action<Json> callback) {
        // Returns 0 for a null callback. Otherwise it stores the callback under the current Guid
        // and moves it down, so the first id is -1000, then -1001.
        if (callback == null) {
            return 0;
        }
        int guid = Guid--;              // 前端默认回调>=1000
        Callbacks.put(guid, callback);

        return guid;
    }

    /**
     * 触发shell回调
     */
    private void ShellBackcall(Json parames, int guid) {
        // Only ids of -1000 or lower belong to WebExec. The stored callback is removed, so it runs
        // at most once, with the page's JSON.
        if (guid > -1000) {
            return;
        }
        Action<Json> act = Callbacks.remove(guid);
        if (act != null) {
            act.run(parames);
        }
    }

    //##############################################################################################

    /**
     * 执行一段JS
     */
    public void WebJs(final String js) {
        // Empty or null scripts, or no WebView, are ignored. Otherwise the script runs on the UI
        // thread like WebBackcall.
        if (MainActivity.RWeb == null || js == null || js.length() < 1) {
            return;
        }
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MainActivity.RWeb.evaluateJavascript(js, null);
                } else {
                    MainActivity.RWeb.loadUrl("javascript:" + js);
                }
            }
        });
    }

    /**
     * 执行并回调指定函数
     *
     * @param name     执行方法名：$$App.name(parames,guid)
     * @param parames  执行参数，可为null
     * @param callback 回调函数，可为null
     */
    public void WebExec(String name, JsonElement parames, Action<Json> callback) {
        // Without a WebView or name, the callback runs right away with null, so callers always get
        // exactly one answer on this path.
        if (MainActivity.RWeb == null || name == null || name.length() < 1) {
            if (callback != null) {
                callback.run(null);
            }
            return;
        }

        // A null callback yields id 0. The page then sees 0, and any _shlbkcall with 0 is ignored.
        int guid = this.addCallback(callback);

        // Example: Tips with {"mess":"x","second":3} and no callback gives
        // if($$App)$$App.Tips({"mess":"x","second":3},0).
        final StringBuilder jsb = new StringBuilder(300);
        jsb.append("if($$App)$$App.");
        jsb.append(name);
        jsb.append("(");
        if (parames == null) {
            jsb.append("null");
        } else {
            jsb.append(parames.toString());
        }
        jsb.append(",");
        jsb.append(guid);
        jsb.append(")");

        final String js = jsb.toString();

        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MainActivity.RWeb.evaluateJavascript(js, null);
                } else {
                    MainActivity.RWeb.loadUrl("javascript:" + js);
                }
            }
        });
    }

    //##############################################################################################

    /**
     * 执行并回调js返回
     */
    public void WebGoBack(Action<Json> callback) {
        // Asks the page to go back. The callback gets whatever the page returns through
        // _shlbkcall.
        WebExec("GoBack", null, callback);
    }

    /**
     * 执行并回调js提示消息
     */
    public void WebTips(String mess, int second) {
        if (mess == null || mess.length() < 1) {
            return;
        }
        // Empty messages are dropped. The message and its display time in seconds go to the page's
        // Tips with no callback.
        JsonObject param = new JsonObject();
        param.addProperty("mess", mess);
        param.addProperty("second", second);
        WebExec("Tips", param, null);
    }

    /**
     * 在无回调情况下执行js
     */
    public void WebIMExec(String name, JsonElement parames, String ext) {
        // Targets $$.IMShell instead of $$App, and no callback id is added. ext is appended as raw
        // script text, not as a quoted string: "1" gives OnMsg({...},1).
        if (MainActivity.RWeb == null || name == null || name.length() < 1) {
            return;
        }

        final StringBuilder jsb = new StringBuilder(300);
        jsb.append("if(window.$$&&$$.IMShell)$$.IMShell.");
        jsb.append(name);
        jsb.append("(");
        if (parames == null) {
            jsb.append("null");
        } else {
            jsb.append(parames.toString());
        }
        if (ext != null && ext.length() > 0) {
            jsb.append(",");
            jsb.append(ext);
        }
        jsb.append(")");

        final String js = jsb.toString();

        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    MainActivity.RWeb.evaluateJavascript(js, null);
                } else {
                    MainActivity.RWeb.loadUrl("javascript:" + js);
                }
            }
        });
    }
}
