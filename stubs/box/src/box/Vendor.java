package box;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * Stands in for the vendor web server (Constant.SERVER_IP_WEB, port 8090). It keeps the device records and update
 * records the app posts as JSON files (vendor/devices/&lt;uuid&gt;.json, vendor/records/&lt;uuid&gt;-&lt;ms&gt;.json),
 * answers the update strategy kept for a device id in vendor/strategies/&lt;id&gt;.json (404 when none is kept: the
 * app then offers no update) and serves the update file kept as vendor/updates/&lt;version&gt;.apk.
 */
final class Vendor extends Service {
    private final File dir;

    Vendor(File dir, int port, File tmp) throws IOException {
        super(port, tmp);
        this.dir = dir;
        open();
    }

    @Override
    void serve(Req r) throws Exception {
        String[] parts = r.path.split("/");
        if (r.method.equals("POST") && (r.path.equals("/remote/device/android") || r.path.equals("/remote/record/android"))) {
            String body = r.body();
            Object uuid = ((Map<?, ?>) Json.read(body)).get("uuid");
            String name = uuid == null ? "unknown" : uuid.toString();
            File f = parts[2].equals("device") ? new File(dir, "devices/" + checked(name) + ".json")
                    : new File(dir, "records/" + checked(name) + "-" + System.currentTimeMillis() + ".json");
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), body.getBytes(StandardCharsets.UTF_8));
            r.json(Json.obj("result", "success"));
        } else if (parts.length == 5 && r.path.startsWith("/remote/strategy/android/")) {
            File f = new File(dir, "strategies/" + checked(parts[4]) + ".json");
            if (!f.isFile()) {
                throw new Fail(404, "no strategy for " + parts[4]);
            }
            r.file(f, "application/json; charset=utf-8");
        } else if (parts.length == 5 && r.path.startsWith("/remote/down/android/")) {
            File f = new File(dir, "updates/" + checked(parts[4]) + ".apk");
            if (!f.isFile()) {
                throw new Fail(404, "no update " + parts[4]);
            }
            r.file(f, "application/vnd.android.package-archive");
        } else {
            throw new Fail(404, "Not found");
        }
    }

    private static String checked(String name) {
        if (!name.matches("[\\w.-]+") || name.startsWith(".")) {
            throw new Fail(400, "bad name " + name);
        }
        return name;
    }
}
