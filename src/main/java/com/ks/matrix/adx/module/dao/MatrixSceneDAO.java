/*
 * Stores and reads scene rows of the matrix_scene table, each holding a name, a number and the
 * matrixId it belongs to. The shape follows the channel DAO, with a helper built in the
 * constructor. Each call opens one database, runs a single statement and closes it. Queries map
 * every cursor row to a MatrixSceneEntity in table order.
 */
package com.ks.matrix.adx.module.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ks.matrix.adx.module.db.MySQLiteOpenHelper;
import com.ks.matrix.adx.module.entity.MatrixSceneEntity;

import java.util.ArrayList;
import java.util.List;

public class MatrixSceneDAO {
    private static final String TABLE_NAME = "matrix_scene";
    private final MySQLiteOpenHelper mySQLiteOpenHelper;

    public MatrixSceneDAO(Context context) {
        mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
    }

    /**
     * * 添加矩阵场景
     *
     * @param name     场景名称
     * @param number   场景编号
     * @param matrixId 矩阵id
     * @return boolean 插入成功则返回true，失败返回false
     */

    public boolean add(String name, int number, int matrixId) {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", name);
        contentValues.put("number", number);
        contentValues.put("matrixId", matrixId);

        // sceneId is not among the values put. The -1 that insert returns on error is what yields
        // false.
        long insert = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return insert != -1;
    }

    /**
     * 删除所有矩阵场景数据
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
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        String sql = "matrixId = ?";
        // For matrixId 3 this deletes all rows whose matrixId equals "3", and the scenes of other
        // matrices stay.
        db.delete(TABLE_NAME, sql, new String[]{String.valueOf(matrixId)});
        db.close();
    }

    /**
     * * 根据矩阵场景id修改其相应的名字
     *
     * @param sceneId 场景id
     * @param name    修改后的名字
     * @return boolean 修改成功则返回true，失败返回false
     */

    public boolean modifyName(int sceneId, String name) {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // sceneId is rewritten with its own value, so name is the only column that changes.
        contentValues.put("sceneId", sceneId);
        contentValues.put("name", name);
        int is = db.update(TABLE_NAME, contentValues, "sceneId=?",
                new String[]{String.valueOf(sceneId)});
        db.close();
        return is > 0;
    }

    /**
     * 根据矩阵id查询矩阵场景信息
     *
     * @param matrixId 矩阵id
     * @return List<MatrixSceneEntity> 矩阵场景信息
     */
    public List<MatrixSceneEntity> findByMatrixId(int matrixId) {
        List<MatrixSceneEntity> list = new ArrayList<>();
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        //select * from matrix_scene where matrixId=?
        Cursor cursor = db.query(TABLE_NAME, null, "matrixId=?",
                new String[]{String.valueOf(matrixId)}, null, null, null);
        // No matching rows leave the list empty rather than null.
        while (cursor.moveToNext()) {
            // 提取信息
            MatrixSceneEntity matrixSceneEntity = new MatrixSceneEntity();
            matrixSceneEntity.setSceneId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sceneId"))));
            matrixSceneEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            // number is read directly with getInt, while sceneId and matrixId are read as text and
            // parsed. A NULL in either of those two throws NumberFormatException.
            matrixSceneEntity.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
            matrixSceneEntity.setMatrixId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("matrixId"))));
            list.add(matrixSceneEntity);
        }

        // The cursor is closed before its database.
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 查询所有矩阵场景信息
     *
     * @return List<MatrixSceneEntity> 返回所有矩阵场景信息
     */
    public List<MatrixSceneEntity> findAll() {
        List<MatrixSceneEntity> list = new ArrayList<>();
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        // There is no selection or ordering, so every scene of every matrix comes back in the
        // order SQLite returns them.
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            // 提取信息
            MatrixSceneEntity matrixSceneEntity = new MatrixSceneEntity();
            matrixSceneEntity.setSceneId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("sceneId"))));
            matrixSceneEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            matrixSceneEntity.setNumber(cursor.getInt(cursor.getColumnIndex("number")));
            matrixSceneEntity.setMatrixId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("matrixId"))));
            list.add(matrixSceneEntity);
        }

        cursor.close();
        db.close();
        return list;
    }

}
