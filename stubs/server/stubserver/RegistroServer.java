/*
 * Stand-in for the registration (licence) server that the app's registration form and store call:
 * POST <address>/bridge/20150703/thor.php with form fields cstore_*. A licence server is not rebuilt:
 * this stand-in answers every request with a refusal ("-100": the data is not accepted; "-102" to a
 * product's licence check: no licence left), so no registration or licence check ever passes.
 *
 * Run alone: java stubs/server/stubserver/RegistroServer.java [port]   (default 8090)
 * then type 127.0.0.1:<port> in the form's IP field.
 */
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegistroServer {
    public static final String CAMINHO = "/bridge/20150703/thor.php";

    private final HttpServer server;
    private final List<Map<String, String>> recebidos = new ArrayList<>();

    public RegistroServer(int porta) throws IOException {
        this(HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0));
    }

    /** Serves the same refusal on a server that also serves other paths (the store's, LojaServer). */
    public RegistroServer(HttpServer server) {
        this.server = server;
        server.createContext(CAMINHO, troca -> {
            Map<String, String> campos;
            try (InputStream in = troca.getRequestBody()) {
                campos = formulario(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            synchronized (recebidos) {
                recebidos.add(campos);
            }
            String resposta = campos.containsKey("cstore_pro_codigo") ? "-102" : "-100";
            System.out.println("thor.php " + campos.keySet() + " -> " + resposta);
            byte[] corpo = resposta.getBytes(StandardCharsets.UTF_8);
            troca.sendResponseHeaders(200, corpo.length);
            try (OutputStream out = troca.getResponseBody()) {
                out.write(corpo);
            }
        });
    }

    public RegistroServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** The address to type in the form's IP field: 127.0.0.1:port. */
    public String endereco() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** The form fields of each request received so far. */
    public List<Map<String, String>> recebidos() {
        synchronized (recebidos) {
            return new ArrayList<>(recebidos);
        }
    }

    static Map<String, String> formulario(String corpo) {
        Map<String, String> campos = new HashMap<>();
        for (String par : corpo.split("&")) {
            if (par.isEmpty()) {
                continue;
            }
            int i = par.indexOf('=');
            String chave = i < 0 ? par : par.substring(0, i);
            String valor = i < 0 ? "" : par.substring(i + 1);
            campos.put(URLDecoder.decode(chave, StandardCharsets.UTF_8), URLDecoder.decode(valor, StandardCharsets.UTF_8));
        }
        return campos;
    }

    public static void main(String[] args) throws IOException {
        RegistroServer s = new RegistroServer(args.length > 0 ? Integer.parseInt(args[0]) : 8090).start();
        System.out.println("registration stand-in on " + s.endereco() + CAMINHO + " (refuses every request)");
    }
}
