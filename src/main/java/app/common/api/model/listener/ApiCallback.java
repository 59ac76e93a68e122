/*
 * Called by the managers on the main thread after each shop API answer, with the endpoint passed
 * as url.
 */
package app.common.api.model.listener;

import com.telnotix.hamster.model.ApiResult;

/**
 * Answer of a shop API call: the endpoint, the HTTP method ("POST") and the result.
 */
public interface ApiCallback {
    void onApiResponse(String url, String method, ApiResult result);
}
