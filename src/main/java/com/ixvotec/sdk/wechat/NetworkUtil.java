/*
 * Runs HTTP GETs through Apache HttpClient on a shared pool of five threads and delivers the
 * status and body to an ICallback on the main thread. Each getAsync call builds its own client
 * with 10-second timeouts, with http on port 80 and https on port 443 through a TLS socket
 * factory. It runs the request on the pool, decodes gzip bodies by hand, shuts down that client's
 * connection manager, and posts the result through callbackForUI. Local failures are reported as
 * codes 600 to 602, above the HTTP status range. buildUrl and isNullOrEmpty turn a parameter map
 * into an encoded query string, and access goes through a lazily created singleton.
 */
package com.ixvotec.sdk.wechat;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public class NetworkUtil {
	public static final String GET_SIGN_KEY = "SIGN_KEY_PLACEHOLDER&";

    /**
     * These codes sit above the HTTP status range so that a callback can tell local failures from
     * server statuses. 601 means an unknown host, 602 means an InterruptedIOException such as a
     * socket timeout, and 600 means any other failure before a status arrived.
     */
    public static final int NATIVE_ERROR = 600;
    public static final int UNKNOWN_HOST = 601;
	public static final int SOCKET_TIMEOUT = 602;

	/**
	 * Because the class is a singleton, this pool is shared by every request. At most five
	 * requests run at once, and the rest wait in the pool's unbounded queue.
	 */
	private ExecutorService mExecutorService = Executors.newFixedThreadPool(5);

	/**
	 * Both values are in milliseconds. The connection timeout limits how long opening the TCP
	 * connection may take, and the socket timeout limits each wait for data.
	 */
	private static final int SO_SOCKET_TIMEOUT = 10000;
	private static final int CONNECTION_TIMEOUT = 10000;
	
    /**
     * volatile is needed for the double-checked locking in getInstance, so that no thread sees a
     * partly constructed instance.
     */
    private static volatile NetworkUtil sInstance = null;
    
    public interface ICallback
    {
        /**
         * Always called on the main thread. statuCode is either the HTTP status or one of the
         * local codes above. responseMsg is the body when one was read, otherwise the exception
         * message, which may be null.
         */
        public void onResponse(final int statuCode, final String responseMsg);
    }
    
    private NetworkUtil()
    {
    	
    }
    
    /**
     * The first check avoids taking the lock once the instance exists. The second check, inside
     * the lock, stops two racing threads from each creating an instance.
     */
    public static NetworkUtil getInstance()
    {
        if (sInstance == null)
        {
            synchronized (NetworkUtil.class)
            {
                if (sInstance == null)
                {
                    sInstance = new NetworkUtil();
                }
            }
        }
        return sInstance;
    }
    
    public void getAsync(final String url, final HashMap<String, String> reqMap, final ICallback cb)
    {
        // The client is created on the calling thread but used and shut down on a pool thread, and
        // it belongs to this request alone.
        final DefaultHttpClient http = getHttpClient();
        // Binding the handler to the main looper makes the callback run on the UI thread,
        // whichever thread called getAsync.
        final Handler handler = new Handler(Looper.getMainLooper());
        mExecutorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                // This stays 600 if execute throws an IOException other than the two subtypes
                // below. Once a response arrives it holds the HTTP status, so a generic read
                // failure still reports that status, with the exception message.
                int netErr = NATIVE_ERROR;
                String errMsg = null;
                HttpEntity httpEntity = null;
                String value = null;
                try
                {
                	String requestUrl = url + buildUrl(reqMap);
                    HttpGet request = new HttpGet(requestUrl);
                    // Because gzip is requested, the body may come back compressed. The
                    // Content-Encoding check below decides whether to wrap the content in a
                    // GZIPInputStream.
                    request.addHeader("Accept-Encoding", "gzip");
                    HttpResponse response = http.execute(request);
                    httpEntity = response.getEntity();
                    netErr = response.getStatusLine().getStatusCode();
                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    boolean isGzipEncoding =
                        (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue()));
                    if (isGzipEncoding)
                    {
                        GZIPInputStream gzin = new GZIPInputStream(httpEntity.getContent());
                        value = getFromStream(gzin);
                    }
                    else
                    {
                        // EntityUtils takes the charset from the Content-Type header and otherwise
                        // falls back to the library's default.
                        value = EntityUtils.toString(httpEntity);
                    }
                }
                catch (IOException e)
                {
                    errMsg = e.getMessage();
                    // SocketTimeoutException is a subclass of InterruptedIOException, so read
                    // timeouts are reported as SOCKET_TIMEOUT.
                    if (e instanceof UnknownHostException)
                    {
                        netErr = UNKNOWN_HOST;
                    }
                    else if (e instanceof InterruptedIOException)
                    {
                        netErr = SOCKET_TIMEOUT;
                    }
                }
                finally
                {
                    // The finally block runs even when an unchecked exception escapes the try, so
                    // the callback is posted on every path. In that case it posts 600, or the
                    // status if one already arrived, with a null message.
                    closeHttpClientConnection(http);
                    callbackForUI(handler, cb, netErr, value != null ? value : errMsg);
                }

            }
        });
    }
    
    /**
     * Same flow as the map variant, but the URL is used exactly as given and is printed to
     * standard output first.
     */
    public void getAsync(final String requestUrl, final ICallback cb)
    {
        final DefaultHttpClient http = getHttpClient();
        final Handler handler = new Handler(Looper.getMainLooper());
        mExecutorService.execute(new Runnable()
        {
            @Override
            public void run()
            {
                int netErr = NATIVE_ERROR;
                String errMsg = null;
                HttpEntity httpEntity = null;
                String value = null;
                try
                {
                	System.out.println("requestUrl------" + requestUrl);
                    HttpGet request = new HttpGet(requestUrl);
                    request.addHeader("Accept-Encoding", "gzip");
                    HttpResponse response = http.execute(request);
                    httpEntity = response.getEntity();
                    netErr = response.getStatusLine().getStatusCode();
                    Header contentEncoding = response.getFirstHeader("Content-Encoding");
                    boolean isGzipEncoding =
                        (contentEncoding != null && "gzip".equalsIgnoreCase(contentEncoding.getValue()));
                    if (isGzipEncoding)
                    {
                        GZIPInputStream gzin = new GZIPInputStream(httpEntity.getContent());
                        value = getFromStream(gzin);
                    }
                    else
                    {
                        value = EntityUtils.toString(httpEntity);
                    }
                }
                catch (IOException e)
                {
                    errMsg = e.getMessage();
                    if (e instanceof UnknownHostException)
                    {
                        netErr = UNKNOWN_HOST;
                    }
                    else if (e instanceof InterruptedIOException)
                    {
                        netErr = SOCKET_TIMEOUT;
                    }
                }
                finally
                {
                    closeHttpClientConnection(http);
                    callbackForUI(handler, cb, netErr, value != null ? value : errMsg);
                }
            }
        });
    }
    
	/**
	 * cb must be non-null, because it is dereferenced inside the posted Runnable on the main
	 * thread.
	 */
	private void callbackForUI(Handler handler, final ICallback cb, final int netErr, final String msg)
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                cb.onResponse(netErr, msg);
            }
        });
    }
	
	/**
	 * Synchronized on the singleton. shutdown closes every connection held by this client's own
	 * manager, which affects only the request that created the client.
	 */
	private synchronized void closeHttpClientConnection(DefaultHttpClient httpClient) {
		if(httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Each call returns a new client with its own ThreadSafeClientConnManager, so requests share
	 * no connections or pooled state.
	 */
	public DefaultHttpClient getHttpClient() {
		BasicHttpParams hcParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(hcParams, CONNECTION_TIMEOUT);
		HttpConnectionParams.setSoTimeout(hcParams, SO_SOCKET_TIMEOUT);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		schemeRegistry.register(new Scheme("https", getSocketFactory(), 443));
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(hcParams, schemeRegistry);
		return new DefaultHttpClient(cm, hcParams);
	}
	
	/**
	 * If building the custom factory throws, the library's default factory built on the first line
	 * is returned. load(null, null) creates an empty key store for the super constructor, but the
	 * createSocket overrides below route socket creation through sslContext.
	 */
	public SSLSocketFactory getSocketFactory() {
		SSLSocketFactory sFactory = SSLSocketFactory.getSocketFactory();
        try {
        	KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        	trustStore.load(null, null);
			sFactory = new MySSLSocketFactory(trustStore);
			sFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return sFactory;
	}
	
	/**
	 * This is a non-static inner class, so each instance needs an enclosing NetworkUtil, which
	 * getSocketFactory supplies as this.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
	    SSLContext sslContext = SSLContext.getInstance("TLS");

	    public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        // Null trust managers let the context use the platform's default certificate validation
	        sslContext.init(null, null, null);
	    }

	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
	        return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	    }

	    @Override
	    public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }
	}
	
	/**
	 * The query is built in the map's iteration order, which is unspecified for a HashMap. For
	 * example, {a:"1", b:"", c:"x y"} gives "?a=1&c=x+y": b is skipped and the space is encoded as
	 * "+".
	 */
	public static String buildUrl(Map<String, String> reqMap) {
		StringBuilder builder = new StringBuilder();
		try {
			if (reqMap != null && reqMap.size() > 0) {
				builder.append("?");

				for (Map.Entry<String, String> entry : reqMap.entrySet()) {
					String value = entry.getValue();
					if (isNullOrEmpty(value)) {
						continue;
					}
					String v = URLEncoder.encode(value, "UTF-8");
					builder.append(entry.getKey()).append("=").append(v)
							.append("&");
				}
				// This removes the trailing "&". If every value was skipped, the only character
				// left is "?", so it is removed and the result is "".
				builder.deleteCharAt(builder.length() - 1);
			}

		} catch (UnsupportedEncodingException e) {
		    e.printStackTrace();
		}
		return builder.toString();
	}

	/**
	 * A value counts as empty when it is null, blank after trimming, or exactly the text "null"
	 * after trimming. So " null " returns true, while "NULL" returns false because the comparison
	 * is case-sensitive.
	 */
	public static boolean isNullOrEmpty(String value) {
		if (value == null || "".equals(value.trim())
				|| value.trim().length() == 0
				|| "null".equals(value.trim())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Reads the stream in blocks of up to 40960 characters, decoded with the platform default
	 * charset because the InputStreamReader is given none. Closing the reader also closes the
	 * stream passed in.
	 */
	public static String getFromStream(InputStream inputStream) throws IOException {
		BufferedReader r = new BufferedReader(new InputStreamReader(
				inputStream));
		StringBuilder connBuffer = new StringBuilder();
		char[] buffer = new char[40960];
		for (;;) {
			int rsz = r.read(buffer, 0, buffer.length);
			// read returns -1 at the end of the stream. Since the buffer is never empty, a result
			// of 0 or less can only mean the stream is exhausted.
			if (rsz <= 0) {
				break;
			}
			connBuffer.append(buffer, 0, rsz);
		}

		r.close();
		
		return connBuffer.toString();
	}
}
