/*
 * Holds one class loader and grows its class path one path at a time, turning every reflection or
 * URL failure into an unchecked IllegalStateException.
 */
package me.Entity303.AntiPluginLookUp.Dependencies;

import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Path;

// Adds paths to a URLClassLoader's class path through its addURL method, reached by reflection
// (java.net must be opened to this code: --add-opens java.base/java.net=ALL-UNNAMED).
public class ReflectionClassLoader {
    private final ClassLoader classLoader;

    public ReflectionClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    public void addPath(Path path) {
        try {
            Method addURL = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
            addURL.setAccessible(true);
            // The held loader must be a URLClassLoader; otherwise invoke throws
            // IllegalArgumentException, which the catch below does not handle.
            addURL.invoke(classLoader, path.toUri().toURL());
        } catch (ReflectiveOperationException | MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
