// Part of the stand-in file-storage server (see StubServer): accounts, tokens, file trees with real bytes and
// share links, kept in memory; every answer is computed from this state.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import stubserver.StubServer.ApiError;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;
import stubserver.StubServer.Resp;

final class Store {

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter DAY_IN = DateTimeFormatter.ofPattern("yyyy-M-d");
    private static final String[] PERMISSIONS = {"ITEM_SYNC", "FILE_VIEW", "FILE_WRITE"};
    /** Office documents that a web editor edits; they also get FILE_WEBEDIT while the policy's web editor is on. */
    private static final String WEB_EDITED = "(?i).*\\.(docx?|xlsx?|pptx?|od[tsp])";

    static final class Account {
        int id, company;
        String email, password, code, mode, first, last, username;
        Node home, team, backup;

        List<Node> roots() {
            return List.of(home, team, backup);
        }

        String name() {
            return (first + " " + last).trim();
        }
    }

    static final class Node {
        long id;
        Node root, parent;
        String name, rootType, hash;
        int company, revision;
        boolean folder, deleted;
        byte[] data;
        long revisionSpace;
        Instant created, modified, accessed;
        final List<Node> children = new ArrayList<>();
        final List<Lock> locks = new ArrayList<>();
    }

    static final class Lock {
        final int personId;
        final Instant created = Instant.now();

        Lock(int personId) {
            this.personId = personId;
        }
    }

    static final class Token {
        final Account account;
        final Instant expires;
        final String refresh;

        Token(Account account, Instant expires, String refresh) {
            this.account = account;
            this.expires = expires;
            this.refresh = refresh;
        }
    }

    static final class Link {
        long id;
        String hash, expires;
        Account creator;
        Node target;
        Instant created;
        boolean anonEdit, loginRequired, notify, downloadNotify, uploadNotify;
        Integer limit;
        int downloads, views;
        final List<Sub> subs = new ArrayList<>();
    }

    static final class Sub {
        long id;
        String hash, email;
        boolean write, delete;
        int downloads, views;
    }

    private final Properties cfg;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100;
    private String host = "localhost";
    private final List<Account> accounts = new ArrayList<>();
    private final Map<Long, Node> nodes = new HashMap<>();
    private final Map<Long, Link> links = new LinkedHashMap<>();
    private final Map<String, Token> access = new HashMap<>();
    private final Map<String, Account> refresh = new HashMap<>();
    private final Map<String, Integer> contacts = new HashMap<>();
    private final Map<Integer, byte[]> splashes = new HashMap<>();

    Store(Properties cfg) {
        this.cfg = cfg;
        Map<Integer, Node> teams = new HashMap<>();
        for (int n = 1; cfg.getProperty("user." + n + ".email") != null; n++) {
            Account a = new Account();
            a.id = n;
            a.email = cfg.getProperty("user." + n + ".email").trim();
            a.password = cfg.getProperty("user." + n + ".password", "");
            a.code = cfg.getProperty("user." + n + ".two_step_code");
            a.mode = cfg.getProperty("user." + n + ".two_step_mode", "authenticator");
            a.first = cfg.getProperty("user." + n + ".first_name", "");
            a.last = cfg.getProperty("user." + n + ".last_name", "");
            a.username = cfg.getProperty("user." + n + ".username", a.email.substring(0, Math.max(0, a.email.indexOf('@'))));
            a.company = Integer.parseInt(cfg.getProperty("user." + n + ".company", "1"));
            a.home = root(a.company, "My Files", "sync");
            Node docs = add(a.home, "Documents", null);
            add(docs, "notes.txt", text("Notes of " + a.name() + "\n- Call the printer service\n- Send the March report\n"));
            add(docs, "budget.csv", text("item,amount\nrent,1200\npower,90\nphone,35\n"));
            add(add(a.home, "Photos", null), "sunset.png", png(64, 48, 0xE8743B));
            add(a.home, "readme.txt", text("Welcome to My Files, " + a.first + ".\nFiles put here are kept on the server.\n"));
            a.team = teams.computeIfAbsent(a.company, c -> {
                Node t = root(c, cfg.getProperty("company." + c + ".team", "Team Share"), "share");
                add(add(t, "Projects", null), "plan.txt", text("Project plan\n1. Collect needs\n2. Build\n3. Ship\n"));
                add(t, "guidelines.txt", text("Keep shared files tidy and lock a file while you edit it.\n"));
                return t;
            });
            a.backup = root(a.company, "Backups", "backup");
            add(add(a.backup, "Phone", null), "contacts.vcf", text("BEGIN:VCARD\nVERSION:3.0\nFN:" + a.name() + "\nEMAIL:" + a.email + "\nEND:VCARD\n"));
            accounts.add(a);
        }
    }

