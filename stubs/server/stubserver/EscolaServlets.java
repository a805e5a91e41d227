/*
 * The school-server stand-in's servlets for grades and votes (see EscolaServer), written from the
 * app's callers (DialogFim, DialogFimProva, TrataExercicios, EnviarPendentesGravados,
 * Apresentacao.GravarDetalhadoTask, AtualizaVotoTask, FrmSituacao):
 *
 *   servlet/SqlConsulta, servlet/SqlConsultaMultipla  JSON in, the queries run on the database, rows out
 *   servlet/SqlExecuta        JSON in: hex-encoded SQL commands ("comandos") or parameter commands
 *                             ("cmdparam": insert/delete), run on the database
 *   servlet/GravaNotaVCA      serialized Vector of grade rows in (student and SHA-1 password
 *                             checked), stored in aula_feita/aula_testefeito, ArrayList<String> out
 *   servlet/GravarDetalhadoVCA serialized answer rows in, stored in aula_testefeito
 *   servlet/AtualizaVoto      serialized Vector<String> vote in, counted in votos_objetos
 *                             (one vote per voter code in votos_individuos), String out
 *   servlet/ListaVotoDB       the counts of a project's screen, as serialized Vector<String> rows
 *
 * The tables the app's queries name are created when the server starts. A school, its projects
 * and students are loaded with SQL: the file named by the environment variable ESCOLA_DADOS is
 * run at start (e.g. ESCOLA_DADOS=stubs/server/escola-exemplo.sql), and tests insert into the
 * same database through JDBC.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

class EscolaServlets {
    private static final String[] TABELAS = {
        "create table if not exists instituicao (id_instituicao int auto_increment primary key,"
            + " codigo varchar(100) not null, nome varchar(200))",
        // max_tentativas: how many times a student may send the grade of the project (0: no limit);
        // atribuida 1: only students with a row in aula_atribuida may send it
        "create table if not exists descricao (id_projeto int auto_increment primary key,"
            + " codigo varchar(100) not null, id_instituicao int not null, nome varchar(200),"
            + " max_tentativas int default 0, atribuida int default 0)",
        "create table if not exists aluno (id_aluno int auto_increment primary key,"
            + " codigo varchar(100) not null, senha varchar(64), id_instituicao int not null, nome varchar(200))",
        "create table if not exists aula_atribuida (id_projeto int, id_aluno int, status int default 1)",
        "create table if not exists aula_feita (id_projeto int, id_aluno int, codigo_aluno varchar(100),"
            + " codigo_aula varchar(100), data varchar(20), nota double, tentativas int, erros_anterior int,"
            + " acertos_anterior int, total_minutos double, ultima_tela_feita varchar(100), nome varchar(200),"
            + " autor varchar(200), assunto varchar(200), materia varchar(200), alvo varchar(200), pendente int,"
            + " status int, data_inicio varchar(20), origem varchar(50))",
        "create table if not exists aula_testefeito (id_projeto int, id_aluno int, codigo_aluno varchar(100),"
            + " codigo_aula varchar(100), tela varchar(100), tipoobj int, indice int, indice_par int,"
            + " indice_obj int, peso double, certoerrado double, indice_soltar int, pendente int,"
            + " resposta varchar(4000), textopreenchido varchar(4000), alternativa_selecionada int,"
            + " preenchimento varchar(4000))",
        "create table if not exists aula_incompleta (id_projeto int, id_aluno int, sequencia int, tela varchar(100))",
        "create table if not exists votos_objetos (projeto varchar(100), tela varchar(100), indice int,"
            + " nome varchar(200), contador int)",
        "create table if not exists votos_individuos (projeto varchar(100), tela varchar(100), indice int,"
            + " individuo varchar(100), data varchar(20))"
    };

    static void registra(EscolaServer escola) throws SQLException, IOException {
        Connection banco = escola.banco();
        try (Statement st = banco.createStatement()) {
            for (String sql : TABELAS) st.execute(sql);
        }
        String dados = System.getenv("ESCOLA_DADOS");
        if (dados != null && !dados.trim().isEmpty()) {
            executaScript(banco, new String(Files.readAllBytes(Paths.get(dados.trim())), StandardCharsets.UTF_8));
        }

        escola.servlet("/servlet/SqlConsulta", json(banco, EscolaServlets::sqlConsulta));
        escola.servlet("/servlet/SqlConsultaMultipla", json(banco, EscolaServlets::sqlConsultaMultipla));
        escola.servlet("/servlet/SqlExecuta", json(banco, EscolaServlets::sqlExecuta));
        escola.servlet("/servlet/GravaNotaVCA", objeto(banco, EscolaServlets::gravaNota));
        escola.servlet("/servlet/GravarDetalhadoVCA", objeto(banco, EscolaServlets::gravaDetalhado));
        escola.servlet("/servlet/AtualizaVoto", objeto(banco, EscolaServlets::atualizaVoto));
        escola.servlet("/servlet/ListaVotoDB", objeto(banco, EscolaServlets::listaVoto));
    }

    /** Runs the statements of a script, separated by ';' at the end of a line. */
    static void executaScript(Connection banco, String script) throws SQLException {
        try (Statement st = banco.createStatement()) {
            for (String sql : script.split(";\\s*(\\r?\\n|$)")) {
                if (!sql.trim().isEmpty()) st.execute(sql);
            }
        }
    }

    //------------------------------------------------------------------------------------------
    // JSON servlets

    interface ServletJson {
        JSONObject responde(Connection banco, JSONObject pedido) throws Exception;
    }

    private static HttpHandler json(final Connection banco, final ServletJson servlet) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange troca) throws IOException {
                JSONObject resposta;
                try {
                    JSONObject pedido = new JSONObject(new String(leTudo(troca.getRequestBody()), StandardCharsets.UTF_8));
                    synchronized (banco) {
                        resposta = servlet.responde(banco, pedido);
                    }
                    resposta.put("status", status("ok", ""));
                } catch (Exception e) {
                    resposta = new JSONObject();
                    try {
                        resposta.put("status", status("erro", String.valueOf(e.getMessage())));
                    } catch (Exception ignorada) {
                    }
                }
                envia(troca, "application/json; charset=utf-8", resposta.toString().getBytes(StandardCharsets.UTF_8));
            }
        };
    }

    private static JSONObject status(String codigo, String mensagem) throws Exception {
        JSONObject status = new JSONObject();
        status.put("codigo", codigo);
        status.put("mensagem", mensagem);
        status.put("msg", mensagem);
        return status;
    }

    /** {"pesquisa": "select ..."} → {"linhas": [[...], ...]} */
    private static JSONObject sqlConsulta(Connection banco, JSONObject pedido) throws Exception {
        JSONObject consulta = consulta(banco, pedido.getString("pesquisa"));
        JSONObject resposta = new JSONObject();
        resposta.put("linhas", consulta.getJSONArray("linhas"));
        return resposta;
    }

    /** {"pesquisa": ["select ...", ...]} → {"consultas": [{"fields": [...], "linhas": [...]}, ...]} */
    private static JSONObject sqlConsultaMultipla(Connection banco, JSONObject pedido) throws Exception {
        JSONArray pesquisas = pedido.getJSONArray("pesquisa");
        JSONArray consultas = new JSONArray();
        for (int i = 0; i < pesquisas.length(); i++) {
            consultas.put(consulta(banco, pesquisas.getString(i)));
        }
        JSONObject resposta = new JSONObject();
        resposta.put("consultas", consultas);
        return resposta;
    }

    /** Rows of one query; a null value comes back as "<vazio>". */
    private static JSONObject consulta(Connection banco, String sql) throws Exception {
        JSONArray campos = new JSONArray();
        JSONArray linhas = new JSONArray();
        try (Statement st = banco.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            int colunas = rs.getMetaData().getColumnCount();
            for (int c = 1; c <= colunas; c++) {
                JSONObject campo = new JSONObject();
                campo.put("title", rs.getMetaData().getColumnLabel(c));
                campo.put("type", rs.getMetaData().getColumnTypeName(c));
                campos.put(campo);
            }
            while (rs.next()) {
                JSONArray linha = new JSONArray();
                for (int c = 1; c <= colunas; c++) {
                    Object valor = rs.getObject(c);
                    if (valor == null) linha.put("<vazio>");
                    else if (valor instanceof Number) linha.put(((Number) valor).doubleValue() == ((Number) valor).longValue()
                            ? (Object) ((Number) valor).longValue() : (Object) ((Number) valor).doubleValue());
                    else linha.put(valor.toString());
                }
                linhas.put(linha);
            }
        }
        JSONObject consulta = new JSONObject();
        consulta.put("fields", campos);
        consulta.put("linhas", linhas);
        return consulta;
    }

    /**
     * "comandos": hex-encoded SQL run in order → "cmdret": [["ok" or the error, ...]].
     * "cmdparam": [[op, tabela, [campos], [tipos], [valores], where], ...], all hex-encoded but the
     * "int" values → "cmdretparamid": [[id inserted], ...] ([] for a delete).
     */
    private static JSONObject sqlExecuta(Connection banco, JSONObject pedido) throws Exception {
        JSONObject resposta = new JSONObject();
        JSONArray comandos = pedido.optJSONArray("comandos");
        JSONArray retornos = new JSONArray();
        for (int i = 0; comandos != null && i < comandos.length(); i++) {
            try (Statement st = banco.createStatement()) {
                st.execute(deHex(comandos.getString(i)));
                retornos.put("ok");
            } catch (SQLException e) {
                retornos.put(String.valueOf(e.getMessage()));
            }
        }
        resposta.put("cmdret", new JSONArray().put(retornos));

        JSONArray cmdparam = pedido.optJSONArray("cmdparam");
        JSONArray ids = new JSONArray();
        for (int i = 0; cmdparam != null && i < cmdparam.length(); i++) {
            JSONArray cmd = cmdparam.getJSONArray(i);
            String op = deHex(cmd.getString(0));
            String tabela = deHex(cmd.getString(1));
            if (op.equalsIgnoreCase("delete")) {
                String onde = cmd.optString(5, "");
                try (Statement st = banco.createStatement()) {
                    st.executeUpdate("delete from " + tabela + (onde.isEmpty() ? "" : " where " + deHex(onde)));
                }
                ids.put(new JSONArray());
                continue;
            }
            JSONArray campos = cmd.getJSONArray(2), tipos = cmd.getJSONArray(3), valores = cmd.getJSONArray(4);
            StringBuilder nomes = new StringBuilder(), marcas = new StringBuilder();
            for (int c = 0; c < campos.length(); c++) {
                nomes.append(c > 0 ? "," : "").append(deHex(campos.getString(c)));
                marcas.append(c > 0 ? ",?" : "?");
            }
            try (PreparedStatement ps = banco.prepareStatement("insert into " + tabela + " (" + nomes + ") values (" + marcas + ")",
                    Statement.RETURN_GENERATED_KEYS)) {
                for (int c = 0; c < campos.length(); c++) {
                    if (deHex(tipos.getString(c)).equals("string")) ps.setString(c + 1, deHex(valores.getString(c)));
                    else ps.setObject(c + 1, valores.get(c));
                }
                ps.executeUpdate();
                JSONArray id = new JSONArray();
                try (ResultSet rs = ps.getGeneratedKeys()) {
                    if (rs.next()) id.put(rs.getLong(1));
                }
                ids.put(id);
            }
        }
        resposta.put("cmdretparamid", ids);
        return resposta;
    }

    /** Inverse of UtilClass.toHex: hex digits of UTF-8 bytes back to text. */
    private static String deHex(String hex) {
        byte[] dados = new byte[hex.length() / 2];
        for (int i = 0; i < dados.length; i++) {
            dados[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return new String(dados, StandardCharsets.UTF_8);
    }

    //------------------------------------------------------------------------------------------
    // Java-serialized servlets

    interface ServletObjeto {
        /** Returns the objects to write back, in order. */
        List<Object> responde(Connection banco, Map<String, String> parametros, Object pedido) throws Exception;
    }

    private static HttpHandler objeto(final Connection banco, final ServletObjeto servlet) {
        return new HttpHandler() {
            @Override
            public void handle(HttpExchange troca) throws IOException {
                byte[] corpo = leTudo(troca.getRequestBody());
                ByteArrayOutputStream saida = new ByteArrayOutputStream();
                try {
                    Object pedido = null;
                    if (corpo.length > 0) {
                        try (ObjectInputStream ois = new ObjectInputStream(new java.io.ByteArrayInputStream(corpo))) {
                            pedido = ois.readObject();
                        }
                    }
                    List<Object> resposta;
                    synchronized (banco) {
                        resposta = servlet.responde(banco, parametros(troca.getRequestURI().getRawQuery()), pedido);
                    }
                    if (!resposta.isEmpty()) {
                        ObjectOutputStream oos = new ObjectOutputStream(saida);
                        for (Object o : resposta) oos.writeObject(o);
                        oos.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    troca.sendResponseHeaders(500, -1);
                    troca.close();
                    return;
                }
                envia(troca, "application/octet-stream", saida.toByteArray());
            }
        };
    }

    /**
     * Each row: [instituicao (id or codigo), projeto (id or codigo), codigo_aula, codigo_aluno,
     * acertos, erros, nota, answers (Vector of rows), tem dissertativa, SHA-1 of the password,
     * ultima tela]. Answers one status per row.
     */
    private static List<Object> gravaNota(Connection banco, Map<String, String> parametros, Object pedido) throws Exception {
        ArrayList<String> status = new ArrayList<String>();
        for (Object o : (Vector<?>) pedido) {
            Vector<?> linha = (Vector<?>) o;
            try {
                status.add(gravaNota(banco, linha, parametros.get("origem")));
            } catch (SQLException e) {
                e.printStackTrace();
                status.add("erro_grava_nota");
            }
        }
        List<Object> resposta = new ArrayList<Object>();
        resposta.add(status);
        return resposta;
    }

    private static String gravaNota(Connection banco, Vector<?> linha, String origem) throws SQLException {
        Integer idInstituicao = linha.get(0) instanceof Number ? Integer.valueOf(((Number) linha.get(0)).intValue())
                : (Integer) valor(banco, "select id_instituicao from instituicao where codigo = ?", linha.get(0));
        if (idInstituicao == null || valor(banco, "select id_instituicao from instituicao where id_instituicao = ?", idInstituicao) == null)
            return "erro_instituicao";
        Object[] projeto = linha(banco, "select id_projeto, max_tentativas, atribuida from descricao where "
                + (linha.get(1) instanceof Number ? "id_projeto" : "codigo") + " = ? and id_instituicao = ?", linha.get(1), idInstituicao);
        if (projeto == null) return "erro_projeto";
        int idProjeto = (Integer) projeto[0];
        Object[] aluno = linha(banco, "select id_aluno, senha from aluno where codigo = ? and id_instituicao = ?", linha.get(3), idInstituicao);
        if (aluno == null) return "erro_usuario";
        if (!String.valueOf(aluno[1]).equals(linha.get(9))) return "erro_senha";
        int idAluno = (Integer) aluno[0];
        if (linha.get(6) == null) return "erro_sem_nota";
        if ((Integer) projeto[2] == 1 && valor(banco, "select id_aluno from aula_atribuida where id_projeto = ? and id_aluno = ?", idProjeto, idAluno) == null)
            return "erro_nao_atribuido";
        Object anteriores = valor(banco, "select tentativas from aula_feita where id_projeto = ? and id_aluno = ?", idProjeto, idAluno);
        int tentativas = anteriores == null ? 0 : (Integer) anteriores;
        if ((Integer) projeto[1] > 0 && tentativas >= (Integer) projeto[1]) return "erro_tentativas";

        String hoje = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String dataInicio = (String) valor(banco, "select data_inicio from aula_feita where id_projeto = ? and id_aluno = ?", idProjeto, idAluno);
        executa(banco, "delete from aula_feita where id_projeto = ? and id_aluno = ?", idProjeto, idAluno);
        executa(banco, "delete from aula_incompleta where id_projeto = ? and id_aluno = ?", idProjeto, idAluno);
        executa(banco, "insert into aula_feita (id_projeto, id_aluno, codigo_aluno, codigo_aula, data, nota, tentativas,"
                + " erros_anterior, acertos_anterior, ultima_tela_feita, pendente, status, data_inicio, origem)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, 2, ?, ?)",
                idProjeto, idAluno, linha.get(3), linha.get(2), hoje, linha.get(6), tentativas + 1, linha.get(5), linha.get(4),
                linha.get(10), linha.get(8), dataInicio == null ? hoje : dataInicio, origem);
        executa(banco, "update aula_atribuida set status = 2 where id_projeto = ? and id_aluno = ?", idProjeto, idAluno);
        gravaRespostas(banco, idProjeto, idAluno, (String) linha.get(3), (String) linha.get(2), (Vector<?>) linha.get(7));
        return "ok";
    }

    /**
     * Replaces the student's answers to the project. A row ends with the 13 values tela, tipoobj,
     * indice, indice_par, indice_obj, peso, certoerrado, indice_soltar, pendente, resposta,
     * textopreenchido, alternativa_selecionada, preenchimento; what comes before them differs
     * between the app's senders and is not used.
     */
    private static void gravaRespostas(Connection banco, int idProjeto, int idAluno, String codigoAluno, String codigoAula,
                                       Vector<?> respostas) throws SQLException {
        executa(banco, "delete from aula_testefeito where id_projeto = ? and id_aluno = ?", idProjeto, idAluno);
        for (Object o : respostas) {
            Vector<?> r = (Vector<?>) o;
            int i = r.size() - 13;
            executa(banco, "insert into aula_testefeito (id_projeto, id_aluno, codigo_aluno, codigo_aula, tela, tipoobj, indice,"
                    + " indice_par, indice_obj, peso, certoerrado, indice_soltar, pendente, resposta, textopreenchido,"
                    + " alternativa_selecionada, preenchimento) values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                    idProjeto, idAluno, codigoAluno, codigoAula, r.get(i), r.get(i + 1), r.get(i + 2), r.get(i + 3), r.get(i + 4),
                    r.get(i + 5), r.get(i + 6), r.get(i + 7), r.get(i + 8), r.get(i + 9), r.get(i + 10), r.get(i + 11), r.get(i + 12));
        }
    }

    /**
     * ?usu=<codigo>[&pwd=<SHA-1>&codigo_instituicao=<codigo>]. The body is either the answer rows
     * of one student (Apresentacao: each row starts with codigo_aula; one String answered) or one
     * such list per student (EnviarPendentesGravados: each row starts with an id and codigo_aula;
     * one status per list answered).
     */
    private static List<Object> gravaDetalhado(Connection banco, Map<String, String> parametros, Object pedido) throws Exception {
        Vector<?> corpo = (Vector<?>) pedido;
        List<Object> resposta = new ArrayList<Object>();
        boolean lote = !corpo.isEmpty() && ((Vector<?>) corpo.get(0)).size() > 0 && ((Vector<?>) corpo.get(0)).get(0) instanceof Vector;
        if (!lote) {
            resposta.add(gravaDetalhado(banco, parametros, corpo, 0));
            return resposta;
        }
        ArrayList<String> status = new ArrayList<String>();
        for (Object respostas : corpo) status.add(gravaDetalhado(banco, parametros, (Vector<?>) respostas, 1));
        resposta.add(status);
        return resposta;
    }

    private static String gravaDetalhado(Connection banco, Map<String, String> parametros, Vector<?> respostas, int posCodigoAula)
            throws SQLException {
        String instituicao = parametros.get("codigo_instituicao");
        Object[] aluno = instituicao == null
                ? linha(banco, "select id_aluno, senha, id_instituicao from aluno where codigo = ?", parametros.get("usu"))
                : linha(banco, "select a.id_aluno, a.senha, a.id_instituicao from aluno a join instituicao i on i.id_instituicao = a.id_instituicao"
                        + " where a.codigo = ? and i.codigo = ?", parametros.get("usu"), instituicao);
        if (aluno == null) return "erro_usuario";
        if (parametros.get("pwd") != null && !parametros.get("pwd").equals(aluno[1])) return "erro_senha";
        if (respostas.isEmpty()) return "ok";
        String codigoAula = (String) ((Vector<?>) respostas.get(0)).get(posCodigoAula);
        Object idProjeto = valor(banco, "select id_projeto from descricao where codigo = ? and id_instituicao = ?", codigoAula, aluno[2]);
        if (idProjeto == null) return "erro_projeto";
        gravaRespostas(banco, (Integer) idProjeto, (Integer) aluno[0], parametros.get("usu"), codigoAula, respostas);
        return "ok";
    }

    /**
     * ?grava_voto=0|1&individuo=<codigo>, body [projeto, tela, indice, nome(, individuo)]: one more
     * vote for the object; with grava_voto=1 a voter code votes once per screen.
     */
    private static List<Object> atualizaVoto(Connection banco, Map<String, String> parametros, Object pedido) throws Exception {
        Vector<?> voto = (Vector<?>) pedido;
        String projeto = (String) voto.get(0), tela = (String) voto.get(1), nome = (String) voto.get(3);
        int indice = Integer.parseInt((String) voto.get(2));
        List<Object> resposta = new ArrayList<Object>();
        if ("1".equals(parametros.get("grava_voto"))) {
            String individuo = (String) voto.get(4);
            if (valor(banco, "select indice from votos_individuos where projeto = ? and tela = ? and individuo = ?", projeto, tela, individuo) != null) {
                resposta.add("Voto já cadastrado.");
                return resposta;
            }
            executa(banco, "insert into votos_individuos (projeto, tela, indice, individuo, data) values (?, ?, ?, ?, ?)",
                    projeto, tela, indice, individuo, new SimpleDateFormat("dd/MM/yyyy").format(new Date()));
        }
        if (executa(banco, "update votos_objetos set contador = contador + 1, nome = ? where projeto = ? and tela = ? and indice = ?",
                nome, projeto, tela, indice) == 0) {
            executa(banco, "insert into votos_objetos (projeto, tela, indice, nome, contador) values (?, ?, ?, ?, 1)", projeto, tela, indice, nome);
        }
        resposta.add("ok");
        return resposta;
    }

    /** ?projeto=&tela= → one Vector<String>[indice, nome, contador] per counted object. */
    private static List<Object> listaVoto(Connection banco, Map<String, String> parametros, Object pedido) throws Exception {
        List<Object> resposta = new ArrayList<Object>();
        try (PreparedStatement ps = banco.prepareStatement("select indice, nome, contador from votos_objetos"
                + " where projeto = ? and tela = ? order by indice")) {
            ps.setString(1, parametros.get("projeto"));
            ps.setString(2, parametros.get("tela"));
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    Vector<String> linha = new Vector<String>();
                    linha.add(String.valueOf(rs.getInt(1)));
                    linha.add(rs.getString(2));
                    linha.add(String.valueOf(rs.getInt(3)));
                    resposta.add(linha);
                }
            }
        }
        return resposta;
    }

    //------------------------------------------------------------------------------------------
    // Helpers

    private static int executa(Connection banco, String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = prepara(banco, sql, valores)) {
            return ps.executeUpdate();
        }
    }

    private static Object[] linha(Connection banco, String sql, Object... valores) throws SQLException {
        try (PreparedStatement ps = prepara(banco, sql, valores); ResultSet rs = ps.executeQuery()) {
            if (!rs.next()) return null;
            Object[] linha = new Object[rs.getMetaData().getColumnCount()];
            for (int i = 0; i < linha.length; i++) linha[i] = rs.getObject(i + 1);
            return linha;
        }
    }

    private static Object valor(Connection banco, String sql, Object... valores) throws SQLException {
        Object[] linha = linha(banco, sql, valores);
        return linha == null ? null : linha[0];
    }

    private static PreparedStatement prepara(Connection banco, String sql, Object... valores) throws SQLException {
        PreparedStatement ps = banco.prepareStatement(sql);
        for (int i = 0; i < valores.length; i++) ps.setObject(i + 1, valores[i]);
        return ps;
    }

    private static Map<String, String> parametros(String consulta) throws IOException {
        Map<String, String> parametros = new HashMap<String, String>();
        if (consulta == null) return parametros;
        for (String par : consulta.split("&")) {
            int igual = par.indexOf('=');
            if (igual > 0) parametros.put(URLDecoder.decode(par.substring(0, igual), "UTF-8"), URLDecoder.decode(par.substring(igual + 1), "UTF-8"));
        }
        return parametros;
    }

    private static byte[] leTudo(InputStream entrada) throws IOException {
        ByteArrayOutputStream saida = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = entrada.read(buf)) > 0; ) saida.write(buf, 0, n);
        return saida.toByteArray();
    }

    private static void envia(HttpExchange troca, String tipo, byte[] corpo) throws IOException {
        troca.getResponseHeaders().set("Content-Type", tipo);
        troca.sendResponseHeaders(200, corpo.length == 0 ? -1 : corpo.length);
        try (OutputStream os = troca.getResponseBody()) {
            os.write(corpo);
        }
    }
}
