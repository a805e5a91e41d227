/*
 * Holds the settings of one index entry as plain mutable state: names and text, type codes, range
 * bounds kept as strings, int flags, and display styling such as colors, font size and bold,
 * italic and underline flags. An instance starts from the no-argument constructor, which fills
 * every field with a non-null default, or from the positional constructor, which stores each
 * argument as given. clone() and toParametroIndiceLista both rebuild through positional
 * constructors, so a new field must be added to the constructor, the clone call and the conversion
 * together or it is silently lost in copies and conversions.
 */
package br.fenrivex.vcandroid.classplayer.entidades;

import android.graphics.Color;

public class ParametrosIndice {

    /**
     * codigo_aula and identificador pass unchanged through clone() and toParametroIndiceLista, so
     * they are values this class and the list form always share.
     */
    private String codigo_aula;
    private String identificador;
    /**
     * sequencia is copied into the list form, but converting back with toParametrosIndice replaces
     * it with that method's argument, so a round trip can change it.
     */
    private int sequencia;
    private String nome;
    private String titulo;
    /**
     * Only toParametroIndiceLista inspects tipo; every other method carries it along as an opaque
     * code.
     */
    private int tipo;
    /**
     * marcador exists only in this class: the list form has no such field, so conversion drops it
     * and converting back needs the caller to supply a marcador again.
     */
    private String marcador;
    /**
     * manter_anterior, invisivel, the two consistencia fields, tipo_inteiro, caixa_texto and
     * preenchimento_obrigatorio are plain ints defaulting to 0; nothing here limits them to 0 or
     * 1.
     */
    private int manter_anterior;
    private int invisivel;
    private int consistencia_lista;
    private int consistencia_dados;
    private int tipo_inteiro;
    /**
     * Range bounds are stored as unparsed strings, empty by default, so checking a number or date
     * format happens wherever they are read, not in this class.
     */
    private String intervalo_numero_inicio;
    private String intervalo_numero_final;
    private String intervalo_data_inicio;
    private String intervalo_data_final;
    private int caixa_texto;
    private int qtde_caracteres;
    private int preenchimento_obrigatorio;
    private String dica;
    private String valor_padrao;
    private String formula;
    /**
     * Colors are Android packed ARGB ints, the form returned by Color.BLACK and Color.rgb.
     */
    private int cor_letra;
    private int cor_fundo;
    private int tamanho_letra;
    /**
     * negrito, italico and sublinhado are int flags, each 0 by default, rather than booleans.
     */
    private int negrito;
    private int italico;
    private int sublinhado;
    /**
     * Stored as a plain int with a default of 30; no method here checks its range.
     */
    private int porcentagem_compressao;
    private int tipo_lista;
    private int tipo_campo;

    /**
     * Gives every String field an empty value instead of null, so code reading a default-built
     * object can call String methods without a null check; the positional constructor makes no
     * such promise.
     */
    public ParametrosIndice() {
        this.codigo_aula = "";
        this.identificador = "";
        this.sequencia = 0;
        this.nome = "";
        this.titulo = "";
        this.tipo = 0;
        this.marcador = "";
        this.manter_anterior = 0;
        this.invisivel = 0;
        this.consistencia_lista = 0;
        this.consistencia_dados = 0;
        this.tipo_inteiro = 0;
        this.intervalo_numero_inicio = "";
        this.intervalo_numero_final = "";
        this.intervalo_data_inicio = "";
        this.intervalo_data_final = "";
        this.caixa_texto = 0;
        this.qtde_caracteres = 0;
        this.preenchimento_obrigatorio = 0;
        this.dica = "";
        this.valor_padrao = "";
        this.formula = "";
        // Color.BLACK is opaque black, 0xFF000000.
        this.cor_letra = Color.BLACK;
        // Color.rgb sets alpha to 255, so this is the opaque light gray 0xFFC0C0C0.
        this.cor_fundo = Color.rgb(192, 192, 192);
        // Font size defaults to 14; no unit is applied here, the value is only stored.
        this.tamanho_letra = 14;
        this.negrito = 0;
        this.italico = 0;
        this.sublinhado = 0;
        this.porcentagem_compressao = 30;
        this.tipo_lista = 0;
        // The default field type comes from a constant on LocalizacaoSimplificada, the same
        // constant the list form's default constructor uses, so both start alike.
        this.tipo_campo = LocalizacaoSimplificada.TIPO_CAMPO_VARIAVEL;
    }

