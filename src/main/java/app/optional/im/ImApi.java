/*
 * Declares the module's HTTP calls: a form-encoded token request to a fixed path, and a raw POST
 * to any URL.
 */
package app.optional.im;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.http.AddCommonParam;
import com.bytedance.retrofit2.http.Body;
import com.bytedance.retrofit2.http.FieldMap;
import com.bytedance.retrofit2.http.FormUrlEncoded;
import com.bytedance.retrofit2.http.HeaderList;
import com.bytedance.retrofit2.http.POST;
import com.bytedance.retrofit2.http.Url;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.bytedance.ttgame.module.im.model.TokenResponse;

import java.util.List;
import java.util.Map;

public interface ImApi {

    /**
     * Each map entry becomes one form field, and the response body is read as TokenResponse.
     */
    @FormUrlEncoded
    @POST("/gsdk/misc/im/get_token")
    Call<TokenResponse> getToken(@AddCommonParam boolean addCommonParam, @FieldMap Map<String, Object> params);

    /**
     * The URL, headers and body all come from the caller, and the response is returned unparsed.
     */
    @POST
    Call<TypedInput> postUrl(@Url String url, @HeaderList List<Header> header, @Body TypedOutput output);
}
