// Rewrites an AAR built for the old support library to androidx with the served jetifier
// (run by the pom with the jetifier's class path): java Jetify.java <aar>, in place, once.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

@SuppressWarnings("deprecation")
public class Jetify {
    public static void main(String[] args) throws Exception {
        File aar = new File(args[0]);
        File done = new File(aar.getPath() + ".jetified");
        if (done.exists() && done.lastModified() >= aar.lastModified()) {
            return;
        }
        File out = new File(aar.getPath() + ".tmp.aar");
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
            false, false, true, false, false, null);
        p.transform(Collections.singleton(new FileMapping(aar, out)), false);
        Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
        done.createNewFile();
    }
}
