/*
 * A Request that sends itself through RequestManager, either queued with dispatch or blocking with
 * syncFetch, and turns the JSON text it gets back into an entity of entityClass. If no custom
 * parser is set, the first parse picks a parser from the JSON's top-level keys, and that parser is
 * reused afterwards. The parsed entity goes to networkEntity or localEntity depending on where the
 * response came from. Empty data and JSON that cannot be read become typed errors instead of null
 * results.
 */
package com.letv.sdk.endpoints;

import android.text.TextUtils;

import com.letv.sdk.entity.BaseEntity;
import com.letv.sdk.request.Request;
import com.letv.sdk.request.NetworkResponse;
import com.letv.sdk.request.RequestManager;
import com.letv.sdk.request.Response;
import com.letv.sdk.request.error.AuthError;
import com.letv.sdk.request.error.EmptyDataError;
import com.letv.sdk.request.error.NetworkError;
import com.letv.sdk.request.error.NoConnectionError;
import com.letv.sdk.request.error.ParseError;
import com.letv.sdk.request.error.ServerError;
import com.letv.sdk.parser.BeanParser;
import com.letv.sdk.parser.BodyParser;
import com.letv.sdk.parser.RawParser;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonEntityRequest<T extends BaseEntity> extends Request<T> {

    /**
     * This is null when the no-arg constructor is used, and it is passed to the parser on every
     * parse.
     */
    private Class<T> entityClass;
    /**
     * Defaults to 0 and is passed unchanged to whichever parser is created.
     */
    private int responseType;

    public JsonEntityRequest() {
        this(null);
    }

    public JsonEntityRequest(Class<T> clazz) {
        this(clazz, 0);
    }

    public JsonEntityRequest(Class<T> clazz, int responseType) {
        this.entityClass = clazz;
        this.responseType = responseType;
    }

    /**
     * 分发请求
     */
    @Override
    public final Request<T> dispatch() {
        // Returns this request so calls can be chained after dispatching.
        RequestManager.getInstance().dispatch(this);
        return this;
    }

    @Override
    public Response<T> syncFetch() {
        // This blocks until RequestManager returns the response, unlike dispatch.
        return RequestManager.getInstance().syncFetch(this);
    }

    @Override
    protected void parseResponse(NetworkResponse response, NetworkResponse.ResponseSource responseSource) throws AuthError, ServerError, EmptyDataError, NoConnectionError,
            NetworkError, ParseError {
        /**空数据抛出空数据错误*/
        if (response == null || TextUtils.isEmpty(response.data)) {
            // A null response and empty data both raise EmptyDataError before any parsing.
            throw new EmptyDataError();
        }

        String json = response.data;

        if (!hasCustomParser()) {
            try {
                // A parser is chosen only while none is set, so later responses reuse the first
                // choice even if their JSON shape differs.
                if (parser == null) {
                    // JSON that is not an object, such as an array, also throws JSONException
                    // here.
                    JSONObject result = new JSONObject(json);
                    // "body" is checked before "bean", so JSON that has both keys goes to
                    // BodyParser.
                    if (result.has("body")) {/**包含body字段的json走BodyParser*/
                        setParser(new BodyParser(responseType));
                    } else if (result.has("bean")) {/**包含bean字段的json走BeanParser*/
                        setParser(new BeanParser(responseType));
                    } else {/**普通Json字段解析*/
                        setParser(new RawParser(responseType));
                    }
                }
            } catch (JSONException e) {/**无法解析Json,抛出无网络异常*/
                // Data that cannot be read as JSON is reported as NoConnectionError, not
                // ParseError.
                throw new NoConnectionError();
            }
        }
        if (parser != null) {
            // The entity class is set again before each parse, so a custom parser also gets it.
            parser.setEntityClass(entityClass);
            // Network data fills networkEntity and data from any other source fills localEntity,
            // so the two can coexist.
            if (responseSource == NetworkResponse.ResponseSource.NETWORK) {/**来源为网络的数据*/
                networkEntity = parser.parse(json);
            } else {/**其他来源的数据*/
                localEntity = parser.parse(json);
            }
        }
    }
}
