/*
 * Checks how ResponseListener turns Volley answers into a SimpleResult for its ResultCallback. A
 * JSON body's result_code is passed on, and a body that does not parse gives
 * ResultCode.JSON_EXCEPTION. An HTTP error gives its status, and an error with no response gives
 * ResultCode.UNKNOWN marked as a network error.
 */
package com.normeren.androidapp.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.android.volley.NetworkResponse;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.normeren.androidapp.http.rs.SimpleResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResponseListenerTest {

    /**
     * Overwritten by each callback, so every assertion reads the result of the call just before
     * it.
     */
    private SimpleResult delivered;

    private final ResponseListener<String, SimpleResult> listener = new ResponseListener<>(SimpleResult.class,
            new ResultCallback<SimpleResult>() {
                @Override
                public void onCallback(SimpleResult result) {
                    delivered = result;
                }
            });

    @Test
    public void serverCodeIsPassedOn() {
        listener.onResponse("{\"result_code\":1029,\"result_mag\":\"no such user\"}");

        assertEquals(1029, delivered.getResult_code());
    }

    @Test
    public void unreadableBodyGivesJsonException() {
        listener.onResponse("<html>bad gateway</html>");
        assertEquals(ResultCode.JSON_EXCEPTION, delivered.getResult_code());

        listener.onResponse("");
        // An empty body must fail parsing too, not give an empty result.
        assertEquals(ResultCode.JSON_EXCEPTION, delivered.getResult_code());
    }

    @Test
    public void httpErrorGivesItsStatusAndNoReplyGivesUnknown() {
        listener.onErrorResponse(new VolleyError(new NetworkResponse(404, new byte[0],
                Collections.<String, String>emptyMap(), false)));
        assertEquals(404, delivered.getResult_code());

        // A TimeoutError carries no NetworkResponse, so there is no status to pass on.
        listener.onErrorResponse(new TimeoutError());
        assertEquals(ResultCode.UNKNOWN, delivered.getResult_code());
        assertEquals(true, delivered.isNetworkErr());
    }
}
