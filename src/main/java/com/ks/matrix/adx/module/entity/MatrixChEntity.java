/*
 * One row of the matrix_ch table: an input ("IN") or output ("OUT") channel of a matrix.
 */
package com.ks.matrix.adx.module.entity;

public class MatrixChEntity {
    private int chId;
    private String name;
    private int number;
    private String type;
    private int matrixId;

    public int getChId() {
        return chId;
    }

    public void setChId(int chId) {
        this.chId = chId;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setMatrixId(int matrixId) {
        this.matrixId = matrixId;
    }
}
