package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;

import java.util.Vector;

/**
 * Classe usada para exibição da caixa de diálogo responsável por enviar e
 * cadastrar aparelhos e usuários cujo parâmetro de conexão é fixo
 */
public class FrmEnviarFixos extends Dialog
{
	private Activity act; // Activity no qual o diálogo foi chamado
	private Dialog dialog; // variável para identificar o diálogo no contexto
							// dos eventos
	private String codigo_aula; // código da aula correspondente
	private String codigo_aula_vcnet; // código da aula associada no VCNET
	private String identificador; // identificador da aula (independente do
									// VCNET)
	private ListView lvFixos; // Lista de ParametroFixos
	private FrmEnviarFixosAdapter adapter; // Adapter para a lista de
											// ParametrosFixos

	/**
	 * Construtor do FrmEnviarFixos
	 * 
	 * @param context
	 *             Contexto no qual o diálogo foi chamado
	 * @param act
	 *             Activity no qual o diálogo foi chamado
	 * @param codigo_aula
	 *             Código da aula correspondente
	 * @param codigo_aula_vcnet
	 *             Código da aula correspondente no VC.NET
	 * @param identificador
	 *             Identificador da aula correspondente
	 * @param parametros_fixos
	 *             Lista de ParametrosFixos a serem exibidos
	 */
	public FrmEnviarFixos(Context context, Activity act, String codigo_aula,
			String codigo_aula_vcnet, String identificador,
			Vector<ParametrosFixos> parametros_fixos)
	{
		super(context);

		// The layout must be set before instanciaObjs, because findViewById looks up views in this
		// content.
		setContentView(R.layout.frm_enviar_fixos);
		setTitle(R.string.fixos_pendentes);

		this.act = act;
		this.codigo_aula = codigo_aula;
		this.codigo_aula_vcnet = codigo_aula_vcnet;
		this.identificador = identificador;

		// Runs after the fields are assigned, because the adapter receives them.
		instanciaObjs(parametros_fixos);
	}

	/**
	 * Instancia objetos gráficos
	 */
	private void instanciaObjs(Vector<ParametrosFixos> parametros_fixos)
	{
		// This alias lets the anonymous listeners dismiss the dialog.
		this.dialog = this;

		Button bCancelar = (Button) findViewById(R.id.bCancelar);
		bCancelar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dialog.dismiss();
			}
		});

		// Botão para enviar os valores para os usuário e aparelhos do adapter
		Button bEnviar = (Button) findViewById(R.id.bEnviar);
		bEnviar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// adapter is assigned below, after this listener is set.
				if (adapter != null)
					adapter.VerificarIdentificadorUsuariosTask();
			}
		});

		lvFixos = (ListView) findViewById(R.id.lvFixos);
		// The adapter receives this dialog along with the lesson codes, the identifier and the
		// list it displays.
		adapter = new FrmEnviarFixosAdapter(act, this, codigo_aula,
				codigo_aula_vcnet, identificador, parametros_fixos);
		lvFixos.setAdapter(adapter);
	}

	/**
	 * Método que serve para chamar o próximo método do adapter
	 */
	public void retornarVerificarIdentificadores()
	{
		// Relies on instanciaObjs having created adapter, which the constructor always does.
		adapter.EnviarPontoTask();
	}
}
