/*
 * Keeps one row per matrix in the matrix table, holding its id, name, type, ip and port, and
 * channel count. Unlike the channel and scene rows, the id is supplied by the caller on add.
 * Lookups by id or by ip return a single MatrixEntity or null rather than a list. Each method
 * opens a database from the helper built in the constructor, runs one statement and closes it
 * again, so no connection outlives a call.
 */
package com.ks.matrix.adx.module.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ks.matrix.adx.module.db.MySQLiteOpenHelper;
import com.ks.matrix.adx.module.entity.MatrixEntity;

import java.util.ArrayList;
import java.util.List;

public class MatrixDAO {
    private static final String TABLE_NAME = "matrix";
    private MySQLiteOpenHelper mySQLiteOpenHelper;

    public MatrixDAO(Context context) {
        mySQLiteOpenHelper = new MySQLiteOpenHelper(context);
    }

    /*** 添加矩阵时，将矩阵id、矩阵名字、类型、IP、端口号、通道数存入数据库
     *
     * @param id
     * @param name
     * @param type
     * @param ip
     * @param port
     * @param channelNum
     * @return boolean 插入成功则返回true，否则返回false
     */

    public boolean add(int id,String name, String type, String ip,int port , int channelNum) {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("id", id);
        contentValues.put("name", name);
        contentValues.put("type", type);
        contentValues.put("ip", ip);
        contentValues.put("port", port);
        contentValues.put("channelNum", channelNum);
        // insert returns the new row id, or -1 on error, and -1 is what becomes false.
        long insert = db.insert(TABLE_NAME, null, contentValues);
        db.close();
        return insert != -1;
    }

    /*** 根据矩阵id删除其在数据库中的相应信息
     *
     * @param id
     */
    public void deleteById(int id) {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        //delete from  matrix where id=?
        String sql = "id = ?";
        // Only the matrix table is touched here. The channel and scene DAOs each have their own
        // deleteByMatrixId for rows keyed by this id.
        db.delete(TABLE_NAME, sql, new String[]{String.valueOf(id)});
        db.close();
    }

    /*** 删除所有矩阵数据
     *
     */
    public void deleteAll() {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        db.delete(TABLE_NAME, null, null);
        db.close();
    }

    /*** 根据矩阵id修改其相应的IP地址
     *
     * @param id
     * @param ip
     * @return
     */
    public boolean modifyIp(int id, String ip) {
        SQLiteDatabase db = mySQLiteOpenHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // id is put back with its own value, so only ip changes in the matched row. An ip that
        // another stored matrix has leaves the row as it was, and no row changed means false.
        contentValues.put("id", id);
        contentValues.put("ip", ip);
        int is = db.updateWithOnConflict(TABLE_NAME, contentValues, "id=?",
                new String[]{String.valueOf(id)}, SQLiteDatabase.CONFLICT_IGNORE);
        db.close();
        return is > 0;
    }

    /*** 根据矩阵id查询矩阵信息
     *
     * @param id
     * @return
     */
    public MatrixEntity findById(int id) {
        MatrixEntity matrixEntity = null;
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        //select * from matrix where id=?
        Cursor cursor = db.query(TABLE_NAME, null, "id=?",
                new String[]{String.valueOf(id)}, null, null, null);
        // If two rows matched, each pass would replace the entity, so the last row read wins. With
        // no row the result stays null, and callers must check for it.
        while (cursor.moveToNext()) {
            // 提取信息
            matrixEntity = new MatrixEntity();
            matrixEntity.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            matrixEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            matrixEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
            matrixEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            // port and channelNum are read as text and parsed, so a NULL cell throws
            // NumberFormatException.
            matrixEntity.setPort(Integer.parseInt(cursor.getString(cursor.getColumnIndex("port"))));
            matrixEntity.setChannelNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("channelNum"))));
        }
        cursor.close();
        db.close();
        return matrixEntity;
    }

    /*** 根据矩阵IP地址查询矩阵信息
     *
     * @param ip
     * @return
     */
    public MatrixEntity findByIp(String ip) {
        MatrixEntity matrixEntity = null;
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        // select * from  matrix where ip=?
        Cursor cursor = db.query(TABLE_NAME, null, "ip=?", new String[]{ip}, null, null, null);
        while (cursor.moveToNext()) {
            // 提取信息
            matrixEntity = new  MatrixEntity();
            matrixEntity.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            matrixEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            matrixEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
            matrixEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            matrixEntity.setPort(Integer.parseInt(cursor.getString(cursor.getColumnIndex("port"))));
            matrixEntity.setChannelNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("channelNum"))));
        }
        cursor.close();
        db.close();
        return matrixEntity;
    }

    /**
     * 查询所有矩阵信息
     * @return List<MatrixEntity>
     */
    public List<MatrixEntity> findAll() {
        SQLiteDatabase db = mySQLiteOpenHelper.getReadableDatabase();
        //select * from matrix
        Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
        // An empty table gives an empty list, never null.
        List<MatrixEntity> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            // 提取信息
            MatrixEntity matrixEntity = new MatrixEntity();
            matrixEntity.setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex("id"))));
            matrixEntity.setName(cursor.getString(cursor.getColumnIndex("name")));
            matrixEntity.setType(cursor.getString(cursor.getColumnIndex("type")));
            matrixEntity.setIp(cursor.getString(cursor.getColumnIndex("ip")));
            matrixEntity.setPort(Integer.parseInt(cursor.getString(cursor.getColumnIndex("port"))));
            matrixEntity.setChannelNum(Integer.parseInt(cursor.getString(cursor.getColumnIndex("channelNum"))));
            list.add(matrixEntity);
        }

        cursor.close();
        db.close();
        return list;
    }


}
