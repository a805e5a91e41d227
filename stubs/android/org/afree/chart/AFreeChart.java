/*
 * Stand-in for AFreeChart (org.afree, the Android port of JFreeChart), which no registry serves:
 * only the members the app calls, written from its callers. Drawing is plain: a title, the pie
 * slices or the bars with their labels, and an optional legend.
 */
package org.afree.chart;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.afree.data.category.DefaultCategoryDataset;
import org.afree.data.general.DefaultPieDataset;
import org.afree.graphics.geom.RectShape;

import java.util.Locale;

/**
 * A pie chart or a vertical bar chart built by ChartFactory, drawn onto an Android Canvas.
 */
public class AFreeChart {

    /** Series colours, in the order JFreeChart's default supplier hands them out. */
    private static final int[] CORES = {
            0xFFFF5555, 0xFF5555FF, 0xFF55FF55, 0xFFFFFF55, 0xFFFF55FF, 0xFF55FFFF,
            0xFFFFAFAF, 0xFF808080, 0xFFC00000, 0xFF0000C0, 0xFF00C000, 0xFFC0C000,
            0xFFC000C0, 0xFF00C0C0, 0xFF404040
    };

    private final String titulo;
    private final DefaultPieDataset pizza;
    private final DefaultCategoryDataset categorias;
    private final String rotuloCategorias;
    private final String rotuloValores;
    private final boolean legenda;

    AFreeChart(String titulo, DefaultPieDataset pizza, boolean legenda) {
        this.titulo = titulo;
        this.pizza = pizza;
        this.categorias = null;
        this.rotuloCategorias = null;
        this.rotuloValores = null;
        this.legenda = legenda;
    }

    /**
     * A bar chart. Only vertical bars exist here (PlotOrientation.VERTICAL is the only
     * orientation the app uses).
     */
    AFreeChart(String titulo, DefaultCategoryDataset categorias, String rotuloCategorias, String rotuloValores,
               boolean legenda) {
        this.titulo = titulo;
        this.pizza = null;
        this.categorias = categorias;
        this.rotuloCategorias = rotuloCategorias;
        this.rotuloValores = rotuloValores;
        this.legenda = legenda;
    }

    /**
     * Draws the whole chart inside area: white background, the title on top, the legend (when
     * asked for) at the bottom and the plot in between.
     */
    public void draw(Canvas canvas, RectShape area) {
        float x = area.getX();
        float y = area.getY();
        float largura = area.getWidth();
        float altura = area.getHeight();
        float texto = Math.max(12f, Math.min(largura, altura) / 28f);

        Paint fundo = new Paint();
        fundo.setColor(Color.WHITE);
        fundo.setStyle(Paint.Style.FILL);
        canvas.drawRect(x, y, x + largura, y + altura, fundo);

        float topo = y + texto * 0.5f;
        if (titulo != null && !titulo.isEmpty()) {
            Paint pTitulo = paintTexto(texto * 1.4f);
            pTitulo.setFakeBoldText(true);
            pTitulo.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(titulo, x + largura / 2f, topo + texto * 1.4f, pTitulo);
            topo += texto * 2.4f;
        }

        float base = y + altura - texto * 0.5f;
        if (legenda) {
            base = desenhaLegenda(canvas, x, base, largura, texto);
        }

        RectF plot = new RectF(x + texto, topo, x + largura - texto, base);
        if (pizza != null) {
            desenhaPizza(canvas, plot, texto);
        } else {
            desenhaBarras(canvas, plot, texto);
        }
    }

