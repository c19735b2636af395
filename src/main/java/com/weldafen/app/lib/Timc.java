/*
 * Keeps one IM SDK session for the current user and passes its events to the web layer through
 * RwtShell.INSTANCE.WebIMExec and WebBackcall. Start records the user and calls Init. Init
 * configures the SDK on the UI thread and then calls Login, which signs in with the stored Sig.
 * ConnState tracks each step, and Init and Login both branch on it. Incoming text messages pass
 * through MessHandler and ToJMsg, which drop anything not newer than LastRcvTime. That time is
 * cached per user, so a new session skips messages already delivered.
 */
package com.weldafen.app.lib;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.weldafen.app.MainActivity;
import com.weldafen.app.R;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMFriendAllowType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMLogLevel;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMMessageOfflinePushSettings;
import com.tencent.imsdk.TIMOfflinePushListener;
import com.tencent.imsdk.TIMOfflinePushNotification;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMUserConfigGroupExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.ext.sns.TIMUserConfigSnsExt;

import java.util.List;

//腾讯即时分享聊天类
//即时通讯
public class Timc {
    /**
     * Built when the class is first loaded, and the constructor dereferences
     * MainActivity.INSTANCE, so that activity must exist before Timc is first touched.
     */
    public static final Timc  INSTANCE = new Timc(); //基类单例对象

    /**
     * Passed to TIMSdkConfig, and again as its decimal string to setAppidAt3rd.
     */
    private final int  AppID = 1400052689;
    /**
     * Set by Start when a new nickname or face is given, and cleared only when modifyProfile
     * succeeds, so a failed profile update is retried on the next initUInfo.
     */
    private boolean    NickChange = false; //当前用户昵称头像是否变化

    private String     Uid; //当前用户id
    private String     Sig; //当前用户签名

    private String     Nick; //当前用户昵称
    private String     Face; //当前用户头像地址

    /**
     * Values used: 0 not initialised, 1 SDK init queued, 2 initialised but signed out, 5 login or
     * logout in flight, ConnOK connected; Init and Login test for >1, <=0 and the exact values, so
     * a new state must fit those checks.
     */
    private int        ConnState = 0; //当前的连接状态
    private final int  ConnOK = 9; //连接成功
    /**
     * Milliseconds, because ToJMsg multiplies the SDK timestamp by 1000; reset to 0 on a user
     * switch and loaded from the cache in Login.
     */
    private long       LastRcvTime = 0; //当前用户的最近一次接收消息的时间，用于忽略重复的消息

