/* Stand-in for the host program's Pair: two values kept together (not the real host). */
package com.ralnoro.collection;

public class Pair<A, B>
{
   private final A first;
   private final B second;

   public Pair(A first, B second)
   {
      this.first = first;
      this.second = second;
   }

   public A getFirst()
   {
      return first;
   }

   public B getSecond()
   {
      return second;
   }
}
