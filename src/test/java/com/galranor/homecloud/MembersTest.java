/*
 * Drives the member screen as the administrator homecloud. openMembers logs in, opens the screen
 * from the more tab and keeps its grid for the helpers. The helpers find a cell by the position of
 * its username in names(), so a name must be on a laid-out cell. Tests add a member through the
 * dialog of the empty-named last cell, reset a password with a tap and delete with a long press.
 * Each then checks the toast and the box's users.properties.
 */
package com.galranor.homecloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** More tab → member management (administrator only). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MembersTest extends MoreTabTest {
    private GridView grid;

    private void openMembers() {
        openMore("homecloud", "123456");
        Activity members = openFromMore(R.id.more_member_manage_linear);
        grid = (GridView) members.findViewById(R.id.member_manage_gv);
        // The grid counts as loaded once it holds a cell besides the last one, which is the add
        // cell.
        waitFor(() -> grid.getChildCount() > 1);
    }

    /** The names the grid shows, the last cell ("add") as "". */
    private List<String> names() {
        return texts(grid, R.id.item_member_manage_username);
    }

    private View cell(String name) {
        // An absent name gives index -1, and getChildAt(-1) returns null.
        return grid.getChildAt(names().indexOf(name));
    }

    private void tapCell(String name) {
        int position = names().indexOf(name);
        grid.performItemClick(grid.getChildAt(position), position, position);
    }

    private void addInDialog(String name) {
        // The empty name is the add cell, which opens the dialog whose field takes the name.
        tapCell("");
        field().setText(name);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void listsTheMembersWithAvatarsAndAddsOne() throws Exception {
        image(new File(box.dataDir(), "avatars/homecloud"), Color.BLUE, Bitmap.CompressFormat.PNG);
        openMembers();
        assertEquals(Arrays.asList("homecloud", ""), names());
        waitFor(() -> ((ImageView) cell("homecloud").findViewById(R.id.item_member_manage_iv)).getDrawable() != null);
        addInDialog("dad");
        waitFor(() -> names().contains("dad"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // A member added here gets the password 123456 on the box, the same value a reset sets
        // below.
        assertEquals("123456", boxFile("users.properties").getProperty("dad"));
        assertEquals("", names().get(names().size() - 1));
        // Adding the same name a second time is refused with a toast.
        addInDialog("dad");
        waitForToast("添加的成员已经存在");
    }

    @Test
    public void tappingAMemberResetsTheirPassword() throws Exception {
        addMember("mum", "secret");
        openMembers();
        tapCell("mum");
        assertEquals("确认重置该用户密码?", dialogText());
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        waitForToast("重置成员密码成功");
        assertEquals("123456", boxFile("users.properties").getProperty("mum"));
    }

    @Test
    public void longPressDeletesMembersUntilCancelled() throws Exception {
        addMember("mum", "secret");
        openMembers();
        cell("mum").performLongClick();
        cell("mum").performLongClick();
        // After two long presses, the title bar still has no second action.
        assertNull(action((Activity) grid.getContext(), R.id.ordinary_titlebar, 1)); // one 取消 only
        waitFor(() -> cell("mum").findViewById(R.id.item_member_manage_delete_iv).getVisibility() == View.VISIBLE);
        tap(cell("mum").findViewById(R.id.item_member_manage_delete_iv));
        waitFor(() -> !names().contains("mum"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertNull(boxFile("users.properties").getProperty("mum"));
        assertNull(library("mum", false));
        // Cancelling leaves delete mode, and the delete icon goes away on the cells that remain.
        clickText((Activity) grid.getContext(), "取消");
        waitFor(() -> cell("homecloud").findViewById(R.id.item_member_manage_delete_iv).getVisibility() == View.GONE);
    }
}
