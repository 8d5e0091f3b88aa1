/*
 * Turns each backend call into a blocking JSON POST. Most methods build their body with body(),
 * which puts user_token first. login, reqLanguage and reqReserveCancelQueue instead send their
 * request object as it is. The typed post sends the request and maps the reply with Gson, while
 * callQueueLine passes the raw text to ServiceParser.QueueLine. Any HTTP, I/O or parse failure is
 * logged and becomes null, so every caller must check for null; the shown callers run these calls
 * in AsyncTask.doInBackground.
 */
package com.syvovik.services;

import android.util.Log;

import com.google.gson.Gson;
import com.syvovik.datamodels.M_CheckBoardPin;
import com.syvovik.datamodels.M_Login;
import com.syvovik.datamodels.M_QueueLineList;
import com.syvovik.datamodels.M_Request_Empty;
import com.syvovik.datamodels.M_Request_ReserveCancelQueue;
import com.syvovik.datamodels.M_ResponseReqLanguage;
import com.syvovik.datamodels.M_Result;
import com.syvovik.datamodels.M_Return_default;
import com.syvovik.datamodels.M_SubmitQueue;
import com.syvovik.datamodels.P_BoardDetail;
import com.syvovik.datamodels.P_CloseReason;
import com.syvovik.datamodels.P_CominedQueue;
import com.syvovik.datamodels.P_Missed;
import com.syvovik.datamodels.P_TypeQueue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Calls the shop's backend. Each call is one HTTP POST of a JSON body to BASE_URL plus the call's
 * name; the reply is read by Gson into the return type. A failed call returns null.
 */
public class ConnectAPI {
    /**
     * The backend's address, a setting: the system property "shopqueq.api" when given, else this
     * machine.
     */
    public static String BASE_URL = System.getProperty("shopqueq.api", "http://127.0.0.1:8080/");

    /**
     * One Gson both writes the request and reads the reply; the shown callers make a new
     * ConnectAPI for each task.
     */
    private final Gson gson = new Gson();

    /**
     * The M_Login object is serialized whole; no user_token is added, since no token exists before
     * login.
     */
    public M_Result login(M_Login login) {
        return post("login", login, M_Result.class);
    }

    public M_ResponseReqLanguage reqLanguage(M_Request_Empty request) {
        return post("reqLanguage", request, M_ResponseReqLanguage.class);
    }

    /**
     * Pair values keep their Java type in the JSON: the int public_flag becomes a number and the
     * String reason_id becomes a quoted string.
     */
    public M_Result setPublicShop(String token, int public_flag, String reason_id) {
        return post("setPublicShop", body(token, "public_flag", public_flag, "reason_id", reason_id), M_Result.class);
    }

    public P_CloseReason reqReason(String token) {
        return post("reqReason", body(token), P_CloseReason.class);
    }

    public P_BoardDetail reqBoardDetail(String token, String version) {
        return post("reqBoardDetail", body(token, "version", version), P_BoardDetail.class);
    }

    /**
     * Skips Gson; the raw reply text goes to ServiceParser.QueueLine. A null reply returns null
     * before any parsing.
     */
    public P_TypeQueue callQueueLine(String token) {
        String json = post("callQueueLine", body(token));
        return json == null ? null : ServiceParser.QueueLine(json, StatusConfig.ACTIVE, false);
    }

    /**
     * Every argument here is a String, so numeric values go out quoted; page "1" is sent as
     * "page":"1".
     */
    public M_QueueLineList callQueue(String token, String total_item, String queue_line_id, String page, String version) {
        return post("callQueue", body(token, "total_item", total_item, "queue_line_id", queue_line_id,
                "page", page, "version", version), M_QueueLineList.class);
    }

    public M_QueueLineList callNextQueue(String token, String queue_line_id) {
        return post("callNextQueue", body(token, "queue_line_id", queue_line_id), M_QueueLineList.class);
    }

    public M_QueueLineList commitQueueById(String token, String queue_id, String status_commit) {
        return post("commitQueueById", body(token, "queue_id", queue_id, "status_commit", status_commit), M_QueueLineList.class);
    }

    public M_QueueLineList reqClearQueue(String token, String queue_id, String total_item) {
        return post("reqClearQueue", body(token, "queue_id", queue_id, "total_item", total_item), M_QueueLineList.class);
    }

    /**
     * The request object is sent whole, without going through body().
     */
    public M_Return_default reqReserveCancelQueue(M_Request_ReserveCancelQueue request) {
        return post("reqReserveCancelQueue", request, M_Return_default.class);
    }

    public M_Result announceQueue(String token, String queue_line_id, String queue_id) {
        return post("announceQueue", body(token, "queue_line_id", queue_line_id, "queue_id", queue_id), M_Result.class);
    }

    public M_Result set_signage_flag(String token, int show_signage_flag) {
        return post("set_signage_flag", body(token, "show_signage_flag", show_signage_flag), M_Result.class);
    }

    /**
     * queue_id is an int here, so it is sent as a JSON number, unlike the String ids in the other
     * calls.
     */
    public M_Result announceOrder(String token, int queue_id) {
        return post("announceOrder", body(token, "queue_id", queue_id), M_Result.class);
    }

