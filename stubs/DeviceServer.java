// Stand-in for the device backend, which is not part of this project: serves the four
// /devices/me endpoints for one token and the files of one folder, with Range.
// Run: java stubs/DeviceServer.java PORT FOLDER TOKEN
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HexFormat;
import java.util.UUID;

public class DeviceServer {
    static File folder;
    static String token;

    public static void main(String[] args) throws Exception {
        folder = new File(args[1]);
        token = args[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/devices/me/", DeviceServer::device);
        server.createContext("/files/", DeviceServer::file);
        server.start();
        System.out.println("serving " + folder + " on port " + args[0]);
    }

    static void device(HttpExchange x) throws IOException {
        String path = x.getRequestURI().getPath();
        String body = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (!("Bearer " + token).equals(x.getRequestHeaders().getFirst("Authorization"))) {
            System.out.println(path + ": 401");
            send(x, 401, "");
        } else if (path.endsWith("/manifest")) {
            manifest(x);
        } else if (path.endsWith("/rotate-token")) {
            token = UUID.randomUUID().toString();
            System.out.println("new token " + token);
            send(x, 200, "{\"token\":\"" + token + "\"}");
        } else if (path.endsWith("/heartbeat") || path.endsWith("/playback")) {
            System.out.println(path + ": " + body);
            send(x, 200, "");
        } else {
            send(x, 404, "");
        }
    }

    static void manifest(HttpExchange x) throws IOException {
        StringBuilder files = new StringBuilder();
        File[] list = folder.listFiles(File::isFile);
        Arrays.sort(list);
        for (File f : list) {
            byte[] data = Files.readAllBytes(f.toPath());
            files.append(files.length() == 0 ? "" : ",").append("{\"name\":").append(quote(f.getName()))
                    .append(",\"size\":").append(data.length)
                    .append(",\"sha256\":\"").append(sha256(data))
                    .append("\",\"url\":").append(quote("http://" + x.getRequestHeaders().getFirst("Host") + "/files/" + f.getName())).append('}');
        }
        String version = sha256(files.toString().getBytes(StandardCharsets.UTF_8)).substring(0, 12);
        String etag = "\"" + version + "\"";
        x.getResponseHeaders().set("ETag", etag);
        if (etag.equals(x.getRequestHeaders().getFirst("If-None-Match"))) {
            x.sendResponseHeaders(304, -1);
            x.close();
            return;
        }
        send(x, 200, "{\"version\":\"" + version + "\",\"files\":[" + files + "]}");
    }

    static void file(HttpExchange x) throws IOException {
        File f = new File(folder, x.getRequestURI().getPath().substring("/files/".length()));
        if (!f.isFile() || !f.getParentFile().equals(folder)) {
            send(x, 404, "");
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String range = x.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from > 0) {
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        System.out.println("file " + f.getName() + " from byte " + from);
        x.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        try (OutputStream out = x.getResponseBody()) {
            out.write(data, from, data.length - from);
        }
    }

    static void send(HttpExchange x, int code, String body) throws IOException {
        byte[] data = body.getBytes(StandardCharsets.UTF_8);
        x.getResponseHeaders().set("Content-Type", "application/json");
        x.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(data);
        }
    }

    static String sha256(byte[] data) throws IOException {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
