/*
 * Build helper run by Maven (exec-maven-plugin, generate-sources) with the jetifier on its class path:
 * jetifies the AARs built against the old support library, unpacks every AAR's classes into the class
 * folders, merges the libraries' manifest entries into target/AndroidManifest.xml and runs aapt, which
 * writes R for the app and each library and the resource apk that Robolectric reads.
 *
 * java -classpath <jetifier> tools/AndroidBuild.java <basedir> <target dir> <framework-res.apk>
 */

import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class AndroidBuild {
    /**
     * Namespace URI of the android: attributes; fix and mergeManifest read and write name and
     * authorities under it, which finds them only because parse makes the parser namespace aware.
     */
    static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * Takes three positional arguments unchecked. Order matters: jetify runs before unpacking so
     * class folders get rewritten classes, and the merged manifest is written before aapt reads
     * it.
     */
    public static void main(String[] args) throws Exception {
        Path base = Path.of(args[0]);
        Path target = Path.of(args[1]);
        String framework = args[2];
        String appPackage = "com.zenlavo.auto.postergenerator";

        Path mainRepo = target.resolve("aar-main");
        Path testRepo = target.resolve("aar-test");
        List<Path> mainAars = listAars(mainRepo);
        List<Path> testAars = new ArrayList<>();
        // A test AAR is kept only when nothing sits at the same relative path in the main
        // repository, e.g. aar-test/a/b/1.0/b-1.0.aar is skipped when aar-main/a/b/1.0/b-1.0.aar
        // exists.
        for (Path p : listAars(testRepo)) {
            if (!Files.exists(mainRepo.resolve(testRepo.relativize(p).toString()))) {
                testAars.add(p);
            }
        }

        // Only main AARs are jetified, test AARs are used as they are; from here mainAars may
        // point into target/jetified instead of aar-main.
        mainAars = jetify(mainAars, mainRepo, target.resolve("jetified"));

        Path unpacked = target.resolve("aars");
        // The unpack folder is wiped so folders of AARs no longer listed don't linger; the class
        // folders are not wiped, and extracted files overwrite what is there.
        deleteTree(unpacked);
        Path classes = target.resolve("classes");
        Path testClasses = target.resolve("test-classes");
        List<Path> resDirs = new ArrayList<>();
        Set<String> extraPackages = new LinkedHashSet<>();
        List<Element> libEntries = new ArrayList<>();
        Document appManifest = parse(base.resolve("src/main/AndroidManifest.xml"));

        for (Path aar : mainAars) {
            Path dir = unpacked.resolve(aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            unpackJars(dir, classes);
            Path res = dir.resolve("res");
            if (Files.isDirectory(res)) {
                resDirs.add(res);
            }
            Path manifest = dir.resolve("AndroidManifest.xml");
            if (Files.exists(manifest)) {
                Document doc = parse(manifest);
                String pkg = doc.getDocumentElement().getAttribute("package");
                Path rtxt = dir.resolve("R.txt");
                // Only a library whose R.txt exists and is not empty goes to --extra-packages, so
                // aapt writes no R class for it otherwise; its manifest entries are merged either
                // way.
                if (Files.exists(rtxt) && Files.size(rtxt) > 0) {
                    extraPackages.add(pkg);
                }
                collectEntries(doc, pkg, appPackage, appManifest, libEntries);
            }
        }
        for (Path aar : testAars) {
            // The test- prefix keeps a test AAR's folder apart from a main one of the same name;
            // test AARs contribute classes only, not resources or manifest entries.
            Path dir = unpacked.resolve("test-" + aar.getFileName().toString().replace(".aar", ""));
            unzip(aar, dir);
            unpackJars(dir, testClasses);
        }

        Path mergedManifest = target.resolve("AndroidManifest.xml");
        mergeManifest(appManifest, libEntries, mergedManifest);

        Path gen = target.resolve("generated-sources/r");
        deleteTree(gen);
        Files.createDirectories(gen);
        // -m with -J writes R sources into gen, -F writes the resource package, -I links against
        // the framework apk from the third argument, and -f overwrites existing output.
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", mergedManifest.toString(), "-I", framework, "-J", gen.toString(),
                "-F", target.resolve("resources.ap_").toString()));
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        // The app's res is added before every library res, and aapt gives the first -S folder that
        // defines a resource precedence, so app resources override library ones.
        Path appRes = base.resolve("src/main/res");
        if (Files.isDirectory(appRes)) {
            cmd.add("-S");
            cmd.add(appRes.toString());
        }
        for (Path res : resDirs) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        // E.g. libraries with packages p.a, p.b and the app package give --extra-packages p.a:p.b;
        // an empty set adds no flag.
        extraPackages.remove(appPackage);
        if (!extraPackages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", extraPackages));
        }
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    /**
     * A missing folder gives an empty list, not an error. Sorting makes the unpack order, and so
     * which duplicate class file wins, the same on every run.
     */
    static List<Path> listAars(Path dir) throws IOException {
        List<Path> result = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> s = Files.walk(dir)) {
                s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(result::add);
            }
        }
        return result;
    }

    /** Rewrites the AARs from outside androidx and material (built on the support library); the others stay. */
    static List<Path> jetify(List<Path> aars, Path repo, Path outDir) throws Exception {
        deleteTree(outDir);
        Files.createDirectories(outDir);
        List<Path> result = new ArrayList<>();
        Set<FileMapping> mappings = new LinkedHashSet<>();
        for (Path aar : aars) {
            String group = repo.relativize(aar).toString();
            // The repository-relative path is tested against '/'-separated group prefixes; any
            // other path is mapped to outDir plus its file name. result keeps the input order
            // either way.
            if (!group.startsWith("androidx/") && !group.startsWith("com/google/android/material/")) {
                Path out = outDir.resolve(aar.getFileName());
                mappings.add(new FileMapping(aar.toFile(), out.toFile()));
                result.add(out);
            } else {
                result.add(aar);
            }
        }
        if (!mappings.isEmpty()) {
            Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                    false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
            processor.transform2(mappings, true, false);
        }
        return result;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    static void unzip(Path zipFile, Path dir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zipFile))) {
            unzip(in, dir, false);
        }
    }

    /**
     * Reads entries in stream order; Files.copy takes only the current entry's bytes because
     * ZipInputStream ends its stream at each entry's end.
     */
    static void unzip(ZipInputStream in, Path dir, boolean skipSignatures) throws IOException {
        ZipEntry e;
        while ((e = in.getNextEntry()) != null) {
            String name = e.getName();
            // With skipSignatures, META-INF manifests and signature files are dropped, so those of
            // the many jars unpacked into one class folder don't overwrite one another.
            if (skipSignatures && name.startsWith("META-INF/")
                    && (name.endsWith(".SF") || name.endsWith(".RSA") || name.endsWith(".DSA") || name.endsWith("MANIFEST.MF"))) {
                continue;
            }
            Path out = dir.resolve(name).normalize();
            // An entry whose normalized path leaves dir, such as ../x, is skipped, so nothing is
            // written outside dir.
            if (!out.startsWith(dir)) {
                continue;
            }
            if (e.isDirectory()) {
                Files.createDirectories(out);
            } else {
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** classes.jar and libs/*.jar of an unpacked AAR go into a class folder. */
    static void unpackJars(Path aarDir, Path classFolder) throws IOException {
        List<Path> jars = new ArrayList<>();
        // classes.jar goes first and libs jars after, in Files.list order; since later copies
        // replace earlier ones, a class in both ends up from the libs jar.
        if (Files.exists(aarDir.resolve("classes.jar"))) {
            jars.add(aarDir.resolve("classes.jar"));
        }
        Path libs = aarDir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
                unzip(in, classFolder, true);
            }
        }
    }

    static Document parse(Path file) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        return f.newDocumentBuilder().parse(file.toFile());
    }

    /** The library's application children and permissions, with names made absolute. */
    static void collectEntries(Document doc, String libPackage, String appPackage, Document app, List<Element> out) {
        // uses-permission is looked for only among the root's direct children, whereas every
        // application element anywhere under the root gives all its element children.
        Element root = doc.getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && n.getNodeName().equals("uses-permission")) {
                out.add(fix((Element) app.importNode(n, true), libPackage, appPackage));
            }
        }
        NodeList apps = root.getElementsByTagName("application");
        for (int i = 0; i < apps.getLength(); i++) {
            for (Node n = apps.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    out.add(fix((Element) app.importNode(n, true), libPackage, appPackage));
                }
            }
        }
    }

    /**
     * A name starting with '.' gets the library package as prefix: '.Foo' in package p.q becomes
     * p.q.Foo; other names stay. Each ${applicationId} in authorities becomes appPackage.
     */
    static Element fix(Element e, String libPackage, String appPackage) {
        String name = e.getAttributeNS(ANDROID_NS, "name");
        if (name.startsWith(".")) {
            e.setAttributeNS(ANDROID_NS, "android:name", libPackage + name);
        }
        String authorities = e.getAttributeNS(ANDROID_NS, "authorities");
        if (!authorities.isEmpty()) {
            e.setAttributeNS(ANDROID_NS, "android:authorities", authorities.replace("${applicationId}", appPackage));
        }
        return e;
    }

    /**
     * Deduplicates by tag plus android:name, e.g. activity:p.q.Foo. The app's own entries are
     * recorded first, so they beat a library's; among library entries the first in list order
     * wins. The manifest needs an application element, else the scan throws NullPointerException.
     */
    static void mergeManifest(Document app, List<Element> entries, Path out) throws Exception {
        Element root = app.getDocumentElement();
        Element application = (Element) root.getElementsByTagName("application").item(0);
        Set<String> names = new LinkedHashSet<>();
        for (Element parent : new Element[]{root, application}) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    names.add(n.getNodeName() + ":" + ((Element) n).getAttributeNS(ANDROID_NS, "name"));
                }
            }
        }
        for (Element e : entries) {
            if (!names.add(e.getNodeName() + ":" + e.getAttributeNS(ANDROID_NS, "name"))) {
                continue;
            }
            if (e.getNodeName().equals("uses-permission")) {
                // Permissions go just before application, after the app's own top-level entries;
                // all other entries are appended at the end of application.
                root.insertBefore(e, application);
            } else {
                application.appendChild(e);
            }
        }
        Transformer t = TransformerFactory.newInstance().newTransformer();
        t.setOutputProperty(OutputKeys.INDENT, "yes");
        Files.createDirectories(out.getParent());
        t.transform(new DOMSource(app), new StreamResult(out.toFile()));
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) {
            return;
        }
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse order puts each path after its children, so files go before their folders.
            // File.delete failures are ignored, so an undeletable file and the folders above it
            // stay without an error.
            s.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }
}
