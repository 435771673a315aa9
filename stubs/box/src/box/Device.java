package box;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;

/**
 * Stands in for two devices of the box: its HDMI output (POST /api2/repos/hdmi/ on the box) and its network
 * (GET /netstate and /reboot on the control daemon). Each keeps what it is told in a properties file of the data
 * folder (hdmi.properties, netstate.properties).
 * <p>
 * HDMI: the url names a library file as /galranorFuse/&lt;owner&gt;/&lt;library id&gt;_&lt;library name&gt;/&lt;path&gt;.
 * pos -5 shows that picture, -6 stops showing it; -8 plays that video ("-1" when the file can't be played: it
 * isn't an MP4 whose length can be read), -7 answers its length in seconds as a JSON string ("0" when another
 * video plays), -1 pauses, -2 resumes, -3 stops, any other number seeks to that second.
 */
final class Device {
    private final BoxServer box;
    private final Service.Props hdmi, net;

    Device(BoxServer box) throws IOException {
        this.box = box;
        hdmi = new Service.Props(new File(box.data, "hdmi.properties"));
        net = new Service.Props(new File(box.data, "netstate.properties"));
        if (net.get("mode") == null) {
            net.put("mode", "ap", "ssid", "homecloud-" + box.box.get("uuid").substring(0, 6), "password", "", "encryption", "NONE");
        }
    }

    String hdmi(String url, String pos) throws IOException {
        File f = file(url);
        switch (pos) {
            case "-5":
                if (f == null) {
                    return "-1";
                }
                hdmi.put("state", "picture", "picture", url);
                return "ok";
            case "-6":
                hdmi.put("state", "idle", "picture", null);
                return "ok";
            case "-8":
                double seconds = f == null ? 0 : mp4Seconds(f);
                if (seconds <= 0) {
                    return "-1";
                }
                hdmi.put("state", "playing", "video", url, "duration", String.valueOf(seconds), "position", "0");
                return "ok";
            case "-7":
                boolean mine = url != null && url.equals(hdmi.get("video"));
                return Json.write(mine ? hdmi.get("duration") : "0");
            case "-1":
                hdmi.put("state", "paused");
                return "ok";
            case "-2":
                hdmi.put("state", "playing");
                return "ok";
            case "-3":
                hdmi.put("state", "idle", "video", null, "duration", null, "position", null);
                return "ok";
            default:
                hdmi.put("position", String.valueOf(Integer.parseInt(pos)));
                return "ok";
        }
    }

    /** The library file the url names, or null. */
    private File file(String url) {
        String[] parts = url == null ? new String[0] : url.split("/", 5);
        if (parts.length < 5 || !parts[1].equals("galranorFuse") || parts[3].indexOf('_') < 0) {
            return null;
        }
        try {
            File f = BoxServer.at(box.repoDir(parts[3].substring(0, parts[3].indexOf('_'))), parts[4]);
            return f.isFile() ? f : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The length of an MP4 (its moov/mvhd box), 0 when there is none. */
    private static double mp4Seconds(File f) {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            return mp4Seconds(in, 0, in.length());
        } catch (IOException e) {
            return 0;
        }
    }

    private static double mp4Seconds(RandomAccessFile in, long from, long to) throws IOException {
        for (long at = from; at + 8 <= to; ) {
            in.seek(at);
            long size = in.readInt() & 0xffffffffL, head = 8;
            byte[] type = new byte[4];
            in.readFully(type);
            if (size == 1) {
                size = in.readLong();
                head = 16;
            } else if (size == 0) {
                size = to - at;
            }
            if (size < head) {
                return 0;
            }
            String name = new String(type, StandardCharsets.ISO_8859_1);
            if (name.equals("moov")) {
                return mp4Seconds(in, at + head, at + size);
            }
            if (name.equals("mvhd")) {
                int version = in.read();
                in.skipBytes(3 + (version == 1 ? 16 : 8));
                long scale = in.readInt() & 0xffffffffL;
                long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                return scale == 0 ? 0 : duration / (double) scale;
            }
            at += size;
        }
        return 0;
    }

    /** GET /netstate: with the headers mode, ssid and password it keeps them; it answers the network's state. */
    Object netstate(Service.Req r) throws IOException {
        if (r.header("mode") != null) {
            String password = r.header("password") == null ? "" : r.header("password");
            net.put("mode", r.header("mode"), "ssid", r.header("ssid") == null ? net.get("ssid") : r.header("ssid"),
                    "password", password, "encryption", password.isEmpty() ? "NONE" : "WPA2-PSK");
        }
        return Json.obj("mode", net.get("mode"), "ssid", net.get("ssid"), "encryption", net.get("encryption"));
    }

    String reboot() throws IOException {
        net.put("rebooted", String.valueOf(System.currentTimeMillis() / 1000));
        return "success";
    }
}
