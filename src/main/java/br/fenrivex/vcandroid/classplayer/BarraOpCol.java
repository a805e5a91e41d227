/*
 * Builds the options panel that Inicio shows. iniciaProp inflates barra_op_col into the given
 * layout, fills the layConfig container found on Inicio with icon-and-label rows, and places the
 * panel against the right edge of the screen. Every label shares the linkObj listener, which picks
 * the Inicio action by comparing the label's text to string resources and then calls escondeOp.
 * linhaAdicionar is static so that BarraOpProj can build its adicionar row the same way.
 */
package br.fenrivex.vcandroid.classplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Options panel for Inicio with five rows: settings, import/export, delete user, info and
 * adicionar (new collection). Every row label routes its click through linkObj.
 */
public class BarraOpCol extends LinearLayout{
	Context context;
	/**
	 * After iniciaProp this holds what inflate returns, which with a non-null root is the layout
	 * passed in, so the final RelativeLayout params are set on that layout.
	 */
	View view;
	Inicio inicio;
	Projeto projeto;
	
	public BarraOpCol(Context context) {
		super(context);
		this.context = context;		
		this.view = this;
	}
	
	public	BarraOpCol(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;		
		this.view = this;
	}
	
	/**
	 * Sets inicio, which linkObj reads on every click, so the labels only work once this has run.
	 */
	public void iniciaProp(LinearLayout layout, Inicio inicio) {
		LayoutInflater linflat = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.view = linflat.inflate(R.layout.barra_op_col, layout);
		this.inicio = inicio;
		projeto = (Projeto) inicio.getApplication();
		// Icon side in pixels is 45 times projeto.xdpi, rounded; e.g. xdpi 1.5 gives 67.5, which
		// rounds to 68.
		int tamPt = Math.round(projeto.xdpi * 45);

		// layConfig is looked up on Inicio, which relies on the layout passed in belonging to
		// Inicio's view tree.
		LinearLayout layConfig = (LinearLayout) inicio.findViewById(R.id.layConfig);
		
		LinearLayout linha = new LinearLayout(this.inicio);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setBackgroundResource(R.drawable.divisor);
		
		linha = new LinearLayout(this.inicio);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setBackgroundResource(R.drawable.divisor);

		ImageView imgConfig= new ImageView(this.inicio);
		LinearLayout.LayoutParams parIcongLau = new LinearLayout.LayoutParams(tamPt, tamPt);
		imgConfig.setLayoutParams(parIcongLau);
		Bitmap bitconfig = BitmapFactory.decodeResource(inicio.getResources(), R.drawable.config);
		imgConfig.setImageBitmap(bitconfig);
		linha.addView(imgConfig);	
		
		TextView texto = new TextView(this.inicio);
		texto.setTextColor(Color.BLACK);
		texto.setText(inicio.getResources().getString(R.string.configuracoes));
		texto.setGravity(Gravity.CENTER_VERTICAL);
		// Labels fill the rest of the row and sit 5 pixels from the icon and from the row's right
		// edge; each row rebuilds the same values.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	params.gravity = Gravity.CENTER_VERTICAL;
    	params.leftMargin = 5;
    	params.rightMargin = 5;
		texto.setLayoutParams(params);
		// linkObj matches clicks by this label text, so two rows with the same text would both run
		// the first matching action.
		texto.setOnClickListener(linkObj);
		linha.addView(texto);
		
		layConfig.addView(linha);	
	
		linha = new LinearLayout(this.inicio);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setBackgroundResource(R.drawable.divisor);

		imgConfig= new ImageView(this.inicio);
		parIcongLau = new LinearLayout.LayoutParams(tamPt, tamPt);
		imgConfig.setLayoutParams(parIcongLau);
		bitconfig = BitmapFactory.decodeResource(inicio.getResources(), R.drawable.import_export);
		imgConfig.setImageBitmap(bitconfig);
		linha.addView(imgConfig);	
		
		texto = new TextView(this.inicio);
		texto.setTextColor(Color.BLACK);
		texto.setText(inicio.getResources().getString(R.string.importar_exportar));
		texto.setGravity(Gravity.CENTER_VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	params.gravity = Gravity.CENTER_VERTICAL;
    	params.leftMargin = 5;
    	params.rightMargin = 5;
		texto.setLayoutParams(params);
	    texto.setOnClickListener(linkObj);
		linha.addView(texto);

		layConfig.addView(linha);	
	
		linha = new LinearLayout(this.inicio);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setBackgroundResource(R.drawable.divisor);

		imgConfig= new ImageView(this.inicio);
		parIcongLau = new LinearLayout.LayoutParams(tamPt, tamPt);
		imgConfig.setLayoutParams(parIcongLau);
		bitconfig = BitmapFactory.decodeResource(inicio.getResources(), R.drawable.limpar);
		imgConfig.setImageBitmap(bitconfig);
		linha.addView(imgConfig);	
		
		texto = new TextView(this.inicio);
		texto.setTextColor(Color.BLACK);
		texto.setText(inicio.getResources().getString(R.string.apagar_usuario));
		texto.setGravity(Gravity.CENTER_VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	params.gravity = Gravity.CENTER_VERTICAL;
    	params.leftMargin = 5;
    	params.rightMargin = 5;
		texto.setLayoutParams(params);
	    texto.setOnClickListener(linkObj);
		linha.addView(texto);

		layConfig.addView(linha);	

		linha = new LinearLayout(this.inicio);
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setBackgroundResource(R.drawable.divisor);

		imgConfig= new ImageView(this.inicio);
		parIcongLau = new LinearLayout.LayoutParams(tamPt, tamPt);
		imgConfig.setLayoutParams(parIcongLau);
		bitconfig = BitmapFactory.decodeResource(inicio.getResources(), R.drawable.ic_action_about);
		imgConfig.setImageBitmap(bitconfig);
		linha.addView(imgConfig);	
		
		texto = new TextView(this.inicio);
		texto.setTextColor(Color.BLACK);
		texto.setText(inicio.getResources().getString(R.string.informacoes_min));
		texto.setGravity(Gravity.CENTER_VERTICAL);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    	params.gravity = Gravity.CENTER_VERTICAL;
    	params.leftMargin = 5;
    	params.rightMargin = 5;
		texto.setLayoutParams(params);
		texto.setOnClickListener(linkObj);
		linha.addView(texto);
		
		layConfig.addView(linha);	
		
		// Linha "adicionar": linkObj a leva a criarEvento (nova colecao)
		linhaAdicionar(layConfig, tamPt, R.drawable.pasta, params, linkObj);
		
		// Panel width is 180 times xdpi, rounded, and the left margin puts the panel's right edge
		// at the screen's right edge; e.g. xdpi 1.5 on a display 1080 pixels wide gives width 270
		// and margin 810.
		int tamOp = Math.round(projeto.xdpi * 180);
		RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(tamOp, LayoutParams.WRAP_CONTENT);
		paramsRel.topMargin = 0;
		paramsRel.leftMargin = inicio.getWindowManager().getDefaultDisplay().getWidth() - tamOp;          
		view.setLayoutParams(paramsRel);
	}
		
	/**
	 * Linha "adicionar" dos paineis de opcoes (aqui e em BarraOpProj), com a mesma aparencia das
	 * outras linhas.
	 */
	static void linhaAdicionar(LinearLayout layConfig, int tamPt, int icone, LinearLayout.LayoutParams params, OnClickListener clique) {
		// Builds its views from layConfig's own context, so it needs no reference to either
		// activity.
		LinearLayout linha = new LinearLayout(layConfig.getContext());
		linha.setOrientation(LinearLayout.HORIZONTAL);
		linha.setBackgroundResource(R.drawable.divisor);
		ImageView imgConfig = new ImageView(layConfig.getContext());
		imgConfig.setLayoutParams(new LinearLayout.LayoutParams(tamPt, tamPt));
		imgConfig.setImageResource(icone);
		linha.addView(imgConfig);
		TextView texto = new TextView(layConfig.getContext());
		texto.setTextColor(Color.BLACK);
		texto.setText(R.string.adicionar);
		texto.setGravity(Gravity.CENTER_VERTICAL);
		// The caller's params object is used as is, so this label gets the same fill, gravity and
		// margins as the row built just before it.
		texto.setLayoutParams(params);
		// The label shows the adicionar string, which is the text the caller's listener compares
		// against.
		texto.setOnClickListener(clique);
		linha.addView(texto);
		layConfig.addView(linha);
	}

	/**
	 * Dispatches by text: configuracoes, informacoes_min, importar_exportar, apagar_usuario and
	 * adicionar are tried in that order, and only the first match runs.
	 */
	OnClickListener linkObj = new OnClickListener() {
		@Override
		public void onClick(View v) {	
			TextView texto = (TextView) v;
			String txt = texto.getText().toString();
			if (txt.equals(inicio.getResources().getString(R.string.configuracoes)))
				inicio.configuracoesEvento();
			else {
				if (txt.equals(inicio.getResources().getString(R.string.informacoes_min)))
					inicio.infoEvento();
				else {
					if (txt.equals(inicio.getResources().getString(R.string.importar_exportar)))
						inicio.importaExportaEvento();
					else {
						if (txt.equals(inicio.getResources().getString(R.string.apagar_usuario)))
							inicio.apagarUsuarioGeo();
						else if (txt.equals(inicio.getResources().getString(R.string.adicionar)))
							inicio.criarEvento();
					}
				}
			}
			// Runs for every tap, including one on a label that matched nothing, so the panel
			// always hides.
			inicio.escondeOp();
		}
	};
}
