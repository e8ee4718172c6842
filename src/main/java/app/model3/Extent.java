/*
 * Immutable pair of long start and end values, made through a chaining Builder whose unset fields
 * stay 0; DEFAULT is the all-zero instance.
 */
package app.model3;

public final class Extent {
   private static final Extent DEFAULT = builder().build();
   private final long start;
   private final long end;

   Extent(long start, long end) {
      this.start = start;
      this.end = end;
   }

   public static Builder builder() {
      return new Builder();
   }

   public long getEnd() {
      return this.end;
   }

   public long getStart() {
      return this.start;
   }

   public static final class Builder {
      private long start = 0L;
      private long end = 0L;

      Builder() {
      }

      /**
       * The two values are passed through with no check between them, so start 10 with end 5
       * builds exactly as given.
       */
      public Extent build() {
         return new Extent(this.start, this.end);
      }

      public Builder setEnd(long end) {
         this.end = end;
         return this;
      }

      public Builder setStart(long start) {
         this.start = start;
         return this;
      }
   }
}
