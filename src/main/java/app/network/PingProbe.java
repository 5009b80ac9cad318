/*
 * Runs the system ping binary against one host and turns its text output into a PingResult, which
 * is returned as JSON. ping() drives the flow: extractHost reduces a URL to its host, buildCommand
 * forms the command line, and runCommand executes it and captures stdout. Then extractIp,
 * parseStatistics, parseRtt and parseTtl each scan that same output and fill fields of the shared
 * result. The running Process is kept in a field so that destroy, called from another thread, can
 * kill it mid-run.
 */
package app.network;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Ping探测
 */
public class PingProbe implements NetProbe {
    /**
     * Created in the constructor with address preset to the host; every parse step writes into
     * this same object.
     */
    public PingResult result;
    public int timeoutSeconds;
    public int packetCount;
    public String host;
    /**
     * Set only while runCommand is executing; destroy uses it to end a ping that is still running.
     */
    public Process process;


    /**
     * Plain holder of parsed values; ip starts as "*" and numeric fields as 0 until a parse step
     * sets them.
     */
    public static class PingResult {
        public JSONObject json = new JSONObject();
        public String address = "*";
        public int status;
        public String ip = "*";
        public int ttl;
        public float rttMin;
        public float rttAvg;
        public float rttMax;
        public float rttMdev;
        public int transmitted;
        public int received;
        public float lossRate;
        public String originOutput;
        public int allTime;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setAllTime(int allTime) {
            this.allTime = allTime;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setLossRate(float lossRate) {
            this.lossRate = lossRate;
        }

        public void setOriginOutput(String originOutput) {
            this.originOutput = originOutput;
        }

        public void setReceived(int received) {
            this.received = received;
        }

        public void setRttAvg(float rttAvg) {
            this.rttAvg = rttAvg;
        }

        public void setRttMdev(float rttMdev) {
            this.rttMdev = rttMdev;
        }

        public void setRttMax(float rttMax) {
            this.rttMax = rttMax;
        }

        public void setRttMin(float rttMin) {
            this.rttMin = rttMin;
        }

        public void setTransmitted(int transmitted) {
            this.transmitted = transmitted;
        }

        public void setTtl(int ttl) {
            this.ttl = ttl;
        }

        /**
         * Writes into the same json instance on each call, so repeated calls overwrite keys.
         * Numbers gain units as text, e.g. rttAvg 115.426 becomes "115.426ms" and lossRate 0
         * becomes "0.0%"; the received count goes out under the key receive.
         */
        public JSONObject toJson() {
            try {
                json.put("address", address);
                json.put("status", status);
                json.put("ip", ip);
                json.put("ttl", ttl);
                json.put("transmitted", transmitted);
                json.put("receive", received);
                json.put("lossRate", lossRate + "%");
                json.put("rttMin", rttMin + "ms");
                json.put("rttAvg", rttAvg + "ms");
                json.put("rttMax", rttMax + "ms");
                json.put("rttMDev", rttMdev + "ms");
                json.put("allTime", allTime + "ms");
                json.put("originOutput", originOutput);

            } catch (JSONException e) {
            }
            return json;
        }
    }

    public PingProbe(String host) {
        // Defaults to a 32-second deadline and 10 packets.
        this(32, 10, host);
    }

    public PingProbe(int timeoutSeconds, int packetCount, String host) {
        this.timeoutSeconds = timeoutSeconds;
        this.packetCount = packetCount;
        this.host = host;
        result = new PingResult();
        result.setAddress(host);
    }

    @Override
    public JSONObject collect() {

        return ping();
    }

    @SuppressLint("DefaultLocale")
    public final String buildCommand(int packetCount, int timeoutSeconds, String host) {
        // -c stops after packetCount replies and -w ends the run after timeoutSeconds, e.g. -c 10
        // -w 32 for the one-argument constructor.
        return String.format("/system/bin/ping -c %d -w %d  %s", packetCount, timeoutSeconds, host);
    }

