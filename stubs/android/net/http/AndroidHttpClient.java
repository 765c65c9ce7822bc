// Stand-in for Android's android.net.http.AndroidHttpClient (not in android-all 15): an Apache HttpClient 4.0.3 with the user agent set, closed after use.
package android.net.http;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

import java.io.IOException;

/**
 * Thin wrapper over a {@link DefaultHttpClient}; each instance owns its connection manager, which
 * {@link #close()} shuts down.
 */
public final class AndroidHttpClient {

    private final DefaultHttpClient delegate;

    private AndroidHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
        this.delegate = new DefaultHttpClient(connectionManager, params);
    }

    /**
     * Creates a client that sends the given user agent, with plain http and https (the platform's
     * default SSL socket factory) registered.
     */
    public static AndroidHttpClient newInstance(String userAgent) {
        // Only the user agent is set here. Android's newInstance also sets 60-second connection
        // and socket timeouts and turns off automatic redirects, whereas this stub leaves the
        // Apache defaults, which follow redirects.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, userAgent);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        return new AndroidHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return delegate.execute(request);
    }

    /**
     * Releases the connections; the client cannot be used afterwards.
     */
    public void close() {
        delegate.getConnectionManager().shutdown();
    }
}
