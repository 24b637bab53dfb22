// Stand-in for the real patient API server (care-portal.example), which cannot be had here.
// Its data come from seed.json (next to this file, on the class path) and are changed in memory by
// the calls; every answer is computed from those data and the request. OTPs are random 6-digit codes
// per mobile number, "sent" by printing "OTP for <mobile>: <code>" (the SMS gateway's stand-in).
// README.md says what it is and how to start it.
package com.garvalia.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatientApiServer {

    private static final Pattern RANGE = Pattern.compile(
            "(\\d{1,2}):(\\d{2})\\s*([AP]M)\\s*-\\s*(\\d{1,2}):(\\d{2})\\s*([AP]M)", Pattern.CASE_INSENSITIVE);
    private static final String MOBILE = "\\d{10}";

    private final Object lock = new Object();
    private final int requestedPort;
    private final JsonObject db;                                   // the seed, changed by the calls
    private final Map<String, byte[]> files = new HashMap<String, byte[]>();   // "/images/..." -> bytes
    private final Map<String, String> liveOtps = new HashMap<String, String>();
    private final Map<String, String> sentOtps = new HashMap<String, String>();
    private final Random random = new SecureRandom();
    private final List<String> requestLog = new ArrayList<String>();             // "METHOD url" of each call, as an access log keeps it
    private final Map<String, Map<String, String>> lastParams = new HashMap<String, Map<String, String>>();
    private HttpServer server;

    public PatientApiServer(int port) {
        requestedPort = port;
        InputStream in = PatientApiServer.class.getResourceAsStream("seed.json");
        if (in == null) throw new IllegalStateException("seed.json is not on the class path");
        db = new Gson().fromJson(new InputStreamReader(in, Charset.forName("UTF-8")), JsonObject.class);
        for (Map.Entry<String, JsonElement> f : db.remove("files").getAsJsonObject().entrySet()) {
            files.put(f.getKey(), Base64.getDecoder().decode(f.getValue().getAsString()));
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), requestedPort), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange http) throws IOException {
                serve(http);
            }
        });
        server.start();
    }

    public void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    public int getPort() {
        return server != null ? server.getAddress().getPort() : requestedPort;
    }

    /** The last OTP sent to that mobile number (null if none), as the SMS would have told the user. */
    public String lastOtp(String mobile) {
        synchronized (lock) {
            return sentOtps.get(mobile);
        }
    }

    /** A copy of everything the server holds now: cities, clinics, doctors, users, appointments, records, bills, notifications. */
    public JsonObject state() {
        synchronized (lock) {
            return db.deepCopy();
        }
    }

    /** The access log: method and url of every call so far, as the server or a proxy on the way writes them. */
    public List<String> requestLog() {
        synchronized (lock) {
            return new ArrayList<String>(requestLog);
        }
    }

    /** The parameters (query and body) of the last call to that endpoint; null if it was not called. */
    public Map<String, String> lastParams(String name) {
        synchronized (lock) {
            return lastParams.get(name);
        }
    }

    /** A copy of the patient's appointments. */
    public JsonArray appointmentsOf(String patientId) {
        synchronized (lock) {
            return toArray(where("appointments", "patientId", patientId)).deepCopy();
        }
    }

    public static void main(String[] args) throws IOException {
        PatientApiServer s = new PatientApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        s.start();
        System.out.println("PatientApiServer listening on 127.0.0.1 port " + s.getPort());
    }

    // ---- HTTP ----

    private void serve(HttpExchange http) throws IOException {
        try {
            String path = http.getRequestURI().getPath();
            ApiExchange x = new ApiExchange(http);
            synchronized (lock) {
                requestLog.add(http.getRequestMethod() + " " + http.getRequestURI());
            }
            if (path.startsWith("/images/")) {
                byte[] data;
                synchronized (lock) {
                    data = files.get(path);
                }
                if (data == null) x.reply(404, "text/plain", ("Not found: " + path).getBytes("UTF-8"));
                else x.reply(200, contentType(path), data);
                return;
            }
            String name = path.substring(path.replaceAll("/+$", "").lastIndexOf('/') + 1).replace("/", "");
            JsonElement answer;
            synchronized (lock) {
                lastParams.put(name, x.params);
                answer = answer(name, x);
            }
            if (answer == null) x.reply(404, obj("error", "Unknown endpoint: " + name));
            else x.reply(200, answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            http.sendResponseHeaders(500, -1);
        } finally {
            http.close();
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase(Locale.US);
        if (p.endsWith(".png")) return "image/png";
        if (p.endsWith(".jpg") || p.endsWith(".jpeg")) return "image/jpeg";
        if (p.endsWith(".gif")) return "image/gif";
        if (p.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    // ---- the endpoints ----

    private JsonElement answer(String name, ApiExchange x) {
        switch (name) {
            case "signin":
            case "signinwithsocialmedia": {
                boolean social = name.equals("signinwithsocialmedia");
                String login = x.p("email");
                for (JsonObject u : rows("users")) {
                    boolean byEmail = !login.isEmpty() && login.equalsIgnoreCase(s(u, "email"));
                    boolean byMobile = !social && login.equals(s(u, "mobile"));
                    if ((byEmail || byMobile) && (social || s(u, "password").equals(x.p("password")))) {
                        JsonObject r = put(obj("responseCode", "1"), u, "uId", "firstName", "lastName", "age",
                                "pPhoto", "cityName", "patientId", "mobile");
                        if (!social) put(r, u, "pCode");
                        return array(r);
                    }
                }
                JsonObject r = obj("responseCode", "0");
                r.add("responseMessage", array(social ? "No account is registered with this e-mail" : "Invalid username or password"));
                return array(r);
            }
            case "forgotpassword": {
                JsonObject u = null;
                for (JsonObject c : rows("users")) {
                    String who = x.p("mobiemail");
                    if (!who.isEmpty() && (who.equalsIgnoreCase(s(c, "email")) || who.equals(s(c, "mobile")))) {
                        u = c;
                        break;
                    }
                }
                if (u == null) return obj("error", "No account is registered with " + x.p("mobiemail"));
                sendOtp(s(u, "mobile"));
                return obj("success", "OTP sent to your registered mobile number", "doctorUid", s(u, "uId"));
            }
            case "passwordreset": {
                JsonObject u = find("users", "uId", x.p("doctorUid"));
                if (u == null) return obj("error", "Unknown user");
                if (x.p("pass").isEmpty()) return obj("error", "Please enter a new password");
                if (!x.p("pass").equals(x.p("cpass"))) return obj("error", "Password and confirm password do not match");
                if (!useOtp(s(u, "mobile"), x.p("otp"))) return obj("error", "Invalid OTP");
                u.addProperty("password", x.p("pass"));
                return obj("success", "Your password has been changed. Please sign in.");
            }
            case "signupmobile": {
                String m = x.p("mobile");
                if (!m.matches(MOBILE)) return obj("status", "0", "patientUid", "", "msg", "Please enter a valid 10-digit mobile number");
                List<JsonObject> on = where("users", "mobile", m);
                sendOtp(m);
                String status = on.isEmpty() ? "1" : on.size() > 1 ? "2" : "3";
                return obj("status", status, "patientUid", on.size() == 1 ? s(on.get(0), "uId") : "", "msg", "OTP sent to " + m);
            }
            case "signupwithmobile": {
                String m = x.p("mobile");
                if (x.p("firstName").isEmpty() || x.p("lastName").isEmpty() || x.p("password").isEmpty())
                    return obj("success", "0", "msg", "First name, last name and password are required");
                if (!useOtp(m, x.p("otp"))) return obj("success", "0", "msg", "Invalid OTP");
                String patientId = nextId("users", "patientId");
                db.getAsJsonArray("users").add(obj("uId", nextId("users", "uId"), "patientId", patientId, "firstName", x.p("firstName"),
                        "lastName", x.p("lastName"), "email", "", "mobile", m, "password", x.p("password"), "pCode", "KIN" + patientId,
                        "age", "", "gender", "", "bloodgroup", "", "status", "1", "pAddress", "", "pMobileB", "", "pEmrgnName", "",
                        "pPhoto", "", "birthDate", "0000-00-00", "cityName", "", "stateName", ""));
                return obj("success", "1", "username", m, "password", x.p("password"),
                        "msg", "Registration successful. Sign in with your mobile number and password.");
            }
            case "getuserData": {
                String m = x.p("mobile");
                boolean ok = otpMatches(m, x.p("otp"));
                if (!x.p("uId").isEmpty()) {
                    JsonObject u = find("users", "uId", x.p("uId"));
                    if (!ok || u == null || !m.equals(s(u, "mobile"))) return obj("responseCode", "0", "responseMessage", "Invalid OTP");
                    JsonArray user = new JsonArray(), patient = new JsonArray();
                    user.add(put(new JsonObject(), u, "uId", "age", "mobile"));
                    patient.add(put(new JsonObject(), u, "firstName", "lastName", "pPhoto", "cityName", "patientId", "pCode"));
                    JsonObject r = obj();
                    r.add("singleuserdata", user);
                    r.add("singleuserdata1", patient);
                    return r;
                }
                JsonArray users = new JsonArray();
                for (JsonObject u : ok ? where("users", "mobile", m) : new ArrayList<JsonObject>()) {
                    users.add(put(new JsonObject(), u, "uId", "firstName", "lastName", "pCode", "age", "pPhoto", "cityName", "patientId", "mobile"));
                }
                return wrap("multipleuser", users);
            }
            case "patientdetails": {
                JsonObject u = find("users", "patientId", x.p("patientId"));
                JsonArray a = new JsonArray();
                if (u != null) a.add(put(new JsonObject(), u, "uId", "firstName", "lastName", "mobile", "email", "gender", "age",
                        "bloodgroup", "status", "pAddress", "pMobileB", "pEmrgnName", "pPhoto", "birthDate", "cityName", "stateName"));
                return wrap("patientdetails", a);
            }
            case "updatepatientdetails": {
                JsonObject u = find("users", "patientId", x.p("patientId"));
                if (u == null) return obj("responsecode", "0", "msg", "Patient not found");
                if (!x.p("pmobile").isEmpty() && !x.p("pmobile").matches(MOBILE))
                    return obj("responsecode", "0", "msg", "Please enter a valid 10-digit mobile number");
                String[] paramToField = {"firstName", "firstName", "lastName", "lastName", "pAddress", "pAddress", "email", "email",
                        "gender", "gender", "dob", "birthDate", "relativeMobileNo", "pMobileB", "state", "stateName", "city", "cityName",
                        "pmobile", "mobile", "age", "age"};
                for (int i = 0; i < paramToField.length; i += 2) {
                    if (!x.params.containsKey(paramToField[i])) continue;
                    String v = x.p(paramToField[i]);
                    u.addProperty(paramToField[i + 1], v.isEmpty() && paramToField[i].equals("dob") ? "0000-00-00" : v);
                }
                return obj("responsecode", "1", "msg", "Profile updated successfully");
            }
            case "uploadpatientprofilepic": {
                JsonObject u = find("users", "patientId", x.p("patientId"));
                if (u == null || x.files.isEmpty()) return obj("success", "Upload failed: patient or file missing");
                u.addProperty("pPhoto", store("/images/patientPhotos/" + s(u, "patientId") + "/", x.files.get(0)));
                return obj("success", "Profile picture updated");
            }
            case "getallcities": {
                JsonArray a = new JsonArray();
                for (JsonObject c : rows("cities")) a.add(put(new JsonObject(), c, "cityname"));
                return wrap("citylist", a);
            }
            case "getallspeciality": {
                Set<String> names = new TreeSet<String>();
                for (JsonObject c : rows("clinics")) for (JsonObject sv : rows(c, "services")) names.add(s(sv, "service"));
                JsonArray a = new JsonArray();
                for (String n : names) a.add(obj("speciality", n));
                return wrap("specialitylist", a);
            }
            case "getallcitilocations": {
                JsonArray a = new JsonArray();
                for (JsonObject c : rows("cities")) {
                    if (!s(c, "cityname").equalsIgnoreCase(x.p("cityname"))) continue;
                    for (JsonElement l : c.getAsJsonArray("locations")) a.add(obj("location", l.getAsString()));
                }
                return wrap("locations", a);
            }
            case "searchclinic":
            case "getcliniclistbycitylocation":
                return clinics(x, name.equals("searchclinic"));
            case "clinicdetails": {
                JsonObject c = find("clinics", "clinicId", x.p("clinicId"));
                JsonArray services = new JsonArray(), docs = new JsonArray(), clinic = new JsonArray();
                if (c != null) {
                    services = c.getAsJsonArray("services").deepCopy();
                    for (JsonObject d : rows("doctors")) {
                        JsonObject link = link(d, s(c, "clinicId"));
                        if (link == null) continue;
                        JsonObject r = doctorSummary(d, "doctorId", "drName", "docPic", "gender", "age", "degreeName");
                        r.add("consultancyfees", link.has("conId")
                                ? array(put(new JsonObject(), link, "conId", "duration", "newVisit", "followUp")) : new JsonArray());
                        r.add("timings", link.getAsJsonArray("timings").deepCopy());
                        docs.add(r);
                    }
                    clinic.add(put(new JsonObject(), c, "clinicId", "name", "logo", "landlineA", "landlineB", "mobile", "email",
                            "clinicLat", "clinicLong", "location", "Address"));
                }
                JsonObject r = wrap("speciality", services);
                r.add("docArr", docs);
                r.add("clinic", clinic);
                return r;
            }
            case "getdoctordetails": {
                JsonObject d = find("doctors", "doctorId", x.p("doctorId"));
                JsonArray clinics = new JsonArray(), basic = new JsonArray();
                if (d != null) {
                    for (JsonObject link : rows(d, "clinics")) {
                        JsonObject c = find("clinics", "clinicId", s(link, "clinicId"));
                        JsonObject r = obj("clinicId", s(c, "clinicId"), "clinicName", s(c, "name"), "mobile", s(c, "mobile"),
                                "email", s(c, "email"), "location", s(c, "location"), "newVisit", s(link, "newVisit"), "followUp", s(link, "followUp"));
                        r.add("timing", link.getAsJsonArray("timings").deepCopy());
                        clinics.add(r);
                    }
                    basic.add(doctorSummary(d, "doctorId", "drName", "degreeName", "docPic", "gender", "age", "email", "mobile"));
                }
                JsonObject r = obj("success", d == null ? "0" : "1");
                r.add("associateclinics", clinics);
                r.add("doctorbasicdetails", basic);
                return r;
            }
            case "getDrsocialLinks": {
                JsonObject d = find("doctors", "doctorId", x.p("doctorId"));
                return wrap("result", d == null ? new JsonArray() : array(put(new JsonObject(), d, "doctorId", "fbLink", "tweetLink")));
            }
            case "getdrtimedefault": {
                JsonArray times = new JsonArray();
                for (String[] slot : freeSlots(x.p("doctorId"), x.p("clinicId"), x.p("date"))) {
                    times.add(obj("session", slot[0], "value", slot[1], "id", slot[2]));
                }
                return wrap("times", times);
            }
            case "addappointment":
                return book(x);
            case "mydoctors": {
                Set<String> ids = new LinkedHashSet<String>();
                for (JsonObject a : newestFirst(where("appointments", "patientId", x.p("patientId")), "visitingDate")) ids.add(s(a, "doctorId"));
                JsonArray a = new JsonArray();
                for (String id : ids) {
                    a.add(put(new JsonObject(), find("doctors", "doctorId", id), "doctorId", "firstName", "lastName", "docPic", "degreeName"));
                }
                return wrap("mydoctors", a);
            }
            case "apntdetailsdr": {
                JsonArray a = new JsonArray();
                for (JsonObject ap : newestFirst(where("appointments", "patientId", x.p("patientId")), "visitingDate")) {
                    if (!s(ap, "doctorId").equals(x.p("doctorId"))) continue;
                    JsonObject r = put(new JsonObject(), ap, "apntId", "clinicId", "patientId");
                    r.addProperty("clinicName", s(find("clinics", "clinicId", s(ap, "clinicId")), "name"));
                    a.add(put(r, ap, "visitingDate", "addedBy", "apntstatus"));
                }
                JsonObject r = wrap("fileInfo", a);
                r.add("result", obj("pPhoto", s(find("users", "patientId", x.p("patientId")), "pPhoto")));
                return r;
            }
            case "apntdetails": {
                JsonArray a = new JsonArray();
                for (JsonObject rec : newestFirst(where("records", "patientId", x.p("patientId")), "date")) {
                    a.add(put(new JsonObject(), rec, "title", "filePhoto", "date", "addedBy"));
                }
                JsonObject r = wrap("fileInfo", a);
                r.add("result", obj("patientId", x.p("patientId")));
                return r;
            }
            case "uploadvitalsignfile": {
                JsonObject u = find("users", "patientId", x.p("patientId"));
                if (u == null) return obj("success", "Upload failed: unknown patient");
                if (x.p("title").isEmpty()) return obj("success", "Upload failed: please enter a title");
                if (x.files.isEmpty()) return obj("success", "Upload failed: no file");
                String dir = "/images/medicalRecords/" + s(u, "patientId") + "/";
                for (ApiExchange.Part f : x.files) {
                    db.getAsJsonArray("records").add(obj("patientId", s(u, "patientId"), "title", x.p("title"),
                            "filePhoto", store(dir, f).substring(dir.length()), "date", LocalDate.now().toString(),
                            "addedBy", s(u, "firstName") + " " + s(u, "lastName")));
                }
                return obj("success", x.files.size() == 1 ? "Record uploaded successfully" : x.files.size() + " files uploaded successfully");
            }
            case "patientalldetails": {
                JsonObject ap = find("appointments", "apntId", x.p("appointmentId"));
                if (ap != null && !x.p("patientId").isEmpty() && !x.p("patientId").equals(s(ap, "patientId"))) ap = null;
                JsonArray info = new JsonArray();
                if (ap != null) {
                    JsonObject u = find("users", "patientId", s(ap, "patientId"));
                    JsonObject r = put(new JsonObject(), u, "pCode");
                    r.addProperty("doctor_fullName", drName(find("doctors", "doctorId", s(ap, "doctorId"))));
                    put(r, ap, "followUpDate");
                    r.addProperty("patient_fullName", s(u, "firstName") + " " + s(u, "lastName"));
                    info.add(put(r, ap, "visitingDate", "visitingTime"));
                }
                JsonObject r = wrap("AppointmentInfo", info);
                r.add("fileInfo", ap == null ? new JsonArray() : ap.getAsJsonArray("files").deepCopy());
                r.add("DrugInfo", ap == null ? new JsonArray() : ap.getAsJsonArray("drugs").deepCopy());
                r.addProperty("procedureData", s(ap, "procedureData"));
                r.addProperty("prescriptionInfo", s(ap, "prescriptionInfo"));
                return r;
            }
            case "billing": {
                JsonArray a = new JsonArray();
                for (JsonObject b : rows("bills")) {
                    JsonObject ap = find("appointments", "apntId", s(b, "apntId"));
                    if (ap == null || !s(ap, "patientId").equals(x.p("patientId"))) continue;
                    JsonObject d = find("doctors", "doctorId", s(ap, "doctorId"));
                    JsonObject r = put(new JsonObject(), b, "apntId", "invoiceDate", "Total");
                    put(r, ap, "patientId");
                    put(r, b, "paidAmount");
                    Double paid = num(s(b, "paidAmount")); // empty while nothing is paid
                    r.addProperty("balane", String.format(Locale.US, "%.2f", num(s(b, "Total")) - (paid == null ? 0 : paid)));
                    put(r, ap, "doctorId", "clinicId");
                    r.addProperty("clinicName", s(find("clinics", "clinicId", s(ap, "clinicId")), "name"));
                    r.addProperty("doctorName", drName(d));
                    a.add(put(r, doctorSummary(d, "degreeName", "docPic"), "degreeName", "docPic"));
                }
                return wrap("billing", a);
            }
            case "notificationlist": {
                JsonArray a = new JsonArray();
                for (JsonObject n : newestFirst(where("notifications", "uId", x.p("uId")), "notificationDateTime")) {
                    a.add(put(new JsonObject(), n, "notificationDateTime", "notificationTitle", "notificationDes", "notificationName"));
                }
                return wrap("notificationlist", a);
            }
            case "genOtp": {
                if (find("users", "uId", x.p("uId")) == null) return obj("success", "User not found");
                if (!x.p("mobile").matches(MOBILE)) return obj("success", "Please enter a valid 10-digit mobile number");
                sendOtp(x.p("mobile"));
                return obj("success", "OTP sent to " + x.p("mobile"));
            }
            case "replaceNum": {
                JsonObject u = find("users", "uId", x.p("uId"));
                if (u == null) return obj("success", "User not found");
                if (!useOtp(x.p("mobile"), x.p("otp"))) return obj("success", "Invalid OTP");
                u.addProperty("mobile", x.p("mobile"));
                return obj("success", "Mobile number changed successfully");
            }
            default:
                return null;
        }
    }

    /** searchclinic (within radius km of lati/longi) or getcliniclistbycitylocation (that city and location), nearest first. */
    private JsonObject clinics(ApiExchange x, boolean byRadius) {
        final Double lat = num(x.p("lati")), lon = num(x.p("longi")), radius = num(x.p("radius"));
        final Map<JsonObject, Double> distance = new HashMap<JsonObject, Double>();
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject c : rows("clinics")) {
            double d = lat == null || lon == null ? 0 : km(lat, lon, num(s(c, "clinicLat")), num(s(c, "clinicLong")));
            boolean in = byRadius
                    ? lat != null && lon != null && radius != null && d <= radius
                    : s(c, "cityName").equalsIgnoreCase(x.p("cityname"))
                      && (x.p("location").isEmpty() || s(c, "location").equalsIgnoreCase(x.p("location")));
            if (!in) continue;
            distance.put(c, d);
            found.add(c);
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(distance.get(a), distance.get(b));
            }
        });
        JsonArray clinics = new JsonArray(), doctors = new JsonArray();
        Set<String> doctorIds = new LinkedHashSet<String>();
        for (JsonObject c : found) {
            JsonObject r = obj("clinicId", s(c, "clinicId"), "clinicName", s(c, "name"));
            put(r, c, "cityName", "location", "Address", "clinicLat", "clinicLong");
            r.addProperty("distance", String.format(Locale.US, "%.2f", distance.get(c)));
            r.add("clinicTiming", c.getAsJsonArray("timing").deepCopy());
            clinics.add(r);
            for (JsonObject d : rows("doctors")) if (link(d, s(c, "clinicId")) != null) doctorIds.add(s(d, "doctorId"));
        }
        for (String id : doctorIds) {
            doctors.add(doctorSummary(find("doctors", "doctorId", id), "doctorId", "drName", "degreeName", "docPic", "gender", "age", "status"));
        }
        JsonObject r = wrap("clinics", clinics);
        r.add("doctorlist", doctors);
        return r;
    }

    private JsonObject book(ApiExchange x) {
        JsonObject u = find("users", "patientId", x.p("patientId"));
        if (u == null) return obj("success", "0", "msg", "Patient not found");
        String slot = null;
        for (String[] s : slots(x.p("doctorId"), x.p("clinicId"), x.p("visitingDate"))) {
            if (s[1].equalsIgnoreCase(x.p("visitingTime"))) slot = s[1];
        }
        if (slot == null) return obj("success", "0", "msg", "The doctor is not available at that time");
        LocalDate day = LocalDate.parse(x.p("visitingDate"));
        if (booked(x.p("doctorId"), x.p("clinicId"), day.toString(), slot))
            return obj("success", "0", "msg", "This time slot is already booked, please choose another one");
        String bookedBy = (x.p("firstName") + " " + x.p("lastName")).trim();
        JsonObject a = obj("apntId", nextId("appointments", "apntId"), "patientId", s(u, "patientId"), "doctorId", x.p("doctorId"),
                "clinicId", x.p("clinicId"), "visitingDate", day.toString(), "visitingTime", slot, "apntstatus", "1",
                "addedBy", bookedBy.isEmpty() ? s(u, "firstName") + " " + s(u, "lastName") : bookedBy, "mobile", x.p("mobile"),
                "followUpDate", "", "procedureData", "", "prescriptionInfo", "");
        a.add("drugs", new JsonArray());
        a.add("files", new JsonArray());
        db.getAsJsonArray("appointments").add(a);
        return obj("success", "1", "msg", "Appointment booked with Dr. " + drName(find("doctors", "doctorId", x.p("doctorId")))
                + " at " + s(find("clinics", "clinicId", x.p("clinicId")), "name") + " on "
                + day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " at " + slot);
    }

    // ---- time slots ----

    private List<String[]> freeSlots(String doctorId, String clinicId, String date) {
        List<String[]> free = new ArrayList<String[]>();
        for (String[] s : slots(doctorId, clinicId, date)) {
            if (!booked(doctorId, clinicId, LocalDate.parse(date).toString(), s[1])) free.add(s);
        }
        return free;
    }

    /** {session, "hh:mm AM", id} for each slot of the doctor's timing at that clinic on that date's weekday. */
    private List<String[]> slots(String doctorId, String clinicId, String date) {
        List<String[]> slots = new ArrayList<String[]>();
        JsonObject link = link(find("doctors", "doctorId", doctorId), clinicId);
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return slots;
        }
        if (link == null) return slots;
        JsonObject row = null, otherDays = null;
        for (JsonObject t : rows(link, "timings")) {
            if (s(t, "weekday").equals(String.valueOf(day.getDayOfWeek().getValue()))) row = t;
            if (s(t, "weekday").equals("8")) otherDays = t;
        }
        row = row != null ? row : otherDays;
        if (row == null) return slots;
        Double step = num(s(link, "duration"));
        int minutes = step == null || step < 5 ? 30 : step.intValue();
        addSlots(slots, "1", s(row, "morning"), minutes);
        addSlots(slots, "2", s(row, "evening"), minutes);
        return slots;
    }

    private static void addSlots(List<String[]> slots, String session, String range, int step) {
        Matcher m = RANGE.matcher(range);
        if (!m.find()) return;
        int from = minuteOfDay(m.group(1), m.group(2), m.group(3)), to = minuteOfDay(m.group(4), m.group(5), m.group(6));
        for (int t = from; t + step <= to; t += step) {
            int h = t / 60;
            String value = String.format(Locale.US, "%02d:%02d %s", h % 12 == 0 ? 12 : h % 12, t % 60, h < 12 ? "AM" : "PM");
            slots.add(new String[]{session, value, String.format(Locale.US, "%02d%02d", h, t % 60)});
        }
    }

    private static int minuteOfDay(String h, String m, String amPm) {
        return (Integer.parseInt(h) % 12 + (amPm.equalsIgnoreCase("PM") ? 12 : 0)) * 60 + Integer.parseInt(m);
    }

    private boolean booked(String doctorId, String clinicId, String date, String time) {
        for (JsonObject a : rows("appointments")) {
            if (s(a, "doctorId").equals(doctorId) && s(a, "clinicId").equals(clinicId) && s(a, "visitingDate").equals(date)
                    && s(a, "visitingTime").equalsIgnoreCase(time)) return true;
        }
        return false;
    }

    // ---- OTPs, files, doctors ----

    private void sendOtp(String mobile) {
        String code = String.valueOf(100000 + random.nextInt(900000));
        liveOtps.put(mobile, code);
        sentOtps.put(mobile, code);
        System.out.println("OTP for " + mobile + ": " + code);
    }

    private boolean otpMatches(String mobile, String otp) {
        return !otp.isEmpty() && otp.equals(liveOtps.get(mobile));
    }

    /** Checks the OTP and, when right, uses it up. */
    private boolean useOtp(String mobile, String otp) {
        if (!otpMatches(mobile, otp)) return false;
        liveOtps.remove(mobile);
        return true;
    }

    /** Keeps the uploaded file under dir (a new name if taken) and returns its path. */
    private String store(String dir, ApiExchange.Part f) {
        String name = f.fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        name = name.isEmpty() ? "file" : name;
        String path = dir + name;
        for (int i = 1; files.containsKey(path); i++) path = dir + i + "_" + name;
        files.put(path, f.data);
        return path;
    }

    private static JsonObject link(JsonObject doctor, String clinicId) {
        return doctor == null ? null : find(rows(doctor, "clinics"), "clinicId", clinicId);
    }

    private static String drName(JsonObject d) {
        return (s(d, "firstName") + " " + s(d, "lastName")).trim();
    }

    /** The doctor's fields by these names, with drName computed and docPic as the picture's path. */
    private static JsonObject doctorSummary(JsonObject d, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            if (k.equals("drName")) r.addProperty(k, drName(d));
            else if (k.equals("docPic")) r.addProperty(k, "/images/doctorPhotos/" + s(d, "doctorId") + "/profilePic/" + s(d, "docPic"));
            else r.addProperty(k, s(d, k));
        }
        return r;
    }

    /** Great-circle distance in km (haversine). */
    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- JSON helpers ----

    private List<JsonObject> rows(String table) {
        return rows(db, table);
    }

    /** The objects of an array member (a new list of the live objects; add rows with getAsJsonArray). */
    private static List<JsonObject> rows(JsonObject o, String member) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (o != null && o.has(member)) for (JsonElement e : o.getAsJsonArray(member)) list.add(e.getAsJsonObject());
        return list;
    }

    private List<JsonObject> where(String table, String key, String value) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonObject o : rows(table)) if (s(o, key).equals(value)) list.add(o);
        return list;
    }

    private JsonObject find(String table, String key, String value) {
        return find(rows(table), key, value);
    }

    private static JsonObject find(List<JsonObject> list, String key, String value) {
        for (JsonObject o : list) if (s(o, key).equals(value)) return o;
        return null;
    }

    private String nextId(String table, String key) {
        long max = 0;
        for (JsonObject o : rows(table)) max = Math.max(max, Long.parseLong(s(o, key)));
        return String.valueOf(max + 1);
    }

    /** Latest first by a date field (ISO dates sort as text); later-added first among equals. */
    private static List<JsonObject> newestFirst(List<JsonObject> list, final String dateKey) {
        List<JsonObject> sorted = new ArrayList<JsonObject>(list);
        Collections.reverse(sorted);
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return s(b, dateKey).compareTo(s(a, dateKey));
            }
        });
        return sorted;
    }

    private static String s(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? "" : o.get(key).getAsString();
    }

    private static Double num(String s) {
        try {
            return Double.valueOf(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Copies these members of src (as strings, "" when absent) into dst. */
    private static JsonObject put(JsonObject dst, JsonObject src, String... keys) {
        for (String k : keys) dst.addProperty(k, s(src, k));
        return dst;
    }

    private static JsonObject obj(String... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) o.addProperty(keyValues[i], keyValues[i + 1]);
        return o;
    }

    private static JsonObject wrap(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private static JsonArray array(Object... items) {
        JsonArray a = new JsonArray();
        for (Object i : items) {
            if (i instanceof JsonElement) a.add((JsonElement) i);
            else a.add(String.valueOf(i));
        }
        return a;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) a.add(o);
        return a;
    }
}
