/*
 * Builds the options panel for FrmVerProjetos in the same way as BarraOpCol. iniciaProp inflates
 * barra_op_col into the given layout, appends rows to the layConfig container found on the
 * activity, and pins the panel to the right edge. The adicionar row comes from
 * BarraOpCol.linhaAdicionar with the zip icon, and all labels share linkObj.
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
 * Options panel for FrmVerProjetos. It reuses the barra_op_col layout and adds three rows:
 * settings, info and adicionar (import a project).
 */
public class BarraOpProj extends LinearLayout{
	Context context;
	View view;
	/**
	 * linkObj calls criarEvento, configuracoesEvento, infoEvento and escondeOp on this, so
	 * iniciaProp must set it before any click.
	 */
	FrmVerProjetos inicio;
	Projeto projeto;
	
	public BarraOpProj(Context context) {
		super(context);
		this.context = context;		
		this.view = this;
	}
	
	public	BarraOpProj(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;		
		this.view = this;
	}
	
	/**
	 * Must run before any label is tapped, since it sets inicio; icon size is 45 times xdpi,
	 * rounded, e.g. xdpi 2.0 gives 90 pixels.
	 */
	public void iniciaProp(LinearLayout layout, FrmVerProjetos inicio) {
		LayoutInflater linflat = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	this.view = linflat.inflate(R.layout.barra_op_col, layout);
		this.inicio = inicio;
		projeto = (Projeto) inicio.getApplication();
		int tamPt = Math.round(projeto.xdpi * 45);

		LinearLayout layConfig = (LinearLayout) inicio.findViewById(R.id.layConfig);
		
		LinearLayout linha = new LinearLayout(this.inicio);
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
		// The info row's params object is the one later handed to linhaAdicionar, so the adicionar
		// label shares its layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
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
		
		// Linha "adicionar": linkObj a leva a criarEvento (importar projeto)
		BarraOpCol.linhaAdicionar(layConfig, tamPt, R.drawable.zip, params, linkObj);
		
		// Width is 180 times xdpi, rounded, with a left margin of screen width minus that width;
		// e.g. xdpi 2.0 on a display 1440 pixels wide gives width 360 at margin 1080.
		int tamOp = Math.round(projeto.xdpi * 180);
		RelativeLayout.LayoutParams paramsRel = new RelativeLayout.LayoutParams(tamOp, LayoutParams.WRAP_CONTENT);
		paramsRel.topMargin = 0;
		paramsRel.leftMargin = inicio.getWindowManager().getDefaultDisplay().getWidth() - tamOp;          
		view.setLayoutParams(paramsRel);
	}
		
	/**
	 * Labels equal to the adicionar, configuracoes or informacoes_min strings start their action.
	 * Every tap hides the panel.
	 */
	OnClickListener linkObj = new OnClickListener() {
		@Override
		public void onClick(View v) {	
			TextView texto = (TextView) v;
			String txt = texto.getText().toString();
			// adicionar is tested first, then configuracoes, then informacoes_min; only the first
			// matching label text runs.
			if (txt.equals(inicio.getResources().getString(R.string.adicionar)))
				inicio.criarEvento();
			else {
				if (txt.equals(inicio.getResources().getString(R.string.configuracoes)))
					inicio.configuracoesEvento();
				else if (txt.equals(inicio.getResources().getString(R.string.informacoes_min)))
					inicio.infoEvento();
			}
			inicio.escondeOp();
		}
	};
}
