/*
 * Serves the box's HTTP calls from plain files: users, tokens and library ids live in properties
 * files, while libraries and trash are real folders. serve first matches exact paths, then sends
 * library calls to repoCall and uploads to upload, and it resolves download keys through the
 * in-memory links map. Free space comes from disk(), which the capacity setting can shrink. The
 * size check of an upload link and upload itself both refuse a file larger than that free space.
 */
package box;

import javax.imageio.ImageIO;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the HomeCloud NAS box on port 8000: its file API (/api2/..., token auth), its own calls
 * (/galranor/...), the upload and download links it hands out, and its HDMI output ({@link Device}). It also starts
 * the stand-ins for the box's control daemon ({@link Daemon}, port 8080) and the vendor web server ({@link Vendor},
 * port 8090).
 * <p>
 * At first start the administrator {@value #ADMIN} exists with the password {@value #ADMIN_PASSWORD}.
 * <p>
 * Everything is kept in one data folder: users.properties (name=password), tokens.properties (token=name),
 * repos.properties (library id=folder), box.properties (uuid, soft_version, clock), libraries/共享资料库 and
 * libraries/&lt;user&gt;/私人资料库 (real folders), trash/&lt;library id&gt;/, avatars/&lt;user&gt;, history.json,
 * hdmi.properties, netstate.properties, disks/&lt;name&gt;/ (external disks of the daemon) and vendor/.
 * Settings one may put there: a file {@code capacity} holding a byte count makes the box's disk that big (default:
 * the data folder's file system); a file {@code step-ms} makes the daemon pause that many ms after each copied file.
 * <p>
 * Run: {@code mvn -q test-compile && java -cp target/test-classes box.BoxServer [data folder] [box port] [daemon port]
 * [vendor port]} (defaults box-data 8000 8080 8090).
 */
public final class BoxServer extends Service {
    public static final String ADMIN = "homecloud", ADMIN_PASSWORD = "123456";
    static final String PRIVATE = "私人资料库", SHARED = "共享资料库";
    private static final String[] FOLDERS = {"图片", "视频", "音乐", "文档", "其他", "人物", "美景"};
    private static final Pattern REPO_CALL = Pattern.compile(
            "/api2/repos/([^/]+)/(dir|file|fileops/copy|fileops/move|fileops/delete|upload-link|size/([^/]+)/upload-link)/");

    final File data;
    final Props users, tokens, repos, box;
    final Device device;
    private final Daemon daemon;
    private final Vendor vendor;
    /** Download link keys handed out, each for one file. */
    private final Map<String, File> links = new ConcurrentHashMap<>();

    public static void main(String[] args) throws IOException {
        int[] ports = {8000, 8080, 8090};
        for (int i = 0; i < 3 && i + 1 < args.length; i++) {
            ports[i] = Integer.parseInt(args[i + 1]);
        }
        File dir = new File(args.length > 0 ? args[0] : "box-data");
        start(dir, ports[0], ports[1], ports[2]);
        System.out.println("HomeCloud box on 127.0.0.1:" + ports[0] + ", daemon :" + ports[1] + ", vendor :" + ports[2]
                + ", data " + dir.getAbsolutePath() + ", admin " + ADMIN + " / " + ADMIN_PASSWORD);
    }

    public static BoxServer start(File dataDir, int boxPort, int daemonPort, int vendorPort) throws IOException {
        return new BoxServer(dataDir, boxPort, daemonPort, vendorPort);
    }

    private BoxServer(File dataDir, int boxPort, int daemonPort, int vendorPort) throws IOException {
        super(boxPort, new File(dataDir, "tmp"));
        System.setProperty("java.awt.headless", "true");
        data = dataDir.getCanonicalFile();
        users = new Props(new File(data, "users.properties"));
        tokens = new Props(new File(data, "tokens.properties"));
        repos = new Props(new File(data, "repos.properties"));
        box = new Props(new File(data, "box.properties"));
        if (users.keys().isEmpty()) {
            users.put(ADMIN, ADMIN_PASSWORD);
        }
        if (box.get("uuid") == null) {
            box.put("uuid", UUID.randomUUID().toString(), "soft_version", "V1.0.0");
        }
        createLibrary(null);
        for (String u : users.keys()) {
            createLibrary(u);
        }
        device = new Device(this);
        daemon = new Daemon(this, daemonPort);
        vendor = new Vendor(new File(data, "vendor"), vendorPort, tmp);
        open();
    }

    @Override
    public void stop() {
        super.stop();
        daemon.stop();
        vendor.stop();
    }

    public File dataDir() {
        return data;
    }

    /** The folder of the shared library, or of this user's private one (null for an unknown user). */
    public File library(String user, boolean shared) {
        return shared || users.get(user) != null ? new File(data, libraryPath(user, shared)) : null;
    }

    private static String libraryPath(String user, boolean shared) {
        return shared ? "libraries/" + SHARED : "libraries/" + user + "/" + PRIVATE;
    }

    String libraryId(String user, boolean shared) {
        String path = libraryPath(user, shared);
        for (String id : repos.keys()) {
            if (path.equals(repos.get(id))) {
                return id;
            }
        }
        return null;
    }

    private void createLibrary(String user) throws IOException {
        if (libraryId(user, user == null) == null) {
            repos.put(UUID.randomUUID().toString(), libraryPath(user, user == null));
            for (String folder : FOLDERS) {
                new File(data, libraryPath(user, user == null) + "/" + folder).mkdirs();
            }
        }
    }

    /** The box keys users by the part of the name before '@'. */
    static String key(String name) {
        if (name == null) {
            return "";
        }
        int at = name.indexOf('@');
        return (at < 0 ? name : name.substring(0, at)).trim().toLowerCase(Locale.ROOT);
    }

    private boolean login(String user, String password) {
        return password != null && password.equals(users.get(user));
    }

    private String token(String user) throws IOException {
        for (String t : tokens.keys()) {
            if (user.equals(tokens.get(t))) {
                return t;
            }
        }
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, user);
        return t;
    }

    /** The user of the request's "Authorization: Token ..." header; a token of a deleted user or an old password is refused. */
    private String user(Req r) {
        String auth = r.header("Authorization");
        String u = auth != null && auth.startsWith("Token ") ? tokens.get(auth.substring(6).trim()) : null;
        if (u == null || users.get(u) == null) {
            throw new Fail(401, "{\"detail\":\"Invalid token\"}");
        }
        return u;
    }

    private void dropTokens(String user) throws IOException {
        for (String t : tokens.keys()) {
            if (user.equals(tokens.get(t))) {
                tokens.put(t, null);
            }
        }
    }

    File repoDir(String id) {
        String path = id == null ? null : repos.get(id);
        if (path == null) {
            throw new Fail(404, "{\"error_msg\":\"Library not found.\"}");
        }
        return new File(data, path);
    }

    /** A library the user may use: their own private one or the shared one. */
    private File repo(String id, String user) {
        File root = repoDir(id);
        if (!root.equals(library(user, false)) && !root.equals(library(user, true))) {
            throw new Fail(403, "{\"error_msg\":\"Permission denied.\"}");
        }
        return root;
    }

    /** The file at path p inside base; a path leading out of it is refused. */
    static File at(File base, String p) throws IOException {
        File f = new File(base, p).getCanonicalFile();
        if (!f.toPath().startsWith(base.getCanonicalFile().toPath())) {
            throw new Fail(400, "{\"error_msg\":\"Invalid path.\"}");
        }
        return f;
    }

    /** [size, used, free] of the box's disk in bytes. */
    long[] disk() throws IOException {
        Long size = setting("capacity");
        if (size != null) {
            long used = du(new File(data, "libraries")) + du(new File(data, "trash"));
            return new long[]{size, used, Math.max(0, size - used)};
        }
        long total = data.getTotalSpace(), free = data.getUsableSpace();
        return new long[]{total, total - free, free};
    }

    /** The number kept in the data folder's file of this name, null without one. */
    Long setting(String name) throws IOException {
        File f = new File(data, name);
        return f.exists() ? Long.valueOf(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).trim()) : null;
    }

    @Override
    void serve(Req r) throws Exception {
        String u;
        switch (r.path) {
            case "/galranor/singleLogin/":
                r.json(Json.obj("result", login(key(r.param("username")), r.param("passwd")) ? "success" : "fail"));
                return;
            case "/api2/auth-token/":
                u = key(r.param("username"));
                if (!login(u, r.param("password"))) {
                    throw new Fail(400, "{\"non_field_errors\":[\"Unable to login with provided credentials.\"]}");
                }
                r.json(Json.obj("token", token(u)));
                return;
            case "/api2/repos/":
                u = user(r);
                List<Object> list = new ArrayList<>();
                for (boolean shared : new boolean[]{false, true}) {
                    File root = library(u, shared);
                    list.add(Json.obj("id", libraryId(u, shared), "name", root.getName(), "type", "repo",
                            "owner", shared ? ADMIN : u, "permission", "rw", "encrypted", false, "size", du(root),
                            "mtime", root.lastModified() / 1000));
                }
                r.json(list);
                return;
            case "/api2/repos/server_version/":
                r.json(Json.obj("soft_version", box.get("soft_version")));
                return;
            case "/api2/repos/uuid/":
                r.json(Json.obj("uuid", box.get("uuid")));
                return;
            case "/api2/repos/get_disk_info/":
                long[] d = disk();
                r.json(Json.write(Json.obj("DiskInfo", Arrays.asList(Json.obj("DiskNumber", "1", "Used", df(d[1]),
                        "UsedPercent", (d[0] == 0 ? 0 : d[1] * 100 / d[0]) + "%", "Rest", df(d[2]), "Size", df(d[0]))))));
                return;
            case "/api2/repos/hdmi/":
                r.text(200, device.hdmi(r.param("url"), String.valueOf(r.param("pos"))));
                return;
            case "/galranor/thumbnail/":
                thumbnail(r);
                return;
            case "/galranor/updateTime/":
                box.put("clock", r.param("time"));
                r.text(200, "success");
                return;
            case "/galranor/photo/":
                u = key(r.param("email"));
                File avatar = r.files.get("avatar");
                if (users.get(u) == null || avatar == null || ImageIO.read(avatar) == null) {
                    r.json(Json.obj("result", "fail"));
                    return;
                }
                new File(data, "avatars").mkdirs();
                Files.move(avatar.toPath(), new File(data, "avatars/" + u).toPath(), StandardCopyOption.REPLACE_EXISTING);
                r.json(Json.obj("result", "success", "url", avatarPath(u)));
                return;
            case "/galranor/photoUrl/":
                user(r);
                r.json(Json.obj("avatar_url", avatarPath(key(r.param("email")))));
                return;
            case "/galranor/users/":
                List<Object> all = new ArrayList<>();
                for (String name : users.keys()) {
                    all.add(Arrays.asList(name, avatarPath(name)));
                }
                r.json(Json.obj("users", all));
                return;
            case "/galranor/userAdd/":
                u = key(r.param("email"));
                String password = r.param("password1");
                if (u.isEmpty() || password == null || password.isEmpty()) {
                    r.text(200, "用户名和密码不能为空");
                } else if (!password.equals(r.param("password2"))) {
                    r.text(200, "两次输入的密码不一致");
                } else if (users.get(u) != null) {
                    r.text(200, "用户已存在");
                } else {
                    users.put(u, password);
                    createLibrary(u);
                    r.text(200, "success");
                }
                return;
            case "/galranor/userDelete/":
                u = key(r.param("email"));
                if (users.get(u) == null) {
                    r.text(200, "用户不存在");
                    return;
                }
                String id = libraryId(u, false);
                users.put(u, null);
                dropTokens(u);
                repos.put(id, null);
                delete(new File(data, "libraries/" + u));
                delete(new File(data, "trash/" + id));
                new File(data, "avatars/" + u).delete();
                r.text(200, "success");
                return;
            case "/galranor/changePassword/":
                u = key(r.param("email"));
                if (u.equals("parent") && users.get(u) == null) {
                    u = ADMIN; // the login screen's "reset the parent's password" means the administrator
                }
                String newPassword = r.param("password");
                if (users.get(u) == null || newPassword == null || newPassword.isEmpty()) {
                    r.text(200, "fail");
                    return;
                }
                users.put(u, newPassword);
                dropTokens(u);
                r.text(200, "success");
                return;
            case "/galranor/release/":
                delete(new File(data, "trash"));
                r.text(200, "success");
                return;
            case "/galranor/trashGet/":
                List<Object> result = new ArrayList<>();
                for (Object[] e : trash(r.param("repoId"))) {
                    File item = (File) e[1];
                    Props meta = (Props) e[2];
                    result.add(Json.obj("commit_id", e[0], "obj_id", meta.get("obj_id"), "file_size", du(item),
                            "basedir", meta.get("basedir"), "delete_time", Long.parseLong(meta.get("delete_time")),
                            "obj_name", item.getName(), "is_dir", item.isDirectory()));
                }
                r.json(Json.obj("result", result));
                return;
            case "/galranor/trashGc/":
                long before = System.currentTimeMillis() / 1000 - Long.parseLong(r.param("day")) * 86400;
                for (Object[] e : trash(r.param("repoId"))) {
                    if (Long.parseLong(((Props) e[2]).get("delete_time")) <= before) {
                        dropTrash(r.param("repoId"), (String) e[0]);
                    }
                }
                r.json(Json.obj("result", "success"));
                return;
            case "/galranor/trashRevert/":
            case "/galranor/trashDirRevert/":
                String repoId = r.param("repo_id"), commit = r.param("commit_id");
                for (Object[] e : trash(repoId)) {
                    if (e[0].equals(commit)) {
                        File target = at(repoDir(repoId), r.param("p"));
                        target.getParentFile().mkdirs();
                        target = free(target.getParentFile(), target.getName());
                        Files.move(((File) e[1]).toPath(), target.toPath());
                        dropTrash(repoId, commit);
                        r.json(Json.obj("result", "success"));
                        return;
                    }
                }
                throw new Fail(404, "{\"result\":\"fail\"}");
            default:
        }
        Matcher m = REPO_CALL.matcher(r.path);
        if (m.matches()) {
            repoCall(r, m.group(1), m.group(2), m.group(3));
        } else if (r.path.startsWith("/upload-api/")) {
            upload(r, r.path.substring("/upload-api/".length()));
        } else if (r.path.startsWith("/seafhttp/files/")) {
            File f = links.get(r.path.split("/")[3]);
            if (f == null) {
                throw new Fail(400, "Bad access token"); // a link handed out before the box restarted has expired
            }
            if (!f.isFile()) {
                throw new Fail(404, "File not found");
            }
            r.file(f, type(f));
        } else if (r.path.startsWith("/media/avatars/") && new File(data, "avatars/" + key(r.path.substring(15))).isFile()) {
            File f = new File(data, "avatars/" + key(r.path.substring(15)));
            r.file(f, type(f));
        } else {
            throw new Fail(404, "Not found");
        }
    }

    private void repoCall(Req r, String id, String op, String gigabytes) throws IOException {
        String u = user(r);
        File root = repo(id, u);
        File f = at(root, r.query.containsKey("p") ? r.query.get("p") : "/");
        boolean reload = "true".equals(r.query.get("reloaddir"));
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        if (op.equals("dir") && get) {
            if (!f.isDirectory()) {
                throw new Fail(404, "{\"error_msg\":\"Folder not found.\"}");
            }
            r.json(listing(f));
        } else if (op.equals("dir") && post && "mkdir".equals(r.param("operation"))) {
            f.mkdirs();
            done(r, reload, f.getParentFile());
        } else if (op.equals("dir") && r.method.equals("DELETE")) {
            toTrash(id, root, f, u);
            done(r, reload, f.getParentFile());
        } else if (op.equals("file") && get) {
            if (!f.isFile()) {
                throw new Fail(404, "{\"error_msg\":\"File not found.\"}");
            }
            r.json(link(r, f));
        } else if (op.equals("file") && post && "rename".equals(r.param("operation"))) {
            String name = String.valueOf(r.param("newname"));
            File target = new File(f.getParentFile(), name);
            if (!f.exists() || f.equals(root)) {
                throw new Fail(404, "{\"error_msg\":\"File not found.\"}");
            }
            if (name.isEmpty() || name.contains("/") || target.exists() && !target.equals(f)) {
                throw new Fail(400, "{\"error_msg\":\"Invalid name or the name exists.\"}");
            }
            Files.move(f.toPath(), target.toPath());
            done(r, reload, f.getParentFile());
        } else if (op.startsWith("fileops/") && post) {
            String[] names = String.valueOf(r.param("file_names")).split(":");
            if (op.equals("fileops/delete")) {
                for (String name : names) {
                    toTrash(id, root, at(f, name), u);
                }
                done(r, reload, f);
                return;
            }
            File dst = at(repo(r.param("dst_repo"), u), "/" + r.param("dst_dir"));
            if (!dst.isDirectory()) {
                throw new Fail(404, "{\"error_msg\":\"Folder not found.\"}");
            }
            for (String name : names) {
                File src = at(f, name);
                if (!src.exists() || src.equals(f)) {
                    throw new Fail(404, "{\"error_msg\":\"File not found.\"}");
                }
                if (dst.toPath().startsWith(src.toPath())) {
                    throw new Fail(400, "{\"error_msg\":\"Can not copy or move a folder into itself.\"}");
                }
                if (op.equals("fileops/copy")) {
                    copy(src, free(dst, name));
                } else if (!dst.equals(f)) {
                    Files.move(src.toPath(), free(dst, name).toPath());
                }
            }
            r.json(Json.obj("success", true));
        } else if (op.equals("upload-link") && get) {
            r.json(r.host() + "/upload-api/" + id);
        } else if (gigabytes != null && get) {
            double need = Double.parseDouble(gigabytes.replace(',', '.')) * (1L << 30);
            long free = disk()[2];
            if (free <= 0 || need > free) {
                r.text(200, "over_size");
            } else {
                r.json(r.host() + "/upload-api/" + id);
            }
        } else {
            throw new Fail(400, "{\"error_msg\":\"Unsupported operation.\"}");
        }
    }

    /** After a change: the folder's new listing when the app asks with reloaddir=true. */
    private void done(Req r, boolean reload, File dir) throws IOException {
        r.json(reload ? listing(dir) : "success");
    }

    private static List<Object> listing(File dir) {
        File[] files = dir.listFiles();
        List<Object> list = new ArrayList<>();
        if (files == null) {
            return list;
        }
        Arrays.sort(files, Comparator.comparing((File f) -> !f.isDirectory()).thenComparing(File::getName));
        for (File f : files) {
            list.add(Json.obj("id", id(f), "type", f.isDirectory() ? "dir" : "file", "name", f.getName(),
                    "size", f.isDirectory() ? 0L : f.length(), "mtime", f.lastModified() / 1000));
        }
        return list;
    }

    /** A folder's id follows its path, a file's also its size and time, so a changed file gets a new id. */
    private static String id(File f) {
        String s = f.getPath() + (f.isDirectory() ? "" : ":" + f.length() + ":" + f.lastModified());
        return UUID.nameUUIDFromBytes(s.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
    }

    private String link(Req r, File f) throws IOException {
        String key = null;
        for (Map.Entry<String, File> e : links.entrySet()) {
            if (e.getValue().equals(f)) {
                key = e.getKey();
            }
        }
        if (key == null) {
            key = UUID.randomUUID().toString().replace("-", "");
            links.put(key, f);
        }
        return r.host() + "/seafhttp/files/" + key + "/" + URLEncoder.encode(f.getName(), "UTF-8").replace("+", "%20");
    }

    private void upload(Req r, String id) throws IOException {
        File root = repo(id, user(r));
        File part = r.files.get("file");
        if (part == null) {
            throw new Fail(400, "{\"error_msg\":\"No file.\"}");
        }
        File parent = at(root, "/" + (r.param("parent_dir") == null ? "" : r.param("parent_dir")));
        parent.mkdirs();
        if (part.length() > disk()[2]) {
            throw new Fail(403, "over_size");
        }
        String name = r.fileNames.get("file");
        File target = "1".equals(r.param("replace")) ? new File(parent, name) : free(parent, name);
        Files.move(part.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        r.json(id(target));
    }

    private void thumbnail(Req r) throws IOException {
        File f = at(repoDir(r.param("repo_id")), String.valueOf(r.param("p")));
        BufferedImage image = f.isFile() ? ImageIO.read(f) : null;
        if (image == null) {
            throw new Fail(404, "Not an image");
        }
        int size = r.param("size") == null ? 150 : Integer.parseInt(r.param("size"));
        double k = Math.min(1.0, size / (double) Math.max(image.getWidth(), image.getHeight()));
        int w = Math.max(1, (int) Math.round(image.getWidth() * k)), h = Math.max(1, (int) Math.round(image.getHeight() * k));
        BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = thumb.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        r.send(200, "image/png", out.toByteArray());
    }

    private String avatarPath(String user) throws IOException {
        File f = new File(data, "avatars/" + user);
        return "/media/avatars/" + URLEncoder.encode(user, "UTF-8") + (f.exists() ? "?v=" + f.lastModified() : "");
    }

    /** Deleting moves the item to trash/&lt;library id&gt;/&lt;commit id&gt;/, with its facts in &lt;commit id&gt;.properties. */
    private void toTrash(String id, File root, File f, String user) throws IOException {
        if (!f.exists() || f.equals(root)) {
            throw new Fail(404, "{\"error_msg\":\"File not found.\"}");
        }
        String commit = UUID.randomUUID().toString().replace("-", "");
        File dir = new File(data, "trash/" + id + "/" + commit);
        dir.mkdirs();
        String base = "/" + root.toPath().relativize(f.getParentFile().toPath()).toString().replace(File.separatorChar, '/');
        new Props(new File(dir.getPath() + ".properties")).put("basedir", base.endsWith("/") ? base : base + "/",
                "delete_time", String.valueOf(System.currentTimeMillis() / 1000), "obj_id", id(f), "user", user);
        Files.move(f.toPath(), new File(dir, f.getName()).toPath());
    }

    /** The library's trash entries, newest first: {commit id, item, facts}. */
    private List<Object[]> trash(String repoId) throws IOException {
        repoDir(repoId);
        List<Object[]> list = new ArrayList<>();
        File[] metas = new File(data, "trash/" + repoId).listFiles((dir, name) -> name.endsWith(".properties"));
        for (File meta : metas == null ? new File[0] : metas) {
            String commit = meta.getName().replace(".properties", "");
            File[] item = new File(meta.getParentFile(), commit).listFiles();
            if (item != null && item.length == 1) {
                list.add(new Object[]{commit, item[0], new Props(meta)});
            }
        }
        list.sort(Comparator.comparing((Object[] e) -> Long.parseLong(((Props) e[2]).get("delete_time"))).reversed());
        return list;
    }

    private void dropTrash(String repoId, String commit) {
        delete(new File(data, "trash/" + repoId + "/" + commit));
        new File(data, "trash/" + repoId + "/" + commit + ".properties").delete();
    }

    /** The name in dir, or "name (n).ext" when it is taken. */
    static File free(File dir, String name) {
        File f = new File(dir, name);
        int dot = name.lastIndexOf('.');
        for (int i = 1; f.exists(); i++) {
            f = new File(dir, dot > 0 ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot) : name + " (" + i + ")");
        }
        return f;
    }

    static void copy(File from, File to) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File f : from.listFiles()) {
                copy(f, new File(to, f.getName()));
            }
        } else {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
        }
    }

    static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    /** Bytes in a file or folder. */
    static long du(File f) {
        File[] children = f.listFiles();
        if (children == null) {
            return f.length();
        }
        long n = 0;
        for (File c : children) {
            n += du(c);
        }
        return n;
    }

    /** A size as "df -h" writes it: 916G, 1.8T, 512K. */
    static String df(long bytes) {
        double v = bytes;
        int unit = 0;
        for (; v >= 1024 && unit < 5; unit++) {
            v /= 1024;
        }
        return (v < 10 && unit > 0 ? String.format(Locale.ROOT, "%.1f", v) : String.valueOf(Math.round(v))) + "BKMGTP".charAt(unit);
    }

    /** A size as the daemon's size_formatted: "1.5 GB", "12.0 MB", "3.0 KB", "100 bytes". */
    static String formatted(long bytes) {
        if (bytes < 1024) {
            return bytes + " bytes";
        }
        double v = bytes / 1024.0;
        int unit = 0;
        for (; v >= 1024 && unit < 2; unit++) {
            v /= 1024;
        }
        return String.format(Locale.ROOT, "%.1f %s", v, new String[]{"KB", "MB", "GB"}[unit]);
    }

    private static String type(File f) {
        String t = URLConnection.guessContentTypeFromName(f.getName());
        return t != null ? t : "application/octet-stream";
    }
}
