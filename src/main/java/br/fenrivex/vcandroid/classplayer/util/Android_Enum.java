/*
 * Maps numeric level values to named Android release entries, each carrying a display description;
 * getElement does the reverse lookup from a number to its entry.
 */
package br.fenrivex.vcandroid.classplayer.util;

public enum  Android_Enum {
    AndroidNull(0,"Desconhecido"),
    Android2_3( 9,"(Gingerbread)"),
    Android2_3_3( 10,"(Gingerbread MR1)"),
    Android3_0( 11,"(Honeycomb)"),
    Android3_1( 12,"(Honeycomb MR1)"),
    Android3_2( 13,"(Honeycomb MR2)"),
    Android4_0( 14,"(Ice Cream Sandwich)"),
    Android4_0_3( 15,"(Ice Cream Sandwich MR1)"),
    Android4_1( 16,"(Jelly Bean)"),
    Android4_2( 17,"(Jelly Bean MR1)"),
    Android4_4( 19,"(KitKat)"),
    Android5_0( 21,"(Lolipop)");

    private final Integer api;

    private final String descricao ;

    private  Android_Enum ( Integer api , String descricao) {
        this.api = api;
        this.descricao = descricao;
    }

    /**
     * Scans values() in order; the Integer field is unboxed for the comparison, so equal numbers
     * match by value rather than by reference.
     */
    public static Android_Enum getElement ( int value ){
        for ( Android_Enum tp : Android_Enum.values()){
            if ( tp.api == value ){
                return tp;
            }
        }
        // Reached for any value not listed, e.g. 18 or 20; an input of 0 also yields AndroidNull,
        // but through the loop.
        return Android_Enum.AndroidNull;
    }

    public Integer getApi() {
        return api;
    }

    public String getDescricao() {
        return descricao;
    }
}
