/*
 * Sends text commands to a matrix switcher over TCP through MiniTCP and interprets the text
 * replies. Most public commands build a command string and go through generalProcessing, which
 * succeeds when the reply contains an expected marker. Others use generalSendAndReceive, which
 * returns the first received chunk. send writes the bytes and then runs MiniTCP.receive with a
 * callback. Each callback stores the reply in an AtomicReference and calls MiniTCP.stopReceive;
 * the caller reads that reference after send returns, so a reply that was never stored comes back
 * as null. The constructor publishes each new instance through the static singleton_.
 */
package com.ks.matrix.adx.module.service;

import com.ks.matrix.adx.module.tool.MiniTCP;

import java.util.concurrent.atomic.AtomicReference;

public class MatrixService {

    /**
     * Holds the most recently constructed instance; every constructor call overwrites it.
     */
    public static MatrixService singleton_;

    private final String ip;
    private final int port;

    private static final String CMD_PREFIX = "USER/";

    public MatrixService(String ip, int port) {
        this.ip = ip;
        this.port = port;
        singleton_ = this;
    }

    public String findVersion() {
        return generalSendAndReceive("/^Version;");
    }

    /**
     * Collects a multi-chunk "Status." reply and returns one number per channel, taken from the
     * left side of each "->" pair. Returns null when no complete reply was stored.
     */
    public int[] findChannelSwitchStatus(int channelReference) {

        AtomicReference<String> rs = new AtomicReference<>();
        final StringBuilder buffer = new StringBuilder();

        final String endFlag_01;
        // Two-digit end marker: a channel count of 8 gives "->08" and 12 gives "->12".
        endFlag_01 = String.format("->%s", channelReference < 10 ? "0" + channelReference : channelReference);

        final String endFlag_001;
        // Three-digit end marker: 8 gives "->008", 12 gives "->012" and 100 gives "->100".
        endFlag_001 = String.format("->%s", channelReference < 10 ? "00" + channelReference : (channelReference > 99 ? channelReference : "0" + channelReference));

        send("Status.", received ->{
            buffer.append(received);
            final String bufferStr = buffer.toString();
            final String[] list = bufferStr.split("->");
            // Chunks are appended until the buffer splits into at least channelReference pieces.
            // Replies containing "AV" then need "->001" plus the three-digit marker, and other
            // replies need "->01" plus the two-digit marker, before receiving stops and the buffer
            // is kept.
            if (list.length >= channelReference) {
                if (bufferStr.contains("AV")) {
                    if (bufferStr.contains("->001")) {
                        if (bufferStr.contains(endFlag_001)) {
                            MiniTCP.stopReceive();
                            rs.set(bufferStr);
                        }
                    }

                } else if (bufferStr.contains("->01")) {
                    if (bufferStr.contains(endFlag_01)) {
                        MiniTCP.stopReceive();
                        rs.set(bufferStr);
                    }
                }
            }
        });

        final String rsStr;
        printTake("Status.", rsStr = rs.get());

        final int[] outputAndInputs;
        if(rsStr != null) {
            outputAndInputs = new int[channelReference];
            // Segments are cut at "V:" when present, else at "AV:". Each trimmed segment such as
            // "03->02" splits into two parts; its left side, with any OFF text turned into 0, must
            // then be numeric, and it is parsed and stored in order.
            final String splitStr = rsStr.contains("V:") ? "V:" : "AV:";
            final String[] strings = rsStr.split(splitStr);
            int index = 0;
            for (String string : strings) {
                string = string.trim();
                final String[] outputAndInput = string.split("->");
                if (outputAndInput.length == 2) {
                    String output = outputAndInput[0];
                    if (output.contains("OFF")) {
                        output = "0";
                    }
                    outputAndInputs[index++] = Integer.parseInt(output);
                }
            }
        }else{
            outputAndInputs = null;
        }

        return outputAndInputs;
    }

    // 切换音视频
    public boolean switchAV(int input, int output) {
        // The reply is checked against "->", but the outcome is not used, so this returns true
        // whatever the device answers.
        generalProcessing(input + "B" + output + ".", "->");
        return true;
    }

    public boolean switchAvToAllOutput(int inputCh) {
        final String rs = generalSendAndReceive(inputCh + "All.");
        // Accepts either "All" or "->" in the reply as success.
        return rs != null && (rs.contains("All") || rs.contains("->"));
    }

    // 全关
    public boolean closeAllOutput() {
        return generalProcessing("All#.", "All");
    }

    public boolean cancelOutChAV(int outputCh) {
        // Like switchAV, this returns true whether or not "Closed." came back.
        generalProcessing(outputCh + "$.", "Closed.");
        return true;
    }

