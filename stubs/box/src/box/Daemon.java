package box;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the box's control daemon (port 8080; the app sends the headers username and passwd). The box's own
 * disk is sda (its data folder); external disks are the folders under &lt;data&gt;/disks/, each mounted at
 * /mnt/&lt;folder&gt;. Import (10: the disk into the library folder /&lt;disk&gt;/), export (11: the libraries to
 * the disk), backup (12: all libraries to the disk's folder backup-&lt;time&gt;) and restore (13: a backup folder back
 * over the libraries) copy real folders in a background thread, one job at a time, and record their progress
 * (operating_schedule 0..100, -1 once stopped or failed) in history.json; /stop-process stops a running job. /status
 * answers "busy" while a job runs and an empty body when no external disk is connected. The file &lt;data&gt;/step-ms makes
 * a job pause that many ms after each copied file. /netstate and /reboot go to the box's network ({@link Device}).
 */
final class Daemon extends Service {
    private static final String BACKUP = "backup-";
    private final BoxServer box;
    private final File disks, historyFile;
    private final List<Map<String, Object>> history = new ArrayList<>();
    private volatile Job job;

    @SuppressWarnings("unchecked")
    Daemon(BoxServer box, int port) throws IOException {
        super(port, box.tmp);
        this.box = box;
        disks = new File(box.data, "disks");
        historyFile = new File(box.data, "history.json");
        if (historyFile.exists()) {
            for (Object e : (List<Object>) Json.read(new String(Files.readAllBytes(historyFile.toPath()), StandardCharsets.UTF_8))) {
                history.add((Map<String, Object>) e);
            }
        }
        open();
    }

    @Override
    void stop() {
        super.stop();
        Job j = job;
        if (j != null) {
            j.halt();
        }
    }

    @Override
    void serve(Req r) throws Exception {
        switch (r.path) {
            case "/status":
                if (job != null && job.isAlive()) {
                    r.text(200, "busy"); // the app reads a reply under 5 characters as "someone is operating"
                    return;
                }
                String u = user(r);
                long[] d = box.disk();
                File[] external = disks();
                if (external.length == 0) {
                    r.text(200, ""); // no body: the app says "未连接存储设备"
                    return;
                }
                List<Object> info = new ArrayList<>();
                info.add(disk("sda1", external.length + 1, d[0], d[1]));
                for (File f : external) {
                    info.add(disk(f.getName(), external.length + 1, f.getTotalSpace(), BoxServer.du(f)));
                }
                r.json(Json.obj("DataLibInfo", Arrays.asList(
                        Json.obj("size_formatted", BoxServer.formatted(BoxServer.du(box.library(u, false))), "data_name", BoxServer.PRIVATE),
                        Json.obj("size_formatted", BoxServer.formatted(BoxServer.du(box.library(u, true))), "data_name", BoxServer.SHARED)),
                        "DiskInfo", info));
                return;
            case "/control":
                control(r, user(r));
                return;
            case "/getdatalib":
                synchronized (history) {
                    if ("1".equals(r.header("if_empty_database"))) {
                        history.clear();
                        save();
                    }
                    r.json(Json.obj("datalib_history", history));
                }
                return;
            case "/stop-process":
                Job j = job;
                if (j == null || !j.isAlive() || !j.entry.get("operating_name").equals(r.header("stop_command"))) {
                    throw new Fail(404, "no such process");
                }
                j.halt();
                r.text(200, "success");
                return;
            case "/netstate":
                user(r);
                r.json(box.device.netstate(r));
                return;
            case "/reboot":
                user(r);
                r.text(200, box.device.reboot());
                return;
            default:
                throw new Fail(404, "Not found");
        }
    }

    /** The user named by the header username; where the app also sends passwd it must be theirs. */
    private String user(Req r) {
        String u = BoxServer.key(r.header("username"));
        String password = r.header("passwd");
        if (box.users.get(u) == null || password != null && !password.equals(box.users.get(u))) {
            throw new Fail(401, "wrong user or password");
        }
        return u;
    }

    private File[] disks() {
        File[] f = disks.listFiles(File::isDirectory);
        f = f == null ? new File[0] : f;
        Arrays.sort(f);
        return f;
    }

    private static Map<String, Object> disk(String name, int accessible, long size, long used) {
        return Json.obj("dev_name", "/dev/" + name, "mount_posion", "/mnt/" + name, "part_num", 1,
                "part_num_access", accessible, "part_capacity", size / 1048576.0, "seize_part_capacity", used / 1048576.0);
    }

    /** The external disk mounted at this position. */
    private File mounted(String position) {
        File f = new File(disks, String.valueOf(position).substring(String.valueOf(position).lastIndexOf('/') + 1));
        if (!f.isDirectory() || f.getName().isEmpty()) {
            throw new Fail(404, "no disk at " + position);
        }
        return f;
    }

