package g.main;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.JsonObject;

/** The SDK server's routes that the core services call. */
interface SdkApi {
    /** one event (JSON: event, type, params, time) */
    @POST("gsdk/event")
    Call<TypedInput> sendEvent(@AddCommonParam boolean addCommonParams, @Body TypedOutput event);

    /** the app's settings: {"code":0,"data":{...}} */
    @GET("gsdk/settings")
    Call<JsonObject> getSettings(@AddCommonParam boolean addCommonParams);
}
