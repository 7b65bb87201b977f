/*
 * Looks up the device's location from its IPv4 address through a Retrofit API, reports it to
 * LocationReporter and caches it in shared preferences. The network layer then reads country and
 * city from that cache. init must run first because it sets the static config and the logger that
 * the other methods use. reportLocation is the entry point: it reports the cached value at once,
 * then on a background executor registers the location context and starts reportCountry.
 * reportCountry retries a failed lookup on a scheduled executor.
 */
package com.bytedance.ttgame.module.loccom.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.Callback;
import com.bytedance.retrofit2.SsResponse;
import com.bytedance.ttgame.core.SdkConfig;
import com.bytedance.ttgame.framework.module.spi.ModuleManager;
import com.bytedance.ttgame.framework.module.util.FlavorUtilKt;
import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.IMainInternalService;
import com.bytedance.ttgame.main.internal.net.IRetrofitService;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.main.internal.sdkmonitor.IModuleLogger;
import com.bytedance.ttgame.main.internal.sdkmonitor.ISdkMonitorLogService;
import com.bytedance.ttgame.module.loccom.api.LocationIpApi;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.module.loccom.model.BaseResponse;
import com.bytedance.ttgame.module.loccom.model.LocationBean;
import com.bytedance.ttgame.module.netdiagnose.api.INetDiagnoseService;
import com.bytedance.ttgame.sdk.module.core.internal.ChannelConstants;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import gsdk.main.LocationReporter;
import g.main.TaskExecutors;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class LocationCommon {

    private static final String TAG = "LocationCommon";
    /**
     * App ids for which GeoName ids are copied into Location; geoNameIdWhiteList matches them
     * against SdkConfig.appId.
     */
    private static final String TGAME_APP_ID = "1807";
    private static final String P5_CN_APP_ID = "3444";
    private static final String P5_I18N_APP_ID = "3509";
    /**
     * Both stay null until init; logger is used without null checks, so methods that log throw
     * NullPointerException if called earlier.
     */
    private static SdkConfig sdkConfig;
    private static IModuleLogger logger;

    public static void init(SdkConfig config) {
        sdkConfig = config;
        // The getService result isn't checked here, so the monitor log service must be available
        // before init runs.
        logger = ModuleManager.INSTANCE.getService(ISdkMonitorLogService.class).newModuleLogger(TAG);
    }

    public static void registLocationContext(final Context context) {
        // The anonymous context re-reads preferences on every call, so values saved later by
        // saveLocationSp are picked up without registering again.
        TTNetUtil.setLocationContext(new TTNetUtil.LocationContext() {
            @Override
            public String getCountry() {
                Location info = getLocationInfoFromSp(context);
                if (info != null) {
                    logger.d("getCountry", "country:" + info.getCountry() + " code:" + info.getCountryCode());
                }
                // Empty string when nothing is cached; the CN flavor returns the country name,
                // other flavors the lower-cased country code (e.g. "US" becomes "us"), or empty if
                // that code is null.
                return info == null ? "" : FlavorUtilKt.isCnFlavor() ? info.getCountry() : info.getCountryCode() == null ? "" : info.getCountryCode().toLowerCase();
            }

            @Override
            public String getCity() {
                Location info = getLocationInfoFromSp(context);
                if (info != null) {
                    logger.d("getCountry", "city:" + info.getCity() + " asci:" + info.getCityAsci());
                }
                // The CN flavor returns the native city name, other flavors the ASCII name,
                // matching the split in updateLocationStatus.
                return info == null ? "" : FlavorUtilKt.isCnFlavor() ? info.getCity() : info.getCityAsci();
            }

        });
    }

    public static void reportLocation(final Application application) {
        // Reports the cached location synchronously so a value goes out before the network lookup,
        // which blocks and so runs on executor 0.
        reportCountryCache(application);
        TaskExecutors.getInstance().getExecutor(0).execute(new Runnable() {
            @Override
            public void run() {
                // Registers the context before the lookup so network requests can already read the
                // cached values.
                LocationCommon.registLocationContext(application);
                LocationCommon.reportCountry(application, 0);
            }
        });
    }

    static void updateLocationStatus(Context context, Location location) {
        logger.d("updateLocationStatus", String.valueOf(location));
        // Unlike reportCountryCache, which always sends ASCII names, the CN flavor reports native
        // names here; the country code is sent the same way in both.
        if (FlavorUtilKt.isCnFlavor()) {
            LocationReporter.report(location.getCountry(), location.getProvince(), location.getCity(), location.getCountryCode());
        } else {
            LocationReporter.report(location.getCountryAsci(), location.getProvinceAsci(), location.getCityAsci(), location.getCountryCode());
        }
        // Persists after reporting, so the next reportCountryCache and the registered context read
        // this value.
        saveLocationSp(location, context);
    }

    /**
     * Each field is written under its own key, and getLocationInfoFromSp reads the same keys back,
     * so the "asic" spelling must match in both; GeoName ids are not stored.
     */
    static void saveLocationSp(Location location, Context context) {
        logger.d("saveLocationSp", String.valueOf(location));
        SpUtil.setSharedPreferences("location_country", location.getCountry(), context);
        SpUtil.setSharedPreferences("location_province", location.getProvince(), context);
        SpUtil.setSharedPreferences("location_city", location.getCity(), context);
        SpUtil.setSharedPreferences("location_country_code", location.getCountryCode(), context);
        SpUtil.setSharedPreferences("location_country_asic", location.getCountryAsci(), context);
        SpUtil.setSharedPreferences("location_city_asic", location.getCityAsci(), context);
        SpUtil.setSharedPreferences("location_province_asic", location.getProvinceAsci(), context);
        SpUtil.setSharedPreferences("location_district", location.getDistrict(), context);
        SpUtil.setSharedPreferences("location_district_asic", location.getDistrictAsci(), context);
        SpUtil.setSharedPreferences("location_is_disputed", location.isDisputed(), context);
    }

    public static void reportCountryCache(Context context) {
        Location location = getLocationInfoFromSp(context);
        if (location != null) {
            LocationReporter.report(location.getCountryAsci(), location.getProvinceAsci(), location.getCityAsci(), location.getCountryCode());
        }
    }

    /**
     * Blocking variant: execute runs on the calling thread, so keep it off the main thread. Any
     * non-null body counts, even with no HTTP success check or a missing bean, which gives an
     * empty Location. Null means no call could be built, an exception was thrown or there was no
     * body.
     */
    public static Location getLocationByIp(Context context) {
        Location info = null;
        Call<BaseResponse> call = getCallOfLocationIp(context);
        if (call != null) {
            try {
                SsResponse<BaseResponse> response = call.execute();
                BaseResponse data = response.body();
                if (data != null) {
                    info = locationBeanToLocation(data.getLocationBean());
                }
            } catch (Exception e) {
                logger.e("getLocationByIp", "retrofit call error: " + e.toString() + " cause:" + e.getCause());
            }
        }
        logger.d("getLocationByIp", String.valueOf(info));
        return info;
    }

    /**
     * Asynchronous variant: the callback gets one of onSuccess or onFailed, called right away when
     * no call can be built.
     */
    public static void getLocationByIp(final Context context, final LocationCallback<Location> callback) {
        Call<BaseResponse> call = getCallOfLocationIp(context);
        if (call == null) {
            callback.onFailed(ResponseCode.ERROR, "getIPAddress or getLocationApi is null.");
            return;
        }
        call.enqueue(new Callback<BaseResponse>() {
            @Override
            public void onResponse(Call<BaseResponse> call, SsResponse<BaseResponse> response) {
                // A failed status that still has a body reports the server's code and message;
                // only a missing body or response falls back to ResponseCode.ERROR.
                if (response == null || !response.isSuccessful() || response.body() == null) {
                    logger.w("getLocationByIpAsync", "response is null or unsuccessful at call of onResponse()");
                    if (response != null && response.body() != null) {
                        callback.onFailed(response.body().getCode(), response.body().getMessage());
                    } else {
                        callback.onFailed(ResponseCode.ERROR, "response is null");
                    }
                    return;
                }
                Location location = locationBeanToLocation(response.body().getLocationBean());
                logger.d("getLocationByIpAsync", String.valueOf(location));
                callback.onSuccess(location);
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                logger.w("getLocationByIpAsync", "failed:" + t.getLocalizedMessage());
                callback.onFailed(ResponseCode.ERROR, "call is onFailure: t: " + t.getMessage());
            }
        });
    }

    /**
     * Returns null when either required service or the API proxy is unavailable, and both callers
     * treat that as failure; a new Retrofit instance for GSDK_SERVER_URL is created on each call.
     */
    private static Call<BaseResponse> getCallOfLocationIp(Context context) {
        INetDiagnoseService netDiagnoseService = ModuleManager.INSTANCE.getService(INetDiagnoseService.class);
        if (netDiagnoseService == null) {
            Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(INetDiagnoseService.class) = null");
            return null;
        }

        IRetrofitService retrofitService = ModuleManager.INSTANCE.getService(IRetrofitService.class);
        if (retrofitService == null) {
            Timber.tag(TAG).e("ModuleManager.INSTANCE.getService(IRetrofitService.class) = null");
            return null;
        }

        LocationIpApi locationIpApi = retrofitService.createNewRetrofit(ChannelConstants.GSDK_SERVER_URL).create(LocationIpApi.class);
        if (locationIpApi == null) {
            Timber.tag(TAG).e("LocationIpApi = null");
            return null;
        }
        // The request carries the current language and the device's IPv4 address from the diagnose
        // service; the third argument is fixed at 0.
        String language = ModuleManager.INSTANCE.getService(IMainInternalService.class).getCurrentLanguage();
        return locationIpApi.getLocationByIp(
                language,
                netDiagnoseService.getIPAddress(context).getIpv4Address(),
                0
        );
    }


    /**
     * False when init hasn't run, because appId then stays empty; otherwise true exactly for the
     * three listed app ids.
     */
    public static boolean geoNameIdWhiteList() {
        String appId = "";
        if (sdkConfig != null) {
            appId = sdkConfig.appId;
        }
        return TGAME_APP_ID.equals(appId) || P5_CN_APP_ID.equals(appId) || P5_I18N_APP_ID.equals(appId);
    }

    /**
     * Never returns null: a null bean gives an empty Location, and each missing part leaves its
     * fields unset.
     */
    private static Location locationBeanToLocation(LocationBean bean) {
        Location location = new Location();
        if (bean == null) {
            return location;
        }
        LocationBean.Country country = bean.getCountry();
        if (country != null) {
            location.setCountry(country.getName());
            location.setCountryAsci(country.getASCIName());
            location.setCountryCode(country.getCode());
            if (geoNameIdWhiteList()) {
                location.setCountryGeoNameId(country.getGeoNameID());
            }
        }
        List<LocationBean.Subdivisions> list = bean.getSubdivisions();
        if (list != null && !list.isEmpty()) {
            // The first subdivision is used as the province; any further ones are dropped.
            LocationBean.Subdivisions province = list.get(0);
            location.setProvinceAsci(province.getASCIName());
            location.setProvince(province.getName());
            if (geoNameIdWhiteList()) {
                location.setAdministrativeAreaGeoNameId(province.getGeoNameID());
            }
        }

        LocationBean.City city = bean.getCity();
        if (city != null) {
            location.setCity(city.getName());
            location.setCityAsci(city.getASCIName());
            if (geoNameIdWhiteList()) {
                location.setCityGeoNameId(city.getGeoNameID());
            }
        }

        LocationBean.District district = bean.getDistrict();
        if (district != null) {
            location.setDistrictAsci(district.getASCIName());
            location.setDistrict(district.getName());
            if (geoNameIdWhiteList()) {
                location.setDistrictGeoNameId(district.getGeoNameID());
            }
        }
        return location;
    }

    public static Location getLocationInfoFromSp(Context context) {
        String country = SpUtil.getSharedPreferences("location_country", context);
        String province = SpUtil.getSharedPreferences("location_province", context);
        String city = SpUtil.getSharedPreferences("location_city", context);
        String countryCode = SpUtil.getSharedPreferences("location_country_code", context);
        String countryAsci = SpUtil.getSharedPreferences("location_country_asic", context);
        String cityAsci = SpUtil.getSharedPreferences("location_city_asic", context);
        String provinceAsci = SpUtil.getSharedPreferences("location_province_asic", context);
        String district = SpUtil.getSharedPreferences("location_district", context);
        String districtAsci = SpUtil.getSharedPreferences("location_district_asic", context);
        // Longitude and latitude default to 0 when their keys are absent.
        double longitude = SpUtil.getSharedPreferences("location_longitude", context, 0);
        double latitude = SpUtil.getSharedPreferences("location_latitude", context, 0);
        boolean isDisputed = SpUtil.getSharedPreferences("location_is_disputed", context, false);
        // Returns null only when country, province and city are all empty and the disputed flag is
        // false; a disputed flag alone is enough to build a Location.
        if (TextUtils.isEmpty(country) && TextUtils.isEmpty(province) && TextUtils.isEmpty(city) && !isDisputed) {
            Timber.tag(TAG).d("getLocationInfoFromSp is empty");
            return null;
        }

        Location info = new Location();
        info.setProvinceAsci(provinceAsci);
        info.setLongitude(longitude);
        info.setLatitude(latitude);
        info.setProvince(province);
        info.setCountryAsci(countryAsci);
        info.setCountry(country);
        info.setCountryCode(countryCode);
        info.setCity(city);
        info.setCityAsci(cityAsci);
        info.setDistrict(district);
        info.setDistrictAsci(districtAsci);
        info.setDisputed(isDisputed);
        logger.d("getLocationInfoFromSp", String.valueOf(info));
        return info;
    }

    /**
     * attempt counts earlier tries, and each miss waits 10,000 ms. Starting at 0, a failure
     * schedules attempt 1, then attempt 2. A failure at attempt 2 schedules one last lookup that
     * does not reschedule, so at most four lookups run; reportLocation starts the chain at 0.
     */
    static void reportCountry(final Context context, final int attempt) {
        try {
            ScheduledExecutorService scheduledExecutorService = TaskExecutors.getInstance().getScheduledExecutor();
            Location location = getLocationByIp(context);
            if (location != null) {
                updateLocationStatus(context, location);
            } else {
                if (attempt < 2) {
                    scheduledExecutorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            reportCountry(context, attempt + 1);
                        }
                    }, (1 * 10 * 1000), TimeUnit.MILLISECONDS);
                } else if (attempt == 2) {
                    // The final try runs the lookup directly instead of calling reportCountry,
                    // which ends the chain whatever the result.
                    scheduledExecutorService.schedule(new Runnable() {
                        @Override
                        public void run() {
                            Location location = getLocationByIp(context);
                            if (location != null) {
                                updateLocationStatus(context, location);
                            }
                        }
                    }, (1 * 10 * 1000), TimeUnit.MILLISECONDS);
                }
            }
        } catch (Exception e) {
            // Any exception here is printed and ends the retry chain at this attempt.
            e.printStackTrace();
        }
    }
}
