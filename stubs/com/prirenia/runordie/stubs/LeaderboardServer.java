package com.prirenia.runordie.stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the game's leaderboard server (the one HighscoreClient talks to), on 127.0.0.1.
 * It keeps every score and time posted to it, in memory, and ranks them, highest first (a lab time
 * is posted as negative milliseconds, so the fastest comes first).
 *
 * GET /scores/{event} lists an event's 100 best of all time, GET /scores/{event}/{day|week|month}
 * those posted today, this week (from Monday) or this month: [{"rank":1,"name":"Flow",
 * "score":"1234","time":"2024-05-01T12:00:00"}, ...]. Events: "endless01", "day" + the daily's
 * key, "time02".
 * POST /scores with {"hash":sha256(payload + "#HASH_SALT_PLACEHOLDER"),"payload":{"name":..,
 * "score":int,"event":..,...}} stores the entry and answers 201 with its places in its event:
 * {"day":"3","week":"5","month":"9","overall":"17"}; a wrong hash gets 403.
 *
 * Start: java ... com.prirenia.runordie.stubs.LeaderboardServer [port] (0 = a free port).
 */
public class LeaderboardServer {
    private final List<Entry> entries = new ArrayList<Entry>();
    private final HttpServer server;

    static class Entry {
        String name;
        int score;
        String event;
        LocalDateTime time;
    }

    public LeaderboardServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/scores", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } catch (JSONException e) {
                    send(exchange, 400, new JSONObject().put("error", e.getMessage()).toString());
                }
            }
        });
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        if (exchange.getRequestMethod().equals("POST") && path.length == 2) {
            JSONObject body = new JSONObject(read(exchange.getRequestBody()));
            JSONObject payload = body.getJSONObject("payload");
            if (!sha256Hex(payload + "#HASH_SALT_PLACEHOLDER").equals(body.getString("hash"))) {
                send(exchange, 403, "{\"error\":\"wrong hash\"}");
                return;
            }
            Entry entry = new Entry();
            entry.name = payload.getString("name");
            entry.score = payload.getInt("score");
            entry.event = payload.getString("event");
            entry.time = LocalDateTime.now().withNano(0);
            entries.add(entry);
            JSONObject places = new JSONObject();
            places.put("day", String.valueOf(ranked(entry.event, "day").indexOf(entry) + 1));
            places.put("week", String.valueOf(ranked(entry.event, "week").indexOf(entry) + 1));
            places.put("month", String.valueOf(ranked(entry.event, "month").indexOf(entry) + 1));
            places.put("overall", String.valueOf(ranked(entry.event, null).indexOf(entry) + 1));
            send(exchange, 201, places.toString());
        } else if (exchange.getRequestMethod().equals("GET") && (path.length == 3 || path.length == 4)) {
            List<Entry> list = ranked(path[2], path.length == 4 ? path[3] : null);
            JSONArray rows = new JSONArray();
            for (int i = 0; i < list.size() && i < 100; i++) {
                JSONObject row = new JSONObject();
                row.put("rank", i + 1);
                row.put("name", list.get(i).name);
                row.put("score", String.valueOf(list.get(i).score));
                row.put("time", list.get(i).time.toString());
                rows.put(row);
            }
            send(exchange, 200, rows.toString());
        } else {
            send(exchange, 404, "{\"error\":\"not found\"}");
        }
    }

    // The event's entries of the period (null: all time), best first; equal scores keep the order
    // they were posted in.
    private List<Entry> ranked(String event, String period) {
        LocalDateTime now = LocalDateTime.now();
        List<Entry> list = new ArrayList<Entry>();
        for (Entry entry : entries) {
            if (!entry.event.equals(event)) {
                continue;
            }
            if (period == null
                    || period.equals("day") && entry.time.toLocalDate().equals(now.toLocalDate())
                    || period.equals("week") && entry.time.toLocalDate().with(DayOfWeek.MONDAY).equals(now.toLocalDate().with(DayOfWeek.MONDAY))
                    || period.equals("month") && entry.time.getYear() == now.getYear() && entry.time.getMonth() == now.getMonth()) {
                list.add(entry);
            }
        }
        Collections.sort(list, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Integer.compare(b.score, a.score);
            }
        });
        return list;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String sha256Hex(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static void main(String[] args) throws IOException {
        LeaderboardServer leaderboard = new LeaderboardServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        leaderboard.start();
        System.out.println("Leaderboard stand-in on http://127.0.0.1:" + leaderboard.getPort());
    }
}
