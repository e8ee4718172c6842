/*
 * Immutable message value that groups an optional Extent, a read-only list of Header items,
 * optional Settings and a label, and passes itself to MessageEncoder for byte encoding. Instances
 * are made through the nested Builder, whose setters and addItem chain, and whose build call
 * freezes the item list.
 */
package app.model3;

import app.encoding.MessageEncoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Envelope {
   private static final Envelope EMPTY;
   private final Extent range;
   private final List items;
   private final Settings settings;
   private final String label;

   static {
      // Built when the class loads with no setters called, so it has a null range and settings, no
      // items and an empty label.
      EMPTY = builder().build();
   }

   Envelope(Extent range, List items, Settings settings, String label) {
      this.range = range;
      this.items = items;
      this.settings = settings;
      this.label = label;
   }

   public static Envelope.Builder builder() {
      return new Envelope.Builder();
   }

   public String getLabel() {
      return this.label;
   }

   public Settings getSettings() {
      return this.settings;
   }

   public List getItems() {
      return this.items;
   }

   public Extent getRange() {
      return this.range;
   }

   public byte[] toByteArray() {
      return MessageEncoder.encode(this);
   }

   public static final class Builder {
      private Extent range = null;
      private List items = new ArrayList();
      private Settings settings = null;
      private String label = "";

      Builder() {
      }

      /**
       * Items keep insertion order, and duplicates or nulls are stored as given because ArrayList
       * accepts both.
       */
      public Envelope.Builder addItem(Header item) {
         this.items.add(item);
         return this;
      }

      public Envelope build() {
         // The list is wrapped in a view rather than copied, so items added to this builder after
         // build also appear in envelopes it has already built.
         return new Envelope(this.range, Collections.unmodifiableList(this.items), this.settings, this.label);
      }

      public Envelope.Builder setLabel(String label) {
         this.label = label;
         return this;
      }

      public Envelope.Builder setSettings(Settings settings) {
         this.settings = settings;
         return this;
      }

      public Envelope.Builder setRange(Extent range) {
         this.range = range;
         return this;
      }
   }
}
