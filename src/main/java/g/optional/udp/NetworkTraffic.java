/*
 * Measures how many bytes this app's uid sent and received in a time window, using
 * NetworkStatsManager summaries. getTotalBytes adds the Wi-Fi and mobile totals. getBytesForType
 * queries one network type and sums the buckets whose uid matches the app's uid, which is looked
 * up once and cached. It returns 0 below API 23, when the service is unavailable, or when the
 * query throws.
 */
package g.optional.udp;

import android.annotation.TargetApi;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;

import androidx.annotation.NonNull;

public class NetworkTraffic {

    /**
     * -1 means not resolved yet; if the lookup fails it stays -1 and is retried on the next call.
     */
    private static volatile int cachedUid = -1;

    public static boolean supportsNetworkStats() {
        // True from API 23 (M) upward, where NetworkStatsManager exists.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static long getTotalBytes(@NonNull Context context, long start, long end) {
        long response = 0;
        // Sums this app's bytes over Wi-Fi plus mobile.
        response += getBytesForType(context, start, end, ConnectivityManager.TYPE_WIFI);
        response += getBytesForType(context, start, end, ConnectivityManager.TYPE_MOBILE);
        return response;
    }

    public static long getBytesForType(@NonNull Context context, long start, long end, int type) {
        long response = 0;
        if (!NetworkTraffic.supportsNetworkStats()) {
            return response;
        }
        NetworkStatsManager networkStats = (NetworkStatsManager) context.getApplicationContext().
                getSystemService(Context.NETWORK_STATS_SERVICE);

        if(networkStats == null) {
            return response;
        }

        NetworkStats.Bucket bucket;
        NetworkStats networkStatsSummary = null;
        // A single bucket object is refilled on each iteration instead of allocating one per
        // bucket.
        bucket = new NetworkStats.Bucket();

        try {
            // A failed query leaves the summary null, so the loop is skipped and 0 is returned.
            networkStatsSummary = networkStats.querySummary(type, null, start, end);
        }
        catch (Exception e) {
        }

        // Sums received and sent bytes of this app's uid
        while (networkStatsSummary != null && networkStatsSummary.hasNextBucket()) {
            networkStatsSummary.getNextBucket(bucket);
            final int uid = bucket.getUid();
            // Buckets of other uids are ignored; the uid lookup is cached after the first success.
            if (NetworkTraffic.getAppUid(context) == uid) {
                response += bucket.getRxBytes();
                response += bucket.getTxBytes();
            }
        }
        // Closes the summary to release the query's resources.
        if (networkStatsSummary != null)
            networkStatsSummary.close();

        return response;

    }

    private static int getAppUid(@NonNull Context context) {
        if (cachedUid == -1) {
            PackageManager packageManager = context.getApplicationContext().getPackageManager();
            try {
                PackageInfo packageInfo = packageManager.getPackageInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
                if (packageInfo != null) {
                    cachedUid = packageInfo.applicationInfo.uid;
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return cachedUid;
    }
}
