/*
 * The school-server stand-in's servlets for geolocation records (see EscolaServer): what the app
 * calls on a project's url_vcnet_geo, written from its callers.
 * - servlet/FuncoesMapa?tipo=N: 1 (a project's records), 5 (a photo), 27 (a project's parameter
 *   values), 41 (one record's parameters), 44 (records near a point), 45 (user and SHA-1 password
 *   check), 46 (a user's records), 48 (rebuild the fixed-data file <code>.db), 50 (records as a
 *   zip with pontos.db and photos), 51 (a project's fixed records);
 * - servlet/RecebeCoordenadaZip: takes coordenada.zip (coordenada.json and photos) and stores the
 *   records, answering {"vetor":[{status, data, id}]};
 * - the files under arquivos/arqproj/geolocalizacao/<code>/ (photos, <code>.db);
 * - SqlConsulta, SqlConsultaMultipla and SqlExecuta, run on the same database, registered only
 *   when EscolaServlets has not registered them.
 * The tables (geolocalizacao, the parameter tables, the project configuration that
 * VerificarVersaoGeolocalizacaoTask reads, versao, usuario_geo) are created when the server starts.
 * Files are kept in the folder named by the property escola.arquivos (default target/escola/arquivos).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

class GeoServlets {
    /** Version of the geolocation tables, the one the app checks (UtilClass.VERSAO_GEOLOCALIZACAO). */
    static final int VERSAO = 11;
    /** How far (in degrees of latitude and longitude) tipo 44 looks around the point. */
    static final double RAIO_HISTORICO = 0.001;

    static final String PONTO = "id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, "
            + "latitude, longitude, observacoes, foto, pendente, origem, uuid";

    private static final String[] TABELAS = {
            "versao (versao int, origem varchar(40))",
            "geolocalizacao (id bigint auto_increment primary key, data bigint, codigo_aula varchar(100), "
                    + "codigo_aula_vcnet varchar(100), identificador_usuario varchar(255), identificador varchar(255), "
                    + "latitude varchar(40), longitude varchar(40), observacoes varchar(4000), foto varchar(255), "
                    + "pendente int, origem int, uuid varchar(100))",
            "parametros_geolocalizacao (id bigint, data bigint, codigo_aula varchar(100), "
                    + "identificador_usuario varchar(255), identificador varchar(255), nome varchar(255), "
                    + "valor varchar(4000), tipo int, invalido int default 0)",
            "parametros_geolocalizacao_lista (id bigint, data bigint, codigo_aula varchar(100), "
                    + "identificador varchar(255), nome_indice varchar(255), nome varchar(255), sequencia int, "
                    + "valor varchar(4000), tipo int)",
            "parametros_indice (codigo_aula varchar(100), identificador varchar(255), sequencia int, nome varchar(255), "
                    + "titulo varchar(255), tipo int, marcador varchar(255), manter_anterior int, invisivel int, "
                    + "consistencia_lista int, consistencia_dados int, tipo_inteiro int, intervalo_numero_inicio varchar(40), "
                    + "intervalo_numero_final varchar(40), intervalo_data_inicio varchar(40), intervalo_data_final varchar(40), "
                    + "caixa_texto int, qtde_caracteres int, preenchimento_obrigatorio int, dica varchar(255), "
                    + "valor_padrao varchar(255), formula varchar(255), cor_letra int, cor_fundo int, tamanho_letra int, "
                    + "negrito int, italico int, sublinhado int, porcentagem_compressao int, tipo_lista int, tipo_campo int)",
            "parametros_indice_lista (codigo_aula varchar(100), identificador varchar(255), nome_indice varchar(255), "
                    + "sequencia int, nome varchar(255), titulo varchar(255), tipo int, manter_anterior int, invisivel int, "
                    + "consistencia_lista int, consistencia_dados int, tipo_inteiro int, intervalo_numero_inicio varchar(40), "
                    + "intervalo_numero_final varchar(40), intervalo_data_inicio varchar(40), intervalo_data_final varchar(40), "
                    + "caixa_texto int, qtde_caracteres int, preenchimento_obrigatorio int, dica varchar(255), "
                    + "valor_padrao varchar(255), formula varchar(255), cor_letra int, cor_fundo int, tamanho_letra int, "
                    + "negrito int, italico int, sublinhado int, porcentagem_compressao int, tipo_lista int, tipo_campo int)",
            "parametros_lista (codigo_aula varchar(100), identificador varchar(255), nome varchar(255), "
                    + "valor varchar(255), alias varchar(255), enviar varchar(255))",
            "parametros_lista_lista (codigo_aula varchar(100), identificador varchar(255), nome varchar(255), "
                    + "nome_indice varchar(255), valor varchar(255), alias varchar(255), enviar varchar(255))",
            "localizacao_simplificada (codigo_aula varchar(100), identificador varchar(255), identificador_usuario int, "
                    + "foto int, gps int, endereco int, localizacoes int, relatorio int, pendentes int, coordenada_nula int, "
                    + "porcentagem_compressao int, botao_identificacao varchar(100), botao_baixar_dados varchar(100), "
                    + "botao_foto varchar(100), botao_parametros varchar(100), botao_localizar varchar(100), "
                    + "botao_localizacoes varchar(100), botao_relatorio varchar(100), botao_enviar_pendentes varchar(100), "
                    + "botao_sair varchar(100), botao_novo varchar(100), botao_enviar varchar(100), tipo_campo int, "
                    + "habilita_apos_digitar int, atualizar_identificador int, chave_primaria int)",
            "banco_dados (ban_nome varchar(255), ban_projeto varchar(100), ban_url varchar(1000), ban_caminho varchar(1000))",
            "relacionamentos (codigo_aula varchar(100), identificador varchar(255), nome varchar(255), "
                    + "ban_nome varchar(255), col_digitar varchar(255), tab_nome varchar(255), col_enviar varchar(255))",
            "validacao (codigo_aula varchar(100), identificador varchar(255), nome varchar(255), "
                    + "nome_validar varchar(255), col_validar varchar(255))",
            "parametros_fixos (id_fixo bigint auto_increment primary key, codigo_aula varchar(100), "
                    + "identificador varchar(255), identificador_usuario varchar(255), latitude varchar(40), longitude varchar(40))",
            "parametros_fixos_geo (id_fixo bigint, nome varchar(255), valor varchar(4000), valor_enviar varchar(4000))",
            "parametros_fixos_geo_lista (id_fixo bigint, nome varchar(255), nome_indice varchar(255), "
                    + "valor varchar(4000), valor_enviar varchar(4000))",
            "descricao (codigo varchar(100), nivel_seguranca int, id_instituicao int)",
            "instituicao (id_instituicao int, bloqueado int, titulo varchar(255))",
            "usuario_geo (codigo_aula varchar(100), usuario varchar(255), senha varchar(40))"
    };

    static void registra(EscolaServer escola) {
        final Connection banco = escola.banco();
        final File raiz = new File(System.getProperty("escola.arquivos", "target/escola/arquivos"));
        try (Statement st = banco.createStatement()) {
            for (String tabela : TABELAS) {
                st.execute("create table if not exists " + tabela);
            }
            // EscolaServlets makes descricao and instituicao first: the columns the send checks read.
            st.execute("alter table descricao add column if not exists nivel_seguranca int default 0");
            st.execute("alter table instituicao add column if not exists bloqueado int default 0");
            st.execute("alter table instituicao add column if not exists titulo varchar(255)");
            try (ResultSet rs = st.executeQuery("select count(*) from versao where origem = 'geolocaliza'")) {
                rs.next();
                if (rs.getInt(1) == 0) {
                    st.execute("insert into versao (versao, origem) values (" + VERSAO + ", 'geolocaliza')");
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }

        servico(escola, "/servlet/FuncoesMapa", troca -> {
            Map<String, String> q = consulta(troca);
            JSONObject corpo = corpoJson(troca);
            try {
                synchronized (banco) {
                    new FuncoesMapa(banco, raiz, q, corpo, troca).trata(Integer.parseInt(q.getOrDefault("tipo", "0")));
                }
            } catch (Exception e) {
                e.printStackTrace();
                responde(troca, 200, "{\"erro\":\"" + e.getClass().getSimpleName() + "\"}");
            }
        });
        servico(escola, "/servlet/RecebeCoordenadaZip", troca -> {
            Map<String, String> q = consulta(troca);
            byte[] zip = arquivoMultipart(troca);
            JSONObject resposta;
            synchronized (banco) {
                resposta = recebeZip(banco, raiz, q.getOrDefault("projeto", ""), zip);
            }
            responde(troca, 200, resposta.toString());
        });
        servico(escola, "/arquivos/arqproj/geolocalizacao/", troca -> {
            String caminho = troca.getRequestURI().getPath().substring("/arquivos/".length());
            File f = new File(raiz, URLDecoder.decode(caminho, StandardCharsets.UTF_8));
            if (caminho.contains("..") || !f.isFile()) {
                responde(troca, 404, "");
            } else {
                respondeBytes(troca, Files.readAllBytes(f.toPath()));
            }
        });

        // The generic SQL servlets, unless EscolaServlets serves them already.
        registraSeLivre(escola, "/servlet/SqlConsulta", servico(troca -> {
            JSONObject pedido = corpoJson(troca);
            JSONObject resposta = new JSONObject();
            try {
                synchronized (banco) {
                    resposta.put("linhas", selecao(banco, pedido.getString("pesquisa")).getJSONArray("linhas"));
                }
                resposta.put("status", status("ok", ""));
            } catch (Exception e) {
                resposta.put("status", status("erro", e.getMessage()));
            }
            responde(troca, 200, resposta.toString());
        }));
        registraSeLivre(escola, "/servlet/SqlConsultaMultipla", servico(troca -> {
            JSONObject pedido = corpoJson(troca);
            JSONObject resposta = new JSONObject();
            try {
                JSONArray pesquisas = pedido.getJSONArray("pesquisa");
                JSONArray consultas = new JSONArray();
                synchronized (banco) {
                    for (int i = 0; i < pesquisas.length(); i++) {
                        consultas.put(selecao(banco, pesquisas.getString(i)));
                    }
                }
                resposta.put("consultas", consultas);
                resposta.put("status", status("ok", ""));
            } catch (Exception e) {
                resposta.put("status", status("erro", e.getMessage()));
            }
            responde(troca, 200, resposta.toString());
        }));
        registraSeLivre(escola, "/servlet/SqlExecuta", servico(troca -> {
            JSONObject pedido = corpoJson(troca);
            JSONObject resposta;
            synchronized (banco) {
                resposta = executa(banco, pedido);
            }
            responde(troca, 200, resposta.toString());
        }));
    }

    private interface Servico {
        void trata(HttpExchange troca) throws Exception;
    }

    private static HttpHandler servico(Servico servico) {
        return troca -> {
            try {
                servico.trata(troca);
            } catch (Exception e) {
                e.printStackTrace();
                responde(troca, 500, "{\"erro\":\"" + e.getClass().getSimpleName() + "\"}");
            }
        };
    }

    private static void servico(EscolaServer escola, String caminho, Servico servico) {
        escola.servlet(caminho, servico(servico));
    }

    private static void registraSeLivre(EscolaServer escola, String caminho, HttpHandler handler) {
        try {
            escola.servlet(caminho, handler);
        } catch (IllegalArgumentException jaRegistrado) {
            // EscolaServlets serves it.
        }
    }

    // ---------------------------------------------------------------------------------------
    // FuncoesMapa

    private static class FuncoesMapa {
        final Connection banco;
        final File raiz;
        final Map<String, String> q;
        final JSONObject corpo;
        final HttpExchange troca;

        FuncoesMapa(Connection banco, File raiz, Map<String, String> q, JSONObject corpo, HttpExchange troca) {
            this.banco = banco;
            this.raiz = raiz;
            this.q = q;
            this.corpo = corpo;
            this.troca = troca;
        }

        void trata(int tipo) throws Exception {
            switch (tipo) {
                case 1:
                    pontos(linhas("select " + PONTO + " from geolocalizacao where codigo_aula_vcnet = ? and identificador = ? "
                            + "order by data", corpo.optString("codigo_aula_vcnet"), corpo.optString("identificador")));
                    break;
                case 44: {
                    double latitude = Double.parseDouble(corpo.optString("latitude", "0").replace(",", "."));
                    double longitude = Double.parseDouble(corpo.optString("longitude", "0").replace(",", "."));
                    List<Map<String, Object>> perto = new ArrayList<>();
                    for (Map<String, Object> p : linhas("select " + PONTO + " from geolocalizacao where codigo_aula_vcnet = ? "
                            + "and identificador = ? order by data", corpo.optString("codigo_aula"), corpo.optString("identificador"))) {
                        try {
                            if (Math.abs(Double.parseDouble(String.valueOf(p.get("latitude"))) - latitude) <= RAIO_HISTORICO
                                    && Math.abs(Double.parseDouble(String.valueOf(p.get("longitude"))) - longitude) <= RAIO_HISTORICO) {
                                perto.add(p);
                            }
                        } catch (NumberFormatException semPosicao) {
                            // a record without a position is near nothing
                        }
                    }
                    pontos(perto);
                    break;
                }
                case 46:
                    pontos(linhas("select " + PONTO + " from geolocalizacao where codigo_aula_vcnet = ? and identificador = ? "
                                    + "and identificador_usuario = ? order by data", corpo.optString("codigo_aula"),
                            corpo.optString("identificador"), corpo.optString("usuario")));
                    break;
                case 27: {
                    JSONObject r = new JSONObject();
                    r.put("parametros", objetos(linhas("select data, identificador_usuario, identificador, nome, valor, tipo "
                                    + "from parametros_geolocalizacao where codigo_aula = ? and identificador = ? order by data",
                            corpo.optString("codigo_aula_vcnet"), corpo.optString("identificador"))));
                    responde(troca, 200, r.toString());
                    break;
                }
                case 41: {
                    long id = Long.parseLong(q.getOrDefault("id", "0"));
                    JSONObject r = new JSONObject();
                    r.put("parametros", objetos(linhas("select data, identificador_usuario, identificador, nome, tipo, valor "
                            + "from parametros_geolocalizacao where id = ?", id)));
                    r.put("parametros_lista", objetos(linhas("select data, identificador, nome_indice, nome, sequencia, tipo, "
                            + "valor from parametros_geolocalizacao_lista where id = ? order by sequencia", id)));
                    responde(troca, 200, r.toString());
                    break;
                }
                case 5: {
                    File f = new File(pasta(q.getOrDefault("codigo_aula_vcnet", "")), q.getOrDefault("foto", ""));
                    if (q.getOrDefault("foto", "").contains("/") || !f.isFile()) {
                        responde(troca, 404, "");
                    } else {
                        respondeBytes(troca, Files.readAllBytes(f.toPath()));
                    }
                    break;
                }
                case 45:
                    responde(troca, 200, "{\"retorno\":" + confereUsuario() + "}");
                    break;
                case 48: {
                    String codigo = q.getOrDefault("codigo", "");
                    File arquivo = new File(pasta(codigo), codigo + ".db");
                    escreveSqlite(arquivo, new String[]{
                            "parametros_fixos (id_fixo integer, codigo_aula text, identificador text, identificador_usuario text, "
                                    + "latitude text, longitude text)",
                            "parametros_fixos_geo (id_fixo integer, nome text, valor text, valor_enviar text)",
                            "parametros_fixos_geo_lista (id_fixo integer, nome text, nome_indice text, valor text, valor_enviar text)"
                    }, new String[]{
                            "select id_fixo, codigo_aula, identificador, identificador_usuario, latitude, longitude "
                                    + "from parametros_fixos where codigo_aula = ?",
                            "select g.id_fixo, g.nome, g.valor, g.valor_enviar from parametros_fixos_geo g, parametros_fixos f "
                                    + "where g.id_fixo = f.id_fixo and f.codigo_aula = ?",
                            "select g.id_fixo, g.nome, g.nome_indice, g.valor, g.valor_enviar from parametros_fixos_geo_lista g, "
                                    + "parametros_fixos f where g.id_fixo = f.id_fixo and f.codigo_aula = ?"
                    }, codigo);
                    responde(troca, 200, "{\"ok\":\"ok\"}");
                    break;
                }
                case 50:
                    baixaPontos();
                    break;
                case 51:
                    fixos();
                    break;
                default:
                    responde(troca, 200, "{\"erro\":\"tipo\"}");
            }
        }

        File pasta(String codigo) {
            if (codigo.contains("/") || codigo.contains("..")) {
                throw new IllegalArgumentException(codigo);
            }
            return new File(raiz, "arqproj/geolocalizacao/" + codigo);
        }

        List<Map<String, Object>> linhas(String sql, Object... valores) throws SQLException {
            return GeoServlets.linhas(banco, sql, valores);
        }

        void pontos(List<Map<String, Object>> lista) throws Exception {
            if (lista.isEmpty()) {
                responde(troca, 200, "{\"vazio\":\"vazio\"}");
                return;
            }
            JSONObject r = new JSONObject();
            r.put("pontos", objetos(lista));
            responde(troca, 200, r.toString());
        }

        /** 0: the user may see the project; 1: right password, other projects only; 2: wrong user or password. */
        int confereUsuario() throws SQLException {
            int retorno = 2;
            for (Map<String, Object> u : linhas("select codigo_aula, senha from usuario_geo where usuario = ?",
                    corpo.optString("usuario"))) {
                if (String.valueOf(u.get("senha")).equalsIgnoreCase(corpo.optString("senha"))) {
                    if (String.valueOf(u.get("codigo_aula")).equals(corpo.optString("codigo_aula"))) {
                        return 0;
                    }
                    retorno = 1;
                }
            }
            return retorno;
        }

        void fixos() throws Exception {
            String codigo = corpo.optString("codigo_aula_vcnet");
            List<Map<String, Object>> fixos = linhas("select id_fixo, codigo_aula, identificador, identificador_usuario, "
                    + "latitude, longitude from parametros_fixos where codigo_aula = ? and identificador = ? order by id_fixo",
                    codigo, corpo.optString("identificador"));
            if (fixos.isEmpty()) {
                responde(troca, 200, "{\"status\":\"erro\",\"msg\":\"sem_banco\"}");
                return;
            }
            JSONArray geo = new JSONArray();
            JSONArray geoLista = new JSONArray();
            for (Map<String, Object> f : fixos) {
                JSONArray g = objetos(linhas("select id_fixo, nome, valor, valor_enviar from parametros_fixos_geo "
                        + "where id_fixo = ?", f.get("id_fixo")));
                for (int i = 0; i < g.length(); i++) {
                    geo.put(g.get(i));
                }
                g = objetos(linhas("select id_fixo, nome, nome_indice, valor, valor_enviar from "
                        + "parametros_fixos_geo_lista where id_fixo = ?", f.get("id_fixo")));
                for (int i = 0; i < g.length(); i++) {
                    geoLista.put(g.get(i));
                }
            }
            JSONObject r = new JSONObject();
            r.put("status", "ok");
            r.put("fixos", objetos(fixos));
            r.put("fixosGeo", geo);
            r.put("fixosGeoLista", geoLista);
            responde(troca, 200, r.toString());
        }

        /** The records idCoord0, idCoord1, ... as a zip: pontos.db plus their photos. */
        void baixaPontos() throws Exception {
            List<Long> ids = new ArrayList<>();
            for (int i = 0; q.containsKey("idCoord" + i); i++) {
                ids.add(Long.parseLong(q.get("idCoord" + i)));
            }
            StringBuilder marcas = new StringBuilder();
            for (int i = 0; i < ids.size(); i++) {
                marcas.append(i == 0 ? "?" : ", ?");
            }
            String em = " where id in (" + (ids.isEmpty() ? "null" : marcas) + ")";
            File tmp = Files.createTempFile("pontos", ".db").toFile();
            tmp.delete();
            Object[] valores = ids.toArray();
            escreveSqlite(tmp, new String[]{
                    "geolocalizacao (id integer, data integer, codigo_aula text, codigo_aula_vcnet text, "
                            + "identificador_usuario text, identificador text, latitude text, longitude text, observacoes text, "
                            + "foto text, pendente integer, origem integer, uuid text)",
                    "parametros_geolocalizacao (data integer, codigo_aula text, identificador_usuario text, identificador text, "
                            + "nome text, valor text, tipo integer, invalido integer, id integer)",
                    "parametros_geolocalizacao_lista (id integer, data integer, codigo_aula text, identificador text, "
                            + "nome_indice text, nome text, sequencia integer, valor text, tipo integer)"
            }, new String[]{
                    "select " + PONTO + " from geolocalizacao" + em,
                    "select data, codigo_aula, identificador_usuario, identificador, nome, valor, tipo, invalido, id "
                            + "from parametros_geolocalizacao" + em,
                    "select id, data, codigo_aula, identificador, nome_indice, nome, sequencia, valor, tipo "
                            + "from parametros_geolocalizacao_lista" + em
            }, valores);
            ByteArrayOutputStream saida = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(saida)) {
                zip.putNextEntry(new ZipEntry("pontos.db"));
                zip.write(Files.readAllBytes(tmp.toPath()));
                zip.closeEntry();
                List<String> fotos = new ArrayList<>();
                for (Map<String, Object> p : linhas("select codigo_aula_vcnet, foto from geolocalizacao" + em, valores)) {
                    fotos.add(p.get("codigo_aula_vcnet") + "/" + p.get("foto"));
                }
                for (Map<String, Object> p : linhas("select g.codigo_aula_vcnet, p.valor from parametros_geolocalizacao p, "
                        + "geolocalizacao g where p.id = g.id and p.tipo = 8 and g.id in (" + (ids.isEmpty() ? "null" : marcas)
                        + ")", valores)) {
                    fotos.add(p.get("codigo_aula_vcnet") + "/" + p.get("valor"));
                }
                for (String foto : fotos) {
                    File f = new File(raiz, "arqproj/geolocalizacao/" + foto);
                    if (!foto.contains("..") && f.isFile()) {
                        zip.putNextEntry(new ZipEntry(f.getName()));
                        zip.write(Files.readAllBytes(f.toPath()));
                        zip.closeEntry();
                    }
                }
            }
            tmp.delete();
            respondeBytes(troca, saida.toByteArray());
        }

        /** Writes an SQLite file with the given tables, each filled by one select on the server's database. */
        void escreveSqlite(File arquivo, String[] tabelas, String[] selects, Object... valores) throws Exception {
            arquivo.getParentFile().mkdirs();
            arquivo.delete();
            try (Connection sqlite = DriverManager.getConnection("jdbc:sqlite:" + arquivo.getAbsolutePath())) {
                for (int t = 0; t < tabelas.length; t++) {
                    try (Statement st = sqlite.createStatement()) {
                        st.execute("create table " + tabelas[t]);
                    }
                    String nome = tabelas[t].substring(0, tabelas[t].indexOf(' '));
                    for (Map<String, Object> l : linhas(selects[t], valores)) {
                        StringBuilder marcas = new StringBuilder();
                        for (int i = 0; i < l.size(); i++) {
                            marcas.append(i == 0 ? "?" : ", ?");
                        }
                        try (PreparedStatement ps = sqlite.prepareStatement("insert into " + nome + " ("
                                + String.join(", ", l.keySet()) + ") values (" + marcas + ")")) {
                            int i = 1;
                            for (Object v : l.values()) {
                                ps.setObject(i++, v == null ? "" : v);
                            }
                            ps.executeUpdate();
                        }
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------------------------------
    // RecebeCoordenadaZip

    /**
     * Stores the records of coordenada.json (fixed records first, then the records with their
     * parameters) and the photos beside it. A record already sent (same uuid and data) is
     * replaced and keeps its id.
     */
    static JSONObject recebeZip(Connection banco, File raiz, String projeto, byte[] zip) throws Exception {
        JSONArray vetor = new JSONArray();
        JSONObject json = null;
        File pasta = new File(raiz, "arqproj/geolocalizacao/" + projeto);
        try (ZipInputStream zis = new ZipInputStream(new ByteArrayInputStream(zip))) {
            pasta.mkdirs();
            for (ZipEntry e = zis.getNextEntry(); e != null; e = zis.getNextEntry()) {
                String nome = new File(e.getName()).getName();
                byte[] dados = zis.readAllBytes();
                if (nome.equals("coordenada.json")) {
                    json = new JSONObject(new String(dados, StandardCharsets.UTF_8));
                } else if (!projeto.contains("/") && !projeto.contains("..")) {
                    Files.write(new File(pasta, nome).toPath(), dados);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        JSONObject resposta = new JSONObject();
        if (json == null) {
            vetor.put(new JSONObject().put("status", "erro").put("msg", "-2").put("data", 0));
            return resposta.put("vetor", vetor);
        }
        try {
            JSONArray fixos = json.optJSONArray("parametros_fixos");
            for (int i = 0; fixos != null && i < fixos.length(); i++) {
                JSONObject f = fixos.getJSONObject(i);
                long idFixo = insere(banco, "insert into parametros_fixos (codigo_aula, identificador, identificador_usuario, "
                                + "latitude, longitude) values (?, ?, ?, ?, ?)", valor(f, "codigo_aula"), valor(f, "identificador"),
                        valor(f, "identificador_usuario"), valor(f, "latitude"), valor(f, "longitude"));
                JSONArray geo = json.getJSONArray("parametros_fixos_geo").optJSONArray(i);
                for (int j = 0; geo != null && j < geo.length(); j++) {
                    JSONObject g = geo.getJSONObject(j);
                    insere(banco, "insert into parametros_fixos_geo (id_fixo, nome, valor, valor_enviar) values (?, ?, ?, ?)",
                            idFixo, valor(g, "nome"), valor(g, "valor"), valor(g, "valor_enviar"));
                }
                JSONArray lista = json.getJSONArray("parametros_fixos_geo_lista").optJSONArray(i);
                for (int j = 0; lista != null && j < lista.length(); j++) {
                    JSONObject g = lista.getJSONObject(j);
                    insere(banco, "insert into parametros_fixos_geo_lista (id_fixo, nome, nome_indice, valor, valor_enviar) "
                                    + "values (?, ?, ?, ?, ?)", idFixo, valor(g, "nome"), valor(g, "nome_indice"), valor(g, "valor"),
                            valor(g, "valor_enviar"));
                }
            }

            JSONArray pontos = json.optJSONArray("geolocalizacao");
            Map<Long, Long> ids = new HashMap<>();
            for (int i = 0; pontos != null && i < pontos.length(); i++) {
                JSONObject p = pontos.getJSONObject(i);
                long data = p.getLong("data");
                try {
                    List<Map<String, Object>> antigo = linhas(banco, "select id from geolocalizacao where uuid = ? and data = ?",
                            valor(p, "uuid"), data);
                    Long id = antigo.isEmpty() ? null : ((Number) antigo.get(0).get("id")).longValue();
                    if (id != null) {
                        insere(banco, "delete from geolocalizacao where id = ?", id);
                        insere(banco, "delete from parametros_geolocalizacao where id = ?", id);
                        insere(banco, "delete from parametros_geolocalizacao_lista where id = ?", id);
                    }
                    long novo = insere(banco, "insert into geolocalizacao (" + (id != null ? "id, " : "") + "data, codigo_aula, "
                                    + "codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, "
                                    + "pendente, origem, uuid) values (" + (id != null ? id + ", " : "")
                                    + "?, ?, ?, ?, ?, ?, ?, ?, ?, 0, ?, ?)", data, valor(p, "codigo_aula"), projeto,
                            valor(p, "identificador_usuario"), valor(p, "identificador"), valor(p, "latitude"), valor(p, "longitude"),
                            valor(p, "observacoes"), valor(p, "foto"), p.optInt("origem"), valor(p, "uuid"));
                    ids.put(data, id != null ? id : novo);
                    vetor.put(new JSONObject().put("status", "sucesso").put("data", data).put("id", ids.get(data)));
                } catch (SQLException e) {
                    e.printStackTrace();
                    vetor.put(new JSONObject().put("status", "erro").put("msg", "erro_atualizar").put("data", data));
                }
            }
            JSONArray parametros = json.optJSONArray("parametros_geolocalizacao");
            for (int i = 0; parametros != null && i < parametros.length(); i++) {
                JSONObject p = parametros.getJSONObject(i);
                Long id = ids.get(p.getLong("data"));
                if (id != null) {
                    insere(banco, "insert into parametros_geolocalizacao (id, data, codigo_aula, identificador_usuario, identificador, "
                                    + "nome, valor, tipo, invalido) values (?, ?, ?, ?, ?, ?, ?, ?, 0)", id, p.getLong("data"),
                            valor(p, "codigo_aula"), valor(p, "identificador_usuario"), valor(p, "identificador"), valor(p, "nome"),
                            valor(p, "valor"), p.optInt("tipo"));
                }
            }
            JSONArray listas = json.optJSONArray("parametros_geolocalizacao_lista");
            for (int i = 0; listas != null && i < listas.length(); i++) {
                JSONObject p = listas.getJSONObject(i);
                Long id = ids.get(p.getLong("data"));
                if (id != null) {
                    insere(banco, "insert into parametros_geolocalizacao_lista (id, data, codigo_aula, identificador, nome_indice, "
                                    + "nome, sequencia, valor, tipo) values (?, ?, ?, ?, ?, ?, ?, ?, ?)", id, p.getLong("data"),
                            valor(p, "codigo_aula"), valor(p, "identificador"), valor(p, "nome_indice"), valor(p, "nome"),
                            p.optInt("sequencia"), valor(p, "valor"), p.optInt("tipo"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            vetor.put(new JSONObject().put("status", "erro").put("msg", "-2").put("data", 0));
        }
        return resposta.put("vetor", vetor);
    }

    /** A value of the app's JSON, where "<vazio>" stands for empty. */
    private static String valor(JSONObject o, String chave) throws Exception {
        String v = o.optString(chave, "");
        return v.equals("<vazio>") ? "" : v;
    }

    // ---------------------------------------------------------------------------------------
    // SQL

    static List<Map<String, Object>> linhas(Connection banco, String sql, Object... valores) throws SQLException {
        List<Map<String, Object>> lista = new ArrayList<>();
        try (PreparedStatement ps = banco.prepareStatement(sql)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                while (rs.next()) {
                    Map<String, Object> l = new java.util.LinkedHashMap<>();
                    for (int c = 1; c <= md.getColumnCount(); c++) {
                        l.put(md.getColumnLabel(c).toLowerCase(), rs.getObject(c));
                    }
                    lista.add(l);
                }
            }
        }
        return lista;
    }

    /** Runs an insert, update or delete; gives the generated key of an insert (0 if none). */
    static long insere(Connection banco, String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = banco.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
            for (int i = 0; i < valores.length; i++) {
                ps.setObject(i + 1, valores[i]);
            }
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                return rs.next() ? rs.getLong(1) : 0;
            }
        }
    }

    /** Objects of the rows, with empty and null values as "<vazio>". */
    private static JSONArray objetos(List<Map<String, Object>> lista) throws Exception {
        JSONArray a = new JSONArray();
        for (Map<String, Object> l : lista) {
            JSONObject o = new JSONObject();
            for (Map.Entry<String, Object> c : l.entrySet()) {
                Object v = c.getValue();
                o.put(c.getKey(), v == null || v.toString().isEmpty() ? "<vazio>" : v);
            }
            a.put(o);
        }
        return a;
    }

    /** One select the app sent, as {"fields":[{title, type}], "linhas":[[...]]}, nulls as "<vazio>". */
    private static JSONObject selecao(Connection banco, String sql) throws Exception {
        JSONObject r = new JSONObject();
        JSONArray campos = new JSONArray();
        JSONArray linhas = new JSONArray();
        try (Statement st = banco.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            for (int c = 1; c <= md.getColumnCount(); c++) {
                campos.put(new JSONObject().put("title", md.getColumnLabel(c).toLowerCase()).put("type", md.getColumnTypeName(c)));
            }
            while (rs.next()) {
                JSONArray l = new JSONArray();
                for (int c = 1; c <= md.getColumnCount(); c++) {
                    Object v = rs.getObject(c);
                    l.put(v == null ? "<vazio>" : v);
                }
                linhas.put(l);
            }
        }
        return r.put("fields", campos).put("linhas", linhas);
    }

    /**
     * SqlExecuta: "comandos" (SQL in hex) give cmdret[0][i]; "cmdparam" entries [op, table,
     * [fields], [types], [values], where] (hex text, int values raw) give cmdretparamid[i][0].
     */
    private static JSONObject executa(Connection banco, JSONObject pedido) throws Exception {
        JSONObject r = new JSONObject();
        JSONArray ret = new JSONArray();
        JSONArray comandos = pedido.optJSONArray("comandos");
        for (int i = 0; comandos != null && i < comandos.length(); i++) {
            try (Statement st = banco.createStatement()) {
                st.execute(deHex(comandos.getString(i)));
                ret.put("ok");
            } catch (Exception e) {
                ret.put(String.valueOf(e.getMessage()));
            }
        }
        r.put("cmdret", new JSONArray().put(ret));
        JSONArray ids = new JSONArray();
        String codigo = "ok";
        String mensagem = "";
        JSONArray cmdparam = pedido.optJSONArray("cmdparam");
        for (int i = 0; cmdparam != null && i < cmdparam.length(); i++) {
            try {
                JSONArray c = cmdparam.getJSONArray(i);
                String op = deHex(c.getString(0)).trim().toLowerCase();
                String tabela = deHex(c.getString(1));
                String onde = c.optString(5, "").isEmpty() ? "" : deHex(c.getString(5));
                if (op.equals("delete")) {
                    insere(banco, "delete from " + tabela + (onde.isEmpty() ? "" : " where " + onde));
                    ids.put(new JSONArray().put(0));
                    continue;
                }
                JSONArray campos = c.getJSONArray(2);
                JSONArray tipos = c.getJSONArray(3);
                JSONArray valores = c.getJSONArray(4);
                List<String> nomes = new ArrayList<>();
                Object[] v = new Object[campos.length()];
                StringBuilder marcas = new StringBuilder();
                for (int j = 0; j < campos.length(); j++) {
                    nomes.add(deHex(campos.getString(j)));
                    v[j] = deHex(tipos.getString(j)).equals("string") ? deHex(valores.getString(j)) : valores.get(j);
                    marcas.append(j == 0 ? "?" : ", ?");
                }
                if (op.equals("insert")) {
                    ids.put(new JSONArray().put(insere(banco, "insert into " + tabela + " (" + String.join(", ", nomes)
                            + ") values (" + marcas + ")", v)));
                } else {
                    StringBuilder sets = new StringBuilder();
                    for (String n : nomes) {
                        sets.append(sets.length() == 0 ? "" : ", ").append(n).append(" = ?");
                    }
                    insere(banco, "update " + tabela + " set " + sets + (onde.isEmpty() ? "" : " where " + onde), v);
                    ids.put(new JSONArray().put(0));
                }
            } catch (Exception e) {
                codigo = "erro";
                mensagem = String.valueOf(e.getMessage());
                ids.put(new JSONArray().put(-1));
            }
        }
        r.put("cmdretparamid", ids);
        r.put("status", status(codigo, mensagem));
        return r;
    }

    private static JSONObject status(String codigo, String mensagem) throws Exception {
        return new JSONObject().put("codigo", codigo).put("mensagem", mensagem).put("msg", mensagem);
    }

    private static String deHex(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(b, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private static Map<String, String> consulta(HttpExchange troca) {
        Map<String, String> q = new HashMap<>();
        String texto = troca.getRequestURI().getRawQuery();
        if (texto != null) {
            q.putAll(RegistroServer.formulario(texto));
        }
        return q;
    }

    private static JSONObject corpoJson(HttpExchange troca) throws Exception {
        try (InputStream in = troca.getRequestBody()) {
            String texto = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return texto.startsWith("{") ? new JSONObject(texto) : new JSONObject();
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }

    /** The first file part of a multipart/form-data body (the app's part "arquivo"). */
    private static byte[] arquivoMultipart(HttpExchange troca) throws IOException {
        byte[] corpo;
        try (InputStream in = troca.getRequestBody()) {
            corpo = in.readAllBytes();
        }
        String tipo = String.valueOf(troca.getRequestHeaders().getFirst("Content-Type"));
        int b = tipo.indexOf("boundary=");
        if (b < 0) {
            return corpo;
        }
        byte[] fronteira = ("--" + tipo.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int inicio = indice(corpo, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), indice(corpo, fronteira, 0)) + 4;
        int fim = indice(corpo, ("\r\n" + new String(fronteira, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1), inicio);
        return java.util.Arrays.copyOfRange(corpo, inicio, fim < 0 ? corpo.length : fim);
    }

    private static int indice(byte[] dados, byte[] alvo, int de) {
        for (int i = Math.max(0, de); i <= dados.length - alvo.length; i++) {
            int j = 0;
            while (j < alvo.length && dados[i + j] == alvo[j]) {
                j++;
            }
            if (j == alvo.length) {
                return i;
            }
        }
        return -1;
    }

    private static void responde(HttpExchange troca, int status, String texto) throws IOException {
        byte[] corpo = texto.getBytes(StandardCharsets.UTF_8);
        troca.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        troca.sendResponseHeaders(status, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }

    private static void respondeBytes(HttpExchange troca, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", "application/octet-stream");
        troca.sendResponseHeaders(200, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream out = troca.getResponseBody()) {
            out.write(corpo);
        }
    }
}
