/*
 * Stand-in for the video matrix switcher that the app drives: a device, not rebuilt here. It
 * listens on loopback and answers the switcher's text commands (see shared/PROJECT.md) from its
 * own state: a routing table of CHANNELS outputs, scene slots, lock and message flags, and the
 * settings sent to each input and output. Commands that start with "/" or "USER/" end at ';',
 * the others at '.'; each reply is one or more lines ending in "\r\n".
 * Run it by itself with: java stubs/MatrixSwitcher.java PORT CHANNELS
 */
package stubs;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MatrixSwitcher {
    private static final Pattern SWITCH = Pattern.compile("(\\d+)B(\\d+)\\.");
    private static final Pattern ALL = Pattern.compile("(\\d+)All\\.");
    private static final Pattern CLOSE = Pattern.compile("(\\d+)\\$\\.");
    private static final Pattern SCENE = Pattern.compile("(Save|Recall)(\\d+)\\.");
    private static final Pattern SETTING = Pattern.compile("USER/([IO])/(\\d+):(.+);");

    private final ServerSocket server;
    private final int channels;
    /** The input routed to each output, 0 for none. */
    private final int[] routes;
    private final Map<Integer, int[]> scenes = new HashMap<>();
    /** The last code of each kind that a channel was given, keyed like "I/2:09". */
    private final Map<String, String> settings = new HashMap<>();
    private boolean locked;
    private boolean messages;

    public MatrixSwitcher(int port, int channels) throws IOException {
        this.channels = channels;
        this.routes = new int[channels];
        this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accepting = new Thread(this::accept, "switcher-accept");
        accepting.setDaemon(true);
        accepting.start();
    }

    public static void main(String[] args) throws Exception {
        MatrixSwitcher switcher = new MatrixSwitcher(Integer.parseInt(args[0]), Integer.parseInt(args[1]));
        System.out.println("matrix switcher stand-in on 127.0.0.1:" + switcher.port() + ", "
                + args[1] + "x" + args[1]);
        Thread.currentThread().join();
    }

    public int port() {
        return server.getLocalPort();
    }

    public synchronized String setting(String key) {
        return settings.get(key);
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                Thread serving = new Thread(() -> serve(socket), "switcher-client");
                serving.setDaemon(true);
                serving.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (socket) {
            Reader in = new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8);
            Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
            StringBuilder command = new StringBuilder();
            int c;
            while ((c = in.read()) != -1) {
                if (c == '\r' || c == '\n') {
                    continue;
                }
                command.append((char) c);
                String text = command.toString();
                boolean semicolon = text.startsWith("/") || text.startsWith("USER/");
                if (c == (semicolon ? ';' : '.')) {
                    command.setLength(0);
                    out.write(answer(text));
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    synchronized String answer(String command) {
        Matcher m;
        if (command.equals("/^Version;")) {
            return line("Matrix switcher stand-in V1.0, " + channels + "x" + channels);
        } else if (command.equals("/%Lock;") || command.equals("/%Unlock;")) {
            locked = command.equals("/%Lock;");
            return line(locked ? "System Locked!" : "System Unlock!");
        } else if (command.equals("/:MessageOn;") || command.equals("/:MessageOff;")) {
            messages = command.equals("/:MessageOn;");
            return line("Return. Message " + (messages ? "On" : "Off"));
        } else if (command.equals("Status.")) {
            StringBuilder status = new StringBuilder();
            for (int output = 1; output <= channels; output++) {
                status.append(line(routeText(routes[output - 1], output)));
            }
            return status.toString();
        } else if (command.equals("All#.")) {
            Arrays.fill(routes, 0);
            return line("All Closed.");
        } else if ((m = SWITCH.matcher(command)).matches() && valid(m.group(1)) && valid(m.group(2))) {
            routes[Integer.parseInt(m.group(2)) - 1] = Integer.parseInt(m.group(1));
            return line(routeText(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))));
        } else if ((m = ALL.matcher(command)).matches() && valid(m.group(1))) {
            Arrays.fill(routes, Integer.parseInt(m.group(1)));
            return line(String.format("V:%s->All", number(Integer.parseInt(m.group(1)))));
        } else if ((m = CLOSE.matcher(command)).matches() && valid(m.group(1))) {
            routes[Integer.parseInt(m.group(1)) - 1] = 0;
            return line(routeText(0, Integer.parseInt(m.group(1))) + " Closed.");
        } else if ((m = SCENE.matcher(command)).matches()) {
            int scene = Integer.parseInt(m.group(2));
            if (m.group(1).equals("Save")) {
                scenes.put(scene, routes.clone());
                return line("Save To F" + scene);
            }
            if (!scenes.containsKey(scene)) {
                return line("Scene F" + scene + " Is Empty!");
            }
            System.arraycopy(scenes.get(scene), 0, routes, 0, channels);
            return line("Recall From F" + scene);
        } else if ((m = SETTING.matcher(command)).matches() && valid(m.group(2))) {
            String code = m.group(3);
            String kind = code.startsWith("<<") ? "text" : code.substring(0, Math.min(2, code.length()));
            settings.put(m.group(1) + "/" + m.group(2) + ":" + kind, code);
            return line(m.group(1) + "/" + m.group(2) + ":" + code);
        }
        return line("Command Error!");
    }

    private boolean valid(String channel) {
        int number = Integer.parseInt(channel);
        return number >= 1 && number <= channels;
    }

    private String routeText(int input, int output) {
        return String.format("%s:%s->%s", channels > 99 ? "AV" : "V", input == 0 ? "OFF" : number(input), number(output));
    }

    private String number(int channel) {
        return String.format(channels > 99 ? "%03d" : "%02d", channel);
    }

    private static String line(String text) {
        return text + "\r\n";
    }
}
