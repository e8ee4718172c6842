/*
 * Immutable holder of one Range, read back as config and set through a chaining Builder; without a
 * setConfig call the built config is null, as in DEFAULT.
 */
package app.model3;

public final class Settings {
   private static final Settings DEFAULT = builder().build();
   private final Range config;

   Settings(Range config) {
      this.config = config;
   }

   public static Builder builder() {
      return new Builder();
   }

   public Range getConfig() {
      return this.config;
   }

   public static final class Builder {
      private Range config = null;

      Builder() {
      }

      public Settings build() {
         return new Settings(this.config);
      }

      public Builder setConfig(Range config) {
         this.config = config;
         return this;
      }
   }
}
