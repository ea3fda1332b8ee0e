/*
 * Stand-in for the separate "gyro service" app (package gyro.com.gyroservice, a host program that
 * owns the shoes' Bluetooth link; not rebuilt): a bound service that speaks gyroclient's Messenger
 * protocol and answers from its own small state: the registered client, its shoes in range (each
 * with a clock, a battery, and whether it is bound and connected), scans and queries.
 */
package stub.gyroservice;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class GyroService extends Service {
    public static final String PACKAGE = "gyro.com.gyroservice";
    public static final String ACTION = "com.gyro.library.gyroservice.mainservice";

    /** A shoe the service can reach. */
    public static final class Shoe {
        final String mac;
        final String name;
        final int rssi;
        int battery = 87;
        int minutes;
        int weekday;
        boolean bound;
        boolean connected;

        public Shoe(String mac, String name, int rssi) {
            this.mac = mac;
            this.name = name;
            this.rssi = rssi;
        }
    }

    /** The shoes in range; set before the client binds. */
    public final Map<String, Shoe> shoes = new LinkedHashMap<>();
    private Messenger client;
    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            handle(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    private void handle(Message msg) {
        Bundle in = msg.getData();
        String mac = in.getString("MAC");
        Shoe shoe = mac == null ? null : shoes.get(mac);
        switch (msg.what) {
            case 400:
                if (msg.arg1 == -2) {
                    client = msg.replyTo;
                } else if (msg.arg1 == -3) {
                    client = null;
                }
                break;
            case 200: {
                ArrayList<String> list = new ArrayList<>();
                for (Shoe each : shoes.values()) {
                    if (each.bound) {
                        list.add(each.mac);
                    }
                }
                Bundle out = new Bundle();
                out.putStringArrayList("ls", list);
                reply(200, 2, out);
                break;
            }
            case 500: {
                if (shoe != null) {
                    shoe.bound = msg.arg1 == 1;
                }
                Bundle out = new Bundle();
                out.putString("MAC", mac);
                out.putBoolean("result", shoe != null);
                reply(500, msg.arg1, out);
                break;
            }
            case 100:
                if (shoe != null && shoe.bound) {
                    shoe.connected = msg.arg1 == 1;
                    Bundle out = new Bundle();
                    out.putString("S", mac);
                    reply(200, shoe.connected ? 1 : 0, out);
                }
                break;
            case 320:
                if (msg.arg1 == 1) {
                    for (Shoe each : shoes.values()) {
                        Bundle out = new Bundle();
                        out.putString("S", each.mac + "," + each.name + "," + each.rssi);
                        reply(320, 1, out);
                    }
                } else if (msg.arg1 == 2) {
                    reply(320, 2, new Bundle());
                }
                break;
            case 300:
                // %TIME=<minutes>,<weekday>: the shoe keeps its clock; other commands need no answer
                String command = in.getString("S", "");
                if (shoe != null && shoe.connected && command.startsWith("%TIME=")) {
                    String[] fields = command.substring(6).trim().split(",");
                    shoe.minutes = Integer.parseInt(fields[0]);
                    shoe.weekday = Integer.parseInt(fields[1]);
                }
                break;
            case 310:
                if (shoe != null && shoe.connected) {
                    Bundle out = new Bundle();
                    out.putString("MAC", mac);
                    if (msg.arg1 == 0) {
                        out.putIntArray("IA", new int[]{1, 5, 1, 9, shoe.battery});
                    } else if (msg.arg1 == 1) {
                        out.putFloatArray("FA", new float[]{shoe.battery, 2.8f + shoe.battery / 100f});
                    } else if (msg.arg1 == 4) {
                        out.putIntArray("IA", new int[]{shoe.minutes, shoe.weekday});
                    } else {
                        break;
                    }
                    reply(310, msg.arg1, out);
                }
                break;
            default:
                break;
        }
    }

    /** The shoe streams a game-mode frame: its angles, the heading last. */
    public void gameData(String mac, float heading) {
        Bundle out = new Bundle();
        out.putString("MAC", mac);
        out.putFloatArray("FA", new float[]{0, 0, 0, 0, heading});
        reply(300, 0, out);
    }

    private void reply(int what, int info, Bundle data) {
        if (client == null) {
            return;
        }
        Message out = Message.obtain(null, what, info, 0);
        out.setData(data);
        try {
            client.send(out);
        } catch (RemoteException e) {
            client = null;
        }
    }
}
