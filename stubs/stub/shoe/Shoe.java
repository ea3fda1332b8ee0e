/*
 * Stand-in for a smart shoe (a Bluetooth LE device, not available here). It keeps its own state (the
 * steps it counted in each hour of the last 7 days, battery, clock, radio and work settings) and
 * speaks the shoe's side of the protocol: what it advertises, and the packets it notifies on its TX
 * characteristic for each ASCII command the phone writes to its RX characteristic. The air between
 * it and the phone is Robolectric's Bluetooth shadows, wired in the tests' testsupport.Radio; the
 * start command (AppStarter, -Dshoe) runs one too.
 */
package stub.shoe;

import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Shoe {
    /** The advertised service (0x1802) holds the two characteristics. */
    public static final UUID SERVICE = UUID.fromString("00001802-0000-1000-8000-00805f9b34fb");
    /** Written by the phone. */
    public static final UUID RX = UUID.fromString("8b00ace7-eb0b-49b0-bbe9-9aee0a26e1a3");
    /** Notified by the shoe. */
    public static final UUID TX = UUID.fromString("0734594a-a8e7-4b1a-a6b1-cd5243059a57");

    public final String mac;
    /** "S" and the last two bytes of the address, e.g. S1A2B. */
    public final String name;
    /** How strongly the phone hears it, in dBm. */
    public int rssi = -60;
    public int battery = 87;
    public int batteryMillivolts = 3950;
    public int hardware = 5;
    public int software = 3;
    public int rf = 1;
    public int sleep = 9;
    public int workSq = 10;
    public int workIbeacon = 0;
    /** Moved within the last step count. */
    public boolean swing;
    /** The shoe's clock runs this far from the phone's until %TIME sets it. */
    private long clockOffsetMinutes;
    private int weekday = 1;
    private final Map<LocalDate, int[]> hours = new HashMap<>();

    public Shoe(String mac) {
        this.mac = mac.toUpperCase();
        String[] bytes = this.mac.split(":");
        this.name = "S" + bytes[4] + bytes[5];
    }

    public synchronized LocalDateTime now() {
        return LocalDateTime.now().plusMinutes(clockOffsetMinutes);
    }

    /** Counts steps now. */
    public void walk(int steps) {
        walk(now(), steps);
    }

    /** Counts steps at a time of the shoe's clock. */
    public synchronized void walk(LocalDateTime at, int steps) {
        day(at.toLocalDate())[at.getHour()] += steps;
        swing = steps > 0;
    }

    public synchronized int steps(LocalDate date) {
        int sum = 0;
        for (int count : day(date)) sum += count;
        return sum;
    }

    private int[] day(LocalDate date) {
        return hours.computeIfAbsent(date, d -> new int[24]);
    }

    /**
     * Flags, the complete name, the complete list of 16-bit services (0x1802), and the maker's data:
     * company id 0xFFFF (none), four bytes the app doesn't read, the swing flag, today's steps.
     */
    public synchronized byte[] advertisement() {
        byte[] label = name.getBytes(StandardCharsets.US_ASCII);
        int today = Math.min(steps(now().toLocalDate()), 0xFFFF);
        byte[] maker = {(byte) 0xFF, (byte) 0xFF, 0, 0, 0, 0, (byte) (swing ? 1 : 0), (byte) (today >> 8), (byte) today};
        byte[] record = new byte[3 + 2 + label.length + 4 + 2 + maker.length];
        int i = 0;
        record[i++] = 2;
        record[i++] = 0x01;
        record[i++] = 0x06;
        record[i++] = (byte) (label.length + 1);
        record[i++] = 0x09;
        System.arraycopy(label, 0, record, i, label.length);
        i += label.length;
        record[i++] = 3;
        record[i++] = 0x03;
        record[i++] = 0x02;
        record[i++] = 0x18;
        record[i++] = (byte) (maker.length + 1);
        record[i++] = (byte) 0xFF;
        System.arraycopy(maker, 0, record, i, maker.length);
        return record;
    }

    /** The packets notified for a command written to RX; none for a setting or an unknown command. */
    public synchronized List<byte[]> answer(byte[] written) {
        String command = new String(written, StandardCharsets.US_ASCII).trim();
        String[] args = command.contains("=") ? command.substring(command.indexOf('=') + 1).split(",") : new String[0];
        List<byte[]> packets = new ArrayList<>();
        if (command.startsWith("%TIME=")) {
            int minutes = Integer.parseInt(args[0]);
            LocalDateTime now = LocalDateTime.now();
            clockOffsetMinutes = minutes - (now.getHour() * 60L + now.getMinute());
            weekday = Integer.parseInt(args[1]);
            packets.add(new byte[]{'$', (byte) 0xC3, (byte) (minutes >> 8), (byte) minutes, (byte) weekday});
        } else if (command.equals("?SYSTEM")) {
            packets.add(new byte[]{'$', (byte) 0xC1, 0, 0, (byte) hardware, (byte) software, (byte) rf, (byte) sleep, 0,
                    (byte) battery, (byte) (batteryMillivolts >> 8), (byte) batteryMillivolts});
        } else if (command.equals("?BAT")) {
            packets.add(new byte[]{'$', (byte) 0xB1, (byte) battery, (byte) (batteryMillivolts >> 8), (byte) batteryMillivolts});
        } else if (command.startsWith("%SYNC=")) {
            history(packets);
            packets.add(realtime());
        } else if (command.startsWith("%GYRO=")) {
            rf = number(args[0], rf);
            sleep = number(args[1], sleep);
        } else if (command.startsWith("%WORK=")) {
            workSq = number(args[0], workSq);
            workIbeacon = number(args[1], workIbeacon);
        }
        return packets;
    }

    /**
     * Days 1 (six days ago) to 7 (today), each in packets of up to 4 hour records [hour, 0, steps],
     * today's up to the current hour; then the end packet (day 0). A packet fills a 20-byte write.
     */
    private void history(List<byte[]> packets) {
        LocalDateTime now = now();
        for (int day = 1; day <= 7; day++) {
            LocalDate date = now.toLocalDate().minusDays(7 - day);
            int last = day == 7 ? now.getHour() : 23;
            for (int first = 0; first <= last; first += 4) {
                int count = Math.min(4, last - first + 1);
                byte[] packet = new byte[4 + 4 * count];
                packet[0] = '$';
                packet[1] = (byte) 0xDA;
                packet[2] = (byte) day;
                for (int r = 0; r < count; r++) {
                    int steps = day(date)[first + r];
                    packet[4 + 4 * r] = (byte) (first + r);
                    packet[6 + 4 * r] = (byte) (steps >> 8);
                    packet[7 + 4 * r] = (byte) steps;
                }
                packets.add(packet);
            }
        }
        packets.add(new byte[]{'$', (byte) 0xDA, 0, 0});
    }

    /** The steps of the current hour so far: [hour, 0, steps]. */
    public synchronized byte[] realtime() {
        LocalDateTime now = now();
        int steps = day(now.toLocalDate())[now.getHour()];
        return new byte[]{'$', (byte) 0xDD, (byte) now.getHour(), 0, (byte) (steps >> 8), (byte) steps};
    }

    private static int number(String text, int otherwise) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
