/*
 * Routes WebView navigation and serves CSS and JS through a local cache. Navigations go through
 * loadUrl: a URL whose name is guessed as an "application" content type, or whose scheme is not
 * http(s), opens in the system browser; the custom scheme goes to Utils.processUrlJump; http(s)
 * loads in the WebView with headers from HttpManager. Redirected URLs are recorded so
 * getBackNumber can skip them when going back. CSS or JS requests that WebCacheHelper accepts are
 * answered from its cache file, or from a pipe that a worker thread fills with the downloaded
 * bytes or with an "_error_=" JSON payload.
 */
package com.callato.caibeitv.utils.webviewutils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.callato.caibeitv.network.HttpManager;
import com.callato.caibeitv.utils.LogUtils;
import com.callato.caibeitv.utils.Utils;

import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;
import okio.GzipSource;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

public class CaibeiWebViewClient extends WebViewClient {

    private final static String TAG = "CaibeiWebViewClient";

    /**
     * Used to start browser and dial intents and as the context for Utils.processUrlJump.
     */
    private Activity mActivity;

    public CaibeiWebViewClient(Activity activity) {
        mActivity = activity;
    }

    /**
     * URLs of redirect navigations, added in shouldOverrideUrlLoading and removed one match at a
     * time by getBackNumber; duplicates are kept, and remove drops only the first.
     */
    private ArrayList<String> loadHistoryUrls = new ArrayList<>();

    /**
     * When Utils.hasLollipop() is true, records redirects and hands every URL to loadUrl,
     * returning true so the WebView does not load it on its own.
     */
    @TargetApi(Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (Utils.hasLollipop()) {
            if (request.isRedirect()) {
                loadHistoryUrls.add(request.getUrl().toString());
            }
            loadUrl(view, request.getUrl().toString());
            return true;
        } else {
            return super.shouldOverrideUrlLoading(view, request);
        }
    }

    /**
     * Always routes through loadUrl and claims the navigation by returning true.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        loadUrl(view, url);
        return true;
    }

    /**
     * Order matters: the content-type guess is checked first, so an http URL whose name maps to an
     * application type such as application/pdf opens in the system browser, not the WebView. An
     * empty or null URL is ignored.
     */
    private void loadUrl(WebView view, String url) {

        if (!TextUtils.isEmpty(url)) {
            // The first isEmpty test guards against guessContentTypeFromName returning null before
            // contains is called.
            if (!TextUtils.isEmpty(HttpURLConnection.guessContentTypeFromName(url)) && HttpURLConnection.guessContentTypeFromName(url).contains("application")) {
                openSystemBrowser(url);
            } else if (url.startsWith("scydcaibei://")) {
                Utils.processUrlJump(mActivity, url);
            } else if (isHttpUrl(url)) {
                view.loadUrl(url, HttpManager.getInstance().buildHeaders(url));
            } else {
                openSystemBrowser(url);
            }
        }

    }

