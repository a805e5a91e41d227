/*
 * Stand-in for the store server that the store's screens (cp.ProjetosActivity, cp.AplicativosActivity)
 * call, at the address the registration gives (Utils.setServerAddress: http://<ip>/bridge/20150703):
 * - GET /bridge/20150703/<name>: the catalogue files (products, collections, relations) and the
 *   product zips, served as they are from the folder it is given;
 * - POST /bridge/20150703/thor.php: the licence server, left refusing (RegistroServer's answers);
 * - POST <store_pasta>customers/devices/items: the devices API that net.request.PostCustomersDevicesItems
 *   calls (JSON {customerId, itemId, uuid}) under the store_cfg address; each item is kept, once.
 *
 * Run alone: mvn -q test-compile exec:exec@loja [-Dloja.porta=8092] [-Dloja.pasta=target/loja]
 * then type 127.0.0.1:<port> in the registration form's IP field (it stays refused), and give the
 * settings' store server http://127.0.0.1, port <port>.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LojaServer {
    public static final String BASE = "/bridge/20150703/";
    public static final String DISPOSITIVOS = "customers/devices/items";

    private static final Pattern CAMPO_JSON = Pattern.compile("\"(\\w+)\"\\s*:\\s*\"([^\"]*)\"");

    private final HttpServer server;
    private final File pasta;
    private final RegistroServer registro;
    private final List<Map<String, String>> dispositivos = new ArrayList<>();

    /**
     * @param porta the port on 127.0.0.1 (0: any free port)
     * @param pasta the folder whose files are the catalogue and the product zips
     */
    public LojaServer(int porta, File pasta) throws IOException {
        this.pasta = pasta.getCanonicalFile();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        registro = new RegistroServer(server);
        server.createContext(BASE, this::arquivo);
        server.createContext("/", this::dispositivo);
    }

    private void arquivo(HttpExchange troca) throws IOException {
        File f = new File(pasta, troca.getRequestURI().getPath().substring(BASE.length())).getCanonicalFile();
        if (!troca.getRequestMethod().equals("GET") || !f.isFile() || !f.getPath().startsWith(pasta.getPath() + File.separator)) {
            responde(troca, 404, "text/plain", "não encontrado".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String tipo = f.getName().endsWith(".xml") ? "text/xml; charset=utf-8"
                : f.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream";
        responde(troca, 200, tipo, Files.readAllBytes(f.toPath()));
    }

    /** Registers that a customer's device holds an item; the same item again is kept once. */
    private void dispositivo(HttpExchange troca) throws IOException {
        if (!troca.getRequestMethod().equals("POST") || !troca.getRequestURI().getPath().endsWith("/" + DISPOSITIVOS)) {
            responde(troca, 404, "text/plain", "não encontrado".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> item = new LinkedHashMap<>();
        try (InputStream in = troca.getRequestBody()) {
            Matcher m = CAMPO_JSON.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            while (m.find()) {
                item.put(m.group(1), m.group(2));
            }
        }
        if (item.get("customerId") == null || item.get("itemId") == null || item.get("uuid") == null) {
            responde(troca, 422, "application/json", "{\"erro\":\"customerId, itemId e uuid são requeridos\"}"
                    .getBytes(StandardCharsets.UTF_8));
            return;
        }
        int status;
        synchronized (dispositivos) {
            status = dispositivos.contains(item) ? 200 : 201;
            if (status == 201) {
                dispositivos.add(item);
            }
        }
        System.out.println(DISPOSITIVOS + " " + item + " -> " + status);
        String corpo = "{\"customerId\":\"" + item.get("customerId") + "\",\"itemId\":\"" + item.get("itemId")
                + "\",\"uuid\":\"" + item.get("uuid") + "\"}";
        responde(troca, status, "application/json", corpo.getBytes(StandardCharsets.UTF_8));
    }

    private static void responde(HttpExchange troca, int status, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(status, corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    /** Starts the one server that RegistroServer's thor.php shares. */
    public LojaServer start() {
        registro.start();
        return this;
    }

    public void stop() {
        registro.stop();
    }

    /** The address to type in the registration's IP field (playerstore.xml's ip): 127.0.0.1:port. */
    public String endereco() {
        return registro.endereco();
    }

    public int porta() {
        return server.getAddress().getPort();
    }

    /** The requests thor.php received (all refused). */
    public RegistroServer registro() {
        return registro;
    }

    /** The device items registered so far. */
    public List<Map<String, String>> dispositivos() {
        synchronized (dispositivos) {
            return new ArrayList<>(dispositivos);
        }
    }

    public static void main(String[] args) throws IOException {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8092;
        File pasta = new File(args.length > 1 ? args[1] : "target/loja");
        pasta.mkdirs();
        LojaServer s = new LojaServer(porta, pasta).start();
        System.out.println("store stand-in on " + s.endereco() + BASE + " serving " + s.pasta
                + " (thor.php refuses every request)");
    }
}
