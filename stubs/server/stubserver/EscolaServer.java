/*
 * Stand-in for the school's server that lessons name in their project XML (url_vcnet for grades and
 * votes, url_vcnet_geo for the geolocation records): a small HTTP server whose servlets keep real
 * data in an embedded SQL database (H2, MySQL mode). The grades and votes servlets are in
 * EscolaServlets, the geolocation ones in GeoServlets.
 *
 * Run alone (keeps its database in target/escola): mvn -q test-compile exec:exec@escola [-Descola.porta=8091]
 * then point a project's url_vcnet / url_vcnet_geo at http://127.0.0.1:<port>/
 */
package stubserver;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public class EscolaServer {
    private final HttpServer server;
    private final Connection banco;

    /**
     * @param porta the port on 127.0.0.1 (0: any free port)
     * @param urlBanco the JDBC address of the database, e.g. "jdbc:h2:mem:escola" for a test
     */
    public EscolaServer(int porta, String urlBanco) throws IOException, SQLException {
        banco = DriverManager.getConnection(urlBanco + ";MODE=MySQL;DATABASE_TO_LOWER=TRUE");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        EscolaServlets.registra(this);
        GeoServlets.registra(this);
    }

    /** Serves path (e.g. "/servlet/SqlConsulta") with handler. */
    void servlet(String caminho, HttpHandler handler) {
        server.createContext(caminho, handler);
    }

    Connection banco() {
        return banco;
    }

    public EscolaServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        try {
            banco.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The base address to give a project as url_vcnet / url_vcnet_geo. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public static void main(String[] args) throws Exception {
        int porta = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        EscolaServer s = new EscolaServer(porta, "jdbc:h2:./target/escola/escola").start();
        System.out.println("school-server stand-in on " + s.url());
    }
}