    public final String extractHost(String address) {
        try {
            URL url = new URL(address);
            return url.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * Status is -1 when no host remains or the parsing block throws, 200 once output was captured,
     * and stays 0 when runCommand returned null; JSON is returned in every case.
     */
    public final JSONObject ping() {

        String newHost = extractHost(host);
        if (TextUtils.isEmpty(newHost)) {
            result.setStatus(-1);
            return result.toJson();
        }
        String command = buildCommand(packetCount, timeoutSeconds, newHost);
        String output = runCommand(command);
        result.setOriginOutput(output);
        if (output != null) {
            try {
                result.setStatus(200);
                result.setIp(extractIp(output));
                parseStatistics(output, result);
                parseRtt(output, result);
                parseTtl(output, result);
                result.setOriginOutput(output);
            } catch (Exception e) {
                result.setStatus(-1);
                e.printStackTrace();
            }
        }
        return result.toJson();
    }


    @Override
    public void destroy() {
        // Killing the process ends the read loop in runCommand, either at end of stream or through
        // an exception.
        if (process != null) process.destroy();
    }


    /**
     * Takes the text after "= " on the first rtt line and splits it on "/": the parts are min,
     * avg, max and "50.176 ms", the last cut at " ms". A parse failure is printed and leaves the
     * rtt fields as they were.
     */
    public final void parseRtt(String input, PingResult result) {
        try {
            // rtt min/avg/max/mdev = 2.797/115.426/139.127/50.176 ms
            if (input.contains("rtt")) {
                String split = input.substring(input.indexOf("rtt"));
                String time = split.substring(split.indexOf("=") + 2);
                String timeSplit[] = time.split("/");
                result.setRttMin(Float.parseFloat(timeSplit[0]));
                result.setRttAvg(Float.parseFloat(timeSplit[1]));
                result.setRttMax(Float.parseFloat(timeSplit[2]));
                result.setRttMdev(Float.parseFloat(timeSplit[3].substring(0, timeSplit[3].indexOf(" ms"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public final String extractIp(String input) {
        try {
            // Pinging <host> (<ip>) from <local ip> : 32(60) bytes of data.
            if (input.contains("ping")) {
                return input.substring(input.indexOf("(") + 1, input.indexOf(")"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the line right after the first one containing "statistics", splits it on ", " and
     * matches each part by keyword. For "9 packets transmitted, 9 received, 0% packet loss, time
     * 73412ms" this gives transmitted 9, received 9 and loss 0. For the time part, the digits
     * between lastIndexOf("e") + 2 and "ms" give 73412.
     */
    public final void parseStatistics(String response, PingResult result) {
        try {
            //  ping statistics --- 9 packets transmitted, 9 received, 0% packet loss, time 73412ms
            //  --- <host> ping statistics ---
            //  1 packets transmitted, 0 received, 100% packet loss, time 0ms
            // packets transmitted, packets received, packet loss, time.
            // packets transmitted, packets received, errors, packet loss, time.
            if (response.contains("statistics")) {
                String start = response.substring(response.indexOf("\n", response.indexOf("statistics")) + 1);
                String content = start.substring(0, start.indexOf("\n"));
                String statistics[] = content.split(", ");
                for (String s : statistics) {
                    if (s.contains(" packets transmitted")) {
                        result.setTransmitted(Integer.parseInt(s.substring(0, s.indexOf(" packets transmitted"))));
                    }
                    if (s.contains(" received")) {
                        result.setReceived(Integer.parseInt(s.substring(0, s.indexOf(" received"))));
                    }
                    if (s.contains(" errors")) {
                        result.setStatus(Integer.parseInt(s.substring(0, s.indexOf(" errors"))));

                    }
                    if (s.contains(" packet loss")) {
                        result.setLossRate(Float.parseFloat(s.substring(0, s.indexOf("%"))));
                    }
                    if (s.contains("time")) {
                        result.setAllTime(Integer.parseInt(s.substring(s.lastIndexOf("e") + 2, s.indexOf("ms"))));
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes the text from the first "ttl" to the end of that line, e.g. "ttl=63 time=1.99 ms"; the
     * characters after "ttl=" up to the first space give 63.
     */
    public final void parseTtl(String response, PingResult result) {
        try {
            //   64 bytes from <ip>: icmp_seq=0 ttl=63 time=1.99 ms
            if (response.contains("ttl")) {
                String ttl = response.substring(response.indexOf("ttl"), response.indexOf("\n", response.indexOf("ttl")));
                result.setTtl(Integer.parseInt(ttl.substring(4, ttl.indexOf(" "))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Joins every stdout line, each followed by a newline, and returns that text, or null if
     * starting or reading throws. The finally block destroys the process and clears the field in
     * both cases, so a later destroy has nothing to kill.
     */
    public final String runCommand(String command) {

        String response = null;
        try {
            process = Runtime.getRuntime().exec(command);
            InputStream stdInputStream = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stdInputStream));
            StringBuilder builder = new StringBuilder();
            String str;
            while (null != (str = reader.readLine())) {
                builder.append(str);
                builder.append("\n");
            }
            reader.close();
            stdInputStream.close();
            response = builder.toString();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != process)
                process.destroy();

            process = null;
        }
        return response;

    }


}