    private Timc() {
        final Context app=MainActivity.INSTANCE.getApplicationContext(); //壳窗口销毁后仍可通知
        MainActivity.INSTANCE.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Registered on the UI thread; each offline push is shown with the app logo.
                TIMManager.getInstance().setOfflinePushListener(new TIMOfflinePushListener() {
                    @Override
                    public void handleNotification(TIMOfflinePushNotification timOfflinePushNotification) {
                        timOfflinePushNotification.doNotify(app, R.drawable.logo72);
                    }
                });
            }
        });
    }

    //初始化启动和登陆腾讯聊天服务器
    //1:登陆用户Uid、2:用户名字、3:用户签名、4:用户头像
    public void Start(String uid, String nick, String sig, String face) {
        // Only a non-null value that differs ignoring case replaces the stored one, and a face URL
        // must also be longer than 8 characters; either change marks NickChange for initUInfo.
        if (nick!=null && !nick.equalsIgnoreCase(Nick)) { Nick=nick; NickChange=true; }
        if (face!=null && face.length()>8 && !face.equalsIgnoreCase(Face)) { Face=face; NickChange=true; }
        // With no uid the web layer gets OnConnect with Json.False, and the nickname and face
        // stored above are kept.
        if (uid==null || uid.length()<1) { //未登陆
            OnLogin(false); return;
        }
        // A null or short sig keeps the previous Sig, so a repeat Start for the same user can omit
        // it.
        if (sig!=null && sig.length()>8) Sig=sig;
        // The same user is already connected, so there is no new login, only the profile push if
        // NickChange is set.
        if (uid.equals(Uid) && ConnState==ConnOK) {
            OnLogin(true); //已经登陆
            initUInfo();
        }
        else if (ConnState==ConnOK) { //已登陆其他用户，先注销
            // State 5 during the logout makes any Login called meanwhile do nothing; both
            // callbacks then take the new uid, clear LastRcvTime and call Init, which goes
            // straight to Login because the state is 2.
            ConnState=5; final String nuid=uid;
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                    ConnState=2; Uid=nuid; LastRcvTime=0; Init();
                }
                @Override
                public void onSuccess() {
                    ConnState=2; Uid=nuid; LastRcvTime=0; Init();
                }
            });
        }
        else {
            // Also reached in states 0, 1, 2 and 5; in state 1 the queued init runnable logs in
            // with this Uid, and in state 5 Login returns without acting.
            if (!uid.equals(Uid)) LastRcvTime=0; //换用户
            Uid=uid; Init(); //全新登陆
        }
    }

    //初始化腾讯聊天服务器
    private void Init() {
        // After a successful init the SDK is not configured again; state 1 means an init is
        // already queued, so this call adds nothing.
        if (ConnState>1) Login();
        else if (ConnState!=1) {
            ConnState=1; //初始化正在进行中
            //在UI线程中初始化操作
            MainActivity.INSTANCE.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TIMManager man=TIMManager.getInstance();
                    TIMSdkConfig sconf = new TIMSdkConfig(AppID)
                            .enableCrashReport(false)
                            .setLogLevel(TIMLogLevel.INFO)
                            .setAccoutType("YOUR_ACCOUNT_TYPE")
                            .setAppidAt3rd(Integer.toString(AppID));
                    boolean ret = man.init(MainActivity.INSTANCE, sconf);
                    // A false return puts the state back to 0, so the next Start tries init again.
                    if (!ret) {
                        ConnState=0; OnInitFail("\u521d\u59cb\u5316\u5931\u8d25"); //初始化失败
                        return;
                    }
                    // Each extension wrapper wraps the previous config, switching off local
                    // storage, auto report, recent contacts, read receipts, group and friendship
                    // storage.
                    TIMUserConfig uconf = new TIMUserConfig()
                            .setConnectionListener(ConnHandler)
                            .setUserStatusListener(UserHandler);
                    uconf = new TIMUserConfigMsgExt(uconf)
                            .enableStorage(false)
                            .enableAutoReport(false)
                            .enableRecentContact(false)
                            .enableReadReceipt(false);
                    uconf = new TIMUserConfigGroupExt(uconf)
                            .enableGroupStorage(false);
                    uconf = new TIMUserConfigSnsExt(uconf)
                            .enableFriendshipStorage(false);
                    man.setUserConfig(uconf); //用户配置信息
                    // Config and listener are set before the Login call at the end of this
                    // runnable.
                    man.addMessageListener(MessHandler);
                    ConnState=2; OnInitOk(); //初始化完成
                    Login(); //执行登陆操作
                }
            });
        }
    }

    //初始化当前用户的最近一次接收消息的时间
    private void initLastRcvTime() {
        // The key is "LastRevTime" plus Uid, the same key MessHandler writes, so each user keeps a
        // separate mark.
        JsonElement tm=CacheDB.INSTANCE.Get("chat", "LastRevTime"+Uid); //读取最近一次接收消息的时间
        if (tm!=null) {
            long lt = tm.getAsLong();
            // A missing or non-positive cached value leaves LastRcvTime unchanged.
            if (lt>0) LastRcvTime=lt;
        }
    }

    //更新当前用的昵称和头像信息
    private void initUInfo() {
        // Offline push is enabled and the profile sent only when NickChange is set, with friend
        // requests allowed from anyone; errors are ignored, so NickChange stays true.
        if (NickChange) {
            TIMOfflinePushSettings pi = new TIMOfflinePushSettings();
            pi.setEnabled(true);
            TIMManager.getInstance().setOfflinePushSettings(pi);
            TIMFriendshipManager.ModifyUserProfileParam info = new TIMFriendshipManager.ModifyUserProfileParam()
                    .setFaceUrl(Face).setNickname(Nick)
                    .setAllowType(TIMFriendAllowType.TIM_FRIEND_ALLOW_ANY);
            TIMFriendshipManager.getInstance().modifyProfile(info, new TIMCallBack() {
                @Override
                public void onError(int errorCode, String errorMessage) {
                }
                @Override
                public void onSuccess() {
                    NickChange=false;
                }
            });
        }
    }

    //执行用户登陆
    private void Login() {
        // States 1 and 5 mean an init, login or logout is already running, so the call is dropped
        // and that callback finishes the flow.
        if (ConnState!=5 && ConnState!=1) {
            if (ConnState<=0) Init(); //重新连接
            else if (ConnState==ConnOK) { initUInfo(); OnConnectOk(); } //已经登陆
            else { //执行登陆处理
                // Sig must be at least 8 characters, and Start only stores sigs longer than 8.
                if (Sig==null || Sig.length()<8) { OnLogin(false); return; } //没有登陆Sig
                //开始登陆
                ConnState=5; RwtShell.INSTANCE.WebIMExec("OnLoging", null, null);
                // Loaded before login so the cached mark is in place when this session's messages
                // arrive.
                initLastRcvTime(); //初始化当前用户最近一次接收消息的时间
                TIMManager man=TIMManager.getInstance();
                man.login(Uid, Sig, new TIMCallBack() {
                    @Override
                    public void onError(int errorCode, String errorMessage) {
                        ConnState=2; OnConnectFail(errorCode, errorMessage);
                    }
                    @Override
                    public void onSuccess() {
                        ConnState=ConnOK; initUInfo(); OnConnectOk(); //登陆成功
                    }
                });
            }
        }
    }

    //发送消息json：{receiver, domain, text(可选，默认"消息")}
    public void SendMsg(Json msg, final int guid) {
        // When not connected the send fails at once with code -99 and a login is attempted; the
        // message is not queued, so the caller must resend.
        if (ConnState!=ConnOK) {
            OnMsgSendFail(guid, -99, "\u804a\u5929\u5c1a\u672a\u8fde\u63a5"); Login(); return;
        }
        String receiver=msg.GetChild("receiver").ToStr();
        if (receiver==null || receiver.length()<1) { OnMsgSendFail(guid, 0, "\u63a5\u6536\u65b9\u65e0\u6548"); return; }
        String domain=msg.GetChild("domain").ToStr();
        // Uses the same minimum of 5 characters that ToJMsg requires on receipt.
        if (domain==null || domain.length()<5) { OnMsgSendFail(guid, 0, "\u6d88\u606f\u65e0\u5185\u5bb9"); return; }
        String text=msg.GetChild("text").ToStr();
        if (text==null || text.length()<1) text="\u6d88\u606f";
        //构建消息
        TIMTextElem elem = new TIMTextElem(); elem.setText(domain);
        TIMMessageOfflinePushSettings pi = new TIMMessageOfflinePushSettings();
        pi.setEnabled(true); pi.setDescr(text);
        TIMMessage tmsg = new TIMMessage(); tmsg.addElement(elem);
        tmsg.setOfflinePushSettings(pi);
        //构建会话
        TIMConversation chat = TIMManager.getInstance().getConversation(TIMConversationType.C2C, receiver);
        // Either outcome goes back to the web caller through WebBackcall with guid.
        chat.sendMessage(tmsg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                OnMsgSendFail(guid, errorCode, errorMessage); // 发送消息失败
            }
            @Override
            public void onSuccess(TIMMessage timMessage) { //发送消息成功
                OnMsgSendOk(guid);
            }
        });
    }

    //注销用户
    public void Logout() {
        // States 0 to 2 mean there is no session, so success is reported without contacting the
        // SDK.
        if (ConnState<=2) {
            RwtShell.INSTANCE.WebIMExec("OnLogout", Json.True, null); return;
        }
        //用户注销
        TIMManager man=TIMManager.getInstance();
        // On error the state stays as it is and OnLogout reports the failure.
        man.logout(new TIMCallBack() {
            @Override
            public void onError(int errorCode, String errorMessage) {
                JsonObject parames = new JsonObject();
                parames.addProperty("success", false);
                parames.addProperty("code", errorCode);
                parames.addProperty("mess", errorMessage);
                RwtShell.INSTANCE.WebIMExec("OnLogout", parames, null); //注销失败
            }
            @Override
            public void onSuccess() {
                ConnState=2;
                RwtShell.INSTANCE.WebIMExec("OnLogout", Json.True, null); //注销成功
            }
        });
    }

    //初始化完成
    private void OnInitOk() {
        RwtShell.INSTANCE.WebIMExec("OnInit", Json.True, null);
    }

    //初始化失败
    private void OnInitFail(String errmess) {
        JsonObject parames = new JsonObject();
        parames.addProperty("success", false);
        parames.addProperty("mess", errmess);
        RwtShell.INSTANCE.WebIMExec("OnInit", parames, null);
    }

    //连接完成
    private void OnConnectOk() {
        RwtShell.INSTANCE.WebIMExec("OnConnect", Json.True, null);
    }

    //连接失败
    private void OnConnectFail(int errcode, String errmess) {
        JsonObject parames = new JsonObject();
        parames.addProperty("success", false);
        parames.addProperty("code", errcode);
        parames.addProperty("mess", errmess);
        RwtShell.INSTANCE.WebIMExec("OnConnect", parames, null);
    }

    //处理登录响应事件
    private void OnLogin(boolean ok) {
        // A failed login is reported as OnConnect with false, not as an OnLogin event.
        if (ok) RwtShell.INSTANCE.WebIMExec("OnLogin", Json.True, null);
        else RwtShell.INSTANCE.WebIMExec("OnConnect", Json.False, null);
    }

    //消息发送响应：发送完成
    private void OnMsgSendOk(final int guid) {
        // Send results go to the caller's guid, not out as named events.
        RwtShell.INSTANCE.WebBackcall(guid, Json.True);
    }

    //消息发送响应：发送失败
    private void OnMsgSendFail(final int guid, int errcode, String errmess) {
        JsonObject parames = new JsonObject();
        parames.addProperty("success", false);
        parames.addProperty("code", errcode);
        parames.addProperty("mess", errmess);
        RwtShell.INSTANCE.WebBackcall(guid, parames);
    }

    //事件：连接状态监听器
    private TIMConnListener ConnHandler = new TIMConnListener() {
        @Override
        public void onConnected() {
        }
        @Override
        public void onDisconnected(int code, String desc) {
            // Dropping to 2 means the next Start or Login signs in again with the stored Sig.
            ConnState=2; OnConnectFail(code, desc); //连接失败
        }
        @Override
        public void onWifiNeedAuth(String s) {
        }
    };
    private TIMUserStatusListener UserHandler = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
            // Reported with code 6208, then followed by OnLogout with Json.True.
            ConnState=2; OnConnectFail(6208, "\u88ab\u8e22\u4e0b\u7ebf"); //连接失败
            RwtShell.INSTANCE.WebIMExec("OnLogout", Json.True, null); //注销成功 只在被踢下线后才有用，并不是手动登出。
        }
        @Override
        public void onUserSigExpired() {
            // Retries login with the Sig already stored; only a new Start can supply a different
            // one.
            ConnState=2; Login(); //用户票据过期, 需要重新登录
        }
    };

    //事件：收到新消息处理方法
    private TIMMessageListener MessHandler = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> messages) {
            // Returns false on every path.
            if (messages==null || messages.isEmpty()) return false;
            if (messages.size()==1) {
                TIMMessage emsg = messages.get(0);
                // A single message is compared with the live LastRcvTime, which ToJMsg raises when
                // it accepts a message.
                JsonObject msg = ToJMsg(emsg, LastRcvTime);
                if (msg==null) return false;
                RwtShell.INSTANCE.WebIMExec("OnReceiveMsg", msg, null); //单个消息处理
                // The mark is cached after each delivered message; the last argument evaluates to
                // 600000.
                CacheDB.INSTANCE.Set("chat", "LastRevTime"+Uid, new JsonPrimitive(LastRcvTime), 1000*60*10); //保存最后接收时间
            }
            else { //多个消息处理
                // Each message in a batch is compared with the mark taken before the batch, so
                // order inside it does not matter; with a mark of 1000 and times 3000 then 2000,
                // both are kept and the mark ends at 3000.
                long lastime = LastRcvTime;
                JsonArray msgs = new JsonArray(messages.size());
                for (TIMMessage emsg : messages) {
                    JsonObject msg = ToJMsg(emsg, lastime);
                    if (msg!=null) msgs.add(msg);
                }
                // If all messages were filtered out, nothing is sent and the cache is left as it
                // is.
                if (msgs.size()<1) return false;
                RwtShell.INSTANCE.WebIMExec("OnReceiveMsgs", msgs, null); //多个消息处理
                CacheDB.INSTANCE.Set("chat", "LastRevTime"+Uid, new JsonPrimitive(LastRcvTime), 1000*60*10); //保存最后接收时间
            }
            return false;
        }
    };

    //消息转换为Json对象：{sender, receiver, time, domain}
    private JsonObject ToJMsg(TIMMessage emsg, long lastime) {
        if (emsg==null) return null;
        String sender=emsg.getSender();
        if (sender==null || sender.length()<1) return null;
        // The SDK timestamp is in seconds; 1500 becomes 1500000, matching the millisecond mark.
        long time=emsg.timestamp()*1000; //毫秒
        if (time<=lastime) return null; //时间太早
        if (emsg.getElementCount()<1) return null; //空消息
        // Only the first element is read, and only when it is text; any other kind drops the
        // message.
        TIMElem elem = emsg.getElement(0);
        if (elem.getType()!=TIMElemType.Text) return null;
        String domain = ((TIMTextElem)elem).getText(); //取出真正内容
        // Bodies under 5 characters are dropped, matching the rule in SendMsg.
        if (domain==null || domain.length()<5) return null; //空内容
        //开始事件处理
        JsonObject msg=new JsonObject();
        msg.addProperty("sender", sender);
        msg.addProperty("receiver", Uid);
        msg.addProperty("time", time);
        msg.addProperty("domain", domain);
        // The mark only moves upward, so it holds the newest time delivered.
        if (LastRcvTime<time) LastRcvTime=time; //记录最近一次接收消息的时间
        return msg;
    }
}
//end class Timc
