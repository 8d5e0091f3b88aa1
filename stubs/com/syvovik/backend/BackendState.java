// Stand-in for the shop's backend, written from the app's calls (com.syvovik.services.ConnectAPI):
// the in-memory state behind BackendServer, seeded from a JSON file (stubs/backend-seed.json).
// Every reply is computed from this state; the reply keys are the field names of the app's models.
package com.syvovik.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The board, its queue lines and queues. The fields below are the seed file's keys; the transient
 * ones are built at run time. Each call is one synchronized method taking the request body and
 * returning the reply as a map.
 */
public class BackendState {
    /** Queue states; cancel marks (status_cancel) are kept apart, as the app shows them. */
    static final String WAITING = "waiting", CALLED = "called", MISSED = "missed", DONE = "done",
            CANCELLED = "cancelled", CLEARED = "cleared";
    /** The app's StatusCancel and StatusConfig values. */
    static final int NOT_CANCELLED = 0, STAFF_CANCEL = 1, CUSTOMER_CANCEL = 2;
    static final int LINE_CLOSED = 0, LINE_OPEN = 1, LINE_DELETED = 2;
    static final int MAX_LINES = 4;

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");
    static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** One queue line; deleted lines stay here with status 2 but are no longer listed. */
    static class Line {
        int queue_line_id;
        String queue_line_name = "";
        int queue_line_type_no;
        int status = LINE_OPEN;
        int seat_count_flag;
        int seat_count_min;
        int seat_count_max;
        int separate_queue_flag;
        /** Prefix of this line's queue numbers; "A".."D" after the type number when not seeded. */
        String prefix = "";
        transient int last_number;
    }

    /** One queue (customer) of a line. Seeded with line, name, seats, picture, cancel mark, age. */
    static class Ticket {
        int queue_line_id;
        String full_name = "";
        int seat_count = 1;
        String picture_url = "";
        int status_cancel = NOT_CANCELLED;
        /** Seed only: how long ago the queue was taken. */
        int minutes_ago;
        transient int queue_id;
        transient String queue_number = "";
        transient String status = WAITING;
        transient long created;
        transient long called;
        transient boolean reserve_cancelled;
        transient int announce_count;
    }

    /** A reason for closing queuing, in the shape of the app's M_CloseReason. */
    static class CloseReason {
        int reason_id;
        String reason_text_th = "";
        String reason_text_en = "";
        Map<String, String> reason_text_alt = new HashMap<>();
    }

    /** An app language, in the shape of the app's M_ListLanguage. */
    static class Language {
        String language_code = "";
        String language_name = "";
        int order_no;
    }

    // ---- seeded ----
    String board_name = "";
    String board_name_alt = "";
    String location_name = "";
    String location_name_alt = "";
    int company_id = 1;
    int user_type = 1;
    String printer_text = "";
    String printer_logo_url = "";
    String password = "";
    String board_pin = "";
    int public_flag = 1;
    int show_signage_flag = 1;
    int lang1_id = 1;
    int lang2_id = 0;
    List<Line> lines = new ArrayList<>();
    List<Ticket> queues = new ArrayList<>();
    List<CloseReason> close_reasons = new ArrayList<>();
    List<Language> languages = new ArrayList<>();

    // ---- run time ----
    transient String close_reason_id = "";
    transient Set<String> tokens = new HashSet<>();
    transient int next_queue_id = 1001;

    /** Reads the seed file and numbers the seeded queues per line, oldest first. */
    public static BackendState load(Path seed) throws IOException {
        BackendState state;
        try (Reader in = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) {
            state = new Gson().fromJson(in, BackendState.class);
        }
        if (state == null)
            throw new IOException("empty seed: " + seed);
        long now = System.currentTimeMillis();
        for (Line line : state.lines)
            if (line.prefix == null || line.prefix.isEmpty())
                line.prefix = prefixFor(line.queue_line_type_no);
        List<Ticket> seeded = new ArrayList<>(state.queues);
        seeded.sort(Comparator.comparingInt((Ticket t) -> t.minutes_ago).reversed());
        state.queues = new ArrayList<>();
        for (Ticket t : seeded) {
            Line line = state.line(t.queue_line_id);
            if (line == null)
                throw new IOException("seed queue on unknown line " + t.queue_line_id);
            state.add(line, t, now - t.minutes_ago * 60_000L);
        }
        return state;
    }

