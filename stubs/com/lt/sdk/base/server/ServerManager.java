// Stand-in for the host platform's server manager: reads the SDK parameters from the settings file
// lt_sdk_params.properties on the class path (or the file named by the system property lt.sdk.params).
package com.lt.sdk.base.server;

import com.lt.sdk.base.model.SDKParams;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class ServerManager {
    private static ServerManager instance;

    public static ServerManager getInstance() {
        if (instance == null) {
            instance = new ServerManager();
        }
        return instance;
    }

    public SDKParams getSDKParams() {
        Properties values = new Properties();
        String file = System.getProperty("lt.sdk.params");
        try (InputStream in = file != null ? new FileInputStream(file)
                : ServerManager.class.getClassLoader().getResourceAsStream("lt_sdk_params.properties")) {
            if (in != null) {
                values.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            android.util.Log.e("LTSDK", "cannot read the SDK params: " + e);
        }
        return new SDKParams(values);
    }
}
