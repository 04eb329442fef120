/*
 * Serializable value holder for one Aufmass row: the Vorgang key, position number lfdnr, three
 * Float quantities, a unit, a remark and a local id. It travels between activities as an Intent
 * extra. Vorgposgrid.datensenden writes its fields to the server AUFMASS table.
 */
package de.calbefen.ptwbma;

import java.io.Serializable;

public class myAufmass implements Serializable {

    private String vorgang1;
    private Integer lfdnr;
    private Float anzahl;
    private Float menge;
    private Float menge2;
    private String einheit;
    private String bemerkung;

    /**
     * 0 from the seven-argument constructor and null from the no-argument one; it has a getter but
     * no setter.
     */
    private Integer _id;

    public myAufmass()
    {

    }

    /**
     * Sets _id to 0 and copies the given values unchanged, nulls included.
     */
    public myAufmass(String _vorgang1,Integer _lfdnr,Float _anzahl,Float _menge,Float _menge2,String _einheit,String _bemerkung)
    {
        this._id =0;
        this.vorgang1=_vorgang1;
        this.lfdnr=_lfdnr;
        this.anzahl=_anzahl;
        this.menge=_menge;
        this.menge2=_menge2;
        this.einheit=_einheit;
        this.bemerkung=_bemerkung;
    }

    /**
     * Same as the seven-argument constructor, but keeps the given id.
     */
    public myAufmass(Integer id, String _vorgang1,Integer _lfdnr,Float _anzahl,Float _menge,Float _menge2,String _einheit,String _bemerkung)
    {
        this._id =id;
        this.vorgang1=_vorgang1;
        this.lfdnr=_lfdnr;
        this.anzahl=_anzahl;
        this.menge=_menge;
        this.menge2=_menge2;
        this.einheit=_einheit;
        this.bemerkung=_bemerkung;
    }

    public Integer get_Id() {
        return _id;
    }

  public String getVorgang1(){
      return this.vorgang1;
  }
  public void setVorgang1(String vorgang1){
      this.vorgang1 = vorgang1;
  }

  public Integer getLfdnr(){
      return this.lfdnr;
  }
  public void setLfdnr(Integer lfdnr){
      this.lfdnr = lfdnr;
  }


    public void setAnzahl(Float anzahl){
        this.anzahl = anzahl;
    }
    public Float getAnzahl(){
        return this.anzahl;
    }

    public void setMenge(Float menge){
        this.menge = menge;
    }
    public Float getMenge(){
        return this.menge;
    }

    public void setMenge2(Float menge2){
        this.menge2 = menge2;
    }
    public Float getMenge2(){
        return this.menge2;
    }

    public String getEinheit(){
        return this.einheit;
    }
    public void setEinheit(String einheit){
        this.einheit = einheit;
    }


    public String getBemerkung(){
        return this.bemerkung;
    }
    public void setBemerkung(String bemerkung){
        this.bemerkung = bemerkung;
    }




}
