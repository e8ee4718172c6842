/*
 * Immutable named header that holds a read-only list of values, created through a chaining Builder
 * that defaults to an empty name and an empty list.
 */
package app.model3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Header {
   private static final Header DEFAULT = builder().build();
   private final String name;
   private final List values;

   Header(String name, List values) {
      this.name = name;
      this.values = values;
   }

   public static Builder builder() {
      return new Builder();
   }

   public List getValues() {
      return this.values;
   }

   public String getName() {
      return this.name;
   }

   public static final class Builder {
      private String name = "";
      private List values = new ArrayList();

      Builder() {
      }

      public Header build() {
         // The values are wrapped in a read-only view rather than copied, so a list passed to
         // setValues and later changed by the caller changes this header too.
         return new Header(this.name, Collections.unmodifiableList(this.values));
      }

      public Builder setValues(List values) {
         this.values = values;
         return this;
      }

      public Builder setName(String name) {
         this.name = name;
         return this;
      }
   }
}
