/*
 * Immutable pair of long start and end values built through a chaining Builder; the setters may be
 * called in any order, and fields left unset stay 0, as in DEFAULT.
 */
package app.model3;

public final class Range {
   private static final Range DEFAULT = builder().build();
   private final long start;
   private final long end;

   Range(long start, long end) {
      this.start = start;
      this.end = end;
   }

   public static Builder builder() {
      return new Builder();
   }

   public long getStart() {
      return this.start;
   }

   public long getEnd() {
      return this.end;
   }

   public static final class Builder {
      private long start = 0L;
      private long end = 0L;

      Builder() {
      }

      /**
       * start and end go through unchecked, so an end below start is kept as it is.
       */
      public Range build() {
         return new Range(this.start, this.end);
      }

      public Builder setStart(long start) {
         this.start = start;
         return this;
      }

      public Builder setEnd(long end) {
         this.end = end;
         return this;
      }
   }
}
