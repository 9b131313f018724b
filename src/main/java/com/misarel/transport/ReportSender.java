/*
 * Sends one Message2 per call, synchronously, over HttpURLConnection, so it must run off the main
 * thread. It returns the HTTP status, or -1 on any error, and on a 429 it arms FlowControlManager.
 */
package com.misarel.transport;

import com.misarel.ProtectionCore;
import com.misarel.bean.Message2;
import com.misarel.transport.flowcontrol.FlowControlManager;
import com.misarel.utils.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class ReportSender {
    private static final String TAG = "ReportSender";

    /**
     * Posts the message as JSON, with the app and user it belongs to, to the report host given at
     * init (ProtectionCore's reportHost). A 429 answer turns flow control on for the Retry-After
     * seconds (default one hour).
     */
    public static int sendDefault(Message2 message) {
        ProtectionCore core = ProtectionCore.getInstance();
        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("type", message.getType());
            // data must be JSON array text; otherwise a JSONException makes the call return -1.
            body.put("data", new JSONArray(message.getData()));
            body.put("appKey", core.getAppKey());
            body.put("channel", core.getChannel());
            body.put("userId", core.getUserId());
            body.put("userToken", core.getUserToken());
            body.put("timestamp", System.currentTimeMillis());
            String host = core.getReportHost();
            connection = (HttpURLConnection) new URL(host.endsWith("/") ? host + "report" : host + "/report").openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Any status is returned as is; the response body is never read.
            int code = connection.getResponseCode();
            if (code == 429) {
                // Without a usable Retry-After header, the pause is 3600 seconds.
                FlowControlManager.getInstance().enable(connection.getHeaderFieldInt("Retry-After", 3600));
            }
            Logger.debug(TAG, "report " + message.getType() + " answered " + code);
            return code;
        } catch (Exception e) {
            Logger.error(TAG, "report error：" + e);
            // -1 covers bad JSON, connection, timeout and write errors alike.
            return -1;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
