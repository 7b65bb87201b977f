/*
 * Callback that receives one BroadcastBatch of page data.
 */
package app.optional.im;

public interface PageDataListener {
    void onPageData(BroadcastBatch data);
}
