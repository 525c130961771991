/*
 * NewsServer: a small working replacement of the app's news server, for tests and local runs.
 *
 * It answers the 25 calls of com.renverix.api (NewsService, UserService, CommonService,
 * ReportService) under /hn/, with the JSON shapes the api.resp beans read. Columns, news, the
 * advert, the carousel and the offered app version come from one JSON data file (default
 * stubs/newsserver/news.json, or the system property newsserver.data). Users, sessions,
 * comments, favourites, opinions and reports are kept in memory while it runs. The session id
 * comes back from the app as the header "Cookie: JSESSIONID=<id>". It logs each request line, and
 * busy(status) makes it answer as a busy or unreachable server.
 *
 * It also serves /hn/pic/* (a small solid-colour PNG), /hn/page/*.html and
 * /hn/news/specialTopic (small HTML pages) and /hn/download/<apk> (the APK that checkUpdate offers).
 *
 * Run: java -cp <classes>:<gson.jar> newsserver.NewsServer [port]   (default 127.0.0.1:8081)
 */
package newsserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class NewsServer {

    public static final String DEFAULT_DATA = "stubs/newsserver/news.json";

    private static final String CONTEXT = "/hn/";
    private static final int DEFAULT_PAGE_SIZE = 15;
    private static final String NOT_LOGGED_IN = "请先登录";

    private static volatile NewsServer current;

    // ---- the data file ----

    static class Data {
        AppVersion app;
        Advert advert;
        List<Carousel> carousel;
        List<Column> columns;
        List<News> news;
    }

    static class AppVersion {
        int versionCode;
        String versionName;
        String desc;
        String apk;
    }

    static class Advert {
        String picture;
        int continueSecond;
    }

    static class Carousel {
        int type;
        int newsId;
        String name;
        String picture;
        String link;
        int columnId;
        String externLink;
    }

    static class Column {
        int colId;
        String name;
        String enCode;
        String layoutNo;
        boolean isRoot;
        String picture;
        String picture2;
        String bannerPicture;
        String externLink;
        List<Column> sub;
    }

    static class News {
        int id;
        List<Integer> colIds;
        String newsType;
        String showBy;
        String title;
        String brief;
        String source;
        String beginTime;
        String picture;
        String content;
        String externLink;
        List<Pic> picNews;
    }

    static class Pic {
        String picture;
        String content;
    }

    // ---- what is kept while it runs ----

    static class User {
        int id;
        String email;
        String password;
        String nickName;
        String mobile;
        String thirdKey;
    }

    static class Comment {
        int id;
        int newsId;
        int userId;
        String content;
        String sendTime;
    }

    static class Collect {
        int id;
        int newsId;
        int userId;
        String regTime;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<Integer, Column> columnsById = new HashMap<Integer, Column>();
    private final Map<Integer, News> newsById = new HashMap<Integer, News>();
    private final List<News> newsByTime = new ArrayList<News>();

    private final List<User> users = new ArrayList<User>();
    private final Map<String, Integer> sessions = new HashMap<String, Integer>();
    private final List<Comment> comments = new ArrayList<Comment>();
    private final List<Collect> collects = new ArrayList<Collect>();
    private final List<String> opinions = new ArrayList<String>();
    private final List<String> behaviorReports = new ArrayList<String>();
    private final List<String> deviceReports = new ArrayList<String>();
    private final List<String> requestLog = new ArrayList<String>();
    private volatile int busyStatus;
    private int nextUserId = 1;
    private int nextCommentId = 1;
    private int nextCollectId = 1;

    private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();
    private byte[] apkBytes;

    private HttpServer server;
    private ExecutorService executor;

    private NewsServer(Data data) {
        this.data = data;
        if (data.columns == null) {
            data.columns = new ArrayList<Column>();
        }
        if (data.news == null) {
            data.news = new ArrayList<News>();
        }
        if (data.carousel == null) {
            data.carousel = new ArrayList<Carousel>();
        }
        indexColumns(data.columns);
        for (News n : data.news) {
            if (n.colIds == null) {
                n.colIds = new ArrayList<Integer>();
            }
            newsById.put(n.id, n);
            newsByTime.add(n);
        }
        // newest first; same time: higher id first
        Collections.sort(newsByTime, new Comparator<News>() {
            @Override
            public int compare(News a, News b) {
                String ta = a.beginTime == null ? "" : a.beginTime;
                String tb = b.beginTime == null ? "" : b.beginTime;
                int c = tb.compareTo(ta);
                return c != 0 ? c : Integer.compare(b.id, a.id);
            }
        });
    }

    private void indexColumns(List<Column> list) {
        for (Column c : list) {
            if (c.sub == null) {
                c.sub = new ArrayList<Column>();
            }
            columnsById.put(c.colId, c);
            indexColumns(c.sub);
        }
    }

    // ---- starting and stopping ----

    /** Starts a server on 127.0.0.1:port (0 picks a free port), reading the data file. */
    public static NewsServer start(int port) {
        String path = System.getProperty("newsserver.data", DEFAULT_DATA);
        Data data;
        try {
            byte[] bytes = Files.readAllBytes(new File(path).toPath());
            data = new Gson().fromJson(new String(bytes, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read the data file " + new File(path).getAbsolutePath(), e);
        }
        if (data == null) {
            throw new IllegalStateException("the data file is empty: " + path);
        }
        NewsServer s = new NewsServer(data);
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("cannot listen on 127.0.0.1:" + port, e);
        }
        s.executor = Executors.newFixedThreadPool(4);
        s.server.setExecutor(s.executor);
        s.server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    s.handle(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    s.send(ex, 500, "application/json;charset=UTF-8",
                            s.gson.toJson(map("success", false, "msg", "服务器错误")).getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
        s.server.start();
        current = s;
        return s;
    }

    /** Stops the server and its threads. */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        if (current == this) {
            current = null;
        }
    }

    /** The server started last (and not stopped), or null. */
    public static NewsServer current() {
        return current;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** For example http://127.0.0.1:8081/hn/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + CONTEXT;
    }

    public synchronized List<String> behaviorReports() {
        return new ArrayList<String>(behaviorReports);
    }

    public synchronized List<String> deviceReports() {
        return new ArrayList<String>(deviceReports);
    }

    /** The request lines received (method and URI, query included), oldest first, as an access log keeps them. */
    public synchronized List<String> requestLog() {
        return new ArrayList<String>(requestLog);
    }

    /**
     * While status is not 0, every API call (pictures and pages aside) answers with that HTTP status, as a busy server
     * does; below 0 the connection closes without an answer, as a failing network does.
     */
    public void busy(int status) {
        busyStatus = status;
    }

    /** The feedback texts sent with saveOpinion. */
    public synchronized List<String> opinions() {
        return new ArrayList<String>(opinions);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        NewsServer s = start(port);
        System.out.println("NewsServer listening on " + s.baseUrl() + " (data: "
                + new File(System.getProperty("newsserver.data", DEFAULT_DATA)).getAbsolutePath() + ")");
    }

    // ---- request handling ----

    private void handle(HttpExchange ex) throws IOException {
        synchronized (this) {
            requestLog.add(ex.getRequestMethod() + " " + ex.getRequestURI());
        }
        String path = ex.getRequestURI().getPath();
        if (path == null || !path.startsWith(CONTEXT)) {
            sendJson(ex, 404, map("success", false, "msg", "not found"));
            return;
        }
        // "app/delAllCollect " arrives with its trailing space (decoded from %20)
        String name = path.substring(CONTEXT.length()).trim();
        if (name.startsWith("pic/")) {
            sendPicture(ex, name.substring(4));
            return;
        }
        if (name.startsWith("page/")) {
            sendPage(ex, name.substring(5));
            return;
        }
        if (name.startsWith("download/")) {
            sendApk(ex, name.substring(9));
            return;
        }
        if (busyStatus < 0) {
            return;
        }
        if (busyStatus != 0) {
            sendJson(ex, busyStatus, map("success", false, "msg", "服务器忙"));
            return;
        }
        Map<String, String> p = params(ex);
        User user = currentUser(ex);
        Object answer;
        switch (name) {
            case "app/getColumn": answer = getColumn(p); break;
            case "app/getNewsList": answer = getNewsList(p); break;
            case "app/appIndex": answer = appIndex(p); break;
            case "app/getNews": answer = getNews(p, user); break;
            case "news/searchNewsByTitle": answer = searchNewsByTitle(p); break;
            case "app/saveComment": answer = saveComment(p, user); break;
            case "app/getComment": answer = getComment(p); break;
            case "app/getMyComment": answer = getMyComment(p, user); break;
            case "app/saveCollect": answer = saveCollect(p, user); break;
            case "app/delCollect": answer = delCollect(p, user); break;
            case "app/delAllCollect": answer = delAllCollect(p, user); break;
            case "app/listCollect": answer = listCollect(p, user); break;
            case "app/getAdvert": answer = getAdvert(); break;
            case "app/getCarousel": answer = getCarousel(p); break;
            case "appUser/register": answer = register(p); break;
            case "login": answer = login(p, ex); break;
            case "thirdLogin": answer = thirdLogin(p, ex); break;
            case "logout": answer = logout(ex); break;
            case "checkUserOnline": answer = map("result", user != null); break;
            case "appUser/changePassword": answer = changePassword(p, user); break;
            case "appUser/resetPassword": answer = resetPassword(p); break;
            case "user/saveOpinion": answer = saveOpinion(p, user); break;
            case "sys/checkUpdate": answer = checkUpdate(p, ex); break;
            case "sys/saveBehaviorInfo": answer = saveReport(p, behaviorReports); break;
            case "sys/saveDeviceInfo": answer = saveReport(p, deviceReports); break;
            case "news/specialTopic":
                sendTopicPage(ex, p);
                return;
            default:
                sendJson(ex, 404, map("success", false, "msg", "not found: " + name));
                return;
        }
        sendJson(ex, 200, answer);
    }

    // ---- columns and news ----

    private Object getColumn(Map<String, String> p) {
        String colId = p.get("colId");
        List<Column> list;
        if (colId == null || colId.trim().isEmpty()) {
            list = data.columns;
        } else {
            Column c = columnsById.get(toInt(colId, -1));
            if (c == null) {
                return map("success", false, "msg", "栏目不存在", "data", new ArrayList<Object>());
            }
            list = c.sub;
        }
        List<Object> out = new ArrayList<Object>();
        for (Column c : list) {
            out.add(map("colId", c.colId, "name", c.name, "enCode", c.enCode, "layoutNo", c.layoutNo,
                    "isRoot", c.isRoot, "picture", c.picture, "picture2", c.picture2,
                    "bannerPicture", c.bannerPicture, "externLink", c.externLink));
        }
        return map("success", true, "data", out);
    }

    private List<News> newsOfColumn(int colId) {
        List<News> out = new ArrayList<News>();
        for (News n : newsByTime) {
            if (n.colIds.contains(colId)) {
                out.add(n);
            }
        }
        return out;
    }

    private Object getNewsList(Map<String, String> p) {
        int colId = toInt(p.get("colId"), -1);
        if (!columnsById.containsKey(colId)) {
            return map("success", false, "msg", "栏目不存在", "data", new ArrayList<Object>());
        }
        return newsListAnswer(page(newsOfColumn(colId), p.get("pageNo"), p.get("pageSize")));
    }

    /** The home page lists the news of the layoutNo "99" column. */
    private Object appIndex(Map<String, String> p) {
        List<News> all = new ArrayList<News>();
        for (Column c : data.columns) {
            if ("99".equals(c.layoutNo)) {
                all = newsOfColumn(c.colId);
                break;
            }
        }
        return newsListAnswer(page(all, p.get("pageNo"), p.get("pageSize")));
    }

    private Object newsListAnswer(List<News> page) {
        List<Object> out = new ArrayList<Object>();
        for (News n : page) {
            out.add(newsItem(n));
        }
        return map("success", true, "data", out);
    }

    private Map<String, Object> newsItem(News n) {
        return map("id", n.id, "title", n.title, "brief", n.brief == null ? "" : n.brief,
                "picture", n.picture, "newsType", n.newsType, "showBy", n.showBy,
                "columnNames", columnNames(n), "beginTime", n.beginTime,
                "externLink", emptyToNull(n.externLink), "picNews", picNews(n));
    }

    private List<Object> picNews(News n) {
        List<Object> out = new ArrayList<Object>();
        if (n.picNews != null) {
            for (Pic pic : n.picNews) {
                out.add(map("picture", pic.picture, "content", pic.content));
            }
        }
        return out;
    }

    private String columnNames(News n) {
        StringBuilder sb = new StringBuilder();
        for (Integer id : n.colIds) {
            Column c = columnsById.get(id);
            if (c != null) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(c.name);
            }
        }
        return sb.toString();
    }

    private Object getNews(Map<String, String> p, User user) {
        News n = newsById.get(toInt(p.get("newsId"), -1));
        if (n == null) {
            return map("success", false, "msg", "新闻不存在");
        }
        Map<String, Object> item = newsItem(n);
        item.put("source", n.source == null ? "" : n.source);
        item.put("content", n.content == null ? "" : n.content);
        synchronized (this) {
            int count = 0;
            for (Comment c : comments) {
                if (c.newsId == n.id) {
                    count++;
                }
            }
            item.put("comments", count);
            item.put("hasCollect", user != null && findCollect(user, n.id) != null);
        }
        return map("success", true, "data", item);
    }

    private Object searchNewsByTitle(Map<String, String> p) {
        String title = p.get("title") == null ? "" : p.get("title").trim();
        List<News> found = new ArrayList<News>();
        if (!title.isEmpty()) {
            String key = title.toLowerCase();
            for (News n : newsByTime) {
                if (n.title != null && n.title.toLowerCase().contains(key)) {
                    found.add(n);
                }
            }
        }
        List<Object> rows = new ArrayList<Object>();
        for (News n : page(found, p.get("page"), p.get("pagesize"))) {
            rows.add(map("id", n.id, "title", n.title, "brief", n.brief == null ? "" : n.brief,
                    "colStr", columnNames(n), "beginTime", n.beginTime, "picture", n.picture));
        }
        return map("result", true, "total", found.size(), "rows", rows);
    }

    private Object getAdvert() {
        if (data.advert == null || data.advert.picture == null) {
            return map("success", false, "data", new ArrayList<Object>());
        }
        List<Object> out = new ArrayList<Object>();
        out.add(map("picture", data.advert.picture, "continueSecond", data.advert.continueSecond));
        return map("success", true, "data", out);
    }

    private Object getCarousel(Map<String, String> p) {
        int size = toInt(p.get("pageSize"), DEFAULT_PAGE_SIZE);
        List<Object> out = new ArrayList<Object>();
        for (Carousel c : data.carousel) {
            if (size > 0 && out.size() >= size) {
                break;
            }
            out.add(map("type", c.type, "newsId", c.newsId, "name", c.name, "picture", c.picture,
                    "link", c.link, "columnId", c.columnId, "externLink", emptyToNull(c.externLink)));
        }
        return map("success", true, "data", out);
    }

    // ---- users and sessions ----

    private synchronized Object register(Map<String, String> p) {
        String email = trim(p.get("email"));
        String password = trim(p.get("password"));
        String nickName = trim(p.get("nickName"));
        String mobile = trim(p.get("mobile"));
        if (email.isEmpty() || !email.contains("@")) {
            return map("result", false, "msg", "请输入正确的邮箱");
        }
        if (password.isEmpty()) {
            return map("result", false, "msg", "请输入密码");
        }
        if (nickName.isEmpty()) {
            return map("result", false, "msg", "请输入用户名");
        }
        for (User u : users) {
            if (email.equalsIgnoreCase(u.email)) {
                return map("result", false, "msg", "该邮箱已被注册");
            }
            if (nickName.equals(u.nickName)) {
                return map("result", false, "msg", "该用户名已被使用");
            }
            if (!mobile.isEmpty() && mobile.equals(u.mobile)) {
                return map("result", false, "msg", "该手机号已被注册");
            }
        }
        User u = new User();
        u.id = nextUserId++;
        u.email = email;
        u.password = password;
        u.nickName = nickName;
        u.mobile = mobile;
        users.add(u);
        return map("result", true, "msg", "注册成功", "sessionId", newSession(u));
    }

    private synchronized Object login(Map<String, String> p, HttpExchange ex) {
        String loginName = trim(p.get("loginName"));
        String password = trim(p.get("password"));
        if (loginName.isEmpty() || password.isEmpty()) {
            return map("result", false, "msg", "请输入用户名和密码");
        }
        for (User u : users) {
            if (u.password == null) {
                continue;
            }
            boolean sameName = loginName.equalsIgnoreCase(u.email) || loginName.equals(u.nickName)
                    || (!u.mobile.isEmpty() && loginName.equals(u.mobile));
            if (sameName && password.equalsIgnoreCase(u.password)) {
                endSession(ex);
                return map("result", true, "msg", "登录成功", "sessionId", newSession(u));
            }
        }
        return map("result", false, "msg", "用户名或密码错误");
    }

    private synchronized Object thirdLogin(Map<String, String> p, HttpExchange ex) {
        String loginType = trim(p.get("loginType"));
        String userId = trim(p.get("userId"));
        if (loginType.isEmpty() || userId.isEmpty()) {
            return map("result", false, "msg", "缺少第三方账号信息");
        }
        String key = loginType + ":" + userId;
        User found = null;
        for (User u : users) {
            if (key.equals(u.thirdKey)) {
                found = u;
                break;
            }
        }
        if (found == null) {
            found = new User();
            found.id = nextUserId++;
            found.thirdKey = key;
            found.nickName = "用户" + found.id;
            found.mobile = "";
            users.add(found);
        }
        endSession(ex);
        return map("result", true, "msg", "登录成功", "sessionId", newSession(found));
    }

    private synchronized Object logout(HttpExchange ex) {
        endSession(ex);
        return map("result", true, "msg", "已退出登录");
    }

    private synchronized Object changePassword(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "msg", NOT_LOGGED_IN);
        }
        String oldPassword = trim(p.get("password"));
        String newPassword = trim(p.get("newPassword"));
        if (user.password == null || !oldPassword.equalsIgnoreCase(user.password)) {
            return map("success", false, "msg", "原密码错误");
        }
        if (newPassword.isEmpty()) {
            return map("success", false, "msg", "请输入新密码");
        }
        user.password = newPassword;
        return map("success", true, "msg", "修改密码成功");
    }

    private synchronized Object resetPassword(Map<String, String> p) {
        String email = trim(p.get("email"));
        for (User u : users) {
            if (!email.isEmpty() && email.equalsIgnoreCase(u.email)) {
                // No mail is sent here: a registered email only gets this success message back.
                return map("success", true, "msg", "重置密码的邮件已发送到 " + u.email + "，请查收");
            }
        }
        return map("success", false, "msg", "该邮箱未注册");
    }

    private String newSession(User u) {
        String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        sessions.put(id, u.id);
        return id;
    }

    private void endSession(HttpExchange ex) {
        String id = sessionId(ex);
        if (id != null) {
            sessions.remove(id);
        }
    }

    private static String sessionId(HttpExchange ex) {
        List<String> cookies = ex.getRequestHeaders().get("Cookie");
        if (cookies == null) {
            return null;
        }
        for (String header : cookies) {
            for (String part : header.split(";")) {
                String s = part.trim();
                if (s.startsWith("JSESSIONID=")) {
                    return s.substring("JSESSIONID=".length()).trim();
                }
            }
        }
        return null;
    }

    private synchronized User currentUser(HttpExchange ex) {
        String id = sessionId(ex);
        Integer userId = id == null ? null : sessions.get(id);
        if (userId == null) {
            return null;
        }
        for (User u : users) {
            if (u.id == userId) {
                return u;
            }
        }
        return null;
    }

    // ---- comments ----

    private synchronized Object saveComment(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "msg", NOT_LOGGED_IN);
        }
        News n = newsById.get(toInt(p.get("newsId"), -1));
        if (n == null) {
            return map("success", false, "msg", "新闻不存在");
        }
        String content = trim(p.get("content"));
        if (content.isEmpty()) {
            return map("success", false, "msg", "评论内容不能为空");
        }
        Comment c = new Comment();
        c.id = nextCommentId++;
        c.newsId = n.id;
        c.userId = user.id;
        c.content = content;
        c.sendTime = now();
        comments.add(c);
        return map("success", true, "msg", "评论成功");
    }

    private synchronized Object getComment(Map<String, String> p) {
        int newsId = toInt(p.get("newsId"), -1);
        if (!newsById.containsKey(newsId)) {
            return map("success", false, "msg", "新闻不存在", "data", new ArrayList<Object>());
        }
        List<Comment> mine = new ArrayList<Comment>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).newsId == newsId) {
                mine.add(comments.get(i));
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Comment c : page(mine, p.get("pageNo"), p.get("pageSize"))) {
            out.add(map("id", c.id, "content", c.content, "sendTime", c.sendTime, "userName", userName(c.userId)));
        }
        return map("success", true, "data", out);
    }

    private synchronized Object getMyComment(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "msg", NOT_LOGGED_IN, "data", new ArrayList<Object>());
        }
        List<Comment> mine = new ArrayList<Comment>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (comments.get(i).userId == user.id) {
                mine.add(comments.get(i));
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Comment c : page(mine, p.get("pageNo"), p.get("pageSize"))) {
            out.add(map("id", c.id, "newsId", c.newsId, "title", newsById.get(c.newsId).title,
                    "content", c.content, "sendTime", c.sendTime));
        }
        return map("success", true, "data", out);
    }

    private String userName(int userId) {
        for (User u : users) {
            if (u.id == userId) {
                return u.nickName != null ? u.nickName : u.email;
            }
        }
        return "";
    }

    // ---- favourites ----

    private Collect findCollect(User user, int newsId) {
        for (Collect c : collects) {
            if (c.userId == user.id && c.newsId == newsId) {
                return c;
            }
        }
        return null;
    }

    private synchronized Object saveCollect(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "data", NOT_LOGGED_IN);
        }
        News n = newsById.get(toInt(p.get("newsId"), -1));
        if (n == null) {
            return map("success", false, "data", "新闻不存在");
        }
        if (findCollect(user, n.id) != null) {
            return map("success", false, "data", "已收藏过该新闻");
        }
        Collect c = new Collect();
        c.id = nextCollectId++;
        c.newsId = n.id;
        c.userId = user.id;
        c.regTime = now();
        collects.add(c);
        return map("success", true, "data", "收藏成功");
    }

    private synchronized Object delCollect(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "data", NOT_LOGGED_IN);
        }
        Collect c = findCollect(user, toInt(p.get("newsId"), -1));
        if (c == null) {
            return map("success", false, "data", "未收藏该新闻");
        }
        collects.remove(c);
        return map("success", true, "data", "取消收藏成功");
    }

    /** ids: the favourites' own ids, comma separated. */
    private synchronized Object delAllCollect(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "data", NOT_LOGGED_IN);
        }
        List<Integer> ids = new ArrayList<Integer>();
        for (String s : trim(p.get("ids")).split(",")) {
            int id = toInt(s, -1);
            if (id > 0) {
                ids.add(id);
            }
        }
        int removed = 0;
        for (int i = collects.size() - 1; i >= 0; i--) {
            Collect c = collects.get(i);
            if (c.userId == user.id && ids.contains(c.id)) {
                collects.remove(i);
                removed++;
            }
        }
        if (removed == 0) {
            return map("success", false, "data", "没有可删除的收藏");
        }
        return map("success", true, "data", "已删除" + removed + "条收藏");
    }

    private synchronized Object listCollect(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "msg", NOT_LOGGED_IN, "data", new ArrayList<Object>());
        }
        List<Collect> mine = new ArrayList<Collect>();
        for (int i = collects.size() - 1; i >= 0; i--) {
            if (collects.get(i).userId == user.id) {
                mine.add(collects.get(i));
            }
        }
        List<Object> out = new ArrayList<Object>();
        for (Collect c : page(mine, p.get("pageNo"), p.get("pageSize"))) {
            out.add(map("id", c.id, "newsId", c.newsId, "title", newsById.get(c.newsId).title, "regTime", c.regTime));
        }
        return map("success", true, "data", out);
    }

    // ---- feedback, reports, update ----

    private synchronized Object saveOpinion(Map<String, String> p, User user) {
        if (user == null) {
            return map("success", false, "msg", NOT_LOGGED_IN);
        }
        String content = trim(p.get("content"));
        if (content.isEmpty()) {
            return map("success", false, "msg", "反馈内容不能为空");
        }
        if (content.length() > 200) {
            return map("success", false, "msg", "反馈内容不得超过200字");
        }
        opinions.add(content);
        return map("success", true, "msg", "提交成功");
    }

    private Object saveReport(Map<String, String> p, List<String> kind) {
        String text = p.get("data");
        JsonElement json = null;
        if (text != null) {
            try {
                json = gson.fromJson(text, JsonElement.class);
            } catch (JsonParseException e) {
                json = null;
            }
        }
        if (json == null || !json.isJsonObject()) {
            return map("success", false, "msg", "数据格式错误");
        }
        String normalised = gson.toJson(json);
        synchronized (this) {
            kind.add(normalised);
        }
        return map("success", true, "msg", "保存成功");
    }

    private Object checkUpdate(Map<String, String> p, HttpExchange ex) {
        int versionNo = toInt(p.get("versionNo"), 0);
        if (data.app == null || data.app.versionCode <= versionNo) {
            return map("result", false, "msg", "已经是最新版本");
        }
        return map("result", true, "data", "http://" + host(ex) + CONTEXT + "download/" + apkName(),
                "appUpdateDesc", data.app.desc, "versionName", data.app.versionName);
    }

    private String apkName() {
        return data.app.apk == null || data.app.apk.isEmpty() ? "app.apk" : data.app.apk;
    }

    private String host(HttpExchange ex) {
        String host = ex.getRequestHeaders().getFirst("Host");
        return host == null || host.isEmpty() ? "127.0.0.1:" + port() : host;
    }

    // ---- pictures, pages and the APK ----

    private void sendPicture(HttpExchange ex, String name) throws IOException {
        byte[] png;
        synchronized (pictures) {
            png = pictures.get(name);
            if (png == null) {
                int[] colours = {0x3BAEDA, 0xE8553E, 0x4CAF50, 0xF5A623, 0x8E44AD, 0x16A085, 0x95A5A6};
                // Every name under pic/ succeeds, whatever it is, with a generated 320×180 block
                // in one of seven colours chosen by the name's hash, so the same name always gives
                // the same colour and a picture never fails to load.
                png = solidPng(320, 180, colours[(name.hashCode() & 0x7fffffff) % colours.length]);
                pictures.put(name, png);
            }
        }
        send(ex, 200, "image/png", png);
    }

    private void sendApk(HttpExchange ex, String name) throws IOException {
        if (data.app == null || !name.equals(apkName())) {
            sendJson(ex, 404, map("success", false, "msg", "not found"));
            return;
        }
        byte[] bytes;
        synchronized (this) {
            if (apkBytes == null) {
                apkBytes = makeApk();
            }
            bytes = apkBytes;
        }
        ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + name + "\"");
        send(ex, 200, "application/vnd.android.package-archive", bytes);
    }

    /** An APK is a zip: this one holds a manifest text and the version it stands for. */
    private byte[] makeApk() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
        zip.write(("<manifest package=\"com.renverix.qionghai\" android:versionCode=\"" + data.app.versionCode
                + "\" android:versionName=\"" + data.app.versionName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("assets/version.txt"));
        zip.write((data.app.versionCode + " " + data.app.versionName + "\n" + data.app.desc + "\n")
                .getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }

    /** /hn/page/<name>.html: the page of whatever link in the data points here, or of news<id>. */
    private void sendPage(HttpExchange ex, String name) throws IOException {
        String suffix = CONTEXT + "page/" + name;
        String title = null;
        String body = "";
        for (News n : data.news) {
            if (n.externLink != null && n.externLink.endsWith(suffix)) {
                title = n.title;
                body = "<p>" + esc(n.brief) + "</p>";
                break;
            }
        }
        if (title == null) {
            for (Carousel c : data.carousel) {
                if ((c.link != null && c.link.endsWith(suffix)) || (c.externLink != null && c.externLink.endsWith(suffix))) {
                    title = c.name;
                    break;
                }
            }
        }
        if (title == null) {
            for (Column c : columnsById.values()) {
                if (c.externLink != null && c.externLink.endsWith(suffix)) {
                    title = c.name;
                    break;
                }
            }
        }
        if (title == null && name.matches("news\\d+\\.html")) {
            News n = newsById.get(toInt(name.substring(4, name.length() - 5), -1));
            if (n != null) {
                title = n.title;
                body = n.content != null ? n.content : "<p>" + esc(n.brief) + "</p>";
            }
        }
        if (title == null) {
            title = name.replaceAll("\\.html$", "");
        }
        sendHtml(ex, 200, title, body);
    }

    /** news/specialTopic?colId=..: the topic's banner and its news. */
    private void sendTopicPage(HttpExchange ex, Map<String, String> p) throws IOException {
        Column c = columnsById.get(toInt(p.get("colId"), -1));
        if (c == null) {
            sendHtml(ex, 404, "专题不存在", "");
            return;
        }
        StringBuilder body = new StringBuilder();
        if (c.bannerPicture != null) {
            body.append("<img src=\"").append(esc(c.bannerPicture)).append("\" width=\"100%\">\n");
        }
        body.append("<ul>\n");
        for (News n : newsOfColumn(c.colId)) {
            body.append("<li><a href=\"").append(CONTEXT).append("page/news").append(n.id).append(".html\">")
                    .append(esc(n.title)).append("</a> ").append(esc(n.brief)).append("</li>\n");
        }
        body.append("</ul>");
        sendHtml(ex, 200, c.name, body.toString());
    }

    private void sendHtml(HttpExchange ex, int code, String title, String body) throws IOException {
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head>\n<body><h1>" + esc(title) + "</h1>\n" + body + "\n</body></html>\n";
        send(ex, code, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A PNG of one colour, RGB, 8 bits per channel, written by hand. */
    static byte[] solidPng(int width, int height, int rgb) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < width; x++) {
                raw.write((rgb >> 16) & 0xff);
                raw.write((rgb >> 8) & 0xff);
                raw.write(rgb & 0xff);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(z);
        deflater.write(raw.toByteArray());
        deflater.close();

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(8); // bit depth
        ihdr.write(2); // colour type: RGB
        ihdr.write(0); // compression
        ihdr.write(0); // filter
        ihdr.write(0); // no interlace
        writeChunk(png, "IHDR", ihdr.toByteArray());
        writeChunk(png, "IDAT", z.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.write(t);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write((v >>> 24) & 0xff);
        out.write((v >>> 16) & 0xff);
        out.write((v >>> 8) & 0xff);
        out.write(v & 0xff);
    }

    // ---- small helpers ----

    /** Query string and, for a POST, the form body (UTF-8); the first value of a name wins. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
            parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            if (!p.containsKey(name)) {
                p.put(name, value);
            }
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, int code, Object answer) throws IOException {
        send(ex, code, "application/json;charset=UTF-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private void send(HttpExchange ex, int code, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if ("HEAD".equalsIgnoreCase(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    /** A page of a list; pageNo counts from 1, a bad pageSize means 15. */
    private static <T> List<T> page(List<T> all, String pageNo, String pageSize) {
        int no = Math.max(1, toInt(pageNo, 1));
        int size = toInt(pageSize, DEFAULT_PAGE_SIZE);
        if (size <= 0) {
            size = DEFAULT_PAGE_SIZE;
        }
        long from = (long) (no - 1) * size;
        if (from >= all.size()) {
            return new ArrayList<T>();
        }
        return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + size)));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static int toInt(String s, int fallback) {
        if (s == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String emptyToNull(String s) {
        return s == null || s.isEmpty() ? null : s;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static String esc(String s) {
        if (s == null) {
            return "";
        }
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
