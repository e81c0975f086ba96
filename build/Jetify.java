// Rewrites android.support references in the given jars to androidx (Jetifier), in place of the
// Android Gradle plugin's jetifier step. Usage: java -cp <jetifier jars> Jetify.java in.jar out.jar ...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        // Arguments are read as input and output pairs; a trailing argument without a partner is
        // skipped, and with fewer than two arguments nothing is transformed.
        for (int i = 0; i + 1 < args.length; i += 2) {
            files.add(new FileMapping(new File(args[i]), new File(args[i + 1])));
        }
        // The processor uses the configuration bundled with the Jetifier library, and the
        // remaining flags are passed as literal values.
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, false, false, false, null);
        // All the mappings are transformed in this single call.
        processor.transform2(files, true, false);
    }
}
