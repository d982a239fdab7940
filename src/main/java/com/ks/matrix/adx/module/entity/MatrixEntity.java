/*
 * One row of the matrix table: a switcher with its id, name, type, ip, port and channel count.
 */
package com.ks.matrix.adx.module.entity;

public class MatrixEntity {
    private int id;
    private String name;
    private String type;
    private String ip;
    private int port;
    private int channelNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setChannelNum(int channelNum) {
        this.channelNum = channelNum;
    }
}
