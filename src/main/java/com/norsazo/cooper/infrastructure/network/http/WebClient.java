/*
 * Runs GET and POST requests on a network executor and hands the results to a ResponseHandler.
 * URLs that Uris.isUrlAnHttpRequest accepts go through a fresh AndroidHttpClient, with session
 * cookies read from and written back to the CookieJar. Any other URL is passed to the JsonClient,
 * which accepts only JSON handlers. For network calls the handler sees onPreExecute,
 * handleResponse, then onPostExecute, or handleException in place of the rest once any step
 * throws.
 */
package com.norsazo.cooper.infrastructure.network.http;

import android.net.http.AndroidHttpClient;
import android.webkit.CookieSyncManager;

import com.norsazo.cooper.base.Threading;
import com.norsazo.cooper.infrastructure.JsonClient;
import com.norsazo.cooper.infrastructure.Uris;
import com.norsazo.cooper.infrastructure.network.CookieJar;
import com.google.common.base.Stopwatch;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * One instance per injection graph, shared by all callers.
 */
@Singleton
@Deprecated
public class WebClient {

    private JsonClient jsonClient;
    private final CookieJar cookieJar;

    /**
     * Request types.
     */
    protected enum HttpMethod {
        POST,
        GET;
    }

    private final Executor executor;
    private final Provider<AndroidHttpClient> httpClientFactory;

    @Inject
    public WebClient(@Threading.Network Executor executor, Provider<AndroidHttpClient> httpClientFactory,
                     JsonClient jsonClient, CookieJar cookieJar) {
        this.executor = executor;
        this.httpClientFactory = httpClientFactory;
        this.jsonClient = jsonClient;
        this.cookieJar = cookieJar;
    }

    /**
     * Timeout -1 means no connection timeout is set on the request.
     */
    public void get(String url, ResponseHandler responseHandler) {
        get(url, -1, responseHandler);
    }

    public void post(String url, Map<String, String> body, ResponseHandler responseHandler) {
        post(url, -1, body, responseHandler);
    }

    public void get(String url, int timeout, ResponseHandler responseHandler) {
        request(HttpMethod.GET, url, null, timeout, responseHandler);
    }

    public void post(String url, int timeout, Map<String, String> body, ResponseHandler responseHandler) {
        request(HttpMethod.POST, url, body, timeout, responseHandler);
    }

    private void request(final HttpMethod httpMethod, final String url, final Map<String, String> body, final int timeout,
            final ResponseHandler responseHandler) {

        // Returns at once; all work and every handler call run on the executor's thread.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Stopwatch sw = Stopwatch.createStarted();

                // Http urls go over the network; assets on the file system come from the local json client.
                if (Uris.isUrlAnHttpRequest(url)) {
                    executeHttpRequest(httpMethod, url, body, timeout, responseHandler);
                } else {
                    // This check runs on the executor thread, so the IllegalArgumentException is
                    // thrown there, not to the caller of get or post.
                    if (!(responseHandler instanceof JsonResponseHandler)) {
                        throw new IllegalArgumentException(
                                "request on local uri can only be called with a JsonReponseHandler");
                    }

                    jsonClient.request(url, timeout, (JsonResponseHandler) responseHandler);
                }

                // Logs the elapsed time, as formatted by Stopwatch, for both network and local
                // requests.
                Logger.getLogger(JsonClient.class.getSimpleName()).info("Took " + sw + " to load url " + url);
            }
        });
    }

    private void executeHttpRequest(HttpMethod httpMethod, String url, final Map<String, String> body, final int timeout,
            ResponseHandler responseHandler) {

        // A client is taken from the provider per request and always closed in the finally block.
        AndroidHttpClient httpClient = httpClientFactory.get();

        HttpRequestBase httpRequest = null;

        try {
            switch (httpMethod) {
                case GET:
                    httpRequest = new HttpGet(url);
                    break;
                case POST:
                    httpRequest = new HttpPost(url);
                    ((HttpPost) httpRequest).setEntity(buildEntity(body));
                    break;
            }

            HttpParams httpParameters = new BasicHttpParams();

            // Only positive values apply, as a connection timeout in milliseconds; the -1 from the
            // short overloads leaves the client default.
            if (timeout > 0) {
                HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
            }

            httpRequest.setParams(httpParameters);
            // Cookies are attached before onPreExecute, so the handler is given the complete
            // request.
            setSessionCookies(url, httpRequest);

            // Method to be executed before handling the response
            responseHandler.onPreExecute(httpRequest);

            // Make the http call
            HttpResponse response = httpClient.execute(httpRequest);

            // Try and store the new cookies
            writeSessionCookies(url, response);

            // New cookies are stored before the handler runs, so a follow-up request made from
            // onPostExecute, as SessionManager's login check does, sends them.
            responseHandler.handleResponse(url, response);

            // Method to be executed after response has been handled
            responseHandler.onPostExecute();

        } catch (Exception e) {
            // Method to be execute in case of an exception

            responseHandler.handleException(e);
        } finally {
            // Closing happens after handleException or onPostExecute, so a handler must finish
            // reading the body inside handleResponse.
            httpClient.close();
        }
    }

    private void writeSessionCookies(String url, HttpResponse response) throws Exception {
        // Each Set-Cookie header is stored separately for this URL; the sync call then goes
        // through CookieSyncManager.getInstance, which throws IllegalStateException if
        // createInstance was never called, and that error reaches handleException.
        Header[] headers = response.getHeaders("Set-Cookie");
        for (Header header : headers) {
            cookieJar.setCookie(url, header.getValue());
        }
        CookieSyncManager.getInstance().sync();
    }

    private void setSessionCookies(String url, HttpRequestBase httpRequest) {
        String sessionCookies = cookieJar.getCookie(url);
        // A null or blank cookie string adds no header.
        if (sessionCookies == null || sessionCookies.trim().length() == 0) {
            return;
        }
        httpRequest.addHeader("Cookie", sessionCookies);
    }

    /**
     * Helper method to build an Entity for the http call
     *
     * @param httpParams a key value collection of http parameters and values
     * @return a url encoded form HttpEntity
     * @throws UnsupportedEncodingException Thrown if the encoding of the form entity is not supported.
     */
    private HttpEntity buildEntity(Map<String, String> httpParams) throws UnsupportedEncodingException {


        List<NameValuePair> serviceParameters = new ArrayList<NameValuePair>();

        // Transfer the service parameters from the map to the lists.
        if (httpParams != null) {
            // Field order follows the map's key iteration; a null map gives an empty body.
            Set<String> keys = httpParams.keySet();

            for (String key : keys) {
                serviceParameters.add(new BasicNameValuePair(key, httpParams.get(key)));

            }
        }

        // Form encoding in UTF-8 turns a space into a plus, so the pair user to a b is sent as
        // user=a+b.
        return new UrlEncodedFormEntity(serviceParameters, "UTF-8");
    }
}
