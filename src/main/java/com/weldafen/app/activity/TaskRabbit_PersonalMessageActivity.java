/*
 * Shows another user's profile page for the id passed in the extra_id intent extra, and lets the
 * viewer favourite that user, share the profile or open one of their bound social accounts.
 * Loading runs as a chain: onCreate binds the views and asks SverOthers for the profile. Its
 * callback fills the header and stats and sets the school and company lists, then requests reviews
 * and favourites, whose own callbacks fill the latest-review block and the favourite button. The
 * callbacks ignore their argument and read results back through SverOthers, ServiceAppraise,
 * UserFavoriteMode and UserBind, so those must hold the data when each onResult runs. The
 * favourite state lives in collected and favoriteId and is flipped before the server answers, then
 * corrected by the toggle callback.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.weldafen.app.R;
import com.weldafen.app.adapter.CompanyAdapter;
import com.weldafen.app.adapter.SchoolAdapter;
import com.weldafen.app.net.ApiUrl;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceAppraise_ItemEntity;
import com.weldafen.app.entity.ServiceStat_ItemEntity;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.UserBind_ItemEntity;
import com.weldafen.app.entity.UserCompany_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.entity.UserIDCard_ItemEntity;
import com.weldafen.app.entity.UserSchool;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.ServiceAppraise;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.UserBind;
import com.weldafen.app.mode.UserFavoriteMode;
import com.weldafen.app.share.AccountBind;
import com.weldafen.app.share.SocialShare;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ListViewForScrollView;
import com.weldafen.app.util.ListViewUtil;
import com.weldafen.app.util.ScreenUtil;
import com.weldafen.app.view.CircularImage;
import com.umeng.socialize.controller.UMSocialService;

import java.util.List;

public class TaskRabbit_PersonalMessageActivity extends Activity implements View.OnClickListener {
    /**
     * Set only when a share is posted; onActivityResult needs it to route an SSO sign-in result
     * back to the share controller, and does no routing while it is null.
     */
    UMSocialService shareService = null;

    /**
     * Id of the profile being viewed. It keys the profile, review and favourite requests, is
     * matched against each favourite's service field, and is forwarded to
     * TaskRabbit_TPMainActivity; loadExtras replaces the empty default, with null when the extra
     * is absent.
     */
    private String                         targetId           = "";
    /**
     * Each callback keeps a reference to this activity and calls its package-level methods, so
     * together they carry the load chain that loadSver starts.
     */
    private ResultCallback<SverOthers_Entity> sverLoadCallback   = new SverLoadCallback(this);
    private ResultCallback<ServiceAppraise_ItemEntity> appraiseCallback = new AppraiseLoadCallback(this);
    ResultCallback<UserFavorite_ItemEntity> favoriteLoadCallback = new FavoriteLoadCallback(this);
    private ResultCallback<UserFavorite_ItemEntity> favoriteToggleCallback = new FavoriteToggleCallback(this);
    /**
     * Id of the favourite row for targetId, needed to delete it; null until checkFavorite finds a
     * match.
     */
    String favoriteId;
    /**
     * Whether the viewer has favourited this user, as far as the page knows; flipped on click
     * before the server replies and flipped back by FavoriteToggleCallback.Broken.
     */
    private boolean                        collected;

    private ImageView backImage;
    private ImageView shareImage;
    private ImageView avatarImage;
    private TextView nickTV;
    private TextView sexTV;
    private TextView ageTV;
    private TextView starSignTV;
    private TextView occupationTV;
    private TextView occupationNameTV;
    private TextView userOccupationNameTV;
    private TextView registerTimeTV;
    TextView personalPtTV;
    private TextView aboutNickTV;
    private TextView aboutContentTV;
    private TextView appraiseTV;
    private TextView talkNickTV;
    private TextView talkTimeTV;
    private TextView talkContentTV;
    private TextView placeholderTV;
    private CircularImage talkIcon;
    private View occupationContent;
    private ImageView occupationSignImage;

    private TextView punctualTimeTV;
    private TextView seekTV;
    private TextView testTV;

    private ListViewForScrollView  schoolListView;
    private ListViewForScrollView  companyListView;

    private CompanyAdapter companyAdapter;
    private SchoolAdapter         schoolAdapter;

    private Button collectBtn;
    private Button selectAllBtn;

    private RelativeLayout backRelative;
    private RelativeLayout shareRelative;
    private RelativeLayout idCardRelative;
    private RelativeLayout mobilePhoneRelative;
    private RelativeLayout xinlangRelative;//新浪
    private ImageView      xinlangSignImage;
    private ImageView      xinlangLine;
    private RelativeLayout tengxunRelative;
    private ImageView      tengxunSignImage;
    private ImageView      tengxunLine;
    private RelativeLayout renrenRelative;
    private ImageView      renrenLine;
    private ImageView      renrenSignImage;

    private RelativeLayout qqRelative;
    private ImageView     qqLine;
    private RelativeLayout talkRelative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__personal_message);
        // loadExtras must run before loadSver, which sends targetId, and bindViews must run before
        // any callback can write to the views.
        loadExtras();
        bindViews();
        loadSver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end, and resume and pause, are reported to the analytics agent in
        // matching pairs under the same page name.
        com.umeng.analytics.MobclickAgent.onPageStart("SplashScreen");
        com.umeng.analytics.MobclickAgent.onResume( this );
    }
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPageEnd("SplashScreen");
        com.umeng.analytics.MobclickAgent.onPause(this);
    }

    private void loadExtras() {
        targetId = getIntent().getStringExtra("extra_id");
    }

    private void bindViews() {
        backImage = (ImageView) findViewById(R.id.PM_back);
        shareImage = (ImageView) findViewById(R.id.PMshareBtn);
        collectBtn = (Button) findViewById(R.id.PM_collectBtn);
        selectAllBtn = (Button) findViewById(R.id.PM_selectAllBtn);
        avatarImage = (ImageView) findViewById(R.id.icon);
        occupationSignImage = (ImageView) findViewById(R.id.PM_occupatinSign);
        nickTV = (TextView) findViewById(R.id.PM_nickTV);
        sexTV = (TextView) findViewById(R.id.PM_sexTV);
        ageTV = (TextView) findViewById(R.id.PM_ageTV);
        starSignTV = (TextView) findViewById(R.id.PM_satrSign_TV);
        occupationTV = (TextView) findViewById(R.id.PM_occupationTV);
        occupationContent = findViewById(R.id.PM_occupationContent);
        occupationNameTV = (TextView) findViewById(R.id.PM_occupationNameTV);
        userOccupationNameTV = (TextView) findViewById(R.id.PM_userOccupationNameTV);
        registerTimeTV = (TextView) findViewById(R.id.PM_registerTimeTV);
        punctualTimeTV = (TextView) findViewById(R.id.PM_pubctual_time);
        seekTV = (TextView) findViewById(R.id.PM_seek);
        aboutContentTV = (TextView) findViewById(R.id.PM_about_NickTV_Content);
        aboutNickTV = (TextView) findViewById(R.id.PM_about_NickTV);
        appraiseTV = (TextView) findViewById(R.id.PM_appraiseTV);
        talkNickTV = (TextView) findViewById(R.id.PM_talkNick_TV);
        talkTimeTV = (TextView) findViewById(R.id.PM_talkTime_TV);
        talkContentTV = (TextView) findViewById(R.id.PM_talkContent_TV);
        testTV = (TextView) findViewById(R.id.PM_test);
        talkIcon = (CircularImage) findViewById(R.id.talk_Icon);
        mobilePhoneRelative = (RelativeLayout) findViewById(R.id.PM_mobilePhone_Relative);
        idCardRelative = (RelativeLayout) findViewById(R.id.PM_ID_Card_Relative);
        talkRelative = (RelativeLayout) findViewById(R.id.talkRelative);
        personalPtTV = (TextView) findViewById(R.id.personalPt);
        xinlangRelative = (RelativeLayout) findViewById(R.id.PM_xinlang_Relative);
        xinlangSignImage = (ImageView) findViewById(R.id.PM_xinlangSign);
        xinlangLine = (ImageView) findViewById(R.id.PM_line10);
        tengxunRelative = (RelativeLayout) findViewById(R.id.PM_tengxun_Relative);
        tengxunSignImage = (ImageView) findViewById(R.id.PM_tengxunSign);
        tengxunLine = (ImageView) findViewById(R.id.PM_line11);
        renrenRelative = (RelativeLayout) findViewById(R.id.PM_renren_Relative);
        renrenLine = (ImageView) findViewById(R.id.PM_line13);
        renrenSignImage = (ImageView) findViewById(R.id.PM_renrenSign);
        backRelative = (RelativeLayout) findViewById(R.id.backRelative);
        shareRelative = (RelativeLayout) findViewById(R.id.shareRelative);
        qqRelative = (RelativeLayout) findViewById(R.id.PM_QQkj_Relative);
        qqLine = (ImageView) findViewById(R.id.PM_line14);
        schoolListView    = (ListViewForScrollView) findViewById(R.id.schoolListView);
        companyListView   = (ListViewForScrollView) findViewById(R.id.companyListView);

        // Every listener lands in onClick, which dispatches on the view id.
        backRelative.setOnClickListener(this);
        shareRelative.setOnClickListener(this);
        collectBtn.setOnClickListener(this);
        selectAllBtn.setOnClickListener(this);
        talkIcon.setOnClickListener(this);
        tengxunRelative.setOnClickListener(this);
        xinlangRelative.setOnClickListener(this);
        renrenRelative.setOnClickListener(this);
        qqRelative.setOnClickListener(this);


        // Sizes the avatar to a square as wide as the screen: with a screenWidth of 1080 the image
        // becomes 1080 by 1080.
        ViewGroup.LayoutParams imageParams = avatarImage.getLayoutParams();
        imageParams.width = ScreenUtil.screenWidth;
        imageParams.height = ScreenUtil.screenWidth * 1 / 1;
        avatarImage.setLayoutParams(imageParams);

        backRelative.setFocusable(true);
        backRelative.setFocusableInTouchMode(true);
        backRelative.requestFocus();
    }

    /**
     * Builds the share text as nick, gender, age, star sign and position joined by commas, so a
     * nick Ann with position Designer gives "Ann,<gender>,<age>,<sign>,Designer". A null nick or
     * field appears as the text null, because String.valueOf and append both write null that way.
     */
    String describeUser(User_ItemEntity user) {

        String sex = Helper.getGender(user.getSex());
        String birth = user.getBirthDay();
        String starSign = Helper.getStarSign(birth);
        String age = Helper.getAge(birth);
        String position = user.getPosition();
        return new StringBuilder(String.valueOf(user.getNick()))
                .append(",").append(sex)
                .append(",").append(age)
                .append(",").append(starSign)
                .append(",").append(position)
                .toString();
    }

    List<UserSchool> schools;
    /**
     * Reads the schools from the profile SverOthers holds, so it must run after the profile load
     * has returned, as SverLoadCallback ensures; a null list leaves the list view without an
     * adapter.
     */
    final void loadSchools() {
        schools = SverOthers.getSverOther().getUserSchool();
        if (schools != null) {
            new ListViewUtil();
            schoolAdapter = new SchoolAdapter(schools,this);
            schoolListView.setAdapter(schoolAdapter);
        }
    }

    List<UserCompany_ItemEntity> companies;
    /**
     * Works like loadSchools for the company list, with a null list leaving companyListView
     * without an adapter.
     */
    final void loadCompanies() {
        companies = SverOthers.getSverOther().getUserCompany();
        if (companies != null) {
            companyAdapter = new CompanyAdapter(companies,this);
            companyListView.setAdapter(companyAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        // Ids with no case below fall through and the click does nothing.
        switch (v.getId()) {
            case R.id.backRelative:
                finish();
                break;
            case R.id.shareRelative:
                // Sharing needs loaded data; with none, the click does nothing. A missing user is
                // treated the same way, as in fillProfile.
                Sver_ItemEntity sver = SverOthers.getSverOther();
                if (sver != null && sver.getUser() != null) {
                    User_ItemEntity user = sver.getUser();
                    String title = user.getDescr();
                    String url = ImageLoader.getImageUrl(user.getPhoto());
                    String visitTheLink = ApiUrl.buildLink("u", user.getVerifyCode(),
                            user.getID());
                    String text = describeUser(user);
                    SocialShare mSocialShare = new SocialShare(
                            TaskRabbit_PersonalMessageActivity.this, title, url, visitTheLink,
                            text);
                    // Kept so onActivityResult can hand an SSO result to this controller.
                    shareService = mSocialShare.mController;
                    mSocialShare.postShare();
                }
                break;
            case R.id.PM_collectBtn:
                // A favourite cannot be removed until checkFavorite has supplied its id, so a
                // click in that window is ignored.
                if (collected && favoriteId == null) {
                    break;
                }
                // Adds a favourite for targetId or deletes the known one; either reply arrives at
                // FavoriteToggleCallback.
                if (!collected) {
                    UserFavoriteMode.insert("1", targetId, favoriteToggleCallback);
                } else {
                    UserFavoriteMode.delete(favoriteId, favoriteToggleCallback);
                }
                // The state and icon flip before the reply: a success reloads the favourites to
                // learn the new id, and a failure flips them back.
                collected = !collected;
                updateCollectIcon();
                break;
            case R.id.PM_selectAllBtn:
                // Opens TaskRabbit_TPMainActivity for the same profile id.
                Intent myIntent = new Intent(this, TaskRabbit_TPMainActivity.class);
                myIntent.putExtra("extra_id", targetId);
                startActivity(myIntent);
                break;
            case R.id.PM_xinlang_Relative:
                // These numbers are the same bind types that showBoundBindings matches to make
                // each row visible.
                openBoundAccount(17);
                break;
            case R.id.PM_tengxun_Relative:
                openBoundAccount(14);
                break;
            case R.id.PM_renren_Relative:
                openBoundAccount(21);
                break;
        }

    }

    /**
     * Asks AccountBind for the bound account's URL of the given type and opens it in whatever app
     * handles ACTION_VIEW; a null URL shows a not-bound toast instead.
     */
    private void openBoundAccount(int type) {
        String uri = AccountBind.getUrl(type);
        if (uri != null) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(uri);
            intent.setData(content_url);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "没有绑定", Toast.LENGTH_SHORT).show();
        }
    }

    private void loadSver() {
        // Starts the chain; SverLoadCallback continues it when the profile arrives.
        SverOthers.getSver(targetId, sverLoadCallback);
    }

    /**
     * Hides each bind row together with its divider line, so showBoundBindings can start from a
     * blank state.
     */
    public void hideAllBindings() {
        xinlangRelative.setVisibility(View.GONE);
        xinlangLine.setVisibility(View.GONE);
        tengxunRelative.setVisibility(View.GONE);
        tengxunLine.setVisibility(View.GONE);
        renrenRelative.setVisibility(View.GONE);
        renrenLine.setVisibility(View.GONE);
        qqRelative.setVisibility(View.GONE);
        qqLine.setVisibility((View.GONE));

    }

    public void showBoundBindings() {
        // Hiding first clears rows that an earlier call showed; a null bind list then leaves all
        // of them hidden.
        hideAllBindings();
        List<UserBind_ItemEntity> bindings = UserBind.getRowsInstance();
        if (bindings == null) return;

        // show only the accounts the user has bound, by bind type
        for (UserBind_ItemEntity binding : bindings) {
            // Each type must be a decimal string, since parseInt throws otherwise. Types with no
            // case are skipped, and a repeated type only shows the same row again.
            int type = Integer.parseInt(binding.getType());
            switch (type) {
                case 17:
                    xinlangRelative.setVisibility(View.VISIBLE);
                    xinlangLine.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    tengxunRelative.setVisibility(View.VISIBLE);
                    tengxunLine.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    renrenRelative.setVisibility(View.VISIBLE);
                    renrenLine.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    qqRelative.setVisibility(View.VISIBLE);
                    qqLine.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Fills the page from the profile SverOthers holds. A null profile changes nothing. A null
     * user skips the header fields, but the ID card mark, the stats and the bind rows are still
     * set from the rest of the profile.
     */
    final void fillProfile() {
        Sver_ItemEntity sver = SverOthers.getSverOther();
        if (sver != null) {
            User_ItemEntity user = sver.getUser();
            if (user != null) {
                ImageLoader.displayImage(avatarImage, user.getPhoto());
                nickTV.setText(user.getNick());

                String dataLong = user.getBirthDay();
                // Star sign and age are shown only for a non-empty birthday whose age does not
                // come out as "0"; otherwise both views keep their layout text.
                if (!TextUtils.isEmpty(dataLong) && !"0".equals(Helper.getAge(dataLong))) {
                    starSignTV.setText(Helper.getStarSign(dataLong));
                    ageTV.setText(Helper.getAge(dataLong));
                }

                sexTV.setText(Helper.getGender(user.getSex()));
                //职业认证
                if (!TextUtils.isEmpty(user.getProfession()) && !TextUtils.isEmpty(user.getPosition())) {
                    occupationTV.setText("职业");
                    occupationContent.setVisibility(View.VISIBLE);
                    occupationNameTV.setText(Helper.getProfession(user.getProfession()));
                    userOccupationNameTV.setText(user.getPosition());
                    int resId = Helper.getProfessionIcon(user.getProfession());
                    occupationSignImage.setImageResource(resId);
                } else {
                    occupationContent.setVisibility(View.GONE);
                }

                //注册时间
                String ts_register_time = Helper.formatDateYM(Helper.parseTime(user.getCreateTime()));
                registerTimeTV.setText("注册时间：" + ts_register_time);
                aboutNickTV.setText("关于" + user.getNick());

                // A null or empty description hides the about text.
                if (user.getDescr() == null || user.getDescr().length() < 1) {
                    aboutContentTV.setVisibility(View.GONE);
                } else {
                    aboutContentTV.setText(user.getDescr());
                }

            }
            UserIDCard_ItemEntity idCard = sver.getUserIDCard();
            // audit state 9: ID card verified
            if (idCard != null && idCard.getAudit() == 9) {
                idCardRelative.setVisibility(View.VISIBLE);
            }
            ServiceStat_ItemEntity stat = sver.getServiceStat();
            if (stat != null) {
                //发布准时
                 float ratio1 = Helper.safeFloatValueOf(stat.getAppraisePunctualNum());
                int totalAppraiseNum = Helper.safeIntValueOf(stat.getAppraiseNum());
                int publishPunc = totalAppraiseNum != 0 ? (int) (ratio1 / totalAppraiseNum * 100F) : 0;
                if (publishPunc != 0) {
                    punctualTimeTV.setText(String.format("%d%%", publishPunc));
                } else {
                    punctualTimeTV.setText("不适用");
                }
                //接活率
                int waitCount = Helper.safeIntValueOf(stat.getConsultWaitNum());
                int consultCount = Helper.safeIntValueOf(stat.getConsultNum());
                int getWorkRate = consultCount > 0 ? 100 * (consultCount - waitCount) / consultCount : 0;
                if (getWorkRate != 0) {
                    seekTV.setText(String.format("%d%%", getWorkRate));
                } else {
                    seekTV.setText("不适用");
                }
            }
            // Runs for any loaded profile, even one without a user, and reads the bindings from
            // UserBind rather than from the profile.
            showBoundBindings();
        }
    }

    final void loadAppraises() {
        // The reply lands in AppraiseLoadCallback, which calls fillLatestAppraise.
        ServiceAppraise.getAll(appraiseCallback,targetId);
    }

    /**
     * Shows the review count and the first review in ServiceAppraise's list; a null or empty list
     * hides the block. A null first entry leaves the block visible with only the count set.
     */
    final void fillLatestAppraise() {
        List<ServiceAppraise_ItemEntity> aps = ServiceAppraise.getRowsInstance();
        if (aps != null && aps.size() > 0) {
            talkRelative.setVisibility(View.VISIBLE);
            appraiseTV.setText(aps.size() + "条评价");

            ServiceAppraise_ItemEntity app = aps.get(0);
            if(app != null){
                ImageLoader.displayImage(talkIcon,app.getUserPhoto());
                talkNickTV.setText(app.getUserNick());

                String times = Helper.formatDateYM(Helper.parseTime(app.getCreateTime()));
                talkTimeTV.setText(times);
                talkContentTV.setText(app.getDescr());

            }
        } else {
            talkRelative.setVisibility(View.GONE);
        }
    }

    final void loadFavorites() {
        // Reloads the viewer's whole favourite list; FavoriteLoadCallback then runs checkFavorite.
        UserFavoriteMode.getAll(favoriteLoadCallback);
    }

    /**
     * Looks for a favourite whose service equals targetId and records its id; with no match the
     * state resets to not collected. A null or empty list returns before the reset, so collected
     * and favoriteId keep their previous values and the icon is not redrawn.
     */
    final void checkFavorite() {
        List<UserFavorite_ItemEntity> collections = UserFavoriteMode.getRowsInstance();
        if (collections == null || collections.size() == 0) return;
        collected = false;
        favoriteId = null;
        for (UserFavorite_ItemEntity col : collections) {
            if (TextUtils.equals(targetId, col.getService())) {
                favoriteId = col.getID();
                collected = true;
                break;
            }
        }
        updateCollectIcon();
    }

    /**
     * w_xin marks a collected user and r_xin an uncollected one.
     */
    private void updateCollectIcon() {
        if (collected) {
            collectBtn.setBackgroundResource(R.drawable.w_xin);
        } else {
            collectBtn.setBackgroundResource(R.drawable.r_xin);
        }
    }

    /**
     * 分享SSO授权回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        /** 将结果交给对应的ssoHandler处理 **/
        if (shareService != null) {
            // The handler is looked up by request code, and a code with no handler is passed over.
            com.umeng.socialize.sso.UMSsoHandler ssoHandler = shareService.getConfig().getSsoHandler(
                    requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The profile came back (SverOthers holds it): fill the page, then load its reviews and the
     * favourites.
     */
    static final class SverLoadCallback extends ResultCallback<SverOthers_Entity> {
        private final TaskRabbit_PersonalMessageActivity owner;

        SverLoadCallback(TaskRabbit_PersonalMessageActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(SverOthers_Entity data) {
            // The first three steps read the stored profile at once. The last two start requests
            // whose callbacks fill the rest, so review and favourite data can arrive in either
            // order.
            owner.fillProfile();
            owner.loadSchools();
            owner.loadCompanies();
            owner.loadAppraises();
            owner.loadFavorites();
        }
    }

    /**
     * The profile's reviews came back (ServiceAppraise holds them).
     */
    static final class AppraiseLoadCallback extends ResultCallback<ServiceAppraise_ItemEntity> {
        private final TaskRabbit_PersonalMessageActivity owner;

        AppraiseLoadCallback(TaskRabbit_PersonalMessageActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(ServiceAppraise_ItemEntity data) {
            owner.fillLatestAppraise();
        }
    }

    /**
     * The user's favourites came back (UserFavoriteMode holds them).
     */
    static final class FavoriteLoadCallback extends ResultCallback<UserFavorite_ItemEntity> {
        private final TaskRabbit_PersonalMessageActivity owner;

        FavoriteLoadCallback(TaskRabbit_PersonalMessageActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(UserFavorite_ItemEntity data) {
            owner.checkFavorite();
        }
    }

    /**
     * A favourite was added or removed: the favourites are read again, so a later removal has the
     * favourite's id. A refusal is shown.
     */
    static final class FavoriteToggleCallback extends ResultCallback<UserFavorite_ItemEntity> {
        private final TaskRabbit_PersonalMessageActivity owner;

        FavoriteToggleCallback(TaskRabbit_PersonalMessageActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onResult(UserFavorite_ItemEntity data) {
            owner.loadFavorites();
        }

        @Override
        public void Broken(String err) {
            // Undoes the flip made in onClick so the button again matches the server's state, then
            // shows the error text.
            owner.collected = !owner.collected;
            owner.updateCollectIcon();
            Toast.makeText(owner, err, Toast.LENGTH_SHORT).show();
        }
    }
}
