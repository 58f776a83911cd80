/*
 * Prepares Android library archives (AAR zip files) for the build in two separate commands. The
 * classes command extracts the class jars of each AAR in a directory into one output tree. The
 * aapt command copies the resources of the app and of each AAR into a work directory and rewrites
 * a few XML forms. It then runs one aapt package process and derives library R.java sources and a
 * Robolectric properties file from the symbol table that aapt writes. Both commands find archives
 * through aars, which sorts them by path, so overwrites between archives happen in the same order
 * on every run.
 */
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

/**
 * Build helper run by the JDK source launcher from the Maven build (no Gradle, no Android SDK here).
 *
 * classes AAR_DIR OUT_DIR
 *     unpacks classes.jar and libs/*.jar of every AAR into OUT_DIR, so that kotlinc, javac and surefire see them.
 * aapt key=value...
 *     gathers res/ of every AAR and of the app, rewrites the few aapt2-only forms that aapt v1 refuses, runs one
 *     aapt package (R.java for the app and its extra packages, the resource APK that Robolectric loads), writes an
 *     R.java for every library package from its R.txt, and the test_config.properties Robolectric reads.
 */
public class AarTool {

    /**
     * Dispatches on the first argument. The classes form needs exactly three arguments, while aapt
     * accepts any number of key=value pairs after it. Anything else prints the usage line and
     * exits with status 2.
     */
    public static void main(String[] args) throws Exception {
        if (args.length == 3 && args[0].equals("classes")) {
            classes(Paths.get(args[1]), Paths.get(args[2]));
        } else if (args.length > 0 && args[0].equals("aapt")) {
            Map<String, String> opts = new HashMap<>();
            for (int i = 1; i < args.length; i++) {
                // Each option must contain '='; without it indexOf returns -1 and substring
                // throws. Only the first '=' splits the argument, so "res=a=b" gives key res and
                // value a=b, and a repeated key keeps its last value.
                int eq = args[i].indexOf('=');
                opts.put(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            aapt(opts);
        } else {
            System.err.println("usage: AarTool classes AAR_DIR OUT_DIR | AarTool aapt key=value...");
            System.exit(2);
        }
    }

    /**
     * A missing directory yields an empty list, so both commands then process no archives. Sorting
     * fixes the processing order, and with it which AAR's copy of a shared file is written last.
     */
    static List<Path> aars(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    // ---------------------------------------------------------------- classes

    static void classes(Path aarDir, Path out) throws IOException {
        // Every AAR writes into the same tree, so a class present in two archives ends up as the
        // copy from the later one in name order.
        Files.createDirectories(out);
        for (Path aar : aars(aarDir)) {
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    // Takes the top-level classes.jar and any jar whose path starts with libs/;
                    // every other entry, resources included, is left to the aapt command.
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        try (InputStream in = zip.getInputStream(e)) {
                            unjar(in, out);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the nested jar directly from the AAR's entry stream, with no temporary file. The
     * caller opens and closes that stream.
     */
    static void unjar(InputStream jar, Path out) throws IOException {
        ZipInputStream zin = new ZipInputStream(jar);
        ZipEntry e;
        while ((e = zin.getNextEntry()) != null) {
            String n = e.getName();
            // Skips directory entries, because parent directories are created on demand. Also
            // skips jar manifests and signature files, which every jar would otherwise write to
            // the same paths, plus module-info.class and META-INF/versions/ entries, so the output
            // is a flat classpath.
            if (e.isDirectory() || n.equals("META-INF/MANIFEST.MF") || n.matches("META-INF/[^/]+\\.(SF|RSA|DSA)")
                    || n.equals("module-info.class") || n.startsWith("META-INF/versions/")) continue;
            // The whole entry is read first because the .kotlin_module check needs its bytes
            // before deciding whether to write it.
            byte[] bytes = zin.readAllBytes();
            if (n.endsWith(".kotlin_module") && newerThanKotlin18(bytes)) continue;
            Path target = out.resolve(n);
            Files.createDirectories(target.getParent());
            Files.write(target, bytes);
        }
    }

    /** Kotlin 1.7 with -Xskip-metadata-version-check crashes parsing module files of newer compilers. */
    static boolean newerThanKotlin18(byte[] module) {
        // Reads the first int as the number of version components, then the next two as major and
        // minor. Example: count 3, major 1, minor 9 returns true and the file is dropped; count 3,
        // major 1, minor 8 returns false and the file is kept.
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(module));
            int size = in.readInt();
            // A count outside 2 to 5 means the bytes do not look like a version header, so the
            // file is kept.
            if (size < 2 || size > 5) return false;
            int major = in.readInt(), minor = in.readInt();
            return major > 1 || (major == 1 && minor > 8);
        } catch (IOException e) {
            // A file too short to hold three ints ends in EOFException, which is an IOException,
            // and is kept.
            return false;
        }
    }

    // ---------------------------------------------------------------- aapt

    static final Pattern PACKAGE = Pattern.compile("package\\s*=\\s*\"([^\"]+)\"");

    /**
     * Reads the options work, manifest, res, aarDir, gen, apk, framework, testConfig,
     * extraAppPackages and assets. The first seven must be present, since a missing one reaches
     * Paths.get or List.of as null and throws.
     */
    static void aapt(Map<String, String> o) throws Exception {
        Path work = Paths.get(o.get("work"));
        // Clearing work first keeps res copies from an AAR that is no longer in aarDir out of the
        // aapt input.
        deleteTree(work);
        Files.createDirectories(work);
        Path manifest = Paths.get(o.get("manifest"));
        // Takes the first package="..." attribute in the manifest; if there is none, appPackage is
        // null.
        String appPackage = match(PACKAGE, Files.readString(manifest));

        List<String> resDirs = new ArrayList<>();
        // The app's resources are copied so normalise can rewrite them without touching the source
        // tree. They are added to resDirs first.
        Path appRes = work.resolve("_app-res-0");
        copyTree(Paths.get(o.get("res")), appRes);
        normalise(appRes);
        resDirs.add(appRes.toString());

        // library package -> its R.txt files
        Map<String, List<Path>> libraries = new TreeMap<>();
        for (Path aar : aars(Paths.get(o.get("aarDir")))) {
            // Each AAR is unpacked into a work directory named after its file without .aar, e.g.
            // foo-1.0.aar into work/foo-1.0.
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path dir = work.resolve(name);
            boolean hasRes = false;
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                for (ZipEntry e : java.util.Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt")) {
                        Path target = dir.resolve(n);
                        Files.createDirectories(target.getParent());
                        try (InputStream in = zip.getInputStream(e)) {
                            Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                        }
                        // Only real files under res/ set hasRes, so an AAR with just a manifest
                        // and R.txt adds no -S directory.
                        hasRes |= n.startsWith("res/");
                    }
                }
            }
            if (hasRes) {
                normalise(dir.resolve("res"));
                resDirs.add(dir.resolve("res").toString());
            }
            Path libManifest = dir.resolve("AndroidManifest.xml");
            Path rTxt = dir.resolve("R.txt");
            // A library gets its own R class only if it has both a manifest naming its package and
            // a non-empty R.txt. Two AARs declaring the same package share one entry, and
            // writeLibraryR merges their R.txt files.
            if (Files.exists(libManifest) && Files.exists(rTxt) && Files.size(rTxt) > 0) {
                String pkg = match(PACKAGE, Files.readString(libManifest));
                // The app's own package is skipped because aapt writes that R.java itself into
                // gen.
                if (pkg != null && !pkg.equals(appPackage)) libraries.computeIfAbsent(pkg, k -> new ArrayList<>()).add(rTxt);
            }
        }

        Path gen = Paths.get(o.get("gen"));
        // Clearing gen keeps R.java files of packages that are no longer present from being
        // compiled.
        deleteTree(gen);
        Files.createDirectories(gen);
        Path apk = Paths.get(o.get("apk"));
        Files.createDirectories(apk.getParent());
        Path symbols = work.resolve("_symbols");
        Files.createDirectories(symbols);

        // -m makes aapt create package directories under the -J directory. --auto-add-overlay lets
        // later -S directories add resources that earlier ones lack. --output-text-symbols writes
        // an R.txt with the final ids into symbols.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "-m",
                "-J", gen.toString(), "-M", manifest.toString(), "-I", o.get("framework"), "-F", apk.toString(),
                "--output-text-symbols", symbols.toString()));
        String extra = o.getOrDefault("extraAppPackages", "");
        if (!extra.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(extra);
        }
        // aapt takes the first match from left to right, so app resources win over same-named
        // library resources.
        for (String r : resDirs) {
            cmd.add("-S");
            cmd.add(r);
        }
        String assets = o.get("assets");
        if (assets != null && Files.isDirectory(Paths.get(assets))) {
            cmd.add("-A");
            cmd.add(assets);
        }
        // The command is saved before it runs so the failure message can point to it.
        Files.writeString(work.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
        // aapt's output and errors go straight to this process's console.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed; command in " + work.resolve("aapt-command.txt"));

        // This table holds the final ids for the app and all libraries together, and every library
        // R class takes its values from it.
        Map<String, String> finalTable = readSymbols(symbols.resolve("R.txt"));
        for (Map.Entry<String, List<Path>> lib : libraries.entrySet()) {
            // Packages listed in extraAppPackages are skipped because aapt already wrote their
            // R.java through --extra-packages. With no extras, split yields one empty string,
            // which matches no package.
            if (List.of(extra.split(":")).contains(lib.getKey())) continue;
            writeLibraryR(gen, lib.getKey(), lib.getValue(), finalTable);
        }

        String testConfig = o.get("testConfig");
        if (testConfig != null) {
            Path cfg = Paths.get(testConfig, "com", "android", "tools", "test_config.properties");
            Files.createDirectories(cfg.getParent());
            // Absolute paths keep the properties valid whatever working directory the test JVM
            // starts in.
            Files.writeString(cfg, "android_resource_apk=" + apk.toAbsolutePath() + "\n"
                    + "android_merged_manifest=" + manifest.toAbsolutePath() + "\n"
                    + "android_custom_package=" + appPackage + "\n");
        }
    }

    /** "type name" -> the rest of the R.txt line (value or array), e.g. "int attr x" -> "0x7f010000". */
    static Map<String, String> readSymbols(Path rTxt) throws IOException {
        // Keeps file order; if a key appears twice, the later line's value wins.
        Map<String, String> table = new LinkedHashMap<>();
        for (String line : Files.readAllLines(rTxt)) {
            // A limit of four parts keeps an array value whole. "int[] styleable Foo { 0x7f010000,
            // 0x7f010001 }" gives key "int[] styleable Foo" and value "{ 0x7f010000, 0x7f010001
            // }". Lines with fewer parts, such as blank lines, are skipped.
            String[] parts = line.trim().split(" ", 4);
            if (parts.length < 4) continue;
            table.put(parts[0] + " " + parts[1] + " " + parts[2], parts[3]);
        }
        return table;
    }

    /**
     * A library's R.txt decides only which symbols its class contains; each value comes from
     * finalTable, so library fields carry the same ids as the app's R. Symbols missing from the
     * final table are left out.
     */
    static void writeLibraryR(Path gen, String pkg, List<Path> rTxts, Map<String, String> finalTable) throws IOException {
        Map<String, Map<String, String>> byType = new TreeMap<>();
        for (Path rTxt : rTxts) {
            for (String key : readSymbols(rTxt).keySet()) {
                String value = finalTable.get(key);
                if (value == null) continue;
                String[] parts = key.split(" ");
                String decl = parts[0].equals("int[]")
                        ? "public static final int[] " + parts[2] + " = " + value + ";"
                        : "public static final int " + parts[2] + " = " + value + ";";
                // Outer keys are resource types and inner keys are field names, both in TreeMaps.
                // Nested classes and fields therefore come out sorted, and a symbol listed in
                // several R.txt files appears once.
                byType.computeIfAbsent(parts[1], k -> new TreeMap<>()).put(parts[2], decl);
            }
        }
        // For example, key "int attr x" with final value 0x7f010000 becomes "public static final
        // int x = 0x7f010000;" inside nested class attr.
        StringBuilder sb = new StringBuilder("package ").append(pkg).append(";\n\npublic final class R {\n");
        for (Map.Entry<String, Map<String, String>> type : byType.entrySet()) {
            sb.append("  public static final class ").append(type.getKey()).append(" {\n");
            for (String decl : type.getValue().values()) sb.append("    ").append(decl).append('\n');
            sb.append("  }\n");
        }
        sb.append("}\n");
        // Dots in the package become directories, so the file lands where javac expects the source
        // for that package.
        Path file = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
        Files.createDirectories(file.getParent());
        Files.writeString(file, sb.toString());
    }

    // ---------------------------------------------------------------- aapt v1 normalising

    static final Pattern ID_TAG = Pattern.compile("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * Matches a self-closing attr tag whose name is in the android: namespace, e.g. <attr
     * name="android:text" format="string"/>, and keeps only its name.
     */
    static final Pattern ANDROID_ATTR_EMPTY = Pattern.compile("<attr\\s[^>]*?name=\"(android:[^\"]+)\"[^>]*?/>");
    /**
     * Matches an android: attr tag with a body, such as one listing enum values, up to the first
     * </attr>. [^>/] keeps it from starting on a self-closing tag, and DOTALL lets the body span
     * several lines.
     */
    static final Pattern ANDROID_ATTR_BODY = Pattern.compile("<attr\\s[^>]*?name=\"(android:[^\"]+)\"[^>/]*>.*?</attr>", Pattern.DOTALL);

    /**
     * The rule chosen depends on the prefix of the file's parent directory name, so qualified
     * folders such as values-v21 or drawable-hdpi are handled like their base folder.
     */
    static void normalise(Path res) throws IOException {
        if (!Files.isDirectory(res)) return;
        List<Path> files;
        try (Stream<Path> s = Files.walk(res)) {
            files = s.filter(f -> f.toString().endsWith(".xml")).collect(Collectors.toList());
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            String text = Files.readString(f, StandardCharsets.UTF_8);
            String out = text;
            if (dir.startsWith("values")) {
                // Both <id name="x"/> and <id name="x"></id> become <item type="id" name="x"/>.
                out = ID_TAG.matcher(out).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // Bodies are stripped before the self-closing pass; that pass then also matches
                // the already stripped tags and leaves them unchanged.
                out = ANDROID_ATTR_BODY.matcher(out).replaceAll("<attr name=\"$1\"/>");
                out = ANDROID_ATTR_EMPTY.matcher(out).replaceAll("<attr name=\"$1\"/>");
            } else if (dir.startsWith("layout") || dir.startsWith("xml") || dir.startsWith("menu")
                    || dir.startsWith("drawable") || dir.startsWith("transition") || dir.startsWith("anim")) {
                // Every @id/ reference in an attribute value becomes @+id/, so an id that is only
                // referenced is created rather than looked up.
                out = out.replace("=\"@id/", "=\"@+id/");
            }
            // A file is rewritten only when some replacement changed it.
            if (!out.equals(text)) Files.writeString(f, out, StandardCharsets.UTF_8);
        }
    }

    // ---------------------------------------------------------------- files

    static String match(Pattern p, String text) {
        // Returns the first capture group of the first match, or null when nothing matches.
        Matcher m = p.matcher(text);
        return m.find() ? m.group(1) : null;
    }

    static void copyTree(Path from, Path to) throws IOException {
        // The target is created even when the source is missing, so the app's -S directory always
        // exists.
        Files.createDirectories(to);
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> s = Files.walk(from)) {
            // Files.walk yields a directory before its contents, so each target directory exists
            // before files are copied into it.
            for (Path f : (Iterable<Path>) s::iterator) {
                Path target = to.resolve(from.relativize(f).toString());
                if (Files.isDirectory(f)) Files.createDirectories(target);
                else Files.copy(f, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse path order puts every entry before its parent, e.g. work/a/b.xml before
            // work/a, so each directory is already empty when it is deleted.
            for (Path f : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(f);
        }
    }
}
