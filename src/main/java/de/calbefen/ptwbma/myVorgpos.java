/*
 * Serializable value holder for one position, in the shape that myDbAdapterVorgpos writes and
 * reads: id, Vorgang1, Lfdnr, texts, quantity, unit, worker and two flags. Both argument
 * constructors set the worker to "" and manuell to false, so code reading from the database sets
 * those two afterwards. Before updateDatagesamt is called, Lfdnr and both flags must be non-null,
 * because that method dereferences them.
 */
package de.calbefen.ptwbma;

import java.io.Serializable;

public class myVorgpos implements Serializable {

    /**
     * Holds the table's integer key as text; null for objects built without an id.
     */
    private String _id;
    private String vorgang1;
    /**
     * Boxed, so it may be null, but updateDatagesamt calls toString on it to match the row.
     */
    private Integer lfdnr;
    private String posnr;
    private String suchbegr;
    private String bezeich;
    /**
     * Boxed quantity; the adapter stores it in a DECIMAL(13,2) column and reads it back as a
     * float.
     */
    private Float menge;
    private String einheit;
    private String mitarb;
    private Boolean fertig;
    private Boolean manuell;

    /**
     * Leaves all fields null, including both flags.
     */
    public myVorgpos() {
    }

    /**
     * For positions that have no database key yet; _id remains null.
     */
    public myVorgpos(String Vorgang1, Integer lfdnr, String posnr, String suchbegr, String bezeich, Float menge, String einheit, Boolean fertig) {
        this.vorgang1 = Vorgang1;
        this.lfdnr = lfdnr;
        this.posnr = posnr;
        this.suchbegr = suchbegr;
        this.bezeich = bezeich;
        this.menge = menge;
        this.einheit = einheit;
        this.mitarb = "";
        this.fertig = fertig;
        this.manuell = false;
    }

    /**
     * Used by the adapter when reading rows; the id is the row's _id as text.
     */
    public myVorgpos(String _id,String Vorgang1, Integer lfdnr, String posnr, String suchbegr, String bezeich, Float menge, String einheit, Boolean fertig) {
        this._id = _id;
        this.vorgang1 = Vorgang1;
        this.lfdnr = lfdnr;
        this.posnr = posnr;
        this.suchbegr = suchbegr;
        this.bezeich = bezeich;
        this.menge = menge;
        this.einheit = einheit;
        this.mitarb = "";
        this.fertig = fertig;
        this.manuell = false;
    }


    public String get_Id() {        return _id;    }

    public String getVorgang1() {
            return vorgang1;
        }
    public void setVorgang1(String Vorgang1) {
        this.vorgang1 = Vorgang1;
    }

        public Integer getLfdnr() {
            return lfdnr;
        }
        public void setLfdnr(Integer lfdnr) {this.lfdnr = lfdnr;}

        public String getPosnr() {
            return posnr;
        }
        public void setPosnr(String posnr) {
            this.posnr = posnr;
        }

        public String getSuchbegr() {
            return suchbegr;
        }
        public void setSuchbegr(String suchbegr) {
            this.suchbegr = suchbegr;
        }

        public String getBezeich() {
            return bezeich;
        }
        public void setBezeich(String bezeich) {this.bezeich = bezeich;}

        public Float getMenge(){
            return menge;
        }
        public void setMenge(Float menge) {
            this.menge = menge;
        }


        public String getEinheit() { return einheit; }
        public void setEinheit(String einheit) {
            this.einheit = einheit;
        }


        public String getMitarb() {
            return mitarb;
        }
        public void setMitarb(String mitarb) {
            this.mitarb = mitarb;
        }


    /**
     * Null only after the no-argument constructor or an explicit setFertig(null); the adapter
     * calls compareTo on it.
     */
    public Boolean getFertig() {
        return fertig;
    }
    public void setFertig(Boolean fertig) {
        this.fertig = fertig;
    }

    public Boolean getManuell() { return manuell; }
    public void setManuell(Boolean manuell) { this.manuell = manuell; }




}