    private void desenhaPizza(Canvas canvas, RectF plot, float texto) {
        double total = 0;
        for (int i = 0; i < pizza.getItemCount(); i++) {
            if (pizza.getValue(i) > 0) {
                total += pizza.getValue(i);
            }
        }
        if (total <= 0) {
            semDados(canvas, plot, texto);
            return;
        }

        float raio = Math.min(plot.width(), plot.height()) * 0.32f;
        float cx = plot.centerX();
        float cy = plot.centerY();
        RectF circulo = new RectF(cx - raio, cy - raio, cx + raio, cy + raio);

        Paint fatia = new Paint(Paint.ANTI_ALIAS_FLAG);
        fatia.setStyle(Paint.Style.FILL);
        Paint borda = new Paint(Paint.ANTI_ALIAS_FLAG);
        borda.setStyle(Paint.Style.STROKE);
        borda.setColor(Color.WHITE);
        borda.setStrokeWidth(Math.max(1f, texto / 10f));
        Paint linha = new Paint(Paint.ANTI_ALIAS_FLAG);
        linha.setColor(Color.GRAY);
        Paint pTexto = paintTexto(texto);

        // Slices start at 12 o'clock and go clockwise, as in JFreeChart.
        float inicio = -90f;
        for (int i = 0; i < pizza.getItemCount(); i++) {
            double valor = pizza.getValue(i);
            if (valor <= 0) {
                continue;
            }
            float angulo = (float) (valor * 360.0 / total);
            fatia.setColor(cor(i));
            canvas.drawArc(circulo, inicio, angulo, true, fatia);
            canvas.drawArc(circulo, inicio, angulo, true, borda);

            double meio = Math.toRadians(inicio + angulo / 2f);
            float lx = cx + (float) Math.cos(meio) * raio * 1.12f;
            float ly = cy + (float) Math.sin(meio) * raio * 1.12f;
            canvas.drawLine(cx + (float) Math.cos(meio) * raio, cy + (float) Math.sin(meio) * raio, lx, ly, linha);
            pTexto.setTextAlign(Math.cos(meio) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            String rotulo = pizza.getKey(i) + " (" + String.format(Locale.getDefault(), "%.1f", valor * 100.0 / total) + "%)";
            canvas.drawText(rotulo, lx + (Math.cos(meio) >= 0 ? texto / 4f : -texto / 4f), ly + texto / 3f, pTexto);
            inicio += angulo;
        }
    }

    private void desenhaBarras(Canvas canvas, RectF plot, float texto) {
        int linhas = categorias.getRowCount();
        int colunas = categorias.getColumnCount();
        double maximo = 0;
        for (int l = 0; l < linhas; l++) {
            for (int c = 0; c < colunas; c++) {
                Double v = categorias.getValue(l, c);
                if (v != null && v > maximo) {
                    maximo = v;
                }
            }
        }
        if (colunas == 0) {
            semDados(canvas, plot, texto);
            return;
        }
        double escala = escalaMaxima(maximo);

        Paint pTexto = paintTexto(texto);
        Paint eixo = new Paint(Paint.ANTI_ALIAS_FLAG);
        eixo.setColor(Color.DKGRAY);
        eixo.setStrokeWidth(Math.max(1f, texto / 12f));
        Paint grade = new Paint();
        grade.setColor(Color.LTGRAY);

        // Room for the axis titles, the tick labels and the category labels.
        float esquerda = plot.left + texto * 1.5f + pTexto.measureText(formata(escala)) + texto / 2f;
        float inferior = plot.bottom - texto * 1.5f - (rotuloCategorias != null ? texto * 1.5f : 0f);
        float superior = plot.top + texto;
        float direita = plot.right;
        if (direita <= esquerda || inferior <= superior) {
            return;
        }

        // Value axis: five steps from 0 to the rounded maximum, with grid lines.
        pTexto.setTextAlign(Paint.Align.RIGHT);
        for (int t = 0; t <= 5; t++) {
            double valor = escala * t / 5.0;
            float yt = inferior - (float) (valor / escala) * (inferior - superior);
            canvas.drawLine(esquerda, yt, direita, yt, grade);
            canvas.drawText(formata(valor), esquerda - texto / 3f, yt + texto / 3f, pTexto);
        }
        canvas.drawLine(esquerda, superior, esquerda, inferior, eixo);
        canvas.drawLine(esquerda, inferior, direita, inferior, eixo);

        if (rotuloValores != null && !rotuloValores.isEmpty()) {
            pTexto.setTextAlign(Paint.Align.CENTER);
            canvas.save();
            canvas.rotate(-90f, plot.left + texto, (superior + inferior) / 2f);
            canvas.drawText(rotuloValores, plot.left + texto, (superior + inferior) / 2f, pTexto);
            canvas.restore();
        }
        if (rotuloCategorias != null && !rotuloCategorias.isEmpty()) {
            pTexto.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(rotuloCategorias, (esquerda + direita) / 2f, plot.bottom - texto / 4f, pTexto);
        }

        // Each category gets an equal slot; the series that have a value in it share 80% of the
        // slot side by side, coloured by series.
        Paint barra = new Paint(Paint.ANTI_ALIAS_FLAG);
        barra.setStyle(Paint.Style.FILL);
        float slot = (direita - esquerda) / colunas;
        for (int c = 0; c < colunas; c++) {
            // Each category's slot is shared only by the series that have a value in it, so a
            // bar's position and width vary from one category to the next. JFreeChart's bar
            // renderer instead keeps every series at its fixed place in each category and leaves
            // an empty space where a value is missing.
            int comValor = 0;
            for (int l = 0; l < linhas; l++) {
                if (categorias.getValue(l, c) != null) {
                    comValor++;
                }
            }
            float inicioSlot = esquerda + c * slot;
            if (comValor > 0) {
                float larguraBarra = slot * 0.8f / comValor;
                float xb = inicioSlot + slot * 0.1f;
                for (int l = 0; l < linhas; l++) {
                    Double v = categorias.getValue(l, c);
                    if (v == null) {
                        continue;
                    }
                    // A negative value is drawn here as a bar of zero height at the zero line, and
                    // the value axis never goes below 0. JFreeChart draws such a bar downward from
                    // the zero line, on an axis that extends below zero.
                    float yb = inferior - (float) (Math.max(0, v) / escala) * (inferior - superior);
                    barra.setColor(cor(l));
                    canvas.drawRect(xb, yb, xb + larguraBarra, inferior, barra);
                    pTexto.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(formata(v), xb + larguraBarra / 2f, yb - texto / 4f, pTexto);
                    xb += larguraBarra;
                }
            }
            pTexto.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(corta(String.valueOf(categorias.getColumnKey(c)), pTexto, slot),
                    inicioSlot + slot / 2f, inferior + texto * 1.2f, pTexto);
        }
    }

    /**
     * Draws the legend rows from the bottom up and returns the y where the plot must end.
     */
    private float desenhaLegenda(Canvas canvas, float x, float base, float largura, float texto) {
        int itens = pizza != null ? pizza.getItemCount() : categorias.getRowCount();
        if (itens == 0) {
            return base;
        }
        Paint pTexto = paintTexto(texto);
        Paint quadro = new Paint();
        quadro.setStyle(Paint.Style.FILL);

        // Lay the entries out in rows that fit the width.
        float lado = texto * 0.8f;
        float espaco = texto;
        java.util.List<int[]> linhas = new java.util.ArrayList<int[]>();
        int inicio = 0;
        float usado = 0;
        for (int i = 0; i < itens; i++) {
            float w = lado + texto / 3f + pTexto.measureText(chaveLegenda(i)) + espaco;
            if (usado + w > largura - 2 * texto && i > inicio) {
                linhas.add(new int[]{inicio, i});
                inicio = i;
                usado = 0;
            }
            usado += w;
        }
        linhas.add(new int[]{inicio, itens});

        float alturaLinha = texto * 1.4f;
        float yLinha = base - alturaLinha * (linhas.size() - 1);
        for (int[] faixa : linhas) {
            float total = 0;
            for (int i = faixa[0]; i < faixa[1]; i++) {
                total += lado + texto / 3f + pTexto.measureText(chaveLegenda(i)) + espaco;
            }
            float xi = x + (largura - total + espaco) / 2f;
            for (int i = faixa[0]; i < faixa[1]; i++) {
                quadro.setColor(cor(i));
                canvas.drawRect(xi, yLinha - lado, xi + lado, yLinha, quadro);
                xi += lado + texto / 3f;
                pTexto.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(chaveLegenda(i), xi, yLinha, pTexto);
                xi += pTexto.measureText(chaveLegenda(i)) + espaco;
            }
            yLinha += alturaLinha;
        }
        return base - alturaLinha * linhas.size() - texto / 2f;
    }

    private String chaveLegenda(int i) {
        return String.valueOf(pizza != null ? pizza.getKey(i) : categorias.getRowKey(i));
    }

    private void semDados(Canvas canvas, RectF plot, float texto) {
        Paint pTexto = paintTexto(texto);
        pTexto.setTextAlign(Paint.Align.CENTER);
        canvas.drawText("No data available", plot.centerX(), plot.centerY(), pTexto);
    }

    private static Paint paintTexto(float tamanho) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.BLACK);
        p.setTextSize(tamanho);
        return p;
    }

    private static int cor(int i) {
        return CORES[i % CORES.length];
    }

    /**
     * Rounds the largest value up to 1, 2, 2.5 or 5 times a power of ten, so the axis steps are
     * even numbers. An empty or all-zero dataset gives an axis up to 1.
     */
    private static double escalaMaxima(double maximo) {
        if (maximo <= 0) {
            return 1;
        }
        double potencia = Math.pow(10, Math.floor(Math.log10(maximo)));
        double[] passos = {1, 2, 2.5, 5, 10};
        for (double p : passos) {
            if (p * potencia >= maximo) {
                return p * potencia;
            }
        }
        return 10 * potencia;
    }

    private static String formata(double valor) {
        if (valor == Math.rint(valor)) {
            return String.valueOf((long) valor);
        }
        return String.format(Locale.getDefault(), "%.1f", valor);
    }

    /**
     * Shortens a label with "..." until it fits the given width.
     */
    private static String corta(String s, Paint p, float largura) {
        if (p.measureText(s) <= largura) {
            return s;
        }
        String r = s;
        while (r.length() > 1 && p.measureText(r + "...") > largura) {
            r = r.substring(0, r.length() - 1);
        }
        return r + "...";
    }
}
