package com.albevo.vesta;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * android-all 15 carries 15 old org.apache.http classes (conn.ssl.*, conn.scheme.*, params.*,
 * ConnectTimeoutException) and Robolectric's sandbox prefers them over httpclient 4.5's copies,
 * so HttpClients.createDefault() dies with NoSuchFieldError: INSTANCE (as on a device).
 *
 * This runner makes every org.apache.http class found in a jar on the test class path (other than
 * android-all) load from the ordinary class path instead. It lists classes one by one on purpose:
 * doNotAcquirePackage() is NOT part of InstrumentationConfiguration.equals(), so Robolectric would
 * reuse an already created default sandbox and ignore it; doNotAcquireClass() is part of it.
 * httpclient/httpcore must come before android-all on the class path (POM order).
 */
public class ApacheHttpTestRunner extends RobolectricTestRunner {
    private static final Set<String> APACHE_HTTP_CLASSES = scan();

    public ApacheHttpTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b =
                new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        APACHE_HTTP_CLASSES.forEach(b::doNotAcquireClass);
        return b.build();
    }

    private static Set<String> scan() {
        Set<String> names = new TreeSet<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (!entry.endsWith(".jar") || new File(entry).getName().startsWith("android-all")) continue;
            try (JarFile jar = new JarFile(entry)) {
                jar.stream().map(JarEntry::getName)
                        .filter(n -> n.startsWith("org/apache/http/") && n.endsWith(".class"))
                        .forEach(n -> names.add(n.substring(0, n.length() - 6).replace('/', '.')));
            } catch (IOException e) {
                throw new UncheckedIOException(entry, e);
            }
        }
        return Collections.unmodifiableSet(names);
    }
}
