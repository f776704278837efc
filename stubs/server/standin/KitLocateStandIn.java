package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the location SDK's backend, which is its licence server (mounted at /kitlocate/).
 * It refuses every developer key: whatever the SDK posts (REGISTER, STATISTICS, PUSHREQUEST,
 * DEBUGREQUEST, ...), the answer is the request's option and DENIED in the SDK's answer format,
 * "option!=!=!=DENIED". It keeps no state, assigns no id and sends no config.
 */
public class KitLocateStandIn implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int read = in.read(buffer); read >= 0; read = in.read(buffer)) {
            body.write(buffer, 0, read);
        }
        String request = body.toString(StandardCharsets.UTF_8.name());
        int end = request.indexOf("!=!=!=");
        String option = end < 0 ? request : request.substring(0, end);
        byte[] answer = (option + "!=!=!=DENIED").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }
}
