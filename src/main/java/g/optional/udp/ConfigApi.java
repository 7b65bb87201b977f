package g.optional.udp;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.Query;

/** The diagnosis server: the probe strategy for the automatic probe or for one of the game's addresses. */
public interface ConfigApi {
    /**
     * @param kind    "common" (the automatic probe) or "game" (a manual probe)
     * @param address the game's address a manual probe is for
     */
    @GET("diagnosis/config")
    Call<Result> getConfig(@Query("kind") String kind, @Query("address") String address);

    /** the server's answer: code 0 and the strategy, or another code, its message and no data */
    class Result {
        private int code;
        private String message;
        private StrategyData data;

        public int code() {
            return code;
        }

        public String message() {
            return message;
        }

        public StrategyData data() {
            return data;
        }
    }
}
