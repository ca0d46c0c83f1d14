/*
 * Stand-in for the app's backend (the service at <host>/DI/DI2017 and <host>/DI/UploadFileServlet).
 * A JDK com.sun.net.httpserver server on 127.0.0.1 with its state in memory, seeded from
 * standin-data.json on the class path. It answers the funcids of service/ApiManager by the rules the
 * app expects: retcode 0 ok / errmsg, 101 for a funcid of a logged-in user without a known token,
 * passwords DES-decrypted with the key CommomParams uses (DesUtil's rule), the request sign checked
 * (SignUtil's rule), orders made from the cart that are listed, priced, paid from the balance,
 * opened, evaluated and cancelled, coupons added by code.
 */
package com.dorvinor.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.SecretKeySpec;

public final class BackendServer {

    public static final String SERVICE_PATH = "/DI/DI2017";
    public static final String UPLOAD_PATH = "/DI/UploadFileServlet";
    public static final String HOST_PROPERTY = "dishan.host";
    /** The address of WeChat's merchant service (unified order), which WxUniteOrder reads. */
    public static final String WXPAY_PROPERTY = "dishan.wxpay.url";
    private static final String WXPAY_PATH = "/pay/unifiedorder";

    static final int OK = 0;
    static final int FAIL = 1;
    static final int TIMEOUT = 101;
    static final int BAD_SIGN = 102;
    private static final String ZERO_SIGN = "0000000000000000";
    private static final String NO_TOKEN = "00000000000000000000000000000000";
    private static final int PAGE_SIZE = 10;
    private static final int WALLET_PAGE_SIZE = 8;
    private static final int FOOD_DAYS = 4;
    /** The smallest valid PNG (1x1), served for every picture url the data names. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private static BackendServer instance;

    /** Starts the server once per JVM and points the app at it (system property dishan.host). */
    public static synchronized BackendServer start() {
        if (instance == null) {
            try {
                instance = new BackendServer();
            } catch (IOException e) {
                throw new IllegalStateException("backend stand-in did not start", e);
            }
            System.setProperty(HOST_PROPERTY, instance.host);
            System.setProperty(WXPAY_PROPERTY, "http://" + instance.host + WXPAY_PATH);
        }
        return instance;
    }

    private final HttpServer http;
    private final String host;
    private final JSONObject data;
    private final SecureRandom random = new SecureRandom();

    private final List<User> users = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<String, String> smsCodes = new LinkedHashMap<>();
    private final Map<String, Integer> stock = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> evaluations = new LinkedHashMap<>();
    private final List<String> uploads = new ArrayList<>();
    private final List<JSONObject> feedback = new ArrayList<>();
    private int nextOrder = 1;
    private int nextUser = 1;

    private BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        host = "127.0.0.1:" + http.getAddress().getPort();
        data = loadData(host);
        for (Object o : data.getJSONArray("users")) {
            JSONObject u = (JSONObject) o;
            User user = new User(u.getString("phone"), u.getString("password"));
            user.id = u.getString("id");
            user.accountno = u.getString("accountno");
            user.name = u.getString("name");
            user.sex = u.getString("sex");
            user.birth = u.getString("birth");
            user.balance = money(u.getString("balance"));
            user.points = u.getIntValue("points");
            user.bonus = money(u.getString("bonus"));
            user.tjm = u.getString("tjm");
            user.termid = u.getString("termid");
            for (Object c : u.getJSONArray("coupons")) {
                user.coupons.add(newCoupon(coupon((String) c)));
            }
            for (Object r : u.containsKey("walletlist") ? u.getJSONArray("walletlist") : new JSONArray()) {
                JSONObject w = (JSONObject) r;
                user.walletRecords.add(record(w.getString("tradname"), money(w.getString("amount")), user.balance, "")
                        .fluentPut("tradedate", day(w.getIntValue("day")) + " 09:00:00"));
            }
            for (Object r : u.containsKey("bonuslist") ? u.getJSONArray("bonuslist") : new JSONArray()) {
                JSONObject b = (JSONObject) r;
                user.bonusRecords.add(bonusRecord(b.getString("detail"), money(b.getString("amount")))
                        .fluentPut("tradedate", day(b.getIntValue("day")) + " 09:00:00"));
            }
            users.add(user);
        }
        for (JSONObject r : list("resales")) {
            r.put("orderdate", day(0));
        }
        http.createContext(SERVICE_PATH, this::service);
        http.createContext(UPLOAD_PATH, this::upload);
        http.createContext(WXPAY_PATH, this::wxUnifiedOrder);
        http.createContext("/DI/app/register", this::appRegister);
        for (String page : new String[]{"orderList", "cancelOrder", "revokeOrder", "resaleOrder", "deleteOrder", "giveOrder"}) {
            http.createContext("/DI/app/" + page, this::appOrder);
        }
        http.createContext("/", this::file);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        // The dispatcher thread takes the daemon flag of the thread that starts it: started from a
        // daemon thread, the server does not keep the JVM alive after a run ends.
        Thread starter = new Thread(http::start, "backend-stand-in-start");
        starter.setDaemon(true);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static JSONObject loadData(String host) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/standin-data.json")) {
            if (in == null) {
                throw new IOException("standin-data.json is not on the class path");
            }
            return JSON.parseObject(new String(readAll(in), StandardCharsets.UTF_8).replace("{host}", host));
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    // ---------------------------------------------------------------- state for tests

