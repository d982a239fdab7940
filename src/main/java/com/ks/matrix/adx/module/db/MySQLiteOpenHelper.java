/*
 * Creates and versions the local SQLite store "matrixCC.db", which holds matrix devices, their
 * channels and their scenes. SQLiteOpenHelper calls onCreate once, when the file doesn't exist
 * yet.
 */
package com.ks.matrix.adx.module.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySQLiteOpenHelper extends SQLiteOpenHelper {
    public MySQLiteOpenHelper(Context context) {
        super(context, "matrixCC.db", null, 1);
    }

    public void onCreate(SQLiteDatabase db) {
        // Devices are unique by ip, not by id. Channel and scene rows point back to matrix.id
        // through matrixId.
        db.execSQL("create table matrix (id INTEGER,name varchar(25),type varchar(10),ip varchar(25) PRIMARY KEY,port INTEGER,channelNum INTEGER)");
        db.execSQL("create table matrix_ch (chId INTEGER PRIMARY KEY, name varchar(25),number varchar(3),type varchar(2),matrixId INTEGER,FOREIGN KEY (matrixId)REFERENCES matrix(id))");
        db.execSQL("create table matrix_scene (sceneId INTEGER PRIMARY KEY, name varchar(25),number INTEGER,matrixId INTEGER,FOREIGN KEY (matrixId)REFERENCES matrix(id))");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
