/*
 * Stand-in for the learning site's backend, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers each URL in Utils from data.json beside it and from what the app sends.
 * It keeps the people who sign up, checks passwords, makes tokens and knows whose token is whose.
 * The app's URLs stay as written: start() points the JVM's http.proxyHost and http.proxyPort at
 * this server. Course images are served as one placeholder picture; quiz and portal pages are not
 * served, since WebView loads no page under Robolectric.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackendServer {
    private static final String SIGN_UP = "/lp_sh3/v1/index.php/";
    private static final String NURSING = "/uob_nursing/v1/index.php/";
    private static BackendServer running;

    private final HttpServer server;
    private final JSONObject site;
    private final JSONArray organisations, hospitals, users, courses;
    private final byte[] placeholderImage;
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the server once and points the JVM's HTTP proxy settings at it. */
    public static synchronized BackendServer start() throws IOException, JSONException {
        if (running == null) {
            running = new BackendServer();
            // These settings reach only connections that use the JVM's default proxy selection for
            // http URLs, such as HttpURLConnection; https URLs read https.proxyHost and
            // https.proxyPort instead, which are not set here, so they would not come to this
            // server.
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(running.server.getAddress().getPort()));
        }
        return running;
    }

    private BackendServer() throws IOException, JSONException {
        JSONObject data = new JSONObject(new String(resource("data.json"), StandardCharsets.UTF_8));
        site = data.getJSONObject("site");
        organisations = data.getJSONArray("organisations");
        hospitals = data.getJSONArray("hospitals");
        users = data.getJSONArray("users");
        courses = data.getJSONArray("courses");
        placeholderImage = resource("course.png");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static byte[] resource(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        byte[] answer;
        String type = "application/json; charset=utf-8";
        int status = 200;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Object json = answer(uri.getPath(), query(uri.getRawQuery()),
                    body.isEmpty() ? new JSONObject() : new JSONObject(body));
            if (json != null) {
                answer = json.toString().getBytes(StandardCharsets.UTF_8);
            } else if (isCourseImage(uri.getPath())) {
                answer = placeholderImage;
                type = "image/png";
            } else {
                answer = new byte[0];
                status = 404;
            }
        } catch (JSONException e) {
            answer = e.getMessage().getBytes(StandardCharsets.UTF_8);
            status = 400;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                query.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
                        nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }

    /** The JSON answer to one request, or null for a path that is not one of the app's URLs. */
    private Object answer(String path, Map<String, String> query, JSONObject body) throws JSONException {
        if (path.equals(SIGN_UP + "lporg")) {
            return new JSONObject().put("org", organisations);
        } else if (path.startsWith(SIGN_UP + "lpgetemail/")) {
            String email = path.substring((SIGN_UP + "lpgetemail/").length());
            return new JSONObject().put("email", userWith("email", email) == null ? "0" : "1");
        } else if (path.equals(SIGN_UP + "lpcreateuser")) {
            return createUser(body);
        } else if (path.equals("/login/token.php")) {
            JSONObject user = userWith("username", query.get("username"));
            if (user == null || !user.getString("password").equals(query.get("password"))) {
                return new JSONObject().put("error", "Invalid login, please try again");
            }
            return new JSONObject().put("token", newToken(user));
        } else if (path.equals("/webservice/rest/server.php")) {
            return webService(query);
        } else if (path.equals(NURSING + "hospital")) {
            JSONArray names = new JSONArray();
            for (int i = 0; i < hospitals.length(); i++) {
                names.put(hospitals.getJSONObject(i).getString("name"));
            }
            return new JSONObject().put("hospital", names);
        } else if (path.startsWith(NURSING + "hospitalunit/")) {
            return new JSONObject().put("hospitalunit", ofHospital(path, "units"));
        } else if (path.startsWith(NURSING + "jobrole/")) {
            return new JSONObject().put("jobrole", ofHospital(path, "jobroles"));
        } else if (path.equals(NURSING + "lpaccountkit")) {
            return accountKit(body);
        }
        return null;
    }

    private JSONObject createUser(JSONObject body) throws JSONException {
        String email = body.optString("email").trim();
        String phone = body.optString("phone").trim();
        if (body.optString("firstname").trim().isEmpty() || body.optString("lastname").trim().isEmpty()) {
            return new JSONObject().put("error", "First name and last name are required");
        } else if (email.isEmpty() && phone.isEmpty()) {
            return new JSONObject().put("error", "Email id or mobile number is required");
        } else if (userWith("email", email) != null || userWith("phone", phone) != null) {
            return new JSONObject().put("error", "Email id or mobile number already exist");
        }
        JSONObject user = newUser(email.isEmpty() ? phone : email, body.getString("firstname"),
                body.getString("lastname"), phone)
                .put("email", email)
                .put("city", body.optString("city"))
                .put("orgnisation", body.optString("orgnisation"));
        return new JSONObject().put("success", new JSONObject()
                .put("id", user.getInt("id"))
                .put("username", user.getString("username"))
                .put("password", user.getString("password")));
    }

    private Object webService(Map<String, String> query) throws JSONException {
        JSONObject user = tokens.get(query.get("wstoken"));
        if (user == null) {
            return error("invalidtoken", "Invalid token - token not found");
        }
        JSONArray enrolled = user.getJSONArray("enrolled");
        String function = String.valueOf(query.get("wsfunction"));
        if (function.equals("bodhiappws_get_all_courses")) {
            JSONArray list = new JSONArray().put(new JSONObject(site.toString()).put("status", 0));
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                list.put(new JSONObject()
                        .put("id", course.getInt("id"))
                        .put("courseimage", course.getString("courseimage"))
                        .put("shortname", course.getString("shortname"))
                        .put("fullname", course.getString("fullname"))
                        .put("summary", course.getString("summary"))
                        .put("status", contains(enrolled, course.getInt("id")) ? 1 : 0));
            }
            return list;
        } else if (function.equals("bodhiappws_get_course_contents_by_courseid")) {
            for (int i = 0; i < courses.length(); i++) {
                JSONObject course = courses.getJSONObject(i);
                if (String.valueOf(course.getInt("id")).equals(query.get("courseid"))
                        && contains(enrolled, course.getInt("id"))) {
                    return course.getJSONArray("sections");
                }
            }
            return error("requireloginerror", "Course or activity not accessible.");
        }
        return error("invalidrecord", "Can't find data record in database table external_functions.");
    }

    private JSONObject accountKit(JSONObject body) throws JSONException {
        String uid = body.optString("uid");
        JSONObject user = userWith("phone", uid);
        if (!body.has("name")) {
            return user == null ? new JSONObject().put("profile", 0) : profile(user);
        }
        String name = body.optString("name").trim();
        if (name.isEmpty()) {
            return new JSONObject().put("result", 0).put("error", "Name is required");
        }
        if (user == null) {
            String[] names = name.split("\\s+", 2);
            user = newUser(uid, names[0], names.length > 1 ? names[1] : "", uid)
                    .put("uid_type", body.optString("uid_type"))
                    .put("hospital", body.optString("hospital"))
                    .put("hospitalunit", body.optString("hospitalunit"))
                    .put("jobrole", body.optString("jobrole"));
        }
        return profile(user).put("result", 1);
    }

    private JSONObject profile(JSONObject user) throws JSONException {
        return new JSONObject()
                .put("profile", 1)
                .put("token", newToken(user))
                .put("username", user.getString("username"))
                .put("moodleuserid", String.valueOf(user.getInt("id")))
                .put("password", user.getString("password"))
                .put("firstname", user.getString("firstname"))
                .put("lastname", user.getString("lastname"))
                .put("course", user.getString("course"))
                .put("college", user.getString("college"))
                .put("grad_year", user.getString("grad_year"));
    }

    private JSONObject newUser(String username, String firstname, String lastname, String phone) throws JSONException {
        JSONObject user = new JSONObject()
                .put("id", users.getJSONObject(users.length() - 1).getInt("id") + 1)
                .put("username", username)
                .put("password", randomText(6))
                .put("firstname", firstname)
                .put("lastname", lastname)
                .put("phone", phone)
                .put("course", "")
                .put("college", "")
                .put("grad_year", "")
                .put("enrolled", new JSONArray());
        users.put(user);
        return user;
    }

    private JSONObject userWith(String field, String value) throws JSONException {
        for (int i = 0; value != null && !value.isEmpty() && i < users.length(); i++) {
            if (value.equalsIgnoreCase(users.getJSONObject(i).optString(field))) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    /** The units or job roles of the hospital whose name, without its whitespace, ends the path. */
    private JSONArray ofHospital(String path, String list) throws JSONException {
        String compactName = path.substring(path.lastIndexOf('/') + 1);
        for (int i = 0; i < hospitals.length(); i++) {
            JSONObject hospital = hospitals.getJSONObject(i);
            if (hospital.getString("name").replaceAll("\\s", "").equals(compactName)) {
                return hospital.getJSONArray(list);
            }
        }
        return new JSONArray();
    }

    private boolean isCourseImage(String path) throws JSONException {
        for (int i = 0; i < courses.length(); i++) {
            if (URI.create(courses.getJSONObject(i).getString("courseimage")).getPath().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private static boolean contains(JSONArray ids, int id) throws JSONException {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.getInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject error(String code, String message) throws JSONException {
        return new JSONObject().put("exception", "moodle_exception").put("errorcode", code).put("message", message);
    }

    private String newToken(JSONObject user) {
        String token = randomText(16);
        tokens.put(token, user);
        return token;
    }

    private String randomText(int bytes) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            text.append(String.format("%02x", random.nextInt(256)));
        }
        return text.toString();
    }
}
