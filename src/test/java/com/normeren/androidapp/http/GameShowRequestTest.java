/*
 * Tests how GameShowRequest builds its body and reads a reply, without any network. Each test
 * builds a request for one URL with the same two parameters, plus a ResponseListener that stores
 * the parsed SimpleResult in delivered. A v2 URL must pack the parameters and the common fields
 * into a single AES-encrypted field, while any other URL sends the parameters unchanged. The reply
 * is fed directly to parseNetworkResponse and then deliverResponse.
 */
package com.normeren.androidapp.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.ZaldaTo.common.AES;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.normeren.androidapp.config.Constants;
import com.normeren.androidapp.http.rs.SimpleResult;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameShowRequestTest {

    /**
     * The ysx_api_version=2.0 query marks this as the v2 path, whose body getParams encrypts.
     */
    private static final String V2_URL = Constants.HOST + "/v2_user/login?ysx_api_version=2.0";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set only by the callback, so it stays null until deliverResponse has run.
     */
    private SimpleResult delivered;

    private GameShowRequest<String, SimpleResult> request(String url) {
        return new GameShowRequest<>(context, url, params(), new ResponseListener<>(SimpleResult.class,
                new ResultCallback<SimpleResult>() {
                    @Override
                    public void onCallback(SimpleResult result) {
                        delivered = result;
                    }
                }));
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", "7");
        // This value survives only if the caller's entry overrides any common field of the same
        // name.
        params.put("ysx_os", "caller wins");
        return params;
    }

    @Test
    public void v2BodyIsOneEncryptedFieldHoldingCallerAndCommonParams() throws Exception {
        Map<String, String> body = request(V2_URL).getParams();

        // The body holds just the "encrypt" field. Decrypting it with AES_KEY gives JSON with the
        // caller's parameters plus common ones such as ysx_appid.
        assertEquals(1, body.size());
        JSONObject json = new JSONObject(AES.decrypt(GameShowRequest.AES_KEY, body.get("encrypt")));
        assertEquals("7", json.getString("uid"));
        assertEquals("caller wins", json.getString("ysx_os"));
        assertEquals("YOUR_YSX_APP_ID", json.getString("ysx_appid"));
    }

    @Test
    public void plainEndpointSendsParamsAsFormFields() throws Exception {
        Map<String, String> body = request(Constants.HOST + "/version").getParams();

        // Without the v2 marker, the body equals the caller's map exactly, with no common fields
        // added.
        assertEquals(params(), body);
    }

    @Test
    public void encryptedReplyIsDecryptedAndParsedIntoTheResult() throws Exception {
        // The reply wraps an encrypted JSON string in a "result" field, so parseNetworkResponse
        // must decrypt it before anything is parsed.
        String reply = "{\"result\":\"" + AES.encrypt(GameShowRequest.AES_KEY,
                "{\"result_code\":1,\"result_data\":\"登录成功\"}") + "\"}";
        Map<String, String> headers = new HashMap<>();
        // The header declares UTF-8, the encoding used for the reply bytes below, which contain
        // non-ASCII text.
        headers.put("Content-Type", "application/json; charset=utf-8");
        GameShowRequest<String, SimpleResult> request = request(V2_URL);

        Response<String> response = request.parseNetworkResponse(
                new NetworkResponse(200, reply.getBytes("UTF-8"), headers, false));
        // deliverResponse passes the decrypted string to the ResponseListener, which parses it
        // into SimpleResult and sets delivered.
        request.deliverResponse(response.result);

        assertEquals(1, delivered.getResult_code());
        assertEquals("登录成功", delivered.getResult_data());
    }
}