    /**
     * Stores each argument as given, with no null or range checks. Long runs of neighbouring
     * String and int parameters mean that swapping two of them at a call site still compiles; the
     * list constructor also orders its parameters differently, with nome_indice third and no
     * marcador.
     */
    public ParametrosIndice(String codigo_aula, String identificador, int sequencia, String nome, String titulo,
                            int tipo, String marcador, int manter_anterior, int invisivel, int consistencia_lista,
                            int consistencia_dados, int tipo_inteiro, String intervalo_numero_inicio,
                            String intervalo_numero_final, String intervalo_data_inicio, String intervalo_data_final,
                            int caixa_texto, int qtde_caracteres, int preenchimento_obrigatorio, String dica,
                            String valor_padrao, String formula, int cor_letra, int cor_fundo, int tamanho_letra,
                            int negrito, int italico, int sublinhado, int porcentagem_compressao, int tipo_lista,
                            int tipo_campo) {
        this.codigo_aula = codigo_aula;
        this.identificador = identificador;
        this.sequencia = sequencia;
        this.nome = nome;
        this.titulo = titulo;
        this.tipo = tipo;
        this.marcador = marcador;
        this.manter_anterior = manter_anterior;
        this.invisivel = invisivel;
        this.consistencia_lista = consistencia_lista;
        this.consistencia_dados = consistencia_dados;
        this.tipo_inteiro = tipo_inteiro;
        this.intervalo_numero_inicio = intervalo_numero_inicio;
        this.intervalo_numero_final = intervalo_numero_final;
        this.intervalo_data_inicio = intervalo_data_inicio;
        this.intervalo_data_final = intervalo_data_final;
        this.caixa_texto = caixa_texto;
        this.qtde_caracteres = qtde_caracteres;
        this.preenchimento_obrigatorio = preenchimento_obrigatorio;
        this.dica = dica;
        this.valor_padrao = valor_padrao;
        this.formula = formula;
        this.cor_letra = cor_letra;
        this.cor_fundo = cor_fundo;
        this.tamanho_letra = tamanho_letra;
        this.negrito = negrito;
        this.italico = italico;
        this.sublinhado = sublinhado;
        this.porcentagem_compressao = porcentagem_compressao;
        this.tipo_lista = tipo_lista;
        this.tipo_campo = tipo_campo;
    }

    public String getCodigo_aula() {
        return codigo_aula;
    }

    public String getIdentificador() {
        return identificador;
    }

    public int getSequencia() {
        return sequencia;
    }

    public String getNome() {
        return nome;
    }

    public String getTitulo() {
        return titulo;
    }

    public int getTipo() {
        return tipo;
    }

    public String getMarcador() {
        return marcador;
    }

    public int getManter_anterior() {
        return manter_anterior;
    }

    public int getInvisivel() {
        return invisivel;
    }

    public int getConsistencia_lista() {
        return consistencia_lista;
    }

    public int getConsistencia_dados() {
        return consistencia_dados;
    }

    public int getTipo_inteiro() {
        return tipo_inteiro;
    }

    public String getIntervalo_numero_inicio() {
        return intervalo_numero_inicio;
    }

    public String getIntervalo_numero_final() {
        return intervalo_numero_final;
    }

    public String getIntervalo_data_inicio() {
        return intervalo_data_inicio;
    }

    public String getIntervalo_data_final() {
        return intervalo_data_final;
    }

    public int getCaixa_texto() {
        return caixa_texto;
    }

    public int getQtde_caracteres() {
        return qtde_caracteres;
    }

    public int getPreenchimento_obrigatorio() {
        return preenchimento_obrigatorio;
    }

    public String getDica() {
        return dica;
    }

    public String getValor_padrao() {
        return valor_padrao;
    }

    public String getFormula() {
        return formula;
    }

    public int getCor_letra() {
        return cor_letra;
    }

    public int getCor_fundo() {
        return cor_fundo;
    }

    public int getTamanho_letra() {
        return tamanho_letra;
    }

    public int getNegrito() {
        return negrito;
    }

    public int getItalico() {
        return italico;
    }

    public int getSublinhado() {
        return sublinhado;
    }

    public int getPorcentagem_compressao() {
        return porcentagem_compressao;
    }

    public int getTipo_lista() {
        return tipo_lista;
    }

    public int getTipo_campo() {
        return tipo_campo;
    }

