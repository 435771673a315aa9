/*
 * Holds users as a list of string lists; nothing here fixes what each inner position means.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ManagerDataBean implements Serializable {
    private ArrayList<ArrayList<String>> users;

    public void setUsers(ArrayList<ArrayList<String>> users) {
        this.users = users;
    }

    public ArrayList<ArrayList<String>> getUsers() {
        return users;
    }
}
