/*
 * Exercises the external-disk import and export flows end to end against the test box and the disk
 * folders made by disk. Setup screens are opened from the more tab, then a second screen picks the
 * disk or library. confirmUnpluggedThenPlugged renames the disk folder away and back to check the
 * failure and the success path, and then the copied files are looked for on the disk or in the
 * library. Jobs are also started straight on the box with control, and the transmission tab's
 * history lists, running banners and cancel dialog are checked. As the asserted texts show,
 * command "10" imports and "11" exports, and a last argument of "1" means the private library and
 * "2" the shared one. Writing step-ms into the box's data folder slows each step so a running job
 * can be seen.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galranor.homecloud.activity.more.dir.ExportDirActivity;
import com.galranor.homecloud.activity.more.dir.ImportHomeCloudActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import box.BoxServer;
import okhttp3.Request;

/** Import from and export to an external disk, from the more tab, and their lists in the transmission tab. */
public class ImportExportTest extends DiskTest {

    @Test
    public void importExportScreenFollowsTheDaemonsStatus() throws Exception {
        Activity main = loginAdmin();
        // With no disk attached, the export choice only shows a dialog.
        tap(openFromMore(main, R.id.disk_import_export), R.id.export_linearlayout);
        assertEquals("未连接存储设备", dialogText());

        disk("usb1");
        Activity screen = openFromMore(main, R.id.disk_import_export);
        tap(screen, R.id.export_linearlayout);
        // Once a disk exists both choices start their screens for a result.
        assertEquals(ExportDirActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        tap(screen, R.id.import_linearlayout);
        assertEquals(ImportHomeCloudActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void importExportScreenTellsOfAFaultyDisk() throws Exception {
        Activity main = loginAdmin();
        // Stopping the box frees port 8080 for the fake daemon bound below.
        box.stop();
        // A 501 reply to /status is reported as a failed initialisation.
        try (ServerSocket daemon = daemon("HTTP/1.1 501 Not Implemented\r\nContent-Length: 0\r\n\r\n")) {
            openFromMore(main, R.id.disk_import_export);
            assertEquals("外界存储设备初始化失败,请稍后重试", ShadowToast.getTextOfLatestToast());
        }
        // A bound socket that never accepts still lets the client connect through the backlog, so
        // the request waits for its read timeout and is then reported as a disk fault.
        try (ServerSocket daemon = daemon(null)) {
            openFromMore(main, R.id.disk_import_export); // OkHttp gives up reading after 10 s
            assertEquals("检测到硬盘故障，请修复后重试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void exportCopiesTheChosenLibrariesToTheDisk() throws Exception {
        File usb = disk("usb1");
        write(library(BoxServer.ADMIN, false), "a.txt", "private");
        write(library(BoxServer.ADMIN, true), "b.txt", "shared");
        Activity screen = openFromMore(loginAdmin(), R.id.disk_import_export);
        Activity export = open(screen, R.id.export_linearlayout);
        // The sizes are the byte lengths of "private" (7) and "shared" (6).
        assertEquals("7 bytes", text(export, R.id.tv_export_dir_simi));
        assertEquals("6 bytes", text(export, R.id.tv_export_dir_gongxiang));
        tap(export, R.id.rb_export_dir_simi);
        tap(export, R.id.rb_export_dir_gongxiang);
        // Ticking both libraries sums them: 7 + 6 = 13B.
        assertEquals("13B", text(export, R.id.export_dir_free_space));
        clickText(export, "确定");
        Activity second = startNext(export);
        pick(second, R.id.rv_export_dir, R.id.dirTo);

        confirmUnpluggedThenPlugged(second, usb, "导出");
        // Each library lands in its own folder on the disk.
        waitFor(() -> new File(usb, "homecloud-私人资料库/a.txt").exists() && new File(usb, "共享资料库/b.txt").exists());
    }

    @Test
    public void importBringsTheDisksFilesIntoTheChosenLibrary() throws Exception {
        File usb = disk("usb1");
        write(usb, "c.txt", "c");
        try (RandomAccessFile big = new RandomAccessFile(new File(disk("usb2"), "big.iso"), "rw")) {
            // 3L << 30 is 3,221,225,472 bytes; setLength only extends the file, so no data is
            // written.
            big.setLength(3L << 30); // a 3 GB disk (sparse), more than the box's free 1 GB
        }
        Activity screen = openFromMore(loginAdmin(), R.id.disk_import_export);
        Activity cloud = open(screen, R.id.import_linearlayout);
        assertEquals("1.0GB", text(cloud, R.id.import_home_cloud_free_space));
        RecyclerView disks = cloud.findViewById(R.id.rv_import_dir);
        waitFor(() -> disks.getChildCount() == 2);
        // The second disk, usb2, holds more than the box has free, so its row cannot be picked.
        assertFalse(disks.getChildAt(1).findViewById(R.id.dirTo).isClickable());
        pick(cloud, R.id.rv_import_dir, R.id.dirTo);
        clickText(cloud, "确定");
        Activity second = startNext(cloud);
        // Chooses the shared library as the target, where the files then appear under a folder
        // named after the disk.
        tap(second, R.id.rb_gongxiang);

        confirmUnpluggedThenPlugged(second, usb, "导入");
        waitFor(() -> new File(library(BoxServer.ADMIN, true), "usb1/c.txt").exists());
    }

    @Test
    public void exportAndImportScreensOpenWhereTheDecimalSeparatorIsAComma() throws Exception {
        disk("usb1");
        try (RandomAccessFile big = new RandomAccessFile(new File(library(BoxServer.ADMIN, false), "big.iso"), "rw")) {
            // 966,367,642 / 1,048,576 = 921.6 MB, which leaves 0.1 GB of the 1 GB free.
            big.setLength(966367642); // 921.6 MB (sparse): 0.9 GB of the box's 1 GB
        }
        Locale locale = Locale.getDefault();
        // German formatting uses a comma as decimal separator, while the screens must still show
        // "921.6" and "0.1".
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity screen = openFromMore(loginAdmin(), R.id.disk_import_export);
            assertEquals("921.6 MB", text(open(screen, R.id.export_linearlayout), R.id.tv_export_dir_simi));
            Activity cloud = open(screen, R.id.import_linearlayout);
            assertEquals("0.1GB", text(cloud, R.id.import_home_cloud_free_space));
            RecyclerView disks = cloud.findViewById(R.id.rv_import_dir);
            waitFor(() -> disks.getChildCount() == 1);
            assertEquals("[/dev/usb1]", texts(disks, R.id.tv_dir_select).toString());
        } finally {
            // Restores the default locale, which is shared by the whole JVM, even when an
            // assertion fails.
            Locale.setDefault(locale);
        }
    }

    @Test
    public void transmissionListsShowTheHistoryAndARunningImport() throws Exception {
        File usb = disk("usb1");
        write(usb, "c.txt", "c");
        write(usb, "e.txt", "e");
        // Two finished jobs become history: an export from the shared library and an import into
        // the private one.
        control("11", "/mnt/usb1", "2");
        control("10", "/mnt/usb1", "1");
        Activity main = loginAdmin();
        selectTab(main, 3);
        TabLayout lists = main.findViewById(R.id.transmission_tablayout);
        // Tab 3 holds the export history and tab 2 the import history.
        lists.getTabAt(3).select();
        assertEquals("从共享导出至/mnt/usb1 导出成功", row(main, R.id.exportcomplete_recyclerview));
        lists.getTabAt(2).select();
        assertEquals("从/mnt/usb1导入至私密 导入成功", row(main, R.id.importcomplete_recyclerview));

        // One second per step keeps the next import running long enough for its banner to be seen.
        write(box.dataDir(), "step-ms", "1000");
        control("10", "/mnt/usb1", "2");
        View banner = main.findViewById(R.id.importing_item);
        waitFor(() -> later() && banner.getVisibility() == View.VISIBLE);
        assertEquals("从/mnt/usb1导入出至共享", text(main, R.id.tv_importing_name));
        assertTrue(text(main, R.id.tv_importing_progress).matches("\\d+%"));
        waitFor(() -> later() && banner.getVisibility() == View.GONE);
        RecyclerView list = main.findViewById(R.id.importcomplete_recyclerview);
        // The finished import joins the one from before and shows as the first row.
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("从/mnt/usb1导入至共享 导入成功", row(main, R.id.importcomplete_recyclerview));

        tap(main, R.id.tv_import_dele);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        // Clearing the list also empties the box's history file.
        assertEquals("[]", read(new File(box.dataDir(), "history.json")));
    }

    @Test
    public void longPressOnARunningExportCancelsIt() throws Exception {
        File usb = disk("usb1");
        // Two files with a second per step, so the cancel comes before d.txt is written.
        write(library(BoxServer.ADMIN, true), "b.txt", "b");
        write(library(BoxServer.ADMIN, true), "d.txt", "d");
        write(box.dataDir(), "step-ms", "1000");
        Activity main = loginAdmin();
        selectTab(main, 3);
        ((TabLayout) main.findViewById(R.id.transmission_tablayout)).getTabAt(3).select();
        control("11", "/mnt/usb1", "2");
        View banner = main.findViewById(R.id.exporting_item);
        waitFor(() -> later() && banner.getVisibility() == View.VISIBLE);
        assertEquals("从共享导出至/mnt/usb1", text(main, R.id.tv_exporting_name));

        banner.performLongClick();
        assertEquals("是否取消导出", dialogText());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("取消成功");
        // LoginCheckService hears that the export has ended, so the banner does not come back
        waitFor(() -> later() && shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "-1".equals(i.getStringExtra("stateName"))));
        assertEquals(View.GONE, banner.getVisibility());
        // The cancelled export never copied the second file.
        assertFalse(new File(usb, "共享资料库/d.txt").exists());
    }

    @Test
    public void aCancelConfirmedAfterTheJobHasEndedSaysItFailed() throws Exception {
        write(disk("usb1"), "c.txt", "c");
        write(disk("usb1"), "e.txt", "e");
        write(library(BoxServer.ADMIN, true), "b.txt", "b");
        write(library(BoxServer.ADMIN, true), "d.txt", "d");
        write(box.dataDir(), "step-ms", "5000"); // a job runs on until the box stops it
        Activity main = loginAdmin();
        selectTab(main, 3);
        TabLayout lists = main.findViewById(R.id.transmission_tablayout);
        lists.getTabAt(2).select();
        // The import is tried first, then the export with a fresh toast record, so the second
        // waitForToast needs a new "取消失败".
        cancelTooLate(main, "10", R.id.importing_item);
        ShadowToast.reset();
        lists.getTabAt(3).select();
        cancelTooLate(main, "11", R.id.exporting_item);
    }

    /** Starts a job, long-presses its banner, has the box stop the job (as another phone would), then confirms. */
    private static void cancelTooLate(Activity main, String command, int banner) throws Exception {
        // The running banner only appears once the job is under way, so the long press waits for
        // it.
        control(command, "/mnt/usb1", "2");
        View view = main.findViewById(banner);
        waitFor(() -> later() && view.getVisibility() == View.VISIBLE);
        view.performLongClick();
        // The box stops the job between the long press and the confirmation.
        box(new Request.Builder().url("http://127.0.0.1:8080/stop-process").header("stop_command", command));
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("取消失败");
    }

    /** Confirms with the disk unplugged (the failure shows, the screen stays), then with it plugged in again. */
    private static void confirmUnpluggedThenPlugged(Activity second, File usb, String job) {
        // Renaming the disk folder to a sibling makes it look unplugged without deleting its
        // files.
        File unplugged = new File(usb.getParentFile(), "away");
        assertTrue(usb.renameTo(unplugged));
        clickText(second, "确定");
        // The latest toast is only null here while no toast has been shown yet, so this waits for
        // the first result of the confirm.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(job + "失败"));
        // On failure neither the running toast shows nor does the screen close, so the user can
        // confirm again.
        assertFalse(ShadowToast.showedToast(job + "中") || second.isFinishing());

        assertTrue(unplugged.renameTo(usb));
        clickText(second, "确定");
        waitFor(second::isFinishing);
        assertEquals(job + "中", ShadowToast.getTextOfLatestToast());
        // The second screen closes with RESULT_OK so the screen before it can go on.
        assertEquals(Activity.RESULT_OK, shadowOf(second).getResultCode());
    }

    /** What the first row of a history list shows: where from and to, and how it ended. */
    private static String row(Activity main, int list) {
        // The list fills in the background; the first child is the newest entry.
        RecyclerView view = main.findViewById(list);
        waitFor(() -> view.getChildCount() > 0);
        View row = view.getChildAt(0);
        return ((TextView) row.findViewById(R.id.item_import_export_dir_name)).getText() + " "
                + ((TextView) row.findViewById(R.id.item_import_export_dir_state)).getText();
    }

    /** A daemon that answers /status with the given reply, or (null) never answers. */
    private static ServerSocket daemon(String reply) throws IOException {
        // Binds the box's own address and port, so only one of box and daemon can run at a time.
        ServerSocket server = new ServerSocket(8080, 50, InetAddress.getByName("127.0.0.1"));
        if (reply != null) {
            new Thread(() -> {
                // Serves one connection only; closing the returned socket in try-with-resources
                // frees the port for the next daemon.
                try (Socket s = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                    // An empty line ends the HTTP request head; the reply is only sent after it.
                    while (!in.readLine().isEmpty()) {
                        // the request's head
                    }
                    s.getOutputStream().write(reply.getBytes(StandardCharsets.US_ASCII));
                } catch (IOException ignored) {
                    // the test fails on what the screen shows
                }
            }).start();
        }
        return server;
    }
}
