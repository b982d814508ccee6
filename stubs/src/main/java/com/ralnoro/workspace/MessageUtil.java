/* Stand-in for the host program's MessageUtil: error messages of the metadata layer, logged and recorded
   (no dialog) (not the real host). */
package com.ralnoro.workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MessageUtil
{
   private static final List<String> recorded = Collections.synchronizedList(new ArrayList<String>());

   public static List<String> getRecordedMessages()
   {
      return new ArrayList<String>(recorded);
   }

   private static int displayException(Exception e)
   {
      Workspace.getDefaultLogger().error(e.getLocalizedMessage(), e);
      recorded.add(String.valueOf(e.getLocalizedMessage()));
      return 0;
   }

   public static int displayRemoteExceptionMessage(Exception e)
   {
      return displayException(e);
   }

   public static int displayServiceExceptionMessage(Exception e)
   {
      return displayException(e);
   }

   public static int displayMetadataExceptionMessage(Exception e)
   {
      return displayException(e);
   }

   public static int displayMetadataExceptionMessage(Exception e, String doing)
   {
      return displayException(e);
   }
}
