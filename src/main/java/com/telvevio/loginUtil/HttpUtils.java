/*
 * Sends HTTP requests through HttpURLConnection and returns each response body as a String. PUT,
 * POST and the file upload follow one pattern: initHttpConnection sets timeouts, headers and the
 * method, the body is written, and the response is read fully into memory. Any exception in those
 * three counts as a failed attempt, and the request is tried again, up to three attempts in all.
 * GET and DELETE make a single attempt with their own shorter setup and keep the body only for
 * status 200 or 201. The only state kept between calls is the constants, and the User-Agent is
 * rebuilt from device info on every PUT, POST or upload.
 */
package com.telvevio.loginUtil;

import android.text.TextUtils;

import com.telvevio.Login.LoginSDK;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

/**
 * Holds only static helpers, so the public constructor is never needed to send a request.
 */
public class HttpUtils {
    private static final String TAG = "HttpUtils";
    /**
     * Connect timeout in milliseconds for every request, and also the read timeout for GET and
     * DELETE.
     */
    private static final int SOCKET_TIMEOUT = 10000;
    /**
     * Read timeout in milliseconds, used only for requests set up by initHttpConnection.
     */
    private static final int SOCKET_READ_TIMEOUT = 20000;
    /**
     * Total number of attempts, not extra retries: the loops stop when failedAttempts reaches 3,
     * so there are three tries and at most two one-second pauses.
     */
    private static final int RETRY_TIME = 3;

    public HttpUtils() {
    }

    /**
     * Returns null when the URL or the body is empty. Otherwise it returns the body of the first
     * attempt that succeeds, or "" if all three attempts throw. In the worst case that is three
     * times (10 s connect + 20 s read) plus 2 s of sleeping.
     */
    public static String httpPut(String baseURL, String jsonString) {
        CMLog.d(TAG, "httpPut  url:" + baseURL + "   jsonString:" + jsonString);
        if (!TextUtils.isEmpty(baseURL) && !TextUtils.isEmpty(jsonString)) {
            String responseMessage = "";
            // Only the catch block increments this, because a success leaves the loop through
            // break before the while test runs.
            int failedAttempts = 0;
            HttpURLConnection conn = null;

            String log;

            // try up to three times, waiting a second between attempts
            do {
                try {
                    URL url = new URL(baseURL);

                    conn = (HttpURLConnection) url.openConnection();
                    initHttpConnection(conn, SignUtil.EHttpMethod.PUT, "7d51e5840296");

                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                    // The JSON is sent as explicit UTF-8 bytes, whatever the platform charset is.
                    dos.write(jsonString.getBytes("UTF-8"));
                    dos.flush();
                    // HttpURLConnection throws an IOException here for status 400 and above, so an
                    // HTTP error response is retried like a network failure.
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;

                    while ((len = is.read(buffer, 0, 1024)) != -1) {
                        bos.write(buffer, 0, len);
                    }

                    dos.close();
                    is.close();
                    // The collected bytes are decoded with the platform default charset.
                    responseMessage = bos.toString();

                    log = "httpPut  success";
                    CMLog.d(TAG, log);

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    log = e.getMessage();
                    failedAttempts++;
                    // After the third failure there is no sleep: the count is 3, so the loop
                    // simply ends.
                    if (failedAttempts < RETRY_TIME) {
                        CMLog.d(TAG, "httpPut  retry   time:" + failedAttempts + "  e:" + e.getMessage());

                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException interrupted) {
                            // A cancelled worker keeps its interrupt and stops retrying.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } finally {
                    // Runs after both a success and a failure. Nulling conn keeps a later attempt
                    // whose openConnection throws from disconnecting the previous connection a
                    // second time.
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }

                }
            } while (failedAttempts < RETRY_TIME);

            CMLog.d(TAG, "httpPut  responseBody:" + responseMessage);
            return responseMessage;
        } else {
            // Null separates bad arguments from a failed request, which returns "".
            return null;
        }
    }