    private void control(Req r, String u) throws IOException {
        String command = String.valueOf(r.header("command")), mount = r.header("mount_posion"), scope = r.header("share_or_person");
        if (command.equals("13") && "1".equals(r.header("visits"))) {
            List<Object> points = new ArrayList<>();
            for (File disk : disks()) {
                File[] backups = disk.listFiles(f -> f.isDirectory() && f.getName().startsWith(BACKUP));
                Arrays.sort(backups);
                for (File b : backups) {
                    points.add(Json.obj("mount_posion", "/mnt/" + disk.getName(), "restory_point_name", b.getName()));
                }
            }
            r.json(Json.obj("RestorePoint", points));
            return;
        }
        if (job != null && job.isAlive()) {
            throw new Fail(409, "busy");
        }
        List<File[]> copies = new ArrayList<>();
        File libraries = new File(box.data, "libraries");
        switch (command) {
            case "10":
                File disk = mounted(mount);
                File into = new File(box.library(u, "2".equals(scope)), disk.getName());
                for (File f : disk.listFiles(f -> !f.getName().startsWith(BACKUP))) {
                    copies.add(new File[]{f, new File(into, f.getName())});
                }
                break;
            case "11":
                disk = mounted(mount);
                if (!"2".equals(scope)) {
                    copies.add(new File[]{box.library(u, false), new File(disk, u + "-" + BoxServer.PRIVATE)});
                }
                if (!"1".equals(scope)) {
                    copies.add(new File[]{box.library(u, true), new File(disk, BoxServer.SHARED)});
                }
                break;
            case "12":
                copies.add(new File[]{libraries, new File(mounted(mount), BACKUP + new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()))});
                break;
            case "13":
                mount = String.valueOf(r.header("back_path"));
                int slash = mount.lastIndexOf('/');
                File point = new File(mounted(mount.substring(0, Math.max(0, slash))), mount.substring(slash + 1));
                if (!point.getName().startsWith(BACKUP) || !point.isDirectory()) {
                    throw new Fail(404, "no restore point " + mount);
                }
                for (File f : point.listFiles()) {
                    copies.add(new File[]{f, new File(libraries, f.getName())});
                }
                break;
            default:
                throw new Fail(400, "unknown command " + command);
        }
        Map<String, Object> entry = Json.obj("operating_name", command, "operating_person", u,
                "operating_mount_posion", mount, "operating_share_or_person", scope == null ? "" : scope,
                "operating_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "operating_schedule", 0);
        synchronized (history) {
            history.add(0, entry);
            save();
        }
        job = new Job(entry, copies, command.equals("13"));
        job.start();
        r.text(200, "success");
    }

    private void save() {
        try {
            Files.write(historyFile.toPath(), Json.write(history).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** One copy job: each {from, to}; a restore first removes what it replaces. Its entry's schedule follows the copied files. */
    private final class Job extends Thread {
        final Map<String, Object> entry;
        private final List<File[]> copies;
        private final boolean replace;
        private volatile boolean stopped;
        private int total, done;

        Job(Map<String, Object> entry, List<File[]> copies, boolean replace) {
            this.entry = entry;
            this.copies = copies;
            this.replace = replace;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                for (File[] c : copies) {
                    total += count(c[0]);
                }
                for (File[] c : copies) {
                    if (replace) {
                        BoxServer.delete(c[1]);
                    }
                    copy(c[0], c[1]);
                }
            } catch (IOException | InterruptedException e) {
                stopped = true;
            }
            Thread.interrupted(); // a halt's interrupt must not keep the history from being saved
            schedule(stopped ? -1 : 100); // -1: ended without finishing, the app shows it as failed and no longer running
        }

        private void copy(File from, File to) throws IOException, InterruptedException {
            if (stopped) {
                return;
            }
            if (from.isDirectory()) {
                to.mkdirs();
                File[] children = from.listFiles();
                Arrays.sort(children);
                for (File f : children) {
                    copy(f, new File(to, f.getName()));
                }
                return;
            }
            to.getParentFile().mkdirs();
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            schedule(++done * 100 / total);
            Long step = box.setting("step-ms");
            if (step != null) {
                Thread.sleep(step);
            }
        }

        private int count(File f) {
            File[] children = f.listFiles();
            int n = children == null ? 1 : 0;
            for (File c : children == null ? new File[0] : children) {
                n += count(c);
            }
            return n;
        }

        private void schedule(int percent) {
            synchronized (history) {
                if (((Number) entry.get("operating_schedule")).intValue() != percent) {
                    entry.put("operating_schedule", percent);
                    save();
                }
            }
        }

        /** Stops the job after the file it is copying and waits for it. */
        void halt() {
            stopped = true;
            interrupt();
            try {
                join(10000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
