/*
 * Checks the location service against the local server's gsdk/location route in three ways. A
 * fresh lookup fills the cache and reports a gsdk_location event. A failing route leaves the
 * cached values in place while the lookup is retried. The callback form answers both success and
 * failure. Tests count events and lookups before acting and wait for the count to grow, so
 * requests left from earlier tests are not mistaken for new ones. After each test, the normal
 * location routes are registered again, undoing any 503 route a test installed.
 */
package com.bytedance.ttgame.module.loccom.impl;

import testing.Wait;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.bytedance.ttgame.framework.module.util.SpUtil;
import com.bytedance.ttgame.main.internal.net.TTNetUtil;
import com.bytedance.ttgame.module.loccom.api.ILocationCommonService;
import com.bytedance.ttgame.module.loccom.api.callback.LocationCallback;
import com.bytedance.ttgame.module.loccom.api.model.ResponseCode;
import com.bytedance.ttgame.rocketapi.Rocket;
import com.bytedance.ttgame.sdk.module.location.model.Location;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import okhttp3.mockwebserver.MockResponse;
import standin.LocationRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LocationCommonTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        StandInServer.start();
    }

    @After
    public void serverBack() {
        LocationRoutes.register();
    }

    @Test
    public void startLooksUpReportsAndCachesTheLocation() {
        int reported = reports("\"country\":\"Japan\",\"province\":\"Tokyo\",\"city\":\"Tokyo\",\"country_code\":\"JP\"");
        ILocationCommonService service = Rocket.getInstance().getComponent(ILocationCommonService.class);
        // the service's first use runs the lookup; the call above may not be the first in this
        // process, so one is made here
        new LocationCommonService();

        // the cache is written a key at a time, the district one of the last
        Wait.until(() -> service.getLocationInfo(app) != null && service.getLocationInfo(app).getDistrictAsci() != null, 10_000);
        Location location = service.getLocationInfo(app);
        assertEquals("JP", location.getCountryCode());
        assertEquals("Japan", location.getCountry()); // the stand-in's names in the device's language, English
        assertEquals("Shinjuku", location.getDistrictAsci());
        Wait.until(() -> reports("\"country\":\"Japan\",\"province\":\"Tokyo\",\"city\":\"Tokyo\",\"country_code\":\"JP\"") > reported, 10_000);
        // The network context holds the lower-case "jp", while the Location gives "JP".
        assertEquals("jp", TTNetUtil.getLocationContext().getCountry()); // for the network's common parameters
    }

    @Test
    public void restartAnswersTheCacheAndRetriesTheLookupWhileTheServerFails() {
        // Every lookup now gets HTTP 503 until LocationRoutes.register puts the normal route back.
        StandInServer.route("gsdk/location", request -> new MockResponse().setResponseCode(503));
        int lookups = StandInServer.received("GET /gsdk/location").size();
        int reported = reports("\"country\":\"Germany\",\"city\":\"Munich\",\"country_code\":\"DE\"");
        // what the previous run found
        SpUtil.setSharedPreferences("location_country", "Deutschland", app);
        SpUtil.setSharedPreferences("location_country_asic", "Germany", app);
        SpUtil.setSharedPreferences("location_city_asic", "Munich", app);
        SpUtil.setSharedPreferences("location_country_code", "DE", app);

        ILocationCommonService service = new LocationCommonService(); // this run's first use
        // This is asserted right after construction, so the answer comes from the cached keys
        // written above, not from a lookup.
        assertEquals("DE", service.getLocationInfo(app).getCountryCode());
        Wait.until(() -> reports("\"country\":\"Germany\",\"city\":\"Munich\",\"country_code\":\"DE\"") > reported, 10_000);
        // Waiting for a new GET shows that the lookup was tried, and failed, while the cached
        // country stayed DE.
        Wait.until(() -> StandInServer.received("GET /gsdk/location").size() > lookups, 10_000);
        assertEquals("DE", service.getLocationInfo(app).getCountryCode());

        LocationRoutes.register(); // the server is back before the next try, 10 s after the first
        // Once the route answers again, a later retry replaces the cached country with the
        // server's JP. The 15 s limit covers that retry.
        Wait.until(() -> "JP".equals(service.getLocationInfo(app).getCountryCode()), 15_000);
    }

    @Test
    public void lookupWithCallbackAnswersSuccessAndFailure() {
        Rocket.getInstance().getComponent(ILocationCommonService.class); // its first use: LocationCommon.init
        AtomicReference<Object> answer = new AtomicReference<>();
        LocationCallback<Location> callback = new LocationCallback<Location>() {
            @Override
            public void onSuccess(Location result) {
                answer.set(result);
            }

            @Override
            public void onFailed(int code, String message) {
                answer.set(code + " " + message);
            }
        };
        LocationCommon.getLocationByIp(app, callback);
        Wait.until(() -> answer.get() != null, 10_000);
        assertEquals("Tokyo", ((Location) answer.get()).getCityAsci());

        // Clearing the reference before the second call makes the wait see only that call's
        // result.
        answer.set(null);
        StandInServer.route("gsdk/location", request -> new MockResponse().setResponseCode(503));
        LocationCommon.getLocationByIp(app, callback);
        Wait.until(() -> answer.get() != null, 10_000);
        // With the route failing, onFailed gets ResponseCode.ERROR and the message "response is
        // null". The callback joins the two with a space, which is the string compared here.
        assertEquals(ResponseCode.ERROR + " response is null", answer.get());
    }

    /** how many location events with these values the server received */
    private static int reports(String values) {
        int count = 0;
        for (String line : StandInServer.received("POST /gsdk/event")) {
            // Only gsdk_location events holding the given fragment count. The fragment is matched
            // as written, so key order and spacing must match the server's JSON.
            if (line.contains("\"event\":\"gsdk_location\"") && line.contains(values)) count++;
        }
        return count;
    }

}
