/*
 * Robolectric tests of the backup and restore screens reached from the more tab, with external
 * disks attached through disk(). They check how the entry screen reacts to no disk, to a free disk
 * and to another operation already running. They also check that the backup screen opens under a
 * German locale, that a backup copies the admin library onto the chosen disk, and that a restore
 * shows its progress screen until it ends and leaves none of that screen's receivers registered.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galranor.homecloud.activity.MainActivity;
import com.galranor.homecloud.activity.cannot.RestoreAloneActivity;
import com.galranor.homecloud.activity.more.dir.BackupActivity;
import com.galranor.homecloud.activity.more.dir.RestoreActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Locale;

import box.BoxServer;

/** Backup and restore with an external disk, from the more tab. */
public class BackupTest extends DiskTest {

    @Test
    public void backupRestoreScreenFollowsTheDaemonsStatus() throws Exception {
        Activity main = loginAdmin();
        tap(openFromMore(main, R.id.backups_restore), R.id.backup_linearlayout);
        // With no disk attached, the backup entry shows a dialog instead of opening a screen.
        assertEquals("未连接存储设备", dialogText());

        disk("usb1");
        Activity screen = openFromMore(main, R.id.backups_restore);
        tap(screen, R.id.backup_linearlayout);
        // Once usb1 is attached, both entries open their own screens.
        assertEquals(BackupActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        tap(screen, R.id.restore_linearlayout);
        assertEquals(RestoreActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // control sends an operation for /mnt/usb1 first, so the restore entry finds the box busy
        // and answers with a dialog.
        write(box.dataDir(), "step-ms", "3000");
        write(library(BoxServer.ADMIN, false), "a.txt", "a");
        control("11", "/mnt/usb1", "1");
        tap(openFromMore(main, R.id.backups_restore), R.id.restore_linearlayout);
        assertEquals("当前有用户在操作", dialogText());
    }

    @Test
    public void backupScreenOpensWhereTheDecimalSeparatorIsAComma() throws Exception {
        disk("usb1");
        Locale locale = Locale.getDefault();
        // Germany's locale uses a comma as its decimal separator, and the screen must still list
        // the disk. The finally block restores the old default so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            Activity backup = open(openFromMore(loginAdmin(), R.id.backups_restore), R.id.backup_linearlayout);
            RecyclerView disks = backup.findViewById(R.id.backup_export_dir);
            waitFor(() -> disks.getChildCount() == 1);
            assertEquals("[/dev/usb1]", texts(disks, R.id.tv_dir_select).toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void backupCopiesTheLibrariesToTheChosenDisk() throws Exception {
        File usb = disk("usb1");
        write(library(BoxServer.ADMIN, false), "a.txt", "private");
        Activity screen = openFromMore(loginAdmin(), R.id.backups_restore);
        Activity backup = open(screen, R.id.backup_linearlayout);
        assertEquals("7B", text(backup, R.id.export_dir_free_space));

        // Chooses the disk row, then confirms on the screen and again in the dialog.
        pick(backup, R.id.backup_export_dir, R.id.dirTo);
        clickText(backup, "确定");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // The screen finishes with a toast and returns to MainActivity while the copy goes on at
        // the box.
        waitFor(backup::isFinishing);
        assertEquals("备份中", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(backup).getNextStartedActivity().getComponent().getClassName());
        // The backup makes exactly one new folder on the disk, with homecloud's private library
        // inside it.
        waitFor(() -> usb.list().length == 1 && new File(usb.listFiles()[0], "homecloud/私人资料库/a.txt").exists());
    }

    @Test
    public void restoreBringsABackupBackWhileItsProgressShows() throws Exception {
        // A restore point on the disk holding two files of the shared library.
        File point = new File(disk("usb1"), "backup-20240101-000000/共享资料库");
        write(point, "b.txt", "b");
        write(point, "c.txt", "c");
        write(box.dataDir(), "step-ms", "1000");
        Activity screen = openFromMore(loginAdmin(), R.id.backups_restore);
        Activity restore = open(screen, R.id.restore_linearlayout);
        pick(restore, R.id.restore_export_dir, R.id.re_restore_view);
        // The chosen row's folder name is shown as the restore point.
        assertEquals("backup-20240101-000000", text(restore, R.id.tv_restore_point));
        clickText(restore, "确定");
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitFor(restore::isFinishing);
        assertEquals("还原中", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(restore).getNextStartedActivity().getComponent().getClassName());

        // LoginCheckService finds the restore running and shows its progress on a screen of its own
        waitFor(() -> later() && shadowOf(app).peekNextStartedActivity() != null);
        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(RestoreAloneActivity.class.getName(), shown.getComponent().getClassName());
        // Builds the progress screen from the intent it was sent, as Android would.
        ActivityController<RestoreAloneActivity> aloneScreen = Robolectric.buildActivity(RestoreAloneActivity.class, shown).setup();
        Activity alone = aloneScreen.get();
        String progress = text(alone, R.id.restore_process_textview);
        assertTrue(progress.matches("\\d+%"));
        // The percentage carried by the intent is below 100 and matches the screen's text, so the
        // restore was caught partway through.
        int schedule = Integer.parseInt(shown.getStringExtra("operating_schedule_send"));
        assertTrue(schedule < 100);
        assertEquals(schedule + "%", progress);
        // When the restore ends, the screen finishes itself and starts MainActivity.
        waitFor(() -> later() && alone.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
        // c.txt from the restore point now sits in admin's shared library.
        assertEquals("c", read(new File(library(BoxServer.ADMIN, true), "c.txt")));
        aloneScreen.destroy();
        // After destroy, no receiver whose class is nested in RestoreAloneActivity is still
        // registered.
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == RestoreAloneActivity.class));
    }
}
