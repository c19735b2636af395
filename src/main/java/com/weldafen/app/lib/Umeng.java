/*
 * Wraps the analytics SDK (MobclickAgent) and the social share SDK (UMShareAPI) behind the single
 * instance INSTANCE. InitStat and InitShare each configure their SDK once, guarded by a flag, and
 * OnResume/OnPause forward activity lifecycle events. Share, Auth and UnAuth map an integer
 * platform code to a SHARE_MEDIA value and switch to the UI thread of MainActivity.INSTANCE. They
 * then check that the matching client app is installed and start the SDK action, with a listener
 * that turns its callbacks into a result passed to the caller's Action. OnActivityResult hands
 * activity results on to UMShareAPI.
 */
package com.weldafen.app.lib;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.weldafen.app.G;
import com.weldafen.app.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.util.HashMap;
import java.util.Map;

public final class Umeng
{

    /**
     * The constructor is private, so this is the only instance, and the init flags below live on
     * it.
     */
    public static final Umeng INSTANCE = new Umeng();

    /**
     * Integer codes accepted by Share, Auth and UnAuth. Any other code is rejected at once with a
     * failure result; for example 16 maps to WEIXIN_CIRCLE and 13 maps to nothing.
     */
    private static HashMap<Integer, SHARE_MEDIA> Platforms = new HashMap<Integer, SHARE_MEDIA>()
    {{
        put(11, SHARE_MEDIA.QZONE);
        put(12, SHARE_MEDIA.QQ);
        put(15, SHARE_MEDIA.WEIXIN);
        put(16, SHARE_MEDIA.WEIXIN_CIRCLE);
        put(17, SHARE_MEDIA.SINA);
    }};

    private boolean statInited;
    /**
     * Event id and parameter key used for every event that Std records.
     */
    private final String StdEvtId;
    private final String StdEvtParam;

    private Umeng()
    {
        statInited = false;
        StdEvtId = "serviceCallPhone";
        StdEvtParam = "rwtCallPhoneInfo";
        shareInited =false;
    }

    public void InitStat()
    {
        // The flag is set before configuring, so later calls skip configuration even if this call
        // throws.
        if (!statInited)
        {
            statInited = true;
            String ak = "YOUR_UMENG_APP_KEY";
            // The channel is the letter R followed by G.ChannelID(), so a value of 5 gives "R5".
            String ch = "R" + G.ChannelID();

            // Uses MainActivity.INSTANCE as the context, so it must already be set when this runs.
            MobclickAgent.UMAnalyticsConfig conf = new MobclickAgent.UMAnalyticsConfig(
                MainActivity.INSTANCE, ak, ch,
                MobclickAgent.EScenarioType.E_UM_NORMAL, true
            );
            MobclickAgent.startWithConfigure(conf);
        }
    }

    /**
     * Call this and OnPause from the activity's own onResume/onPause so the analytics SDK sees
     * each visible period.
     */
    public void OnResume(Context ctx)
    {
        MobclickAgent.onResume(ctx);
    }

    public void OnPause(Context ctx)
    {
        MobclickAgent.onPause(ctx);
    }

    /**
     * Returns false and records nothing when num is null or empty. Otherwise it logs one event
     * whose single parameter joins eid and num with a comma; for example a null eid and num "123"
     * give "0,123".
     */
    public boolean Std(String eid, String num)
    {
        boolean ok = false;
        if (num != null && num.length() >= 1)
        {
            ok = true;
            if (eid == null || eid.length() < 1) eid = "0";
            HashMap<String, String> parms = new HashMap<>();
            parms.put(StdEvtParam, eid + "," + num);
            MobclickAgent.onEvent(MainActivity.INSTANCE, StdEvtId, parms);
        }
        return ok;
    }

    private boolean shareInited;

    public void InitShare()
    {
        if (!shareInited)
        {
            shareInited = true;
            // Turns off the share SDK's own log output.
            Log.LOG = false;
            // Credentials must be registered before Share, Auth or UnAuth are used; none of those
            // methods calls InitShare itself.
            PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
            PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
            PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        }
    }

