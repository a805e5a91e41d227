package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Address;
import android.os.Bundle;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.util.BancoGeo;
import br.fenrivex.vcandroid.classplayer.util.ClassesTabelas;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FrmEnviaMapaCompleto extends Activity  {
    private LinearLayout layIdentificadorUsuario, layFoto, layParametros, layCaptura, layLocaliza, layBotaoEnviar, layBotoes1, layBotoes2;
	private ImageView ivIdentificadorUsuario, ivFoto, ivCaptura, ivParametros; 
	
	private Activity act;
	private AlertDialog alertaPergunta;
	private Button btnEnviarPendentes, btnIdentificadorUsuario, btnLocaliza, btnLocalizacoes, btnRelatorio;
	private Calendar cal;
	private String codigo_aula, codigo_aula_vcnet, identificador, marcador, identificador_usuario, foto, uuid;
	private Maps maps;
	private boolean retAlteraRel;
	private int tipoEnvia;
	private TextView txtData, txtIdentificadorUsuario, txtLatitude, txtLongitude;
	private ContextThemeWrapper wrapper;
	
    private LocalizacaoSimplificada exibir;
	
    public boolean enviou, clicou;
    
    View.OnClickListener clickBtnCancela = new View.OnClickListener() {		
        @Override
        public void onClick(View v) {
        	fecharCancelando();
        }
            };
    
    private void instanciaObjs(Bundle savedInstanceState) {
    	// -1 means no send type has been chosen yet from the location prompt.
    	tipoEnvia = -1;
    	retAlteraRel = false;
    	enviou = false;
    	uuid = UtilClass.getUuid(act);
    	
    	cal = Calendar.getInstance();
        SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
  		
  		wrapper = new ContextThemeWrapper(act, android.R.style.Theme_Black);  		
  		
  		Bundle extras = act.getIntent().getExtras();    		
		codigo_aula = extras.getString("codigo");    		
		codigo_aula_vcnet = extras.getString("projeto_vcnet");
		identificador = extras.getString("identificador");
		marcador = extras.getString("marcador");	
		
		identificador_usuario = "";   
		    		
		foto = "";
		
		VClassDB db = new VClassDB(act);
		exibir = db.getLocalizacaoSimplificada(codigo_aula, identificador);
		
		maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
		maps.setUuid(uuid);
		// The record's timestamp is the same instant shown in txtData, and it is restored from the
		// bundle after recreation.
		maps.setData(cal.getTimeInMillis());
		
		((TextView)findViewById(R.id.txtUrl)).setText(((Projeto)act.getApplication()).projAtu.projProp.url_vcnet_geo);
		((TextView)findViewById(R.id.txtCodProjetoVCNet)).setText(codigo_aula_vcnet);
		
		txtData = (TextView)findViewById(R.id.txtData);
		txtData.setText(formato.format(new Date(cal.getTimeInMillis())));		

		((TextView)findViewById(R.id.txtIdentificador)).setText(identificador);
		
		txtIdentificadorUsuario = (TextView)findViewById(R.id.txtIdentificadorUsuario);
		
		txtLatitude = (TextView)findViewById(R.id.txtLatitude);
		txtLongitude = (TextView)findViewById(R.id.txtLongitude);		
		
		Button btnNovo = (Button)findViewById(R.id.btnNovo);
		btnNovo.setText(exibir.getBotao_novo());
		btnNovo.setOnClickListener(clickBtnNovo);
		
		btnIdentificadorUsuario = (Button)findViewById(R.id.btnIdentificadorUsuario);
		btnIdentificadorUsuario.setText(exibir.getBotao_identificacao());
		btnIdentificadorUsuario.setOnClickListener(clickBtnIdentificadorUsuario);

		Button btnBaixarFixo = (Button)findViewById(R.id.btnBaixarFixo);
		btnBaixarFixo.setText(exibir.getBotao_baixar_dados());
		btnBaixarFixo.setOnClickListener(clickBtnBaixarFixo);
		
		Button btnFoto = (Button)findViewById(R.id.btnFoto);
		btnFoto.setText(exibir.getBotao_foto());
		btnFoto.setOnClickListener(clickBtnFoto);
		
		Button btnParametros = (Button)findViewById(R.id.btnParametros);
		btnParametros.setText(exibir.getBotao_parametros());
		btnParametros.setOnClickListener(clickBtnParametros);

		btnLocaliza = (Button)findViewById(R.id.btnLocaliza);
		btnLocaliza.setText(exibir.getBotao_localizar());
		btnLocaliza.setOnClickListener(clickBtnLocaliza);

		btnLocalizacoes = (Button)findViewById(R.id.btnLocalizacoes);
		btnLocalizacoes.setText(exibir.getBotao_localizacoes());
		btnLocalizacoes.setOnClickListener(clickBtnLocalizacoes);

		btnRelatorio = (Button)findViewById(R.id.btnRelatorio);
		btnRelatorio.setText(exibir.getBotao_relatorio());
		btnRelatorio.setOnClickListener(clickBtnRelatorio);

		btnEnviarPendentes = (Button)findViewById(R.id.btnEnviarPendentes);
		btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes());
		btnEnviarPendentes.setOnClickListener(clickBtnEnviarPendentes);
		
		Button btnCancela = (Button)findViewById(R.id.btnCancela);
		btnCancela.setText(exibir.getBotao_sair());
		btnCancela.setOnClickListener(clickBtnCancela);
		
		Button btnOk = (Button)findViewById(R.id.btnOk);
		btnOk.setText(exibir.getBotao_enviar());
		btnOk.setOnClickListener(clickBtnOk);
		
		ImageButton btnHistorico = (ImageButton)findViewById(R.id.btnHistorico);
		btnHistorico.setOnClickListener(clickBtnHistorico);
		
		layIdentificadorUsuario = (LinearLayout)findViewById(R.id.layIdentificadorUsuario);
		layFoto = (LinearLayout)findViewById(R.id.layFoto);
		layParametros = (LinearLayout)findViewById(R.id.layParametros);
		layCaptura = (LinearLayout)findViewById(R.id.layCaptura);
		layLocaliza = (LinearLayout)findViewById(R.id.layLocaliza);
		layBotaoEnviar = (LinearLayout)findViewById(R.id.layBotaoEnviar);
		layBotoes1 = (LinearLayout)findViewById(R.id.layBotoes1);
		layBotoes2 = (LinearLayout)findViewById(R.id.layBotoes2);
		
		ivIdentificadorUsuario = (ImageView)findViewById(R.id.ivIdentificadorUsuario);
		ivFoto = (ImageView)findViewById(R.id.ivFoto);
		ivParametros = (ImageView)findViewById(R.id.ivParametros);
		ivCaptura = (ImageView)findViewById(R.id.ivCaptura);
		
		exibirBotoes(db);
		
		
		// Closed only after exibirBotoes, which uses this connection.
		db.close();
		
		clicou = false;
		
    	// Only a fresh start shows the pending-count and database-download dialogs. After
    	// recreation the state is restored instead, so those dialogs are not shown again.
    	if(savedInstanceState == null) {
    		if(exibir.getPendentes() == 1) {
    			exibePendentes();
    		} else {
    			verificaBaixarBancoDados();
    		}
    	} else {
    		restaurar(savedInstanceState);
    	}
    }
    
    @Override	
	protected void onSaveInstanceState(Bundle outState) {		
			super.onSaveInstanceState(outState);
			// Slot order must match the setters in restaurar(): 0 user id, 1 photo, 2 GPS, 3
			// address, 4 locations, 5 report, 6 pending, 7 null coordinate, 8 compression
			// percentage. Every default is overwritten below, so reordering here without changing
			// restaurar() silently swaps flags.
			int[] exibirI = {0, 1, 1, 1, 1, 1, 1, 0, 30};
			exibirI[0] = exibir.getIdentificador_usuario();
			exibirI[1] = exibir.getFoto();
			exibirI[2] = exibir.getGps();
			exibirI[3] = exibir.getEndereco();
			exibirI[4] = exibir.getLocalizacoes();
			exibirI[5] = exibir.getRelatorio();
			exibirI[6] = exibir.getPendentes();
			exibirI[7] = exibir.getCoordenada_nula();
			exibirI[8] = exibir.getPorcentagem_compressao();
			
			outState.putString("txtData", txtData.getText().toString());
			outState.putString("txtLatitude", txtLatitude.getText().toString());
			outState.putString("txtLongitude", txtLongitude.getText().toString());
			outState.putIntArray("exibir", exibirI);
			
			outState.putString("codigo_aula", codigo_aula);
			outState.putString("codigo_aula_vcnet", codigo_aula_vcnet);
			outState.putString("identificador", identificador);
			outState.putString("marcador", marcador);
			
			// The whole Maps record is saved so that restaurar() can rebuild the same entry, with
			// its id, uuid and timestamp, instead of starting a new one.
			outState.putString("uuid", maps.getUuid());
			outState.putLong("id", maps.getId());
			outState.putLong("data", maps.getData());
			outState.putBoolean("anonimo", maps.getAnonimo());
			outState.putString("foto", foto);
			outState.putBoolean("grava", maps.getGrava());
			outState.putString("identificador_usuario", maps.getIdentificador_usuario());
			outState.putDouble("latitude", maps.getVlatitude());
			outState.putDouble("longitude", maps.getVlongitude());			
			outState.putString("observacoes", maps.getObservacoes());
			outState.putInt("origem", maps.getOrigem());
			outState.putInt("pendente", maps.getPendente());
			
			outState.putBoolean("enviou", enviou);
	}
    
    private void restaurar(Bundle savedInstanceState) {
		if(act == null) {
			act = this;
		}
		
		if(wrapper == null) {
			wrapper = new ContextThemeWrapper(act, android.R.style.Theme_Black);
		}
		
		// Each block swallows its own exceptions so one missing key doesn't stop the later blocks.
		// If cal is left unset here, the maps.setData call below fails and the rest of that block
		// is skipped.
		try {
			codigo_aula = savedInstanceState.getString("codigo_aula");
			codigo_aula_vcnet = savedInstanceState.getString("codigo_aula_vcnet");
			identificador = savedInstanceState.getString("identificador");
			marcador = savedInstanceState.getString("marcador");
			
			identificador_usuario = savedInstanceState.getString("identificador_usuario");
			foto = savedInstanceState.getString("foto");
			uuid = savedInstanceState.getString("uuid");
			
			cal = Calendar.getInstance();
			cal.setTimeInMillis(savedInstanceState.getLong("data"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		try {
			txtData.setText(savedInstanceState.getString("txtData"));
			txtLatitude.setText(savedInstanceState.getString("txtLatitude"));
			txtLongitude.setText(savedInstanceState.getString("txtLongitude"));
			
			int[] exibirI = savedInstanceState.getIntArray("exibir");
			
			VClassDB db = new VClassDB(act);
			// The record is reloaded so button labels come from the database, then its flags are
			// overwritten with the saved ones, so toggles made on screen survive recreation.
			exibir = db.getLocalizacaoSimplificada(codigo_aula, identificador);
			db.close();
			exibir.setIdentificador_usuario(exibirI[0]);
			exibir.setFoto(exibirI[1]);
			exibir.setGps(exibirI[2]);
			exibir.setEndereco(exibirI[3]);
			exibir.setLocalizacoes(exibirI[4]);
			exibir.setRelatorio(exibirI[5]);
			exibir.setPendentes(exibirI[6]);
			exibir.setCoordenada_nula(exibirI[7]);
			exibir.setPorcentagem_compressao(exibirI[8]);
			
			enviou = savedInstanceState.getBoolean("enviou");
			
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		if(maps == null) {
			maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
		}
		
		try {
			maps.setUuid(uuid);
			maps.setId(savedInstanceState.getLong("id"));
			maps.setData(cal.getTimeInMillis());
			maps.setAnonimo(savedInstanceState.getBoolean("anonimo"));
			maps.setFoto(foto);
			maps.setGrava(savedInstanceState.getBoolean("grava"));
			maps.setIdentificador_usuario(identificador_usuario);
			maps.setLatLng(savedInstanceState.getDouble("latitude"), savedInstanceState.getDouble("longitude"));
			maps.setObservacoes(savedInstanceState.getString("observacoes"));
			maps.setOrigem(savedInstanceState.getInt("origem"));
			maps.setPendente(savedInstanceState.getInt("pendente"));
		} catch(Exception e) {
			e.printStackTrace();
		}
		

		if(verificaParametros()) {
			ivParametros.setImageResource(R.drawable.feito);			
		}
		
		if(!identificador_usuario.trim().equals("")) {
			ivIdentificadorUsuario.setImageResource(R.drawable.feito);
		}

		// A saved photo path counts only if the file still exists. Otherwise it is cleared both
		// here and in maps, so a stale path is not kept on the record.
		if(!foto.trim().equals("")) {
			File fImg = new File(foto);
			if(fImg.exists()) {
				ivFoto.setImageResource(R.drawable.feito);
			} else {
				foto = "";
				maps.setFoto("");
			}
		}
		
		// A latitude other than exactly 0 is taken as already captured. The capture icon gets zero
		// width and the row a fixed height of (int)(xdpi * 70), e.g. xdpi 1.5 gives 105 pixels.
		if(maps.getVlatitude() != 0) {
			LinearLayout.LayoutParams paramsImgCap = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramsLayCap = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(((Projeto)act.getApplication()).xdpi * 70));
			paramsLayCap.gravity = Gravity.CENTER_VERTICAL;
			ivCaptura.setLayoutParams(paramsImgCap);
			layCaptura.setLayoutParams(paramsLayCap);
		}
		
		
		contarPendentes();
	}
    

    
    /**
     * The button label always gets the count, even "(0)". The notice appears only when the count
     * is above zero, and the database check always runs afterwards.
     */
    public void exibePendentes() {
    	VClassDB db = new VClassDB(act);
		int qtdePendentes = db.getQtdePendentes(codigo_aula, identificador);
		db.close();
		btnEnviarPendentes.setText(exibir.getBotao_enviar_pendentes()+" ("+qtdePendentes+")");
		if(qtdePendentes > 0) {
			AlertDialog alerta;
			
			AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
			builder.setTitle(R.string.aviso);
			builder.setMessage(act.getResources().getString(R.string.existem_pendentes)+" "+qtdePendentes);

			builder.setPositiveButton(R.string.ok, null);
			alerta = builder.create();
			alerta.show();
		}
		verificaBaixarBancoDados();
    }
    
    /**
     * The connection is closed on every path: after the second lookup when a relationship exists,
     * otherwise in the else branch.
     */
    private void verificaBaixarBancoDados() {
    	VClassDB db = new VClassDB(act);
		ClassesTabelas rel = db.getRelacionamentos(codigo_aula, identificador);
		if(rel != null) {
			final ClassesTabelas banDados = db.getBancoDados(rel.relacionamentoBan_nome(), codigo_aula);
			db.close();
			if(banDados != null) {
				if(!banDados.bancoDadosBan_url().equals("") && !banDados.bancoDadosBan_nome().equals("")) {
					// The file is looked for under external storage at CAMINHO_RAIZ/arquivos.
					// ".db" is appended unless the name already ends with it in any case: "mapa"
					// becomes "mapa.db", while "Mapa.DB" is kept as is.
					File nomeBanco = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/"+"arquivos/"+banDados.bancoDadosBan_nome()+".db");
				
					// Name already carries the extension: use it as is
					if(banDados.bancoDadosBan_nome().toLowerCase().endsWith(".db"))
						nomeBanco = new File(Environment.getExternalStorageDirectory()+"/"+UtilClass.CAMINHO_RAIZ+"/"+"arquivos/"+banDados.bancoDadosBan_nome());
					
					// The prompt appears only when both URL and name are non-empty and the file is
					// absent.
					if(!nomeBanco.exists()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(wrapper);
						builder.setTitle(R.string.aviso);
						builder.setMessage(R.string.deseja_baixar_banco_dados);
						// The positive button carries the cancel label and closes the screen. The
						// negative one carries the ok label and starts the download.
						builder.setPositiveButton(R.string.cancela, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								act.finish();				
							}
						});
						builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								BancoGeo banGeo = new BancoGeo(act, banDados.bancoDadosBan_nome(), banDados.bancoDadosBan_caminho());
								banGeo.baixaBancoDados(act, banDados.bancoDadosBan_url(), true);							
							}
						});

						AlertDialog alerta;
						alerta = builder.create();
						alerta.show();
					}
				}
			}
		} else {
			db.close();
		}
    }
    
    private String getEnderecoSalvo() {
    	VClassDB db = new VClassDB(act);
    	// The saved address is looked up by the record's timestamp, so it depends on maps.setData
    	// having been called with the current instant.
    	String enderecoAux = db.getEndereco(maps.getData());
    	db.close();
    	return enderecoAux;
    }
    
    /**
     * Allowed whenever the database permits null coordinates. Otherwise refused when either
     * coordinate's text is exactly "0.0".
     */
    public boolean permiteEnviar() {
    	boolean resp = true;
    	VClassDB db = new VClassDB(act);
    	if(db.permiteCoordenadaNula(codigo_aula, identificador))
    		resp = true;
    	else if(maps.getLatitude().equals("0.0") || maps.getLongitude().equals("0.0"))
			resp = false;
    	db.close();
    	return resp;
    }
    
    private void perguntaCaptura(final int tipo) {
    	// Cleared first. The click handlers read the field when they run, and by then it holds
    	// this dialog, which is assigned before show().
    	alertaPergunta = null;
		
		Projeto projAtu = (Projeto)getApplication();
		
		LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(projAtu.xdpi * 80));
		paramsTxt.weight = 1;	
		final EditText txtEnderecoP = new EditText(act);		
		txtEnderecoP.setBackgroundColor(Color.rgb(230, 230, 230));
		txtEnderecoP.setText(getEnderecoSalvo());
		txtEnderecoP.setLayoutParams(paramsTxt);
		
		LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		paramsImg.weight = 3;	
		paramsImg.topMargin = (int)(projAtu.xdpi * 15);
		ImageView imgLocal = new ImageView(act);		
		imgLocal.setImageResource(R.drawable.mapa);
		imgLocal.setOnClickListener(new View.OnClickListener() {					
			@Override
			public void onClick(View v) {
				// The requested send type is kept in tipoEnvia before the GPS map opens, and this
				// dialog is closed.
				tipoEnvia = tipo;
				maps.plotarMapaGPS(true, "");
				alertaPergunta.dismiss();
			}
		});
		imgLocal.setLayoutParams(paramsImg);
		
		LinearLayout lay = new LinearLayout(new ContextThemeWrapper(act, android.R.style.Theme_Black));
		lay.setOrientation(LinearLayout.HORIZONTAL);
		lay.setBackgroundColor(Color.rgb(210, 210, 210));
		lay.addView(txtEnderecoP);
		lay.addView(imgLocal);
    	
    	alertaPergunta = new AlertDialog.Builder(new ContextThemeWrapper(act, android.R.style.Theme_Black))
        .setTitle(R.string.registro_sem_localizacao)
        .setPositiveButton(R.string.enviar_sem_localizacao, null)
        .setNegativeButton(R.string.localiza, null)
        .setView(lay)
        .create();
    	// The buttons are rebound in onShow because the builder's default handlers always dismiss.
    	// Here the dialog stays open when sending is refused or the address is empty.
    	alertaPergunta.setOnShowListener(new DialogInterface.OnShowListener() {
			
			@Override
			public void onShow(DialogInterface dialog) {
				final AlertDialog alerta = (AlertDialog)dialog;
				final Button btnOK = alerta.getButton(AlertDialog.BUTTON_POSITIVE);
				btnOK.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Type 0 is a normal send and marks the record as sent. Type 1 passes true
						// as the first argument and leaves enviou, clicou and retAlteraRel
						// unchanged.
						if(permiteEnviar()) {	
							if(tipo == 0) {
								enviarVCNet(false, (exibir.getCoordenada_nula() == 1));
								clicou = false;
								enviou = true;
								retAlteraRel = true;
							} else if(tipo == 1) {
								enviarVCNet(true, (exibir.getCoordenada_nula() == 1));
							}
							alertaPergunta.dismiss();	
						} else
							Toast.makeText(act, R.string.coordenada_nao_capturada, Toast.LENGTH_LONG).show();
						
					}
				});
				
				final Button btnLocalizar = alerta.getButton(AlertDialog.BUTTON_NEGATIVE);
				btnLocalizar.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						String texto = txtEnderecoP.getText().toString().trim();
						if(!texto.equals("")) {
							// The address search returns its list directly, so the progress
							// indicator covers the whole lookup and is removed before the results
							// are shown.
							UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
							List<Address> endereco = maps.listaEnderecos(texto);
							UtilClass.finalizarProgress(act);
							
		            		mostrarEnderecos(endereco, txtEnderecoP, tipo);
							alertaPergunta.dismiss();
						} else
							Toast.makeText(act, R.string.endereco_invalido, Toast.LENGTH_LONG).show();
					}
				});
			}
		});
    	alertaPergunta.show();
    }
}
