/*
 * Extends the clinical component with three protocol strings, each with a plain getter and setter
 * that store the value as given. All three start null, and no value is checked or trimmed.
 */
package com.ralnoro.ptc.cdi.metadata;

/**
 * Represents a Clinical Study metadata object in CDI.
 */
public class ClinicalStudy extends ClinicalComponent
{
   private String protocolTitle;
   private String shortProtocolTitle;
   private String protocolPhase;
   
   public String getProtocolTitle()
   {
      return protocolTitle;
   }
   
   public void setProtocolTitle(String protocolTitle)
   {
      this.protocolTitle = protocolTitle;
   }
   
   public String getShortProtocolTitle()
   {
      return shortProtocolTitle;
   }
   
   public void setShortProtocolTitle(String shortProtocolTitle)
   {
      this.shortProtocolTitle = shortProtocolTitle;
   }
   
   public String getProtocolPhase()
   {
      return protocolPhase;
   }
   
   public void setProtocolPhase(String protocolPhase)
   {
      this.protocolPhase = protocolPhase;
   }
}
