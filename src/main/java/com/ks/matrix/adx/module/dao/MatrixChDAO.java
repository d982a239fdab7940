/*
 * Stores and reads channel rows of the matrix_ch table, and each row is tied to a matrix through
 * its matrixId column. Every method opens its own database from a helper created once in the
 * constructor. It then runs one insert, update, delete or query and closes the database before
 * returning, so calls need no order and hold no connection between them. Queries turn each cursor
 * row into a MatrixChEntity, in the order the table returns them.
 */
package com.ks.matrix.adx.module.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ks.matrix.adx.module.db.MySQLiteOpenHelper;
import com.ks.matrix.adx.module.entity.MatrixChEntity;

import java.util.ArrayList;
import java.util.List;

public class MatrixChDAO {
    private static final String TABLE_NAME = "matrix_ch";
    private final MySQLiteOpenHelper mySQLiteOpenHelper;

    public MatrixChDAO(Context context) {
        mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
    }

    /**
     * * 添加矩阵通道
     *
     * @param name     通道名称
     * @param number   通道编号
     * @param type     通道类型
     * @param matrixId 矩阵id
     * @return boolean 插入成功则返回true，失败返回false
     */

    public boolean add(String name, int number, String type, int matrixId) {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("number", number);
        contentValues.put("type", type);
        contentValues.put("matrixId", matrixId);

        // SQLiteDatabase.insert returns the new row id, or -1 on error, so false means the row was
        // not written. chId is not among the values put.
        long insert = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return insert != -1;
    }

    /**
     * 删除所有矩阵通道数据
     */
    public void deleteAll() {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    /**
     * 删除所有指定矩阵的数据
     *
     * @param matrixId
     */
    public void deleteByMatrixId(int matrixId) {
        // Removes every channel of one matrix. For matrixId 5 the clause becomes matrixId = ? with
        // the argument "5", and if no row matches nothing is deleted.
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        String sql = "matrixId = ?";
        db.delete(TABLE_NAME, sql, new String[]{String.valueOf(matrixId)});
        db.close();
    }

    /**
     * * 根据矩阵通道id修改其相应的名字
     *
     * @param chId 通道id
     * @param name 修改后的名字
     * @return boolean 修改成功则返回true，失败返回false
     */

    public boolean modifyName(int chId, String name) {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // chId is written back with its own value, so only name changes in the matched row.
        contentValues.put("chId", chId);
        contentValues.put("name", name);
        int is = db.update(TABLE_NAME, contentValues, "chId=?",
                new String[]{String.valueOf(chId)});
        db.close();
        return is > 0;
    }

    /**
     * 根据矩阵id查询矩阵通道信息
     *
     * @param matrixId 矩阵id
     * @return List<MatrixChEntity> 矩阵通道信息
     */
    public List<MatrixChEntity> findByMatrixId(int matrixId) {
        List<MatrixChEntity> list = new ArrayList<>();
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        //select * from matrix_ch where matrixId=?
        Cursor cursor = db.query(TABLE_NAME, null, "matrixId=?",
                new String[]{String.valueOf(matrixId)}, null, null, null);
        // An unknown matrixId gives no rows and an empty list, not null.
        while (cursor.moveToNext()) {
            // 提取信息
            MatrixChEntity matrixChEntity = new MatrixChEntity();
            // Whole numbers are read as text and parsed, so a NULL or non-numeric cell throws
            // NumberFormatException out of the method.
            matrixChEntity.setChId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chId"))));
            matrixChEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            matrixChEntity.setNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("number"))));
            matrixChEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
            matrixChEntity.setMatrixId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("matrixId"))));
            list.add(matrixChEntity);
        }

        // The cursor is closed before the database that produced it.
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询所有矩阵通道信息
     *
     * @return List<MatrixChEntity> 返回所有矩阵通道信息
     */
    public List<MatrixChEntity> findAll() {
        List<MatrixChEntity> list = new ArrayList<>();
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        // Uses the same row mapping as findByMatrixId but has no where clause, so the channels of
        // every matrix come back together in one list.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // 提取信息
            MatrixChEntity matrixChEntity = new MatrixChEntity();
            matrixChEntity.setChId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("chId"))));
            matrixChEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            matrixChEntity.setNumber(Integer.parseInt(cursor.getString(cursor.getColumnIndex("number"))));
            matrixChEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
            matrixChEntity.setMatrixId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("matrixId"))));
            list.add(matrixChEntity);
        }

        cursor.close();
        db.close();
        return list;
    }
}