    private static boolean isHttpUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Counts how many history steps to go back, skipping entries that were reached by redirect.
     */
    public int getBackNumber(WebBackForwardList list) {
        // Starts at -1 (one step back) and walks from the entry before the current one down to
        // index 1; index 0 is never checked. Each entry whose original URL was recorded as a
        // redirect is removed from loadHistoryUrls and adds one more step. Example: size 4, entry
        // 2 recorded, entry 1 not: -1 becomes -2 at index 2, then -2 is returned at index 1. Calls
        // change loadHistoryUrls, so a second call on the same list can return less.
        int number = -1;
        if (loadHistoryUrls.size() > 0 && list.getSize() > 1) {
            for (int index = list.getSize() - 2; index > 0; index--) {
                String url = list.getItemAtIndex(index).getOriginalUrl();

                if (loadHistoryUrls.contains(url)) {
                    loadHistoryUrls.remove(url);
                    --number;
                } else {
                    return number;
                }
            }
        }
        return number;
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    /**
     * Any exception from startActivity, such as no activity handling the URI's scheme, is
     * swallowed, so the link simply does nothing.
     */
    private void openSystemBrowser(String url) {
        try {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openDial(String url) {
        // "tel:" is prefixed here, so the argument must be the bare number rather than a tel: URI.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + url));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mActivity.startActivity(intent);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        LogUtils.d("TAG", "shouldInterceptRequest:" + request.toString());
        // Only requests that pass shouldIntercept on Lollipop and above are handled; returning
        // super's result lets the WebView load the rest itself.
        if (!Utils.hasLollipop() || !shouldIntercept(request.getUrl().toString())) {
            return super.shouldInterceptRequest(view, request);
        }
        return handleResourceRequest(view, request.getUrl().toString());
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, final String url) {
        // Mirrors the other overload with the opposite version check, so each request is handled
        // by only one of the two overloads.
        if (Utils.hasLollipop() || !shouldIntercept(url)) {
            return super.shouldInterceptRequest(view, url);
        }

        return handleResourceRequest(view, url);
    }

    /**
     * A cache hit is returned at once. Otherwise the response is returned before any data exists:
     * the WebView reads from the pipe and blocks until the worker writes or closes it. If setting
     * up the pipe throws, super's result is returned and the WebView loads the URL normally.
     */
    private WebResourceResponse handleResourceRequest(final WebView view, final String url) {
        String mimeType = MimeUtils.guessMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        FileInputStream cache = WebCacheHelper.getInstance().getCacheFile(url);
        if (cache != null) {
            LogUtils.i(TAG, "start From cache :" + url);
            return new WebResourceResponse(mimeType, "utf-8", cache);
        }
        try {
            LogUtils.i(TAG, "start load async :" + url);
            // The response reads from a pipe that a background thread fills with the downloaded data.
            final PipedOutputStream out = new PipedOutputStream();
            // Connecting here ties both ends together; the writer blocks when the pipe's buffer is
            // full until the WebView reads.
            final PipedInputStream in = new PipedInputStream(out);
            WebResourceResponse response = new WebResourceResponse(mimeType, "UTF-8", in);
            if (Utils.hasLollipop()) {
                Map<String, String> timeoutHeader = new HashMap<>();
                // Added only on Lollipop and above, so intercepted scripts and styles can be read
                // from any origin.
                timeoutHeader.put("Access-Control-Allow-Origin", "*");
                response.setResponseHeaders(timeoutHeader);
            }
            // The worker thread is started from the view's message queue, so downloading begins
            // only after this response has been handed back.
            view.post(new Runnable() {
                @Override
                public void run() {
                    Thread thread = new Thread(new ResourceRequest(url, out, in));
                    thread.start();
                }
            });
            return response;
        } catch (IOException e) {
            e.printStackTrace();
            LogUtils.e(TAG, "url : " + url + " " + e.getMessage());
            return super.shouldInterceptRequest(view, url);
        } catch (Throwable e) {
            e.printStackTrace();
            LogUtils.e(TAG, "url : " + url + " " + e.getMessage());
            return super.shouldInterceptRequest(view, url);
        }
    }

    private boolean shouldIntercept(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (!WebCacheHelper.getInstance().cacheEnabled() || !WebCacheHelper.getInstance().checkUrl(url)) {
            return false;
        }
        if (Helper.isCssResource(url)) {
            return true;
        }
        if (Helper.isJsResource(url)) {
            return true;
        }
        return false;
    }

    /**
     * Runs on its own thread and owns the write end of the pipe; it must close mOut on every path,
     * or the WebView's read never ends.
     */
    private class ResourceRequest implements Runnable {
        String mUrl;
        PipedOutputStream mOut;
        PipedInputStream mTarget;

        public ResourceRequest(String url, PipedOutputStream out, PipedInputStream target) {
            mUrl = url;
            mOut = out;
            mTarget = target;
        }

        @Override
        public void run() {
            try {
                // The cache is checked again here, so a file saved after handleResourceRequest
                // looked is served without a network call.
                if (WebCacheHelper.getInstance().cacheEnabled() && WebCacheHelper.getInstance().checkUrl(mUrl)) {
                    FileInputStream cacheFile = WebCacheHelper.getInstance().getCacheFile(mUrl);
                    if (cacheFile != null) {
                        byte[] cacheData = IOUtils.toByteArray(cacheFile);
                        mOut.write(cacheData);
                        cacheFile.close();
                        return;
                    }
                }
                Response response = HttpManager.getInstance().executeRaw(mUrl);
                if (response.isSuccessful()) {
                    InputStream cache = null;
                    if (response.body() != null) {
                        // The body is read fully into memory and saved, then served back from the
                        // saved cache file.
                        WebCacheHelper.getInstance().saveFile(mUrl, IOUtils.toByteArray(response.body().byteStream()));
                        cache = WebCacheHelper.getInstance().getCacheFile(mUrl);
                    }
                    if (cache == null && response.body() != null) {
                        cache = response.body().byteStream();
                    }
                    if (cache != null) {
                        byte[] data = IOUtils.toByteArray(cache);
                        mOut.write(data);
                        cache.close();
                        LogUtils.i(TAG, "load async completed :" + mUrl);
                    }
                } else {
                    LogUtils.i(TAG, "load async failed :" + mUrl);
                    // A non-2xx reply still ends as the resource body: the page receives the
                    // "_error_=" text in place of the CSS or JS content.
                    byte[] report = wrapperErrorResponse(response);
                    try {
                        mOut.write(report);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when no exception was thrown above.
                response.close();
            } catch (SocketTimeoutException e) {
                // Timeouts write the same generic network-error payload as other exceptions,
                // without logging.
                try {
                    mOut.write(wrapperErrorResponse(e));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (ConnectTimeoutException e) {
                try {
                    mOut.write(wrapperErrorResponse(e));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.i(TAG, "load async exception :" + mUrl + " ; " + e.getMessage());
                try {
                    mOut.write(wrapperErrorResponse(e));
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            } finally {
                try {
                    // Flushing and closing on every path signals end of stream to the WebView
                    // reading the other end.
                    mOut.flush();
                    mOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * The payload is always "_error_=" followed by {"_network_error":true}; the exception's
         * details are not included. A null exception gives an empty array.
         */
        private byte[] wrapperErrorResponse(Exception e) {
            if (e == null) {
                return new byte[0];
            }
            try {
                JSONObject error = new JSONObject();
                error.put("_network_error", true);
                String report = "_error_=" + error.toString();
                return report.getBytes();
            } catch (Exception e1) {
                e1.printStackTrace();
                return new byte[0];
            }
        }

        /**
         * Example: a 404 with body {"msg":"x"} gives
         * _error_={"_response_code":404,"_response_error":{"msg":"x"}}; a body that is not JSON is
         * embedded as a plain string. Any failure while building gives an empty array.
         */
        private byte[] wrapperErrorResponse(Response response) {
            if (response == null) {
                return new byte[0];
            }
            try {
                Map<String, String> headers = new HashMap<>();
                for (String key : response.headers().names()) {
                    // Headers.get returns the last value for a name, so repeated headers collapse
                    // to one entry.
                    headers.put(key, response.headers().get(key));
                }
                byte[] body = new byte[0];
                if (response.body() != null) {
                    if (responseGzip(headers)) {
                        body = parseGzipResponseBody(response.body());
                    } else {
                        body = response.body().bytes();
                    }
                }
                JSONObject error = new JSONObject();
                error.put("_response_code", response.code());
                // The body bytes, unzipped when needed, are decoded as UTF-8 before the JSON parse
                // attempt.
                String bodyString = new String(body, "utf-8");
                try {
                    JSONObject bodyJson = new JSONObject(bodyString);
                    error.put("_response_error", bodyJson);
                } catch (Exception e) {
                    e.printStackTrace();
                    error.put("_response_error", bodyString);
                }
                String report = "_error_=" + error.toString();
                return report.getBytes();
            } catch (Exception e1) {
                e1.printStackTrace();
                return new byte[0];
            }

        }

        private byte[] parseGzipResponseBody(ResponseBody body) throws IOException {
            Buffer result = new Buffer();
            GzipSource source = new GzipSource(body.source());
            // Reads until the source reports -1, so the result holds the whole unzipped body.
            while (source.read(result, Integer.MAX_VALUE) != -1) {
            }
            source.close();
            return result.readByteArray();
        }


        /**
         * Header name and value are compared ignoring case but in full, so "Content-Encoding:
         * GZIP" matches while "gzip, br" does not.
         */
        private boolean responseGzip(Map<String, String> headers) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry.getKey().toLowerCase().equals("Content-Encoding".toLowerCase())) {
                    if (entry.getValue().toLowerCase().equals("gzip".toLowerCase())) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /**
     * Classifies by the URL's file extension alone, without looking at any response content type.
     */
    private static class Helper {

        public static boolean isCssResource(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            return TextUtils.equals(extension, "css");
        }

        public static boolean isJsResource(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            return TextUtils.equals(extension, "js");
        }

        public static boolean isHtmlResource(String url) {
            if (TextUtils.isEmpty(url)) {
                return false;
            }
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            // Both "html" and "htm" count as HTML.
            return TextUtils.equals(extension, "html") || TextUtils.equals(extension, "htm");
        }
    }
}
