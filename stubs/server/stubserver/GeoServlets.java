/*
 * The school-server stand-in's servlets for geolocation records (see EscolaServer).
 */
package stubserver;

class GeoServlets {
    static void registra(EscolaServer escola) {
    }
}