    /** Lets a test turn the board into another company (e.g. one that announces orders). */
    public synchronized void setCompanyId(int companyId) {
        company_id = companyId;
    }

    public synchronized boolean isTokenValid(String token) {
        return token != null && tokens.contains(token);
    }

    // ======================= calls =======================

    /** login: M_Login (password) -> M_Result with a new user_token. */
    public synchronized Map<String, Object> login(JsonObject body) {
        String given = str(body, "password");
        if (given.isEmpty())
            return result(0, "password is required");
        if (!given.equals(password))
            return result(0, "password is incorrect");
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        Map<String, Object> r = result(1, "success");
        r.put("user_token", token);
        r.put("location_name", location_name);
        r.put("user_type", user_type);
        r.put("printer_text", printer_text);
        r.put("printer_logo_url", printer_logo_url);
        return r;
    }

    /** reqLanguage: {} -> M_ResponseReqLanguage, the app languages by order_no. */
    public synchronized Map<String, Object> reqLanguage(JsonObject body) {
        List<Language> list = new ArrayList<>(languages);
        list.sort(Comparator.comparingInt(l -> l.order_no));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("return_code", "1");
        r.put("return_message", "success");
        r.put("lstLanguage", list);
        return r;
    }

    /** reqBoardDetail -> P_BoardDetail. */
    public synchronized Map<String, Object> reqBoardDetail(JsonObject body) {
        Map<String, Object> r = result(1, "success");
        r.put("company_id", company_id);
        r.put("public_flag", public_flag);
        r.put("board_name", board_name);
        r.put("board_name_alt", board_name_alt);
        r.put("location_name", location_name);
        r.put("location_name_alt", location_name_alt);
        r.put("user_type", user_type);
        r.put("printer_text", printer_text);
        r.put("printer_logo_url", printer_logo_url);
        return r;
    }

    /** reqReason -> P_CloseReason. */
    public synchronized Map<String, Object> reqReason(JsonObject body) {
        Map<String, Object> r = result(1, "success");
        r.put("reason_list", new ArrayList<>(close_reasons));
        return r;
    }

    /** setPublicShop (public_flag 0/1, reason_id) -> M_Result; opens or closes queuing. */
    public synchronized Map<String, Object> setPublicShop(JsonObject body) {
        int flag = integer(body, "public_flag", -1);
        if (flag != 0 && flag != 1)
            return result(0, "public_flag must be 0 or 1");
        String reason = str(body, "reason_id");
        if (flag == 0 && !reason.isEmpty() && close_reasons.stream().noneMatch(c -> String.valueOf(c.reason_id).equals(reason)))
            return result(0, "reason is invalid");
        public_flag = flag;
        close_reason_id = flag == 0 ? reason : "";
        return result(1, "success");
    }

    /** set_signage_flag (show_signage_flag 0/1) -> M_Result. */
    public synchronized Map<String, Object> setSignageFlag(JsonObject body) {
        int flag = integer(body, "show_signage_flag", -1);
        if (flag != 0 && flag != 1)
            return result(0, "show_signage_flag must be 0 or 1");
        show_signage_flag = flag;
        return result(1, "success");
    }