    /**
     * Makes a single attempt with no argument check. A null or malformed URL throws inside the
     * try, is caught, and gives "".
     */
    public static String httpGet(String baseURL) {
        String responseBody = "";
        StringBuffer buffer = null;
        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            URL url = new URL(baseURL);
            CMLog.d(TAG, "httpGet  url:" + url.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // This uses the 10 s read timeout, not the 20 s one from initHttpConnection.
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(SOCKET_TIMEOUT);
            conn.setRequestMethod("GET");
            conn.connect();
            int responseCode = conn.getResponseCode();
            // Any other status, such as 204 or 404, skips reading and leaves the result "".
            // getResponseCode does not throw for error codes.
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                is = conn.getInputStream();
                BufferedReader br = null;
                buffer = new StringBuffer();
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 10240);

                String line;
                // Reads to the end of the stream. Each line gets a trailing "\n".
                while ((line = br.readLine()) != null) {
                    // readLine strips both "\n" and "\r\n", so "a\r\nb" comes back as "a\nb\n".
                    buffer.append(line);
                    buffer.append("\n");
                }

                br.close();

                CMLog.d(TAG, "httpGet success");
                responseBody = buffer.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }

        }

        // Callers get "" both on failure and on a status other than 200/201, so an empty result
        // cannot tell them apart.
        CMLog.d(TAG, "httpGet  responseBody:" + responseBody);
        return responseBody;
    }

    /**
     * Only an empty URL returns null. A null body is sent as a zero-length POST.
     */
    public static String httpPost(String baseURL, String content) {
        CMLog.d(TAG, "httpPut  url:" + baseURL + "   jsonString:" + content);
        if (TextUtils.isEmpty(baseURL)) {
            return null;
        } else {
            // Keeps content.getBytes below from throwing on every attempt.
            if (content == null) {
                content = "";
            }

            String responseMessage = "";
            int failedAttempts = 0;
            HttpURLConnection conn = null;

            String log;
            // try up to three times, waiting a second between attempts
            do {
                try {
                    URL url = new URL(baseURL);

                    conn = (HttpURLConnection) url.openConnection();
                    initHttpConnection(conn, SignUtil.EHttpMethod.POST, "7d51e5840296");

                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                    dos.write(content.getBytes("UTF-8"));
                    dos.flush();
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = 0;

                    while ((len = is.read(buffer, 0, 1024)) != -1) {
                        bos.write(buffer, 0, len);
                    }

                    dos.close();
                    is.close();
                    responseMessage = bos.toString();

                    log = "httpPut  success";
                    CMLog.d(TAG, log);

                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    log = e.getMessage();
                    failedAttempts++;
                    if (failedAttempts < RETRY_TIME) {
                        CMLog.d(TAG, "httpPut  retry   time:" + failedAttempts + "  e:" + e.getMessage());

                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException interrupted) {
                            // A cancelled worker keeps its interrupt and stops retrying.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }

                }
            } while (failedAttempts < RETRY_TIME);

            CMLog.d(TAG, "httpPut  responseBody:" + responseMessage);
            return responseMessage;
        }
    }

    /**
     * Mirrors httpGet except for the method name and log text. Failures, including a null URL,
     * return "".
     */
    public static String httpDelete(String baseURL) {
        String responseBody = "";
        StringBuffer buffer = null;
        HttpURLConnection conn = null;
        InputStream is = null;

        try {
            URL url = new URL(baseURL);
            CMLog.d(TAG, "httpDelete  url:" + url.toString());
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(false);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setReadTimeout(SOCKET_TIMEOUT);
            conn.setConnectTimeout(SOCKET_TIMEOUT);
            // DELETE carries no body here because doOutput is false.
            conn.setRequestMethod("DELETE");
            conn.connect();
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK || responseCode == HttpURLConnection.HTTP_CREATED) {
                is = conn.getInputStream();
                BufferedReader br = null;
                buffer = new StringBuffer();
                br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 10240);

                String line;
                while ((line = br.readLine()) != null) {
                    buffer.append(line);
                    buffer.append("\n");
                }

                br.close();

                CMLog.d(TAG, "httpDelete success");
                responseBody = buffer.toString();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

        }

        CMLog.d(TAG, "httpDelete  responseBody:" + responseBody);
        return responseBody;
    }

    /**
     * Sends the file's raw bytes as a PUT body and returns the response, null for an empty URL, or
     * "" after three failed attempts.
     */
    public static String UploadFile(String requestURL, String fileName) {
        CMLog.d(TAG, "UploadFile  url:" + requestURL + "   filePath:" + fileName);
        if (TextUtils.isEmpty(requestURL)) {
            return null;
        } else {
            String responseMessage = "";
            int failedAttempts = 0;
            HttpURLConnection conn = null;

            String log;
            // try up to three times, waiting a second between attempts
            do {
                try {
                    byte[] buffer = new byte[1024];

                    URL url = new URL(requestURL);

                    conn = (HttpURLConnection) url.openConnection();
                    initHttpConnection(conn, SignUtil.EHttpMethod.PUT, "7d51e5840296");

                    DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                    // If the name is empty or the file does not exist, the request still goes out
                    // with an empty body rather than failing.
                    if (!TextUtils.isEmpty(fileName)) {
                        File file = new File(fileName);
                        if (file.exists()) {
                            // The file is reopened on each attempt because this sits inside the
                            // retry loop, so a retry resends the whole file. The inner finally
                            // closes it even when the write throws.
                            FileInputStream fis = new FileInputStream(file);
                            try {
                                int bytesRead;
                                // With a 1024-byte buffer, read returns either at least one byte
                                // or -1 at the end, so testing > 0 ends the loop in the same place
                                // as != -1.
                                while ((bytesRead = fis.read(buffer, 0, 1024)) > 0) {
                                    dos.write(buffer, 0, bytesRead);
                                }
                            } finally {
                                fis.close();
                            }
                        }
                    }

                    dos.flush();
                    InputStream is = conn.getInputStream();
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // A fresh buffer is used for reading the response, and the upload buffer is no
                    // longer needed.
                    buffer = new byte[1024];
                    int len = 0;

                    while ((len = is.read(buffer, 0, 1024)) != -1) {
                        bos.write(buffer, 0, len);
                    }

                    dos.close();
                    is.close();
                    responseMessage = bos.toString();

                    log = "UploadFile  success";
                    CMLog.d(TAG, log);
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    log = e.getMessage();
                    ++failedAttempts;
                    if (failedAttempts < RETRY_TIME) {
                        CMLog.d(TAG, "UploadFile  retry   time:" + failedAttempts + "  e:" + e.getMessage());

                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException interrupted) {
                            // A cancelled worker keeps its interrupt and stops retrying.
                            Thread.currentThread().interrupt();
                            break;
                        }
                    }
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                        conn = null;
                    }

                }
            } while (failedAttempts < RETRY_TIME);

            CMLog.d(TAG, "UploadFile  responseBody:" + responseMessage);
            return responseMessage;
        }
    }

    /**
     * Must run before getOutputStream, because request properties and the method can no longer be
     * set once the connection is open. setRequestMethod throws ProtocolException for a method name
     * HttpURLConnection does not support, and the caller counts that as a failed attempt.
     */
    private static void initHttpConnection(HttpURLConnection conn, SignUtil.EHttpMethod method, String boundary) throws ProtocolException {
        conn.setConnectTimeout(SOCKET_TIMEOUT);
        conn.setReadTimeout(SOCKET_READ_TIMEOUT);
        conn.setDoInput(true);
        // doOutput must be true for getOutputStream to be allowed on PUT and POST.
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod(method.getMethodName());
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setRequestProperty("User-Agent", getUserAgent());
        // The default locale is read on every call, so a locale change takes effect on the next
        // request.
        Locale locale = Locale.getDefault();
        // For Locale en_US the header is "en-US,en;q=0.8".
        String country = locale.getCountry();
        String language = locale.getLanguage();
        conn.setRequestProperty("Accept-Language", String.format("%s-%s,%s;q=0.8", language, country, language));

        // replaces the multipart Content-Type set above
        conn.setRequestProperty("Content-Type", "application/json");

    }

    /**
     * Builds the string from the model, SDK level and version code; for example, model "X1", sdk
     * 30 and version code "12" give "mt=X1;os=30;cv=12".
     */
    private static String getUserAgent() {
        // Device info is fetched through LoginSDK.mContext each time a PUT, POST or upload is set
        // up.
        DeviceInfo deviceInfo = KInfocCommon.getDeviceInfo(LoginSDK.mContext);
        return String.format("mt=%s;os=%s;cv=%s", deviceInfo.strModel, String.valueOf(deviceInfo.sdk), deviceInfo.strVersionCode);
    }

}