    public M_Result deleteQLine(String token, String board_pin, String queue_line_id) {
        return post("deleteQLine", body(token, "board_pin", board_pin, "queue_line_id", queue_line_id), M_Result.class);
    }

    public M_Result addQLine(String token, String board_pin, String queue_line_name, String seat_count_flag,
                             String allow_flag, String seat_count_min, String seat_count_max, String separate_queue_flag) {
        // Keys appear in the JSON in the order they are listed here, after user_token.
        return post("addQLine", body(token, "board_pin", board_pin, "queue_line_name", queue_line_name,
                "seat_count_flag", seat_count_flag, "allow_flag", allow_flag, "seat_count_min", seat_count_min,
                "seat_count_max", seat_count_max, "separate_queue_flag", separate_queue_flag), M_Result.class);
    }

    public M_Result editQLine(String token, String board_pin, String queue_line_id, String queue_line_name,
                              String queue_line_type_no, String seat_count_flag, String allow_flag,
                              String seat_count_min, String seat_count_max, String separate_queue_flag) {
        return post("editQLine", body(token, "board_pin", board_pin, "queue_line_id", queue_line_id,
                "queue_line_name", queue_line_name, "queue_line_type_no", queue_line_type_no,
                "seat_count_flag", seat_count_flag, "allow_flag", allow_flag, "seat_count_min", seat_count_min,
                "seat_count_max", seat_count_max, "separate_queue_flag", separate_queue_flag), M_Result.class);
    }

    public M_SubmitQueue submitQueue(String token, String full_name, String seat_count, String queue_line_id, String language_id) {
        return post("submitQueue", body(token, "full_name", full_name, "seat_count", seat_count,
                "queue_line_id", queue_line_id, "language_id", language_id), M_SubmitQueue.class);
    }

    public M_Result reqChangePasscode(String token, String old_pin, String new_pin) {
        return post("reqChangePasscode", body(token, "old_pin", old_pin, "new_pin", new_pin), M_Result.class);
    }

    public M_CheckBoardPin checkPin(String token, String board_pin) {
        return post("checkPin", body(token, "board_pin", board_pin), M_CheckBoardPin.class);
    }

    public P_Missed callMissed(String token, String total_item) {
        return post("callMissed", body(token, "total_item", total_item), P_Missed.class);
    }

    public M_Result callNextQueueByQueueLine(String token, String queue_id, String total_item) {
        return post("callNextQueueByQueueLine", body(token, "queue_id", queue_id, "total_item", total_item), M_Result.class);
    }

    /**
     * page and total_item are ints, so they go out as JSON numbers, while callQueue sends the same
     * names as strings.
     */
    public P_CominedQueue reqCombinedQueueList(String token, int page, int total_item, String version) {
        return post("reqCombinedQueueList", body(token, "page", page, "total_item", total_item, "version", version), P_CominedQueue.class);
    }

    public M_Result changeLang(String token, String board_pin, String lang1_id, String lang2_id) {
        return post("changeLang", body(token, "board_pin", board_pin, "lang1_id", lang1_id, "lang2_id", lang2_id), M_Result.class);
    }

    /**
     * The request body: user_token, then the given key and value pairs in order.
     */
    private static Map<String, Object> body(String token, Object... pairs) {
        // LinkedHashMap keeps insertion order, so Gson writes user_token first and then each pair
        // in the order given.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("user_token", token);
        // Walks the arguments two at a time; a trailing key with no value is dropped, so ("a", 1,
        // "b") yields only a=1. A key that is not a String throws ClassCastException here, before
        // any request is sent.
        for (int i = 0; i + 1 < pairs.length; i += 2)
            body.put((String) pairs[i], pairs[i + 1]);
        return body;
    }

    private <T> T post(String method, Object request, Class<T> type) {
        String json = post(method, request);
        try {
            // A reply that does not fit the type, such as an array where an object is expected,
            // throws a JsonSyntaxException, which is a RuntimeException; it is logged and returned
            // as null.
            return json == null ? null : gson.fromJson(json, type);
        } catch (RuntimeException e) {
            Log.e("ConnectAPI", method + ": " + e);
            return null;
        }
    }

    private String post(String method, Object request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(BASE_URL + method).openConnection();
            connection.setRequestMethod("POST");
            // 15 seconds to connect and 30 seconds for each read; a timeout throws and falls into
            // the catch below, returning null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // Try-with-resources closes the body stream before the response is read, which
            // completes the request.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            // Only 200 counts as success; any other code, including other 2xx codes, returns null
            // without reading the error body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e("ConnectAPI", method + ": HTTP " + connection.getResponseCode());
                return null;
            }
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // With a non-empty buffer, read blocks until it gets at least one byte or returns
                // -1, so the loop ends only at end of stream.
                for (int n; (n = in.read(buffer)) > 0; )
                    reply.write(buffer, 0, n);
            }
            Log.d("ConnectAPI", method + " -> " + reply);
            // The reply is decoded as UTF-8 whatever charset the server declares.
            return reply.toString("UTF-8");
        } catch (Exception e) {
            Log.e("ConnectAPI", method + ": " + e);
            return null;
        } finally {
            // Runs on every outcome, including the early return for a non-200 status.
            if (connection != null)
                connection.disconnect();
        }
    }
}
