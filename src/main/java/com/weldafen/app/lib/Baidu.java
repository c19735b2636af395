/*
 * Gets one location fix per request from the Baidu location client and passes it to the page
 * through RwtShell.WebExec. The client is made once, lazily, on MainActivity's application
 * context, and its listener stops it after each fix. A fix that LocationManager.isFix rejects is
 * reported as null but leaves the last good fix kept, which GetGps sends again unless a refresh is
 * asked.
 */
package com.weldafen.app.lib;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.JsonObject;
import com.weldafen.app.MainActivity;
import com.weldafen.app.util.LocationManager;

/**
 * Location for the page: the Baidu location client, one fix per request. Each fix goes to the
 * page as $$App.Gps({lat,lng,radius,addr,city,citycode,district,street},guid), or
 * $$App.Gps(null,guid) when none was had.
 */
public final class Baidu {

    public static final Baidu INSTANCE = new Baidu();

    private LocationClient client = null;
    private BDLocation last = null;

    private Baidu(){}

    public void InitLoc(){
        // A second call keeps the first client and listener, so a fix is never reported twice.
        if(client != null) return;
        client = new LocationClient(MainActivity.INSTANCE.getApplicationContext());
        LocationClientOption opt = new LocationClientOption();
        opt.setCoorType("bd09ll");
        opt.setIsNeedAddress(true);
        opt.setOpenGps(true);
        opt.setScanSpan(0);
        client.setLocOption(opt);
        client.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation loc){
                // Stopping here makes each start() yield one report; GetGps starts the client
                // again for the next.
                client.stop();
                if(!LocationManager.isFix(loc)) loc = null;
                if(loc != null) last = loc;
                report(loc);
            }
        });
    }

    /** refresh asks for a new fix; otherwise the last one is sent again, if there is one. */
    public void GetGps(boolean refresh){
        if(!refresh && last != null){
            report(last);
            return;
        }
        InitLoc();
        client.start();
    }

    private void report(BDLocation loc){
        JsonObject rst = null;
        if(loc != null){
            rst = new JsonObject();
            rst.addProperty("lat", loc.getLatitude());
            rst.addProperty("lng", loc.getLongitude());
            rst.addProperty("radius", loc.getRadius());
            rst.addProperty("addr", loc.getAddrStr());
            rst.addProperty("city", loc.getCity());
            rst.addProperty("citycode", loc.getCityCode());
            rst.addProperty("district", loc.getDistrict());
            rst.addProperty("street", loc.getStreet());
        }
        RwtShell.INSTANCE.WebExec("Gps", rst, null);
    }

}
