package br.fenrivex.vcandroid.classplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import br.fenrivex.vcandroid.classplayer.entidades.LocalizacaoSimplificada;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixos;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeo;
import br.fenrivex.vcandroid.classplayer.entidades.ParametrosFixosGeoLista;
import br.fenrivex.vcandroid.classplayer.util.BancoFixo;
import br.fenrivex.vcandroid.classplayer.util.Maps;
import br.fenrivex.vcandroid.classplayer.util.UtilClass;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.util.Vector;

/**
 * Activity where the user types an identifier, which is either matched against a downloaded or
 * local point record or accepted as typed, then stored for the current map.
 */
public class FrmEnviaMapaCompleto extends Activity {
  private Activity act;
  private String identificador, codigo_aula_vcnet;
  private String identificador_usuario;
  private Maps maps;
  private LocalizacaoSimplificada exibir;
  private TextView txtIdentificadorUsuario;
  private ImageView ivIdentificadorUsuario;
  private Button btnIdentificadorUsuario;


  /**
   * When the record has chave_primaria or atualizar_identificador set to 1, the lookup goes
   * through the coordinate task. Otherwise it uses the local geolocation database for this lesson,
   * at <external storage>/<CAMINHO_RAIZ>/tmp/geolocalizacao/<codigo_aula_vcnet>.db.
   */
  public void recebeIdentificadorUsuario(final String id_digitado, final Dialog dialog){
    if (exibir.getChave_primaria()==1 || exibir.getAtualizar_identificador()==1) {
      recebeIdentificadorUsuarioCoordenadaTask(id_digitado, dialog, 1);
    }else{
      File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/geolocalizacao/" + codigo_aula_vcnet + ".db");
      if (file.exists()) {
        BancoFixo banco = new BancoFixo(file.getAbsolutePath(), codigo_aula_vcnet, identificador);
        ParametrosFixos fixo = banco.getFixo(id_digitado);
        // A match loads the stored point and its two geo lists. The typed identifier is not saved
        // on this path.
        if (fixo != null) {
          Vector<ParametrosFixosGeo> parametrosFixosGeo = banco.getVetFixosGeo(fixo.getId_fixo());
          Vector<ParametrosFixosGeoLista> parametrosFixosGeoLista = banco.getVetFixosGeoLista(fixo.getId_fixo());
          carregaFixo(fixo, parametrosFixosGeo, parametrosFixosGeoLista);
          VClassDB db = new VClassDB(act);
          exibirBotoes(db);
          db.close();
          dialog.dismiss();
        } else {
          // If there is no match, the user is asked whether to keep the identifier anyway. Only
          // the positive choice has an action, so the other choice leaves the input dialog open.
          UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int which) {
              // The text wraps its content and the icon gets zero width, so the typed identifier
              // takes the icon's place.
              LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                      ViewGroup.LayoutParams.WRAP_CONTENT,
                      ViewGroup.LayoutParams.WRAP_CONTENT);
              LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                      0,
                      ViewGroup.LayoutParams.WRAP_CONTENT);
              txtIdentificadorUsuario.setLayoutParams(paramsTxt);
              ivIdentificadorUsuario.setLayoutParams(paramsIv);
              identificador_usuario = id_digitado;
              maps.setIdentificador_usuario(identificador_usuario);
              txtIdentificadorUsuario.setText(identificador_usuario);
              // The identifier is saved under maps.getData() before the buttons are refreshed. The
              // same connection serves both calls and is closed after them.
              VClassDB db = new VClassDB(act);
              db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
              exibirBotoes(db);
              db.close();
              txtIdentificadorUsuario.invalidate();
              dialog.dismiss();
            }
          }, null);
        }
      } else {
        // sem banco local: aceita o identificador digitado
        LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                0,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        txtIdentificadorUsuario.setLayoutParams(paramsTxt);
        ivIdentificadorUsuario.setLayoutParams(paramsIv);
        identificador_usuario = id_digitado;
        maps.setIdentificador_usuario(id_digitado);
        txtIdentificadorUsuario.setText(identificador_usuario);
        VClassDB db = new VClassDB(act);
        db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
        exibirBotoes(db);
        db.close();
        txtIdentificadorUsuario.invalidate();
        dialog.dismiss();
      }
    }
  }

  /**
   * Downloads the points for coord0 into tmp/pontos.zip. After a failure it calls itself again
   * until nTentativa reaches 3.
   */
  private void recebeIdentificadorUsuarioBaixarCoordenadaTask(final long coord0, final String id_digitado, final Dialog dialog, final int nTentativa){
    UtilClass.iniciarProgress(act, act.getString(R.string.aguarde));
    try {
      String url1aux;
      url1aux = "";
      url1aux = url1aux + "&" + "idCoord0=" + coord0;
      final Projeto app = (Projeto) act.getApplication();

      // A trailing slash on the base URL is allowed. For example, "x/" and "x" both give
      // "x/servlet/FuncoesMapa?tipo=50&idCoord0=7" for coord0 = 7.
      String urlDownload = app.projAtu.projProp.url_vcnet_geo.endsWith("/")? app.projAtu.projProp.url_vcnet_geo + "servlet/FuncoesMapa?tipo=50": app.projAtu.projProp.url_vcnet_geo + "/servlet/FuncoesMapa?tipo=50";
      urlDownload = urlDownload + url1aux;
      final File file = new File(Environment.getExternalStorageDirectory() + "/" + UtilClass.CAMINHO_RAIZ + "/tmp/pontos.zip");
      // The zip is removed and recreated empty before each attempt, so no earlier download is left
      // behind.
      file.delete(); file.createNewFile();
      UtilClass.download(urlDownload, file, 60000L, act, new DownloadProgressListener() {
        @Override
        public void onProgress(long bytesDownload, long bytesTotal) {
        }
      }, new DownloadListener() {
        @Override
        public void onDownloadComplete() {
          // The progress ends before the next step, which may be another dialog or the unzip step.
          UtilClass.finalizarProgress(act);
          if (file.exists()) {
            recebeIdentificadorUsuarioBaixarFileTask(file, id_digitado, dialog);
          } else {
            // This is the same keep-it-anyway choice as the local lookup, shown with the online
            // message.
            UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialogInterface, int which) {
                LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtIdentificadorUsuario.setLayoutParams(paramsTxt);
                ivIdentificadorUsuario.setLayoutParams(paramsIv);
                identificador_usuario = id_digitado;
                maps.setIdentificador_usuario(identificador_usuario);
                txtIdentificadorUsuario.setText(identificador_usuario);
                VClassDB db = new VClassDB(act);
                db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
                exibirBotoes(db);
                db.close();
                txtIdentificadorUsuario.invalidate();
                dialog.dismiss();
              }
            }, null);
          }
        }

        @Override
        public void onError(ANError anError) {
          anError.printStackTrace();
          UtilClass.finalizarProgress(act);
          // até 3 tentativas antes de avisar o usuário
          if (nTentativa < 3){
            recebeIdentificadorUsuarioBaixarCoordenadaTask(coord0, id_digitado, dialog, nTentativa + 1);
          }else {
            UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialogInterface, int which) {
                LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                        0,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                txtIdentificadorUsuario.setLayoutParams(paramsTxt);
                ivIdentificadorUsuario.setLayoutParams(paramsIv);
                identificador_usuario = id_digitado;
                maps.setIdentificador_usuario(identificador_usuario);
                txtIdentificadorUsuario.setText(identificador_usuario);
                VClassDB db = new VClassDB(act);
                db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
                exibirBotoes(db);
                db.close();
                txtIdentificadorUsuario.invalidate();
                dialog.dismiss();
              }
            }, null);
          }
        }
      });

    } catch (Exception e) {
      e.printStackTrace();
      UtilClass.finalizarProgress(act);
      if (nTentativa < 3){
        recebeIdentificadorUsuarioBaixarCoordenadaTask(coord0, id_digitado, dialog, nTentativa + 1);
      }else {
        UtilClass.exibeDialogOk(R.string.aviso, btnIdentificadorUsuario.getText().toString() + " " + act.getString(R.string.nao_existe_fixo_online), R.string.sim, R.string.nao, act, new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialogInterface, int which) {
            LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams paramsIv = new LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            txtIdentificadorUsuario.setLayoutParams(paramsTxt);
            ivIdentificadorUsuario.setLayoutParams(paramsIv);
            identificador_usuario = id_digitado;
            maps.setIdentificador_usuario(identificador_usuario);
            txtIdentificadorUsuario.setText(identificador_usuario);
            VClassDB db = new VClassDB(act);
            db.atualizarIdentificadorUsuario(maps.getData(), identificador_usuario);
            exibirBotoes(db);
            db.close();
            txtIdentificadorUsuario.invalidate();
            dialog.dismiss();
          }
        }, null);
      }
    }
  }
}
