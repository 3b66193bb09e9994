/*
 * A small replacement for the xUtils 2 library, written for this project: only the members the app calls.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.util.XUtil;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * HTTP requests over HttpURLConnection on a shared thread pool, with callbacks on the main thread. Each
 * request opens its URL plainly, so the JVM's proxy settings apply. Form bodies are UTF-8; a body with a
 * file is sent as multipart. With a cookie store, the stored cookies that match the request are sent and
 * the Set-Cookie answers are stored.
 */
public class HttpUtils {
    private static final ThreadPoolExecutor POOL = XUtil.newPool(3, "xutils-http");

    private int connectTimeout = 15000;
    private int soTimeout = 15000;
    private String userAgent;
    private CookieStore cookieStore;

    /** No response is cached, so this has no effect. */
    public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
        return this;
    }

    public HttpUtils configRequestThreadPoolSize(int size) {
        XUtil.resize(POOL, size);
        return this;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    public HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        return this;
    }

    public HttpUtils configTimeout(int timeout) {
        this.connectTimeout = timeout;
        return this;
    }

    /** Sends the request on the pool; the callback (may be null) gets the body text as its result. */
    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
                                   RequestCallBack<T> callBack) {
        return new HttpHandler<T>(callBack).start(POOL, h -> {
            HttpURLConnection conn = open(method, url, params, 0);
            return new ResponseInfo<T>((T) new String(XUtil.readBytes(conn.getInputStream()), charset(conn)));
        });
    }

    /** Sends the request on the calling thread; its body is left unread. */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            open(method, url, params, 0);
            return new ResponseStream();
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    /**
     * Downloads a GET answer into target, making its folder. With autoResume an existing file is continued
     * from its length when the server answers with a range.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      RequestCallBack<File> callBack) {
        return new HttpHandler<File>(callBack).start(POOL, h -> {
            File file = new File(target);
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long have = autoResume && file.isFile() ? file.length() : 0;
            HttpURLConnection conn = open(HttpMethod.GET, url, null, have);
            boolean append = have > 0 && conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL;
            long current = append ? have : 0;
            long total = conn.getContentLengthLong() < 0 ? -1 : current + conn.getContentLengthLong();
            long reportedAt = 0;
            long reported = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) {
                    out.write(buf, 0, n);
                    current += n;
                    if (System.currentTimeMillis() - reportedAt >= 500) {
                        reportedAt = System.currentTimeMillis();
                        reported = current;
                        h.progress(total, current, false);
                    }
                }
            }
            if (reported != current) {
                h.progress(total, current, false);
            }
            return new ResponseInfo<File>(file);
        });
    }

    /** Opens the request and checks its status; a status of 300 or more throws HttpException. */
    private HttpURLConnection open(HttpMethod method, String url, RequestParams params, long rangeFrom)
            throws IOException, HttpException {
        Map<String, Object> body = params == null ? null : params.getBodyParams();
        if (params != null && !params.getQueryStringParams().isEmpty()) {
            StringBuilder query = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
            appendForm(query, params.getQueryStringParams());
            url = query.toString();
        }
        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(soTimeout);
        conn.setRequestMethod(method.name());
        // Without configUserAgent this sends no User-Agent of its own, so HttpURLConnection's
        // default agent goes out, unlike the xUtils class, which builds a default agent when none
        // is given.
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        if (rangeFrom > 0) {
            conn.setRequestProperty("Range", "bytes=" + rangeFrom + "-");
        }
        if (cookieStore != null) {
            String cookies = cookieHeader(u);
            if (cookies.length() > 0) {
                conn.setRequestProperty("Cookie", cookies);
            }
        }
        // Only a POST carries the body params here, and for any other method they are dropped,
        // unlike the xUtils class, which attaches the params' entity whatever the method.
        if (method == HttpMethod.POST && body != null && !body.isEmpty()) {
            writeBody(conn, body);
        }
        int code = conn.getResponseCode();
        if (cookieStore != null) {
            storeCookies(u, conn);
        }
        if (code >= 300) {
            String message = conn.getResponseMessage();
            conn.disconnect();
            throw new HttpException(code, message != null ? message : "HTTP " + code);
        }
        return conn;
    }

    private static void writeBody(HttpURLConnection conn, Map<String, Object> body) throws IOException {
        conn.setDoOutput(true);
        boolean multipart = false;
        for (Object value : body.values()) {
            multipart |= value instanceof File;
        }
        if (!multipart) {
            StringBuilder form = new StringBuilder();
            appendForm(form, body);
            byte[] bytes = form.toString().getBytes(StandardCharsets.UTF_8);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            conn.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            return;
        }
        String boundary = "----xutils" + Long.toHexString(System.nanoTime());
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        conn.setChunkedStreamingMode(8192);
        try (OutputStream out = conn.getOutputStream()) {
            for (Map.Entry<String, Object> e : body.entrySet()) {
                StringBuilder head = new StringBuilder("--").append(boundary)
                        .append("\r\nContent-Disposition: form-data; name=\"").append(e.getKey()).append('"');
                if (e.getValue() instanceof File) {
                    File file = (File) e.getValue();
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    head.append("; filename=\"").append(file.getName()).append("\"\r\nContent-Type: ")
                            .append(type != null ? type : "application/octet-stream").append("\r\n\r\n");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                    try (InputStream in = new FileInputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                    }
                } else {
                    head.append("\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n")
                            .append(e.getValue() != null ? e.getValue() : "");
                    out.write(head.toString().getBytes(StandardCharsets.UTF_8));
                }
                out.write("\r\n".getBytes(StandardCharsets.UTF_8));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Appends name=value pairs, UTF-8 encoded; a null value gives the bare name. */
    private static void appendForm(StringBuilder sb, Map<String, ?> params) throws UnsupportedEncodingException {
        boolean first = true;
        for (Map.Entry<String, ?> e : params.entrySet()) {
            if (!first) {
                sb.append('&');
            }
            first = false;
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8"));
            if (e.getValue() != null) {
                sb.append('=').append(URLEncoder.encode(e.getValue().toString(), "UTF-8"));
            }
        }
    }

    private static Charset charset(URLConnection conn) {
        String type = conn.getContentType();
        int at = type == null ? -1 : type.toLowerCase(Locale.US).indexOf("charset=");
        if (at >= 0) {
            try {
                return Charset.forName(type.substring(at + 8).split(";")[0].trim().replace("\"", ""));
            } catch (RuntimeException ignored) {
            }
        }
        return StandardCharsets.UTF_8;
    }

    /** The stored cookies whose domain, path and scheme match the URL and that have not expired. */
    private String cookieHeader(URL u) {
        String host = u.getHost().toLowerCase(Locale.US);
        String path = u.getPath().isEmpty() ? "/" : u.getPath();
        Date now = new Date();
        StringBuilder sb = new StringBuilder();
        for (Cookie c : cookieStore.getCookies()) {
            String domain = c.getDomain() == null ? host : c.getDomain().toLowerCase(Locale.US);
            boolean domainOk = domain.startsWith(".")
                    ? host.equals(domain.substring(1)) || host.endsWith(domain) : host.equals(domain);
            if (domainOk && (c.getPath() == null || path.startsWith(c.getPath())) && !c.isExpired(now)
                    && (!c.isSecure() || "https".equals(u.getProtocol()))) {
                sb.append(sb.length() > 0 ? "; " : "").append(c.getName()).append('=')
                        .append(c.getValue() != null ? c.getValue() : "");
            }
        }
        return sb.toString();
    }

    /**
     * Stores the Set-Cookie answers. A cookie with a Domain attribute is kept as ".domain" and matches its
     * subdomains; one without is kept for the request's host only.
     */
    private void storeCookies(URL u, HttpURLConnection conn) {
        for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
            if (header.getKey() == null || !header.getKey().equalsIgnoreCase("Set-Cookie")) {
                continue;
            }
            for (String value : header.getValue()) {
                List<HttpCookie> parsed;
                try {
                    parsed = HttpCookie.parse(value);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                for (HttpCookie hc : parsed) {
                    BasicClientCookie cookie = new BasicClientCookie(hc.getName(), hc.getValue());
                    String domain = hc.getDomain();
                    cookie.setDomain(domain == null ? u.getHost().toLowerCase(Locale.US)
                            : (domain.startsWith(".") ? "" : ".") + domain.toLowerCase(Locale.US));
                    cookie.setPath(hc.getPath() != null ? hc.getPath() : "/");
                    cookie.setSecure(hc.getSecure());
                    if (hc.getMaxAge() >= 0) {
                        cookie.setExpiryDate(new Date(System.currentTimeMillis() + hc.getMaxAge() * 1000L));
                    }
                    cookieStore.addCookie(cookie);
                }
            }
        }
    }
}
