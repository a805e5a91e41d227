/*
 * Presents a full-screen dialog that lists stored records (ParametrosFixos) by their
 * identificador_usuario and lets the user jump to a match by typing. The picked record and its geo
 * entries go to mapaCompleto.carregaFixo, and then this dialog and the optional alerta are
 * dismissed. Online, CarregarFixosTask downloads the records and both geo lists as JSON with up to
 * three attempts, and only then wires the views through instanciaObjs(). Offline,
 * instanciaObjs(path, codAula, idUsuario) wires the views and reads from BancoFixo at once.
 * vetDados and vetFixos are filled in the same order, so a list position indexes both.
 */
package br.fenrivex.vcandroid.classplayer;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.util.BancoDadosAdapter;
import br.fenrivex.vcandroid.classplayer.util.BancoFixo;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class BancoDadosFixos extends Dialog {

	//variaveis
	private Vector<String> vetDados;
	private Context context;

	//objetos
	private ListView lvBanco;
	private EditText etPesquisa;
	private BancoFixo bancoFixo;
	/**
	 * vetFixos holds the records in list order, and a click reads position pos from it, so it must
	 * stay aligned with vetDados, which the adapter shows.
	 */
	private Vector<ParametrosFixos> vetFixos;
	/**
	 * Online, these two hold every downloaded geo row for all records until a click replaces them
	 * with the picked record's rows; offline, they are filled only on click, from bancoFixo.
	 */
	private Vector<ParametrosFixosGeo> vetFixosGeo;
    private Vector<ParametrosFixosGeoLista> vetFixosGeoLista;
    /**
     * Optional dialog that is also dismissed when a record is picked; null is allowed.
     */
    private Dialog alerta;
    /**
     * Holds this Dialog so that anonymous listeners, where this means the listener, can dismiss
     * it.
     */
    private Dialog dialog;
    private FrmEnviaMapaCompleto mapaCompleto;

    private String codigo_aula_vcnet;
    private String identificador;
    private boolean online;

	/**
	 * setContentView runs first so that the findViewById calls in either instanciaObjs find the
	 * layout views. Online, the list gets its adapter and listeners only once the download
	 * succeeds.
	 */
	public BancoDadosFixos(Context context, String path, String codAula, String idUsuario, FrmEnviaMapaCompleto mapaCompleto, Dialog alerta, boolean online)
    {
		 super(context);
         setContentView(R.layout.banco_dados_lista);
         this.context =  context;
         this.alerta = alerta;
         this.vetDados = new Vector<String>();
         this.vetFixos = new Vector<ParametrosFixos>();
         this.vetFixosGeo = new Vector<ParametrosFixosGeo>();
         this.vetFixosGeoLista = new Vector<>();
         this.dialog = this;
         this.mapaCompleto = mapaCompleto;
         codigo_aula_vcnet = codAula;
         identificador = idUsuario;
         this.online = online;
         if(online) CarregarFixosTask(1);
         else instanciaObjs(path,codAula,idUsuario);

	}

    /**
     * Online variant: wires the list, the search box and the cancel button, then binds an adapter
     * over the vetDados already filled by CarregarFixosTask.
     */
    private void instanciaObjs(){

        this.lvBanco = (ListView) findViewById(R.id.lvBanco);
        this.lvBanco.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                if(online) {
                    // Each filter reads the full downloaded list before its result replaces the
                    // field, so carregaFixo receives the picked record's own rows.
                    vetFixosGeo = BancoDadosFixos.this.getVetFixosGeo(vetFixos.elementAt(pos).getId_fixo());
                    vetFixosGeoLista = BancoDadosFixos.this.getVetFixosGeoLista(vetFixos.elementAt(pos).getId_fixo());
                }else {
                    vetFixosGeo = bancoFixo.getVetFixosGeo(vetFixos.elementAt(pos).getId_fixo());
                    vetFixosGeoLista = bancoFixo.getVetFixosGeoLista(vetFixos.elementAt(pos).getId_fixo());
                }
                mapaCompleto.carregaFixo(vetFixos.elementAt(pos),vetFixosGeo,vetFixosGeoLista);
                // alerta closes first and then this dialog, once carregaFixo has the data.
                if (alerta != null) alerta.dismiss();
                dialog.dismiss();
            }
        });

        this.etPesquisa = (EditText) findViewById(R.id.etPesquisa);
        this.etPesquisa.addTextChangedListener(alteraEd);
        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Keeps the keyboard hidden when the dialog opens and stretches the window to fill the
        // screen.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        BancoDadosAdapter adapter = new BancoDadosAdapter(context, this.vetDados);
        this.lvBanco.setAdapter(adapter);
    }

    /**
     * A linear scan keeps the rows whose id_fixo equals id and returns an empty vector when none
     * match.
     */
    private Vector<ParametrosFixosGeo> getVetFixosGeo(long id){
        Vector<ParametrosFixosGeo> vet = new Vector<>();
        for(int i=0; i<vetFixosGeo.size();i++){
            if(vetFixosGeo.elementAt(i).getId_fixo() == id) vet.add(vetFixosGeo.elementAt(i));
        }
        return vet;
    }

    private Vector<ParametrosFixosGeoLista> getVetFixosGeoLista(long id){
        Vector<ParametrosFixosGeoLista> vet = new Vector<>();
        for(int i=0; i<vetFixosGeoLista.size();i++){
            if(vetFixosGeoLista.elementAt(i).getId_fixo() == id) vet.add(vetFixosGeoLista.elementAt(i));
        }
        return vet;
    }

    /**
     * Offline variant: does the same wiring, then loads data from a BancoFixo built from path,
     * codAula and idUsuario. getDados() runs before the getters, so vetDados and vetFixos come
     * from the loaded data, and the adapter is built last over those vectors.
     */
    private void instanciaObjs(String path, String codAula, String idUsuario)
    {
        this.lvBanco = (ListView) findViewById(R.id.lvBanco);
        this.lvBanco.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
                // Rows are looked up through bancoFixo on each click, keyed by the picked record's
                // id_fixo.
                vetFixosGeo = bancoFixo.getVetFixosGeo(vetFixos.elementAt(pos).getId_fixo());
                vetFixosGeoLista = bancoFixo.getVetFixosGeoLista(vetFixos.elementAt(pos).getId_fixo());
                mapaCompleto.carregaFixo(vetFixos.elementAt(pos),vetFixosGeo,vetFixosGeoLista);
                if (alerta != null) alerta.dismiss();
                dialog.dismiss();
            }
        });

        this.etPesquisa = (EditText) findViewById(R.id.etPesquisa);
        this.etPesquisa.addTextChangedListener(alteraEd);
        Button btnCancelar = (Button) findViewById(R.id.btnCancelar);
        btnCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        this.bancoFixo = new BancoFixo(path,codAula,idUsuario);
        this.bancoFixo.getDados();
        this.vetDados = bancoFixo.getVetDados();
        this.vetFixos = bancoFixo.getVetFixos();
        BancoDadosAdapter adapter = new BancoDadosAdapter(this.context, this.vetDados);
        this.lvBanco.setAdapter(adapter);
    }

	/**
	 * Search listener shared by both instanciaObjs variants; only afterTextChanged acts.
	 */
	TextWatcher alteraEd = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
			
		}
		
		// Finds the first entry that contains the typed text, ignoring case, and scrolls the list
		// there. For example, entries "Poço A" and "Ponte B" with the text "ponte" give j = 1. No
		// match leaves the list where it is, and empty text matches index 0 because indexOf("") is
		// 0.
		@Override
		public void afterTextChanged(Editable s) {        
			int j = -1;
	        for(int i=0; i<vetDados.size(); i++)
	        {
	        	int p = vetDados.elementAt(i).toLowerCase().indexOf(s.toString().toLowerCase());
	            if(p>-1)
	            {
	                j = i;
	                break;
	            }
	        }
	        if(j > -1)
	        {
	        	posicionaTela(j);
	        }
			
		}
	};
	
	/**
	 * Selects position i in the list, which scrolls it into view.
	 */
	void posicionaTela(int i)
    {
        this.lvBanco.setSelection(i);
    }

    /**
     * Downloads the records for codigo_aula_vcnet and identificador from FuncoesMapa with tipo=51.
     * nTentativa starts at 1. A transport error, a parsing exception or an unknown status calls
     * again with nTentativa + 1 while nTentativa is below 3. So at most three attempts run before
     * the servidor_inacessivel dialog appears, and its OK dismisses this dialog.
     */
    private void CarregarFixosTask(final int nTentativa) {
        UtilClass.iniciarProgress(mapaCompleto, mapaCompleto.getString(R.string.aguarde));
        try {
            final JSONObject parametros = new JSONObject();
            parametros.put("codigo_aula_vcnet",codigo_aula_vcnet);
            parametros.put("identificador",identificador);

            // The geo base URL comes from the application's current project; the slash check keeps
            // a single separator before servlet/.
            String url_geo = ((Projeto) mapaCompleto.getApplication()).projAtu.projProp.url_vcnet_geo;
            if(!url_geo.endsWith("/")) url_geo = url_geo+"/";
            url_geo+="servlet/FuncoesMapa?tipo=51";

            UtilClass.conectaHttp(url_geo, parametros, null, mapaCompleto, new JSONObjectRequestListener() {
                @Override
                public void onResponse(JSONObject response) {
                    // The progress indicator closes on every response; a retry reopens it through
                    // the recursive call.
                    UtilClass.finalizarProgress(mapaCompleto);
                    try {
                        if(response.getString("status").equals("ok")) {
                            // Fresh vectors mean the lists hold only this response's rows.
                            vetDados = new Vector<>();
                            vetFixos = new Vector<>();
                            vetFixosGeo = new Vector<ParametrosFixosGeo>();
                            vetFixosGeoLista = new Vector<ParametrosFixosGeoLista>();

                            // Each record needs all six keys. A missing key throws JSONException,
                            // which the catch below counts as a failed attempt.
                            JSONArray lista = response.getJSONArray("fixos");
                            for (int i=0; i<lista.length(); i++){
                                ParametrosFixos fixo = new ParametrosFixos();
                                JSONObject obj = lista.getJSONObject(i);
                                fixo.setId_fixo(obj.getLong("id_fixo"));
                                fixo.setCodigo_aula(obj.getString("codigo_aula"));
                                fixo.setIdentificador(obj.getString("identificador"));
                                fixo.setIdentificador_usuario(obj.getString("identificador_usuario"));
                                fixo.setLatitude(obj.getString("latitude"));
                                fixo.setLongitude(obj.getString("longitude"));

                                vetFixos.add(fixo);
                                // The label is added in the same iteration as its record, keeping
                                // index i aligned in both vectors.
                                vetDados.add(fixo.getIdentificador_usuario());
                            }
                            // Geo rows of all records arrive together, linked by id_fixo, and are
                            // split per record only when one is picked.
                            JSONArray fixos = response.getJSONArray("fixosGeo");
                            for(int j=0; j< fixos.length(); j++){
                                JSONObject obj = fixos.getJSONObject(j);
                                ParametrosFixosGeo fixo = new ParametrosFixosGeo();
                                fixo.setId_fixo(obj.getLong("id_fixo"));
                                fixo.setNome(obj.getString("nome"));
                                fixo.setValor(obj.getString("valor"));
                                fixo.setValor_enviar(obj.getString("valor_enviar"));
                                vetFixosGeo.add(fixo);
                            }
                            JSONArray listaFixos = response.getJSONArray("fixosGeoLista");
                            for(int j=0; j< listaFixos.length(); j++){
                                JSONObject obj = listaFixos.getJSONObject(j);
                                ParametrosFixosGeoLista fixo = new ParametrosFixosGeoLista();
                                fixo.setId_fixo(obj.getLong("id_fixo"));
                                fixo.setNome(obj.getString("nome"));
                                fixo.setNome_indice(obj.getString("nome_indice"));
                                fixo.setValor(obj.getString("valor"));
                                fixo.setValor_enviar(obj.getString("valor_enviar"));
                                vetFixosGeoLista.add(fixo);
                            }
                            // Views are wired only after all three arrays have parsed without
                            // error.
                            instanciaObjs();
                        }else if(response.getString("status").equals("erro") && response.getString("msg").equals("sem_banco")){
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.sem_banco_fixo, R.string.ok, mapaCompleto, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BancoDadosFixos.this.dialog.dismiss();
                                }
                            });
                        }else {
                            // Any other status is logged with its msg and counts as a failed
                            // attempt.
                            Log.e("ERRO", response.getString("msg"));
                            if (nTentativa < 3) {
                                CarregarFixosTask(nTentativa + 1);
                            } else {
                                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, mapaCompleto, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        BancoDadosFixos.this.dialog.dismiss();
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (nTentativa < 3) {
                            CarregarFixosTask(nTentativa + 1);
                        } else {
                            UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, mapaCompleto, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    BancoDadosFixos.this.dialog.dismiss();
                                }
                            });
                        }
                    }
                }

                @Override
                public void onError(ANError anError) {
                    // A network-level failure reported by the request library, handled with the
                    // same three-attempt rule.
                    anError.printStackTrace();
                    UtilClass.finalizarProgress(mapaCompleto);
                    if(nTentativa < 3) {
                        CarregarFixosTask(nTentativa + 1);
                    }else{
                        UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, mapaCompleto, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                BancoDadosFixos.this.dialog.dismiss();
                            }
                        });
                    }
                }
            });

        }catch (Exception e){
            // Failures while building the parameters, reading url_vcnet_geo or starting the
            // request land here; progress is closed and the same retry rule applies.
            e.printStackTrace();
            UtilClass.finalizarProgress(mapaCompleto);
            if(nTentativa < 3) {
                CarregarFixosTask(nTentativa + 1);
            }else{
                UtilClass.exibeDialogOk(R.string.aviso, R.string.servidor_inacessivel, R.string.ok, mapaCompleto, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        BancoDadosFixos.this.dialog.dismiss();
                    }
                });
            }
        }
    }

}
