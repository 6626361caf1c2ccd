// A stand-in of the club's server, for development and tests: it answers every call the app makes
// (ServerAddress: /mobile/..., /android/*.php, /uploads/..., and the web pages the app opens), on the
// JDK alone. Data lives in memory, loaded from club-data.txt beside this file (system property
// clubserver.data overrides the path) and from the uploads/ folder beside that.
// Run: java stubs/club-server/ClubServer.java [port]   (from the repo root; default port 8080)
// Tests: ClubServer s = ClubServer.start(0); s.port(); s.reset(); s.stop();
package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClubServer {
    static final String NCO = "엔씨오";
    static final DateTimeFormatter NEWS_DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd a hh:mm", Locale.US);
    static final DateTimeFormatter NOTICE_DAY = DateTimeFormatter.ofPattern("yyyy.MM.dd");

    private final HttpServer http;
    private final ExecutorService pool;
    private final Path dataFile;

    // The club's data, replaced whole by load().
    private List<Member> members;
    private Map<String, Event> events;          // by e_no, in file order
    private Map<String, Game> games;            // seat rules by e_no of a home game
    private List<Ticket> tickets;
    private Map<String, Map<String, String>> votes; // e_no -> member phone digits -> Y/N
    private List<Notice> notices;
    private List<News> news;
    private List<Comment> comments;
    private List<String> banners;
    private Map<String, byte[]> files;          // uploads/ by file name
    private List<String[]> applications;        // ap_name, ap_tel, ap_email, ap_comnm, ap_inquire, ap_time
    private int nextEvent, nextNotice, nextNews, nextComment;

    public static void main(String[] args) throws IOException {
        ClubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Club server stand-in listening on http://127.0.0.1:" + s.port() + " (data " + s.dataFile + ")");
    }

    public static ClubServer start(int port) throws IOException {
        return new ClubServer(port);
    }

    private ClubServer(int port) throws IOException {
        dataFile = Paths.get(System.getProperty("clubserver.data", "stubs/club-server/club-data.txt")).toAbsolutePath();
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "club-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Reloads the seeded data and files; what was added, changed or uploaded since is gone. */
    public synchronized void reset() {
        try {
            load();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- data file

    private synchronized void load() throws IOException {
        members = new ArrayList<>();
        events = new LinkedHashMap<>();
        games = new HashMap<>();
        tickets = new ArrayList<>();
        votes = new HashMap<>();
        notices = new ArrayList<>();
        news = new ArrayList<>();
        comments = new ArrayList<>();
        banners = new ArrayList<>();
        files = new HashMap<>();
        applications = new ArrayList<>();
        LocalDate today = LocalDate.now();
        int lineNo = 0;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            lineNo++;
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            for (int i = 0; i < f.length; i++) {
                f[i] = f[i].trim().replace("\\n", "\n");
            }
            try {
                record(f, today);
            } catch (RuntimeException e) {
                throw new IOException(dataFile + ":" + lineNo + ": " + e, e);
            }
        }
        members.sort(Comparator.comparingInt(m -> m.rank));
        nextEvent = 1000;
        for (String id : events.keySet()) {
            nextEvent = Math.max(nextEvent, Integer.parseInt("0" + id.replaceAll("\\D", "")));
        }
        nextNotice = notices.stream().mapToInt(n -> n.no).max().orElse(0);
        nextNews = news.stream().mapToInt(n -> n.seq).max().orElse(0);
        nextComment = comments.stream().mapToInt(c -> c.seq).max().orElse(0);
        Path uploads = dataFile.resolveSibling("uploads");
        if (Files.isDirectory(uploads)) {
            try (DirectoryStream<Path> dir = Files.newDirectoryStream(uploads)) {
                for (Path p : dir) {
                    if (Files.isRegularFile(p)) {
                        files.put(p.getFileName().toString(), Files.readAllBytes(p));
                    }
                }
            }
        }
    }

    private void record(String[] f, LocalDate today) {
        switch (f[0]) {
            case "member":
                members.add(new Member(f[1], f[2], f[3], f[4], Integer.parseInt(f[5]), f[6], f[7], f[8], f[9]));
                break;
            case "event":
                events.put(f[1], new Event(f[1], events.size() + 1, f[2], f[3], f[4], day(f[5], today), day(f[6], today), f[7], f[8]));
                break;
            case "game":
                games.put(f[1], new Game(Integer.parseInt(f[2]), LocalTime.parse(f[3]), Integer.parseInt(f[4]),
                        Integer.parseInt(f[5]), Integer.parseInt(f[6])));
                break;
            case "ticket":
                tickets.add(new Ticket(f[1], digits(f[2]), Integer.parseInt(f[3]), f[4]));
                break;
            case "vote":
                votes.computeIfAbsent(f[1], k -> new LinkedHashMap<>()).put(digits(f[2]), f[3]);
                break;
            case "notice":
                notices.add(new Notice(Integer.parseInt(f[1]), f[2], f[3], day(f[4], today).format(NOTICE_DAY), f[5]));
                break;
            case "news": {
                Member w = member(f[2]);
                String[] img = f[5].isEmpty() ? new String[0] : f[5].split(",");
                // n_phone as the app writes it (the SIM's digits), so a member's own posts match the phone in the prefs
                News n = new News(Integer.parseInt(f[1]), w.photo, w.name, w.position, w.digits, dayTime(f[3], today), f[4]);
                for (int i = 0; i < img.length && i < 5; i++) {
                    n.img[i] = img[i].trim();
                }
                news.add(n);
                break;
            }
            case "comment": {
                Member w = member(f[3]);
                News n = post(Integer.parseInt(f[2]));
                int num = (int) comments.stream().filter(c -> c.newsNum == n.seq).count() + 1;
                comments.add(new Comment(Integer.parseInt(f[1]), num, w.photo, n.writer, w.position, w.phone,
                        dayTime(f[4], today), f[5], n.seq, w.name));
                break;
            }
            case "banner":
                banners.add(f[1]);
                break;
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    /** today, today+N, today-N, month+M/D or yyyy-MM-dd. */
    static LocalDate day(String s, LocalDate today) {
        if (s.startsWith("today")) {
            return s.length() == 5 ? today : today.plusDays(Integer.parseInt(s.substring(5)));
        }
        if (s.startsWith("month")) {
            String[] p = s.substring(5).split("/");
            LocalDate first = today.withDayOfMonth(1).plusMonths(p[0].isEmpty() ? 0 : Integer.parseInt(p[0]));
            return first.withDayOfMonth(Math.min(Integer.parseInt(p[1]), first.lengthOfMonth()));
        }
        return LocalDate.parse(s);
    }

    static String dayTime(String s, LocalDate today) {
        String[] p = s.split(" ");
        return LocalDateTime.of(day(p[0], today), LocalTime.parse(p[1])).format(NEWS_DAY);
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req req = new Req(ex);
            synchronized (this) {
                reply = route(req);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.text(500, "Server Error: " + e);
        }
        try (OutputStream out = ex.getResponseBody()) {
            ex.getResponseHeaders().set("Content-Type", reply.type);
            ex.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
            out.write(reply.body);
        }
    }

    private Reply route(Req r) {
        String[] p = r.segments;
        String first = p.length > 0 ? p[0] : "";
        boolean get = r.method.equals("GET");
        if (first.equals("mobile") && p.length >= 2) {
            String what = p[1];
            String arg = p.length > 2 ? p[2] : "";
            if (get && what.equals("main") && arg.equals("count")) {
                return count();
            } else if (get && what.equals("main") && arg.equals("banner")) {
                return banner(r);
            } else if (get && what.equals("game")) {
                return game(arg);
            } else if (what.equals("ticket") && r.method.equals("POST") && p.length == 2) {
                return reserve(r);
            } else if (get && what.equals("ticket")) {
                return ticketHistory(arg);
            } else if (get && what.equals("member") && p.length == 2) {
                return memberList(r, r.param("k"));
            } else if (get && what.equals("info")) {
                return info(arg);
            } else if (get && what.equals("auth")) {
                return auth(arg);
            } else if (get && what.equals("notice") && p.length == 2) {
                return noticeList();
            } else if (get && what.equals("event") && p.length == 3) {
                return month(arg);
            } else if (get && what.equals("event") && p.length >= 3) {
                return eventDetail(arg, p.length > 3 ? p[3] : "");
            } else if (what.equals("event") && r.method.equals("POST") && p.length == 2) {
                return vote(r);
            }
        } else if (first.equals("android") && p.length == 2) {
            if (get && p[1].equals("news_data_load.php")) {
                return newsPage(r.param("page"));
            } else if (r.method.equals("POST")) {
                return php(p[1], r);
            }
        } else if (first.equals("uploads") && p.length >= 2 && get) {
            byte[] data = files.get(String.join("/", Arrays.copyOfRange(p, 1, p.length)));
            return data == null ? Reply.text(404, "Not Found") : new Reply(200, mediaType(p[p.length - 1]), data);
        } else if (get) {
            return page(r.path, p);
        }
        return Reply.text(404, "Not Found");
    }

    private Reply php(String script, Req r) {
        switch (script) {
            case "application.php": return apply(r);
            case "notice_insert.php": return noticeInsert(r);
            case "notice_delete.php": return ok(notices.removeIf(n -> String.valueOf(n.no).equals(r.param("nt_seq"))));
            case "news_data_insert.php": return newsInsert(r);
            case "news_data_modify.php": return newsModify(r);
            case "news_data_delete.php": return newsDelete(r);
            case "news_data_cc_update.php": return ok(post(intOr(r.param("n_seq"), -1)) != null && intOr(r.param("n_c_count"), -1) >= 0);
            case "news_comment_count.php": return Reply.text(200, String.valueOf(commentsOf(intOr(r.param("c_news_num"), -1)).size()));
            case "news_comment_load.php": return commentLoad(r);
            case "news_comment_insert.php": return commentInsert(r);
            case "news_comment_delete.php": return ok(comments.removeIf(c -> String.valueOf(c.seq).equals(r.param("c_seq"))));
            case "board_image_upload.php": return upload(r);
            case "schedule_data_insert.php": return scheduleInsert(r);
            default: return Reply.text(404, "Not Found");
        }
    }

    // ---------------------------------------------------------------- home

    private Reply count() {
        long nco = members.stream().filter(m -> m.group.equals(NCO)).count();
        return Reply.json(Json.obj("result", "true", "data", Json.obj("total", str(members.size()),
                "angel", str(members.size() - nco), "nco", str(nco))));
    }

    private Reply banner(Req r) {
        List<Object> urls = new ArrayList<>();
        for (String b : banners) {
            urls.add(r.base() + "/uploads/" + b);
        }
        return Reply.json(Json.obj("result", "true", "total", str(urls.size()), "data", urls));
    }

    /** The next home game with seat rules (from today on), or null. */
    private Event nextGame() {
        Event next = null;
        for (Event e : events.values()) {
            if (games.containsKey(e.no) && !e.start.isBefore(LocalDate.now()) && (next == null || e.start.isBefore(next.start))) {
                next = e;
            }
        }
        return next;
    }

    private Reply game(String phone) {
        Event e = nextGame();
        if (e == null) {
            return Reply.json(Json.obj("result", "false", "data", Json.obj()));
        }
        Map<String, Object> data = Json.obj("game", Json.obj("e_title", e.title, "e_location", e.location,
                "e_time", e.time, "e_code", e.no, "e_start", e.start.toString()));
        Member m = member(phone);
        if (m == null) {
            data.put("info", new ArrayList<>());
        } else {
            Game g = games.get(e.no);
            data.put("info", Json.obj("my_group", m.group, "my_name", m.name, "my_phone", m.phone));
            data.put("ticket", Json.obj("max", str(remaining(e, m)), "deadDate", str(g.deadDate),
                    "deadTime", g.deadTime.format(DateTimeFormatter.ofPattern("HH:mm:ss")),
                    "ncoRemain", str(g.ncoRemain), "maxAngel", str(g.maxAngel), "maxNco", str(g.maxNco)));
        }
        return Reply.json(Json.obj("result", "true", "data", data));
    }

    /** Seats the member may still reserve for the game: the group's maximum less what they hold. */
    private int remaining(Event e, Member m) {
        Game g = games.get(e.no);
        int held = tickets.stream().filter(t -> t.eventNo.equals(e.no) && t.phone.equals(m.digits)).mapToInt(t -> t.seats).sum();
        return Math.max(0, (m.group.equals(NCO) ? g.maxNco : g.maxAngel) - held);
    }

    private Reply reserve(Req r) {
        Event e = events.get(r.param("e_code"));
        Game g = e == null ? null : games.get(e.no);
        Member m = member(r.param("my_phone"));
        int seats = intOr(r.param("req_num"), 0);
        String refusal = null;
        if (g == null) {
            refusal = "예약할 수 없는 경기입니다.";
        } else if (m == null) {
            refusal = "회원이 아닙니다.";
        } else if (seats < 1) {
            refusal = "예약 매수가 올바르지 않습니다.";
        } else if (LocalDateTime.now().isAfter(LocalDateTime.of(e.start.plusDays(g.deadDate), g.deadTime))) {
            refusal = "예약 기간이 지났습니다.";
        } else if (seats > remaining(e, m)) {
            refusal = "예약 가능 매수를 넘었습니다.";
        } else if (m.group.equals(NCO) && seats > g.ncoRemain) {
            refusal = "엔씨오 시즌 잔여 매수가 부족합니다.";
        }
        if (refusal != null) {
            return Reply.json(Json.obj("result", "false", "message", refusal));
        }
        tickets.add(new Ticket(e.no, m.digits, seats, "승인 완료"));
        if (m.group.equals(NCO)) {
            g.ncoRemain -= seats;
        }
        return Reply.json(Json.obj("result", "true", "data", Json.obj("e_code", e.no, "req_num", str(seats),
                "max", str(remaining(e, m)), "ncoRemain", str(g.ncoRemain))));
    }

    private Reply ticketHistory(String phone) {
        Member m = member(phone);
        List<Object> rows = new ArrayList<>();
        for (int i = tickets.size() - 1; m != null && i >= 0; i--) {
            Ticket t = tickets.get(i);
            Event e = events.get(t.eventNo);
            if (t.phone.equals(m.digits) && e != null) {
                rows.add(Json.obj("e_code", e.no, "e_title", e.title, "e_start", e.start.toString(),
                        "t_status", t.status, "req_num", str(t.seats)));
            }
        }
        return Reply.json(Json.obj("result", m == null ? "false" : "true", "data", rows));
    }

    private Reply apply(Req r) {
        String name = r.param("ap_name").trim();
        String tel = digits(r.param("ap_tel"));
        if (name.isEmpty() || tel.isEmpty() || applications.stream().anyMatch(a -> digits(a[1]).equals(tel))) {
            return Reply.text(200, "0");
        }
        applications.add(new String[] {name, r.param("ap_tel"), r.param("ap_email"), r.param("ap_comnm"),
                r.param("ap_inquire"), r.param("ap_time")});
        return Reply.text(200, str(applications.size()));
    }

    // ---------------------------------------------------------------- members

    private Reply memberList(Req r, String keyword) {
        String k = keyword.trim().toLowerCase(Locale.ROOT);
        List<Object> rows = new ArrayList<>();
        for (Member m : members) {
            if (m.name.toLowerCase(Locale.ROOT).contains(k) || m.company.toLowerCase(Locale.ROOT).contains(k)) {
                rows.add(Json.obj("m_prof", m.photo.isEmpty() ? "" : r.base() + "/uploads/" + m.photo, "m_name", m.name,
                        "m_enroll", m.birth, "m_position", m.position, "m_company", m.company, "m_phone", m.phone));
            }
        }
        return Reply.json(Json.obj("result", "true", "total", str(rows.size()), "data", rows));
    }

    private Reply info(String phone) {
        Member m = member(phone);
        if (m == null) {
            return Reply.json(Json.obj("result", "false", "total", "0", "data", Json.obj()));
        }
        return Reply.json(Json.obj("result", "true", "total", "1", "data", Json.obj("my_name", m.name,
                "my_phone", m.phone, "my_recommend", m.recommender.isEmpty() ? null : m.recommender)));
    }

    /** m_prof here is the photo's file name (the app keeps it and shows it from the uploads folder). */
    private Reply auth(String phone) {
        Member m = member(phone);
        if (m == null) {
            return Reply.json(Json.obj("result", "false", "data", Json.obj()));
        }
        return Reply.json(Json.obj("result", "true", "data", Json.obj("m_name", m.name, "m_phone", m.phone,
                "m_prof", m.photo, "m_position", m.position, "position_num", str(m.rank), "m_group", m.group,
                "m_company", m.company, "m_enroll", m.birth)));
    }

    // ---------------------------------------------------------------- notices

    private Reply noticeList() {
        if (notices.isEmpty()) {
            return Reply.text(200, "Not Found");
        }
        List<Notice> sorted = new ArrayList<>(notices);
        sorted.sort(Comparator.comparing((Notice n) -> !n.top.equals("Y")).thenComparing(n -> -n.no));
        List<Object> rows = new ArrayList<>();
        for (Notice n : sorted) {
            rows.add(Json.obj("n_no", str(n.no), "n_title", n.title, "n_content", n.content, "n_date", n.date, "n_top", n.top));
        }
        return Reply.json(Json.obj("result", "true", "total", str(rows.size()), "data", rows));
    }

    private Reply noticeInsert(Req r) {
        if (r.param("nt_title").trim().isEmpty()) {
            return Reply.text(200, "0");
        }
        String date = r.param("nt_day").isEmpty() ? LocalDate.now().format(NOTICE_DAY) : r.param("nt_day");
        notices.add(new Notice(++nextNotice, r.param("nt_title"), r.param("nt_content"), date,
                r.param("nt_public").equals("1") ? "Y" : "N"));
        return Reply.text(200, str(nextNotice));
    }

    // ---------------------------------------------------------------- news

    private Reply newsPage(String page) {
        int n = intOr(page, 0);
        List<News> sorted = new ArrayList<>(news);
        sorted.sort(Comparator.comparingInt((News x) -> x.seq).reversed());
        int from = (n - 1) * 10;
        if (n < 1 || from >= sorted.size()) {
            return Reply.text(200, "Not Found");
        }
        List<Object> rows = new ArrayList<>();
        for (News x : sorted.subList(from, Math.min(from + 10, sorted.size()))) {
            Map<String, Object> o = Json.obj("n_seq", str(x.seq), "n_prof", blankToNull(x.prof), "n_writer", x.writer,
                    "n_writer_pos", x.writerPos, "n_phone", x.phone, "n_day", x.day, "n_txt", x.txt);
            for (int i = 0; i < 5; i++) {
                o.put("n_img" + (i + 1), blankToNull(x.img[i]));
            }
            o.put("n_c_count", str(commentsOf(x.seq).size()));
            rows.add(o);
        }
        return Reply.json(rows);
    }

    private Reply newsInsert(Req r) {
        News n = new News(nextNews + 1, r.param("n_prof"), r.param("n_writer"), r.param("n_writer_pos"),
                r.param("n_phone"), LocalDateTime.now().format(NEWS_DAY), r.param("n_txt"));
        for (int i = 0; i < 5; i++) {
            n.img[i] = r.param("n_img" + (i + 1));
        }
        if (n.writer.isEmpty() || (n.txt.trim().isEmpty() && n.img[0].isEmpty())) {
            return Reply.text(200, "0");
        }
        news.add(n);
        return Reply.text(200, str(++nextNews));
    }

    private Reply newsModify(Req r) {
        News n = post(intOr(r.param("n_seq"), -1));
        if (n == null) {
            return Reply.text(200, "0");
        }
        n.txt = r.param("n_txt");
        for (int i = 0; i < 5; i++) {
            n.img[i] = r.param("n_img" + (i + 1));
        }
        return Reply.text(200, "1");
    }

    private Reply newsDelete(Req r) {
        News n = post(intOr(r.param("n_seq"), -1));
        if (n == null) {
            return Reply.text(200, "0");
        }
        news.remove(n);
        comments.removeIf(c -> c.newsNum == n.seq);
        return Reply.text(200, "1");
    }

    private List<Comment> commentsOf(int newsSeq) {
        List<Comment> list = new ArrayList<>();
        for (Comment c : comments) {
            if (c.newsNum == newsSeq) {
                list.add(c);
            }
        }
        list.sort(Comparator.comparingInt(c -> c.seq));
        return list;
    }

    private Reply commentLoad(Req r) {
        List<Comment> list = commentsOf(intOr(r.param("c_news_num"), -1));
        if (list.isEmpty()) {
            return Reply.text(200, "Not Found");
        }
        List<Object> rows = new ArrayList<>();
        for (Comment c : list) {
            rows.add(Json.obj("c_seq", str(c.seq), "c_num", str(c.num), "c_prof", blankToNull(c.prof), "c_writer", c.writer,
                    "c_writer_pos", c.writerPos, "c_phone", c.phone, "c_day", c.day, "c_txt", c.txt,
                    "c_news_num", str(c.newsNum), "c_news_writer", c.newsWriter));
        }
        return Reply.json(rows);
    }

    private Reply commentInsert(Req r) {
        News n = post(intOr(r.param("c_news_num"), -1));
        if (n == null || r.param("c_txt").trim().isEmpty()) {
            return Reply.text(200, "0");
        }
        comments.add(new Comment(++nextComment, intOr(r.param("c_num"), commentsOf(n.seq).size() + 1), r.param("c_prof"),
                r.param("c_writer"), r.param("c_writer_pos"), r.param("c_phone"), LocalDateTime.now().format(NEWS_DAY),
                r.param("c_txt"), n.seq, r.param("c_news_writer")));
        return Reply.text(200, str(nextComment));
    }

    /** One multipart part "uploaded_file" whose file name is URL-encoded "/name"; kept as "name". */
    private Reply upload(Req r) {
        String type = r.header("Content-Type");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !b.find()) {
            return Reply.text(400, "0");
        }
        byte[] body = r.body;
        String boundary = b.group(1).trim();
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delim, 0);
        // Each part: delimiter, CRLF, headers, blank line, content, CRLF + delimiter; "--" after a delimiter ends it.
        while (at >= 0 && at + delim.length + 2 <= body.length && body[at + delim.length] != '-') {
            int headStart = at + delim.length + 2;
            int headEnd = indexOf(body, blank, headStart);
            int end = headEnd < 0 ? -1 : indexOf(body, next, headEnd + 4);
            if (end < 0) {
                break;
            }
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                String name = URLDecoder.decode(fn.group(1), StandardCharsets.UTF_8);
                name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
                if (name.isEmpty() || name.equals("..")) {
                    break;
                }
                files.put(name, Arrays.copyOfRange(body, headEnd + 4, end));
                return Reply.text(200, name);
            }
            at = end + 2;
        }
        return Reply.text(400, "0");
    }

    // ---------------------------------------------------------------- schedule

    private Reply month(String yyyyMM) {
        if (!yyyyMM.matches("\\d{6}")) {
            return eventDetail(yyyyMM, "");
        }
        List<Event> list = new ArrayList<>();
        for (Event e : events.values()) {
            if (e.start.getYear() == Integer.parseInt(yyyyMM.substring(0, 4))
                    && e.start.getMonthValue() == Integer.parseInt(yyyyMM.substring(4))) {
                list.add(e);
            }
        }
        if (list.isEmpty()) {
            return Reply.text(200, "Not Found");
        }
        list.sort(Comparator.comparing((Event e) -> e.start).thenComparing(e -> e.time));
        List<Object> rows = new ArrayList<>();
        for (Event e : list) {
            rows.add(Json.obj("e_no", e.no, "e_title", e.title, "e_content", e.content, "e_location", e.location,
                    "e_start", e.start.toString(), "e_end", e.end.toString(), "e_time", e.time, "e_home_away", e.homeAway));
        }
        return Reply.json(Json.obj("result", "true", "total", str(rows.size()), "data", rows));
    }

    private Reply eventDetail(String no, String phone) {
        Event e = events.get(no);
        if (e == null) {
            return Reply.json(Json.obj("result", "false", "data", Json.obj()));
        }
        Map<String, Object> data = Json.obj("event", Json.obj("e_title", e.title, "e_idx", str(e.idx),
                "e_content", e.content, "e_location", e.location, "e_start", e.start.toString(), "e_end", e.end.toString(),
                "e_time", e.time, "e_code", e.no, "e_home_away", e.homeAway));
        data.putAll(voters(e));
        data.put("vote", e.start.isBefore(LocalDate.now()) ? "false" : "true");
        data.put("status", status(e, member(phone)));
        return Reply.json(Json.obj("result", "true", "data", data));
    }

    private Map<String, Object> voters(Event e) {
        List<Object> yes = new ArrayList<>();
        List<Object> no = new ArrayList<>();
        for (Map.Entry<String, String> v : votes.getOrDefault(e.no, Collections.emptyMap()).entrySet()) {
            Member m = member(v.getKey());
            if (m != null) {
                (v.getValue().equals("Y") ? yes : no).add(Json.obj("m_name", m.name, "m_enroll", m.birth,
                        "m_position", m.position, "m_company", m.company, "m_phone", m.phone, "m_prof", blankToNull(m.photo)));
            }
        }
        return Json.obj("yes", yes, "no", no);
    }

    private String status(Event e, Member m) {
        String v = m == null ? null : votes.getOrDefault(e.no, Collections.emptyMap()).get(m.digits);
        return v == null ? "E" : v;
    }

    private Reply vote(Req r) {
        Event e = events.get(r.param("e_no"));
        Member m = member(r.param("my_phone"));
        String hope = r.param("e_hope");
        if (e == null) {
            return Reply.json(Json.obj("result", "false", "message", "없는 일정입니다.",
                    "data", Json.obj("yes", new ArrayList<>(), "no", new ArrayList<>(), "status", "E")));
        }
        String refusal = null;
        if (m == null) {
            refusal = "회원이 아닙니다.";
        } else if (!hope.equals("Y") && !hope.equals("N")) {
            refusal = "참석 여부가 올바르지 않습니다.";
        } else if (e.homeAway.equals("H")) {
            refusal = "홈 경기는 투표하지 않습니다.";
        } else if (e.start.isBefore(LocalDate.now())) {
            refusal = "지난 일정입니다.";
        }
        if (refusal == null) {
            Map<String, String> ev = votes.computeIfAbsent(e.no, k -> new LinkedHashMap<>());
            ev.remove(m.digits);
            ev.put(m.digits, hope);
        }
        Map<String, Object> data = voters(e);
        data.put("status", status(e, m));
        return Reply.json(refusal == null ? Json.obj("result", "true", "data", data)
                : Json.obj("result", "false", "message", refusal, "data", data));
    }

    private static final Pattern KOREAN_DAY = Pattern.compile("(\\d{4})\\s*년\\s*(\\d{1,2})\\s*월\\s*(\\d{1,2})\\s*일");
    private static final Pattern KOREAN_TIME = Pattern.compile("(오전|오후)\\s*(\\d{1,2}):(\\d{2})");

    private Reply scheduleInsert(Req r) {
        Matcher d = KOREAN_DAY.matcher(r.param("sc_day"));
        if (r.param("sc_title").trim().isEmpty() || !d.find()) {
            return Reply.text(200, "0");
        }
        LocalDate start;
        try {
            start = LocalDate.of(Integer.parseInt(d.group(1)), Integer.parseInt(d.group(2)), Integer.parseInt(d.group(3)));
        } catch (RuntimeException bad) {
            return Reply.text(200, "0");
        }
        String no = "E" + (++nextEvent);
        events.put(no, new Event(no, events.size() + 1, r.param("sc_title"), r.param("sc_content"), "", start, start,
                time24(r.param("sc_s_time")), "A"));
        return Reply.text(200, no);
    }

    /** "오전 09:05" -> "09:05", "오후 01:30" -> "13:30", "오후 12:00" -> "12:00", "오전 12:10" -> "00:10". */
    static String time24(String s) {
        Matcher t = KOREAN_TIME.matcher(s);
        if (!t.find()) {
            return s.trim();
        }
        int h = Integer.parseInt(t.group(2)) % 12 + (t.group(1).equals("오후") ? 12 : 0);
        return String.format("%02d:%s", h, t.group(3));
    }

    // ---------------------------------------------------------------- web pages

    private Reply page(String path, String[] p) {
        String title;
        String text = "엔젤클럽 서버 대역(개발·테스트용)의 페이지입니다.";
        if (path.equals("/")) {
            title = "엔젤클럽";
        } else if (path.equals("/support/policym")) {
            title = "후원 및 후원금";
        } else if (path.equals("/business/donatem")) {
            title = "후원회 소개";
        } else if (path.equals("/support/joinm")) {
            title = "회원가입";
        } else if (p.length == 3 && p[0].equals("support") && p[1].equals("modifym")) {
            title = "자동이체 신청";
            Member m = member(p[2]);
            text = m == null ? "회원 정보를 찾을 수 없습니다." : m.name + " 회원님의 자동이체 신청입니다.";
        } else if (path.equals("/community/review")) {
            title = "리뷰";
        } else if (path.equals("/introduce/mprivacy")) {
            title = "개인정보 처리방침";
        } else {
            return Reply.text(404, "Not Found");
        }
        String html = "<!DOCTYPE html>\n<html lang=\"ko\"><head><meta charset=\"utf-8\"><title>" + title
                + "</title></head>\n<body><h1>" + title + "</h1><p>" + text + "</p></body></html>\n";
        return new Reply(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- helpers

    /** The member whose phone has these digits (dashes and other marks ignored), or null. */
    private Member member(String phone) {
        String d = digits(phone);
        for (Member m : members) {
            if (!d.isEmpty() && m.digits.equals(d)) {
                return m;
            }
        }
        return null;
    }

    private News post(int seq) {
        for (News n : news) {
            if (n.seq == seq) {
                return n;
            }
        }
        return null;
    }

    static Reply ok(boolean done) {
        return Reply.text(200, done ? "1" : "0");
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }

    static String str(long n) {
        return String.valueOf(n);
    }

    static int intOr(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    static String blankToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    static String mediaType(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".gif")) {
            return "image/gif";
        } else if (n.endsWith(".txt")) {
            return "text/plain; charset=utf-8";
        }
        return "application/octet-stream";
    }

    static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}

class Member {
    final String phone, digits, name, birth, position, company, photo, group, recommender;
    final int rank;

    Member(String phone, String name, String birth, String position, int rank, String company, String photo,
            String group, String recommender) {
        this.phone = phone;
        this.digits = ClubServer.digits(phone);
        this.name = name;
        this.birth = birth;
        this.position = position;
        this.rank = rank;
        this.company = company;
        this.photo = photo;
        this.group = group;
        this.recommender = recommender;
    }
}

class Event {
    final String no, title, content, location, time, homeAway;
    final int idx;
    final LocalDate start, end;

    Event(String no, int idx, String title, String content, String location, LocalDate start, LocalDate end,
            String time, String homeAway) {
        this.no = no;
        this.idx = idx;
        this.title = title;
        this.content = content;
        this.location = location;
        this.start = start;
        this.end = end;
        this.time = time;
        this.homeAway = homeAway;
    }
}

/** Seat rules of a home game: the deadline is the start day plus deadDate days, at deadTime. */
class Game {
    final int deadDate, maxAngel, maxNco;
    final LocalTime deadTime;
    int ncoRemain;

    Game(int deadDate, LocalTime deadTime, int maxAngel, int maxNco, int ncoRemain) {
        this.deadDate = deadDate;
        this.deadTime = deadTime;
        this.maxAngel = maxAngel;
        this.maxNco = maxNco;
        this.ncoRemain = ncoRemain;
    }
}

class Ticket {
    final String eventNo, phone, status;
    final int seats;

    Ticket(String eventNo, String phone, int seats, String status) {
        this.eventNo = eventNo;
        this.phone = phone;
        this.seats = seats;
        this.status = status;
    }
}

class Notice {
    final int no;
    final String title, content, date, top;

    Notice(int no, String title, String content, String date, String top) {
        this.no = no;
        this.title = title;
        this.content = content;
        this.date = date;
        this.top = top;
    }
}

class News {
    final int seq;
    final String prof, writer, writerPos, phone, day;
    String txt;
    final String[] img = {"", "", "", "", ""};

    News(int seq, String prof, String writer, String writerPos, String phone, String day, String txt) {
        this.seq = seq;
        this.prof = prof;
        this.writer = writer;
        this.writerPos = writerPos;
        this.phone = phone;
        this.day = day;
        this.txt = txt;
    }
}

/** c_writer is the post's writer and c_news_writer the commenter, as the app sends and shows them. */
class Comment {
    final int seq, num, newsNum;
    final String prof, writer, writerPos, phone, day, txt, newsWriter;

    Comment(int seq, int num, String prof, String writer, String writerPos, String phone, String day, String txt,
            int newsNum, String newsWriter) {
        this.seq = seq;
        this.num = num;
        this.prof = prof;
        this.writer = writer;
        this.writerPos = writerPos;
        this.phone = phone;
        this.day = day;
        this.txt = txt;
        this.newsNum = newsNum;
        this.newsWriter = newsWriter;
    }
}

/** A request: method, decoded path segments, query and form parameters, headers and body. */
class Req {
    final String method, path;
    final String[] segments;
    final byte[] body;
    private final Map<String, String> params = new HashMap<>();
    private final HttpExchange ex;

    Req(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod();
        String raw = ex.getRequestURI().getRawPath();
        path = decodePath(raw);
        List<String> segs = new ArrayList<>();
        for (String s : raw.split("/")) {
            if (!s.isEmpty()) {
                segs.add(decodePath(s));
            }
        }
        segments = segs.toArray(new String[0]);
        try (InputStream in = ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        form(ex.getRequestURI().getRawQuery());
        if (header("Content-Type").toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    private void form(String s) {
        if (s == null) {
            return;
        }
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (!pair.isEmpty()) {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** A query or form parameter, "" when absent. */
    String param(String name) {
        return params.getOrDefault(name, "");
    }

    String header(String name) {
        String v = ex.getRequestHeaders().getFirst(name);
        return v == null ? "" : v;
    }

    /** http://host:port as the client addressed this server. */
    String base() {
        String host = header("Host");
        return "http://" + (host.isEmpty() ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
    }

    static String decodePath(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }
}

class Reply {
    final int status;
    final String type;
    final byte[] body;

    Reply(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Reply text(int status, String text) {
        return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    static Reply json(Object value) {
        return new Reply(200, "application/json; charset=utf-8", Json.write(value).getBytes(StandardCharsets.UTF_8));
    }
}

/** Writes maps, lists, strings, numbers, booleans and null as JSON. */
class Json {
    static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    static String write(Object v) {
        StringBuilder sb = new StringBuilder();
        write(v, sb);
        return sb.toString();
    }

    private static void write(Object v, StringBuilder sb) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                sb.append(sep);
                string(String.valueOf(e.getKey()), sb);
                sb.append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) v) {
                sb.append(sep);
                write(o, sb);
                sep = ",";
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            string(v.toString(), sb);
        }
    }

    private static void string(String s, StringBuilder sb) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.append('"');
    }
}
