/*
 * The school-server stand-in's servlets for grades and votes (see EscolaServer).
 */
package stubserver;

class EscolaServlets {
    static void registra(EscolaServer escola) {
    }
}
