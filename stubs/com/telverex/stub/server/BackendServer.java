// Stand-in for the app's backend server (Urls.SERVER_BASE): a plain JDK HttpServer that logs requests, answers from <data>/P.json and keeps uploads.
package com.telverex.stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Path P (without the leading "/") is answered with the file data/P.json if it exists (HTTP status
 * from data/P.code if that exists, else 200), else with the success envelope; an upload with no
 * P.json gets the envelope with data = the URLs of its files. A request with pageNo and pageSize
 * gets that page of the answer's list. Uploaded files are kept in
 * data/files/ and served at /files/NAME. Every request is appended to data/requests.log as one
 * JSON line: method, path, fields (query and form), files (field name to file name).
 * Usage: java com.telverex.stub.server.BackendServer PORT DATA_DIR
 */
public class BackendServer {

    public static final String DEFAULT_ANSWER = "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":null}";

    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final File mDataDir;
    private final File mFilesDir;
    private final AtomicInteger mFileCount = new AtomicInteger();

    private BackendServer(int port, File dataDir) throws IOException {
        mDataDir = dataDir.getCanonicalFile();
        mFilesDir = new File(mDataDir, "files");
        mFilesDir.mkdirs();
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mExecutor = Executors.newCachedThreadPool();
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::handle);
    }

    /** Starts the server; port 0 picks a free port (see getPort). */
    public static BackendServer start(int port, File dataDir) throws IOException {
        BackendServer server = new BackendServer(port, dataDir);
        server.mServer.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dataDir = new File(args.length > 1 ? args[1] : "server-data");
        BackendServer server = start(port, dataDir);
        System.out.println("backend stand-in on " + server.getBaseUrl() + " data " + server.mDataDir);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /** The address to give as Urls.SERVER_BASE (system property telverex.server). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    public File getRequestLog() {
        return new File(mDataDir, "requests.log");
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, List<String>> fields = new LinkedHashMap<>();
            Map<String, String> files = new LinkedHashMap<>();
            List<String> fileUrls = new ArrayList<>();
            parseForm(exchange.getRequestURI().getRawQuery(), fields);
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/form-data")) {
                parseMultipart(body, contentType, fields, files, fileUrls);
            } else if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            log(exchange.getRequestMethod(), path, fields, files);

            if (path.startsWith("files/")) {
                File file = resolve(path);
                if (file != null && file.isFile()) {
                    send(exchange, 200, Files.readAllBytes(file.toPath()), "application/octet-stream");
                } else {
                    send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
                }
                return;
            }
            File json = resolve(path + ".json");
            File code = resolve(path + ".code");
            int status = code != null && code.isFile()
                    ? Integer.parseInt(new String(Files.readAllBytes(code.toPath()), StandardCharsets.UTF_8).trim()) : 200;
            String answer;
            if (json != null && json.isFile()) {
                answer = page(new String(Files.readAllBytes(json.toPath()), StandardCharsets.UTF_8), fields);
            } else if (!fileUrls.isEmpty()) {
                StringBuilder data = new StringBuilder("[");
                for (String url : fileUrls) {
                    data.append(data.length() > 1 ? "," : "").append(quote(url));
                }
                answer = "{\"status\":\"SUCCESS\",\"message\":\"\",\"data\":" + data + "]}";
            } else {
                answer = DEFAULT_ANSWER;
            }
            send(exchange, status, answer.getBytes(StandardCharsets.UTF_8), "application/json;charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        } finally {
            exchange.close();
        }
    }

    /**
     * A request with pageNo and pageSize gets that page of the answer's data.list (or data.page.list),
     * as the server pages its lists; a page past the end is empty.
     */
    private static String page(String answer, Map<String, List<String>> fields) {
        if (!fields.containsKey("pageNo") || !fields.containsKey("pageSize")) {
            return answer;
        }
        JSONObject root = JSON.parseObject(answer, Feature.OrderedField);
        JSONObject data = root == null ? null : root.getJSONObject("data");
        if (data != null && !(data.get("list") instanceof JSONArray) && data.get("page") instanceof JSONObject) {
            data = data.getJSONObject("page");
        }
        if (data == null || !(data.get("list") instanceof JSONArray)) {
            return answer;
        }
        JSONArray list = data.getJSONArray("list");
        int size = Integer.parseInt(fields.get("pageSize").get(0));
        int from = Math.max(0, Math.min(list.size(), (Integer.parseInt(fields.get("pageNo").get(0)) - 1) * size));
        data.put("list", new JSONArray(list.subList(from, Math.min(list.size(), from + size))));
        return root.toJSONString();
    }

    /** A file under the data folder, or null for a path that leaves it. */
    private File resolve(String relative) throws IOException {
        File file = new File(mDataDir, relative).getCanonicalFile();
        return file.getPath().startsWith(mDataDir.getPath() + File.separator) ? file : null;
    }

    private void parseMultipart(byte[] body, String contentType, Map<String, List<String>> fields,
                                Map<String, String> files, List<String> fileUrls) throws IOException {
        String boundary = null;
        for (String part : contentType.split(";")) {
            part = part.trim();
            if (part.startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        // ISO-8859-1 keeps one char per byte, so indexes match the bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int start = text.indexOf(delimiter);
        while (start >= 0) {
            int headStart = start + delimiter.length();
            if (text.startsWith("--", headStart)) break;
            int headEnd = text.indexOf("\r\n\r\n", headStart);
            int next = text.indexOf("\r\n" + delimiter, headEnd);
            if (headEnd < 0 || next < 0) break;
            String head = new String(text.substring(headStart, headEnd).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            byte[] content = text.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            if (name != null && fileName != null) {
                String stored = mFileCount.incrementAndGet() + "_" + new File(fileName).getName();
                Files.write(new File(mFilesDir, stored).toPath(), content);
                files.put(name, fileName);
                fileUrls.add(getBaseUrl() + "files/" + stored);
            } else if (name != null) {
                fields.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            start = next + 2;
        }
    }

    private static String headerValue(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        int to = head.indexOf('"', from);
        return to < 0 ? null : head.substring(from, to);
    }

    private static void parseForm(String form, Map<String, List<String>> fields) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            fields.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
        }
    }

    private synchronized void log(String method, String path, Map<String, List<String>> fields,
                                  Map<String, String> files) throws IOException {
        StringBuilder line = new StringBuilder("{\"method\":").append(quote(method))
                .append(",\"path\":").append(quote(path)).append(",\"fields\":{");
        boolean first = true;
        for (Map.Entry<String, List<String>> entry : fields.entrySet()) {
            for (String value : entry.getValue()) {
                line.append(first ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(value));
                first = false;
            }
        }
        line.append("},\"files\":{");
        first = true;
        for (Map.Entry<String, String> entry : files.entrySet()) {
            line.append(first ? "" : ",").append(quote(entry.getKey())).append(':').append(quote(entry.getValue()));
            first = false;
        }
        line.append("}}\n");
        Files.write(getRequestLog().toPath(), line.toString().getBytes(StandardCharsets.UTF_8),
                java.nio.file.StandardOpenOption.CREATE, java.nio.file.StandardOpenOption.APPEND);
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') out.append('\\').append(c);
            else if (c < 0x20) out.append(String.format("\\u%04x", (int) c));
            else out.append(c);
        }
        return out.append('"').toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
