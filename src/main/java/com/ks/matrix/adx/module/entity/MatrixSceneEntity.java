/*
 * One row of the matrix_scene table: a named scene slot of a matrix.
 */
package com.ks.matrix.adx.module.entity;

public class MatrixSceneEntity {
    private int sceneId;
    private String name;
    private int number;
    private int matrixId;

    public int getSceneId() {
        return sceneId;
    }

    public void setSceneId(int sceneId) {
        this.sceneId = sceneId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setMatrixId(int matrixId) {
        this.matrixId = matrixId;
    }
}
