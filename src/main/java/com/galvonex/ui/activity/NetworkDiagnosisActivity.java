package com.galvonex.ui.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.galvonex.common.util.NetworkUtil;
import com.galvonex.config.EnvConfig;
import com.melvenix.client.R;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;

/**
 * Network diagnosis (typed "//traceroute" in a chat): checks, one after the other, whether the
 * device is online, whether the server's host name resolves and whether the server answers, and
 * shows each step's outcome with its time.
 */
public class NetworkDiagnosisActivity extends Activity {

    private final Handler main = new Handler(Looper.getMainLooper());
    private TextView report;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_text_page);
        ((TextView) findViewById(R.id.tv_text_page_title)).setText(R.string.network_diagnosis_title);
        report = findViewById(R.id.tv_text_page_body);
        new Thread(this::diagnose, "network-diagnosis").start();
    }

    private void diagnose() {
        String server = EnvConfig.getServerUrl();
        line("online: " + NetworkUtil.isConnected() + (NetworkUtil.isWifiEnabled() ? " (wifi)" : ""));
        line("server: " + server);
        String host = server == null ? null : Uri.parse(server).getHost();
        if (host == null) {
            line("no server host");
            return;
        }
        long start = System.currentTimeMillis();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            StringBuilder found = new StringBuilder();
            for (InetAddress address : addresses) {
                found.append(' ').append(address.getHostAddress());
            }
            line("dns " + host + ":" + found + " (" + (System.currentTimeMillis() - start) + " ms)");
        } catch (Exception e) {
            line("dns " + host + " failed: " + e.getMessage());
            return;
        }
        start = System.currentTimeMillis();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(server).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("HEAD");
            line("http: " + connection.getResponseCode() + " (" + (System.currentTimeMillis() - start) + " ms)");
        } catch (Exception e) {
            line("http failed: " + e.getMessage());
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void line(final String text) {
        main.post(() -> {
            if (!isFinishing()) {
                report.append(text + "\n");
            }
        });
    }
}
