package com.kl.kitlocate.obfuscated;

import com.kl.kitlocate.shared.KLConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * One exchange with the SDK's backend: the request (fields joined by "!=!=!=") is posted to the
 * endpoint that init stored, and the answer is split into sections ("!=!=!="), rows ("!!@@!!")
 * and cells ("=-=-=-"). The timeout key gives the connect and read timeouts in seconds. A failed
 * exchange gives null and is recorded as a cell error of the running session.
 */
public class ServerResponseParser {

    public ArrayList<ArrayList<ArrayList<String>>> parse(ScopedStorage storage, String data, TimedValue<Float> timeoutKey) {
        try {
            String answer = post(storage.getStringPref(KLConstants.serverUrlSetting), data,
                    (int) DateUtils.secondsToMillis(storage.getFloatValue(timeoutKey)));
            ArrayList<ArrayList<ArrayList<String>>> sections = new ArrayList<>();
            for (String section : answer.split(Pattern.quote("!=!=!="), -1)) {
                sections.add(RegistrationSync.parseRows(section));
            }
            return sections;
        } catch (IOException ex) {
            LocationSession.recordExchange(ex.toString(), null);
            return null;
        }
    }

    private static String post(String endpoint, String data, int timeoutMillis) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(data.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
                body.write(buffer, 0, read);
            }
            in.close();
            return body.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
