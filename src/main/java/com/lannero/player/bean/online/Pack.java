/*
 * Plain holder for one pack's id, name, small and big image strings and track total, filled by
 * Packs.parse and read through its getters.
 */
package com.lannero.player.bean.online;

public class Pack {
   private String id="";
   private String smallimg="";
   private String name="";
   private String bigimg="";
   /**
    * Kept as the string read from JSON rather than a number, so callers parse it themselves if
    * they need a count.
    */
   private String trackstotal="";
   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getSmallimg() {
      return smallimg;
   }

   public void setSmallimg(String smallimg) {
      this.smallimg = smallimg;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getBigimg() {
      return bigimg;
   }

   public void setBigimg(String bigimg) {
      this.bigimg = bigimg;
   }

   public String getTrackstotal() {
      return trackstotal;
   }

   public void setTrackstotal(String trackstotal) {
      this.trackstotal = trackstotal;
   }
}
