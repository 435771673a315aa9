package com.galranor.homecloud;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.util.List;

import box.BoxServer;

/** Helpers for the category screens (videos, music, documents, other): opened from the private or shared tab after a login. */
public abstract class CategoryScreens extends BoxTest {

    /** A file in a folder of the administrator's private library, with its time in seconds. */
    protected File put(String folder, String name, String content, long mtime) throws Exception {
        return put(false, folder, name, content, mtime);
    }

    protected File put(boolean shared, String folder, String name, String content, long mtime) throws Exception {
        File f = write(library(BoxServer.ADMIN, shared), folder + "/" + name, content);
        f.setLastModified(mtime * 1000);
        return f;
    }

    /** Logs in and taps a row of the private tab (or of the shared one); returns the category screen once its list has n rows. */
    protected Activity open(int tile, int recycler, int n) {
        Activity main = login(BoxServer.ADMIN, BoxServer.ADMIN_PASSWORD);
        if (!main.findViewById(tile).isShown()) {
            selectTab(main, 1);
        }
        Activity screen = open(main, tile);
        RecyclerView list = screen.findViewById(recycler);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == n);
        return screen;
    }

    /** The names the list shows, top to bottom. */
    protected static List<String> names(Activity a, int recycler, int name) {
        RecyclerView list = a.findViewById(recycler);
        waitFor(() -> !list.isLayoutRequested());
        return texts(list, name);
    }

    /** The row at this place of the list, scrolled into view. */
    protected static View row(Activity a, int recycler, int index) {
        RecyclerView list = a.findViewById(recycler);
        list.scrollToPosition(index);
        waitFor(() -> list.findViewHolderForAdapterPosition(index) != null && !list.isLayoutRequested());
        return list.findViewHolderForAdapterPosition(index).itemView;
    }
}