    public boolean sceneSave(int sceneId) {
        return generalProcessing("Save" + sceneId + ".", "To");
    }

    public boolean sceneCall(int sceneId, int channelNum) {
        return generalProcessing("Recall" + sceneId + ".", "From");
    }

    public boolean setCharContent(int inputCh, String content) {
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":<<" + content + ">>%;", ">>%");
    }

    public boolean setCharShow(int inputCh, boolean isShow) {
        // The expected reply marker is the command code itself: showing input 2 sends
        // "USER/I/2:0901%;" and looks for "0901%".
        final String cmd = isShow ? "0901%" : "0900%";
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setCharPosition(int inputCh, String position) {
        String cmd = null;
        switch(position){
            case "LT":
                cmd = "0902%";
                break;
            case "RT":
                cmd = "0903%";
                break;
            case "LB":
                cmd = "0904%";
                break;
            case "RB":
                cmd = "0905%";
                break;
        }
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setCharColor(int inputCh, String color) {
        String cmd = null;
        switch(color){
            case "White":
                cmd = "0906%";
                break;
            case "Red":
                cmd = "0907%";
                break;
            case "Green":
                cmd = "0908%";
                break;
            case "Blue":
                cmd = "0909%";
                break;
        }
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setInputBrightness(int inputCh, int value) {
        // Values above 99 are refused without sending. The value is appended unpadded, so 50 gives
        // "0250%" and 5 gives "025%".
        if(value > 99){
            return false;
        }
        String cmd = "02" + value + "%";
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setInputContrast(int inputCh, int value) {
        if(value > 99){
            return false;
        }
        String cmd = "03" + value + "%";
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setInputChroma(int inputCh, int value) {
        if(value > 99){
            return false;
        }
        String cmd = "04" + value + "%";
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setInputSharpness(int inputCh, int value) {
        if(value > 99){
            return false;
        }
        String cmd = "05" + value + "%";
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean inputReset(int inputCh) {
        String cmd = "0617%";
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setInputAudio(int inputCh,boolean isCode) {
        String cmd = isCode ? "0712%" : "0711%";
        return generalProcessing(CMD_PREFIX + "I/"+ inputCh +":" + cmd + ";", cmd);
    }

    public boolean setChResolution(String cmd,String msg){
        return generalProcessing(cmd, msg);
    }

    public boolean setInputBuiltInEDID(String cmd,String msg){
        return generalProcessing(cmd, msg);
    }

    public boolean setOutputAudio(int outputCh,boolean isCode) {
        // Output-side counterpart of setInputAudio, addressed with "O/" instead of "I/".
        String cmd = isCode ? "0111%" : "0110%";
        return generalProcessing(CMD_PREFIX + "O/"+ outputCh +":" + cmd + ";", cmd);
    }


    public boolean setButtonStatus(boolean isCode) {
        // true sends "/%Unlock;" and expects "System Unlock!"; false sends "/%Lock;" and expects
        // "System Locked!".
        String msg = isCode ? "System Unlock!" : "System Locked!";
        String cmd = isCode ? "/%Unlock" : "/%Lock";
        return generalProcessing(cmd.concat(";"), msg);
    }

    public boolean setRS232ReturnCode(boolean isCode) {
        String msg = "Return.";
        String cmd = isCode ? "/:MessageOn" : "/:MessageOff";
        return generalProcessing(cmd.concat(";"), msg);
    }
    /*********************************** Private **********************************************/
    private boolean generalProcessing(String cmd, String msg) {
        // A null reply, from a failed send or nothing stored, counts as failure, as does a reply
        // that lacks msg.
        final String rs = generalSendAndReceive(cmd);
        return rs != null && rs.contains(msg);
    }


    private String generalSendAndReceive(String cmd) {
        AtomicReference<String> rsTemp = new AtomicReference<>();

        send(cmd, received ->{
            // Only the first chunk is kept, because receiving stops right away, making this a
            // single-chunk exchange.
            rsTemp.set(received);
            MiniTCP.stopReceive();
        });

        final String rs = rsTemp.get();
        printTake(cmd, rs);

        return rs;
    }


    private void send(String cmd, MiniTCP.Callback callback) {
        // One exchange at a time, whichever instance sends: commands share MiniTCP's one socket,
        // and an overlapping one would read the other's reply or none.
        synchronized (MatrixService.class) {
            try {
                MiniTCP.send(ip, port, cmd.getBytes());
                MiniTCP.receive(callback);
            } catch (Exception e) {
                e.printStackTrace();
                MiniTCP.close();
            }
        }
    }

    private void printTake(String cmd, String received) {
        // Logs each exchange to standard output, including null replies.
        System.out.println("send:" + cmd);
        System.out.println("receive:" + received);
    }
}
