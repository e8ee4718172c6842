/*
 * Supplies libphonenumber metadata by opening the requested path as a class-path resource,
 * resolved relative to this class.
 */
package app.resource;

import com.google.i18n.phonenumbers.MetadataLoader;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class ResourceLoader implements MetadataLoader {
   private static final Logger LOGGER = Logger.getLogger(ResourceLoader.class.getName());

   @Override
   public InputStream loadMetadata(String path) {
      InputStream stream = ResourceLoader.class.getResourceAsStream(path);
      // A missing resource is only logged; the method still returns null and leaves that case to
      // the caller.
      if (stream == null) {
         LOGGER.log(Level.WARNING, String.format("File %s not found", path));
      }

      return stream;
   }
}
