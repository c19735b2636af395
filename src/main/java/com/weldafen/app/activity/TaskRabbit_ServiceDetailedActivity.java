/*
 * Shows the detail page of one service, whose id comes from the launching intent. onCreate wires
 * the views, map and favourite receiver, then asks SverOthers for the service; the reply callback
 * fills the map, header, ratings, provider profile and weekly time grid, and starts the appraise
 * and favourite requests, whose callbacks fill their own panels. Most methods read the service
 * from SverOthers.getSverOther() instead of a field, so they show whatever entity that holder has.
 * Favourite state lives in isFavorite and favoriteId and is changed by list loads, taps and
 * broadcasts alike; one click listener serves the page's panels.
 */
package com.weldafen.app.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.weldafen.app.AppLogger;
import com.weldafen.app.R;
import com.weldafen.app.net.ResultCallback;
import com.weldafen.app.entity.ServiceAppraise_ItemEntity;
import com.weldafen.app.entity.ServiceDate_ItemEntity;
import com.weldafen.app.entity.ServiceMethod_ItemEntity;
import com.weldafen.app.entity.ServiceStat_ItemEntity;
import com.weldafen.app.entity.Service_ItemEntity;
import com.weldafen.app.entity.SverOthers_Entity;
import com.weldafen.app.entity.Sver_ItemEntity;
import com.weldafen.app.entity.UserFavorite_ItemEntity;
import com.weldafen.app.entity.User_ItemEntity;
import com.weldafen.app.mode.Helper;
import com.weldafen.app.mode.ServiceAppraise;
import com.weldafen.app.mode.ServiceCategory;
import com.weldafen.app.mode.ServiceDateMode;
import com.weldafen.app.mode.ServiceMethod;
import com.weldafen.app.mode.SverOthers;
import com.weldafen.app.mode.User;
import com.weldafen.app.mode.UserFavoriteMode;
import com.weldafen.app.hxchat.activity.ChatActivity;
import com.weldafen.app.manager.LoginManager;
import com.weldafen.app.share.SocialShare;
import com.weldafen.app.util.DateSelectDialog;
import com.weldafen.app.util.GalleryHelper;
import com.weldafen.app.util.ImageLoader;
import com.weldafen.app.util.ScreenUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 详情页面
 */
public class TaskRabbit_ServiceDetailedActivity extends Activity {

    public static final String EXTRA_FROM_SERVICE = "extra_from_service";

    private static final AppLogger LOGGER = AppLogger.getLogger(TaskRabbit_ServiceDetailedActivity.class.getSimpleName());
    /**
     * Service id taken from the "extra_id" extra. It keys the detail and appraise requests,
     * favourite matching, the chat user name and each screen opened through openWithServiceId. It
     * starts as "" but becomes null when the intent carries no such extra, since getStringExtra
     * returns null then.
     */
    String extraServiceId = "";
    private ImageView serviceCoverIcon;
    int photoIndex = 0;
    public boolean isFirstLoad = true;
    private boolean hasData = false;

    private ImageView userIcon, talkIcon, masterIcon, occupationSign, dileImage, kindsWayIcon, lookTimeIcon;
    private TextView serviceTitle, prefeeValue, photoNum, serviceName, userName,
            talkNum, talkNick, talkTime, talkContent, aboutName, starSign, ageText, sexText, occupationName,
            userOccupationName, registerTime, serviceIntroduce, placeholderText, appraiseText;
    private Button backButton, collectButton, shopButton, lookAllButton, moreTextButton,
            addressButton, moreMessageButton, seekButton, callPhoneButton;
    private RatingBar overallRating, qualityRating, mannerRating, actualRating;
    private TextView appraiseNumText, qualityLevel, mannerLevel, actualLevel;

    private RelativeLayout sumNumPanel, seekPanel, serviceKindsPanel, serviceRulePanel, serviceMasterPanel,
            backPanel, sharePanel, ratingPanel, aboutPanel, appraisePanel;
    RelativeLayout sumViewPanel;
    private LinearLayout endButtonPanel, plantLine;
    private RelativeLayout collectRelative;
    private ViewPager imageWallPager;
    private ScrollView scrollView;
    private View userMessageView, occupationContent;
    View prefeePanel;

    /**
     * Map widget and its map; initMap sets both, and onPause, onResume and onDestroy pass the
     * lifecycle on to the view.
     */
    private MapView mapView;
    private BaiduMap baiduMap;

    /**
     * The steps run in an order the later ones need: the id must be read before the request that
     * uses it, the content view must be set before any findViewById, and initMap must run before
     * the detail reply reaches updateMapLocation, which uses baiduMap.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_rabbit__service_detailed);
        readIntentExtras();
        findViews();
        collectDayViews();
        // 地图定位
        initMap();
        // 填充内容
        loadServiceDetail();
        // Registered here and unregistered in onDestroy, so broadcasts are heard for the whole
        // life of the activity.
        registerFavoriteReceiver();
        // This call runs before the detail reply arrives, with whatever SverOthers holds then; the
        // reply callback calls it again once the new data is in.
        showServiceMethods();
    }

    /**
     * 初始化视图变量
     */
    final void collectDayViews() {
        // The lists keep the id order, so weekViews index i is the column i days after today and
        // timeViews index i shows hour i of the selected day.
        for (int timeId : timeIds) {
            TextView day = (TextView) findViewById(timeId);
            timeViews.add(day);
        }
        for (int weekId : weekIds) {
            TextView day = (TextView) findViewById(weekId);
            weekViews.add(day);
        }
    }

    /**
     * Returns false as soon as any of days 1 to 7 in ServiceDateMode's instance has at least one
     * entry; returns true when that instance is null or every day list is null or empty.
     */
    private boolean isServiceDateEmpty() {
        ServiceDate_ItemEntity serviceDate = ServiceDateMode.getInstance();
        if (serviceDate != null) {
            if (serviceDate.getDay1() != null && serviceDate.getDay1().size() > 0)
                return false;
            if (serviceDate.getDay2() != null && serviceDate.getDay2().size() > 0)
                return false;
            if (serviceDate.getDay3() != null && serviceDate.getDay3().size() > 0)
                return false;
            if (serviceDate.getDay4() != null && serviceDate.getDay4().size() > 0)
                return false;
            if (serviceDate.getDay5() != null && serviceDate.getDay5().size() > 0)
                return false;
            if (serviceDate.getDay6() != null && serviceDate.getDay6().size() > 0)
                return false;
            if (serviceDate.getDay7() != null && serviceDate.getDay7().size() > 0)
                return false;
        }
        return true;
    }

