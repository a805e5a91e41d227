/*
 * Checks the route object with the geocoder replaced by Geocodificador through @Config. The test
 * writes a lesson whose one image carries imagem_avancar 902, grants fine location and enables
 * GPS, and puts one known address in the shared list. Clicking the image opens a dialog for the
 * destination; its text is looked up and the matches offered in a list, and choosing the first
 * puts two labeled points on the map. The order matters: the address must be in CONHECIDOS before
 * the typed text is confirmed.
 */
package br.fenrivex.vcandroid.classplayer;

import static br.fenrivex.vcandroid.classplayer.ProjetoDeTeste.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** A lesson object with code 902 routes from the device's position to a typed address. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RotaDestinoTest.Geocodificador.class)
public class RotaDestinoTest {
    /**
     * The device's geocoding service: the addresses it knows, found by a part of their text.
     * Robolectric's ShadowGeocoder answers only the listener form of getFromLocationName, and per
     * Geocoder instance, while Maps asks a Geocoder of its own with the plain form.
     */
    @Implements(Geocoder.class)
    public static class Geocodificador {
        /**
         * Static, so every Geocoder instance answers from the same list, including one the app
         * creates itself; the test clears it before adding so earlier entries do not remain.
         */
        static final List<Address> CONHECIDOS = new ArrayList<>();

        @Implementation
        protected List<Address> getFromLocationName(String nome, int maximo) {
            List<Address> achados = new ArrayList<>();
            for (Address a : CONHECIDOS) {
                // Case-insensitive substring match on the first address line, capped at maximo in
                // insertion order: "Praça da Sé" matches "Praça da Sé, São Paulo", and maximo 0
                // gives an empty list.
                if (achados.size() < maximo && a.getAddressLine(0).toLowerCase().contains(nome.toLowerCase())) {
                    achados.add(a);
                }
            }
            return achados;
        }
    }

    @Test
    public void typedAddressIsShownOnTheMapWithTheOrigin() throws Exception {
        ProjetoDeTeste pj = new ProjetoDeTeste("rota");
        // The only object is the project's picture at 300, 300 twips with imagem_avancar 902,
        // which makes it the route object.
        pj.tela("t1", imagem(1, pj.figura(), 300, 300, 1500, 1500, p("imagem_avancar", "902"))).grava();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Apresentacao ap = abreLicao();
        LocationManager lm = (LocationManager) ap.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled so the app can take the device's position for the origin.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Address praca = new Address(Locale.getDefault());
        praca.setAddressLine(0, "Praça da Sé, São Paulo");
        praca.setLatitude(-23.5503);
        praca.setLongitude(-46.6339);
        Geocodificador.CONHECIDOS.clear();
        Geocodificador.CONHECIDOS.add(praca);

        ((ViewGroup) ap.findViewById(R.id.canvas)).getChildAt(0).performClick();
        AlertDialog destino = (AlertDialog) dialogo();
        assertEquals(ap.getString(R.string.digite_destino), String.valueOf(shadowOf(destino).getTitle()));
        ((EditText) ((ViewGroup) shadowOf(destino).getView()).getChildAt(2)).setText("Praça da Sé");
        destino.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the lookup finish and the list of found addresses appear.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog enderecos = (AlertDialog) dialogo();
        // The first and only match is the Praça da Sé address added above.
        shadowOf(enderecos).clickOnItem(0);

        ViewGroup pontos = GeoTeste.pontosDoMapa(GeoTeste.mapaComFixGps(ap));
        // Exactly two points: one for the origin, one for the chosen destination.
        assertEquals(2, pontos.getChildCount());
        // The first point's label ends in coordinates to two decimals; the second ends in the
        // address's own -23.5503, -46.6339 unrounded.
        assertEquals(true, ((TextView) pontos.getChildAt(0)).getText().toString().endsWith("-23.55, -46.63"));
        assertEquals(true, ((TextView) pontos.getChildAt(1)).getText().toString().endsWith("-23.5503, -46.6339"));
    }
}
