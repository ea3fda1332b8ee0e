/*
 * Room entity for CheckShoe: mac is the primary key, the other fields are nullable strings plus
 * three numbers, each in the column of its own name.
 */
package com.daldazo.smartcube.database;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;
import androidx.annotation.NonNull;

/**
 * The local cache of the server's answer to "check shoe", keyed by the MAC without colons.
 */
@Entity(tableName = "CheckShoe")
public class CheckShoeEntity {
    /**
     * Every update and delete finds its row by this value, and inserting a second entity with the
     * same mac replaces the first.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "mac")
    public String mac;

    @ColumnInfo(name = "uuid")
    public String uuid;

    @ColumnInfo(name = "produce_time")
    public String produce_time;

    @ColumnInfo(name = "barcode")
    public String barcode;

    @ColumnInfo(name = "maker_id")
    public String maker_id;

    @ColumnInfo(name = "default_name")
    public String default_name;

    @ColumnInfo(name = "realm")
    public String realm;

    @ColumnInfo(name = "realm_password")
    public String realm_password;

    @ColumnInfo(name = "image")
    public String image;

    @ColumnInfo(name = "model")
    public String model;

    @ColumnInfo(name = "sn")
    public String sn;

    @ColumnInfo(name = "warranty")
    public int warranty;

    @ColumnInfo(name = "total_steps")
    public int total_steps;

    /**
     * Stored as a SQLite REAL; warranty and total_steps are ints written as longs.
     */
    @ColumnInfo(name = "total_distance")
    public double total_distance;

    @ColumnInfo(name = "display")
    public String display;
}