    /**
     * Setters assign directly without validation; changing a field here after a clone or
     * conversion does not alter the copy, which holds its own fields.
     */
    public void setCodigo_aula(String codigo_aula) {
        this.codigo_aula = codigo_aula;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public void setSequencia(int sequencia) {
        this.sequencia = sequencia;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public void setMarcador(String marcador) {
        this.marcador = marcador;
    }

    public void setManter_anterior(int manter_anterior) {
        this.manter_anterior = manter_anterior;
    }

    public void setInvisivel(int invisivel) {
        this.invisivel = invisivel;
    }

    public void setConsistencia_lista(int consistencia_lista) {
        this.consistencia_lista = consistencia_lista;
    }

    public void setConsistencia_dados(int consistencia_dados) {
        this.consistencia_dados = consistencia_dados;
    }

    public void setTipo_inteiro(int tipo_inteiro) {
        this.tipo_inteiro = tipo_inteiro;
    }

    public void setIntervalo_numero_inicio(String intervalo_numero_inicio) {
        this.intervalo_numero_inicio = intervalo_numero_inicio;
    }

    public void setIntervalo_numero_final(String intervalo_numero_final) {
        this.intervalo_numero_final = intervalo_numero_final;
    }

    public void setIntervalo_data_inicio(String intervalo_data_inicio) {
        this.intervalo_data_inicio = intervalo_data_inicio;
    }

    public void setIntervalo_data_final(String intervalo_data_final) {
        this.intervalo_data_final = intervalo_data_final;
    }

    public void setCaixa_texto(int caixa_texto) {
        this.caixa_texto = caixa_texto;
    }

    public void setQtde_caracteres(int qtde_caracteres) {
        this.qtde_caracteres = qtde_caracteres;
    }

    public void setPreenchimento_obrigatorio(int preenchimento_obrigatorio) {
        this.preenchimento_obrigatorio = preenchimento_obrigatorio;
    }

    public void setDica(String dica) {
        this.dica = dica;
    }

    public void setValor_padrao(String valor_padrao) {
        this.valor_padrao = valor_padrao;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public void setCor_letra(int cor_letra) {
        this.cor_letra = cor_letra;
    }

    public void setCor_fundo(int cor_fundo) {
        this.cor_fundo = cor_fundo;
    }

    public void setTamanho_letra(int tamanho_letra) {
        this.tamanho_letra = tamanho_letra;
    }

    public void setNegrito(int negrito) {
        this.negrito = negrito;
    }

    public void setItalico(int italico) {
        this.italico = italico;
    }

    public void setSublinhado(int sublinhado) {
        this.sublinhado = sublinhado;
    }

    public void setPorcentagem_compressao(int porcentagem_compressao) {
        this.porcentagem_compressao = porcentagem_compressao;
    }

    public void setTipo_lista(int tipo_lista) {
        this.tipo_lista = tipo_lista;
    }

    public void setTipo_campo(int tipo_campo) {
        this.tipo_campo = tipo_campo;
    }

    /**
     * Builds a new instance through the positional constructor instead of calling super.clone(),
     * so the class needs no Cloneable and no CloneNotSupportedException can arise. Every field is
     * a primitive or an immutable String, so sharing the String references still yields an
     * independent copy.
     */
    @Override
    public ParametrosIndice clone() {
        return new ParametrosIndice(this.codigo_aula, this.identificador, this.sequencia,
                this.nome, this.titulo, this.tipo, this.marcador, this.manter_anterior, this.invisivel,
                this.consistencia_lista, this.consistencia_dados, this.tipo_inteiro, this.intervalo_numero_inicio,
                this.intervalo_numero_final, this.intervalo_data_inicio, this.intervalo_data_final,
                this.caixa_texto, this.qtde_caracteres, this.preenchimento_obrigatorio, this.dica,
                this.valor_padrao, this.formula, this.cor_letra, this.cor_fundo, this.tamanho_letra,
                this.negrito, this.italico, this.sublinhado, this.porcentagem_compressao, this.tipo_lista,
                this.tipo_campo);
    }

    /**
     * Converts to the list form, taking nome_indice from the argument and leaving marcador behind;
     * callers must handle a null result. Example: an entry with tipo 1 produces a
     * ParametrosIndiceLista with the same sequencia, flags and styling, while tipo 3 produces
     * nothing.
     */
    public ParametrosIndiceLista toParametroIndiceLista(String nome_indice) {
        // tipos 2, 3 e 6 nao geram item de lista
        if (this.tipo == 2
                || this.tipo == 3
                || this.tipo == 6) {
            // No object is created in this case, so callers building a list must skip null rather
            // than add it.
            return null;
        }
        // Arguments follow the list constructor's order, which puts nome_indice third and has no
        // slot for marcador.
        return new ParametrosIndiceLista(codigo_aula, identificador, nome_indice, sequencia, nome, titulo, tipo, manter_anterior, invisivel, consistencia_lista,
                consistencia_dados, tipo_inteiro, intervalo_numero_inicio, intervalo_numero_final, intervalo_data_inicio,
                intervalo_data_final, caixa_texto, qtde_caracteres, preenchimento_obrigatorio, dica, valor_padrao, formula,
                cor_letra, cor_fundo, tamanho_letra, negrito, italico, sublinhado, porcentagem_compressao, tipo_lista, tipo_campo);
    }
}