    /** The user with this phone, or null. */
    public synchronized User user(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** A copy of all orders, oldest first. */
    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    /** A resale's status (0 on sale, 1 locked by a buyer, 2 sold) and its buyer, as "status buyer". */
    public synchronized String resale(String resaleid) {
        JSONObject r = find("resales", "resaleid", resaleid);
        return r.getString("status") + " " + r.getString("buyer");
    }

    /**
     * A locker reads a pickup code (the QR the other versions' pickup screens show): the paid order
     * with that code, due today, is opened and taken. False when no such order waits.
     */
    public synchronized boolean takeMeal(String code) {
        for (Order o : orders) {
            if (o.status.equals("1") && !o.takecode.isEmpty() && o.takecode.equals(code) && o.resale == null
                    && o.lines.get(0).orderdate.equals(day(0))) {
                o.status = "3";
                o.openedAt = System.currentTimeMillis();
                o.history.add(new String[]{now(), "柜门已打开，已取餐"});
                return true;
            }
        }
        return false;
    }

    /** The feedback texts sent (M01-20), oldest first. */
    public synchronized List<String> feedback() {
        List<String> texts = new ArrayList<>();
        for (JSONObject f : feedback) {
            texts.add(f.getString("content"));
        }
        return texts;
    }

    /** The last SMS code sent to this phone (any type), or null. */
    public synchronized String smsCode(String phone) {
        String code = null;
        for (Map.Entry<String, String> e : smsCodes.entrySet()) {
            if (e.getKey().startsWith(phone + "|")) {
                code = e.getValue();
            }
        }
        return code;
    }

    public static final class User {
        String id, accountno, name, sex, birth, tjm, token, termid, headpicture = "";
        String phone, password;
        BigDecimal balance = BigDecimal.ZERO, bonus = BigDecimal.ZERO;
        int points;
        final List<Coupon> coupons = new ArrayList<>();
        final List<JSONObject> walletRecords = new ArrayList<>();
        final List<JSONObject> messages = new ArrayList<>();
        /** Bonus records (tradetype 1 earned, 2 withdrawn); Plus membership: end date, records, free trial taken. */
        final List<JSONObject> bonusRecords = new ArrayList<>();
        final List<JSONObject> plusRecords = new ArrayList<>();
        String plusStart = "", plusEnd = "";
        boolean plusTrialTaken;
        /** Points: the record (newest first), the points mall's exchanges (newest first), the friend's recommend code bound, the orders whose scratch card was scratched. */
        final List<JSONObject> pointRecords = new ArrayList<>();
        final List<JSONObject> exchanges = new ArrayList<>();
        String tjr = "";
        final List<String> scratched = new ArrayList<>();
        /** Recharges and Plus purchases handed to a payment channel and not paid (none completes here). */
        final List<JSONObject> unpaid = new ArrayList<>();

        User(String phone, String password) {
            this.phone = phone;
            this.password = password;
        }

        public String getPhone() {
            return phone;
        }

        public String getPassword() {
            return password;
        }

        public String getToken() {
            return token;
        }

        public String getTermid() {
            return termid;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getBirth() {
            return birth;
        }

        public BigDecimal getBalance() {
            return balance;
        }

        public BigDecimal getBonus() {
            return bonus;
        }

        public int getPoints() {
            return points;
        }

        public String getPlusEnd() {
            return plusEnd;
        }

        public int getUnpaidCount() {
            return unpaid.size();
        }

        public String getTjr() {
            return tjr;
        }

        public List<JSONObject> getExchanges() {
            return Collections.unmodifiableList(exchanges);
        }

        public List<Coupon> getCoupons() {
            return Collections.unmodifiableList(coupons);
        }

        /** The user's messages (title, message, msgtime), oldest first. */
        public List<JSONObject> getMessages() {
            return Collections.unmodifiableList(messages);
        }
    }

    public static final class Coupon {
        final JSONObject template;
        final String starttime, endtime;
        /** 0 unused, 1 used. */
        String status = "0";

        Coupon(JSONObject template, String starttime, String endtime) {
            this.template = template;
            this.starttime = starttime;
            this.endtime = endtime;
        }

        public String getCouponid() {
            return template.getString("couponid");
        }

        public String getStatus() {
            return status;
        }
    }

    public static final class Line {
        final String orderdate, mealtype, tccode;
        final int cnt;
        final BigDecimal price;

        Line(String orderdate, String mealtype, String tccode, int cnt, BigDecimal price) {
            this.orderdate = orderdate;
            this.mealtype = mealtype;
            this.tccode = tccode;
            this.cnt = cnt;
            this.price = price;
        }
    }

    public static final class Order {
        final String orderid, ordertime, termid;
        final User user;
        final List<Line> lines = new ArrayList<>();
        final List<String[]> history = new ArrayList<>();
        BigDecimal price = BigDecimal.ZERO, paidWallet = BigDecimal.ZERO, paidCoupon = BigDecimal.ZERO;
        /** The split that M02-43 worked out: coupon id, use wallet. */
        String planCoupon = "", planUsepkg = "1";
        /** Points and bonus chosen at M02-43, taken when the order is paid. */
        boolean planPoint, planBonus;
        Coupon coupon;
        /** OrderStatus index: 0 to pay, 1 to take, 3 done, 5 cancelled, 6 appealed, 7 resold. */
        String status = "0";
        /** The locker cell the paid order waits in: a number within its terminal's layout. */
        String takecode = "", cell = "", scored = "0", isappeal = "0";
        /** The phone of the friend the order was given to (the other versions' gift), and the message. */
        String givenTo = "", giftRemark = "";
        /** Removed from the user's lists (the other versions' deleteOrder). */
        boolean deleted;
        long openedAt;
        /** Set while the order is put up for resale (M07-01): detailid (line index) to the asked price. */
        Map<String, BigDecimal> resale;

        Order(String orderid, String ordertime, String termid, User user) {
            this.orderid = orderid;
            this.ordertime = ordertime;
            this.termid = termid;
            this.user = user;
        }

        public String getOrderid() {
            return orderid;
        }

        public String getStatus() {
            return status;
        }

        public BigDecimal getPrice() {
            return price;
        }

        public String getScored() {
            return scored;
        }

        /** True while the order is put up for resale (M07-01). */
        public boolean isOnResale() {
            return resale != null;
        }

        public String getPhone() {
            return user.phone;
        }
    }

    // ---------------------------------------------------------------- HTTP

    private void service(HttpExchange ex) throws IOException {
        JSONObject answer;
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            answer = "POST".equals(ex.getRequestMethod()) ? handle(body) : fail("请使用 POST");
        } catch (RuntimeException e) {
            answer = fail("服务异常：" + e);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized JSONObject handle(String body) {
        JSONObject req = JSON.parseObject(body);
        String funcid = req == null ? null : req.getString("funcid");
        if (funcid == null) {
            return fail("缺少 funcid");
        }
        User user = byToken(req.getString("token"));
        JSONObject res;
        if (funcid.startsWith("M") && user == null) {
            res = answer(TIMEOUT, "登录超时，请重新登录");
        } else if (!sign(body, funcid.contains("A") ? visitorKey() : userKey(user)).equals(req.getString("sign"))) {
            res = answer(BAD_SIGN, "签名错误");
        } else {
            res = dispatch(funcid, req, user);
        }
        res.put("funcid", funcid);
        return res;
    }

    private JSONObject dispatch(String f, JSONObject q, User u) {
        switch (f) {
            case "A09-32": return startBanner();
            case "A09-77": return homeInfo(q, u);
            case "A09-16": return version(q);
            case "A09-19": return openCity();
            case "A09-20": return switchCity(q);
            case "A09-35": return nearTerm(q, u);
            case "A09-23": return nearTerm(q, u);
            case "A09-80": return searchTerm(q, u);
            case "A09-25": return mealtypes();
            case "A09-83": return foodList(q);
            case "A09-55": return tcDetail(q);
            case "A09-82": return seckillDetail(q, u);
            case "A09-84": return evaList(q);
            case "A09-56": return newPro(q);
            case "A09-79": return selection(q);
            case "A09-65": return thirdFood(q);
            case "A09-26": return resaleFood(q);
            case "A09-36": return homeModel();
            case "A09-81": return plus(u);
            case "A09-33": return scan(q, u);
            case "A08-05": return ok().fluentPut("settings", data.getJSONArray("settings")).fluentPut("mealtype_list", sessionMeals());
            case "A09-51": return ok().fluentPut("url", data.getString("loginBg"));
            case "A09-85": return ok().fluentPut("list", data.getJSONArray("documents"));
            case "A09-01": return smsSend(q);
            case "A09-05": return smsCheck(q.getString("phone"), q.getString("random"), q.getString("randomtype"), false);
            case "A09-03": return loginByPsw(q);
            case "A09-52": return loginBySms(q);
            case "A09-04": return forgetPsw(q);
            case "M01-39": return userModel(u);
            case "M01-01": return changePsw(q, u);
            case "M01-09": return checkPsw(q.getString("password"), u);
            case "M06-05": return checkPsw(q.getString("check"), u);
            case "M01-10": u.token = null; return ok();
            case "M01-11": return changePhone(q, u);
            case "M01-05": return setUseTerm(q, u);
            case "M01-20": return option(q, u);
            case "M01-23": return tjm(u);
            case "M01-24": return saveUserPic(q, u);
            case "M01-25": return editUserInfo(q, u);
            case "M01-27": return messages(q, u);
            case "M02-30": return orderLock(q, u);
            case "M02-39": return orderDetailForPay(q, u);
            case "M02-35": return computeMon(q, u);
            case "M02-43": return normalPay(q, u);
            case "M02-17": return normalZero(q, u);
            case "M02-04": return cancelUnpaid(q, u);
            case "M02-18": return cancelPaid(q, u);
            case "M02-40": return waitTake(u);
            case "M02-41": return allOrders(u);
            case "M02-42": return waitEva(u);
            case "M02-36": return freeLock(q, u);
            case "M02-38": return reopen(q, u);
            case "M02-21": return orderEvaDetail(q, u);
            case "M02-22": return putEva(q, u);
            case "M02-44": return logistic(q, u);
            case "M02-15": return appeal(q, u);
            case "M02-23": return abuse(q, u);
            case "M02-19": return transferDetail(q, u);
            case "M03-01": return couponList(u);
            case "M03-02": return addCoupon(q, u);
            case "M03-03": return shareCoupon(q, u);
            case "M06-10": return pointDetail(q, u);
            case "M06-11": return goods(q);
            case "M06-12": return exchangeGood(q, u);
            case "M06-14": return exchanges(u);
            case "M08-01": return deleteExchange(q, u);
            case "M08-02": return rank(u);
            case "M08-03": return bindTjm(q, u);
            case "M08-04": return scratch(q, u);
            case "M06-01": return wallet(u);
            case "M06-02": return recharge(q, u);
            case "M06-03": return walletRecords(q, u);
            case "M06-06": return bonus(q, u);
            case "M06-09": return withdraw(q, u);
            case "M03-05": return plusActivation(u);
            case "M03-06": return plusRecharge(u);
            case "M03-07": return plusRecords(q, u);
            case "M03-08": return plusBuy(q, u);
            case "M07-01": return transfer(q, u);
            case "M07-03": return empty(q.getString("resaleid")) ? fail("该菜品暂无转让") : resaleLock(q, u);
            case "M07-05": return resaleDetail(q, u);
            case "M07-06": return resaleCancel(q, u);
            case "M07-04": return resalePay(q, u);
            case "M07-07": return resaleZero(q, u);
            case "M07-02": return resaleRevoke(q, u);
            case "M07-09": return seckillAlarm(q, u, true);
            case "M07-11": return seckillAlarm(q, u, false);
            case "M07-10": return seckillLock(q, u);
            default: return fail("暂不支持的功能：" + f);
        }
    }

    private void upload(HttpExchange ex) throws IOException {
        JSONObject answer;
        synchronized (this) {
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            User u = byToken(query.get("token"));
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (u == null) {
                answer = answer(TIMEOUT, "登录超时，请重新登录");
            } else if (type == null || !type.startsWith("multipart/form-data") || !contains(body, "filename=")) {
                answer = fail("没有上传文件");
            } else {
                String name = (query.containsKey("orderid") ? "eva_" + query.get("orderid") : "head_" + u.id)
                        + "_" + (uploads.size() + 1) + ".png";
                uploads.add(name);
                answer = ok().fluentPut("data", name);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The other versions' register page (ApiUrls.registerUrl, its fields a form in a POST body): phone, password and an optional
     * recommend code (another user's tjm) make a new user; iRet 1 ok, else 0 with msg.
     */
    private void appRegister(HttpExchange ex) throws IOException {
        JSONObject answer;
        synchronized (this) {
            Map<String, String> q = query(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
            String phone = q.getOrDefault("phone", ""), password = q.getOrDefault("password", "");
            String recommend = q.getOrDefault("recommend", "");
            String msg = null;
            if (!phone.matches("1\\d{10}")) {
                msg = "请输入正确的手机号";
            } else if (user(phone) != null) {
                msg = "该手机号已注册";
            } else if (password.length() < 6) {
                msg = "密码至少6位";
            } else if (!recommend.isEmpty() && byTjm(recommend) == null) {
                msg = "推荐码不存在";
            }
            if (msg == null) {
                User u = new User(phone, password);
                u.id = String.valueOf(20000 + nextUser);
                u.accountno = String.format("3502000000%08d", 20000 + nextUser++);
                u.name = "用户" + phone.substring(7);
                u.sex = "0";
                u.birth = "";
                u.tjm = "TJ" + u.id;
                users.add(u);
            }
            answer = new JSONObject().fluentPut("iRet", msg == null ? 1 : 0).fluentPut("msg", msg == null ? "注册成功" : msg);
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The other versions' order pages (ApiUrls, and ApiRequests.submitGiven), GETs with the user's
     * token: orderList lists the user's orders in those versions' terms; cancelOrder cancels an order
     * not paid (as M02-04) or paid and not taken (as M02-18: refunded to the wallet, a resale ended);
     * revokeOrder takes an order off resale; resaleOrder puts a paid order still to take up for resale, each
     * meal at its own price (as M07-01); deleteOrder removes a finished order (taken or cancelled)
     * from the user's lists; giveOrder gives an order still to take to the friend with that phone,
     * whose messages get its pickup code. Each answers iRet 1 or 0 with sDesc, beside retcode (101
     * without a known token) and errmsg.
     */
    private void appOrder(HttpExchange ex) throws IOException {
        JSONObject answer;
        synchronized (this) {
            readAll(ex.getRequestBody());
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            User u = byToken(q.get("token"));
            String page = ex.getRequestURI().getPath().substring("/DI/app/".length());
            answer = u == null ? answer(TIMEOUT, "登录超时，请重新登录") : appOrder(page, q, u);
            answer.put("iRet", answer.getIntValue("retcode") == OK ? 1 : 0);
            answer.put("msg", answer.getString("errmsg"));
            answer.put("sDesc", answer.getString("errmsg"));
        }
        send(ex, 200, "application/json; charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject appOrder(String page, Map<String, String> q, User u) {
        if (page.equals("orderList")) {
            return appOrderList(u);
        }
        JSONObject req = new JSONObject().fluentPut("orderid", q.get("orderid")).fluentPut("reason", "用户撤销");
        Order o = order(req, u);
        if (o == null || o.deleted) {
            return fail("订单不存在");
        }
        switch (page) {
            case "cancelOrder":
                if (!o.givenTo.isEmpty()) {
                    return fail("已赠予好友的订单不能取消");
                }
                if (o.status.equals("0")) {
                    return cancelUnpaid(req, u);
                }
                return cancelPaid(req, u);
            case "revokeOrder":
                if (o.resale == null) {
                    return fail("该订单不在转让中");
                }
                endResale(o);
                return ok();
            case "resaleOrder":
                JSONArray all = new JSONArray();
                for (int i = 0; i < o.lines.size(); i++) {
                    all.add(new JSONObject().fluentPut("detailid", String.valueOf(i)).fluentPut("price", str(o.lines.get(i).price)));
                }
                return transfer(req.fluentPut("detail_list", all.toJSONString()), u);
            case "deleteOrder":
                if (!o.status.equals("3") && !o.status.equals("5")) {
                    return fail("该订单不能删除");
                }
                o.deleted = true;
                return ok();
            default:
                return giveOrder(o, q, u);
        }
    }

    /**
     * The user's orders, newest first, as the other versions list them: status from 0 (on resale),
     * 1 unpaid ... 6 cancelled (the backend's state + 1), scored "1" for a taken order not yet
     * rated, isappeal a number, the dishes of all dates as detail_list; needscore "1" while a taken
     * order waits for a rating.
     */
    private JSONObject appOrderList(User u) {
        JSONArray list = new JSONArray();
        boolean needScore = false;
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user != u || o.deleted) {
                continue;
            }
            boolean toRate = o.status.equals("3") && o.scored.equals("0");
            needScore |= toRate;
            JSONArray dishes = new JSONArray();
            for (Object g : orderLines(o, false)) {
                dishes.addAll(((JSONObject) g).getJSONArray("detail_list"));
            }
            list.add(orderBase(o).fluentPut("status", o.resale != null ? "0" : String.valueOf(Integer.parseInt(o.status) + 1))
                    .fluentPut("scored", toRate ? "1" : "0").fluentPut("isappeal", Integer.parseInt(o.isappeal))
                    .fluentPut("canrevoke", o.status.equals("1") && o.givenTo.isEmpty() ? "1" : "0")
                    .fluentPut("detail_list", dishes));
        }
        return ok().fluentPut("needscore", needScore ? "1" : "0").fluentPut("order_list", list);
    }

    private JSONObject giveOrder(Order o, Map<String, String> q, User u) {
        String phone = q.getOrDefault("phone", "");
        if (!"1".equals(q.get("type"))) {
            return fail("暂不支持的赠送方式");
        }
        if (!o.status.equals("1") || o.resale != null) {
            return fail("该订单不能赠送");
        }
        if (!o.givenTo.isEmpty()) {
            return fail("该订单已赠予好友");
        }
        if (!phone.matches("1\\d{10}")) {
            return fail("请输入正确手机号");
        }
        if (phone.equals(u.phone)) {
            return fail("不能赠送给自己");
        }
        o.givenTo = phone;
        o.giftRemark = q.getOrDefault("remark", "");
        o.history.add(new String[]{now(), "已赠予好友 " + phone});
        User friend = user(phone);
        if (friend != null) {
            friend.messages.add(new JSONObject(true).fluentPut("title", "好友赠餐")
                    .fluentPut("message", u.name + " 赠予您一份餐：" + o.lines.get(0).orderdate + " 于 "
                            + term(o.termid).getString("termname") + " 取餐，取餐码 " + o.takecode + "。" + o.giftRemark)
                    .fluentPut("msgtime", now()));
        }
        return ok();
    }

    private User byTjm(String tjm) {
        for (User u : users) {
            if (tjm.equals(u.tjm)) {
                return u;
            }
        }
        return null;
    }

    /** Pictures the data names (and uploads) are served as a small PNG, the web pages from /pages; anything else is 404. */
    private void file(HttpExchange ex) throws IOException {
        readAll(ex.getRequestBody());
        String path = ex.getRequestURI().getPath();
        byte[] page = page(path);
        if (path.startsWith("/DI/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", PNG);
        } else if (page != null) {
            // the web pages the app opens, with the calls they make to the app's JS bridge
            send(ex, 200, "text/html; charset=utf-8", page);
        } else if (data.getJSONObject("version").getString("url").endsWith(path)) {
            // the newest version's package, as the version check (A09-16) names it
            JSONObject v = data.getJSONObject("version");
            send(ex, 200, "application/vnd.android.package-archive",
                    ("apk " + v.getString("versionname") + " (" + v.getString("versionid") + ")").getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The page at path among the resources under /pages ("/" is /pages/index.html), or null. */
    private static byte[] page(String path) throws IOException {
        if (!path.matches("(/[\\w-]+)*/([\\w-]+\\.html)?")) {
            return null;
        }
        try (InputStream in = BackendServer.class.getResourceAsStream("/pages" + (path.endsWith("/") ? path + "index.html" : path))) {
            return in == null ? null : readAll(in);
        }
    }

    private final List<Map<String, String>> wxOrders = new ArrayList<>();

    /** The unified orders WeChat's merchant service took, in their order. */
    public synchronized List<Map<String, String>> wxOrders() {
        return new ArrayList<>(wxOrders);
    }

    /**
     * WeChat's merchant service, unified order: XML in, XML out. The sign (the params in the order sent,
     * key=value&, then key=the merchant's API key, MD5, upper case), the app and merchant ids and the amount
     * are checked; an order number sent again with another amount is refused (201); else a prepay id.
     */
    private synchronized void wxUnifiedOrder(HttpExchange ex) throws IOException {
        String xml = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        Map<String, String> q = new LinkedHashMap<>();
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("<(\\w+)>([^<]*)</\\1>").matcher(xml);
        while (m.find()) {
            q.put(m.group(1), m.group(2));
        }
        JSONObject merchant = data.getJSONObject("wxMerchant");
        // WeChat's merchant service signs the parameters sorted by key name in ASCII order and
        // leaves out those with empty values. This stub instead signs them in the order they
        // arrive in the XML and keeps empty ones. The two signs agree only when the sender already
        // orders its keys that way and sends no empty value.
        StringBuilder signed = new StringBuilder();
        for (Map.Entry<String, String> e : q.entrySet()) {
            if (!e.getKey().equals("sign")) {
                signed.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        signed.append("key=").append(merchant.getString("key"));
        String error = null;
        if (!merchant.getString("appid").equals(q.get("appid")) || !merchant.getString("mch_id").equals(q.get("mch_id"))) {
            error = "appid和mch_id不匹配";
        } else if (!md5(signed.toString()).toUpperCase(Locale.ROOT).equals(q.get("sign"))) {
            error = "签名错误";
        } else if (empty(q.get("out_trade_no")) || q.get("total_fee") == null || !q.get("total_fee").matches("[1-9][0-9]*")) {
            error = "缺少参数";
        }
        for (Map<String, String> o : wxOrders) {
            if (error == null && o.get("out_trade_no").equals(q.get("out_trade_no")) && !o.get("total_fee").equals(q.get("total_fee"))) {
                error = "201 商户订单号重复";
            }
        }
        // WeChat answers a bad sign, or an app id that does not match the merchant id, with
        // return_code FAIL and the reason in return_msg. This stub always sends return_code
        // SUCCESS and puts those reasons, like its other refusals, in err_code_des under
        // result_code FAIL, with no err_code.
        StringBuilder out = new StringBuilder("<xml><return_code><![CDATA[SUCCESS]]></return_code>");
        if (error == null) {
            wxOrders.add(q);
            // WeChat's answer also carries return_msg, appid, mch_id, nonce_str, trade_type and a
            // sign of its own. This stub sends only the codes and the prepay id, so a client that
            // checks the answer's sign has none to check here.
            out.append("<result_code><![CDATA[SUCCESS]]></result_code><prepay_id><![CDATA[wx")
                    .append(md5(q.get("out_trade_no") + q.get("nonce_str"))).append("]]></prepay_id>");
        } else {
            out.append("<result_code><![CDATA[FAIL]]></result_code><err_code_des><![CDATA[").append(error).append("]]></err_code_des>");
        }
        send(ex, 200, "text/xml; charset=utf-8", out.append("</xml>").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static boolean contains(byte[] body, String text) {
        return new String(body, StandardCharsets.ISO_8859_1).contains(text);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                map.put(i < 0 ? kv : kv.substring(0, i), i < 0 ? "" : urlDecode(kv.substring(i + 1)));
            }
        }
        return map;
    }

    // ---------------------------------------------------------------- keys, sign, DES

    /** CommomParams.getVisitorKey: today's date interleaved with fixed digits. */
    static String visitorKey() {
        return new SimpleDateFormat("87yyyy65MM43dd21", Locale.CHINA).format(new Date());
    }

    /** CommomParams.getUserKey: the accountno, without its first 2 characters when 18 long. */
    static String userKey(User u) {
        String accountno = u == null || u.accountno == null ? "" : u.accountno;
        return accountno.length() == 18 ? accountno.substring(2) : accountno;
    }

    /**
     * The sign SignUtil.MakeSign makes over the body as it was signed (its sign value still 16 zeros):
     * HMAC-SHA256 with the key, the first 8 bytes as 16 lowercase hex characters; zeros for no key.
     */
    static String sign(String body, String key) {
        String signed = body.replaceFirst("\"sign\":\"[^\"]*\"", "\"sign\":\"" + ZERO_SIGN + "\"");
        byte[] keyBytes = key.trim().getBytes();
        if (keyBytes.length == 0) {
            return ZERO_SIGN;
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(keyBytes, "HmacSHA256"));
            byte[] digest = mac.doFinal(signed.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** DesUtil's rule reversed: Base64, DES/ECB/PKCS5Padding, key = first 8 UTF-8 bytes of the key. */
    static String desDecrypt(String cipherText, String key) {
        if (cipherText == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
            return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static JSONObject answer(int retcode, String errmsg) {
        return new JSONObject(true).fluentPut("retcode", retcode).fluentPut("errmsg", errmsg);
    }

    private static JSONObject ok() {
        return answer(OK, "");
    }

    private static JSONObject fail(String errmsg) {
        return answer(FAIL, errmsg);
    }

    private User byToken(String token) {
        if (token == null || token.equals(NO_TOKEN)) {
            return null;
        }
        for (User u : users) {
            if (token.equals(u.token)) {
                return u;
            }
        }
        return null;
    }

    private static BigDecimal money(String s) {
        return s == null || s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s).setScale(2, RoundingMode.HALF_UP);
    }

    private static String str(BigDecimal m) {
        return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(c.getTime());
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    private static String weekday(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (java.text.ParseException e) {
            return "";
        }
    }

    private static String urlDecode(String s) {
        try {
            return s == null ? null : URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static int intOf(String s, int def) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static <T> List<T> page(List<T> all, String pageno) {
        return page(all, pageno, PAGE_SIZE);
    }

    private static <T> List<T> page(List<T> all, String pageno, int size) {
        int p = Math.max(1, intOf(pageno, 1));
        int from = Math.min(all.size(), (p - 1) * size);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private static String totalpage(int size) {
        return String.valueOf(Math.max(1, (size + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    private List<JSONObject> list(String name) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : data.getJSONArray(name)) {
            list.add((JSONObject) o);
        }
        return list;
    }

    private JSONObject find(String name, String key, String value) {
        for (JSONObject o : list(name)) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject term(String termid) {
        return termid == null ? null : find("terms", "termid", termid);
    }

    /** A cell of the terminal's locker (layout: the cells of each column) that no other order waits in. */
    private String cell(String termid) {
        int cells = 0;
        for (String column : term(termid).getString("layout").split(",")) {
            cells += Integer.parseInt(column.trim());
        }
        List<String> taken = new ArrayList<>();
        for (Order o : orders) {
            if (o.termid.equals(termid) && o.status.equals("1")) {
                taken.add(o.cell);
            }
        }
        for (int i = 1; i < cells; i++) {
            if (!taken.contains(String.valueOf(i))) {
                return String.valueOf(i);
            }
        }
        return String.valueOf(cells);
    }

    private JSONObject dish(String tccode) {
        return tccode == null ? null : find("dishes", "tccode", tccode);
    }

    private JSONObject cook(String cfid) {
        return cfid == null ? null : find("cooks", "cfid", cfid);
    }

    private JSONObject coupon(String couponid) {
        return find("coupons", "couponid", couponid);
    }

    private String mealname(String mealtype) {
        JSONObject m = find("mealtypes", "mealtype", mealtype);
        return m == null ? "" : m.getString("mealname");
    }

    private Coupon newCoupon(JSONObject template) {
        return new Coupon(template, day(0), day(template.getIntValue("days")));
    }

    private String picture(String tccode) {
        return "http://" + host + "/DI/img/" + tccode + ".png";
    }

    private int rest(String tccode, String date) {
        Integer n = stock.get(tccode + "|" + date);
        return n == null ? dish(tccode).getIntValue("restcnt") : n;
    }

    private boolean servedOn(JSONObject dish, String date) {
        for (Object d : dish.getJSONArray("days")) {
            if (day((Integer) d).equals(date)) {
                return true;
            }
        }
        return false;
    }

    private Order order(JSONObject q, User u) {
        String orderid = q.getString("orderid");
        for (Order o : orders) {
            if (o.orderid.equals(orderid) && o.user == u) {
                return o;
            }
        }
        return null;
    }

    private static double distance(JSONObject term, String lat, String lng) {
        double la1 = Math.toRadians(Double.parseDouble(lat)), la2 = Math.toRadians(term.getDoubleValue("latitude"));
        double dla = la2 - la1;
        double dlo = Math.toRadians(term.getDoubleValue("longitude") - Double.parseDouble(lng));
        double a = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---------------------------------------------------------------- start path

    private JSONObject startBanner() {
        JSONObject b = data.getJSONObject("startBanner");
        return ok().fluentPut("src_list", new JSONArray().fluentAdd(b));
    }

    private JSONObject homeInfo(JSONObject q, User u) {
        JSONObject home = data.getJSONObject("home");
        String termid = q.getString("termid");
        if (term(termid) == null && u != null) {
            termid = u.termid;
        }
        JSONObject term = term(termid);
        JSONArray foods = new JSONArray();
        JSONArray recommends = new JSONArray();
        for (JSONObject d : list("dishes")) {
            if (servedOn(d, day(0))) {
                foods.add(foodItem(d, day(0), termid));
                if (!empty(d.getString("label"))) {
                    recommends.add(new JSONObject(true).fluentPut("id", d.getString("label"))
                            .fluentPut("picture", picture(d.getString("tccode"))).fluentPut("url", picture(d.getString("tccode")))
                            .fluentPut("tccode", d.getString("tccode")).fluentPut("tcname", d.getString("tcname")));
                }
            }
        }
        return ok().fluentPut("termid", term == null ? "" : termid)
                .fluentPut("termname", term == null ? "" : term.getString("termname"))
                .fluentPut("cityname", data.getJSONObject("city").getString("cityname"))
                .fluentPut("banner_list", home.getJSONArray("banners"))
                .fluentPut("tag_list", home.getJSONArray("tags"))
                .fluentPut("link_list", home.getJSONArray("links"))
                .fluentPut("recommend_list", recommends)
                .fluentPut("topic_list", home.getJSONArray("topics"))
                .fluentPut("spike_list", todaySpikes())
                .fluentPut("spikedate", day(0))
                .fluentPut("food_list", foods)
                .fluentPut("islogin", u == null ? "0" : "1");
    }

    private JSONObject version(JSONObject q) {
        JSONObject v = data.getJSONObject("version");
        boolean newer = intOf(v.getString("versionid"), 0) > intOf(q.getString("app_version"), Integer.MAX_VALUE);
        return ok().fluentPut("versionid", v.getString("versionid")).fluentPut("versionname", v.getString("versionname"))
                .fluentPut("url", v.getString("url")).fluentPut("description", v.getString("description"))
                .fluentPut("isforce", v.getString("isforce")).fluentPut("isupdate", newer ? "1" : "0");
    }

    /** The served cities: the seed's city, then the other cities. */
    private List<JSONObject> cities() {
        List<JSONObject> cities = new ArrayList<>();
        cities.add(data.getJSONObject("city"));
        cities.addAll(list("otherCities"));
        return cities;
    }

    private JSONObject openCity() {
        return ok().fluentPut("list", new JSONArray(new ArrayList<Object>(cities())));
    }

    private JSONObject switchCity(JSONObject q) {
        for (JSONObject c : cities()) {
            if (c.getString("disid").equals(q.getString("newdisid"))) {
                return ok();
            }
        }
        return fail("该城市暂未开通");
    }

    /** The city a term stands in: its disid, or the seed's city when it names none. */
    private String termDisid(JSONObject t) {
        return empty(t.getString("disid")) ? data.getJSONObject("city").getString("disid") : t.getString("disid");
    }

    private JSONObject termItem(JSONObject t, User u, String lat, String lng) {
        String mine = u != null && t.getString("termid").equals(u.termid) ? "1" : "0";
        int rest = 0;
        for (JSONObject d : list("dishes")) {
            if (servedOn(d, day(0))) {
                rest += rest(d.getString("tccode"), day(0));
            }
        }
        // the app reads the distance as a number: without a fix it is 0
        String dist = empty(lat) || empty(lng) ? "0" : String.valueOf(Math.round(distance(t, lat, lng)));
        JSONObject item = new JSONObject(true);
        for (String k : new String[]{"termid", "termname", "boxid", "boxname", "selectterminaladd", "latitude",
                "longitude", "windowid", "windowname"}) {
            item.put(k, t.getString(k));
        }
        return item.fluentPut("distance", dist).fluentPut("ismy", mine).fluentPut("restcnt", String.valueOf(rest))
                .fluentPut("picture", "http://" + host + "/DI/img/" + t.getString("termid") + ".png")
                .fluentPut("boxpic", "http://" + host + "/DI/img/" + t.getString("boxid") + ".png")
                .fluentPut("ispresale", "1").fluentPut("showkill", empty(t.getString("killurl")) ? "0" : "true")
                .fluentPut("killurl", empty(t.getString("killurl")) ? "" : t.getString("killurl")).fluentPut("tip", "").fluentPut("gtitle", "")
                .fluentPut("index", "").fluentPut("remark", "").fluentPut("cfid", "").fluentPut("weekdate", weekday(day(0)))
                .fluentPut("orderdate", day(0)).fluentPut("districtid", termDisid(t));
    }

    private JSONObject terms(List<JSONObject> found, JSONObject q, User u) {
        String lat = q.getString("latitude"), lng = q.getString("longitude");
        List<JSONObject> items = new ArrayList<>();
        String disid = empty(q.getString("disid")) ? data.getJSONObject("city").getString("disid") : q.getString("disid");
        for (JSONObject t : found) {
            if (termDisid(t).equals(disid)) {
                items.add(termItem(t, u, lat, lng));
            }
        }
        if (!empty(lat) && !empty(lng)) {
            double max = intOf(q.getString("distance"), Integer.MAX_VALUE);
            items.removeIf(i -> Double.parseDouble(i.getString("distance")) > max);
            items.sort((a, b) -> Double.compare(Double.parseDouble(a.getString("distance")), Double.parseDouble(b.getString("distance"))));
        }
        items.sort((a, b) -> b.getString("ismy").compareTo(a.getString("ismy")));
        String pageno = empty(q.getString("pageno")) ? "1" : q.getString("pageno");
        return ok().fluentPut("mealtype", empty(q.getString("mealtype")) ? "02" : q.getString("mealtype"))
                .fluentPut("totalsize", String.valueOf(items.size())).fluentPut("pageno", pageno)
                .fluentPut("totalpage", totalpage(items.size())).fluentPut("is_seckill_open", "0")
                .fluentPut("url_seckill_enter", "").fluentPut("tribe_list", page(items, pageno));
    }

    private JSONObject nearTerm(JSONObject q, User u) {
        return terms(list("terms"), q, u);
    }

    private JSONObject searchTerm(JSONObject q, User u) {
        String keyword = urlDecode(q.getString("keyword"));
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : list("terms")) {
            if (!empty(keyword) && (t.getString("termname").contains(keyword) || t.getString("selectterminaladd").contains(keyword))) {
                found.add(t);
            }
        }
        return terms(found, q, u);
    }

    private JSONObject setUseTerm(JSONObject q, User u) {
        for (JSONObject t : list("terms")) {
            if (t.getString("boxid").equals(q.getString("boxid")) || t.getString("termid").equals(q.getString("boxid"))) {
                u.termid = t.getString("termid");
                return ok();
            }
        }
        return fail("取餐机不存在");
    }

    /** The meal types as the other versions' session answer gives them: open, with their pickup window. */
    private JSONArray sessionMeals() {
        JSONArray meals = new JSONArray();
        for (JSONObject m : list("mealtypes")) {
            meals.add(new JSONObject(true).fluentPut("mealtype", m.getString("mealtype")).fluentPut("mealname", m.getString("mealname"))
                    .fluentPut("status", "1").fluentPut("takebegin", m.getString("starttime")).fluentPut("takeend", m.getString("endtime")));
        }
        return meals;
    }

    private JSONObject mealtypes() {
        return ok().fluentPut("mealtype_list", data.getJSONArray("mealtypes"));
    }

    // ---------------------------------------------------------------- food

    private JSONObject foodItem(JSONObject d, String date, String termid) {
        String tccode = d.getString("tccode");
        JSONObject item = new JSONObject(true);
        for (String k : new String[]{"tccode", "tcname", "price", "topprice", "mealtype", "cfid", "zhushi", "zhucai",
                "peicai", "kouwei", "details", "label", "sortid", "sortname"}) {
            item.put(k, d.getString(k));
        }
        int rest = rest(tccode, date);
        JSONObject cook = cook(d.getString("cfid"));
        return item.fluentPut("orderdate", date).fluentPut("termid", termid == null ? "" : termid)
                .fluentPut("restcnt", String.valueOf(rest)).fluentPut("status", rest > 0 ? "1" : "0")
                .fluentPut("picture", picture(tccode)).fluentPut("logo", cook == null ? "" : cook.getString("logo"))
                .fluentPut("cf", cook == null ? "" : cook.getString("cfname")).fluentPut("ordertype", "1")
                .fluentPut("isplus", "0").fluentPut("plusprice", d.getString(empty(d.getString("plusprice")) ? "price" : "plusprice")).fluentPut("tip", "")
                .fluentPut("donetip", rest > 0 ? "" : "已售罄").fluentPut("sortlabel", "").fluentPut("promotionlabel", "")
                .fluentPut("discountlabel", "").fluentPut("pluscoupon", new JSONArray()).fluentPut("plusestimatetext", "")
                .fluentPut("salesfeedback", "").fluentPut("isrecommend", empty(d.getString("label")) ? "0" : "1")
                .fluentPut("info", d.getString("details")).fluentPut("buydate", date).fluentPut("timeflag", "1")
                .fluentPut("isprestart", "0").fluentPut("label4", "").fluentPut("sorttip", "").fluentPut("sortremark", "")
                .fluentPut("countdown", "0").fluentPut("countdowntitle", "").fluentPut("seckillclock", "0")
                .fluentPut("seckillid", "").fluentPut("seckillper", "").fluentPutAll(seckillOf(tccode, date));
    }

    // ---------------------------------------------------------------- spike items (seckills)

    /** The spike of this dish's meal of that date, as the fields of a food item it overrides (none: empty). */
    private JSONObject seckillOf(String tccode, String date) {
        for (JSONObject s : list("seckills")) {
            if (s.getString("tccode").equals(tccode) && day(s.getIntValue("orderday")).equals(date)) {
                long start = startOfDay(s.getIntValue("startday")), now = System.currentTimeMillis();
                String status = now < start ? "2" : now < start + 86400000L ? "1" : "0";
                long countdown = "2".equals(status) ? start - now : "1".equals(status) ? start + 86400000L - now : 0;
                return new JSONObject(true).fluentPut("seckillid", s.getString("seckillid")).fluentPut("status", status)
                        .fluentPut("topprice", dish(tccode).getString("price")).fluentPut("price", s.getString("price"))
                        .fluentPut("plusprice", s.getString("price")).fluentPut("restcnt", s.getString("restcnt"))
                        .fluentPut("countdown", String.valueOf(countdown)).fluentPut("label4", "秒杀")
                        .fluentPut("countdowntitle", "2".equals(status) ? "距开抢" : "1".equals(status) ? "距结束" : "已结束");
            }
        }
        return new JSONObject();
    }

    private static long startOfDay(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** The spikes sold today, for the home page: their dish, prices and state (as A09-82 gives them) in words. */
    private JSONArray todaySpikes() {
        JSONArray list = new JSONArray();
        for (JSONObject s : list("seckills")) {
            if (s.getIntValue("startday") == 0) {
                JSONObject item = seckillOf(s.getString("tccode"), day(s.getIntValue("orderday")));
                list.add(new JSONObject(true).fluentPut("seckillid", s.getString("seckillid"))
                        .fluentPut("tcname", dish(s.getString("tccode")).getString("tcname")).fluentPut("picture", picture(s.getString("tccode")))
                        .fluentPut("price", item.getString("price")).fluentPut("oldprice", item.getString("topprice"))
                        .fluentPut("status", new String[]{"已结束", "抢购中", "即将开始"}[item.getIntValue("status")]));
            }
        }
        return list;
    }

    /** A09-82: the spike's dish for its date; status 3 when this user waits for its start with a reminder. */
    private JSONObject seckillDetail(JSONObject q, User u) {
        JSONObject s = find("seckills", "seckillid", q.getString("seckillid"));
        if (s == null) {
            return fail("秒杀活动不存在");
        }
        JSONObject res = tcDetail(new JSONObject().fluentPut("tccode", s.getString("tccode"))
                .fluentPut("orderdate", day(s.getIntValue("orderday"))).fluentPut("termid", q.getString("termid")));
        if ("2".equals(res.getString("status")) && u != null && s.getJSONArray("alarms").contains(u.phone)) {
            res.put("status", "3");
        }
        return res;
    }

    /** M07-09 sets, M07-11 cancels the user's reminder of a spike not started; a member of no Plus is told of Plus. */
    private JSONObject seckillAlarm(JSONObject q, User u, boolean set) {
        JSONObject s = find("seckills", "seckillid", q.getString("seckillid"));
        if (s == null) {
            return fail("秒杀活动不存在");
        }
        JSONObject item = seckillOf(s.getString("tccode"), day(s.getIntValue("orderday")));
        if (!"2".equals(item.getString("status"))) {
            return fail("秒杀已开始或已结束");
        }
        JSONArray alarms = s.getJSONArray("alarms");
        alarms.remove(u.phone);
        if (!set) {
            return ok();
        }
        alarms.add(u.phone);
        boolean plus = isPlus(u);
        return ok().fluentPut("msg", plus ? "" : "已为您设置开抢提醒。开通 PLUS 会员，秒杀更优惠")
                .fluentPut("btntext", plus ? "" : "开通 PLUS").fluentPut("link", plus ? "" : "LK_PLUS");
    }

    /** M07-10: one of a running spike for this user, locked as an unpaid order at the spike's price. */
    private JSONObject seckillLock(JSONObject q, User u) {
        JSONObject s = find("seckills", "seckillid", q.getString("seckillid"));
        JSONObject term = term(q.getString("boxid"));
        if (s == null) {
            return fail("秒杀活动不存在");
        } else if (term == null) {
            return fail("请先选择取餐机");
        }
        String date = day(s.getIntValue("orderday"));
        JSONObject item = seckillOf(s.getString("tccode"), date);
        if (!"1".equals(item.getString("status"))) {
            return fail("0".equals(item.getString("status")) ? "秒杀已结束" : "秒杀还未开始");
        } else if (s.getIntValue("restcnt") <= 0) {
            return fail("已抢光");
        } else if (s.getJSONArray("buyers").contains(u.phone)) {
            return fail("每人限抢一份");
        }
        Order o = new Order(String.format("%s%04d", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), nextOrder++),
                now(), term.getString("termid"), u);
        o.lines.add(new Line(date, dish(s.getString("tccode")).getString("mealtype"), s.getString("tccode"), 1, money(s.getString("price"))));
        o.price = money(s.getString("price"));
        o.history.add(new String[]{now(), "秒杀下单成功，待支付"});
        orders.add(o);
        s.put("restcnt", s.getIntValue("restcnt") - 1);
        s.getJSONArray("buyers").add(u.phone);
        return ok().fluentPut("orderid", o.orderid).fluentPut("msg", "");
    }

    private JSONObject foodList(JSONObject q) {
        String mealtype = empty(q.getString("mealtype")) ? "02" : q.getString("mealtype");
        String termid = q.getString("termid");
        String cfid = q.getString("cfid");
        JSONArray datelist = new JSONArray();
        String first = null;
        for (int i = 0; i < FOOD_DAYS; i++) {
            String date = day(i);
            int rest = 0;
            for (JSONObject d : list("dishes")) {
                if (d.getString("mealtype").equals(mealtype) && servedOn(d, date)) {
                    rest += rest(d.getString("tccode"), date);
                }
            }
            if (first == null && rest > 0) {
                first = date;
            }
            datelist.add(new JSONObject(true).fluentPut("date", date).fluentPut("weekdate", weekday(date))
                    .fluentPut("rest", "余" + rest + "份").fluentPut("status", rest > 0 ? "1" : "0"));
        }
        String orderdate = empty(q.getString("orderdate")) ? (first == null ? day(0) : first) : q.getString("orderdate");
        Map<String, JSONObject> sorts = new LinkedHashMap<>();
        for (JSONObject d : list("dishes")) {
            if (d.getString("mealtype").equals(mealtype) && servedOn(d, orderdate)
                    && (empty(cfid) || cfid.equals(d.getString("cfid")))) {
                JSONObject sort = sorts.computeIfAbsent(d.getString("sortid"), k -> new JSONObject(true)
                        .fluentPut("sortid", k).fluentPut("sortname", d.getString("sortname")).fluentPut("sortturn", "")
                        .fluentPut("promotionlabel", "").fluentPut("cf", "").fluentPut("cfid", "").fluentPut("sorttip", "")
                        .fluentPut("sortlabel", "").fluentPut("sortremark", "").fluentPut("foodlist", new JSONArray()));
                sort.getJSONArray("foodlist").add(foodItem(d, orderdate, termid));
            }
        }
        JSONObject term = term(termid);
        boolean any = !sorts.isEmpty();
        // the other versions' menu reads the date's dishes as one list, each with its detail pictures
        JSONArray data = new JSONArray();
        for (JSONObject sort : sorts.values()) {
            for (Object f : sort.getJSONArray("foodlist")) {
                data.add(new JSONObject(true).fluentPutAll((JSONObject) f).fluentPut("detail_images",
                        new JSONArray().fluentAdd(((JSONObject) f).getString("picture"))));
            }
        }
        return ok().fluentPut("data", data).fluentPut("orderdate", orderdate).fluentPut("weekdate", weekday(orderdate))
                .fluentPut("datelist", datelist).fluentPut("sortlist", new ArrayList<>(sorts.values()))
                .fluentPut("foodbanner", new JSONArray().fluentAdd(new JSONObject().fluentPut("url",
                        "http://" + host + "/DI/img/food_banner_" + mealtype + ".png")))
                .fluentPut("terminaladd", term == null ? "" : term.getString("selectterminaladd"))
                .fluentPut("orderlimit", "10").fluentPut("liststatus", term == null ? "1" : "0")
                .fluentPut("listtip", term == null ? "请先选择离您最近的取餐柜，再预定餐品" : any ? "" : "当日暂无菜品").fluentPut("labels", "").fluentPut("url_tp_enter", "");
    }

    private JSONObject tcDetail(JSONObject q) {
        JSONObject d = dish(q.getString("tccode"));
        if (d == null) {
            return fail("菜品不存在");
        }
        String date = empty(q.getString("orderdate")) ? day(0) : q.getString("orderdate");
        JSONObject item = foodItem(d, date, q.getString("termid"));
        JSONArray pics = new JSONArray().fluentAdd(new JSONObject().fluentPut("url", picture(d.getString("tccode"))));
        JSONObject res = ok();
        res.putAll(item);
        res.put("piclist", pics);
        // the other versions' detail rows: each picture, then the description
        JSONArray rows = new JSONArray();
        for (Object pic : pics) {
            rows.add(new JSONObject(true).fluentPut("picture", ((JSONObject) pic).getString("url")));
        }
        rows.add(new JSONObject(true).fluentPut("content", d.getString("details")));
        res.put("data", rows);
        res.put("curnum", "0");
        res.put("cfstr", item.getString("cf"));
        res.put("nextstarttime", "");
        return res;
    }

    private JSONObject evaList(JSONObject q) {
        List<JSONObject> all = new ArrayList<>(evaluations.getOrDefault(q.getString("tccode"), Collections.emptyList()));
        Collections.reverse(all);
        return ok().fluentPut("list", page(all, q.getString("pageno"))).fluentPut("totalpage", totalpage(all.size()));
    }

    /**
     * The board of the recommend asked for (its id is the dishes' label, as the home page's recommends give it),
     * sent as foodlist {date: [..]}, the shape NewProActivity.obj2Arr turns into a list.
     */
    private JSONObject newPro(JSONObject q) {
        String recommendid = q.getString("recommendid");
        JSONArray datelist = new JSONArray();
        JSONObject foodlist = new JSONObject(true);
        for (int i = 0; i < FOOD_DAYS; i++) {
            String date = day(i);
            JSONArray foods = new JSONArray();
            for (JSONObject d : list("dishes")) {
                if (!empty(d.getString("label")) && d.getString("label").equals(recommendid) && servedOn(d, date)) {
                    foods.add(foodItem(d, date, q.getString("termid")));
                }
            }
            if (!foods.isEmpty()) {
                datelist.add(new JSONObject(true).fluentPut("date", date).fluentPut("weekdate", weekday(date))
                        .fluentPut("rest", foods.size() + "款"));
                foodlist.put(date, foods);
            }
        }
        return ok().fluentPut("datelist", datelist).fluentPut("foodlist", foodlist);
    }

    private JSONObject selection(JSONObject q) {
        String mealtype = empty(q.getString("mealtype")) ? "02" : q.getString("mealtype");
        JSONArray list = new JSONArray();
        for (JSONObject c : list("cooks")) {
            int sales = 0;
            boolean serves = false;
            for (JSONObject d : list("dishes")) {
                if (d.getString("cfid").equals(c.getString("cfid")) && d.getString("mealtype").equals(mealtype)) {
                    serves = true;
                    sales += d.getIntValue("restcnt") - rest(d.getString("tccode"), day(0));
                }
            }
            if (serves) {
                list.add(new JSONObject(true).fluentPutAll(c).fluentPut("sales", String.valueOf(sales))
                        .fluentPut("feedback", "").fluentPut("cfsalesfeedback", "").fluentPut("recommendturn", ""));
            }
        }
        return ok().fluentPut("cnt", String.valueOf(list.size())).fluentPut("selectionlist", list);
    }

    /** Today's dishes of the merchants (加盟商家), one group a cook, with its name (cf) and id (cfid). */
    private JSONObject thirdFood(JSONObject q) {
        JSONObject list = foodList(new JSONObject().fluentPut("mealtype", q.getString("mealtype"))
                .fluentPut("termid", q.getString("termid")).fluentPut("orderdate", day(0)));
        Map<String, JSONObject> byCook = new LinkedHashMap<>();
        for (Object s : list.getJSONArray("sortlist")) {
            for (Object f : ((JSONObject) s).getJSONArray("foodlist")) {
                JSONObject food = (JSONObject) f;
                byCook.computeIfAbsent(food.getString("cfid"), k -> new JSONObject(true).fluentPutAll((JSONObject) s)
                        .fluentPut("sortid", k).fluentPut("sortname", food.getString("cf")).fluentPut("cf", food.getString("cf"))
                        .fluentPut("cfid", k).fluentPut("foodlist", new JSONArray())).getJSONArray("foodlist").add(food);
            }
        }
        return ok().fluentPut("orderdate", day(0)).fluentPut("weekdate", weekday(day(0))).fluentPut("lb_today", "今日")
                .fluentPut("lb_resale", "转让").fluentPut("sortlist", new ArrayList<>(byCook.values()));
    }

    /** Resold meals on sale at the term (the seeded "resales" and those users put up; status 0 on sale), all on page 1. */
    private JSONObject resaleFood(JSONObject q) {
        JSONArray list = new JSONArray();
        for (JSONObject r : list("resales")) {
            if ("1".equals(q.getString("pageno")) && r.getString("status").equals("0") && r.getString("termid").equals(q.getString("termid"))) {
                JSONObject d = dish(r.getString("tccode"));
                list.add(new JSONObject(true).fluentPut("resaleid", r.getString("resaleid")).fluentPut("picture", picture(d.getString("tccode")))
                        .fluentPut("saleprice", r.getString("saleprice")).fluentPut("oldprice", d.getString("price"))
                        .fluentPut("tcname", d.getString("tcname")).fluentPut("remark", r.getString("remark")).fluentPut("orderdate", r.getString("orderdate"))
                        .fluentPut("saletime", day(0)).fluentPut("termname", term(r.getString("termid")).getString("termname"))
                        .fluentPut("salername", r.getString("salername")));
            }
        }
        return ok().fluentPut("totalsize", String.valueOf(list.size())).fluentPut("resale_list", list);
    }

    /** A resale locked for this user: on sale (0) or already locked by the same buyer (1). */
    private JSONObject resaleOf(JSONObject q, User u) {
        JSONObject r = find("resales", "resaleid", q.getString("resaleid"));
        boolean mine = r != null && r.getString("status").equals("1") && u.phone.equals(r.getString("buyer"));
        return r != null && (mine || r.getString("status").equals("0")) ? r : null;
    }

    private JSONObject resaleLock(JSONObject q, User u) {
        JSONObject r = resaleOf(q, u);
        if (r == null) {
            return fail("该转让单已被抢购或已下架");
        }
        r.put("status", "1");
        r.put("buyer", u.phone);
        r.putIfAbsent("lockedAt", System.currentTimeMillis());
        return ok().fluentPut("resaleid", r.getString("resaleid")).fluentPut("termid", r.getString("termid"))
                .fluentPut("mealtype", dish(r.getString("tccode")).getString("mealtype"));
    }

    private JSONObject resaleDetail(JSONObject q, User u) {
        JSONObject r = resaleOf(q, u);
        if (r == null || r.getString("status").equals("0")) {
            return fail("转让单不存在");
        }
        JSONObject d = dish(r.getString("tccode"));
        return ok().fluentPut("resaleid", r.getString("resaleid")).fluentPut("termname", term(r.getString("termid")).getString("termname"))
                .fluentPut("picture", picture(d.getString("tccode"))).fluentPut("salername", r.getString("salername"))
                .fluentPut("tcname", d.getString("tcname")).fluentPut("v5tcname", d.getString("tcname"))
                .fluentPut("saleprice", r.getString("saleprice")).fluentPut("orderdate", r.getString("orderdate")).fluentPut("balance", str(u.balance))
                .fluentPut("warn", "转让餐品售出后不退不换").fluentPut("countdown", String.valueOf(Math.max(0, r.getLongValue("lockedAt") + 15 * 60 * 1000L - System.currentTimeMillis()))).fluentPut("endtip", "剩余支付时间")
                .fluentPut("isalipay", "true").fluentPut("iswxpay", "true").fluentPut("iscmbpay", "true").fluentPut("remark", "");
    }

    /** M07-04: what is left to pay by a channel for a resale locked by this buyer, after the wallet when used. */
    private JSONObject resalePay(JSONObject q, User u) {
        JSONObject r = resaleOf(q, u);
        if (r == null || r.getString("status").equals("0")) {
            return fail("转让单不存在");
        }
        BigDecimal price = money(r.getString("saleprice"));
        boolean wallet = "1".equals(q.getString("usepkg"));
        BigDecimal cash = wallet ? price.subtract(u.balance.min(price)) : price;
        String notify = "http://" + host + "/DI/pay/notify?resaleid=" + r.getString("resaleid");
        return ok().fluentPut("resaleid", r.getString("resaleid")).fluentPut("price", str(cash)).fluentPut("usepkg", wallet ? "1" : "0")
                .fluentPut("wx_resale_url", notify).fluentPut("ali_resale_url", notify).fluentPut("cmb_resale_url", notify);
    }

    /** M07-07: the buyer pays a locked resale from the balance; the meal becomes his order to take. */
    private JSONObject resaleZero(JSONObject q, User u) {
        JSONObject r = resaleOf(q, u);
        if (r == null || r.getString("status").equals("0")) {
            return fail("转让单不存在");
        }
        BigDecimal price = money(r.getString("saleprice"));
        if (u.balance.compareTo(price) < 0) {
            return fail("余额不足，还需支付 " + str(price.subtract(u.balance)) + " 元");
        }
        JSONObject d = dish(r.getString("tccode"));
        Order o = new Order(String.format("%s%04d", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), nextOrder++),
                now(), r.getString("termid"), u);
        o.lines.add(new Line(r.getString("orderdate"), d.getString("mealtype"), d.getString("tccode"), 1, price));
        o.price = price;
        o.paidWallet = price;
        o.status = "1";
        o.takecode = String.format("%06d", random.nextInt(1000000));
        o.cell = cell(o.termid);
        o.history.add(new String[]{now(), "转让餐品购买成功，待取餐"});
        orders.add(o);
        u.balance = u.balance.subtract(price);
        u.walletRecords.add(record("转让餐品支付", price.negate(), u.balance, o.orderid));
        r.put("status", "2");
        for (Order sold : orders) {
            if (sold.orderid.equals(r.getString("orderid"))) {
                resold(sold, price);
            }
        }
        return ok().fluentPut("orderid", o.orderid).fluentPut("price", "0.00");
    }

    /**
     * A meal of a user's order sold on the street: the price goes to the seller's wallet; once none of its
     * meals is left on sale the order is off resale, and resold (7) when all its meals were sold.
     */
    private void resold(Order o, BigDecimal price) {
        o.user.balance = o.user.balance.add(price);
        o.user.walletRecords.add(record("转让餐品收入", price, o.user.balance, o.orderid));
        o.history.add(new String[]{now(), "转让餐品已售出"});
        int open = 0, sold = 0;
        for (JSONObject r : list("resales")) {
            if (o.orderid.equals(r.getString("orderid"))) {
                open += r.getString("status").matches("[01]") ? 1 : 0;
                sold += r.getString("status").equals("2") ? 1 : 0;
            }
        }
        if (open == 0) {
            o.resale = null;
            o.status = sold == count(o) ? "7" : o.status;
        }
    }

    /** The buyer lets a locked resale go: it is on sale again, and its 15 minutes to pay start anew at the next lock. */
    private JSONObject resaleCancel(JSONObject q, User u) {
        JSONObject r = resaleOf(q, u);
        if (r == null || r.getString("status").equals("0")) {
            return fail("转让单不存在");
        }
        r.put("status", "0");
        r.remove("buyer");
        r.remove("lockedAt");
        return ok();
    }

    private JSONObject homeModel() {
        return ok().fluentPutAll(data.getJSONObject("homeModel")).fluentPut("couponshowname", "")
                .fluentPut("couponstarttime", day(0)).fluentPut("couponendtime", day(7));
    }

    /** A term's QR code opens that term's web page, telling how many of the user's orders wait there. */
    private JSONObject scan(JSONObject q, User u) {
        String scan = q.getString("scan");
        for (JSONObject t : list("terms")) {
            if (t.getString("qrcode").equals(scan)) {
                int waiting = 0;
                for (Order o : orders) {
                    if (o.user == u && o.status.equals("1") && o.termid.equals(t.getString("termid"))) {
                        waiting++;
                    }
                }
                return ok().fluentPut("type", "1")
                        .fluentPut("scan_page", "http://" + host + "/DI/app/index.html#/term/" + t.getString("termid"))
                        .fluentPut("tip", t.getString("termname") + (u == null ? "" : "：待取订单 " + waiting + " 个"));
            }
        }
        return fail("无法识别的二维码");
    }

    // ---------------------------------------------------------------- login and account

    private JSONObject smsSend(JSONObject q) {
        String phone = q.getString("phone");
        String type = q.getString("randomtype");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return fail("手机号格式不正确");
        }
        User u = user(phone);
        if ("2".equals(type) && u == null) {
            return fail("该手机号未注册");
        }
        if ("3".equals(type) && u != null) {
            return fail("该手机号已被使用");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone + "|" + type, code);
        return ok().fluentPut("msg", "验证码已发送");
    }

    private JSONObject smsCheck(String phone, String code, String type, boolean consume) {
        String key = phone + "|" + type;
        if (code == null || !code.equals(smsCodes.get(key))) {
            return fail("验证码错误");
        }
        if (consume) {
            smsCodes.remove(key);
        }
        return ok();
    }

    private JSONObject login(User u, String termid) {
        u.token = String.format("%032x", new java.math.BigInteger(128, random));
        if (term(termid) != null) {
            u.termid = termid;
        }
        return userModel(u);
    }

    private JSONObject loginByPsw(JSONObject q) {
        String id = q.getString("id");
        User u = null;
        for (User each : users) {
            if (each.phone.equals(id) || each.accountno.equals(id)) {
                u = each;
            }
        }
        String password = desDecrypt(q.getString("password"), visitorKey());
        if (u == null || password == null || !password.equals(u.password)) {
            return fail("账号或密码错误");
        }
        return login(u, q.getString("termid"));
    }

    private JSONObject loginBySms(JSONObject q) {
        String phone = q.getString("phone");
        // a new phone may also sign up with a code sent for registering (type 1)
        String type = user(phone) == null && smsCodes.containsKey(phone + "|1") ? "1" : "5";
        JSONObject check = smsCheck(phone, q.getString("random"), type, true);
        if (check.getIntValue("retcode") != OK) {
            return check;
        }
        User u = user(phone);
        if (u == null) {
            u = new User(phone, "");
            u.id = String.valueOf(20000 + nextUser);
            u.accountno = String.format("3502000000%08d", 20000 + nextUser++);
            u.name = "用户" + phone.substring(7);
            u.sex = "0";
            u.birth = "";
            u.tjm = "TJ" + u.id;
            users.add(u);
        }
        return login(u, q.getString("termid"));
    }

    private JSONObject forgetPsw(JSONObject q) {
        String phone = q.getString("phone");
        User u = user(phone);
        if (u == null) {
            return fail("该手机号未注册");
        }
        JSONObject check = smsCheck(phone, q.getString("random"), q.getString("randomtype"), true);
        if (check.getIntValue("retcode") != OK) {
            return check;
        }
        String password = desDecrypt(q.getString("password"), visitorKey());
        if (empty(password) || password.length() < 6) {
            return fail("密码至少 6 位");
        }
        u.password = password;
        u.token = null;
        return ok();
    }

    private JSONObject userModel(User u) {
        int cnt = 0;
        for (Coupon c : u.coupons) {
            if (c.status.equals("0") && c.endtime.compareTo(day(0)) >= 0) {
                cnt++;
            }
        }
        JSONObject term = term(u.termid);
        return ok().fluentPut("token", u.token).fluentPut("id", u.id).fluentPut("accountno", u.accountno)
                .fluentPut("accounttype", "0").fluentPut("phone", u.phone).fluentPut("name", u.name)
                .fluentPut("sex", u.sex).fluentPut("birth", u.birth).fluentPut("headpicture", u.headpicture)
                .fluentPut("balance", str(u.balance)).fluentPut("bonus", str(u.bonus))
                .fluentPut("points", String.valueOf(u.points)).fluentPut("couponnum", String.valueOf(cnt))
                .fluentPut("selecttermid", term == null ? "" : u.termid)
                .fluentPut("selecttermname", term == null ? "" : term.getString("termname"))
                .fluentPut("tjm", u.tjm).fluentPut("tjr", u.tjr).fluentPut("tjzt", empty(u.tjr) ? "0" : "1").fluentPut("status", "1")
                .fluentPut("levelid", "1").fluentPut("levelname", "普通会员").fluentPut("levelpic", "http://" + host + "/DI/img/level1.png")
                .fluentPut("isplus", isPlus(u) ? "1" : "0").fluentPut("endtime", plusEndText(u)).fluentPut("ispaypass", empty(u.password) ? "0" : "1")
                .fluentPut("complete", empty(u.headpicture) ? "0" : "1").fluentPut("logontime", now())
                .fluentPut("acceptmsg", "1").fluentPut("acceptgive", "1").fluentPut("istest", "0")
                .fluentPut("inviteurl", "").fluentPut("memberurl", "http://" + host + "/DI/app/member/member.html").fluentPut("acturl", "").fluentPut("isactopen", "0")
                .fluentPut("grow", "0").fluentPut("nextvalue", "100").fluentPut("nextlevel", "银卡会员")
                .fluentPut("needscore", "0").fluentPut("versionno", "")
                .fluentPut("plusrechargeinfo", isPlus(u) ? "" : "开通 <b>PLUS</b> 会员，订餐享会员价");
    }

    private JSONObject changePsw(JSONObject q, User u) {
        String old = desDecrypt(q.getString("password"), userKey(u));
        String neu = desDecrypt(q.getString("npassword"), userKey(u));
        // a user without a password (signed up by SMS code) sets the first one against the app's fixed "000000"
        if (old == null || !old.equals(empty(u.password) ? "000000" : u.password)) {
            return fail("原密码错误");
        }
        if (neu == null || neu.length() < 6) {
            return fail("密码至少 6 位");
        }
        u.password = neu;
        return ok();
    }

    private JSONObject checkPsw(String encrypted, User u) {
        String password = desDecrypt(encrypted, userKey(u));
        return password != null && password.equals(u.password) ? ok() : fail("密码错误");
    }

    private JSONObject changePhone(JSONObject q, User u) {
        String phone = q.getString("phone");
        if (user(phone) != null) {
            return fail("该手机号已被使用");
        }
        JSONObject check = smsCheck(phone, q.getString("random"), q.getString("randomtype"), true);
        if (check.getIntValue("retcode") == OK) {
            u.phone = phone;
        }
        return check;
    }

    private JSONObject option(JSONObject q, User u) {
        if (empty(q.getString("content"))) {
            return fail("请填写反馈内容");
        }
        feedback.add(new JSONObject().fluentPut("phone", u.phone).fluentPut("opntype", q.getString("opntype"))
                .fluentPut("content", urlDecode(q.getString("content"))));
        return ok();
    }

    private JSONObject tjm(User u) {
        return ok().fluentPut("tjm", u.tjm).fluentPut("tjr", u.tjr).fluentPut("tjzt", empty(u.tjr) ? "0" : "1")
                .fluentPut("title", "邀请好友订餐").fluentPut("content", "好友用邀请码 " + u.tjm + " 注册，双方各得优惠券")
                // the page's address alone: the app appends ?tjm= and the code
                .fluentPut("url", "http://" + host + "/DI/wx3/redirectV3.html");
    }

    private JSONObject saveUserPic(JSONObject q, User u) {
        String picname = q.getString("picname");
        if (!uploads.contains(picname)) {
            return fail("图片不存在");
        }
        u.headpicture = "http://" + host + "/DI/img/" + picname;
        return ok().fluentPut("headpicture", u.headpicture).fluentPut("complete", "1");
    }

    private JSONObject editUserInfo(JSONObject q, User u) {
        String value = q.getString("value");
        switch (String.valueOf(q.getString("type"))) {
            case "1":
                u.name = urlDecode(value);
                return empty(u.name) ? fail("昵称不能为空") : ok();
            case "2":
                u.sex = value;
                return ok();
            case "3":
                u.birth = value;
                return ok();
            default:
                return fail("未知的修改类型");
        }
    }

    private JSONObject messages(JSONObject q, User u) {
        List<JSONObject> all = new ArrayList<>(u.messages);
        Collections.reverse(all);
        for (JSONObject m : list("messages")) {
            all.add(new JSONObject(true).fluentPut("title", m.getString("title")).fluentPut("message", m.getString("message"))
                    .fluentPut("msgtime", day(-m.getIntValue("day"))));
        }
        return ok().fluentPut("totalsize", String.valueOf(all.size())).fluentPut("msg_list", page(all, q.getString("pageno")));
    }

    // ---------------------------------------------------------------- orders

    private JSONObject orderLock(JSONObject q, User u) {
        JSONObject term = term(q.getString("termid"));
        if (term == null) {
            return fail("请先选择取餐机");
        }
        JSONArray list = JSON.parseArray(q.getString("order_list"));
        if (list == null || list.isEmpty()) {
            return fail("购物车是空的");
        }
        Order o = new Order(String.format("%s%04d", new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date()), nextOrder++),
                now(), term.getString("termid"), u);
        Map<String, Integer> wanted = new LinkedHashMap<>();
        for (Object e : list) {
            JSONObject group = (JSONObject) e;
            String date = group.getString("orderdate");
            for (Object f : group.getJSONArray("food_list")) {
                JSONObject food = (JSONObject) f;
                JSONObject d = dish(food.getString("tccode"));
                int cnt = food.getIntValue("cnt");
                if (d == null || !servedOn(d, date) || cnt <= 0) {
                    return fail("菜品已下架，请刷新后重试");
                }
                String key = d.getString("tccode") + "|" + date;
                wanted.merge(key, cnt, Integer::sum);
                if (wanted.get(key) > rest(d.getString("tccode"), date)) {
                    return fail(d.getString("tcname") + " 库存不足");
                }
                o.lines.add(new Line(date, d.getString("mealtype"), d.getString("tccode"), cnt, money(d.getString("price"))));
                o.price = o.price.add(money(d.getString("price")).multiply(BigDecimal.valueOf(cnt)));
            }
        }
        if (o.lines.isEmpty()) {
            return fail("购物车是空的");
        }
        if (!empty(q.getString("price")) && money(q.getString("price")).compareTo(o.price) != 0) {
            return fail("价格已变动，请刷新后重试");
        }
        for (Map.Entry<String, Integer> e : wanted.entrySet()) {
            String[] k = e.getKey().split("\\|");
            stock.put(e.getKey(), rest(k[0], k[1]) - e.getValue());
        }
        JSONObject last = term(u.termid);
        String lastbox = last != null && !u.termid.equals(o.termid) ? last.getString("boxname") : "";
        u.termid = o.termid;
        o.history.add(new String[]{now(), "下单成功，待支付"});
        orders.add(o);
        return ok().fluentPut("orderid", o.orderid).fluentPut("price", str(o.price))
                .fluentPut("currentboxname", term.getString("boxname")).fluentPut("lastboxname", lastbox);
    }

    private int count(Order o) {
        int n = 0;
        for (Line l : o.lines) {
            n += l.cnt;
        }
        return n;
    }

    /** order_list grouped by date, each with detail_list (OrderTcListBean), or with cf_list when byCook. */
    private JSONArray orderLines(Order o, boolean byCook) {
        Map<String, JSONArray> byDate = new TreeMap<>();
        for (Line l : o.lines) {
            JSONObject d = dish(l.tccode);
            JSONObject cook = cook(d.getString("cfid"));
            JSONObject detail = new JSONObject(true).fluentPut("tccode", l.tccode).fluentPut("tcname", d.getString("tcname"))
                    .fluentPut("cnt", l.cnt).fluentPut("price", str(l.price)).fluentPut("mealtype", l.mealtype)
                    .fluentPut("picture", picture(l.tccode)).fluentPut("cfname", cook.getString("cfname"))
                    .fluentPut("logo", cook.getString("logo"));
            byDate.computeIfAbsent(l.orderdate, k -> new JSONArray()).add(detail);
        }
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byDate.entrySet()) {
            JSONObject group = new JSONObject(true).fluentPut("orderdate", e.getKey());
            group.put(byCook ? "cf_list" : "detail_list", byCook ? cfList(e.getValue()) : e.getValue());
            out.add(group);
        }
        return out;
    }

    private static JSONArray cfList(JSONArray details) {
        Map<String, JSONObject> cooks = new LinkedHashMap<>();
        for (Object o : details) {
            JSONObject d = (JSONObject) o;
            cooks.computeIfAbsent(d.getString("cfname"), k -> new JSONObject(true).fluentPut("cfname", k)
                    .fluentPut("logo", d.getString("logo")).fluentPut("detail_list", new JSONArray()))
                    .getJSONArray("detail_list").add(d);
        }
        return new JSONArray(new ArrayList<>(cooks.values()));
    }

    private JSONObject orderBase(Order o) {
        JSONObject term = term(o.termid);
        String first = o.lines.get(0).orderdate;
        return new JSONObject(true).fluentPut("orderid", o.orderid).fluentPut("orderdate", first)
                .fluentPut("mealtype", o.lines.get(0).mealtype).fluentPut("status", o.resale != null ? "0" : o.status)
                .fluentPut("termname", term.getString("termname")).fluentPut("remark", term.getString("termname"))
                .fluentPut("price", str(o.price)).fluentPut("cnt", String.valueOf(count(o)))
                .fluentPut("ordertime", o.ordertime).fluentPut("qrcode", o.status.equals("1") ? o.takecode : "")
                .fluentPut("takecode", o.takecode).fluentPut("canrevoke", o.status.equals("1") ? "1" : "0")
                .fluentPut("isrevoke", o.status.equals("5") ? "1" : "0").fluentPut("isappeal", o.isappeal)
                .fluentPut("canresale", o.status.equals("1") && o.resale == null ? "1" : "0")
                .fluentPut("isresale", o.resale != null ? "1" : "0").fluentPut("beshare", "0").fluentPut("isshare", o.givenTo.isEmpty() ? "0" : "1")
                .fluentPut("isseckill", "0").fluentPut("balance", str(o.user.balance)).fluentPut("pkgpay", str(o.paidWallet))
                .fluentPut("subpay", str(o.paidCoupon)).fluentPut("cells", o.cell)
                .fluentPut("reopen", o.status.equals("3") ? "1" : "0").fluentPut("scored", o.scored)
                .fluentPut("windowid", term.getString("windowid")).fluentPut("taketimes", "")
                .fluentPut("showlayout", "1").fluentPut("layout", term.getString("layout")).fluentPut("islcstatusinfo", "1")
                .fluentPut("lcstatusinfo", o.history.get(o.history.size() - 1)[1]);
    }

    private List<Coupon> usable(User u, Order o) {
        List<Coupon> list = new ArrayList<>();
        for (Coupon c : u.coupons) {
            if (c.status.equals("0") && c.endtime.compareTo(day(0)) >= 0
                    && o.price.compareTo(money(c.template.getString("lowest"))) >= 0) {
                list.add(c);
            }
        }
        return list;
    }

    private JSONObject couponItem(Coupon c) {
        JSONObject t = c.template;
        boolean expired = c.endtime.compareTo(day(0)) < 0;
        return new JSONObject(true).fluentPut("couponid", t.getString("couponid")).fluentPut("cpname", t.getString("cpname"))
                .fluentPut("coupon", t.getString("coupon")).fluentPut("lowest", t.getString("lowest"))
                .fluentPut("lowesttip", "满" + t.getString("lowest") + "元可用").fluentPut("cptype", t.getString("cptype"))
                .fluentPut("mealtype", t.getString("mealtype")).fluentPut("mealtname", mealname(t.getString("mealtype")))
                .fluentPut("remark", t.getString("remark")).fluentPut("starttime", c.starttime).fluentPut("endtime", c.endtime)
                .fluentPut("gettime", c.starttime).fluentPut("status", expired && c.status.equals("0") ? "2" : c.status)
                .fluentPut("condition", "").fluentPut("picture", "").fluentPut("isgive", "0").fluentPut("cityname",
                        data.getJSONObject("city").getString("cityname")).fluentPut("coefficient", "").fluentPut("coeff", t.getString("coupon") + "元").fluentPut("why", "")
                .fluentPut("tccodestr", "").fluentPut("cfid", "").fluentPut("cfname", "").fluentPut("check", false);
    }

    private Coupon findCoupon(User u, Order o, String couponid) {
        if (empty(couponid)) {
            return null;
        }
        for (Coupon c : usable(u, o)) {
            if (c.getCouponid().equals(couponid)) {
                return c;
            }
        }
        return null;
    }

    /** {to pay, coupon, wallet, cash} of an order for a coupon and the wallet choice. */
    private BigDecimal[] split(Order o, Coupon c, boolean wallet) {
        return split(o, c, wallet, false, false);
    }

    /**
     * The price's parts: [due, coupon, from the wallet, cash, by points, by bonus, Plus saving]. A Plus
     * member's saving first, then the coupon, then points (100 to a yuan, whole yuan), then the bonus, then the wallet.
     */
    private BigDecimal[] split(Order o, Coupon c, boolean wallet, boolean point, boolean bonus) {
        BigDecimal plus = isPlus(o.user) ? plusSaving(o) : BigDecimal.ZERO;
        BigDecimal coupon = c == null ? BigDecimal.ZERO : money(c.template.getString("coupon")).min(o.price.subtract(plus));
        BigDecimal due = o.price.subtract(plus).subtract(coupon);
        BigDecimal byPoints = point ? BigDecimal.valueOf(o.user.points / POINTS_PER_YUAN).min(due.setScale(0, RoundingMode.DOWN)).setScale(2) : BigDecimal.ZERO;
        due = due.subtract(byPoints);
        BigDecimal byBonus = bonus ? o.user.bonus.min(due) : BigDecimal.ZERO;
        due = due.subtract(byBonus);
        BigDecimal fromWallet = wallet ? o.user.balance.min(due) : BigDecimal.ZERO;
        return new BigDecimal[]{due, coupon, fromWallet, due.subtract(fromWallet), byPoints, byBonus, plus};
    }

    /** What the Plus price saves on an order: each dish's price less its Plus price, where the dish has one. */
    private BigDecimal plusSaving(Order o) {
        BigDecimal saving = BigDecimal.ZERO;
        for (Line l : o.lines) {
            JSONObject d = dish(l.tccode);
            if (d != null && !empty(d.getString("plusprice"))) {
                BigDecimal each = l.price.subtract(money(d.getString("plusprice"))).max(BigDecimal.ZERO);
                saving = saving.add(each.multiply(BigDecimal.valueOf(l.cnt)));
            }
        }
        return saving;
    }

    private static final int POINTS_PER_YUAN = 100;

    private JSONObject orderDetailForPay(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null) {
            return fail("订单不存在");
        }
        if (!o.status.equals("0")) {
            return fail("订单已支付或已取消");
        }
        // at settlement a coupon's status tells whether this order can use it: 1 yes, 0 no (why)
        JSONArray coupons = new JSONArray();
        List<Coupon> usable = usable(u, o);
        for (Coupon c : u.coupons) {
            if (c.status.equals("0") && c.endtime.compareTo(day(0)) >= 0) {
                boolean can = usable.contains(c);
                coupons.add(couponItem(c).fluentPut("status", can ? "1" : "0")
                        .fluentPut("why", can ? "" : "订单满" + c.template.getString("lowest") + "元可用"));
            }
        }
        BigDecimal plus = plusSaving(o);
        return ok().fluentPutAll(orderBase(o)).fluentPut("order_list", orderLines(o, false))
                .fluentPut("coupon_list", coupons).fluentPut("cancoupon", "1").fluentPut("canwallet", "1")
                .fluentPut("canpoint", u.points >= POINTS_PER_YUAN ? "1" : "0").fluentPut("canbonus", u.bonus.signum() > 0 ? "1" : "0")
                .fluentPut("point", String.valueOf(u.points))
                .fluentPut("bonus", str(u.bonus)).fluentPut("balance", str(u.balance))
                .fluentPut("price", str(isPlus(u) ? o.price.subtract(plus) : o.price)).fluentPut("coupon_total", str(isPlus(u) ? plus : BigDecimal.ZERO))
                .fluentPut("isalipay", "true").fluentPut("iswxpay", "true").fluentPut("iscmbpay", "true").fluentPut("isunionpay", "true")
                .fluentPut("wallet_tip", "").fluentPut("union_tip", "").fluentPut("cmbpay_tip", "").fluentPut("paytip", "")
                .fluentPut("countdown", String.valueOf(payLeft(o))).fluentPut("timetip", "请在 15 分钟内完成支付").fluentPut("endtip", "剩余支付时间")
                .fluentPut("subside_detail", "").fluentPut("packfee", "0.00").fluentPut("ispackfee", "0")
                .fluentPut("showpackfee", "0").fluentPut("packfee_title", "").fluentPut("totalpackfee", "0.00")
                .fluentPut("sendfee", "0.00").fluentPut("issendfee", "0").fluentPut("showsendfee", "0")
                .fluentPut("sendfee_title", "").fluentPut("isseckill", "0")
                .fluentPut("noplustext", isPlus(u) || plus.signum() == 0 ? "" : "开通 PLUS 会员，本单可省￥" + str(plus))
                .fluentPut("paypic", "").fluentPut("discountinfo", new JSONArray());
    }

    /** Milliseconds left to pay an order: 15 minutes from the time it was made. */
    private static long payLeft(Order o) {
        try {
            long made = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(o.ordertime).getTime();
            return Math.max(0, made + 15 * 60 * 1000L - System.currentTimeMillis());
        } catch (java.text.ParseException e) {
            return 0;
        }
    }

    private JSONObject computeMon(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null) {
            return fail("订单不存在");
        }
        Coupon c = findCoupon(u, o, q.getString("couponid"));
        if (!empty(q.getString("couponid")) && c == null) {
            return fail("该优惠券不可用");
        }
        BigDecimal[] s = split(o, c, false, "1".equals(q.getString("usepoint")), "1".equals(q.getString("usebonus")));
        return ok().fluentPut("old_price", str(o.price)).fluentPut("coupon", str(s[1])).fluentPut("coupon_total", str(o.price.subtract(s[0])))
                .fluentPut("price", str(s[0])).fluentPut("isplus", s[6].signum() > 0 ? "1" : "0").fluentPut("ptpay", "0.00");
    }

    private JSONObject normalPay(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("0")) {
            return fail(o == null ? "订单不存在" : "订单已支付或已取消");
        }
        Coupon c = findCoupon(u, o, q.getString("couponid"));
        if (!empty(q.getString("couponid")) && c == null) {
            return fail("该优惠券不可用");
        }
        boolean wallet = "1".equals(q.getString("usepkg"));
        o.planPoint = "1".equals(q.getString("usepoint"));
        o.planBonus = "1".equals(q.getString("usebonus"));
        BigDecimal[] s = split(o, c, wallet, o.planPoint, o.planBonus);
        if (s[3].signum() > 0 && empty(q.getString("zfsd"))) {
            return fail("余额不足，请选择支付方式");
        }
        o.planCoupon = c == null ? "" : c.getCouponid();
        o.planUsepkg = wallet ? "1" : "0";
        JSONObject detail = new JSONObject(true).fluentPut("应付", str(o.price)).fluentPut("钱包", str(s[2]))
                .fluentPut("现付", str(s[3]));
        if (o.price.compareTo(s[0]) > 0) {
            detail.put("优惠", str(o.price.subtract(s[0])));
        }
        String notify = "http://" + host + "/DI/pay/notify?orderid=" + o.orderid;
        // UnionPay's transaction number, and the fields its web page posts to the gateway (amount in fen, back to the
        // app's success address)
        String tn = o.orderid + String.format("%06d", random.nextInt(1000000));
        String unionpay = new JSONObject(true).fluentPut("orderId", o.orderid).fluentPut("txnAmt", s[3].movePointRight(2).toBigInteger().toString())
                .fluentPut("txnTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date()))
                .fluentPut("frontUrl", "http://unionpaysuccess/").fluentPut("backUrl", notify).toJSONString();
        return ok().fluentPut("orderid", o.orderid).fluentPut("price", str(s[3])).fluentPut("isplus", s[6].signum() > 0 ? "1" : "0")
                .fluentPut("subside_detail", new JSONArray().fluentAdd(detail))
                .fluentPut("subside_picture", "").fluentPut("body", "订单支付").fluentPut("attach", o.orderid)
                .fluentPut("wx_url", notify).fluentPut("ali_url", notify).fluentPut("cmb_url", notify)
                .fluentPut("cmb_type", 0).fluentPut("tn", tn).fluentPut("unionpay", unionpay);
    }

    /** Completes an order whose part left to pay in cash is zero: balance and coupon are taken now. */
    private JSONObject normalZero(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("0")) {
            return fail(o == null ? "订单不存在" : "订单已支付或已取消");
        }
        String couponid = empty(q.getString("couponid")) ? o.planCoupon : q.getString("couponid");
        Coupon c = findCoupon(u, o, couponid);
        BigDecimal[] s = split(o, c, "1".equals(o.planUsepkg), o.planPoint, o.planBonus);
        if (s[3].signum() > 0) {
            return fail("余额不足，还需支付 " + str(s[3]) + " 元");
        }
        u.balance = u.balance.subtract(s[2]);
        u.points -= s[4].intValue() * POINTS_PER_YUAN;
        u.bonus = u.bonus.subtract(s[5]);
        if (s[5].signum() > 0) {
            u.bonusRecords.add(bonusRecord("订单抵扣", s[5].negate()));
        }
        o.paidWallet = s[2];
        o.paidCoupon = s[1].add(s[6]); // the Plus saving is not refunded either
        if (c != null) {
            c.status = "1";
            o.coupon = c;
        }
        o.status = "1";
        o.takecode = String.format("%06d", random.nextInt(1000000));
        o.cell = cell(o.termid);
        o.history.add(new String[]{now(), "支付成功，待取餐"});
        if (s[2].signum() > 0) {
            u.walletRecords.add(record("订单支付", s[2].negate(), u.balance, o.orderid));
        }
        u.messages.add(new JSONObject(true).fluentPut("title", "支付成功")
                .fluentPut("message", "订单 " + o.orderid + " 已支付，取餐码 " + o.takecode).fluentPut("msgtime", now()));
        return ok().fluentPut("orderid", o.orderid).fluentPut("price", "0.00");
    }

    private static JSONObject record(String name, BigDecimal amount, BigDecimal balance, String orderid) {
        return new JSONObject(true).fluentPut("tradname", name).fluentPut("tradetype", amount.signum() < 0 ? "1" : "0")
                .fluentPut("amount", str(amount)).fluentPut("balance", str(balance)).fluentPut("orderid", orderid)
                .fluentPut("status", "1").fluentPut("tradedate", now());
    }

    private void restock(Order o) {
        for (Line l : o.lines) {
            stock.put(l.tccode + "|" + l.orderdate, rest(l.tccode, l.orderdate) + l.cnt);
        }
    }

    private JSONObject cancelUnpaid(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("0")) {
            return fail(o == null ? "订单不存在" : "订单已支付或已取消");
        }
        o.status = "5";
        o.history.add(new String[]{now(), "订单已取消"});
        restock(o);
        return ok().fluentPut("orderid", o.orderid);
    }

    /** A paid order not yet taken: everything paid goes back to the wallet, the coupon back to the user. */
    private JSONObject cancelPaid(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("1")) {
            return fail(o == null ? "订单不存在" : "该订单不能取消");
        }
        if (o.resale != null) {
            endResale(o);
        }
        o.status = "5";
        BigDecimal refund = o.price.subtract(o.paidCoupon);
        u.balance = u.balance.add(refund);
        if (o.coupon != null) {
            o.coupon.status = "0";
        }
        o.history.add(new String[]{now(), "订单已取消，" + str(refund) + " 元退回钱包（原因 " + q.getString("reason") + "）"});
        u.walletRecords.add(record("订单退款", refund, u.balance, o.orderid));
        restock(o);
        return ok();
    }

    private JSONObject waitTake(User u) {
        JSONArray list = new JSONArray();
        for (Order o : orders) {
            if (o.user == u && (o.status.equals("1") || o.status.equals("2"))) {
                list.add(orderBase(o).fluentPut("cf_list", cfList(orderLines(o, false).getJSONObject(0).getJSONArray("detail_list")))
                        // the other versions' waiting list reads the dishes as detail_list
                        .fluentPut("detail_list", orderLines(o, false).getJSONObject(0).getJSONArray("detail_list")));
            }
        }
        return ok().fluentPut("needscore", "0").fluentPut("order_list", list);
    }

    private JSONObject allOrders(User u) {
        JSONArray list = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if (o.user == u && !o.deleted) {
                // the all-orders list numbers states from 1 (AllOrderFragment shows OrderStatus title status-1);
                // an order on resale is 0 (转让中, with its cancel)
                list.add(orderBase(o).fluentPut("order_list", orderLines(o, true))
                        .fluentPut("status", o.resale != null ? "0" : String.valueOf(Integer.parseInt(o.status) + 1)));
            }
        }
        return ok().fluentPut("needscore", "0").fluentPut("list", list);
    }

    private JSONObject waitEva(User u) {
        JSONArray list = new JSONArray();
        for (Order o : orders) {
            if (o.user == u && o.status.equals("3") && o.scored.equals("0")) {
                list.add(new JSONObject(true).fluentPut("orderid", o.orderid).fluentPut("orderdate", o.lines.get(0).orderdate)
                        .fluentPut("ordertime", o.ordertime).fluentPut("mealtype", o.lines.get(0).mealtype)
                        .fluentPut("cf_list", cfList(orderLines(o, false).getJSONObject(0).getJSONArray("detail_list"))));
            }
        }
        return ok().fluentPut("order_list", list);
    }

    /** Opens the box of a paid order; a qrcode, when given, must be the order's term's. */
    private JSONObject freeLock(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("1")) {
            return fail(o == null ? "订单不存在" : "该订单不能开柜");
        }
        String qrcode = q.getString("qrcode");
        if (!empty(qrcode) && !qrcode.equals(term(o.termid).getString("qrcode")) && !qrcode.equals(o.takecode)) {
            return fail("请到下单的取餐机扫码取餐");
        }
        if (!o.lines.get(0).orderdate.equals(day(0))) {
            return fail("未到取餐日期（" + o.lines.get(0).orderdate + "）");
        }
        o.status = "3";
        o.openedAt = System.currentTimeMillis();
        o.history.add(new String[]{now(), "柜门已打开，已取餐"});
        return ok().fluentPut("msg", "柜门已打开：" + term(o.termid).getString("boxname"));
    }

    private JSONObject reopen(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("3")) {
            return fail(o == null ? "订单不存在" : "该订单不能重新开柜");
        }
        if (System.currentTimeMillis() - o.openedAt > 10 * 60 * 1000L) {
            return fail("已超过重新开柜时间");
        }
        o.history.add(new String[]{now(), "柜门再次打开"});
        return ok();
    }

    private JSONObject orderEvaDetail(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null) {
            return fail("订单不存在");
        }
        JSONArray tclist = new JSONArray();
        for (Line l : o.lines) {
            tclist.add(new JSONObject(true).fluentPut("tccode", l.tccode).fluentPut("tcname", dish(l.tccode).getString("tcname"))
                    .fluentPut("picture", picture(l.tccode)).fluentPut("price", str(l.price))
                    .fluentPut("cnt", String.valueOf(l.cnt)).fluentPut("score", 0.8).fluentPut("content", ""));
        }
        return ok().fluentPut("orderid", o.orderid).fluentPut("orderdate", o.lines.get(0).orderdate)
                .fluentPut("mealtype", o.lines.get(0).mealtype).fluentPut("pushtime", o.ordertime).fluentPut("tclist", tclist)
                // the other versions' confirm screen reads the same order as detail_list, with its place, state and the balance
                .fluentPut("detail_list", tclist).fluentPut("termname", term(o.termid).getString("termname"))
                .fluentPut("status", o.status).fluentPut("balance", str(u.balance))
                // the other versions' pickup screens draw the pickup code of an order still to take as its QR
                .fluentPut("qrcode", o.status.equals("1") ? o.takecode : "");
    }

    private JSONObject putEva(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("3")) {
            return fail(o == null ? "订单不存在" : "取餐后才能评价");
        }
        if (o.scored.equals("1")) {
            return fail("该订单已评价");
        }
        JSONArray judges = JSON.parseArray(q.getString("judge_list"));
        if (judges == null || judges.isEmpty()) {
            return fail("评价内容为空");
        }
        for (Object e : judges) {
            JSONObject j = (JSONObject) e;
            double score = j.getDoubleValue("score");
            String pics = j.getString("picture");
            JSONArray picList = new JSONArray();
            if (!empty(pics)) {
                for (String p : pics.split(",\\s*")) {
                    picList.add("http://" + host + "/DI/img/" + p);
                }
            }
            String tccode = j.getString("tccode");
            evaluations.computeIfAbsent(tccode, k -> new ArrayList<>()).add(new JSONObject(true)
                    .fluentPut("username", u.name).fluentPut("headpicture", u.headpicture)
                    .fluentPut("judge", urlDecode(j.getString("judge"))).fluentPut("judgetime", now())
                    .fluentPut("scorestr", String.valueOf(Math.round(score * 5))).fluentPut("pics", picList)
                    .fluentPut("tcname", dish(tccode) == null ? "" : dish(tccode).getString("tcname"))
                    .fluentPut("answer", "").fluentPut("isplus", "0").fluentPut("lcscore", q.getString("lcscore")));
        }
        o.scored = "1";
        addPoints(u, "评价订单", 10);
        return ok();
    }

    private JSONObject logistic(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null) {
            return fail("订单不存在");
        }
        JSONArray list = new JSONArray();
        for (int i = o.history.size() - 1; i >= 0; i--) {
            String[] h = o.history.get(i);
            list.add(new JSONObject(true).fluentPut("status", i == o.history.size() - 1 ? "1" : "0").fluentPut("statusstr", h[1])
                    .fluentPut("info", h[0]).fluentPut("tcname", dish(o.lines.get(0).tccode).getString("tcname"))
                    .fluentPut("phone", u.phone));
        }
        return ok().fluentPut("lcstatus", list);
    }

    private JSONObject appeal(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || o.status.equals("0") || o.status.equals("5")) {
            return fail(o == null ? "订单不存在" : "该订单不能申诉");
        }
        if (o.isappeal.equals("1")) {
            return fail("已提交过申诉");
        }
        o.isappeal = "1";
        o.history.add(new String[]{now(), "已申诉：" + urlDecode(q.getString("appealmsg"))});
        return ok();
    }

    private JSONObject abuse(JSONObject q, User u) {
        Order o = order(q, u);
        return o == null ? fail("订单不存在") : ok().fluentPut("result", o.isappeal.equals("1") ? "申诉处理中" : "无申诉记录");
    }

    private JSONObject transferDetail(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null) {
            return fail("订单不存在");
        }
        JSONArray detail = new JSONArray();
        for (int i = 0; i < o.lines.size(); i++) {
            Line l = o.lines.get(i);
            detail.add(new JSONObject(true).fluentPut("detailid", String.valueOf(i)).fluentPut("tccode", l.tccode)
                    .fluentPut("tcname", dish(l.tccode).getString("tcname")).fluentPut("cnt", l.cnt).fluentPut("price", str(l.price)));
        }
        return ok().fluentPutAll(orderBase(o)).fluentPut("ordertype", "1").fluentPut("terminaltime", "")
                .fluentPut("warn", "转让价不能高于原价").fluentPut("detail_list", detail);
    }

    /** A paid order still to take is put up for resale: each chosen line at a price above 0 and at most its own. */
    private JSONObject transfer(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.status.equals("1") || o.resale != null) {
            return fail(o == null ? "订单不存在" : "该订单不能转让");
        }
        JSONArray chosen = JSON.parseArray(q.getString("detail_list"));
        if (chosen == null || chosen.isEmpty()) {
            return fail("请选择要转让的套餐");
        }
        Map<String, BigDecimal> asked = new LinkedHashMap<>();
        for (Object c : chosen) {
            String id = ((JSONObject) c).getString("detailid");
            int i = id != null && id.matches("\\d+") ? Integer.parseInt(id) : -1;
            BigDecimal price;
            try {
                price = new BigDecimal(((JSONObject) c).getString("price"));
            } catch (RuntimeException e) {
                return fail("转让价格有误");
            }
            if (i < 0 || i >= o.lines.size()) {
                return fail("套餐不存在");
            }
            if (price.signum() <= 0 || price.compareTo(o.lines.get(i).price) > 0) {
                return fail("转让价格有误");
            }
            asked.put(id, price);
        }
        o.resale = asked;
        o.history.add(new String[]{now(), "订单转让中"});
        // each meal put up goes on the resale street (A09-26) for others to buy
        JSONArray resales = data.getJSONArray("resales");
        for (Map.Entry<String, BigDecimal> e : asked.entrySet()) {
            Line l = o.lines.get(Integer.parseInt(e.getKey()));
            for (int n = 0; n < l.cnt; n++) {
                resales.add(new JSONObject(true).fluentPut("resaleid", String.format("R%03d", resales.size() + 1))
                        .fluentPut("tccode", l.tccode).fluentPut("termid", o.termid).fluentPut("orderdate", l.orderdate)
                        .fluentPut("saleprice", str(e.getValue())).fluentPut("salername", u.name).fluentPut("remark", "")
                        .fluentPut("status", "0").fluentPut("orderid", o.orderid));
            }
        }
        return ok();
    }

    /** Takes an order off resale: its meals not sold leave the street (status 3). */
    private void endResale(Order o) {
        o.resale = null;
        o.history.add(new String[]{now(), "已取消转让"});
        for (JSONObject r : list("resales")) {
            if (o.orderid.equals(r.getString("orderid")) && !r.getString("status").equals("2")) {
                r.put("status", "3");
            }
        }
    }

    /** M07-02: the seller takes his order (its id sent as resaleid) off resale. */
    private JSONObject resaleRevoke(JSONObject q, User u) {
        Order o = order(new JSONObject().fluentPut("orderid", q.getString("resaleid")), u);
        if (o == null || o.resale == null) {
            return fail("转让单不存在");
        }
        endResale(o);
        return ok();
    }

    // ---------------------------------------------------------------- coupons, wallet, bonus, plus

    private JSONObject couponList(User u) {
        JSONArray list = new JSONArray();
        for (Coupon c : u.coupons) {
            list.add(couponItem(c));
        }
        return ok().fluentPut("coupon_list", list).fluentPut("share_msg", "送你一张优惠券")
                .fluentPut("share_url", "http://" + host + "/DI/wx3/redirectV3.html?tjm=" + u.tjm)
                .fluentPut("discountinfo", new JSONArray().fluentAdd("扫码领取更多优惠券")
                        .fluentAdd("http://" + host + "/DI/wx3/redirectV3.html?to=coupon&tjm=" + u.tjm));
    }

    private JSONObject addCoupon(JSONObject q, User u) {
        String code = q.getString("couponid");
        for (JSONObject t : list("coupons")) {
            if (code != null && code.trim().equalsIgnoreCase(t.getString("code"))) {
                for (Coupon c : u.coupons) {
                    if (c.getCouponid().equals(t.getString("couponid"))) {
                        return fail("您已兑换过该优惠券");
                    }
                }
                u.coupons.add(newCoupon(t));
                return ok();
            }
        }
        return fail("兑换码无效");
    }

    private JSONObject shareCoupon(JSONObject q, User u) {
        for (Coupon c : u.coupons) {
            if (c.getCouponid().equals(q.getString("couponid")) && c.status.equals("0")) {
                return ok().fluentPut("msg", "http://" + host + "/DI/wx3/redirectV3.html?coupon=" + c.getCouponid());
            }
        }
        return fail("该优惠券不能分享");
    }

    // ---------------------------------------------------------------- points, points mall, invites, scratch card

    private void addPoints(User u, String name, int delta) {
        u.points += delta;
        u.pointRecords.add(0, new JSONObject(true).fluentPut("name", name).fluentPut("time", now())
                .fluentPut("point", (delta > 0 ? "+" : "") + delta));
    }

    private JSONObject pointDetail(JSONObject q, User u) {
        JSONArray tips = new JSONArray();
        for (Object t : data.getJSONArray("pointTips")) {
            tips.add(new JSONObject().fluentPut("tip", t));
        }
        return ok().fluentPut("points", String.valueOf(u.points)).fluentPut("will", "")
                .fluentPut("point_detail", "http://" + host + "/DI/app/point_detail.html")
                .fluentPut("mall_detail", "http://" + host + "/DI/app/point_earn.html").fluentPut("tip_list", tips)
                .fluentPut("list", page(u.pointRecords, q.getString("pageno")))
                .fluentPut("allpage", totalpage(u.pointRecords.size()));
    }

    private static JSONObject goodItem(JSONObject g) {
        return new JSONObject(true).fluentPut("id", g.getString("id")).fluentPut("name", g.getString("name"))
                .fluentPut("detail", g.getString("detail")).fluentPut("goodtype", g.getString("goodtype"))
                .fluentPut("point", g.getString("point")).fluentPut("pointvalue", g.getString("point") + "积分");
    }

    /** goodtype 1 lists the coupons, 2 the rest (goods in kind and phone credit), none all. */
    private JSONObject goods(JSONObject q) {
        String type = q.getString("goodtype");
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject g : list("goods")) {
            boolean coupon = g.getString("goodtype").equals("1");
            if (empty(type) || type.equals("1") == coupon) {
                all.add(goodItem(g));
            }
        }
        return ok().fluentPut("items", page(all, q.getString("pageno"))).fluentPut("allpage", totalpage(all.size()));
    }

    /** Points fall by the price; too few points, or a phone credit without a valid phone, are refused. */
    private JSONObject exchangeGood(JSONObject q, User u) {
        JSONObject g = find("goods", "id", String.valueOf(q.getString("id")));
        if (g == null || !g.getString("goodtype").equals(q.getString("goodtype"))) {
            return fail("该商品不存在");
        }
        int price = g.getIntValue("point");
        if (u.points < price) {
            return fail("积分不足，还差 " + (price - u.points) + " 积分");
        }
        String type = g.getString("goodtype");
        String phone = q.getString("phone");
        if (type.equals("3") && (phone == null || !phone.matches("1\\d{10}"))) {
            return fail("请输入正确的手机号");
        }
        addPoints(u, "兑换" + g.getString("name"), -price);
        JSONObject answer = ok().fluentPut("id", g.getString("id")).fluentPut("goodtype", type)
                .fluentPut("points", String.valueOf(u.points));
        String status;
        if (type.equals("1")) {
            Coupon c = newCoupon(coupon(g.getString("couponid")));
            u.coupons.add(c);
            answer.put("coupon", new JSONObject(true).fluentPut("name", c.template.getString("cpname"))
                    .fluentPut("info", c.template.getString("remark") + "，有效期至 " + c.endtime));
            status = "已发放到优惠券";
        } else if (type.equals("3")) {
            answer.put("tip", g.getString("name") + "将在 24 小时内充值到 " + phone);
            status = "充值中（" + phone + "）";
        } else {
            status = "待领取";
        }
        u.exchanges.add(0, new JSONObject(true).fluentPut("id", "EX" + (u.exchanges.size() + 1) + "-" + u.id)
                .fluentPut("name", g.getString("name")).fluentPut("point", String.valueOf(price))
                .fluentPut("time", now()).fluentPut("status", status));
        return answer;
    }

    private JSONObject exchanges(User u) {
        return ok().fluentPut("list", new JSONArray(new ArrayList<Object>(u.exchanges))).fluentPut("allpage", "1");
    }

    private JSONObject deleteExchange(JSONObject q, User u) {
        for (JSONObject e : u.exchanges) {
            if (e.getString("id").equals(q.getString("id"))) {
                u.exchanges.remove(e);
                return ok();
            }
        }
        return fail("兑换记录不存在");
    }

    /** The user's points against the city's users (the share of them with fewer) and the friends invited. */
    private JSONObject rank(User u) {
        int fewer = 0;
        int friendPoints = 0;
        int friends = 0;
        for (User o : users) {
            if (o != u && o.points < u.points) {
                fewer++;
            }
            if (o != u && !empty(u.tjm) && u.tjm.equalsIgnoreCase(o.tjr)) {
                friends++;
                friendPoints += o.points;
            }
        }
        return ok().fluentPut("points", String.valueOf(u.points))
                .fluentPut("percentage", String.valueOf(users.size() > 1 ? fewer * 100 / (users.size() - 1) : 100))
                .fluentPut("cityname", data.getJSONObject("city").getString("cityname"))
                .fluentPut("friendcount", String.valueOf(friends)).fluentPut("friendpoint", String.valueOf(friendPoints));
    }

    /** Binds the recommend code of the friend who invited the user: another user's, once. */
    private JSONObject bindTjm(JSONObject q, User u) {
        String code = q.getString("tjm") == null ? "" : q.getString("tjm").trim();
        if (!empty(u.tjr)) {
            return fail("您已填写过推荐码");
        }
        if (code.equalsIgnoreCase(u.tjm)) {
            return fail("不能填写自己的推荐码");
        }
        for (User o : users) {
            if (code.equalsIgnoreCase(o.tjm)) {
                u.tjr = o.tjm;
                return ok();
            }
        }
        return fail("推荐码不存在");
    }

    /** The scratch card of an order rated: once an order, a prize of 1 to 10 points. */
    private JSONObject scratch(JSONObject q, User u) {
        Order o = order(q, u);
        if (o == null || !o.scored.equals("1")) {
            return fail(o == null ? "订单不存在" : "评价后才能刮奖");
        }
        if (u.scratched.contains(o.orderid)) {
            return fail("该订单已刮过奖");
        }
        u.scratched.add(o.orderid);
        int prize = 1 + random.nextInt(10);
        addPoints(u, "刮刮卡", prize);
        return ok().fluentPut("point", String.valueOf(prize)).fluentPut("points", String.valueOf(u.points))
                .fluentPut("prize", "恭喜获得 " + prize + " 积分");
    }

    private JSONObject wallet(User u) {
        JSONArray list = new JSONArray();
        for (JSONObject r : list("recharges")) {
            list.add(new JSONObject(true).fluentPutAll(r).fluentPut("flag", false));
        }
        return ok().fluentPut("balance", str(u.balance)).fluentPut("actual", str(u.balance)).fluentPut("status", "1")
                .fluentPut("extra", "").fluentPut("url_recharge", "").fluentPut("recharge_list", list)
                .fluentPut("isalipay", "true").fluentPut("iswxpay", "true").fluentPut("iscmbpay", "false");
    }

    /** A recharge waits for a payment channel (none completes here): the balance and its records stay. */
    private JSONObject recharge(JSONObject q, User u) {
        JSONObject r = find("recharges", "id", String.valueOf(q.getString("packageid")));
        if (r == null) {
            return fail("充值套餐不存在");
        }
        int cnt = Math.max(1, intOf(q.getString("cnt"), 1));
        BigDecimal total = money(r.getString("saleprice")).multiply(BigDecimal.valueOf(cnt));
        String recordid = "RC" + System.currentTimeMillis();
        u.unpaid.add(new JSONObject(true).fluentPut("id", recordid).fluentPut("tradname", "钱包充值").fluentPut("amount", str(total)));
        String notify = "http://" + host + "/DI/pay/notify?recordid=" + recordid;
        return ok().fluentPut("recordid", recordid).fluentPut("totalprice", str(total)).fluentPut("totalrecharge", str(total))
                .fluentPut("wx_recharge_url", notify).fluentPut("ali_recharge_url", notify).fluentPut("cmb_recharge_url", notify);
    }

    private JSONObject walletRecords(JSONObject q, User u) {
        List<JSONObject> all = new ArrayList<>(u.walletRecords);
        Collections.reverse(all);
        // wallet records come 8 to a page (the other versions' record screen asks for more only after a full page of 8)
        return ok().fluentPut("totalsize", String.valueOf(all.size())).fluentPut("record_list", page(all, q.getString("pageno"), WALLET_PAGE_SIZE));
    }

    private static JSONObject bonusRecord(String detail, BigDecimal amount) {
        return new JSONObject(true).fluentPut("detail", detail).fluentPut("tradetype", amount.signum() < 0 ? "2" : "1")
                .fluentPut("amount", (amount.signum() > 0 ? "+" : "") + str(amount)).fluentPut("tradedate", now());
    }

    /** type 0 all records, 1 earned, 2 withdrawn; newest first. */
    private JSONObject bonus(JSONObject q, User u) {
        String type = q.getString("type");
        BigDecimal total = BigDecimal.ZERO, used = BigDecimal.ZERO;
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : u.bonusRecords) {
            BigDecimal amount = money(r.getString("amount").replace("+", ""));
            if (amount.signum() < 0) {
                used = used.subtract(amount);
            } else {
                total = total.add(amount);
            }
            if (empty(type) || "0".equals(type) || type.equals(r.getString("tradetype"))) {
                list.add(0, r);
            }
        }
        return ok().fluentPut("balance", str(u.bonus)).fluentPut("total", str(total)).fluentPut("used", str(used))
                .fluentPut("isexchange", "1").fluentPut("canexchange", u.bonus.signum() > 0 ? "1" : "0")
                .fluentPut("buttonname", "提现").fluentPut("tip", "奖金可提现到微信或递膳钱包").fluentPut("tip2", "可提现金额：" + str(u.bonus) + " 元")
                .fluentPut("list", page(list, q.getString("pageno")));
    }

    private JSONObject withdraw(JSONObject q, User u) {
        BigDecimal amount;
        try {
            amount = money(q.getString("amount"));
        } catch (NumberFormatException e) {
            return fail("金额格式不正确");
        }
        if (amount.signum() <= 0 || amount.compareTo(u.bonus) > 0) {
            return fail("可提现金额不足");
        }
        // mode 2: to WeChat (needs the openid of a WeChat sign-in); mode 4: into the wallet balance
        String mode = q.getString("mode");
        if ("2".equals(mode) && empty(q.getString("openid"))) {
            return fail("请先完成微信授权");
        } else if (!"2".equals(mode) && !"4".equals(mode)) {
            return fail("不支持的提现方式");
        }
        u.bonus = u.bonus.subtract(amount);
        u.bonusRecords.add(bonusRecord("4".equals(mode) ? "提现到钱包" : "提现到微信", amount.negate()));
        if ("4".equals(mode)) {
            u.balance = u.balance.add(amount);
            u.walletRecords.add(record("奖金转入", amount, u.balance, ""));
        }
        return ok().fluentPut("msg", "提现申请已提交：" + str(amount) + " 元");
    }

    private static boolean isPlus(User u) {
        return u != null && !empty(u.plusEnd) && u.plusEnd.compareTo(day(0)) >= 0;
    }

    private static String plusEndText(User u) {
        return u == null || empty(u.plusEnd) ? "" : (isPlus(u) ? "PLUS 会员有效期至 " : "PLUS 会员已于 ") + u.plusEnd + (isPlus(u) ? "" : " 到期");
    }

    private JSONObject plus(User u) {
        return ok().fluentPut("isplus", isPlus(u) ? "1" : "0").fluentPut("type", u == null ? "0" : "1").fluentPut("tip", "开通 PLUS 会员享专属价")
                .fluentPut("endtime", plusEndText(u)).fluentPut("plusgrow", "0").fluentPut("nextvalue", "0").fluentPut("todayplusgrow", "0")
                .fluentPut("recharge_list", data.getJSONArray("plus")).fluentPut("adpagelist", new JSONArray())
                .fluentPut("plusrenewinfo", data.getJSONArray("plusRights")).fluentPut("plustabletitle", "PLUS 会员")
                .fluentPut("plusrightsurl", "").fluentPut("plustablepic", "").fluentPut("plusrightsinfopic", "")
                .fluentPut("plusrightspointpic", "").fluentPut("plusrechargeinfo", "").fluentPut("plusrechargecouponinfo", "")
                .fluentPut("plustableredpacket", "");
    }

    /** The free trial is given once, to a user who is not a member. */
    private JSONObject plusActivation(User u) {
        JSONObject trial = data.getJSONObject("plusTrial");
        if (u.plusTrialTaken || isPlus(u)) {
            return fail(u.plusTrialTaken ? "您已领取过免费 PLUS 体验" : "您已是 PLUS 会员");
        }
        int days = trial.getIntValue("daycnt");
        u.plusTrialTaken = true;
        u.plusStart = day(0);
        u.plusEnd = day(days - 1);
        u.plusRecords.add(new JSONObject(true).fluentPut("tradname", trial.getString("title")).fluentPut("tradedate", now())
                .fluentPut("daycnt", String.valueOf(days)).fluentPut("starttime", u.plusStart).fluentPut("endtime", u.plusEnd)
                .fluentPut("status", "1"));
        return ok().fluentPut("title", trial.getString("title")).fluentPut("detail", "已为您开通 " + days + " 天 PLUS 会员，有效期至 " + u.plusEnd)
                .fluentPut("picture", trial.getString("picture")).fluentPut("button", "我知道了").fluentPut("type", "3")
                .fluentPut("url", "").fluentPut("sharetitle", "");
    }

    private JSONObject plusRecords(JSONObject q, User u) {
        List<JSONObject> all = new ArrayList<>(u.plusRecords);
        Collections.reverse(all);
        for (JSONObject r : all) {
            r.put("status", r.getString("endtime").compareTo(day(0)) >= 0 ? "1" : "0");
        }
        return ok().fluentPut("totalsize", String.valueOf(all.size())).fluentPut("record_list", page(all, q.getString("pageno")));
    }

    private JSONObject plusRecharge(User u) {
        return ok().fluentPut("endtime", plusEndText(u)).fluentPut("recharge_list", data.getJSONArray("plus"));
    }

    private JSONObject plusBuy(JSONObject q, User u) {
        JSONObject p = find("plus", "id", String.valueOf(q.getString("id")));
        if (p == null) {
            return fail("套餐不存在");
        }
        String orderid = "PL" + System.currentTimeMillis();
        u.unpaid.add(new JSONObject(true).fluentPut("id", orderid).fluentPut("tradname", p.getString("pkgname")).fluentPut("amount", p.getString("saleprice")));
        String notify = "http://" + host + "/DI/pay/notify?plus=" + orderid;
        return ok().fluentPut("id", orderid).fluentPut("saleprice", p.getString("saleprice"))
                .fluentPut("wx_plus_url", notify).fluentPut("ali_plus_url", notify);
    }
}