    // ---- tree helpers

    private Node root(int company, String name, String type) {
        Node r = new Node();
        r.id = nextId++;
        r.root = r;
        r.name = name;
        r.rootType = type;
        r.company = company;
        r.folder = true;
        r.created = r.modified = r.accessed = Instant.now();
        nodes.put(r.id, r);
        return r;
    }

    private Node add(Node parent, String name, byte[] data) {
        Node n = new Node();
        n.id = nextId++;
        n.root = parent.root;
        n.parent = parent;
        n.name = name;
        n.folder = data == null;
        n.data = data;
        n.hash = data == null ? null : sha1(data);
        n.revision = 1;
        n.created = n.modified = n.accessed = Instant.now();
        parent.children.add(n);
        nodes.put(n.id, n);
        return n;
    }

    private static byte[] text(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String path(Node n) {
        if (n.parent == null) return "/";
        return (n.parent.parent == null ? "" : path(n.parent)) + "/" + n.name;
    }

    private static boolean alive(Node n) {
        for (Node x = n; x != null; x = x.parent) if (x.deleted) return false;
        return true;
    }

    private static List<Lock> locksOf(Node n) {
        List<Lock> l = new ArrayList<>();
        for (Node x = n; x != null; x = x.parent) l.addAll(x.locks);
        return l;
    }

    private static boolean lockedByOther(Node n, Account a) {
        return locksOf(n).stream().anyMatch(l -> l.personId != a.id);
    }

    private static boolean lockedBelow(Node n, Account a) {
        for (Node c : n.children) {
            if (!c.deleted && (c.locks.stream().anyMatch(l -> l.personId != a.id) || lockedBelow(c, a))) return true;
        }
        return false;
    }

    private static Node child(Node parent, String name) {
        for (Node c : parent.children) if (!c.deleted && c.name.equalsIgnoreCase(name)) return c;
        return null;
    }

    private static long size(Node n) {
        if (!n.folder) return n.data.length;
        long s = 0;
        for (Node c : n.children) if (!c.deleted) s += size(c);
        return s;
    }

    private long usage(Account a) {
        return size(a.home) + size(a.backup);
    }

    private static String hash(Node n) {
        if (!n.folder) return n.hash;
        StringBuilder b = new StringBuilder();
        for (Node c : n.children) b.append(c.id).append(':').append(c.name).append(':').append(hash(c)).append(c.deleted).append(';');
        return sha1(text(b.toString()));
    }

    private static void live(Node n) {
        if (!alive(n)) throw new ApiError(404, "not_found", "The item was deleted");
    }

    private static void folder(Node n) {
        if (!n.folder) throw new ApiError(400, "invalid_request", "Not a folder");
    }

    private static void notRoot(Node n) {
        if (n.parent == null) throw new ApiError(403, "permission_failure", "A root cannot be changed this way");
    }

    private static void unlocked(Node n, Account a) {
        if (lockedByOther(n, a)) throw new ApiError(403, "locked", "Locked by another user");
    }

    private static void checkName(String name) {
        if (name == null || name.trim().isEmpty() || name.equals(".") || name.equals("..")
                || name.matches(".*[/\\\\\\x00-\\x1f].*")) throw new ApiError(400, "invalid_name", "Invalid name");
        if (name.length() > 255) throw new ApiError(400, "name_too_long", "The name is too long");
    }

    // ---- JSON

    private JsonObject item(Node n, Account a, boolean perms, boolean kids, boolean withDeleted) {
        JsonObject o = new JsonObject();
        boolean root = n.parent == null;
        o.addProperty("type", root ? "root" : n.folder ? "folder" : "file");
        o.addProperty("id", n.id);
        o.addProperty("root_id", n.root.id);
        o.addProperty("path", path(n));
        o.addProperty("name", n.name);
        o.addProperty("hash", hash(n));
        o.addProperty("is_locked", !locksOf(n).isEmpty());
        o.addProperty("is_deleted", !alive(n));
        if (root) {
            long used = size(n);
            o.addProperty("company_id", n.company);
            o.addProperty("root_type", n.rootType);
            o.addProperty("space_used", used);
            o.addProperty("space_used_formatted", human(used));
            o.addProperty("revision_space_used", n.revisionSpace);
            o.addProperty("revision_space_formatted", human(n.revisionSpace));
        } else if (!n.folder) {
            o.addProperty("revision_id", n.revision);
            o.addProperty("size", n.data.length);
            o.addProperty("size_formatted", human(n.data.length));
            o.addProperty("created", TIME.format(n.created));
            o.addProperty("modified", TIME.format(n.modified));
        }
        JsonArray locks = new JsonArray();
        for (Lock l : locksOf(n)) {
            JsonObject lo = new JsonObject();
            lo.addProperty("created", TIME.format(l.created));
            lo.addProperty("type", "exclusive");
            lo.addProperty("person_id", l.personId);
            locks.add(lo);
        }
        o.add("locks", locks);
        if (perms) {
            JsonArray p = new JsonArray();
            for (String s : PERMISSIONS) p.add(s);
            if (!n.folder && policy("web_editor_enabled", true) && n.name.matches(WEB_EDITED)) p.add("FILE_WEBEDIT");
            o.add("permissions", p);
        }
        if (n.folder && kids) {
            JsonArray c = new JsonArray();
            for (Node x : n.children) if (withDeleted || !x.deleted) c.add(item(x, a, perms, false, false));
            o.add("children", c);
        }
        return o;
    }

    private static String human(long b) {
        if (b < 1024) return b + " B";
        double v = b;
        int i = -1;
        while (v >= 1024 && i < 3) {
            v /= 1024;
            i++;
        }
        return String.format(Locale.ROOT, "%.1f %sB", v, "KMGT".charAt(i));
    }

    private static <T> JsonObject paged(List<T> all, Req q, Function<T, JsonElement> render) {
        int page = intParam(q.query.get("page"), 1), size = intParam(q.query.get("page_size"), 50);
        if (page < 1 || size < 1) throw new ApiError(400, "invalid_request", "page and page_size must be positive");
        int total = all.size(), from = (int) Math.min((long) (page - 1) * size, total), to = Math.min(from + size, total);
        JsonArray results = new JsonArray();
        for (T t : all.subList(from, to)) results.add(render.apply(t));
        JsonObject o = new JsonObject();
        o.addProperty("total", total);
        o.addProperty("page", page);
        o.addProperty("max_page", Math.max(1, (total + size - 1) / size));
        o.addProperty("page_size", size);
        o.add("results", results);
        return o;
    }

    private static int intParam(String v, int def) {
        try {
            return v == null || v.isEmpty() ? def : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw new ApiError(400, "invalid_request", "Not a number: " + v);
        }
    }

    static long num(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            throw new ApiError(404, "not_found", "Not found: " + s);
        }
    }

