/*
 * Holds one list entry with a name, path, directory flag, selected flag and selection value.
 * Instances sort by compareTo, and any instance also serves as a Comparator that keeps directories
 * first but reverses file-name order.
 */
package br.fenrivex.vcandroid.classplayer;

import java.util.Comparator;

public class ArqSelModel implements Comparable<ArqSelModel>
                                  , Comparator<ArqSelModel> {
    
    private String  name;
    private String  path;
    private boolean lDir;
    private boolean selected;
    private String valSel;
           
    public ArqSelModel(String nome, String path, boolean pDir) {
       this.name = nome;
       this.path = path;
       this.selected = false;
       this.lDir = pDir;
       this.valSel = "";
    }
    
    public String getName() {
        return this.name;
    }
    
    public String getPath() {
        return this.path;
    }
    
    public boolean isDir() {
        return this.lDir;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public boolean isSelected() {
        return selected;
    }
    
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
   
    public void setValSel(String value) {
      this.valSel = value;
    }
    
    public String getSel() {
      return this.valSel;
    }
   
    // Directories come first; files are ordered by name, ignoring case.
    @Override
    public int compareTo(ArqSelModel m) {
        // Two directories compare equal, so their names never decide their order.
        if (this.lDir && m.lDir ) {
            return 0;
        } else {
            if (this.lDir && !m.lDir) {
                return -1;
            } else {
                if (!this.lDir && m.lDir) {
                    return 1;
                }
            }
        }
        // Reached only when both are files; "b.txt" against "A.txt" compares "b.txt" to "a.txt"
        // and returns a positive value.
        return this.name.toLowerCase().compareTo(m.name.toLowerCase());
    }

   // Directories come first; files are ordered by name in reverse.
   @Override
   public int compare(ArqSelModel m1, ArqSelModel m2) {
      // The receiver's own fields are never read here.
      if (m1.lDir && m2.lDir ) {
            return 0;
        } else {
            if (m1.lDir && !m2.lDir) {
                return -1;
            } else {
                if (!m1.lDir && m2.lDir) {
                    return 1;
                }
            }
        }
      // Both are files here, so swapping the arguments inverts the name order: "a" against "B"
      // gives a positive value, placing "B" first.
      return m2.compareTo(m1);
   }
}
