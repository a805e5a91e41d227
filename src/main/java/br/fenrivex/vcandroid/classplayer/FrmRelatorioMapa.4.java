package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.preference.PreferenceManager;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.Filtro;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.util.Vector;

import org.json.JSONArray;

public class FrmRelatorioMapa extends Activity {
    public int tipo_rel;

    private Vector<Filtro> vetFiltros;

    private String projeto_vcnet;
    private String codigo;
    private String identificador;
    private String latitude;
    private String longitude;
    private Vector<Geolocalizacao> pontos;

    private Activity act;

    // Sets the report title and, when filtering, builds one query per saved filter for the current report type
    private void contaSelecionados(boolean inicio, boolean limpar)
        {
            if (tipo_rel == 0) {
                this.setTitle(R.string.relatorio_vcnet);
            } else if (tipo_rel == 1) {
                this.setTitle(R.string.relatorio_local);
            } else if (tipo_rel == 2) {
                this.setTitle(R.string.relatorio_historico);
            } else if (tipo_rel == 3) {
                this.setTitle(R.string.relatorio_usuario);
            }

            if (inicio) {
                carregarInicio(true);
            } else {
                if (limpar) {
                    pontos = new Vector<Geolocalizacao>();
                } else {
                    if (!limpar) {
                        if (tipo_rel == 0) {
                            this.setTitle(R.string.relatorio_vcnet_filtro);
                        } else if (tipo_rel == 1) {
                            this.setTitle(R.string.relatorio_local_filtro);
                        } else if (tipo_rel == 2) {
                            this.setTitle(R.string.relatorio_historico_filtro);
                        } else if (tipo_rel == 3) {
                            this.setTitle(R.string.relatorio_usuario_filtro);
                        }

                        try {
                            if (tipo_rel == 0) { //VCNET

                                JSONArray consultas = new JSONArray();

                                for(int i=0; i<vetFiltros.size(); i++){
                                    Filtro filtro = vetFiltros.elementAt(i);

                                    if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                        if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                            if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                   if(filtro.isNegar_filtro()){
                                                       consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                               "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < "+filtro.getDe()+" or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                    } else {
                                                       consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                               "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor()+"')");

                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor()+"')");
                                                }
                                            }
                                        } else {
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor()+"%')");
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor()+"%')");
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                        if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                            if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < " + filtro.getDe() + " or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                    }
                                                }
                                            } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor()+"')");

                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor()+"')");
                                                }
                                            }
                                        } else {
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor()+"%')");
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor()+"%')");
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 2){
                                        if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and (data < "+filtro.getDe()+" or data > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe()+" and data <= "+filtro.getAte());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data < "+filtro.getDe());
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data > "+filtro.getAte());
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data <= "+filtro.getAte());
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 3){
                                        if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and identificador_usuario <> ''");
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                            "and identificador_usuario not like '%"+filtro.getValor()+"%'");
                                                }
                                            } else {
                                                consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                        "and identificador_usuario like '%"+filtro.getValor()+"%'");
                                            }
                                        }
                                    }
                                }

                                if(consultas.length()>0){
                                    AplicarFiltroTask(consultas, 1);
                                } else {
                                    carregarInicio(true);
                                }
                            } else if (tipo_rel == 1) {

                                Vector<String> consultas = new Vector<String>();

                                for (int i = 0; i < vetFiltros.size(); i++) {

                                    Filtro filtro = vetFiltros.elementAt(i);

                                    if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor not like '%"+filtro.getValor()+"%')");
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor like '%"+filtro.getValor()+"%')");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as signed) < "+filtro.getDe()+" or cast(valor as signed) > "+filtro.getAte()+"))");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+" and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as unsigned) < "+filtro.getDe()+" or cast(valor as unsigned) > "+filtro.getAte()+"))");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+" and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            if(filtro.isNegar_filtro()){
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '"+filtro.getValor()+"')");
                                            } else {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor = '"+filtro.getValor()+"')");
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor not like '%"+filtro.getValor()+"%')");
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '')");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor like '%"+filtro.getValor()+"%')");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as signed) < "+filtro.getDe()+" or cast(valor as signed) > "+filtro.getAte()+"))");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+" and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and (cast(valor as unsigned) < "+filtro.getDe()+" or cast(valor as unsigned) > "+filtro.getAte()+"))");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+" and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            if(filtro.isNegar_filtro()) {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor <> '"+filtro.getValor()+"')");
                                            } else {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data in (select data from parametros_geolocalizacao_lista where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and nome = '" + filtro.getNome() + "' and valor = '"+filtro.getValor()+"')");
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 2){
                                        if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and (data < "+filtro.getDe()+" or data > "+filtro.getAte()+")");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data >= "+filtro.getDe()+" and data <= "+filtro.getAte());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data < "+filtro.getDe());
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data >= "+filtro.getDe());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data > "+filtro.getAte());
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and data <= "+filtro.getAte());
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 3){
                                        if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and identificador_usuario <> ''");
                                                } else {
                                                    consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and identificador_usuario not like '%"+filtro.getValor()+"%'");
                                                }
                                            } else {
                                                consultas.add("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '" + codigo + "' and identificador = '" + identificador + "' and identificador_usuario like '%"+filtro.getValor()+"%'");
                                            }
                                        }
                                    }
                                }

                                if (consultas.size() > 0) {
                                    VClassDB bd = new VClassDB(act);
                                    Vector<Vector<Geolocalizacao>> dados = bd.aplicarFiltro(consultas);
                                    verificarFiltro(dados);
                                    bd.close();
                                } else {
                                    carregarInicio(true);
                                }
                            } else if(tipo_rel == 2){

                                double latSup = Double.parseDouble(latitude.replace(",", ".")) + 0.0002;
                                double latInf = Double.parseDouble(latitude.replace(",", ".")) - 0.0002;
                                double lonSup = Double.parseDouble(longitude.replace(",", ".")) + 0.0002;
                                double lonInf = Double.parseDouble(longitude.replace(",", ".")) - 0.0002;

                                JSONArray consultas = new JSONArray();

                                for (int i = 0; i < vetFiltros.size(); i++) {

                                    Filtro filtro = vetFiltros.elementAt(i);

                                    // Keeps only points inside a small box around the selected location
                                    String where_latlon;

                                    where_latlon = new StringBuilder().append(" having (nlat >= ").append(latInf).append(" and nlat <= ").append(latSup).append(" and  nlon >=").append(lonInf).append(" and nlon <= ").append(lonSup).append(")").toString();

                                    if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor not like '%").append(filtro.getValor()).append("%')").toString());
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor like '%").append(filtro.getValor()).append("%')").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as signed) < ").append(filtro.getDe()).append(" or cast(valor as signed) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(" and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as unsigned) < ").append(filtro.getDe()).append(" or cast(valor as unsigned) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(" and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            if(filtro.isNegar_filtro()){
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '").append(filtro.getValor()).append("')").toString());
                                            } else {
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor = '").append(filtro.getValor()).append("')").toString());
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                        if((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro())) {

                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor not like '%").append(filtro.getValor()).append("%')").toString());
                                                }
                                            } else {
                                                if(filtro.getValor().equals(">0")){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '')").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor like '%").append(filtro.getValor()).append("%')").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as signed) < ").append(filtro.getDe()).append(" or cast(valor as signed) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(" and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as signed) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and (cast(valor as unsigned) < ").append(filtro.getDe()).append(" or cast(valor as unsigned) > ").append(filtro.getAte()).append("))").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(" and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) < ").append(filtro.getDe()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) >= ").append(filtro.getDe()).append(")").toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) > ").append(filtro.getAte()).append(")").toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and cast(valor as unsigned) <= ").append(filtro.getAte()).append(")").toString());
                                                }
                                            }
                                        } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                            if(filtro.isNegar_filtro()) {
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor <> '").append(filtro.getValor()).append("')").toString());
                                            } else {
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("'").append(where_latlon).append(" and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and nome = '").append(filtro.getNome()).append("' and valor = '").append(filtro.getValor()).append("')").toString());
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 2){
                                        if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                            if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and (data < ").append(filtro.getDe()).append(" or data > ").append(filtro.getAte()).append(")").append(where_latlon).toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data >= ").append(filtro.getDe()).append(" and data <= ").append(filtro.getAte()).append(where_latlon).toString());
                                                }
                                            } else if(!filtro.getDe().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data < ").append(filtro.getDe()).append(where_latlon).toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data >= ").append(filtro.getDe()).append(where_latlon).toString());
                                                }
                                            } else if(!filtro.getAte().isEmpty()){
                                                if(filtro.isNegar_filtro()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data > ").append(filtro.getAte()).append(where_latlon).toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and data <= ").append(filtro.getAte()).append(where_latlon).toString());
                                                }
                                            }
                                        }
                                    } else if(filtro.getTipo_filtro() == 3){
                                        if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                            if(filtro.isNegar_filtro()){
                                                if(filtro.getValor().isEmpty()){
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and identificador_usuario <> ''").append(where_latlon).toString());
                                                } else {
                                                    consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and identificador_usuario not like '%").append(filtro.getValor()).append("%'").append(where_latlon).toString());
                                                }
                                            } else {
                                                consultas.put(new StringBuilder().append("select ").append("id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, cast(REPLACE(latitude,',','.') as decimal(12,8)) as nlat, cast(REPLACE(longitude,',','.') as decimal(12,8)) as nlon, observacoes, foto, pendente, origem, uuid").append(" from geolocalizacao where codigo_aula = '").append(projeto_vcnet).append("' and identificador = '").append(identificador).append("' and identificador_usuario like '%").append(filtro.getValor()).append("%'").append(where_latlon).toString());
                                            }
                                        }
                                    }
                                }

                                if(consultas.length()>0){
                                    AplicarFiltroTask(consultas, 1);
                                } else {
                                    carregarInicio(true);
                                }
                            } else if(tipo_rel == 3){ //Por usuário

                                String identificador_usuario = PreferenceManager.getDefaultSharedPreferences(act).getString("usuario_geo", "");
                                if(identificador_usuario != null && !identificador_usuario.isEmpty()){
                                    JSONArray consultas = new JSONArray();

                                    for(int i=0; i<vetFiltros.size(); i++){
                                        Filtro filtro = vetFiltros.elementAt(i);

                                        if(filtro.getTipo_filtro() == 0) { //Entidade Geolocalizacao
                                            if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                                if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < " + filtro.getDe() + " or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor()+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor()+"')");
                                                    }
                                                }
                                            } else {
                                                if(filtro.isNegar_filtro()){
                                                    if(filtro.getValor().isEmpty()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor()+"%')");
                                                    }
                                                } else {
                                                    if(filtro.getValor().equals(">0")){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor()+"%')");
                                                    }
                                                }
                                            }
                                        } else if(filtro.getTipo_filtro() == 1) { //Entidade Parametros_geolocalizacao_lista
                                            if(!((filtro.getTipo() == 0 || filtro.getTipo() == 2 || filtro.getTipo() == 3 || (filtro.getTipo() == 1 && filtro.getDe().isEmpty() && filtro.getAte().isEmpty())) && (!filtro.getValor().isEmpty() || filtro.isNegar_filtro()))){
                                                if(filtro.getTipo() == 1 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as signed) < " + filtro.getDe() + " or cast(valor as signed) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= " + filtro.getDe() + " and cast(valor as signed) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as signed) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 4 && (!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty())){
                                                    if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and (cast(valor as unsigned) < " + filtro.getDe() + " or cast(valor as unsigned) > " + filtro.getAte()+ "))");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= " + filtro.getDe() + " and cast(valor as unsigned) <= " + filtro.getAte()+ ")");
                                                        }
                                                    } else if(!filtro.getDe().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) < "+filtro.getDe()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) >= "+filtro.getDe()+")");
                                                        }
                                                    } else if(!filtro.getAte().isEmpty()){
                                                        if(filtro.isNegar_filtro()){
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) > "+filtro.getAte()+")");
                                                        } else {
                                                            consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                    "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                    "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and cast(valor as unsigned) <= "+filtro.getAte()+")");
                                                        }
                                                    }
                                                } else if(filtro.getTipo() == 5 && !filtro.getValor().isEmpty() && (!filtro.getValor().equals("2") || filtro.isNegar_filtro())){
                                                    if(filtro.isNegar_filtro()) {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '"+filtro.getValor()+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor = '"+filtro.getValor()+"')");
                                                    }
                                                }
                                            } else {
                                                if(filtro.isNegar_filtro()){
                                                    if(filtro.getValor().isEmpty()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor not like '%"+filtro.getValor()+"%')");
                                                    }
                                                } else {
                                                    if(filtro.getValor().equals(">0")){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor <> '')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"') " +
                                                                "and id in (select id from parametros_geolocalizacao_lista where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and nome = '"+filtro.getNome()+"' and valor like '%"+filtro.getValor()+"%')");
                                                    }
                                                }
                                            }
                                        } else if(filtro.getTipo_filtro() == 2){
                                            if(!filtro.getDe().isEmpty() || !filtro.getAte().isEmpty()){
                                                if(!filtro.getDe().isEmpty() && !filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and (data < "+filtro.getDe()+" or data > "+filtro.getAte()+") " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe()+" and data <= "+filtro.getAte()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                } else if(!filtro.getDe().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data < "+filtro.getDe()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data >= "+filtro.getDe()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                } else if(!filtro.getAte().isEmpty()){
                                                    if(filtro.isNegar_filtro()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data > "+filtro.getAte()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and data <= "+filtro.getAte()+" " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                }
                                            }
                                        } else if(filtro.getTipo_filtro() == 3){
                                            if(!filtro.getValor().isEmpty() || filtro.isNegar_filtro()){
                                                if(filtro.isNegar_filtro()){
                                                    if(filtro.getValor().isEmpty()){
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and identificador_usuario <> '' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    } else {
                                                        consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and identificador_usuario not like '%"+filtro.getValor()+"%' " +
                                                                "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                    }
                                                } else {
                                                    consultas.put("select id, data, codigo_aula, codigo_aula_vcnet, identificador_usuario, identificador, latitude, longitude, observacoes, foto, pendente, origem, uuid from geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and identificador_usuario like '%"+filtro.getValor()+"%' " +
                                                            "and id in (select id from parametros_geolocalizacao where codigo_aula = '"+ projeto_vcnet +"' and identificador = '"+identificador+"' and tipo = 3 and valor = '"+identificador_usuario+"')");
                                                }
                                            }
                                        }
                                    }

                                    if(consultas.length()>0){
                                        AplicarFiltroTask(consultas, 1);
                                    } else {
                                        carregarInicio(true);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.erro_filtro, R.string.ok, act);
                        }
                    }
                }
            }
        }
}
