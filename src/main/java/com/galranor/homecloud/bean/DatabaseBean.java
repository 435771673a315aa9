/*
 * Plain serializable record for one list entry: name, id, owner, type, permission, sharing fields,
 * modifier details, size both as a number and as formatted text, modification time as a number and
 * as relative text, encryption and virtual flags, and a head commit id. No method does more than
 * store or return a field, so nulls and any values pass through unchecked.
 */
package com.galranor.homecloud.bean;

import java.io.Serializable;

/**
 * 仓库列表
 */
public class DatabaseBean implements Serializable {
    private String root;
    /**
     * Declared Object, unlike the other modifier fields, so any value type, null included, can be
     * stored here.
     */
    private Object modifier_email;
    private String name;
    private String permission;
    /**
     * Text kept apart from size; nothing here keeps the two consistent.
     */
    private String size_formatted;
    private boolean virtual;
    /**
     * Text next to mtime; like size_formatted, it is not derived from the number here.
     */
    private String mtime_relative;
    private String head_commit_id;
    private boolean encrypted;
    private int version;
    /**
     * An int, so values above 2147483647 cannot be held, while size below is a long.
     */
    private int mtime;
    private String owner;
    private String modifier_contact_email;
    private String type;
    private String id;
    private String modifier_name;
    /**
     * A long, so values above the int limit of 2147483647 fit here.
     */
    private long size;
    private String share_from;
    private String share_type;

    public String getRoot() {
        return root;
    }

    public void setRoot(String root) {
        this.root = root;
    }

    /**
     * Returns Object; a cast to the expected type fails at runtime if a different type was stored.
     */
    public Object getModifier_email() {
        return modifier_email;
    }

    public void setModifier_email(Object modifier_email) {
        this.modifier_email = modifier_email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getSize_formatted() {
        return size_formatted;
    }

    public void setSize_formatted(String size_formatted) {
        this.size_formatted = size_formatted;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public String getMtime_relative() {
        return mtime_relative;
    }

    public void setMtime_relative(String mtime_relative) {
        this.mtime_relative = mtime_relative;
    }

    public String getHead_commit_id() {
        return head_commit_id;
    }

    public void setHead_commit_id(String head_commit_id) {
        this.head_commit_id = head_commit_id;
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getMtime() {
        return mtime;
    }

    public void setMtime(int mtime) {
        this.mtime = mtime;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getModifier_contact_email() {
        return modifier_contact_email;
    }

    public void setModifier_contact_email(String modifier_contact_email) {
        this.modifier_contact_email = modifier_contact_email;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModifier_name() {
        return modifier_name;
    }

    public void setModifier_name(String modifier_name) {
        this.modifier_name = modifier_name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getShare_from() {
        return share_from;
    }

    public void setShare_from(String share_from) {
        this.share_from = share_from;
    }

    public String getShare_type() {
        return share_type;
    }

    public void setShare_type(String share_type) {
        this.share_type = share_type;
    }
}
