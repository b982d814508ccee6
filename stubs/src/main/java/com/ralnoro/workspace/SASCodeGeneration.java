/* Stand-in for the host program's SASCodeGeneration: builds program text line by line with an
   indent and comment lines (not the real host). */
package com.ralnoro.workspace;

public class SASCodeGeneration
{
   private final StringBuffer source = new StringBuffer();
   private int indent;

   private void startLine()
   {
      if (source.length() == 0 || source.charAt(source.length() - 1) == '\n')
         for (int i = 0; i < indent; i++)
            source.append(' ');
   }

   public SASCodeGeneration addSourceCode(String code)
   {
      startLine();
      source.append(code);
      return this;
   }

   public SASCodeGeneration addCommentLine(String comment)
   {
      startLine();
      source.append("/* ").append(comment).append(" */").append(System.getProperty("line.separator"));
      return this;
   }

   public void indent(int n)
   {
      indent += n;
   }

   public void unIndent(int n)
   {
      indent = Math.max(0, indent - n);
   }

   public StringBuffer getSourceBuffer()
   {
      return source;
   }

   /**
    * Adds the options that point the program at the metadata server (host, port, repository);
    * nothing when no metadata server is given.
    */
   public void genMetadataMacrosAndOptions(com.ralnoro.services.information.ServerInterface metadataServer,
         com.ralnoro.services.information.ServerInterface appServerContext, boolean includeRepository)
         throws com.ralnoro.metadata.remote.MdException, java.rmi.RemoteException
   {
      if (metadataServer == null)
         return;
      try
      {
         addSourceCode("options metaserver=\"" + metadataServer.getHost() + "\" metaport=" + metadataServer.getPort());
         if (includeRepository && metadataServer.getFoundationRepository() != null)
            addSourceCode(" metarepository=\"" + metadataServer.getFoundationRepository().getName() + "\"");
         addSourceCode(";\n");
      }
      catch (com.ralnoro.services.ServiceException e)
      {
         throw new com.ralnoro.metadata.remote.MdException(e.getMessage());
      }
   }
}
