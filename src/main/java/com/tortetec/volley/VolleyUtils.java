/*
 * Sends POST requests through one shared Volley RequestQueue and hands the response text to a
 * ResultListenerImpl. requestService builds a URL-encoded form request. requestServiceWithFile
 * builds a multipart request carrying the same parameters plus file parts. Both first pass the URL
 * through serverUrl, and add turns off caching and retries before queuing. The queue is created
 * lazily from App.getInstance() and replaced when that instance changes. FormRequest decodes the
 * body and passes it to deliverResponse, while errors go to deliverError.
 */
package com.tortetec.volley;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.tortetec.online.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 访问商城服务器: 以 POST 表单提交参数, 返回的内容(JSON)交给 ResultListenerImpl.
 * <p>
 * 请求发往写明的地址; 若设置了 JVM 系统属性 shop.server(如 http://host:port),
 * 则用它替换地址中的协议、主机和端口, 路径和参数不变.
 */
public class VolleyUtils {

    /** 替换服务器地址的系统属性 */
    private static final String SERVER_PROPERTY = "shop.server";

    /**
     * The socket timeout for the single attempt; with zero retries this is the whole wait before a
     * TimeoutError.
     */
    private static final int TIMEOUT_MS = 15000;
    private static final String CHARSET = "UTF-8";

    private static RequestQueue requestQueue;
    /** requestQueue 所属的应用; 应用换了(如测试中每次新建)就换一个队列 */
    private static Context queueContext;

    /**
     * synchronized, so concurrent first calls build only one queue. The App instance is compared
     * by identity. A different instance stops the old queue's dispatchers and starts a fresh
     * queue.
     */
    private static synchronized RequestQueue getRequestQueue() {
        Context context = App.getInstance();
        if (requestQueue == null || queueContext != context) {
            if (requestQueue != null) {
                requestQueue.stop();
            }
            requestQueue = Volley.newRequestQueue(context);
            queueContext = context;
        }
        return requestQueue;
    }

    /**
     * 以表单提交 params(可为 null; 值为 null 的参数不发送)
     */
    public static void requestService(String url, Map<String, String> params, ResultListenerImpl listener) {
        // serverUrl is applied here, so the shop.server override covers every request made through
        // this class.
        add(new FormRequest(serverUrl(url), params, listener));
    }

    /**
     * 以 multipart/form-data 提交 params 和文件, 每个文件一个名为 fileField 的部分
     *
     * @param files 可为 null
     */
    public static void requestServiceWithFile(String url, Map<String, String> params, String fileField,
                                              List<File> files, ResultListenerImpl listener) {
        add(new MultipartRequest(serverUrl(url), params, fileField, files, listener));
    }

    private static void add(Request<String> request) {
        // 不缓存、不重发(提交订单等不能重复)
        request.setShouldCache(false);
        // Zero retries means one attempt only; the backoff multiplier has no effect without
        // retries.
        request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        getRequestQueue().add(request);
    }

    /**
     * 设置了 shop.server 时换掉 url 的协议、主机和端口
     */
    static String serverUrl(String url) {
        // Read on each call, so a change to the property applies to later requests.
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            return url;
        }
        int hostStart = url.indexOf("://");
        // A URL without a :// separator is returned unchanged.
        if (hostStart < 0) {
            return url;
        }
        int pathStart = url.indexOf('/', hostStart + 3);
        String path = pathStart < 0 ? "" : url.substring(pathStart);
        // The path already starts with /, so a trailing slash on the server is removed to avoid a
        // double slash.
        if (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server + path;
    }

    /**
     * POST 表单请求, 返回内容按 UTF-8(或响应声明的编码)解码
     */
    private static class FormRequest extends Request<String> {

        /**
         * protected, so MultipartRequest can write the same parameters as form parts.
         */
        protected final Map<String, String> params;
        private final ResultListenerImpl listener;

        FormRequest(String url, Map<String, String> params, final ResultListenerImpl listener) {
            // Volley's default delivery calls this on the main thread. The error goes through
            // deliverError so the beforeDeliver hook runs as well.
            super(Method.POST, url, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    listener.deliverError(error);
                }
            });
            this.params = params;
            this.listener = listener;
        }

        /**
         * 没有参数时为空的表单, 请求照样发出
         */
        @Override
        public byte[] getBody() throws AuthFailureError {
            StringBuilder body = new StringBuilder();
            if (params != null) {
                try {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        // Entries with a null key or value are skipped; a null map or all-null
                        // entries give an empty body, which is still POSTed.
                        if (entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }
                        if (body.length() > 0) {
                            body.append('&');
                        }
                        // URLEncoder uses form encoding, so q = "a b" is sent as q=a+b, and pairs
                        // are joined with &.
                        body.append(URLEncoder.encode(entry.getKey(), CHARSET)).append('=')
                                .append(URLEncoder.encode(entry.getValue(), CHARSET));
                    }
                } catch (UnsupportedEncodingException e) {
                    // Cannot happen for UTF-8; getBody may only throw AuthFailureError, so it is
                    // rethrown unchecked.
                    throw new RuntimeException(e);
                }
            }
            return bytes(body.toString());
        }

        @Override
        public String getBodyContentType() {
            return "application/x-www-form-urlencoded; charset=" + CHARSET;
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String text;
            try {
                // parseCharset takes the charset parameter of Content-Type and falls back to UTF-8
                // when none is declared.
                text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, CHARSET));
            } catch (UnsupportedEncodingException e) {
                // A declared charset the platform does not support falls back to the platform
                // default.
                text = new String(response.data);
            }
            // The cache entry is built, but with shouldCache off Volley does not store it.
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Enters the listener through its final deliverResponse, so beforeDeliver runs before
            // onSuccess.
            listener.deliverResponse(response);
        }
    }

    /**
     * multipart/form-data 请求: 先是各个参数, 再是文件
     */
    private static class MultipartRequest extends FormRequest {

        /**
         * A fixed prefix plus the creation time in ms, so each request object has its own
         * boundary.
         */
        private final String boundary = "----ShopFormBoundary" + System.currentTimeMillis();
        private final String fileField;
        private final List<File> files;

        MultipartRequest(String url, Map<String, String> params, String fileField, List<File> files,
                         ResultListenerImpl listener) {
            super(url, params, listener);
            this.fileField = fileField;
            this.files = files;
        }

        @Override
        public String getBodyContentType() {
            // The boundary in this header must match the delimiter lines that getBody writes.
            return "multipart/form-data; boundary=" + boundary;
        }

        /**
         * The whole body, every file included, is built in memory before sending.
         */
        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getKey() == null || entry.getValue() == null) {
                            continue;
                        }
                        // Each parameter part is a delimiter line, a Content-Disposition line with
                        // the name, a blank line, the value and CRLF. Names and values are written
                        // as UTF-8 without escaping.
                        out.write(bytes("--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n\r\n"
                                + entry.getValue() + "\r\n"));
                    }
                }
                if (files != null) {
                    for (File file : files) {
                        // The type is guessed from the extension, so a.jpg gives image/jpeg; an
                        // unknown extension gets application/octet-stream.
                        String type = URLConnection.guessContentTypeFromName(file.getName());
                        out.write(bytes("--" + boundary + "\r\n"
                                + "Content-Disposition: form-data; name=\"" + fileField + "\"; filename=\""
                                + file.getName() + "\"\r\n"
                                + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n"));
                        // A missing or unreadable file throws here; the IOException becomes a
                        // RuntimeException thrown out of getBody.
                        InputStream in = new FileInputStream(file);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            in.close();
                        }
                        // CRLF ends the file's bytes before the next delimiter.
                        out.write(bytes("\r\n"));
                    }
                }
                // The closing delimiter with trailing -- ends the body; it is written even when
                // there are no parts.
                out.write(bytes("--" + boundary + "--\r\n"));
            } catch (IOException e) {
                // Writes to a ByteArrayOutputStream do not fail, so the IOException comes from
                // opening or reading a file.
                throw new RuntimeException(e);
            }
            return out.toByteArray();
        }
    }

    /**
     * Shared UTF-8 conversion for bodies and part headers; the checked exception cannot occur for
     * UTF-8 and is rethrown unchecked.
     */
    private static byte[] bytes(String s) {
        try {
            return s.getBytes(CHARSET);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