    private static boolean bool(String key, String v) {
        if ("true".equals(v) || "false".equals(v)) return Boolean.parseBoolean(v);
        throw new ApiError(400, "invalid_request", key + " must be true or false");
    }

    private boolean policy(String key, boolean def) {
        return Boolean.parseBoolean(cfg.getProperty("policy." + key, String.valueOf(def)));
    }

    private JsonObject person(Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "person");
        o.addProperty("id", a.id);
        o.addProperty("username", a.username);
        o.addProperty("email", a.email);
        o.addProperty("company_id", a.company);
        o.addProperty("first_name", a.first);
        o.addProperty("last_name", a.last);
        o.addProperty("display_name", a.name());
        o.addProperty("root_id", a.home.id);
        JsonArray roots = new JsonArray();
        for (Node r : a.roots()) roots.add(item(r, a, true, false, false));
        o.add("roots", roots);
        long quota = Long.parseLong(cfg.getProperty("space_quota", "10737418240")), used = usage(a);
        o.addProperty("space_quota", quota);
        o.addProperty("space_quota_formatted", human(quota));
        o.addProperty("space_usage", used);
        o.addProperty("space_usage_formatted", human(used));
        o.addProperty("can_share", Boolean.parseBoolean(cfg.getProperty("can_share", "true")));
        JsonObject p = new JsonObject();
        String excluded = cfg.getProperty("policy.excluded_extensions", "").trim();
        if (!excluded.isEmpty()) p.addProperty("excluded_extensions", excluded);
        for (String k : new String[]{"require_two_step_auth", "require_mobile_lock", "secure_shares"}) p.addProperty(k, policy(k, false));
        for (String k : new String[]{"web_preview_enabled", "web_editor_enabled", "user_lock_files"}) p.addProperty(k, policy(k, true));
        p.addProperty("max_file_size", maxFileSizeMb());
        o.add("company_policy", p);
        return o;
    }

    private long maxFileSizeMb() {
        return Long.parseLong(cfg.getProperty("policy.max_file_size", "1024"));
    }

    // ---- auth

    JsonObject token(Map<String, String> f) {
        if (!"anchor".equals(f.get("client_id"))) throw new ApiError(400, "invalid_client", "Unknown client_id");
        String grant = f.getOrDefault("grant_type", "");
        Account a;
        if (grant.equals("password")) {
            a = accounts.stream().filter(x -> x.email.equalsIgnoreCase(String.valueOf(f.get("username")).trim())).findFirst().orElse(null);
            if (a == null || !a.password.equals(f.get("password"))) throw new ApiError(400, "invalid_grant", "Invalid username or password");
            if (a.code != null) {
                String code = f.get("auth_code");
                if (code == null || code.isEmpty()) throw new ApiError(401, "missing_totp", "A two-step code is required", a.mode);
                if (!code.trim().equals(a.code)) throw new ApiError(401, "invalid_totp", "The two-step code is wrong", a.mode);
            }
        } else if (grant.equals("refresh_token")) {
            a = refresh.remove(f.getOrDefault("refresh_token", ""));
            if (a == null) throw new ApiError(401, "invalid_grant", "Unknown or revoked refresh token");
        } else {
            throw new ApiError(400, "unsupported_grant_type", "Unsupported grant_type " + grant);
        }
        access.values().removeIf(t -> t.expires.isBefore(Instant.now()));
        int life = Integer.parseInt(cfg.getProperty("token.expires_in", "3600"));
        String at = randomHex(20), rt = randomHex(20);
        access.put(at, new Token(a, Instant.now().plusSeconds(life), rt));
        refresh.put(rt, a);
        String guid = f.get("guid");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", at);
        o.addProperty("token_type", "Bearer");
        o.addProperty("expires_in", life);
        o.addProperty("refresh_token", rt);
        o.addProperty("guid", guid == null || guid.isEmpty() ? UUID.randomUUID().toString() : guid);
        o.addProperty("scope", "api");
        return o;
    }

    JsonObject revoke(String token) {
        Token t = token == null ? null : access.remove(token);
        if (t != null) refresh.remove(t.refresh);
        boolean done = t != null || token != null && refresh.remove(token) != null;
        JsonObject o = new JsonObject();
        o.addProperty("revoked", done);
        return o;
    }

    private Account auth(String token) {
        Token t = token == null ? null : access.get(token);
        if (t == null || t.expires.isBefore(Instant.now())) {
            if (t != null) access.remove(token);
            throw new ApiError(401, "unauthorized", "Missing, invalid or expired access token");
        }
        return t.account;
    }

    private Node rootOf(Account a, String id) {
        long r = num(id);
        for (Node x : a.roots()) if (x.id == r) return x;
        Node n = nodes.get(r);
        if (n != null && n.parent == null) throw new ApiError(403, "permission_failure", "No access to this root");
        throw new ApiError(404, "not_found", "No such root");
    }

    private Node nodeIn(Node root, String id) {
        long i = num(id);
        Node n = i == 0 ? root : nodes.get(i);
        if (n == null || n.root != root) throw new ApiError(404, "not_found", "No such item in this root");
        return n;
    }

    // ---- routes under /api/2

    Resp api(Req q, String[] s) {
        host = q.host;
        Account a = auth(q.token());
        if (s[0].equals("person")) {
            if (s.length == 1) {
                q.need("GET");
                return StubServer.json(200, person(a));
            }
            if (s.length >= 3 && s[2].equals("sharelinks") && (s.length == 3 || s.length == 4 && s[3].equals("received"))) {
                q.need("GET");
                if (num(s[1]) != a.id) throw new ApiError(403, "permission_failure", "Not your share links");
                return StubServer.json(200, links(a, s.length == 4, q));
            }
        } else if (s[0].equals("sharelinks") && s.length >= 2) {
            return link(q, a, s);
        } else if (s[0].equals("files") && s.length >= 2) {
            return files(q, a, rootOf(a, s[1]), java.util.Arrays.copyOfRange(s, 2, s.length));
        }
        throw new ApiError(404, "not_found", "No route for " + q.method + " /api/2/" + String.join("/", s));
    }

    private Resp files(Req q, Account a, Node root, String[] t) {
        Node n = root;
        int i = 0;
        if (t.length >= 2 && t[0].equals("folder")) {
            n = nodeIn(root, t[1]);
            i = 2;
        } else if (t.length >= 1 && t[0].matches("\\d+")) {
            n = nodeIn(root, t[0]);
            i = 1;
        }
        if (t.length > i + 1) throw new ApiError(404, "not_found", "No such route");
        String op = t.length > i ? t[i] : "";
        boolean perms = q.flag("include_permissions");
        switch (op) {
            case "":
                q.need("GET");
                return StubServer.json(200, item(n, a, perms, t.length == 0 || q.flag("include_children"), q.flag("include_deleted")));
            case "children": {
                q.need("GET");
                folder(n);
                List<Node> kids = new ArrayList<>();
                for (Node c : n.children) if (q.flag("include_deleted") || !c.deleted) kids.add(c);
                kids.sort(order(q.query.getOrDefault("sort_by", "name"), q.query.get("sort_order")));
                return StubServer.json(200, paged(kids, q, x -> item(x, a, perms, false, false)));
            }
            case "search": {
                q.need("GET");
                String term = q.query.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
                if (term.isEmpty()) throw new ApiError(400, "invalid_request", "q is required");
                List<Node> found = new ArrayList<>();
                collect(n, term, found);
                found.sort(Comparator.comparing(Store::path, String.CASE_INSENSITIVE_ORDER));
                return StubServer.json(200, paged(found, q, x -> item(x, a, perms, false, false)));
            }
            case "download":
                q.need("GET");
                live(n);
                if (n.folder) throw new ApiError(400, "invalid_request", "A folder cannot be downloaded");
                n.accessed = Instant.now();
                return new Resp(200, mime(n.name), n.data, n.name);
            case "rename":
                q.need("POST");
                return StubServer.json(200, rename(a, n, q.form.get("name")));
            case "move":
                q.need("POST");
                return StubServer.json(200, move(a, n, q.form.get("to_folder_id")));
            case "lock":
            case "unlock":
                q.need("POST");
                return StubServer.json(200, lock(a, n, op.equals("lock")));
            case "create_folder":
                q.need("POST");
                return StubServer.json(200, createFolder(a, n, q.form.get("name")));
            case "delete":
                q.need("POST");
                return StubServer.json(200, delete(a, n));
            case "upload":
                q.need("POST");
                return StubServer.json(200, upload(a, n, q.part("file")));
            case "share":
                q.need("POST");
                return StubServer.json(200, share(a, n, q.form));
            default:
                throw new ApiError(404, "not_found", "No such route: " + op);
        }
    }

    private static Comparator<Node> order(String by, String direction) {
        Comparator<Node> byName = Comparator.comparing(x -> x.name.toLowerCase(Locale.ROOT));
        Comparator<Node> c;
        switch (by) {
            case "name": c = byName; break;
            case "size": c = Comparator.comparingLong(Store::size); break;
            case "modified": c = Comparator.comparing(x -> x.modified); break;
            case "last_access": c = Comparator.comparing(x -> x.accessed); break;
            default: throw new ApiError(400, "invalid_request", "Unknown sort_by " + by);
        }
        c = c.thenComparing(byName);
        if ("desc".equals(direction)) c = c.reversed();
        return Comparator.comparing((Node x) -> !x.folder).thenComparing(c);
    }

    private static void collect(Node n, String term, List<Node> out) {
        for (Node c : n.children) {
            if (c.deleted) continue;
            if (c.name.toLowerCase(Locale.ROOT).contains(term)) out.add(c);
            if (c.folder) collect(c, term, out);
        }
    }

    private static String mime(String name) {
        String m = URLConnection.guessContentTypeFromName(name);
        return m != null ? m : "application/octet-stream";
    }

    private JsonObject rename(Account a, Node n, String name) {
        live(n);
        notRoot(n);
        checkName(name);
        unlocked(n, a);
        Node other = child(n.parent, name);
        if (other != null && other != n) throw new ApiError(409, "name_conflict", name + " already exists");
        n.name = name;
        return item(n, a, false, n.folder, false);
    }

    private JsonObject move(Account a, Node n, String to) {
        live(n);
        notRoot(n);
        Node target = to == null || to.isEmpty() ? n.root : nodeIn(n.root, to);
        live(target);
        folder(target);
        for (Node x = target; x != null; x = x.parent) {
            if (x == n) throw new ApiError(403, "child_of_itself", "A folder cannot be moved into itself");
        }
        unlocked(n, a);
        unlocked(target, a);
        if (lockedBelow(n, a)) throw new ApiError(403, "locked", "Something inside is locked by another user");
        if (target != n.parent) {
            if (child(target, n.name) != null) throw new ApiError(409, "name_conflict", n.name + " already exists there");
            n.parent.children.remove(n);
            target.children.add(n);
            n.parent = target;
        }
        return item(n, a, false, true, false);
    }

    private JsonObject lock(Account a, Node n, boolean lock) {
        live(n);
        if (!policy("user_lock_files", true)) throw new ApiError(403, "permission_failure", "Locking is disabled");
        if (lock) {
            unlocked(n, a);
            if (lockedBelow(n, a)) throw new ApiError(403, "locked", "Something inside is locked by another user");
            if (n.locks.isEmpty()) n.locks.add(new Lock(a.id));
        } else {
            if (n.locks.isEmpty()) throw new ApiError(403, "not_locked", "The item is not locked");
            if (n.locks.stream().anyMatch(l -> l.personId != a.id)) throw new ApiError(403, "locked", "Locked by another user");
            n.locks.clear();
        }
        return item(n, a, false, false, false);
    }

    private JsonObject createFolder(Account a, Node parent, String name) {
        live(parent);
        folder(parent);
        checkName(name);
        unlocked(parent, a);
        if (child(parent, name) != null) throw new ApiError(409, "name_conflict", name + " already exists");
        return item(add(parent, name, null), a, false, true, false);
    }

    private JsonObject delete(Account a, Node n) {
        live(n);
        notRoot(n);
        unlocked(n, a);
        if (lockedBelow(n, a)) throw new ApiError(403, "locked", "Something inside is locked by another user");
        n.deleted = true;
        n.modified = Instant.now();
        links.values().removeIf(l -> !alive(l.target));
        return item(n, a, false, false, false);
    }

    private JsonObject upload(Account a, Node parent, Part part) {
        live(parent);
        folder(parent);
        if (part == null) throw new ApiError(400, "no_file_received", "No file part named \"file\"");
        String name = part.filename;
        checkName(name);
        String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        for (String x : cfg.getProperty("policy.excluded_extensions", "").split(",")) {
            if (!x.isBlank() && x.trim().replaceFirst("^\\.", "").equalsIgnoreCase(ext)) {
                throw new ApiError(400, "invalid_extension", "Files of type ." + ext + " are not allowed");
            }
        }
        if (part.data.length > maxFileSizeMb() * 1024 * 1024) throw new ApiError(409, "policy_error", "The file is larger than allowed");
        unlocked(parent, a);
        Node old = child(parent, name);
        if (old != null && old.folder) throw new ApiError(409, "name_conflict", "A folder named " + name + " exists");
        if (old != null) unlocked(old, a);
        if (!parent.root.rootType.equals("share")
                && usage(a) - (old == null ? 0 : old.data.length) + part.data.length > Long.parseLong(cfg.getProperty("space_quota", "10737418240"))) {
            throw new ApiError(409, "policy_error", "Over quota");
        }
        if (old == null) return item(add(parent, name, part.data), a, false, false, false);
        old.root.revisionSpace += old.data.length;
        old.data = part.data;
        old.hash = sha1(part.data);
        old.revision++;
        old.modified = old.accessed = Instant.now();
        return item(old, a, false, false, false);
    }

    // ---- share links

    private String url(Link l) {
        return "http://" + host + "/s/" + l.hash;
    }

    private static boolean validEmail(String e) {
        return e.matches("[^@\\s,]+@[^@\\s,]+\\.[^@\\s,]+");
    }

    private Sub addSub(Link l, String email, boolean write) {
        if (email == null || !validEmail(email.trim())) throw new ApiError(400, "invalid_request", email + " is not a valid email address.");
        String e = email.trim();
        for (Sub s : l.subs) {
            if (s.email.equalsIgnoreCase(e)) throw new ApiError(400, "invalid_request", e + " is already subscribed.");
        }
        Sub s = new Sub();
        s.id = nextId++;
        s.hash = randomHex(8);
        s.email = e;
        s.write = write;
        l.subs.add(s);
        return s;
    }

    private static String expires(String v) {
        if (v == null || v.trim().isEmpty()) return null;
        try {
            return LocalDate.parse(v.trim(), DAY_IN).toString();
        } catch (DateTimeParseException e) {
            throw new ApiError(400, "invalid_request", "expires must be a date like 2024-3-5");
        }
    }

    private JsonObject share(Account a, Node n, Map<String, String> f) {
        live(n);
        if (n.parent == null || !Boolean.parseBoolean(cfg.getProperty("can_share", "true"))) {
            throw new ApiError(403, "permission_failure", "This item cannot be shared");
        }
        Link l = new Link();
        l.hash = randomHex(8);
        l.creator = a;
        l.target = n;
        l.created = Instant.now();
        l.loginRequired = f.containsKey("login_required") && bool("login_required", f.get("login_required"));
        l.notify = f.containsKey("notify_subscribers") && bool("notify_subscribers", f.get("notify_subscribers"));
        l.downloadNotify = f.containsKey("download_notify") && bool("download_notify", f.get("download_notify"));
        l.expires = expires(f.get("expires"));
        int limit = intParam(f.get("download_limit"), 0);
        l.limit = limit > 0 ? limit : null;
        for (String e : f.getOrDefault("subscribers", "").split(",")) {
            if (!e.isBlank()) addSub(l, e, false);
        }
        l.id = nextId++;
        links.put(l.id, l);
        JsonObject o = new JsonObject();
        o.addProperty("url", url(l));
        o.addProperty("expires", l.expires);
        JsonArray subs = new JsonArray();
        for (Sub s : l.subs) {
            JsonObject so = new JsonObject();
            so.addProperty("email", s.email);
            so.addProperty("hash", s.hash);
            so.addProperty("url", url(l) + "?s=" + s.hash);
            subs.add(so);
        }
        o.add("subscribers", subs);
        return o;
    }

    private JsonObject subJson(Link l, Sub s) {
        JsonObject o = new JsonObject();
        o.addProperty("id", s.id);
        o.addProperty("hash", s.hash);
        o.addProperty("type", "subscriber");
        o.addProperty("url", url(l) + "?s=" + s.hash);
        o.addProperty("subscriber_type", "email");
        o.addProperty("read_access", true);
        o.addProperty("write_access", s.write);
        o.addProperty("delete_access", s.delete);
        o.addProperty("times_downloaded", s.downloads);
        o.addProperty("times_viewed", s.views);
        Account known = accounts.stream().filter(x -> x.email.equalsIgnoreCase(s.email)).findFirst().orElse(null);
        JsonObject who = new JsonObject();
        who.addProperty("id", known != null ? known.id : contacts.computeIfAbsent(s.email.toLowerCase(Locale.ROOT), k -> 1000 + contacts.size()));
        who.addProperty("email", s.email);
        who.addProperty("name", known != null ? known.name() : s.email.substring(0, s.email.indexOf('@')));
        o.add("subscriber", who);
        return o;
    }

    private JsonObject linkJson(Link l, Account a, boolean withSubs) {
        JsonObject o = new JsonObject();
        o.addProperty("id", l.id);
        o.addProperty("hash", l.hash);
        o.addProperty("type", l.target.folder ? "folder_sharelink" : "file_sharelink");
        o.addProperty("created", TIME.format(l.created));
        o.addProperty("expires", l.expires);
        o.addProperty("root_id", l.target.root.id);
        o.addProperty("creator_id", l.creator.id);
        o.addProperty("creator_name", l.creator.name());
        o.addProperty("anon_edit", l.anonEdit);
        o.addProperty("download_limit", l.limit);
        o.addProperty("download_notify", l.downloadNotify);
        o.addProperty("login_required", l.loginRequired);
        o.addProperty("times_downloaded", l.downloads);
        o.addProperty("times_viewed", l.views);
        o.addProperty("upload_notify", l.uploadNotify);
        o.addProperty("url", url(l));
        o.add(l.target.folder ? "folder" : "file", item(l.target, a, false, false, false));
        JsonArray subs = new JsonArray();
        if (withSubs) {
            List<Sub> ordered = new ArrayList<>(l.subs);
            ordered.sort(Comparator.comparing((Sub s) -> !s.email.equalsIgnoreCase(a.email)));
            for (Sub s : ordered) subs.add(subJson(l, s));
        }
        o.add("subscribers", subs);
        return o;
    }

    private static boolean receives(Link l, Account a) {
        return l.creator != a && l.subs.stream().anyMatch(s -> s.email.equalsIgnoreCase(a.email));
    }

    private JsonObject links(Account a, boolean received, Req q) {
        List<Link> mine = new ArrayList<>();
        for (Link l : links.values()) if (received ? receives(l, a) : l.creator == a) mine.add(l);
        Comparator<Link> c = Comparator.comparing((Link l) -> l.created).thenComparingLong(l -> l.id);
        mine.sort("asc".equals(q.query.get("sort_order")) ? c : c.reversed());
        return paged(mine, q, l -> linkJson(l, a, true));
    }

    private Resp link(Req q, Account a, String[] s) {
        Link l = links.get(num(s[1]));
        if (l == null || l.creator != a && !receives(l, a)) throw new ApiError(404, "not_found", "No such share link");
        if (s.length == 2 && q.method.equals("GET")) {
            return StubServer.json(200, linkJson(l, a, !"false".equals(q.query.get("include_subscribers"))));
        }
        if (l.creator != a) throw new ApiError(403, "permission_failure", "Only the creator can change this link");
        if (s.length == 2 && q.method.equals("PUT")) {
            for (Map.Entry<String, String> e : q.form.entrySet()) {
                String v = e.getValue();
                switch (e.getKey()) {
                    case "anon_edit": l.anonEdit = bool(e.getKey(), v); break;
                    case "login_required": l.loginRequired = bool(e.getKey(), v); break;
                    case "notify_subscribers": l.notify = bool(e.getKey(), v); break;
                    case "download_notify": l.downloadNotify = bool(e.getKey(), v); break;
                    case "upload_notify": l.uploadNotify = bool(e.getKey(), v); break;
                    case "expires": l.expires = expires(v); break;
                    case "download_limit":
                        int limit = intParam(v, 0);
                        l.limit = limit > 0 ? limit : null;
                        break;
                    default: throw new ApiError(400, "invalid_request", "Unknown field " + e.getKey());
                }
            }
            return StubServer.json(200, linkJson(l, a, true));
        }
        if (s.length == 2 && q.method.equals("DELETE")) {
            JsonObject gone = linkJson(l, a, true);
            links.remove(l.id);
            return StubServer.json(200, gone);
        }
        if (s.length == 3 && s[2].equals("subscribers")) {
            q.need("POST");
            String w = q.form.get("write_access");
            return StubServer.json(200, subJson(l, addSub(l, q.form.get("email"), w != null && bool("write_access", w))));
        }
        if (s.length == 4 && s[2].equals("subscribers")) {
            long id = num(s[3]);
            Sub sub = l.subs.stream().filter(x -> x.id == id).findFirst()
                    .orElseThrow(() -> new ApiError(404, "not_found", "No such subscriber"));
            if (q.method.equals("PUT")) {
                if (q.form.containsKey("write_access")) sub.write = bool("write_access", q.form.get("write_access"));
                if (q.form.containsKey("delete_access")) sub.delete = bool("delete_access", q.form.get("delete_access"));
                return StubServer.json(200, subJson(l, sub));
            }
            q.need("DELETE");
            l.subs.remove(sub);
            return StubServer.json(200, subJson(l, sub));
        }
        throw new ApiError(405, "method_not_allowed", q.method + " is not allowed here");
    }

    // ---- pages and images

    /** The web page for a share link's url; with download, the file's bytes. */
    Resp linkPage(String hash, String subHash, boolean download) {
        Link l = links.values().stream().filter(x -> x.hash.equals(hash)).findFirst()
                .orElseThrow(() -> new ApiError(404, "not_found", "No such share link"));
        Sub sub = l.subs.stream().filter(x -> x.hash.equals(subHash)).findFirst().orElse(null);
        if (l.expires != null && LocalDate.parse(l.expires).isBefore(LocalDate.now(ZoneOffset.UTC))) {
            return StubServer.html(410, "<html><body><p>This link has expired.</p></body></html>");
        }
        if (l.loginRequired && sub == null) {
            return StubServer.html(403, "<html><body><p>This link is only for its recipients.</p></body></html>");
        }
        Node n = l.target;
        String subQuery = sub == null ? "" : "?s=" + sub.hash;
        if (download) {
            if (n.folder) throw new ApiError(400, "invalid_request", "A folder cannot be downloaded");
            if (l.limit != null && l.downloads >= l.limit) {
                return StubServer.html(403, "<html><body><p>The download limit is reached.</p></body></html>");
            }
            l.downloads++;
            if (sub != null) sub.downloads++;
            return new Resp(200, mime(n.name), n.data, n.name);
        }
        l.views++;
        if (sub != null) sub.views++;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                .append(esc(n.name)).append("</title></head><body><h1>").append(esc(n.name)).append("</h1><p>Shared by ")
                .append(esc(l.creator.name())).append("</p>");
        if (n.folder) {
            b.append("<ul>");
            for (Node c : n.children) if (!c.deleted) b.append("<li>").append(esc(c.name)).append("</li>");
            b.append("</ul>");
        } else {
            b.append("<p>").append(human(n.data.length)).append(" <a href=\"/s/").append(l.hash).append("/download").append(subQuery)
                    .append("\">Download</a></p>");
        }
        return StubServer.html(200, b.append("</body></html>").toString());
    }

    /** /files/preview|view|edit/{root}/{file}: a plain page naming the file. */
    String page(String token, String kind, String rootId, String fileId) {
        Account a = auth(token);
        Node n = nodeIn(rootOf(a, rootId), fileId);
        live(n);
        String what = kind.equals("edit") ? "Editing" : kind.equals("view") ? "Viewing" : "Preview of";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(n.name) + "</title></head><body><h1>"
                + what + " " + esc(n.name) + "</h1><p>" + esc(path(n)) + " in " + esc(n.root.name)
                + (n.folder ? "" : ", " + human(n.data.length) + ", modified " + TIME.format(n.modified) + " UTC")
                + (lockedByOther(n, a) ? ", locked by another user" : "") + "</p></body></html>";
    }

    byte[] splash(long company) {
        if (accounts.stream().noneMatch(x -> x.company == company)) throw new ApiError(404, "not_found", "No such company");
        return splashes.computeIfAbsent((int) company, c -> png(320, 480, 0x1E5AA8 + c * 0x2A1F0F & 0xFFFFFF));
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int o = y * (1 + w * 3) + 1 + x * 3;
                raw[o] = (byte) (rgb >> 16);
                raw[o + 1] = (byte) (rgb >> 8);
                raw[o + 2] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    private static String sha1(byte[] data) {
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(data)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
