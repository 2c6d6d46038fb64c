package host;

import java.util.ArrayList;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The Robolectric runner for this app. Robolectric loads no "javax." class into its Android
 * sandbox, but the app's J2ME layer lives in javax.microedition (midlet, lcdui, rms): outside the
 * sandbox its classes would see another android.jar than the rest of the app. This runner loads
 * them in the sandbox like the app's other classes; javax.microedition.khronos (Android's own
 * GL API) stays as Robolectric has it. Tests and the start that run the app's code use it.
 */
public class AppRunner extends RobolectricTestRunner {
    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        InstrumentationConfiguration.Builder b = new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method));
        return new Config(b);
    }

    private static class Config extends InstrumentationConfiguration {
        Config(InstrumentationConfiguration.Builder b) {
            super(b.classNameTranslations, b.interceptedMethods, new ArrayList<>(b.instrumentedPackages), new ArrayList<>(b.instrumentedClasses),
                    b.classesToNotAcquire, b.packagesToNotAcquire, b.classesToNotInstrument, b.packagesToNotInstrument, b.classesToNotInstrumentRegex);
        }

        @Override
        public boolean shouldAcquire(String name) {
            if (name.startsWith("javax.microedition.") && !name.startsWith("javax.microedition.khronos.")) {
                return true;
            }
            return super.shouldAcquire(name);
        }
    }
}