    /**
     * 向 timeSlotGrid 填充数据
     */
    final void fillTimeSlots() {
        // Copies the held service's seven day lists into a new entity, replaces today's list with
        // only the hours still ahead, and loads the result into timeSlotGrid before redrawing the
        // week labels and hour cells. Nothing happens when SverOthers holds no entity; with no
        // service dates the grid is cleared and left empty.
        Sver_ItemEntity entity = SverOthers.getSverOther();
        if (entity != null) {
            // A fresh entity, so swapping in the filtered list for today leaves the entity held by
            // SverOthers with its own list.
            ServiceDate_ItemEntity serviceDate = new ServiceDate_ItemEntity();
            //服务时间
            ServiceDate_ItemEntity tempDate = entity.getServiceDate();
            if (tempDate != null) {
                serviceDate.setDay1(tempDate.getDay1());
                serviceDate.setDay2(tempDate.getDay2());
                serviceDate.setDay3(tempDate.getDay3());
                serviceDate.setDay4(tempDate.getDay4());
                serviceDate.setDay5(tempDate.getDay5());
                serviceDate.setDay6(tempDate.getDay6());
                serviceDate.setDay7(tempDate.getDay7());

                Calendar now = Calendar.getInstance();
                // Maps Calendar's Sunday-first numbering to Monday-first: Monday (2) becomes 1 and
                // Sunday (1) becomes 0, then 7. Day numbers 1 to 7 in this class all follow this
                // scheme.
                int weekDay = now.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekDay == 0) {
                    weekDay = 7;
                }
                int nowHour = now.get(Calendar.HOUR_OF_DAY);
                // Only today's list is filtered. At 14:30 nowHour is 14, so a list "9", "14", "15"
                // keeps just "15": the hour in progress counts as past.
                switch (weekDay) {
                    case 1:
                        serviceDate.setDay1(filterLaterTimes(tempDate.getDay1(), nowHour));
                        break;
                    case 2:
                        serviceDate.setDay2(filterLaterTimes(tempDate.getDay2(), nowHour));
                        break;
                    case 3:
                        serviceDate.setDay3(filterLaterTimes(tempDate.getDay3(), nowHour));
                        break;
                    case 4:
                        serviceDate.setDay4(filterLaterTimes(tempDate.getDay4(), nowHour));
                        break;
                    case 5:
                        serviceDate.setDay5(filterLaterTimes(tempDate.getDay5(), nowHour));
                        break;
                    case 6:
                        serviceDate.setDay6(filterLaterTimes(tempDate.getDay6(), nowHour));
                        break;
                    case 7:
                        serviceDate.setDay7(filterLaterTimes(tempDate.getDay7(), nowHour));
                        break;
                }
            }
            // Needed because setDaySlots only ever turns hours on; without clearing, hours from an
            // earlier fill would stay enabled.
            timeSlotGrid.clear();
            timeSlotGrid.setDaySlots(1, serviceDate.getDay1());
            timeSlotGrid.setDaySlots(2, serviceDate.getDay2());
            timeSlotGrid.setDaySlots(3, serviceDate.getDay3());
            timeSlotGrid.setDaySlots(4, serviceDate.getDay4());
            timeSlotGrid.setDaySlots(5, serviceDate.getDay5());
            timeSlotGrid.setDaySlots(6, serviceDate.getDay6());
            timeSlotGrid.setDaySlots(7, serviceDate.getDay7());
            refreshDateViews();
        }
    }

    /**
     * Day of month, dayAfterNow days from today, in the "dd日" pattern; Calendar.add rolls over
     * month ends, so from the 30th of a 31-day month an offset of 3 gives "02日".
     */
    String getDateLabel(int dayAfterNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayAfterNow);
        SimpleDateFormat formater = new SimpleDateFormat("dd日");
        return formater.format(c.getTime());
    }


    private void refreshWeekLabels() {
        // Column i shows the date i days ahead, except that columns 0, 1 and 2 show the words for
        // today, tomorrow and the day after in place of a date.
        for (int i = 0; i < weekViews.size(); i++) {
            TextView weekView = weekViews.get(i);
            String weekText = getDateLabel(i);
            switch (i) {
                case 0:
                    weekText = "今天";
                    break;
                case 1:
                    weekText = "明天";
                    break;
                case 2:
                    weekText = "后天";
                    break;
            }
            weekView.setText(weekText);
            // Position of selectedDay counted from today. With today Thursday (4) and Saturday (6)
            // selected: (7 + 6 - 4) % 7 = 2, the third column; adding 7 keeps the result
            // non-negative when the selected day falls earlier in the week than today.
            if (i == (7 + selectedDay - todayWeekday) % 7) {
                weekView.setBackgroundResource(R.color.gary_bg);
                weekView.setTextColor(getResources().getColor(R.color.textColorY));
            } else {
                weekView.setBackgroundResource(R.color.gary_bg);
                weekView.setTextColor(getResources().getColor(R.color.textColorY));
            }
        }
    }

    final void refreshTimeSlots() {
        // Each cell i stands for hour i of selectedDay; an enabled hour gets the sky-blue
        // background, white text and a second line, a disabled one grey background and just the
        // hour.
        for (int i = 0; i < timeViews.size(); i++) {
            TextView time = timeViews.get(i);
            // selectedDay must be in 1..7 and i in 0..23, or the grid's list lookups throw.
            if (timeSlotGrid.isSlotEnabled(selectedDay, i)) {
                time.setBackgroundResource(R.color.sky_blue);
                time.setText(i + "时\n" + "可预约");
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                time.setTextColor(getResources().getColor(R.color.white));
            } else {
                time.setBackgroundResource(R.color.gary_bg);
                time.setText(i + "时");
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                time.setTextColor(getResources().getColor(R.color.textColorY));
            }
        }
    }

    /**
     * Builds the pager's list as cover URL first, then the other image URLs in their order; an
     * empty cover is skipped, so the first item is then the first image.
     */
    final void loadGalleryImages() {
        Sver_ItemEntity entity = SverOthers.getSverOther();
        if (entity != null) {
            Service_ItemEntity service = entity.getService();
            if (service != null) {
                List<String> urls = new ArrayList<String>();
                String cover = service.getCover();
                if (!TextUtils.isEmpty(cover)) {
                    urls.add(cover);
                }
                List<String> images = service.getImages();
                if (images != null) {
                    urls.addAll(images);
                }
                List<GalleryHelper.GalleryItem> galleryItems =
                        new ArrayList<GalleryHelper.GalleryItem>();
                for (String url : urls) {
                    GalleryHelper.GalleryItem item = new GalleryHelper.GalleryItem();
                    item.url = url;
                    galleryItems.add(item);
                }
                // The cover file is attached to whatever item comes first, which is the first
                // image when the cover URL is empty.
                if (galleryItems.size() > 0) {
                    galleryItems.get(0).file = service.getCoverFile();
                }
                galleryHelper.setItems(galleryItems);
                // Resets the counter to the first page, e.g. "1/4" for four items.
                updatePhotoCount(0);
            }
        }
    }

    @Override
    protected void onPause() {
        // The map view is paused before the activity and resumed before it; the analytics page
        // timing is recorded under the name "SplashScreen".
        mapView.onPause();
        super.onPause();

        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        // Becomes false on the first resume and stays false after that.
        isFirstLoad = false;
        super.onResume();

        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    /**
     * Turns the location layer off before the map view is destroyed, then drops the favourite
     * receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        // 关闭定位图层
        baiduMap.setMyLocationEnabled(false);
        mapView.onDestroy();
        unregisterFavoriteReceiver();
        super.onDestroy();
    }

    /**
     * Controller of the last share started by shareService; onActivityResult reads it to pass
     * sign-in results on.
     */
    UMSocialService shareService;

    /**
     * Runs first in onCreate; when getIntent() is null extraServiceId keeps its initial "".
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            this.extraServiceId = intent.getStringExtra("extra_id");
        }
    }

    /**
     * Looks up every view and attaches listeners. galleryHelper, panelClickListener, touchListener
     * and the gallery listeners are field initializers, so they exist here even though they are
     * declared further down.
     */
    private void findViews() {
        collectRelative = (RelativeLayout) findViewById(R.id.collectRelative);
        serviceCoverIcon = (ImageView) findViewById(R.id.icon);
        userIcon = (ImageView) findViewById(R.id.userIcon);
        talkIcon = (ImageView) findViewById(R.id.talkIcon);
        masterIcon = (ImageView) findViewById(R.id.masterIcon);
        occupationSign = (ImageView) findViewById(R.id.occupatinSign);
        serviceTitle = (TextView) findViewById(R.id.ServiceTitle);
        prefeePanel = findViewById(R.id.hp_prefee_panel);
        prefeeValue = (TextView) findViewById(R.id.hp_prefee_value);
        photoNum = (TextView) findViewById(R.id.photoNum);
        serviceName = (TextView) findViewById(R.id.name);
        appraiseNumText = (TextView) findViewById(R.id.numTV);
        userName = (TextView) findViewById(R.id.userName);
        talkNum = (TextView) findViewById(R.id.numTalk);
        talkNick = (TextView) findViewById(R.id.talkNick);
        talkTime = (TextView) findViewById(R.id.talkTime);
        talkContent = (TextView) findViewById(R.id.talkDiscribeContentTV);
        aboutName = (TextView) findViewById(R.id.aboutName);
        starSign = (TextView) findViewById(R.id.startSign);
        ageText = (TextView) findViewById(R.id.ageTV);
        sexText = (TextView) findViewById(R.id.sexTV);
        userMessageView = findViewById(R.id.userMessage);
        occupationContent = findViewById(R.id.occupationContent);
        occupationName = (TextView) findViewById(R.id.occupationNameTV);
        userOccupationName = (TextView) findViewById(R.id.userOccupationNameTV);
        registerTime = (TextView) findViewById(R.id.registerTimeTV);
        serviceIntroduce = (TextView) findViewById(R.id.serviceIntroduceContent);
        backButton = (Button) findViewById(R.id.back);
        dileImage = (ImageView) findViewById(R.id.dile);
        collectButton = (Button) findViewById(R.id.collectBtn);
        shopButton = (Button) findViewById(R.id.intoShop);
        lookAllButton = (Button) findViewById(R.id.lookAllBtn);
        moreTextButton = (Button) findViewById(R.id.moreText);
        addressButton = (Button) findViewById(R.id.addressTV);
        moreMessageButton = (Button) findViewById(R.id.moreRWTMessage);
        seekButton = (Button) findViewById(R.id.serviceSeekBtn);
        callPhoneButton = (Button) findViewById(R.id.callPhone);
        overallRating = (RatingBar) findViewById(R.id.ratingBar1);

        sumNumPanel = (RelativeLayout) findViewById(R.id.sumNumRelative);
        seekPanel = (RelativeLayout) findViewById(R.id.serviceSeekContent);
        serviceKindsPanel = (RelativeLayout) findViewById(R.id.serviceKinds);
        serviceRulePanel = (RelativeLayout) findViewById(R.id.serviceRule);
        serviceMasterPanel = (RelativeLayout) findViewById(R.id.serviceMaster);
        endButtonPanel = (LinearLayout) findViewById(R.id.endBtnContent);
        backPanel = (RelativeLayout) findViewById(R.id.backRelative);
        sharePanel = (RelativeLayout) findViewById(R.id.shareRelative);
        ratingPanel = (RelativeLayout) findViewById(R.id.rattingBarContent);
        appraiseText = (TextView) findViewById(R.id.pjTV);
        qualityRating = (RatingBar) findViewById(R.id.serviceQuality_ratingBar);
        mannerRating = (RatingBar) findViewById(R.id.serviceManner_ratingBar);
        actualRating = (RatingBar) findViewById(R.id.serviceActual_ratingBar);
        qualityLevel = (TextView) findViewById(R.id.serviceQuality_level);
        mannerLevel = (TextView) findViewById(R.id.serviceManner_level);
        actualLevel = (TextView) findViewById(R.id.serviceActual_level);
        appraisePanel = (RelativeLayout) findViewById(R.id.appraisepanel);
        placeholderText = (TextView) findViewById(R.id.serZhanwei);
        aboutPanel = (RelativeLayout) findViewById(R.id.aboutContent);

        plantLine = (LinearLayout) findViewById(R.id.plantLine);
        plantLine.setOnClickListener(panelClickListener);

        sumViewPanel = (RelativeLayout) findViewById(R.id.sumViewRelative);
        kindsWayIcon = (ImageView) findViewById(R.id.kindsWayIV);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        scrollView.setOnTouchListener(touchListener);
        lookTimeIcon = (ImageView) findViewById(R.id.lookTime);
        imageWallPager = (ViewPager) findViewById(R.id.image_wall_gallery);
        // The pager is given to galleryHelper before any items are set; loadGalleryImages later
        // fills it through the same helper.
        galleryHelper.setViewPager(imageWallPager);
        galleryHelper.setOnPageChangeListener(pageChangeListener);
        galleryHelper.setGalleryListener(galleryListener);
        // Sizes the pager to full screen width at a 5:3 ratio: a width of 1080 gives a height of
        // 1080 * 3 / 5 = 648.
        ViewGroup.LayoutParams lp = imageWallPager.getLayoutParams();
        lp.width = ScreenUtil.screenWidth;
        lp.height = ScreenUtil.screenWidth * 3 / 5;
        imageWallPager.setLayoutParams(lp);
        userIcon.setOnClickListener(panelClickListener);
        shopButton.setOnClickListener(panelClickListener);
        talkIcon.setOnClickListener(panelClickListener);

        lookAllButton.setOnClickListener(panelClickListener);
        moreTextButton.setOnClickListener(panelClickListener);
        seekPanel.setOnClickListener(panelClickListener);
        serviceKindsPanel.setOnClickListener(panelClickListener);
        serviceRulePanel.setOnClickListener(panelClickListener);
        serviceMasterPanel.setOnClickListener(panelClickListener);
        masterIcon.setOnClickListener(panelClickListener);
        backPanel.setOnClickListener(panelClickListener);
        sharePanel.setOnClickListener(panelClickListener);
        moreMessageButton.setOnClickListener(panelClickListener);
        seekButton.setOnClickListener(panelClickListener);
        callPhoneButton.setOnClickListener(panelClickListener);
        sumNumPanel.setOnClickListener(panelClickListener);
        collectRelative.setOnClickListener(panelClickListener);
        aboutPanel.setOnClickListener(panelClickListener);
        lookTimeIcon.setOnClickListener(panelClickListener);
    }

    /**
     * Shows the 1-based page number over the helper's item count: position 2 of 5 items gives
     * "3/5"; with no items the label is blanked.
     */
    final void updatePhotoCount(int position) {
        int count = galleryHelper.getCount();
        if (count != 0) {
            photoNum.setText((position + 1) + "/" + count);
        } else {
            photoNum.setText("");
        }
    }

    /**
     * Rounds a score to a whole or half star: a whole number stays as it is, anything with a
     * fraction becomes its integer part plus 0.5, so 3.0 gives 3.0 and both 3.1 and 3.9 give 3.5.
     * The result is then held to 0..5, so 6.2 gives 5.0.
     */
    private static float clampScore(float v) {
        float score = 0;
        int i = (int) v;
        if (v - i == 0) {
            score = i;
        } else {
            score = i + 0.5f;
        }
        if (score < 0) {
            return 0.0f;
        }
        if (score > 5) {
            return 5.0f;
        }
        return score;
    }

    /**
     * Centers nothing yet; it only fixes the zoom level at 14 and turns on the location layer that
     * updateMapLocation later feeds with the service's coordinates.
     */
    private void initMap() {
        mapView = (MapView) findViewById(R.id.bmapView);
        baiduMap = mapView.getMap();
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomTo(14.0f);
        baiduMap.setMapStatus(mapStatusUpdate);
        // 开启定位图层
        baiduMap.setMyLocationEnabled(true);
    }

    /**
     * Starts the detail request for extraServiceId; the result arrives in sverOthersCallback.
     */
    private void loadServiceDetail() {
        SverOthers.getSver(extraServiceId, sverOthersCallback);
    }

    /**
     * Acts only on a non-null reply whose error code is 0; any other reply leaves the page as
     * onCreate left it.
     */
    private ResultCallback<SverOthers_Entity> sverOthersCallback =
            new ResultCallback<SverOthers_Entity>() {
                @Override
                public void onResult(SverOthers_Entity data) {
                    if (data != null) {
                        if (data.getError() == 0) {
                            //设置地图
                            updateMapLocation();
                            // initTodayWeekday must run before fillTimeSlots, because the redraw
                            // at its end uses selectedDay and todayWeekday. The first four calls
                            // read the entity from SverOthers before doResetSverOther(data) is
                            // called; loadGalleryImages, loadFavorites and showServiceMethods run
                            // after it.
                            fillServiceInfo();
                            initTodayWeekday();
                            fillTimeSlots();
                            loadAppraises();
                            SverOthers.doResetSverOther(data);
                            loadGalleryImages();
                            loadFavorites();
                            showServiceMethods();
                        }
                    }
                }
            };
    /**
     * ID of the signed-in user, set in updateMapLocation.
     */
    String currentUserId;

    /**
     * Puts the location marker on the service's latitude and longitude, animates the map to center
     * on it, and shows the address, or the street when the address is empty.
     */
    final void updateMapLocation() {
        Sver_ItemEntity entity = SverOthers.getSverOther();

        if (entity != null) {
            Service_ItemEntity service = entity.getService();

            new User();
            User_ItemEntity currentUser = User.getInstance();
            currentUserId = currentUser.getID();

            double lat = Helper.safeDoubleValueOf(service.getLatitude());
            double lon = Helper.safeDoubleValueOf(service.getLongitude());

            // The marker uses the service's coordinates as the "my location" data, with a fixed
            // direction of 100.
            MyLocationData locData = new MyLocationData.Builder()
                    .direction(100).latitude(lat)
                    .longitude(lon).build();
            baiduMap.setMyLocationData(locData);
            LatLng latLng = new LatLng(lat, lon);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLng(latLng);
            baiduMap.animateMapStatus(mapStatusUpdate);
            String address = service.getAddress();
            String street = service.getStreet();
            if (!TextUtils.isEmpty(address)) {
                addressButton.setText(address);
            } else {
                addressButton.setText(street);
            }
        }
    }

    /**
     * Fills the header, call button, ratings and provider profile from the held entity; each of
     * the service, stat and user parts is filled only when present, so a missing part leaves its
     * views as they were.
     */
    final void fillServiceInfo() {
        Sver_ItemEntity entity = SverOthers.getSverOther();

        if (entity != null) {
            Service_ItemEntity service = entity.getService();
            if (service != null) {
                ImageLoader.displayImage(serviceCoverIcon, service.getCover());

                String catal2 = service.getCatagory2();
                // The title is the category name looked up from the service's second category
                // field.
                String catal1Name = ServiceCategory.getCategoryName(catal2);
                serviceTitle.setText(catal1Name);
                String price = service.getPrice();
                prefeeValue.setText(price);
                serviceName.setText(service.getName());
                talkContent.setText(service.getContent());
                // The call button shows only when the service publishes its mobile ("1") and the
                // signed-in user's ID differs from the service's ID; in every other case it is
                // hidden.
                if (TextUtils.equals(service.getPubMobile(), "1")) {
                    String currentUserId = User.getInstance().getID();
                    if (!TextUtils.equals(currentUserId, service.getID())) {
                        callPhoneButton.setVisibility(View.VISIBLE);
                    } else {
                        //不显示
                        callPhoneButton.setVisibility(View.GONE);
                    }
                } else {
                    callPhoneButton.setVisibility(View.GONE);

                }
                phoneNumber = service.getMobile();
                serviceId = service.getID();
                // A missing mobile becomes "", so the dial intent gets "tel:" rather than
                // "tel:null".
                phoneNumber = phoneNumber == null ? "" : phoneNumber;
            }

            ServiceStat_ItemEntity stat = entity.getServiceStat();
            if (stat != null) {
                // Scores come as strings and are parsed by Helper.safeFloatValueOf before use.
                float score = Helper.safeFloatValueOf(stat.getAppraiseScore());
                float quality = Helper.safeFloatValueOf(stat.getAppraiseQulityScore());
                float manner = Helper.safeFloatValueOf(stat.getAppraiseAttitudeScore());
                float actual = Helper.safeFloatValueOf(stat.getAppraiseSpeedScore());

                // Bars get the half-star value times 10, while the labels below show the raw
                // score: a quality score of 4.26 sets progress 45 (4.5 * 10) and the label "4.3".
                overallRating.setProgress((int) (clampScore(score) * 10));
                qualityRating.setProgress((int) (clampScore(quality) * 10));
                mannerRating.setProgress((int) (clampScore(manner) * 10));
                actualRating.setProgress((int) (clampScore(actual) * 10));
                appraiseNumText.setText(stat.getAppraiseNum());
                // String.format uses the default locale, so the decimal separator follows the
                // device setting.
                qualityLevel.setText(String.format("%.1f", quality));
                mannerLevel.setText(String.format("%.1f", manner));
                actualLevel.setText(String.format("%.1f", actual));

                String appraiseNum = stat.getAppraiseNum();
                // No appraisals (empty or "0") hides the rating, count and summary panels;
                // otherwise the rating and count panels are shown and the summary panel is left as
                // it is.
                if (TextUtils.isEmpty(appraiseNum)
                        || TextUtils.equals(appraiseNum, "0")) {
                    ratingPanel.setVisibility(View.GONE);
                    sumNumPanel.setVisibility(View.GONE);
                    sumViewPanel.setVisibility(View.GONE);
                } else {
                    ratingPanel.setVisibility(View.VISIBLE);
                    sumNumPanel.setVisibility(View.VISIBLE);
                }
            }

            User_ItemEntity user = entity.getUser();
            if (user != null) {
                ImageLoader.displayImage(userIcon, user.getPhoto());
                userName.setText(user.getNick());
                aboutName.setText("关于" + user.getNick());
                ImageLoader.displayImage(masterIcon, user.getPhoto());

                String birthday = user.getBirthDay();
                // The star sign and age row is hidden when there is no birthday or the computed
                // age is "0".
                if (TextUtils.isEmpty(birthday)
                        || "0".equals(Helper.getAge(birthday))) {
                    userMessageView.setVisibility(View.GONE);
                } else {
                    String starSignStr = Helper.getStarSign(birthday);
                    starSign.setText(starSignStr);
                    String age = Helper.getAge(birthday);
                    ageText.setText(age);
                }
                String sex = user.getSex();
                sex = Helper.getGender(sex);
                sexText.setText(sex);

                String profession = user.getProfession();
                String position = user.getPosition();

                // Both profession and position are needed; if either is empty the whole occupation
                // block is hidden.
                if (TextUtils.isEmpty(profession) || TextUtils.isEmpty(position)) {
                    occupationContent.setVisibility(View.GONE);
                } else {
                    profession = Helper.getProfession(profession);
                    occupationName.setText(profession);
                    userOccupationName.setText(position);
                    // The icon is looked up from the raw profession value, not from the name
                    // Helper.getProfession returned.
                    int sign = Helper.getProfessionIcon(user.getProfession());
                    occupationSign.setImageResource(sign);
                }
                String createTime = user.getCreateTime();

                // The account creation time is shown as year and month by Helper.formatDateYM,
                // after the "注册时间：" prefix.
                Date date = Helper.parseTime(createTime);
                createTime = Helper.formatDateYM(date);
                registerTime.setText("注册时间：" + createTime);
                String descr = user.getDescr();
                // Only null hides the introduction; an empty description still shows the view,
                // with no text.
                if (descr == null) {
                    serviceIntroduce.setVisibility(View.GONE);
                } else {
                    serviceIntroduce.setVisibility(View.VISIBLE);
                    serviceIntroduce.setText(descr);
                }
            }
        }
    }

    /**
     * Requests the appraisals for extraServiceId; appraiseCallback shows them once the reply has
     * error code 0.
     */
    final void loadAppraises() {
        ServiceAppraise.getAll(appraiseCallback, extraServiceId);
    }

    private ResultCallback<ServiceAppraise_ItemEntity> appraiseCallback =
            new ResultCallback<ServiceAppraise_ItemEntity>() {
                @Override
                public void onResult(ServiceAppraise_ItemEntity data) {

                    if (data != null) {
                        if (data.getError() == 0) {
                            // showAppraise reads the list from ServiceAppraise's held rows, not
                            // from the reply object.
                            showAppraise();
                        }
                    }
                }
            };

    /**
     * Shows the count of held appraisals and the first one's photo, nickname, year-month date and
     * text; an empty or null list hides the panel.
     */
    final void showAppraise() {
        List<ServiceAppraise_ItemEntity> appraises = ServiceAppraise.getRowsInstance();
        if (appraises != null && appraises.size() > 0) {
            appraisePanel.setVisibility(View.VISIBLE);
            // The count shown is the size of the held list, e.g. 3 rows give "3条评价".
            talkNum.setText(appraises.size() + "条评价");
            ServiceAppraise_ItemEntity firstAppraise = appraises.get(0);
            if (firstAppraise != null) {
                ImageLoader.displayImage(talkIcon, firstAppraise.getUserPhoto());
                talkNick.setText(firstAppraise.getUserNick());
                Date date = Helper.parseTime(firstAppraise.getCreateTime());
                String dateString = Helper.formatDateYM(date);
                talkTime.setText(dateString);
                appraiseText.setText(firstAppraise.getDescr());
            }
        } else {
            appraisePanel.setVisibility(View.GONE);
        }
    }

    /**
     * 用户收藏本服务id。如果为空则表示还没收藏
     */
    String favoriteId;
    /**
     * True when the signed-in user's favourites hold this service; the tap handler flips it at
     * once and the refresh callback flips it back on failure.
     */
    boolean isFavorite;

    /**
     * Reloads all of the user's favourites; favoriteLoadCallback then rechecks this service
     * against them.
     */
    final void loadFavorites() {
        UserFavoriteMode.getAll(favoriteLoadCallback);
    }

    ResultCallback<UserFavorite_ItemEntity> favoriteLoadCallback =
            new ResultCallback<UserFavorite_ItemEntity>() {
                @Override
                public void onResult(UserFavorite_ItemEntity data) {
                    if (data != null) {
                        if (data.getError() == 0) {
                            checkFavorite();
                        }
                    }
                }
            };

    /**
     * Sets isFavorite and favoriteId from the first held favourite whose service equals
     * extraServiceId, then redraws the button.
     */
    private void checkFavorite() {
        List<UserFavorite_ItemEntity> favorites = UserFavoriteMode.getRowsInstance();
        // With a null or empty list nothing is reset and the button is not redrawn, so the state
        // from the last tap or load stays.
        if (favorites != null && favorites.size() != 0) {
            isFavorite = false;
            favoriteId = null;
            for (UserFavorite_ItemEntity favorite : favorites) {
                if (TextUtils.equals(this.extraServiceId, favorite.getService())) {
                    // 这里只取了第一条找到的匹配
                    favoriteId = favorite.getID();
                    isFavorite = true;
                    break;
                }
            }
            updateFavoriteButton();
        }
    }

    /**
     * Chooses the heart drawable from isFavorite: w_xin when favourited, r_xin when not.
     */
    final void updateFavoriteButton() {
        if (isFavorite) {
            collectButton.setBackgroundResource(R.drawable.w_xin);

        } else {
            collectButton.setBackgroundResource(R.drawable.r_xin);
        }
    }

    /**
     * 收藏状态临听者，监听当前页面收藏状态，并方便修改收藏按钮显示状态
     */
    private class FavoriteReceiver extends BroadcastReceiver {

        /**
         * Rechecks against the favourites already held by UserFavoriteMode; no new request is
         * sent. Intents with no action or another action are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null) {
                if (action.equals("action_update_favorite")) {
                    checkFavorite();
                }
            }
        }
    }

    /**
     * Created on first registration; set back to null on unregistering, so a second unregister
     * call does nothing.
     */
    private BroadcastReceiver favoriteReceiver;

    private void registerFavoriteReceiver() {
        if (favoriteReceiver == null) {
            favoriteReceiver = new FavoriteReceiver();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_update_favorite");
        // Listens only for the "action_update_favorite" action.
        registerReceiver(favoriteReceiver, filter);
    }

    private void unregisterFavoriteReceiver() {
        if (favoriteReceiver != null) {
            unregisterReceiver(favoriteReceiver);
            favoriteReceiver = null;
        }
    }

    /**
     * Passes the result to the sign-on handler that the share controller has for this request
     * code, if it has one; other results only reach the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        UMSsoHandler ssoHandler = shareService.getConfig()
                .getSsoHandler(requestCode);
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    public List<String> methods;

    /**
     * Picks the icon for how the service is delivered: the first two entries of ServiceMethod's
     * list are compared with the service's method IDs. With no held entity nothing is compared;
     * with an entity but no service the method returns at once.
     */
    final void showServiceMethods() {

        Sver_ItemEntity entity = SverOthers.getSverOther();
        List<String> methods = null;
        if (entity != null) {
            Service_ItemEntity service = entity.getService();
            if (service != null) {
                methods = service.getMethod();
            } else {
                return;
            }
        }
        List<ServiceMethod_ItemEntity> arr = ServiceMethod.getServiceMethod();
        // Fewer than two known methods leaves the icon unchanged.
        if (arr != null && arr.size() >= 2) {
            ServiceMethod_ItemEntity add = arr.get(0);
            ServiceMethod_ItemEntity recv = arr.get(1);
            if (methods != null) {
                if (methods.contains(add.getID())) {
                    kindsWayIcon.setBackgroundResource(R.drawable.rabbitway);
                }
                // This check runs after the first one, so a service offering both methods ends up
                // with the masterway icon.
                if (methods.contains(recv.getID())) {
                    kindsWayIcon.setBackgroundResource(R.drawable.masterway);
                } else {
                    methods.remove(recv.getID());
                }
            }
        }
    }

    /**
     * 弹出日期选择对话框
     */
    final void showDateDialog() {
        // Builds the inputs for the date dialog: the service's open hours, with today's hours that
        // have passed removed, and the hours already booked. The multi-date flag is on only when
        // the service's value is "1".
        Sver_ItemEntity entity = SverOthers.getSverOther();
        if (entity != null) {
            Service_ItemEntity service = entity.getService();
            boolean multiDate = false;
            if (service != null && TextUtils.equals("1", service.getMultiDate())) {
                multiDate = true;
            }
            ServiceDate_ItemEntity serviceDate = entity.getServiceDate();
            if (serviceDate != null) {

                //服务时间
                ServiceDate_ItemEntity servicedDate = new ServiceDate_ItemEntity();
                servicedDate.setDay1(serviceDate.getDay1());
                servicedDate.setDay2(serviceDate.getDay2());
                servicedDate.setDay3(serviceDate.getDay3());
                servicedDate.setDay4(serviceDate.getDay4());
                servicedDate.setDay5(serviceDate.getDay5());
                servicedDate.setDay6(serviceDate.getDay6());
                servicedDate.setDay7(serviceDate.getDay7());

                Calendar c = Calendar.getInstance();
                // Same Monday = 1 to Sunday = 7 mapping as fillTimeSlots; only today's list is
                // trimmed to hours after the current one.
                int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekday == 0) {
                    weekday = 7;
                }
                int hour = c.get(Calendar.HOUR_OF_DAY);
                switch (weekday) {
                    case 1:
                        servicedDate.setDay1(filterLaterTimes(serviceDate.getDay1(), hour));
                        break;
                    case 2:
                        servicedDate.setDay2(filterLaterTimes(serviceDate.getDay2(), hour));
                        break;
                    case 3:
                        servicedDate.setDay3(filterLaterTimes(serviceDate.getDay3(), hour));
                        break;
                    case 4:
                        servicedDate.setDay4(filterLaterTimes(serviceDate.getDay4(), hour));
                        break;
                    case 5:
                        servicedDate.setDay5(filterLaterTimes(serviceDate.getDay5(), hour));
                        break;
                    case 6:
                        servicedDate.setDay6(filterLaterTimes(serviceDate.getDay6(), hour));
                        break;
                    case 7:
                        servicedDate.setDay7(filterLaterTimes(serviceDate.getDay7(), hour));
                        break;
                }

                // Booked hours come as an array indexed by day; slots 1 to 7 are copied into days
                // 1 to 7 and slot 0 is not read here.
                List<String>[] serviced = Helper.getServiceDated(entity.getServiceDated());

                ServiceDate_ItemEntity riseDate = new ServiceDate_ItemEntity();
                riseDate.setDay1(serviced[1]);
                riseDate.setDay2(serviced[2]);
                riseDate.setDay3(serviced[3]);
                riseDate.setDay4(serviced[4]);
                riseDate.setDay5(serviced[5]);
                riseDate.setDay6(serviced[6]);
                riseDate.setDay7(serviced[7]);

                // Open hours go in before booked hours; the dialog is shown with true.
                DateSelectDialog dialog = new DateSelectDialog(this, null, servicedDate, riseDate, multiDate, false);
                dialog.show(true);
            } else {
                // Without service dates, the dialog gets two empty entities, so it opens with no
                // open and no booked hours.
                ServiceDate_ItemEntity tmp1 = new ServiceDate_ItemEntity();
                ServiceDate_ItemEntity tmp2 = new ServiceDate_ItemEntity();
                DateSelectDialog dialog = new DateSelectDialog(this, null, tmp2, tmp1, multiDate, false);
                dialog.show(true);
            }
        }
    }

    /**
     * Returns the hours greater than nowHour as new strings; a null day gives an empty list, never
     * null. Each entry goes through Helper.safeIntValueOf and is written back as plain digits, so
     * "09" comes back as "9".
     */
    private List<String> filterLaterTimes(List<String> day, int nowHour) {
        List<String> result = new ArrayList<String>();
        if (day != null) {
            for (String hour : day) {
                int h = Helper.safeIntValueOf(hour);
                if (h > nowHour) {
                    result.add(h + "");
                }
            }
        }
        return result;
    }

    /**
     * Drives the photo pager; findViews attaches it to the pager and loadGalleryImages gives it
     * the items.
     */
    GalleryHelper galleryHelper = new GalleryHelper(this);

    int count = 0;


    /**
     * Called for taps on the time icon; builds the same open and booked hour sets as
     * showDateDialog and shows the date dialog with them.
     */
    private void showDateSelectDialog() {
        Sver_ItemEntity entity = SverOthers.getSverOther();
        if (entity != null) {
            Service_ItemEntity service = entity.getService();
            boolean multiDate = false;
            if (service != null && TextUtils.equals("1", service.getMultiDate())) {
                multiDate = true;
            }
            ServiceDate_ItemEntity serviceDate = entity.getServiceDate();
            if (serviceDate != null) {

                //服务时间
                ServiceDate_ItemEntity servicedDate = new ServiceDate_ItemEntity();
                servicedDate.setDay1(serviceDate.getDay1());
                servicedDate.setDay2(serviceDate.getDay2());
                servicedDate.setDay3(serviceDate.getDay3());
                servicedDate.setDay4(serviceDate.getDay4());
                servicedDate.setDay5(serviceDate.getDay5());
                servicedDate.setDay6(serviceDate.getDay6());
                servicedDate.setDay7(serviceDate.getDay7());

                Calendar c = Calendar.getInstance();
                int weekday = c.get(Calendar.DAY_OF_WEEK) - 1;
                if (weekday == 0) {
                    weekday = 7;
                }
                int hour = c.get(Calendar.HOUR_OF_DAY);
                switch (weekday) {
                    case 1:
                        servicedDate.setDay1(filterLaterTimes(serviceDate.getDay1(), hour));
                        break;
                    case 2:
                        servicedDate.setDay2(filterLaterTimes(serviceDate.getDay2(), hour));
                        break;
                    case 3:
                        servicedDate.setDay3(filterLaterTimes(serviceDate.getDay3(), hour));
                        break;
                    case 4:
                        servicedDate.setDay4(filterLaterTimes(serviceDate.getDay4(), hour));
                        break;
                    case 5:
                        servicedDate.setDay5(filterLaterTimes(serviceDate.getDay5(), hour));
                        break;
                    case 6:
                        servicedDate.setDay6(filterLaterTimes(serviceDate.getDay6(), hour));
                        break;
                    case 7:
                        servicedDate.setDay7(filterLaterTimes(serviceDate.getDay7(), hour));
                        break;
                }

                List<String>[] serviced = Helper.getServiceDated(entity.getServiceDated());

                ServiceDate_ItemEntity riseDate = new ServiceDate_ItemEntity();
                riseDate.setDay1(serviced[1]);
                riseDate.setDay2(serviced[2]);
                riseDate.setDay3(serviced[3]);
                riseDate.setDay4(serviced[4]);
                riseDate.setDay5(serviced[5]);
                riseDate.setDay6(serviced[6]);
                riseDate.setDay7(serviced[7]);

                DateSelectDialog dialog = new DateSelectDialog(this, null, servicedDate, riseDate, multiDate, false);
                dialog.show(true);
            } else {
                ServiceDate_ItemEntity tmp1 = new ServiceDate_ItemEntity();
                ServiceDate_ItemEntity tmp2 = new ServiceDate_ItemEntity();
                DateSelectDialog dialog = new DateSelectDialog(this, null, tmp2, tmp1, multiDate, false);
                dialog.show(true);
            }
        }
    }


    /**
     * Today's day number, Monday = 1 to Sunday = 7; refreshWeekLabels uses it to place selectedDay
     * among the columns.
     */
    private int todayWeekday = 1;

    /**
     * 记录今天是星期几，并设为选中的日期
     */
    final void initTodayWeekday() {
        // Calendar's Sunday (1) gives 0 here and is moved to 7.
        todayWeekday = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if (todayWeekday == 0) {
            todayWeekday = 7;
        }
        // Today becomes the selected day, so the hour cells show today's open hours first.
        selectedDay = todayWeekday;
    }

    /**
     * 刷新星期和时间显示状态
     */
    final void refreshDateViews() {
        // Labels first, then the hour cells; both read selectedDay.
        refreshWeekLabels();
        refreshTimeSlots();
    }

    /**
     * Ids of the seven date columns and seven hour cells; their order sets the index each view
     * gets in collectDayViews.
     */
    final int[] weekIds = {
            R.id.week1, R.id.week2, R.id.week3, R.id.week4,
            R.id.week5, R.id.week6, R.id.week7};
    final int[] timeIds = {
            R.id.time1, R.id.time2, R.id.time3, R.id.time4,
            R.id.time5, R.id.time6, R.id.time7
    };

    /**
     * Filled by collectDayViews in onCreate; empty until then.
     */
    private List<TextView> weekViews = new ArrayList<TextView>(7);
    private List<TextView> timeViews = new ArrayList<TextView>(7);
    /**
     * Day whose hours the cells show, Monday = 1 to Sunday = 7; set by initTodayWeekday.
     */
    int selectedDay = 1;

    /**
     * Grid of open hours for seven days: days are numbered 1 to 7 and hours 0 to 23, each slot
     * holding one on/off flag. All 168 slots are built once in the constructor and then only
     * switched on or off.
     */
    class TimeSlotGrid {

        private List<DaySlots> days = new ArrayList<DaySlots>(7);

        public TimeSlotGrid() {
            initSlots();
        }

        /**
         * Turns every slot off; the lists and slot objects are kept.
         */
        public void clear() {
            for (DaySlots day : days) {
                for (TimeSlot slot : day.slots) {
                    slot.available = false;
                }
            }
        }

        /**
         * Builds 7 days of 24 slots each, all off.
         */
        private void initSlots() {
            for (int i = 0; i < 7; i++) {
                DaySlots day = new DaySlots();
                for (int j = 0; j < 24; j++) {
                    TimeSlot slot = new TimeSlot();
                    day.slots.add(slot);
                }
                days.add(day);
            }
        }

        /**
         * day is 1-based and hour 0-based; values outside 1..7 or 0..23 make the list lookup throw
         * IndexOutOfBoundsException.
         */
        public void setSlot(int day, int hour, boolean available) {
            DaySlots d = days.get(day - 1);
            TimeSlot slot = d.slots.get(hour);
            slot.available = available;
        }

        /**
         * Turns on each valid hour in the list for that day; it never turns any off, so callers
         * clear first. A null list, or one with no valid hours, changes nothing.
         */
        public void setDaySlots(int day, List<String> hours) {
            if (hours != null) {
                int[] hrs = parseHours(hours);
                if (hrs != null) {
                    for (int hour : hrs) {
                        // Writes through the activity's timeSlotGrid field, the one grid this
                        // activity builds.
                        timeSlotGrid.setSlot(day, hour, true);
                    }
                }
            }
        }

        /**
         * Same 1-based day and 0-based hour indexing as setSlot.
         */
        public boolean isSlotEnabled(int day, int hour) {
            DaySlots d = days.get(day - 1);
            TimeSlot slot = d.slots.get(hour);
            return slot.available;
        }

        /**
         * Returns the day's open hours as strings in ascending order, e.g. hours 8 and 15 on give
         * "8", "15".
         */
        public List<String> getEnabledSlots(int day) {
            List<String> result = new ArrayList<String>();
            DaySlots d = days.get(day - 1);
            List<TimeSlot> slots = d.slots;
            int js = slots.size();
            for (int j = 0; j < js; j++) {
                TimeSlot slot = slots.get(j);
                if (slot.available) {
                    result.add(j + "");
                }
            }
            return result;
        }

        /**
         * Keeps only values from 0 to 23 and returns null when none are left. "8", "25" and "x"
         * give [8, 0]: 25 is dropped, while "x" parses to 0 and is kept.
         */
        private int[] parseHours(List<String> hours) {
            int[] result = null;
            if (hours != null) {
                List<Integer> hourValues = new ArrayList<Integer>();
                for (String hour : hours) {
                    int hourValue = parseHour(hour);
                    if (hourValue >= 0 && hourValue <= 23) {
                        hourValues.add(hourValue);
                    }
                }
                int resultLength = hourValues.size();
                if (resultLength > 0) {
                    result = new int[resultLength];
                    for (int i = 0; i < resultLength; i++) {
                        result[i] = hourValues.get(i);
                    }
                }
            }
            return result;
        }

        /**
         * Any parse failure, null included, prints the stack trace and gives 0.
         */
        private int parseHour(String hour) {
            int hourValue = 0;
            try {
                hourValue = Integer.parseInt(hour);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return hourValue;
        }

        private class DaySlots {
            public List<TimeSlot> slots = new ArrayList<TimeSlot>(24);
        }

        private class TimeSlot {
            public boolean available;
        }
    }

    /**
     * The single grid this page fills; created with the activity, so it exists before onCreate.
     */
    TimeSlotGrid timeSlotGrid = new TimeSlotGrid();

    private String pendingText = null;

    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };

    View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The screens opened here read the service id as "extra_id"; the read-more page reads
            // the service held by SverOthers. The other registered views only show their content.
            switch (v.getId()) {
                // The time icon opens the date dialog with the open and booked hours.
                case R.id.lookTime:
                    showDateSelectDialog();
                    break;
                case R.id.back:
                case R.id.backRelative:
                    finish();
                    break;
                case R.id.lookAllBtn:
                case R.id.moreRWTMessage:
                case R.id.sumNumRelative:
                    openWithServiceId(TaskRabbit_TPMainActivity.class);
                    break;
                case R.id.moreText:
                    startActivity(new Intent(TaskRabbit_ServiceDetailedActivity.this,
                            TaskRabbit_ReadMoreActivity.class));
                    break;
                case R.id.serviceSeekContent:
                    openWithServiceId(TaskRabbit_ServiceQuestionActivity.class);
                    break;
                case R.id.serviceSeekBtn:
                    // The chat screen reads its target from the shared chat config; resetting it
                    // first clears any earlier chat settings, and the target is "hx" followed by
                    // the service id.
                    LoginManager.ChatConfig config = LoginManager.getInstance().getChatConfig();
                    config.reset();
                    config.toChatUsername = "hx" + extraServiceId;
                    startActivity(new Intent(TaskRabbit_ServiceDetailedActivity.this, ChatActivity.class));
                    break;
                case R.id.aboutContent:
                case R.id.serviceMaster:
                case R.id.userIcon:
                case R.id.masterIcon:
                    openWithServiceId(TaskRabbit_PersonalMessageActivity.class);
                    break;
                case R.id.callPhone:
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
                    break;
                case R.id.collectRelative:
                    // The icon flips at once, before the server answers.
                    if (!isFavorite) {
                        UserFavoriteMode.insert("1", extraServiceId, favoriteRefreshCallback);
                    } else {
                        UserFavoriteMode.delete(favoriteId, favoriteRefreshCallback);
                    }
                    isFavorite = !isFavorite;
                    updateFavoriteButton();
                    break;
                case R.id.shareRelative:
                    shareService();
                    break;
                case R.id.intoShop:
                    openWithServiceId(ProductsGridActivity.class);
                    break;
                case R.id.plantLine:
                    bookService();
                    break;
            }
        }
    };

    /**
     * Opens the given screen with extraServiceId as its "extra_id" extra.
     */
    final void openWithServiceId(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        intent.putExtra("extra_id", extraServiceId);
        startActivity(intent);
    }

    /**
     * The booking screen books one of the provider's products that SverOthers holds, the first,
     * read as "extra_id"; the service id as "extra_service_id".
     */
    final void bookService() {
        Intent intent = new Intent(this, TaskRabbit_BespokeServiceActivity.class);
        intent.putExtra("extra_service_id", extraServiceId);
        Sver_ItemEntity entity = SverOthers.getSverOther();
        // Without held products the intent carries only the service id.
        if (entity != null && entity.getProduct() != null && !entity.getProduct().isEmpty()) {
            intent.putExtra("extra_id", entity.getProduct().get(0).getID());
        }
        startActivity(intent);
    }

    /**
     * Shares the service's page; its controller is kept so onActivityResult can hand it the
     * sign-in results.
     */
    final void shareService() {
        Sver_ItemEntity entity = SverOthers.getSverOther();
        if (entity != null && entity.getService() != null) {
            Service_ItemEntity service = entity.getService();
            SocialShare share = new SocialShare(this, service.getContent(),
                    ImageLoader.getImageUrl(service.getCover()), service.getHtmlUrl(), service.getName());
            // Kept in shareService before posting, so onActivityResult can reach the controller.
            shareService = share.mController;
            share.postShare();
        }
    }

    ResultCallback<UserFavorite_ItemEntity> favoriteRefreshCallback =
            new ResultCallback<UserFavorite_ItemEntity>() {
                @Override
                public void onFinish(boolean success, int code, UserFavorite_ItemEntity data) {
                    // A failed request shows a toast and takes back the flip made at the tap. The
                    // reply holds no list: the favourites are read again, so a later removal has
                    // the favourite's id.
                    if (success) {
                        // On success the favourite list is reloaded, and favoriteLoadCallback then
                        // sets isFavorite and favoriteId from it.
                        loadFavorites();
                    } else {
                        isFavorite = !isFavorite;
                        updateFavoriteButton();
                        Toast.makeText(TaskRabbit_ServiceDetailedActivity.this,
                                "收藏失败，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }
                }
            };
    Uri shareUri;
    Intent shareIntent;

    String phoneNumber;
    String serviceId;

    /**
     * Returns false, so touches on the scroll view go on to its normal handling.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private GalleryHelper.GalleryListener galleryListener =
            new GalleryHelper.GalleryListener() {
                @Override
                public void onGalleryClicked() {
                    // Rebuilds the URL list in the same order as loadGalleryImages, cover first,
                    // so the pager's current index points at the same image in the viewer.
                    List<String> urls = new ArrayList<String>();
                    Sver_ItemEntity entity = SverOthers.getSverOther();
                    if (entity != null && entity.getService() != null) {
                        Service_ItemEntity service = entity.getService();
                        if (!TextUtils.isEmpty(service.getCover())) {
                            urls.add(service.getCover());
                        }
                        if (service.getImages() != null) {
                            urls.addAll(service.getImages());
                        }
                    }
                    Intent intent = new Intent(TaskRabbit_ServiceDetailedActivity.this,
                            MediaSwitcherActivity.class);
                    // Passes all URLs and the index of the page shown now, so the viewer opens on
                    // that image.
                    intent.putExtra("images",
                            new GalleryHelper.ImageData(urls, imageWallPager.getCurrentItem()));
                    startActivity(intent);
                }
            };

    private ViewPager.OnPageChangeListener pageChangeListener =
            new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {

                    // Keeps the "n/total" counter in step with the page the user swipes to.
                    updatePhotoCount(position);
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {
                }

                @Override
                public void onPageScrollStateChanged(int arg0) {
                }
            };

}
