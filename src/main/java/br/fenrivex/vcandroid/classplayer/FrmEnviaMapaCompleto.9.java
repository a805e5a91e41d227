package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.fenrivex.vcandroid.classplayer.entidades.Geolocalizacao;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class FrmEnviaMapaCompleto extends Activity{

	private Calendar cal;
	private String   codigo_aula;
	private String   foto;
	private String   codigo_aula_vcnet;
	private String   identificador;
	private String   identificador_usuario;
	private TextView txtLatitude;
	private TextView txtLongitude;
	private ImageView ivIdentificadorUsuario;
	private ImageView ivFoto;
	private ImageView ivParametros;
	private Maps maps;
	private Activity act;
	private String uuid;
	private TextView txtData;
	private LinearLayout layCaptura;
	private ImageView ivCaptura;
	private String marcador;
	
	/*****************************************
	 * Carrega a coordenada gravada na tela  *
	 *****************************************/
	private void carregarCoordenadaTela(long data, boolean completo, boolean abreParametros){
		
		final VClassDB vClassDB = new VClassDB(act);
		Geolocalizacao geolocalizacao;
		
		geolocalizacao = vClassDB.getGeolocalizacao(data, codigo_aula, identificador);
		// The database is closed right after the read; everything below uses only the returned
		// object.
		vClassDB.close();
		
		if(geolocalizacao!=null){
			if (completo) {
				cal.setTimeInMillis(data);
				
				uuid = UtilClass.getUuid(act);
				
				identificador_usuario = geolocalizacao.getIdentificador_usuario();
				
				if(identificador_usuario.equals("")){
					ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
				}else{
					ivIdentificadorUsuario.setImageResource(R.drawable.feito);
				}
				
				foto = geolocalizacao.getFoto();
				
				if(foto.equals("")){
					ivFoto.setImageResource(R.drawable.nao_feito);
				}else{
					ivFoto.setImageResource(R.drawable.feito);
				}
				
				double latitude = 0;
				double longitude = 0;
				
				// A missing or unparseable coordinate falls back to 0 on both axes.
				try {
					latitude  = Double.parseDouble(geolocalizacao.getLatitude());
					longitude = Double.parseDouble(geolocalizacao.getLongitude());
				}catch (Exception e) {
					latitude = 0;
					longitude = 0;
				}
				
				txtLatitude.setText("Lat "+ trunca(String.valueOf(latitude)));
				txtLongitude.setText("Lng "+ trunca(String.valueOf(longitude)));
				
				LinearLayout.LayoutParams lpImv;
				LinearLayout.LayoutParams lpLay;

				// A zero on either axis means no coordinate: the capture image takes the full
				// width (-1) and the capture layout collapses to width 0; otherwise the widths
				// swap. Both heights follow 70 times xdpi.
				if(latitude == 0 || longitude == 0){
				
					lpImv = new LinearLayout.LayoutParams(-1, -2);
					lpLay = new LinearLayout.LayoutParams(0,   (int) (70 * ((Projeto)act.getApplication()).xdpi));
				
				}else{
				
					lpImv = new LinearLayout.LayoutParams(0, -2);
					lpLay = new LinearLayout.LayoutParams(-1,   (int) (70 * ((Projeto)act.getApplication()).xdpi));

				}
				
				lpLay.gravity = Gravity.CENTER_VERTICAL;
				
				ivCaptura.setLayoutParams(lpImv);
				layCaptura.setLayoutParams(lpLay);
				
				maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
				maps.setData(data);
				maps.setUuid(uuid);
				maps.setLatLng(latitude, longitude);
				maps.setOrigem(0);
				maps.setPendente(0);
				maps.setIdentificador_usuario(identificador_usuario);
				maps.setFoto(foto);
				maps.addLatitudeLongitude(latitude, longitude);
				
				maps.setIdentificador_usuario(geolocalizacao.getIdentificador_usuario());
				
				Date dt;
				
				// If anything here throws, the stored date, pendente, origem and id are skipped
				// and maps keeps the defaults set above.
				try{
					dt = new Date(geolocalizacao.getData());
					maps.setPendente(geolocalizacao.getPendente());
					maps.setOrigem(geolocalizacao.getOrigem());
					maps.setId(geolocalizacao.getId());
					maps.setData(dt.getTime());
					cal.setTimeInMillis(dt.getTime());
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
					txtData.setText(sdf.format(dt));
					final VClassDB vClassDB2 = new VClassDB(act);
					
					if (verificaParametros())
						ivParametros.setImageResource(R.drawable.feito);
					else
						ivParametros.setImageResource(R.drawable.nao_feito);
					
					vClassDB2.close();
					
				}catch (Exception e) {}
				
				maps.setFoto(foto);
			}else{
				
				uuid = UtilClass.getUuid(act);
				
				identificador_usuario = geolocalizacao.getIdentificador_usuario();
				
				if(identificador_usuario.equals("")){
					ivIdentificadorUsuario.setImageResource(R.drawable.nao_feito);
				}else{
					ivIdentificadorUsuario.setImageResource(R.drawable.feito);
				}
				
				foto = geolocalizacao.getFoto();
				
				if(foto.equals("")){
					ivFoto.setImageResource(R.drawable.nao_feito);
				}else{
					ivFoto.setImageResource(R.drawable.feito);
				}
				
				double latitude = 0;
				double longitude = 0;
				
				try {
					latitude  = Double.parseDouble(geolocalizacao.getLatitude());
					longitude = Double.parseDouble(geolocalizacao.getLongitude());
				}catch (Exception e) {
					latitude = 0;
					longitude = 0;
				}
				
				txtLatitude.setText("Lat "+ trunca(String.valueOf(latitude)));
				txtLongitude.setText("Lng "+ trunca(String.valueOf(longitude)));
				
				LinearLayout.LayoutParams lpImv;
				LinearLayout.LayoutParams lpLay;

				if(latitude == 0 || longitude == 0){
				
					lpImv = new LinearLayout.LayoutParams(-1, -2);
					lpLay = new LinearLayout.LayoutParams(0,   (int) (70 * ((Projeto)act.getApplication()).xdpi));
				
				}else{
				
					lpImv = new LinearLayout.LayoutParams(0, -2);
					lpLay = new LinearLayout.LayoutParams(-1,   (int) (70 * ((Projeto)act.getApplication()).xdpi));

				}
				
				lpLay.gravity = Gravity.CENTER_VERTICAL;
				
				ivCaptura.setLayoutParams(lpImv);
				layCaptura.setLayoutParams(lpLay);
				
				maps = new Maps(act, codigo_aula, codigo_aula_vcnet, identificador, marcador);
				maps.setUuid(uuid);
				maps.setLatLng(latitude, longitude);
				maps.setOrigem(0);
				maps.setPendente(0);
				maps.setIdentificador_usuario(identificador_usuario);
				maps.setFoto(foto);
				maps.addLatitudeLongitude(latitude, longitude);
				
				maps.setIdentificador_usuario(geolocalizacao.getIdentificador_usuario());
				
				Date dt;
				
				// Same as the complete branch, except that no date was set before this block, so a
				// failure leaves maps without one.
				try{
					dt = new Date(geolocalizacao.getData());
					maps.setPendente(geolocalizacao.getPendente());
					maps.setOrigem(geolocalizacao.getOrigem());
					maps.setId(geolocalizacao.getId());
					maps.setData(dt.getTime());
					cal.setTimeInMillis(dt.getTime());
					SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm:ss");
					txtData.setText(sdf.format(dt));
										
					if (verificaParametros())
						ivParametros.setImageResource(R.drawable.feito);
					else
						ivParametros.setImageResource(R.drawable.nao_feito);
					
				}catch (Exception e) {}
				
				maps.setFoto(foto);			
				
			}
			
			if(abreParametros){
				Intent itPar = new Intent(act, FrmEnviaMapaParametros.class);
				
				Bundle bundle = new Bundle();
				// cal holds the stored date only if it was read without error; otherwise it keeps
				// the given data, or in the short branch whatever it held before.
				bundle.putLong("data", cal.getTimeInMillis());
				bundle.putString("codigo_aula", codigo_aula);
				bundle.putString("identificador_usuario", identificador_usuario);
				bundle.putString("identificador", identificador);
				// These values are passed only by position, with no keys, so their order must stay
				// fixed.
				bundle.putStringArray("geo", new String[]{codigo_aula_vcnet,maps.getLatitude(),maps.getLongitude(),foto,String.valueOf(maps.getOrigem()),String.valueOf(maps.getId()),uuid});
				bundle.putSerializable("abreMapaSair", null);
				bundle.putBoolean("retUltimoEndereco", false);
				itPar.putExtras(bundle);
				// The result comes back with request code 999.
				act.startActivityForResult(itPar, 999);
			}
		}else{
			// With no stored record, only this message is shown and no field or map is changed.
			Toast.makeText(act, R.string.falha_carregar_registro, Toast.LENGTH_LONG).show();
		}
	}
	
	// Corta o numero ate cinco digitos depois do ponto decimal
	private String trunca(String numero){
		String novo = "";
		int cont = 0;
		// The dot itself counts as one, so the loop stops after the dot plus five digits:
		// "-23.5505199" becomes "-23.55051"; a string with no dot is copied whole.
		for (int i = 0; i < numero.length() && cont < 6; i++) {
			if (numero.charAt(i) == '.' || cont > 0){
				cont ++;
				
			}
			
			novo = novo + numero.charAt(i);
		}
			return novo;
	}
	
}