    /** callQueueLine -> {result, result_desc, queue_line_list} as ServiceParser.QueueLine reads it. */
    public synchronized Map<String, Object> callQueueLine(JsonObject body) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Line line : liveLines()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("queue_line_id", line.queue_line_id);
            m.put("queue_line_name", line.queue_line_name);
            m.put("queue_line_type_no", line.queue_line_type_no);
            m.put("status", line.status);
            m.put("seat_count_flag", line.seat_count_flag);
            m.put("seat_count_min", line.seat_count_min);
            m.put("seat_count_max", line.seat_count_max);
            m.put("separate_queue_flag", line.separate_queue_flag);
            list.add(m);
        }
        Map<String, Object> r = result(1, list.isEmpty() ? "no queue line" : "success");
        r.put("queue_line_list", list);
        return r;
    }

    /** callQueue (total_item, queue_line_id, page) -> M_QueueLineList of every line. */
    public synchronized Map<String, Object> callQueue(JsonObject body) {
        return queueLineList(integer(body, "total_item", Integer.MAX_VALUE));
    }

    /**
     * callNextQueue (queue_line_id) -> M_QueueLineList: the line's head waiting queue is called;
     * the queue called before it on that line is done.
     */
    public synchronized Map<String, Object> callNextQueue(JsonObject body) {
        Line line = liveLine(integer(body, "queue_line_id", -1));
        if (line == null)
            return listError("queue line not found");
        List<Ticket> waiting = tickets(line.queue_line_id, WAITING);
        if (waiting.isEmpty())
            return listError("no waiting queue on " + line.queue_line_name);
        Ticket head = waiting.get(0);
        if (head.status_cancel != NOT_CANCELLED)
            return listError("queue " + head.queue_number + " was cancelled, clear it first");
        call(head);
        return queueLineList(Integer.MAX_VALUE);
    }

    /**
     * commitQueueById (queue_id, status_commit) -> M_QueueLineList: "1" confirms (done), "0"
     * cancels (staff cancel), "2" skips to the missed list.
     */
    public synchronized Map<String, Object> commitQueueById(JsonObject body) {
        Ticket t = openTicket(integer(body, "queue_id", -1));
        if (t == null)
            return listError(notOpen(integer(body, "queue_id", -1)));
        switch (str(body, "status_commit")) {
            case "1":
                t.status = DONE;
                break;
            case "0":
                t.status = CANCELLED;
                t.status_cancel = STAFF_CANCEL;
                break;
            case "2":
                t.status = MISSED;
                break;
            default:
                return listError("status_commit must be 0, 1 or 2");
        }
        return queueLineList(Integer.MAX_VALUE);
    }

    /** reqClearQueue (queue_id, total_item) -> M_QueueLineList: removes a cancelled queue. */
    public synchronized Map<String, Object> reqClearQueue(JsonObject body) {
        Ticket t = openTicket(integer(body, "queue_id", -1));
        if (t == null)
            return listError(notOpen(integer(body, "queue_id", -1)));
        if (t.status_cancel == NOT_CANCELLED)
            return listError("queue " + t.queue_number + " is not cancelled");
        t.status = CLEARED;
        return queueLineList(integer(body, "total_item", Integer.MAX_VALUE));
    }

    /**
     * reqReserveCancelQueue {"queue_id": n}, no token -> M_Return_default: records that the
     * reservation is cancelled. An open queue gets the customer-cancel mark (the staff then clears
     * it); a queue the staff cancelled keeps its staff mark.
     */
    public synchronized Map<String, Object> reqReserveCancelQueue(JsonObject body) {
        Ticket t = ticket(integer(body, "queue_id", -1));
        if (t == null || t.status.equals(CLEARED) || t.status.equals(DONE))
            return result(0, "queue not found");
        if (t.status_cancel == NOT_CANCELLED)
            t.status_cancel = CUSTOMER_CANCEL;
        t.reserve_cancelled = true;
        return result(1, "success");
    }

    /** announceQueue (queue_line_id, queue_id) -> M_Result: only for a called queue (of that line). */
    public synchronized Map<String, Object> announceQueue(JsonObject body) {
        Ticket t = openTicket(integer(body, "queue_id", -1));
        if (t == null || !t.status.equals(CALLED))
            return result(0, "queue is not called");
        int lineId = integer(body, "queue_line_id", -1);
        if (lineId != -1 && lineId != t.queue_line_id)
            return result(0, "queue is not on this queue line");
        t.announce_count++;
        return result(1, "success");
    }

    /** announceOrder (queue_id) -> M_Result: only for a queue still open (waiting, called, missed). */
    public synchronized Map<String, Object> announceOrder(JsonObject body) {
        Ticket t = openTicket(integer(body, "queue_id", -1));
        if (t == null)
            return result(0, notOpen(integer(body, "queue_id", -1)));
        t.announce_count++;
        return result(1, "success");
    }

    /**
     * submitQueue (full_name, seat_count, queue_line_id, language_id) -> M_SubmitQueue: a new
     * waiting queue; number_of_waiting counts the queues waiting ahead of it.
     */
    public synchronized Map<String, Object> submitQueue(JsonObject body) {
        Line line = liveLine(integer(body, "queue_line_id", -1));
        if (line == null)
            return result(0, "queue line not found");
        if (line.status != LINE_OPEN)
            return result(0, line.queue_line_name + " is closed");
        int seats = integer(body, "seat_count", line.seat_count_flag == 1 ? 0 : 1);
        if (line.seat_count_flag == 1) {
            int min = Math.max(1, line.seat_count_min);
            if (seats < min || (line.seat_count_max > 0 && seats > line.seat_count_max))
                return result(0, "seat count must be " + min + " to " + line.seat_count_max);
        } else if (seats < 1) {
            return result(0, "seat count must be at least 1");
        }
        String name = str(body, "full_name").trim();
        Ticket t = new Ticket();
        t.queue_line_id = line.queue_line_id;
        t.full_name = name.isEmpty() ? "Guest" : name;
        t.seat_count = seats;
        int ahead = tickets(line.queue_line_id, WAITING).size();
        long now = System.currentTimeMillis();
        add(line, t, now);
        Map<String, Object> r = result(1, "success");
        r.put("queue_datetime", DATE_TIME.format(local(now)));
        r.put("queue_number", t.queue_number);
        r.put("number_of_waiting", ahead);
        r.put("qr_code", String.valueOf(t.queue_id));
        return r;
    }

    /** callMissed (total_item) -> P_Missed: one entry per line, each with its missed queues. */
    public synchronized Map<String, Object> callMissed(JsonObject body) {
        int limit = integer(body, "total_item", Integer.MAX_VALUE);
        List<Map<String, Object>> perLine = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (Line line : liveLines()) {
            List<Map<String, Object>> missed = new ArrayList<>();
            for (Ticket t : tickets(line.queue_line_id, MISSED)) {
                if (missed.size() >= limit)
                    break;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("full_name", t.full_name);
                m.put("picture_url", t.picture_url);
                m.put("queue_id", String.valueOf(t.queue_id));
                m.put("queue_number", t.queue_number);
                m.put("seat_count", String.valueOf(t.seat_count));
                m.put("waiting_time", String.valueOf((now - t.created) / 60_000));
                missed.add(m);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("queue_line_id", line.queue_line_id);
            m.put("miss_list", missed);
            perLine.add(m);
        }
        Map<String, Object> r = result(1, "success");
        r.put("miss_list", perLine);
        return r;
    }

    /**
     * callNextQueueByQueueLine (queue_id, total_item) -> M_Result: recalls a missed queue, which is
     * called again on its line (the queue called before it there is done).
     */
    public synchronized Map<String, Object> callNextQueueByQueueLine(JsonObject body) {
        Ticket t = openTicket(integer(body, "queue_id", -1));
        if (t == null || !t.status.equals(MISSED))
            return result(0, "queue is not in the missed list");
        call(t);
        return result(1, "success");
    }

    /** reqCombinedQueueList (page, total_item) -> P_CominedQueue: waiting queues of every line. */
    public synchronized Map<String, Object> reqCombinedQueueList(JsonObject body) {
        int page = Math.max(1, integer(body, "page", 1));
        int size = integer(body, "total_item", Integer.MAX_VALUE);
        if (size < 1)
            size = Integer.MAX_VALUE;
        List<Ticket> all = new ArrayList<>();
        for (Line line : liveLines())
            all.addAll(tickets(line.queue_line_id, WAITING));
        all.sort(Comparator.comparingLong((Ticket t) -> t.created).thenComparingInt(t -> t.queue_id));
        List<Map<String, Object>> list = new ArrayList<>();
        long from = (long) (page - 1) * size;
        for (int i = 0; i < all.size(); i++) {
            if (i < from || list.size() >= size)
                continue;
            Ticket t = all.get(i);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("full_name", t.full_name);
            m.put("queue_number", t.queue_number);
            m.put("seat_count", t.seat_count);
            m.put("q_time", TIME.format(local(t.created)));
            m.put("picture_url", t.picture_url);
            m.put("status_cancel", t.status_cancel);
            list.add(m);
        }
        Map<String, Object> r = result(1, "success");
        r.put("num_all_wait_queues", all.size());
        r.put("mCombinedList", list);
        return r;
    }

    /** checkPin (board_pin) -> M_CheckBoardPin. */
    public synchronized Map<String, Object> checkPin(JsonObject body) {
        Map<String, Object> r = result(1, "success");
        r.put("is_pin_correct", board_pin.equals(str(body, "board_pin")));
        return r;
    }

    /** reqChangePasscode (old_pin, new_pin) -> M_Result: the old PIN must match, the new is 4 digits. */
    public synchronized Map<String, Object> reqChangePasscode(JsonObject body) {
        if (!board_pin.equals(str(body, "old_pin")))
            return result(0, "old PIN is incorrect");
        String pin = str(body, "new_pin");
        if (!pin.matches("\\d{4}"))
            return result(0, "new PIN must be 4 digits");
        board_pin = pin;
        return result(1, "success");
    }

    /** changeLang (board_pin, lang1_id, lang2_id) -> M_Result: the two ticket languages. */
    public synchronized Map<String, Object> changeLang(JsonObject body) {
        if (!board_pin.equals(str(body, "board_pin")))
            return result(0, "board PIN is incorrect");
        int lang1 = integer(body, "lang1_id", -1);
        int lang2 = integer(body, "lang2_id", -1);
        // One language for both is allowed: the older DialogLanguage sends the same id twice.
        if (lang1 < 1 || lang2 < 0)
            return result(0, "language is invalid");
        lang1_id = lang1;
        lang2_id = lang2;
        return result(1, "success");
    }

    /** addQLine (board_pin, queue_line_name, seat_count_flag, allow_flag, min, max, separate) -> M_Result. */
    public synchronized Map<String, Object> addQLine(JsonObject body) {
        if (!board_pin.equals(str(body, "board_pin")))
            return result(0, "board PIN is incorrect");
        if (liveLines().size() >= MAX_LINES)
            return result(0, "a board has at most " + MAX_LINES + " queue lines");
        Line line = new Line();
        String error = applyLine(line, body);
        if (error != null)
            return result(0, error);
        line.queue_line_id = lines.stream().mapToInt(l -> l.queue_line_id).max().orElse(10) + 1;
        for (int no = 1; line.queue_line_type_no == 0; no++) {
            final int n = no;
            if (liveLines().stream().noneMatch(l -> l.queue_line_type_no == n))
                line.queue_line_type_no = n;
        }
        line.prefix = prefixFor(line.queue_line_type_no);
        lines.add(line);
        return result(1, "success");
    }

    /**
     * editQLine (board_pin, queue_line_id, name, ...) -> M_Result. The type number the app sends is
     * its own renumbering of the list, so the line keeps its place.
     */
    public synchronized Map<String, Object> editQLine(JsonObject body) {
        if (!board_pin.equals(str(body, "board_pin")))
            return result(0, "board PIN is incorrect");
        Line line = liveLine(integer(body, "queue_line_id", -1));
        if (line == null)
            return result(0, "queue line not found");
        Line edited = new Line();
        String error = applyLine(edited, body);
        if (error != null)
            return result(0, error);
        line.queue_line_name = edited.queue_line_name;
        line.status = edited.status;
        line.seat_count_flag = edited.seat_count_flag;
        line.seat_count_min = edited.seat_count_min;
        line.seat_count_max = edited.seat_count_max;
        line.separate_queue_flag = edited.separate_queue_flag;
        return result(1, "success");
    }

    /** deleteQLine (board_pin, queue_line_id) -> M_Result: the line gets status 2 and is no longer listed. */
    public synchronized Map<String, Object> deleteQLine(JsonObject body) {
        if (!board_pin.equals(str(body, "board_pin")))
            return result(0, "board PIN is incorrect");
        Line line = liveLine(integer(body, "queue_line_id", -1));
        if (line == null)
            return result(0, "queue line not found");
        line.status = LINE_DELETED;
        return result(1, "success");
    }

    // ======================= helpers =======================

    /** M_QueueLineList: every listed line with its called and waiting queues. */
    private Map<String, Object> queueLineList(int limit) {
        if (limit < 1)
            limit = Integer.MAX_VALUE;
        List<Map<String, Object>> list = new ArrayList<>();
        Ticket oldest = null;
        for (Line line : liveLines()) {
            List<Ticket> waiting = tickets(line.queue_line_id, WAITING);
            List<Ticket> called = tickets(line.queue_line_id, CALLED);
            called.sort(Comparator.comparingLong(t -> t.called));
            for (Ticket t : waiting)
                if (oldest == null || t.created < oldest.created)
                    oldest = t;
            List<Map<String, Object>> waitList = new ArrayList<>();
            for (Ticket t : waiting.subList(0, Math.min(limit, waiting.size())))
                waitList.add(queue(t));
            List<Map<String, Object>> callList = new ArrayList<>();
            for (Ticket t : called)
                callList.add(queue(t));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("queue_line_id", String.valueOf(line.queue_line_id));
            m.put("queue_line_name", line.queue_line_name);
            m.put("type_number", String.valueOf(line.queue_line_type_no));
            m.put("q_time", waiting.isEmpty() ? "" : TIME.format(local(waiting.get(0).created)));
            m.put("num_total_wait_queues", String.valueOf(waiting.size()));
            m.put("mQueueCallList", callList);
            m.put("mQueueWaitList", waitList);
            list.add(m);
        }
        Map<String, Object> r = result(1, "success");
        r.put("oldest_queue_line_id", oldest == null ? 0 : oldest.queue_line_id);
        r.put("show_signage_flag", show_signage_flag);
        r.put("mQueueLine", list);
        return r;
    }

    /** M_Queue. */
    private Map<String, Object> queue(Ticket t) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("queue_line_id", t.queue_line_id);
        m.put("queue_id", String.valueOf(t.queue_id));
        m.put("full_name", t.full_name);
        m.put("picture_url", t.picture_url);
        m.put("queue_number", t.queue_number);
        m.put("q_time", TIME.format(local(t.created)));
        m.put("waiting_time", String.valueOf((System.currentTimeMillis() - t.created) / 60_000));
        m.put("seat_count", String.valueOf(t.seat_count));
        m.put("show_customer_flag", 1);
        m.put("status_cancel", t.status_cancel);
        return m;
    }

    /** Calls t on its line; the queue called before on that line is done. */
    private void call(Ticket t) {
        for (Ticket other : tickets(t.queue_line_id, CALLED))
            other.status = DONE;
        t.status = CALLED;
        t.called = System.currentTimeMillis();
    }

    /** Gives t an id and the line's next number, and adds it as waiting. */
    private void add(Line line, Ticket t, long created) {
        t.queue_id = next_queue_id++;
        t.queue_number = String.format("%s%03d", line.prefix, ++line.last_number);
        t.status = WAITING;
        t.created = created;
        queues.add(t);
    }

    /** Reads and checks the line fields of addQLine / editQLine into line; an error message or null. */
    private static String applyLine(Line line, JsonObject body) {
        String name = str(body, "queue_line_name").trim();
        if (name.isEmpty())
            return "queue line name is required";
        line.queue_line_name = name;
        line.status = "0".equals(str(body, "allow_flag")) ? LINE_CLOSED : LINE_OPEN;
        line.seat_count_flag = "1".equals(str(body, "seat_count_flag")) ? 1 : 0;
        line.separate_queue_flag = "1".equals(str(body, "separate_queue_flag")) ? 1 : 0;
        if (line.seat_count_flag == 1) {
            int min = integer(body, "seat_count_min", -1);
            int max = integer(body, "seat_count_max", -1);
            if (min < 0 || max < 1)
                return "seat count min and max must be numbers, max at least 1";
            if (max < min)
                return "seat count max must not be less than min";
            line.seat_count_min = min;
            line.seat_count_max = max;
        } else {
            line.seat_count_min = 0;
            line.seat_count_max = 0;
        }
        return null;
    }

    private List<Line> liveLines() {
        List<Line> live = new ArrayList<>();
        for (Line line : lines)
            if (line.status != LINE_DELETED)
                live.add(line);
        live.sort(Comparator.comparingInt((Line l) -> l.queue_line_type_no).thenComparingInt(l -> l.queue_line_id));
        return live;
    }

    private Line line(int id) {
        for (Line line : lines)
            if (line.queue_line_id == id)
                return line;
        return null;
    }

    private Line liveLine(int id) {
        Line line = line(id);
        return line == null || line.status == LINE_DELETED ? null : line;
    }

    /** The line's queues in the given state, oldest first. */
    private List<Ticket> tickets(int lineId, String status) {
        List<Ticket> list = new ArrayList<>();
        for (Ticket t : queues)
            if (t.queue_line_id == lineId && t.status.equals(status))
                list.add(t);
        list.sort(Comparator.comparingLong((Ticket t) -> t.created).thenComparingInt(t -> t.queue_id));
        return list;
    }

    private Ticket ticket(int id) {
        for (Ticket t : queues)
            if (t.queue_id == id)
                return t;
        return null;
    }

    /** Why openTicket(id) gave no queue. */
    private String notOpen(int id) {
        Ticket t = ticket(id);
        return t == null || liveLine(t.queue_line_id) == null ? "queue not found"
                : "queue " + t.queue_number + " is already " + t.status;
    }

    /** A queue still waiting, called or missed, on a line that is not deleted. */
    private Ticket openTicket(int id) {
        Ticket t = ticket(id);
        if (t == null || liveLine(t.queue_line_id) == null)
            return null;
        return t.status.equals(WAITING) || t.status.equals(CALLED) || t.status.equals(MISSED) ? t : null;
    }

    private static String prefixFor(int typeNo) {
        return typeNo >= 1 && typeNo <= 26 ? String.valueOf((char) ('A' + typeNo - 1)) : "Q";
    }

    private static LocalDateTime local(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    static Map<String, Object> result(int result, String desc) {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("result", result);
        r.put("result_desc", desc);
        return r;
    }

    /** A failed queue-list call: result 0 and an empty line list. */
    private static Map<String, Object> listError(String desc) {
        Map<String, Object> r = result(0, desc);
        r.put("mQueueLine", new ArrayList<>());
        return r;
    }

    /** A body value as a string ("" when absent or null); numbers are read as their text. */
    static String str(JsonObject body, String key) {
        JsonElement e = body == null ? null : body.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? "" : e.getAsString();
    }

    /** A body value as an int, whether sent as a number or a string; fallback when it is not one. */
    static int integer(JsonObject body, String key, int fallback) {
        try {
            return Integer.parseInt(str(body, key).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