    /**
     * Reports through act: 0 for an unknown code or an SDK error, -9 when the client app is
     * missing, 1 on success and -1 on cancel. For an unknown code act runs at once on the caller's
     * thread; every other outcome arrives later.
     */
    public void Share(int p, String text, final Action<Integer> act, String url, String image, String title)
    {
        final SHARE_MEDIA p1 = Platforms.get(p);
        if (p1 == null)
        {
            if (act != null) act.run(0);
        }
        else
        {
            MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The install check looks for the QQ app for QZONE and the WEIXIN app for
                    // WEIXIN_CIRCLE, while setPlatform below still targets p1.
                    SHARE_MEDIA p0 = p1;
                    if (p1 == SHARE_MEDIA.QZONE)
                    {
                        p0 = SHARE_MEDIA.QQ;
                    }
                    else if (p1 == SHARE_MEDIA.WEIXIN_CIRCLE)
                    {
                        p0 = SHARE_MEDIA.WEIXIN;
                    }
                    UMShareAPI api = UMShareAPI.get(MainActivity.INSTANCE);
                    if (!api.isInstall(MainActivity.INSTANCE, p0))
                    {
                        if (act != null) act.run(-9);
                    }
                    else
                    {
                        UMImage img = null;
                        // An image string of three characters or fewer is treated as no image.
                        if (image != null && image.length() > 3) img =new UMImage(MainActivity.INSTANCE, image);
                        ShareAction ac = new ShareAction(MainActivity.INSTANCE);
                        ac.setPlatform(p1);
                        // For code 17 (SINA) the url is appended to the title, the text and the
                        // optional image captions instead of being sent as a web card; for example
                        // title "Hi" and url "u" give the text "Hi u".
                        if (p == 17)
                        {
                            if (img != null)
                            {
                                img.setTitle(title + " " + url);
                                img.setDescription(text + " " + url);
                                ac.withMedia(img);
                            }
                            ac.withText(title + " " + url);
                        }
                        else
                        {
                            // Every other platform gets a web card holding url, title, description
                            // and an optional thumbnail.
                            UMWeb web = new UMWeb(url);
                            web.setTitle(title);
                            web.setDescription(text);
                            if (img != null) web.setThumb(img);
                            ac.withMedia(web);
                        }
                        ac.setCallback(new ShareListener(act));
                        ac.share();
                    }
                }
            });
        }
    }

    /**
     * Turns share callbacks into the integer codes documented on Share; onStart only logs.
     */
    private final class ShareListener implements UMShareListener
    {
        private Action<Integer> Act;
        public ShareListener(Action<Integer> act)
        {
            Act = act;
        }
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            android.util.Log.i("UmengShare", "Start");
        }
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            if (Act != null) Act.run(1);
        }
        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            android.util.Log.e("UMShare","error", throwable);
            if (Act != null) Act.run(0);
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            if (Act != null) Act.run(-1);
        }
    }

    /**
     * Results: Json.Zero for an unknown code or an SDK error, JsonPrimitive -9 when the client app
     * is missing, and Json._One on cancel. On completion the caller gets a JsonObject of the
     * returned fields, or Json.One when there are none. Authorization uses p0, so QZONE signs in
     * through QQ.
     */
    public void Auth(int p, final Action<JsonElement> act)
    {
        final SHARE_MEDIA p1 = Platforms.get(p);
        if (p1 == null)
        {
            if (act != null) act.run(Json.Zero);
        }
        else
        {
            MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SHARE_MEDIA p0 = p1;
                    if (p1 == SHARE_MEDIA.QZONE)
                    {
                        p0 = SHARE_MEDIA.QQ;
                    }
                    else if (p1 == SHARE_MEDIA.WEIXIN_CIRCLE)
                    {
                        p0 = SHARE_MEDIA.WEIXIN;
                    }
                    UMShareAPI api = UMShareAPI.get(MainActivity.INSTANCE);
                    if (!api.isInstall(MainActivity.INSTANCE, p0))
                    {
                        if (act != null) act.run(new JsonPrimitive(-9));
                    }
                    else
                    {
                        UMShareAPI.get(MainActivity.INSTANCE).doOauthVerify(
                            MainActivity.INSTANCE, p0, new AuthListener(act)
                        );
                    }
                }
            });
        }
    }

    /**
     * Same flow as Auth, but it removes the stored authorization through deleteOauth; results use
     * the same AuthListener codes.
     */
    public void UnAuth(int p, final Action<JsonElement> act)
    {
        final SHARE_MEDIA p1 = Platforms.get(p);
        if (p1 == null)
        {
            if (act != null) act.run(Json.Zero);
        }
        else
        {
            MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SHARE_MEDIA p0 = p1;
                    if (p1 == SHARE_MEDIA.QZONE)
                    {
                        p0 = SHARE_MEDIA.QQ;
                    }
                    else if (p1 == SHARE_MEDIA.WEIXIN_CIRCLE)
                    {
                        p0 = SHARE_MEDIA.WEIXIN;
                    }
                    UMShareAPI api = UMShareAPI.get(MainActivity.INSTANCE);
                    if (!api.isInstall(MainActivity.INSTANCE, p0))
                    {
                        if (act != null) act.run(new JsonPrimitive(-9));
                    }
                    else
                    {
                        UMShareAPI.get(MainActivity.INSTANCE).deleteOauth(
                            MainActivity.INSTANCE, p0, new AuthListener(act)
                        );
                    }
                }
            });
        }
    }

    /**
     * Shared by Auth and UnAuth; the action argument of the callbacks is ignored.
     */
    private final class AuthListener implements UMAuthListener
    {
        private Action<JsonElement> Act;

        public AuthListener(Action<JsonElement> act)
        {
            Act = act;
        }

        @Override
        public void onStart(SHARE_MEDIA share_media)
        {
            android.util.Log.i("UmengAuth", "Start");
        }
        @Override
        public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map)
        {
            if (Act == null)
            {
                // Nothing
            }
            else if (map == null || map.size() < 1)
            {
                Act.run(Json.One);
            }
            else
            {
                JsonObject rst = new JsonObject();
                // Entries with null values are skipped. If all of them are null the result falls
                // back to Json.One, so callers never receive an empty object.
                for (Map.Entry<String, String> kv : map.entrySet())
                {
                    String v = kv.getValue();
                    if (v != null) rst.addProperty(kv.getKey(), v);
                }
                if (rst.size() < 1)
                {
                    Act.run(Json.One);
                }
                else
                {
                    Act.run(rst);
                }
            }
        }
        @Override
        public void onError(SHARE_MEDIA share_media, int action, Throwable throwable)
        {
            if (Act != null) Act.run(Json.Zero);
        }
        @Override
        public void onCancel(SHARE_MEDIA share_media, int action)
        {
            if (Act != null) Act.run(Json._One);
        }
    }

    /**
     * Must be called from the activity's onActivityResult so UMShareAPI receives the result of
     * flows that go through another app.
     */
    public void OnActivityResult(int requestCode, int resultCode, Intent intent)
    {
        UMShareAPI.get(MainActivity.INSTANCE).onActivityResult(requestCode, resultCode, intent);
    }

}
